/*
 * Shows an app-lock overlay on top of the current foreground activity, through a single shared
 * instance. scheduleLockCheck waits 500 ms on the main thread, then showLockIfNeeded checks the
 * activity type, the saved password and the lock flags. If a lock is needed, it attaches one
 * reused overlay view to that activity's content frame. While the overlay is attached, a no-op
 * back callback and a no-op click listener keep input from reaching the activity. The overlay goes
 * away through the calculator listener, a matching password or a biometric success. Each of these
 * calls removeLockView and, on MainActivity, onUnlocked.
 */
package com.qualenor.multispace.lock

import appcontext.AppContextHolder
import res.AppResources
import biometric.BiometricAuth
import ext.gone
import ext.visible
import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import app.language.setFormattedText
import com.qualenor.multispace.MultiSpaceApp
import com.qualenor.multispace.crop.CropActivity
import com.qualenor.multispace.firebase.AppEvents
import com.qualenor.multispace.firebase.AppUnlockType
import com.qualenor.multispace.main.MainActivity
import com.solvizo.setting.LanguageActivity
import com.solvizo.setting.PasswordActivity
import com.solvizo.setting.SettingActivity
import com.solvizo.setting.ThemeActivity
import com.solvizo.setting.VipActivity
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.webview.WebViewActivity
import com.qualenor.multispace.widget.CalculatorView
import com.qualenor.multispace.widget.PasswordView

/**
 * Holds the overlay view and back callback across activities, so only one overlay and one callback
 * exist at a time.
 */
class ScreenLockManager : DefaultLifecycleObserver {
    private var lockView: View? = null
    private var backCallback: OnBackPressedCallback? = null
    /**
     * Bound to the main looper, so the delayed check and all view changes run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    companion object {
        private const val CHECK_DELAY_MS = 500L

        // The instance is created on first getInstance call, under a lock, so concurrent first
        // calls still get the same object.
        private val instanceHolder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ScreenLockManager() }

        fun getInstance(): ScreenLockManager = instanceHolder.value
    }

    /**
     * Each call queues its own check, so two quick calls run the check twice. This does not stack
     * overlays, because the view is detached before it is added again.
     */
    fun scheduleLockCheck() {
        handler.postDelayed({ showLockIfNeeded(this) }, CHECK_DELAY_MS)
    }

    /**
     * 判断是否需要显示锁屏
     */
    private fun isLockableScreen(activity: Activity): Boolean {
        // Only these activity types can be covered; any other foreground activity makes the check
        // do nothing.
        return when (activity) {
            is CropActivity,
            is WebViewActivity,
            is VipActivity,
            is LanguageActivity,
            is ThemeActivity,
            is SettingActivity,
            is MainActivity,
            is PasswordActivity -> true
            else -> false
        }
    }

