package state

/**
 * A state or one-off event that a view model hands to its screen. Screens tell them apart by
 * their subclasses. Some subclasses pass a number to the constructor; nothing reads it, and the
 * subclasses keep their own fields (such as code) free.
 */
open class ViewState(@Suppress("UNUSED_PARAMETER") code: Int = 0)

/** The name some screens use for the same states. */
typealias UiState = ViewState
