package signin

/** What a sign-in day gives. */
enum class RewardType {
    CALL,
    VIP,
    COIN
}