    /**
     * 显示应用锁屏幕（密码或生物识别）
     */
    private fun showLockIfNeeded(manager: ScreenLockManager) {
        // If no activity is tracked as current, nothing happens.
        val topActivity = ActivityTaskManager.getInstance().currentActivity
        topActivity?.let { activity: Activity ->
            if (manager.isLockableScreen(activity)) {
                val isAppLocked = SpaceMMKVUtils.getAppLockState()
                val isBiometric = SpaceMMKVUtils.getBiometricState()

                // 检查是否需要锁屏
                val pwd = SpaceMMKVUtils.getAppPwd()
                // Without a saved password, no lock of any kind is shown, including the
                // MainActivity space lock below.
                if (pwd.isNullOrEmpty()) return

                // The per-space lock on MainActivity is independent of the overlay and can run
                // even when app lock and calendar mode are both off.
                if (activity is MainActivity) {
                    val currentSpace = SpaceMMKVUtils.getCurrentSelectSpace()
                    if (currentSpace != null && currentSpace.isLock) {
                        activity.hideDragGuide()
                        activity.showLockScreen()
                    }
                }

                // Calendar mode alone is enough to show the overlay, even with app lock turned
                // off.
                if (isAppLocked || SpaceMMKVUtils.isCalendarMode()) {
                    // 惰性初始化 lockView
                    if (manager.lockView == null) {
                        // The view is inflated once, with the first activity's window context, and
                        // then reused on later activities.
                        manager.lockView = LayoutInflater.from(activity.window.context).inflate(
                            AppResources.Layouts.layout_screen_lock,
                            null
                        )
                    }

                    val rootView = activity.window.decorView.findViewById<View>(android.R.id.content) as FrameLayout
                    // 安全地移除已存在的父视图
                    (manager.lockView?.parent as? ViewGroup)?.removeView(manager.lockView)

                    // As the last child of the content FrameLayout, the overlay is drawn above the
                    // activity's own views.
                    rootView.addView(manager.lockView)
                    manager.registerBackCallback(activity)

                    // An empty listener makes the overlay consume clicks, so views underneath
                    // cannot be tapped.
                    manager.lockView?.setOnClickListener { }

                    // The calculator listener is set in every mode, but the branches below hide
                    // the calculator except in plain calendar mode.
                    val calculatorView = manager.lockView?.findViewById<CalculatorView>(AppResources.Ids.calculator_view)
                    calculatorView?.setPasswordListener {
                        // 关闭锁屏并恢复功能
                        dismissLockAndRefresh(manager, activity)
                    }

                    // 在日历模式下（非伪装模式）不显示密码/生物识别锁屏
                    if (SpaceMMKVUtils.isCalendarMode() && !SpaceMMKVUtils.isSpoofingMode()) {
                        manager.lockView?.findViewById<Group>(AppResources.Ids.biometric_group)?.gone()
                        manager.lockView?.findViewById<Group>(AppResources.Ids.password_group)?.gone()
                    } else {
                        // 根据生物识别设置决定显示哪种锁屏方式
                        if (isBiometric) {
                            manager.lockView?.findViewById<CalculatorView>(AppResources.Ids.calculator_view)?.gone()
                            manager.showBiometricLockView(activity)
                        } else {
                            manager.lockView?.findViewById<CalculatorView>(AppResources.Ids.calculator_view)?.gone()
                            manager.showPasswordLock(activity)
                        }
                    }

                    // A PopupWindow is a separate window drawn above the content view, so it is
                    // dismissed here to keep it from sitting over the lock.
                    if (activity is MainActivity) {
                        val popupWindow = activity.appMenuPopup
                        if (popupWindow != null) {
                            popupWindow.dismiss()
                        }
                    }
                }
            }
        }
    }

