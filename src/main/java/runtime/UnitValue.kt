package runtime

/** The single "no value" result of the project's callbacks. */
object UnitValue {
    override fun toString(): String = "UnitValue"
}
