package com.qualenor.multispace.base

/** The sign-in prompt under the name the redeem screen uses; see LoginHelper. */
object LoginDialogs {
    fun show(show: Boolean) = LoginHelper.showLogin(show)
}