    /** Registers a back-press callback on the activity while the lock view is shown. */
    private fun registerBackCallback(activity: Activity) {
        // Activities that are not ComponentActivity get no back blocking, but the overlay is still
        // shown.
        val componentActivity = activity as? ComponentActivity ?: return
        // Any earlier callback is removed first, so repeated checks never leave two callbacks
        // registered.
        removeBackCallback()
        backCallback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() { }
        }
        // Registering with the activity as lifecycle owner also drops the callback when that
        // activity is destroyed.
        componentActivity.onBackPressedDispatcher.addCallback(componentActivity, backCallback!!)
    }

    /** Removes the back-press callback and clears its reference. */
    private fun removeBackCallback() {
        backCallback?.remove()
        backCallback = null
    }

    /** Removes the lock overlay and its back callback from the view hierarchy. */
    fun removeLockView() {
        removeBackCallback()
        // The view is only detached, not cleared, so the next check reuses it.
        lockView?.apply { (parent as? ViewGroup)?.removeView(this) }
    }

    /** Returns true when the lock overlay currently has a parent view. */
    fun isLockViewShown(): Boolean = lockView?.parent != null

    /** Dismisses the lock screen and notifies MainActivity. */
    private fun dismissLockAndRefresh(manager: ScreenLockManager, activity: Activity) {
        // Unlike the password and biometric paths, this path logs no unlock event and does not
        // restart the lock timer.
        manager.removeLockView()
        if (activity is MainActivity) {
            activity.onUnlocked()
        }
    }

    private fun showPasswordLock(activity: Activity) {
        lockView?.findViewById<Group>(AppResources.Ids.biometric_group)?.gone()
        lockView?.findViewById<Group>(AppResources.Ids.password_group)?.visible()

        val passwordView = lockView?.findViewById<PasswordView>(AppResources.Ids.password_view)
        // The password is read when this screen is set up and compared by exact string equality.
        val correctPassword = SpaceMMKVUtils.getAppPwd()

        lockView?.findViewById<TextView>(AppResources.Ids.tv_password_title)?.setFormattedText(AppResources.StringRes.password_lock_title)

        passwordView?.setOnPasswordComplete { input: String ->
            if (input == correctPassword) {
                // 处理密码正确的情况
                val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
                // Clearing the input keeps the typed digits from showing when the reused overlay
                // appears again.
                passwordView.clearInput()

                // Marks the app as foreground and restarts the lock timer, so a lock does not fire
                // again right after this unlock.
                AppContextHolder.isInBackground = false
                SpaceAndAppLockManager.getInstance().restartLockTimer()
                if (activity is MainActivity) {
                    activity.onUnlocked()
                }
                // 解锁成功，移除锁屏视图
                this@ScreenLockManager.removeLockView()
                AppEvents.logAppUnlock(AppUnlockType.PASSWORD)
            } else {
                // On a mismatch, only the error text is set; the input is not cleared here.
                passwordView.setError(MultiSpaceApp.getInstance().getString(AppResources.StringRes.password_error))
            }
        }
    }

    private fun showBiometricLockView(activity: Activity) {
        lockView?.findViewById<Group>(AppResources.Ids.biometric_group)?.visible()
        lockView?.findViewById<Group>(AppResources.Ids.password_group)?.gone()

        lockView?.findViewById<TextView>(AppResources.Ids.tv_biometric_title)?.setFormattedText(AppResources.StringRes.biometric_lock_title)
        lockView?.findViewById<TextView>(AppResources.Ids.tv_use_password)?.setFormattedText(AppResources.StringRes.use_password)
        // Switches the same overlay to the password group, with no new inflation.
        lockView?.findViewById<TextView>(AppResources.Ids.tv_use_password)?.setOnClickListener { showPasswordLock(activity) }

        val iconView = lockView?.findViewById<ImageView>(AppResources.Ids.iv_biometric)
        val biometricType = BiometricAuth.getInstance().detectType(activity)

        // Any detected type other than FINGERPRINT, including NONE, falls to the face icon and
        // FACE type.
        var bioType = BiometricAuth.BiometricType.NONE

        if (biometricType == BiometricAuth.BiometricType.FINGERPRINT) {
            iconView?.setImageResource(AppResources.Drawables.ic_fingerprint)
            bioType = BiometricAuth.BiometricType.FINGERPRINT
        } else {
            iconView?.setImageResource(AppResources.Drawables.ic_face)
            bioType = BiometricAuth.BiometricType.FACE
        }

        // The counter is local to this setup call and captured by the icon's click handler. It
        // counts failures across several taps and starts again at zero each time the biometric
        // view is set up.
        var authFailCount = 0

        iconView?.setOnClickListener {
            // For example, failures one and two only raise the count; the third switches to
            // password and cancels the prompt. The equality test means later failures do not
            // trigger the switch again.
            BiometricAuth.getInstance().authenticate(
                activity as FragmentActivity,
                bioType,
                onSuccess = {
                    this@ScreenLockManager.removeLockView()
                    if (activity is MainActivity) {
                        activity.onUnlocked()
                    }
                    AppEvents.logAppUnlock(AppUnlockType.BIOMETRICS)
                },
                onFailure = {
                    authFailCount++
                    if (authFailCount == 3) {
                        // 生物识别认证失败3次后切换到密码解锁
                        this@ScreenLockManager.showPasswordLock(activity)
                        BiometricAuth.getInstance().cancel()
                    }
                },
                onFallback = { this@ScreenLockManager.showPasswordLock(activity) },
            )
        }
    }
}
