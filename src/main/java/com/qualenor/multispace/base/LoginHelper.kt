package com.qualenor.multispace.base

import android.content.Intent
import appcontext.AppContextHolder
import com.qualenor.multispace.user.LoginActivity

/**
 * Sends a signed-out user to the sign-in screen from wherever a feature needs an account. The
 * other names (promptLogin, requestLogin, LoginPrompter, LoginDialogs) all come here.
 */
object LoginHelper {

    /** Opens the sign-in screen when show is true, over the screen in front if there is one. */
    fun showLogin(show: Boolean) {
        if (!show) return
        val activity = AppContextHolder.currentActivity()
        if (activity != null && !activity.isFinishing) {
            LoginActivity.start(activity)
        } else {
            val context = AppContextHolder.appContext()
            context.startActivity(
                Intent(context, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }

    fun promptLogin(show: Boolean) = showLogin(show)

    fun requestLogin(show: Boolean) = showLogin(show)
}
