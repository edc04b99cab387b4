package widgetdata

import guest.GuestAppManager

/**
 * Widget names and icons are read from the virtual-space engine; while it is not up there is
 * nothing to read, and the widget keeps whatever it has cached.
 */
object FeatureFlags {
    fun isDisabled(): Boolean = !GuestAppManager.get().isSpaceReady()
}
