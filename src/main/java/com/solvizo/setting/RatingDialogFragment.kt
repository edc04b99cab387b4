/*
 * Shows a rating prompt with rate, feedback and later buttons, and records in SpaceMMKVUtils when
 * the prompt should appear next. The rate button calls requestReview, which tries Google Play's
 * in-app review and otherwise opens a store page through openStore. The feedback and later buttons
 * store a future show time and then dismiss. marketPackage, set with withMarketPackage before a
 * click, decides which store page openStore opens. The lifecycle overrides forward each event to
 * FragmentTrackHelper for tracking.
 */
package com.solvizo.setting

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.google.android.play.core.review.ReviewManagerFactory
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import com.qualenor.multispace.R
import com.qualenor.multispace.utils.LoginUtils
import com.qualenor.multispace.utils.RemindTimer
import com.qualenor.multispace.utils.SpaceMMKVUtils

class RatingDialogFragment : DialogFragment() {

    /**
     * Only openStore reads this; null or empty opens the store page for this app's own package
     * name.
     */
    var marketPackage: String? = null

    /**
     * 设置目标应用市场
     * 为空时(默认)按本应用包名打开商店页 否则跳转指定应用市场
     * @param packageName
     */
    fun withMarketPackage(packageName: String?): RatingDialogFragment {
        this.marketPackage = packageName
        // Returning this lets the call be chained after newInstance().
        return this
    }

    /**
     * openStoreFun runs exactly once on every path: the unavailable path, both finishing checks,
     * the failure listener, or just before the review flow is posted. In this file it is
     * dismiss().
     */
    fun requestReview(context: Context, activity: Activity, openStoreFun: () -> Unit) {
        if (!isInAppReviewAvailable(context)) {
            Log.w(
                TAG,
                "In-App Review unavailable, fallback to Play Store rating"
            )
            openStore(context)
            openStoreFun.invoke()
            return
        }

        // requestReviewFlow is asynchronous, so every outcome is handled in the success or failure
        // listener below.
        val reviewManager = ReviewManagerFactory.create(context)
        val request = reviewManager.requestReviewFlow()

        request.addOnSuccessListener { reviewInfo ->

            if (activity.isFinishing || activity.isDestroyed) {
                openStore(context)
                openStoreFun.invoke()
                return@addOnSuccessListener
            }

            activity.runOnUiThread {
                if (activity.isFinishing || activity.isDestroyed) {
                    openStore(context)
                    openStoreFun.invoke()
                    return@runOnUiThread
                }
                // This callback runs before the flow is posted, so the dialog is already dismissed
                // when the review UI appears. The fallback at 68 therefore does not call it a
                // second time.
                openStoreFun.invoke()
                // 在 UI 线程、有效 Window 上，通过 decorView.post 延后启动评价流程
                activity.window?.decorView?.post {
                    if (activity.isFinishing || activity.isDestroyed) {
                        openStore(context)
                        return@post
                    }
                    reviewManager.launchReviewFlow(activity, reviewInfo).addOnCompleteListener { task ->
                        if (!task.isSuccessful) {
                            Log.w(
                                TAG,
                                "launchReviewFlow unsuccessful, fallback to Play Store"
                            )
                            openStore(context)
                        }
                    }
                }
            }
        }.addOnFailureListener { e ->
            Log.e(
                TAG,
                "requestReviewFlow failed",
                e
            )
            openStore(context)
            openStoreFun.invoke()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置对话框主题
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View? {
        // The three buttons looked up in onViewCreated must exist in this layout, or their
        // listeners are skipped by the safe calls.
        return inflater.inflate(R.layout.app_dialog_score, container, false)
    }


    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)

    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * Runs after the dialog exists: full width, height from content, and a transparent window so
     * the inflated layout's own background shows. Touches outside the dialog do not close it.
     */
    override fun onStart() {
        super.onStart()

        // 设置对话框大小
        dialog?.window?.setLayout(
            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 设置点击外部不可关闭
        dialog?.setCanceledOnTouchOutside(false)

        // 设置背景透明
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The stored next-show time is reset to -1 whenever the view is built; the feedback and
        // later buttons then overwrite it.
        SpaceMMKVUtils.setNextShowTime(-1)

        view.findViewById<android.view.View>(R.id.btn_rate)?.setOnClickListener { v ->

            val context = requireContext()
            val activity = requireActivity()
            // Set before the review request starts, so it is stored even when the review falls
            // back or fails.
            SpaceMMKVUtils.setShowScore(false)
            requestReview(context, activity) { dismiss() }

            DraraTraAutoTrackHelper.trackViewOnClick(v)

        }


        view.findViewById<android.view.View>(R.id.btn_feedback)?.setOnClickListener() { v ->
            val remindTimer = RemindTimer.fromDays(3)
            SpaceMMKVUtils.setNextShowTime(remindTimer.nextShowTime)

            // The host activity must be an AppCompatActivity; otherwise this cast throws.
            LoginUtils.sendEmail(requireActivity() as AppCompatActivity, "support@example.com ", "", "")
            dismiss()

            DraraTraAutoTrackHelper.trackViewOnClick(v)


        }



        view.findViewById<android.view.View>(R.id.btn_later)?.setOnClickListener { v ->

            val rt = RemindTimer.fromMinutes(30)
            SpaceMMKVUtils.setNextShowTime(rt.nextShowTime)
            dismiss()
            DraraTraAutoTrackHelper.trackViewOnClick(v)

        }

        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)

    }


    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * All three checks must pass: Play services report SUCCESS, the Play Store package is
     * installed (getPackageInfo throws if it is missing, which gives false), and this app was
     * installed from the Play Store.
     */
    fun isInAppReviewAvailable(context: Context): Boolean {
        val playAvailable = com.google.android.gms.common.GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(context) == com.google.android.gms.common.ConnectionResult.SUCCESS

        val hasPlayStore = try {
            context.packageManager.getPackageInfo("com.android.vending", 0)
                true
        } catch (e: Exception) {
                false
            }

        val storeCheck = isInstalledFromPlayStore(context)

        if (!playAvailable || !hasPlayStore || !storeCheck) {
            return false
        }


        return true
    }

    fun isInstalledFromPlayStore(context: Context): Boolean {
        return try {
            val pm = context.packageManager

            // API 30 and above use getInstallSourceInfo; older versions use the deprecated
            // getInstallerPackageName.
            val source = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                pm.getInstallSourceInfo(context.packageName)
                    .installingPackageName
            } else {
                @Suppress("DEPRECATION")
                pm.getInstallerPackageName(context.packageName)
            }

            // A null installer, for example after a sideload, and any exception both give false.
            source == "com.android.vending"
        } catch (e: Exception) {
            false
        }
    }



    fun openStore(context: Context) {
        // An empty string is treated like null, so both open this app's own store page.
        if (marketPackage.isNullOrEmpty()) {
            LoginUtils.openAppPage(context, context.packageName)
        } else {
            LoginUtils.openMarketPackage(context, marketPackage!!)
        }
    }

    companion object {
        const val TAG =
            "ScoreDialogFragment"

        /**
         * Returns a plain instance; chain withMarketPackage to target a different market.
         */
        fun newInstance(): RatingDialogFragment {
            return RatingDialogFragment()
        }
    }
}
