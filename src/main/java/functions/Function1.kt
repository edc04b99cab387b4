package functions

/** A callback with one argument; Kotlin callers may pass it where (P1) -> R is expected. */
interface Function1<P1, R> : kotlin.jvm.functions.Function1<P1, R>
