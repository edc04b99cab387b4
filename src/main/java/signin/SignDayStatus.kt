package signin

/** Where a day of the sign-in week stands against today. */
enum class SignDayStatus {
    SIGNED,
    TODAY,
    UPCOMING
}
