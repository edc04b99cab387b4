package com.qualenor.multispace.base

/** The sign-in prompt under the name the VIP screen uses; see LoginHelper. */
object LoginPrompter {
    fun showLoginPrompt(show: Boolean) = LoginHelper.showLogin(show)
}
