package functions

/** A callback without arguments that gives back a result. */
fun interface ActionCallback<R> {
    operator fun invoke(): R
}
