package signin

/**
 * One day of the sign-in week. The status is changed in place once today is signed.
 */
class SignDay(
    val day: Int,
    val rewardAmount: String,
    val rewardValue: String,
    val rewardType: RewardType,
    var status: SignDayStatus
) {
    /** The reward shown as "+reward"; "" or "0" shows none. */
    val reward: String get() = rewardValue

    val type: RewardType get() = rewardType
}
