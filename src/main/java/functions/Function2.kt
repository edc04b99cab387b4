package functions

/** A callback with two arguments; Kotlin callers may pass it where (P1, P2) -> R is expected. */
interface Function2<P1, P2, R> : kotlin.jvm.functions.Function2<P1, P2, R>
