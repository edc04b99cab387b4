package app.location

import com.telsalor.appguard.remote.vloc.AGLocation
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The engine's fake-location service: what is set for a clone is what the clone reads back. */
@RunWith(RobolectricTestRunner::class)
class FakeLocationTest {

    @Test
    fun fakeLocationSetForACloneIsReadBackAfterARestart() {
        val service = FakeLocationService.get()
        service.setFakeLocation("com.example.maps", 2, AGLocation().apply { latitude = 48.85; longitude = 2.35 })
        service.setGlobalFakeEnabled(false)

        // A new service reads the saved file, as the engine does when it starts again.
        val restarted = FakeLocationService()
        val read = restarted.getFakeLocation("com.example.maps", 2)!!
        assertEquals(48.85, read.latitude, 0.0)
        assertEquals(2.35, read.longitude, 0.0)
        assertTrue(restarted.isFakeEnabled("com.example.maps", 2))
        assertFalse(restarted.isGlobalFakeEnabled())
        // Another clone of the same app keeps its real location.
        assertFalse(restarted.isFakeEnabled("com.example.maps", 0))
    }
}
