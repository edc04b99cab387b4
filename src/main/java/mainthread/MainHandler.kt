package mainthread

import android.os.Handler
import android.os.Looper

/** One Handler on the main looper for code that posts UI work from elsewhere. */
object MainHandler {
    @JvmStatic
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
}
