package signin

/**
 * One day of the sign-in strip, as the sign-in dialog and its list show it.
 */
class SignRecordItem(
    val day: Int,
    val rewardAmount: String,
    val amount: String,
    val rewardType: RewardType,
    status: SignStatus
) {
    var status: SignStatus = status
        private set

    fun updateStatus(newStatus: SignStatus) {
        status = newStatus
    }
}
