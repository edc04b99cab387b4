package executor

import android.os.Looper

/** Thread checks for code that must run on the main thread. */
class ThreadExecutor private constructor() {

    fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

    companion object {
        private val shared by lazy { ThreadExecutor() }

        @JvmStatic
        fun getInstance(): ThreadExecutor = shared
    }
}
