package guide

import com.pelredex.base.utils.BlockHolder
import functions.ActionCallback
import runtime.UnitValue

/**
 * The consent and guide screens hand their callbacks on through an Intent. putBlockExtra keeps
 * Kotlin functions only, so each callback travels wrapped in one of these; getBlockExtra with the
 * holder type gives the callback back.
 */
class FinishHolder(override val block: ActionCallback<UnitValue>) : BlockHolder<ActionCallback<UnitValue>>, () -> UnitValue {
    override fun invoke(): UnitValue = block()
}

class WelcomeSuccessHolder(override val block: ActionCallback<UnitValue>) : BlockHolder<ActionCallback<UnitValue>>, () -> UnitValue {
    override fun invoke(): UnitValue = block()
}

class GuideSuccessHolder(override val block: ActionCallback<UnitValue>) : BlockHolder<ActionCallback<UnitValue>>, () -> UnitValue {
    override fun invoke(): UnitValue = block()
}
