/*
 * Robolectric tests that drive the 4x2 home-screen widget from both ends: placing it through the
 * config screen and its app picker, then drawing it from a saved draft, tapping a slot and
 * removing a slot in the edit screen. App data enters either as a space's app list built from
 * cloned packages or as a DraftStore draft keyed by the widget id. It reaches the views that
 * ShadowAppWidgetManager hands back for that id through the provider's redraw. Redraws do not
 * finish on the test thread, so each check of drawn text first polls with waitFor on a slot label.
 */
package com.qualenor.multispace.appwidget

import android.app.Application
import android.appwidget.AppWidgetManager
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.qualenor.multispace.widget.edit.WidgetAppEntry
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import support.idle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.Robolectric
import androidx.recyclerview.widget.RecyclerView
import com.qualenor.multispace.widget.edit.AddWidgetAppSheet
import com.qualenor.multispace.widget.edit.WidgetEditActivity
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import res.R
import com.solvizo.base.guestapp.bean.IAppInfoBean
import widgetdata.DraftStore
import widgetdata.WidgetDraft
import support.waitFor
import support.cloneOnDevice

/** The 4x2 home-screen widget showing clones and launching the one tapped. */
@RunWith(RobolectricTestRunner::class)
class WidgetTest {

    /**
     * A getter, not a stored value, so each access reads the application Robolectric set up for
     * the current test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()

    /**
     * Slot is 0-based: 0 gives tv_slot_name_1 and 2 gives tv_slot_name_3, while 3 or more throws
     * IndexOutOfBoundsException from the list lookup.
     */
    private fun label(view: View, slot: Int): TextView = view.findViewById(
        listOf(R.id.tv_slot_name_1, R.id.tv_slot_name_2, R.id.tv_slot_name_3)[slot]
    )

    @Test
    fun placingAWidgetThePickerListsTwoClonesAndThePickedOneGoesIn() {
        // Both packages are cloned before the space is filled, because the record lookup below
        // uses !! and fails the test for a package with no clone record.
        cloneOnDevice("com.example.news", "News")
        cloneOnDevice("com.example.shop", "Shop")
        // Space 1 is read, its app list is extended in memory, and it is stored back with
        // setSpaceApp, so the stored space holds both apps before the config screen is built.
        val space = SpaceMMKVUtils.getSpace(1)!!
        listOf("com.example.news", "com.example.shop").forEach {
            space.appList.add(GuestAppMMKVUtils.getInstallAppRecord(it, 0, IAppInfoBean.CLONE)!!)
        }
        SpaceMMKVUtils.setSpaceApp(space)
        // createWidget binds a widget of the 4x2 provider with this layout and returns its id,
        // which the config intent and every later getViewFor lookup share.
        val id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(MultiAppWidget4x2Provider::class.java, R.layout.widget4x2)

        // setup() takes the activity through create, start and resume, so its views exist when
        // they are searched.
        val config = Robolectric.buildActivity(WidgetConfigActivity::class.java, WidgetConfigActivity.createIntent(app, id)).setup().get()
        val slots = config.findViewById<RecyclerView>(R.id.recycler_view)
        // With no app chosen yet the slot list is expected to hold one item, the add slot, and
        // waitFor polls until the adapter reports it.
        waitFor("add slot") { slots.adapter?.itemCount == 1 }
        // Clicking the add slot opens the picker sheet, and idle() runs the fragment transaction
        // so findFragmentByTag can find it.
        slots.getChildAt(0).performClick()
        idle()
        val picker = (config.supportFragmentManager.findFragmentByTag("AddWidgetAppSheet") as AddWidgetAppSheet).requireView()
        val rows = picker.findViewById<RecyclerView>(R.id.rv_app)
        // Reads the name of every attached row, and the picker is expected to list the two clones
        // in this order.
        val names = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_name).text.toString() }
        assertEquals(listOf("News", "Shop"), names)

        // Row 1 is Shop, so after confirming, Shop is what the first slot must show.
        rows.getChildAt(1).performClick()
        picker.findViewById<View>(R.id.btn_confirm).performClick()
        idle()
        // The slot grid is rebuilt on each change with one drag helper (its one decoration).
        assertEquals(1, slots.itemDecorationCount)
        // Confirming the config screen is what leads to the redraw, so the drawn view is polled
        // until slot 0 reads Shop.
        config.findViewById<View>(R.id.btn_confirm).performClick()
        waitFor("widget drawn") { label(shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id), 0).text.toString() == "Shop" }
    }

    @Test
    fun widgetShowsTwoClonesLaunchesTheTappedOneAndFollowsSlotEdits() {
        cloneOnDevice("com.example.chat", "Chat")
        cloneOnDevice("com.example.mail", "Mail")
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(MultiAppWidget4x2Provider::class.java, R.layout.widget4x2)

        // Entries for the two cloned packages under user 0, with the remaining arguments passed as
        // they stand.
        val chat = WidgetAppEntry("com.example.chat", 0, "a1", 1)
        val mail = WidgetAppEntry("com.example.mail", 0, "a2", 1)
        // The draft is saved under the widget id, and its list order sets the slot order: Chat in
        // slot 0, Mail in slot 1.
        DraftStore.save(id, WidgetDraft(mutableListOf(chat, mail)))
        // Queued behind the redraw the provider started when the widget was placed.
        WidgetHelper.refreshWidgetAsync(app, id, 4, R.layout.widget4x2)
        // Polls until the queued redraw lands before the view is read once and checked slot by
        // slot.
        waitFor("first draw") { label(widgets.getViewFor(id), 0).text.toString() == "Chat" }
        var view = widgets.getViewFor(id)
        assertEquals("Chat", label(view, 0).text.toString())
        assertEquals("Mail", label(view, 1).text.toString())
        // Two of the three slots are filled, so the third shows its add view.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_add_3).visibility)

        // Tapping the second slot opens the main screen on the Mail clone.
        view.findViewById<View>(R.id.fl_slot_2).performClick()
        // nextStartedActivity takes the most recently started intent off the application's shadow,
        // or null when none was started.
        val started = shadowOf(app).nextStartedActivity
        assertNotNull(started)
        // The tapped app travels as query parameters of the intent's data URI: type open, data the
        // package, uid the entry's user id 0, and the widget flag.
        val uri: Uri = started.data!!
        assertEquals("open", uri.getQueryParameter("type"))
        assertEquals("com.example.mail", uri.getQueryParameter("data"))
        assertEquals("0", uri.getQueryParameter("uid"))
        assertEquals("1", uri.getQueryParameter("widget"))

        // Removing Chat in the edit screen redraws the widget with Mail first.
        val edit = Robolectric.buildActivity(WidgetEditActivity::class.java).setup().get()
        // The edit screen fills its slot rows asynchronously, and the elvis to 0 keeps polling
        // while the view or adapter is still null.
        val slots = edit.findViewById<RecyclerView>(R.id.rv_slots)
        waitFor("slot row") { (slots?.adapter?.itemCount ?: 0) >= 2 }
        // Measuring and laying out give the RecyclerView a size so it binds view holders, and
        // without them findViewHolderForAdapterPosition returns null.
        slots.measure(0, 0)
        slots.layout(0, 0, 1080, 600)
        // Position 0 holds Chat, so removing it leaves Mail as the only entry, and the widget
        // should redraw with Mail in slot 0.
        slots.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.iv_remove).performClick()
        waitFor("redraw") { label(widgets.getViewFor(id), 0).text.toString() == "Mail" }
        view = widgets.getViewFor(id)
        // With one app left, the second slot now shows its add view.
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.tv_add_2).visibility)
    }
}
