/*
 * Drives the feedback, language and theme screens with Robolectric against the server held by
 * BackendRule, then checks what reached that server and what the screens and GlobalViewModel show.
 * Each test builds its activity with setup(), acts through view clicks or reflection, and then
 * waits with waitFor or idle. The waits are needed because answers from the backend and from IO
 * work come on other threads, and they are only delivered when the main looper runs. The @After
 * step resets the process-wide language and theme, so the tests do not depend on the order they
 * run in.
 */
package com.solvizo.setting

import android.graphics.Bitmap
import android.net.Uri
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import backend.BackendRule
import com.pelredex.base.language.GlobalViewModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.io.File
import java.io.FileOutputStream
import support.idle
import support.waitFor

/** The settings pages against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @get:Rule
    val backendRule = BackendRule()
    /**
     * This is a getter, not a stored value, so the server is read from the rule at each use rather
     * than when the test object is built.
     */
    private val backend get() = backendRule.server

    @After
    fun stopBackend() {
        // The language pack is process-wide; later tests start from the built-in strings.
        GlobalViewModel.currentLanguageBean = null
        GlobalViewModel.saveLanguage("")
        GlobalViewModel.saveTheme(-1)
    }

    @Test
    fun feedbackWithTwoImagesReachesTheBackend() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // The picker hands its result to onMediaPicked; two images are handed over the same way.
        val picked = listOf(pngFile(screen, "one.png"), pngFile(screen, "two.png")).map { Uri.fromFile(it) }
        // onMediaPicked is private, so it is looked up by reflection and made accessible. Renaming
        // it or changing its single List parameter makes this lookup throw NoSuchMethodException.
        val onMediaPicked = FeedbackActivity::class.java.getDeclaredMethod("onMediaPicked", List::class.java)
        onMediaPicked.isAccessible = true
        onMediaPicked.invoke(screen, picked)

        screen.binding.description.setText("The clone does not start")
        screen.binding.etEmail.setText("frank@example.com")
        screen.binding.btnSubmit.performClick()

        // The test takes isFinishing as the sign that the submission has ended before it reads
        // what the backend received.
        waitFor { screen.isFinishing }
        val sent = backend.feedback()
        assertEquals(1, sent.size)
        assertEquals("The clone does not start", sent[0]["content"])
        assertEquals("frank@example.com", sent[0]["contact"])
        // Both picked files must arrive in the images list, so its size is 2.
        assertEquals(2, (sent[0]["images"] as List<*>).size)
    }

    @Test
    fun emptyFeedbackIsRefused() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        screen.binding.etEmail.setText("frank@example.com")
        screen.binding.btnSubmit.performClick()
        idle()

        // The refusal is read from the text of the latest toast's view, so a toast without a
        // TextView view gives null here and the assertion fails.
        assertEquals(
            screen.getString(res.R.string.feedback_empty_description),
            (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()
        )
        assertFalse(screen.isFinishing)
        // Sleeping and then running the looper once more gives a late request time to reach the
        // backend before the test asserts that none arrived.
        Thread.sleep(200)
        idle()
        assertTrue(backend.feedback().isEmpty())
    }

    @Test
    fun switchingLanguageChangesTheTexts() {
        backend.addLanguagePack("fr", "Français", mapOf("str_language" to "Langue", "theme_title" to "Thème"))
        val languages = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        val adapter = languages.adapter
        // The language list loads from the backend on its own, so the test waits for a row whose
        // lang is fr, the pack added above.
        waitFor { (0 until adapter.itemCount).any { adapter.getItemOrNull(it)?.lang == "fr" } }
        val row = (0 until adapter.itemCount).first { adapter.getItemOrNull(it)?.lang == "fr" }
        // Measuring and laying out the list here gives it view holders. Without them,
        // findViewHolderForAdapterPosition gives null and the !! throws.
        languages.binding.rvLanguage.measure(0, 0)
        languages.binding.rvLanguage.layout(0, 0, 1080, 1920)
        languages.binding.rvLanguage.findViewHolderForAdapterPosition(row)!!.itemView.performClick()

        // The pack is fetched, then the confirm popup asks.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        confirmLatestPopup()

        // The open screen shows the pack's text, and so does the next one opened.
        assertEquals("Langue", languages.binding.titleBar.tvTitle.text.toString())
        // theme_title from the pack becomes the title of a screen opened after the switch, just as
        // str_language became the title of the screen already open.
        val theme = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        assertEquals("Thème", theme.binding.titleBar.tvTitle.text.toString())
    }

    @Test
    fun themeSwitchApplies() {
        val screen = Robolectric.buildActivity(ThemeActivity::class.java).setup().get()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        screen.binding.darkModeBtn.performClick()
        confirmLatestPopup()

        // The dark choice is stored as theme value 2. After the popup is confirmed, the stored
        // value, the AppCompat night mode and isDarkMode must all agree.
        assertEquals(2, GlobalViewModel.getTheme())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertTrue(GlobalViewModel.isDarkMode(screen))
    }

    /** Clicks the confirm button (the last one) of the popup on screen. */
    private fun confirmLatestPopup() {
        val dialog = ShadowDialog.getLatestDialog()
        val buttons = mutableListOf<Button>()
        // Collects each Button under the dialog's decor view in the order traverseViews visits
        // them. A dialog with no Button makes last() throw NoSuchElementException.
        GlobalViewModel.traverseViews(dialog.window!!.decorView) { if (it is Button) buttons += it }
        buttons.last().performClick()
        idle()
    }

    /**
     * Writes an 8×8 ARGB bitmap as a PNG at quality 100 into the activity's files directory, so
     * the screen gets a real image file behind each Uri.
     */
    private fun pngFile(screen: FeedbackActivity, name: String): File {
        val file = File(screen.filesDir, name)
        val bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
