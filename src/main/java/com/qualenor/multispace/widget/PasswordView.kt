package com.qualenor.multispace.widget

import android.content.Context
import android.util.AttributeSet

/** The lock screen's PIN field: the same behaviour as PasswordInputView. */
class PasswordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : PasswordInputView(context, attrs)
