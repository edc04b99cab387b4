/*
 * Extension helpers for an Android app: logging wrappers, MD5 and hex encoding, click throttling,
 * size, unit and date formatting, and a permission flow. The permission flow and the block-passing
 * helpers tie their work to a FragmentActivity's Lifecycle. requestPermissionWithDialog reacts to
 * ON_RESUME until the permission is granted or the user cancels. putBlockExtra parks a function in
 * the process-wide callbacks map under a key sent in the Intent, and getBlockExtra reads it back
 * until the sending activity is destroyed.
 */
package com.pelredex.base.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import core.AppGlobals
import logging.Logger
import java.io.File
import java.io.FileInputStream
import java.math.BigInteger
import java.net.URL
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.Function

const val FAST_CLICK_INTERVAL = 1000

fun logTrace(tag: String, msg: String) {
    AppGlobals.isDebug()
}

/**
 * Each wrapper joins tag and message with "==" into one string for Logger.
 */
fun logDebug(tag: String, msg: String) { Logger.d(tag + "==" + msg) }
fun logInfo(tag: String, msg: String) { Logger.i(tag + "==" + msg) }
fun logWarn(tag: String, msg: String) { Logger.w(tag + "==" + msg) }
fun logError(tag: String, msg: String) { Logger.e(tag + "==" + msg) }
fun logVerbose(tag: String, msg: String) { Logger.v(tag + "==" + msg) }

/**
 * md5加密
 * @receiver String
 * @return String
 */
fun String.md5(): String {
    val md = MessageDigest.getInstance("MD5")
    // The digest is read as a positive BigInteger, whose hex form drops leading zeros; padStart
    // restores them, so a digest starting with byte 0x0a gives 31 digits padded to 32.
    val bigInt = BigInteger(1, md.digest(toByteArray()))
    return bigInt.toString(16).padStart(32, '0')
}

/**
 * 扩展点击事件
 */
fun View.setOnClick(click: (View) -> Unit) {
    setOnClickListener {
        click.invoke(this)
    }
}

/**
 * Each call keeps its own lastClick, which moves only when a click goes through; with 500 ms, taps
 * at t, t+300 and t+600 fire at t and t+600.
 */
fun View.setOnClickDebounce(
    intervalMillis: Long = 500L,
    click: (View) -> Unit
) {
    var lastClick = 0L
    setOnClickListener { view1 ->
        val now = android.os.SystemClock.elapsedRealtime()
        if (now - lastClick > intervalMillis) {
            lastClick = now
            click(this)
        }
    }
}
/**
 * 只有权限同意了的情况下才去执行后续操作
 */
fun requestPermissionWithDialog(
    context: FragmentActivity,
    isGrantedBlock: () -> Boolean,
    showDialogBlock: (onRequest: () -> Unit, cancel: () -> Unit) -> Unit,
    requestPermissionBlock: (onGranted: () -> Unit, onRequested: () -> Unit) -> Unit,
    grantedBlock: () -> Unit,
    isGrantedAfterSettings: (() -> Boolean)? = null
) {
    // When already granted, grantedBlock runs at once and no observer is registered.
    if (isGrantedBlock.invoke()) {
        // 如果已经授权，直接执行授权操作
        grantedBlock.invoke()
        return
    }

    val lifecycle = context.lifecycle

    // These three vars are captured by the local functions and callbacks below and live as long as
    // the observer does.
    var retryCount = 0
    var lifecycleObserver: LifecycleObserver? = null
    var isDialogShowed = false

    // 执行授权后的操作，并移除生命周期监听器
    fun onGranted() {
        grantedBlock.invoke()
        lifecycleObserver?.let { lifecycle.removeObserver(it) }
    }

    // 显示带有 Rationale（解释）的权限请求对话框
    fun showRationaleDialog() {
        // 如果对话框已经显示，则不再显示
        if (isDialogShowed) return

        // Both the request and cancel callbacks clear this flag, so repeated ON_RESUME events open
        // at most one dialog at a time.
        isDialogShowed = true

        // 显示带有权限说明的对话框
        showDialogBlock(
            {
                isDialogShowed = false
                // 请求实际的系统权限弹窗
                requestPermissionBlock.invoke(
                    {
                        // 授权成功回调
                        onGranted()
                    },
                    onRequested@{
                        // STARTED means visible but not resumed; the callback then returns without
                        // reshowing the dialog or counting a retry.
                        if (lifecycle.currentState == Lifecycle.State.STARTED) return@onRequested

                        // retryCount starts at 0, so denials at counts 0 to 3 reshow the rationale
                        // four times and the fifth denial opens the app's settings page.
                        if (retryCount <= 3) {
                            showRationaleDialog()
                        } else {
                            try {
                                // 打开应用详情设置页
                                val intent =
                                    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                intent.addCategory(Intent.CATEGORY_DEFAULT)
                                val data = "package:${context.packageName}"
                                intent.data = Uri.parse(data)
                                intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK or
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                                )
                                // Returning from settings fires ON_RESUME, where the observer
                                // checks the grant again.
                                context.startActivity(intent)
                            } catch (e: Exception) {
                                e.printStackTrace()

                                // If settings cannot be opened, isGrantedAfterSettings decides;
                                // without it the rationale is shown again.
                                if (isGrantedAfterSettings?.invoke() == true) {
                                    onGranted()
                                } else {
                                    showRationaleDialog()
                                }
                            }
                        }

                        // Also runs after the settings branch, so every later denial goes straight
                        // to settings.
                        retryCount++
                    }
                )
            },
            {
                // 取消操作，移除生命周期监听器
                isDialogShowed = false
                lifecycleObserver?.let { lifecycle.removeObserver(it) }
            })
    }

    // 生命周期监听回调
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME) {
            if (isGrantedBlock.invoke()) {
                // 如果已经授权，直接执行回调
                onGranted()
            } else {
                showRationaleDialog()
            }
        } else if (event == Lifecycle.Event.ON_DESTROY) {
            lifecycleObserver?.let { lifecycle.removeObserver(it) }
        }
    }
    lifecycleObserver = observer
    lifecycle.addObserver(observer)
}

