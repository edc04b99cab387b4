package appload

/**
 * Where an app item stands between download and launch; the home grid shows progress for the
 * waiting, loading and installing states.
 */
enum class AppLoadStatus {
    WaitingLoading,
    Loading,
    Installing,
    LoadFail,
    Installed,
}
