package com.qualenor.multispace.widget.leftscreenview

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

// Observer that forwards every value to a function and is equal to any adapter wrapping the same function.
class FunctionObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    /**
     * Equality and hashing both go through this delegate, so two wrappers of the same function
     * count as one observer.
     */
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> &&
                other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    /**
     * Matches equals, so hash-based observer lookups find an equal wrapper.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