fun getDisplayMetrics(context: Context): DisplayMetrics = context.resources.displayMetrics

fun Intent.putBlockExtra(
    fragmentActivity: FragmentActivity, key: String,
    block: Function<*>
) {
    // Only a nested Bundle holding a string key goes into the Intent; the function itself stays in
    // callbacks.
    putExtra(key, Bundle().apply { putBlockInBundle(fragmentActivity, key, block) })
}

fun Bundle.putBlockInBundle(
    fragmentActivity: FragmentActivity,
    key: String,
    block: Function<*>
) {
    val lifecycle = fragmentActivity.lifecycle
    // The extra name plus block.hashCode() forms the map key, e.g. "cb" and 12345 give "cb12345";
    // storing the same block twice under one name reuses that entry.
    val blockKey = key + block.hashCode()
    lifecycle.addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                lifecycle.removeObserver(this)
                // The value is set to null before removal, so a receiver that already holds this
                // LiveData sees null instead of the block.
                callbacks[blockKey]?.setValue(null)
                callbacks.remove(blockKey)
            }
        }
    })
    callbacks[blockKey] = MutableLiveData(block)
    putString(key, blockKey)
}

/**
 * Shared by all putBlockInBundle and getBlockFromBundle calls; an entry lives until its storing
 * activity is destroyed.
 */
internal val callbacks: MutableMap<String, MutableLiveData<Function<*>>> = mutableMapOf()


fun <T : Function<*>> Intent.getBlockExtra(key: String): MutableLiveData<T>? {
    return getBundleExtra(key).getBlockFromBundle(key)
}

fun <T : Function<*>> Bundle?.getBlockFromBundle(key: String): MutableLiveData<T>? {
    // A null bundle gives a fresh MutableLiveData() instead of null. A bundle without the key gives null.
    if (this == null) return MutableLiveData()
    // A missing key string or map entry gives null; since T is erased, the cast checks only for
    // MutableLiveData.
    return callbacks[getString(key)] as? MutableLiveData<T>
}

fun dpToPx(dp: Float): Float {
    val density = Resources.getSystem().displayMetrics
    // Uses the system density rather than the app's; at density 2.0, 10 dp gives 20 px.
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, density)
}

fun pxToDp(px: Float): Float =
    px / AppGlobals.getContext().resources.displayMetrics.density

/**
 * A safer way to register receiver with Intent Flags[RECEIVER_EXPORTED | RECEIVER_NOT_EXPORTED] for Android 13
 * */
fun Context.registerReceiverCompat(receiver: BroadcastReceiver, filter: IntentFilter) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // From API 33 the receiver is registered with RECEIVER_EXPORTED; older versions use the
        // two-argument call, which has no export flag.
        registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
    } else {
        registerReceiver(receiver, filter)
    }
}

fun View.setFastClickListener(l: View.OnClickListener) {
    var lastClick = 0L
    setOnClickListener {
        val now = android.os.SystemClock.elapsedRealtime()
        // lastClick is set on every tap, ignored ones included, so taps at t, t+600 and t+1200
        // fire only at t.
        if (now - lastClick > 1000) l.onClick(this)
        lastClick = now
    }
}

