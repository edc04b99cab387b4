package logging

import android.util.Log
import java.io.PrintWriter
import java.io.StringWriter

/** Logging for the guest-engine side: Android log lines, messages optionally in format form. */
object AppLog {
    private const val DEFAULT_TAG = "AppLog"

    @JvmStatic
    fun d(tag: String, msg: String, vararg args: Any?) {
        Log.d(tag, format(msg, args))
    }

    @JvmStatic
    fun e(tag: String, msg: String, vararg args: Any?) {
        Log.e(tag, format(msg, args))
    }

    @JvmStatic
    fun info(tag: String, msg: String, vararg args: Any?) {
        Log.i(tag, format(msg, args))
    }

    @JvmStatic
    fun warn(tag: String, msg: String, vararg args: Any?) {
        Log.w(tag, format(msg, args))
    }

    @JvmStatic
    fun error(tag: String, msg: String, vararg args: Any?) {
        Log.e(tag, format(msg, args))
    }

    @JvmStatic
    fun log(msg: String) {
        Log.i(DEFAULT_TAG, msg)
    }

    @JvmStatic
    fun log(tag: String, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun stackTraceOf(t: Throwable): String {
        val out = StringWriter()
        PrintWriter(out).use { t.printStackTrace(it) }
        return out.toString()
    }

    // Without arguments the message is taken as it is, so a stray '%' does no harm.
    private fun format(msg: String, args: Array<out Any?>): String =
        if (args.isEmpty()) msg else try {
            String.format(msg, *args)
        } catch (e: java.util.IllegalFormatException) {
            msg
        }
}
