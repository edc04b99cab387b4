package functions

/** A callback with three arguments; Kotlin callers may pass it where (P1, P2, P3) -> R is expected. */
interface Function3<P1, P2, P3, R> : kotlin.jvm.functions.Function3<P1, P2, P3, R>
