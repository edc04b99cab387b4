package signin

/** Where a sign-in record stands against today. */
enum class SignStatus {
    SIGNED,
    TODAY,
    UPCOMING
}
