/*
 * Checks the settings hub and three of its pages. The hub test pairs each row with the activity it
 * should start and checks each click in turn. Clearing the cache is checked by writing a file
 * under the cache folder and waiting for the folder to empty and the size label to reach "0B". A
 * free user's tap on the Google service switch must open VipActivity and leave the setting and the
 * switch off.
 */
package com.solvizo.setting

import android.view.View
import backend.BackendRule
import com.qualenor.multispace.user.LoginActivity
import com.qualenor.multispace.utils.SpaceMMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import support.idle
import support.waitFor

/** The settings hub and the pages that wait on other areas' screens. */
@RunWith(RobolectricTestRunner::class)
class SettingPagesTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun hubOpensEachPage() {
        val hub = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val vb = hub.vb
        val rows: List<Pair<View, Class<*>>> = listOf(
            vb.llTheme to ThemeActivity::class.java,
            vb.llLanguage to LanguageActivity::class.java,
            vb.llNotificationManager to NotificationManagerActivity::class.java,
            vb.llGoogleService to GoogleServiceActivity::class.java,
            vb.llAbout to AboutUsActivity::class.java,
            vb.llFeedback to FeedbackActivity::class.java,
            vb.llClearCache to ClearCacheActivity::class.java,
            vb.llPassword to PasswordActivity::class.java,
            vb.llSimulationPrivacy to SimulationPrivacyActivity::class.java,
            vb.llRedeem to RedeemActivity::class.java,
            vb.llPrivacySetting to PrivacySettingsActivity::class.java,
            vb.clVip to VipActivity::class.java,
            vb.llLoginEmail to LoginActivity::class.java,
        )
        // nextStartedActivity removes the intent it returns, so each row's check sees only its own
        // start.
        for ((row, page) in rows) {
            row.performClick()
            // A row that starts nothing yields null, which fails the name comparison.
            assertEquals(page.name, shadowOf(hub).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun clearCacheEmptiesTheCacheFolder() {
        val screen = Robolectric.buildActivity(ClearCacheActivity::class.java).setup().get()
        val cache = File(screen.cacheDir, "images/a.bin")
        // The images folder is created first, as FileOutputStream does not create missing folders.
        cache.parentFile!!.mkdirs()
        // 4096 bytes give the cache a non-zero size before clearing.
        FileOutputStream(cache).use { it.write(ByteArray(4096)) }

        screen.binding.tvClearAppCache.performClick()

        // The file goes first, then its folder.
        waitFor { screen.cacheDir.listFiles().orEmpty().isEmpty() }
        // The size label is only checked after the folder empties.
        waitFor { screen.binding.tvCacheSize.text.toString() == "0B" }
    }

    @Test
    fun freeUserCannotTurnOnGoogleService() {
        val screen = Robolectric.buildActivity(GoogleServiceActivity::class.java).setup().get()
        // The click goes to switchClickArea, which decides whether the switch may change.
        screen.binding.switchClickArea.performClick()
        idle()

        assertEquals(VipActivity::class.java.name, shadowOf(screen).nextStartedActivity?.component?.className)
        // Neither the stored setting nor the switch changes for a free user.
        assertFalse(SpaceMMKVUtils.isGoogleServiceEnabled)
        assertFalse(screen.binding.switchGoogleService.isChecked)
    }
}
