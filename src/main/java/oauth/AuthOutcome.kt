package oauth

/**
 * Used to represent the outcome of a particular step in an auth process.
 */
abstract class AuthOutcome {

    /**
     * A failure to accomplish the task at hand.
     */
    class FailedOutcome(val error: Exception) : AuthOutcome()

    /**
     * In the middle of doing something
     */
    class PendingOutcome(val pendingRequest: String) : AuthOutcome()
}