fun DialogFragment.showDialogSafely(manager: FragmentManager, tag: String) {
    // show() after the state is saved would throw IllegalStateException, and the tag lookup stops
    // a second copy being added.
    if (!manager.isStateSaved && !manager.isDestroyed && manager.findFragmentByTag(tag) == null) {
        show(manager, tag)
    }
}
fun String.getUrlLastSegment(): String {
    val path = URL(this).path
    return path.substringAfterLast("/")
}

fun String.fileSizeMb(): String {
    val file = java.io.File(this)

    // A missing file gives ""; otherwise the size comes from bytesToMb.
    return if (!file.exists()) "" else "${bytesToMb(file.length())}MB"
}

fun File.md5File(): String {
    val FILE_READ_BUFFER_SIZE = 1024
    var fileInputStream = FileInputStream(this)
    val buffer = ByteArray(FILE_READ_BUFFER_SIZE)
    val messageDigest = MessageDigest.getInstance("MD5");
    var hexString: String = ""

    while (true) {
        // read returns -1 at end of file, which ends the loop; each chunk of up to 1024 bytes goes
        // into the digest.
        val length = fileInputStream.read(buffer)
        if (length <= 0) {
            break
        } else {
            messageDigest.update(buffer, 0, length)
        }
    }
    fileInputStream.close()
    // The 16 digest bytes become 32 lowercase hex characters, leading zeros kept.
    hexString = messageDigest.digest().let { it.toHexString(0, it.size) }
    return hexString
}

fun ByteArray.toHexString(offset: Int, length: Int): String {
    val dest = StringBuffer(length * 2)
    // Reads bytes from offset to offset+length, two characters per byte, as the buffer size
    // assumes.
    for (i in offset until length + offset) {
        appendHexByte(this[i], dest)
    }
    return dest.toString()
}

var HEX_DIGITS = charArrayOf(
    '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
)

private fun appendHexByte(b: Byte, buffer: StringBuffer) {

    // Masking after toInt() drops the sign extension: byte -1 gives 'f' and 'f'.
    val high = HEX_DIGITS[(b.toInt() and 0xf0) shr 4]
    val low = HEX_DIGITS[b.toInt() and 0x0f]

    buffer.append(high)
    buffer.append(low)

}

/**
 * Integer division rounds down and 0 becomes 1: 500 KB gives 1, and 4089446 bytes gives 3.
 */
fun bytesToMb(bytes: Long): Long = (bytes / 1024 / 1024).let { if (it <= 0) 1 else it }
fun Long.compareLong(long: Long): Int {
    return compareTo(long)
}
fun formatMb(bytes: Long): String {
    return "${bytesToMb(bytes)}MB"
}
fun getScreenHeight(context: Context) = getDisplayMetrics(context).heightPixels


fun formatFloat2(num: Float): String {
    // String.format without a Locale uses the default one, so 1.5f may print "1.50" or "1,50".
    return String.format("%.2f", num)
}
private fun formatDouble2(num: Double): String {
    return String.format("%.2f", num)
}

fun formatDate(
    date: Long,
    pattern: String = "yyyy-MM-dd"
): String {
    // date is epoch milliseconds, formatted in the default locale and time zone with a new
    // formatter each call.
    val simpleDateFormat = SimpleDateFormat(pattern, Locale.getDefault())
    return simpleDateFormat.format(Date(date))
}

/** A Kotlin function put through [putBlockExtra] that carries another kind of callback. */
interface BlockHolder<T> {
    val block: T
}

/**
 * Reads back a callback that [putBlockExtra] stored inside a holder [H]. The value is read
 * through the stored entry each time, so it turns null once the sending activity is destroyed.
 */
@JvmName("getHeldBlockExtra")
fun <H : BlockHolder<T>, T : Any> Intent?.getBlockExtra(key: String): MutableLiveData<T>? {
    // A null Intent or bundle still yields an entry, so a wrapper whose value is null comes back;
    // only a bundle without the key string returns null here.
    val entry = this?.getBundleExtra(key).getBlockFromBundle<Function<*>>(key) ?: return null
    return object : MutableLiveData<T>() {
        /**
         * Only getValue is overridden; a stored function that is not a BlockHolder reads as null.
         */
        @Suppress("UNCHECKED_CAST")
        override fun getValue(): T? = (entry.value as? BlockHolder<T>)?.block
    }
}

/**
 * Both dpToPx functions would otherwise have the same JVM signature, so the JvmName keeps them
 * apart.
 */
@JvmName("floatDpToPx")
fun Float.dpToPx(): Float = dpToPx(this)
