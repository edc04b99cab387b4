/*
 * Robolectric tests of the home screen against the backend rule. Each test seeds stored state
 * first: `cloneIntoDefaultSpace` files a clone into space 1 and `signUpPaidUser` makes a verified
 * purchase. Only then is `MainActivity` built. The tests drive it by clicks, popups and touches,
 * then poll with `waitFor` or `idle` before reading adapter data, fragments found by tag, stored
 * records or the shadow application's queue of started activities. Stored spaces, clone records
 * and that queue outlive a single screen, so the helpers check for earlier entries or clear the
 * queue first. `MainViewModel.reset` runs after each test.
 */
package com.qualenor.multispace.main

import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.qualenor.multispace.bean.PayVerifyReq
import com.qualenor.multispace.utils.AppConstants
import com.qualenor.multispace.utils.DeepLinkUrlBuilder
import com.qualenor.multispace.utils.GappLimit
import com.solvizo.dialog.SpaceEditorSheet
import com.solvizo.setting.VipActivity
import guest.GuestAppManager
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.qualenor.multispace.widget.SlideLayout
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertFalse
import support.idle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.DialogFragment
import api.ApiService
import com.qualenor.multispace.firebase.PushPayload
import com.solvizo.dialog.MoveAppBottomSheet
import ext.showAppMenuPopup
import com.solvizo.dialog.PushRewardDialog
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.Assert.assertNull
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.home.adapter.HomeAppAdapter
import backend.BackendRule
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.base.guestapp.AppDataViewModel
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.GuestAppRegistry
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.solvizo.dialog.EditAppBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.waitFor
import support.cloneOnDevice

/**
 * The home screen as a user opens it: its space, its clones, a clone's rename and shortcut, the
 * free-clone gate on taps and links, and its spaces' editor.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val backendRule = BackendRule()
    /**
     * Read from the rule on every use, so it always refers to the server of the test that is
     * running.
     */
    private val backend get() = backendRule.server
    private val app get() = RuntimeEnvironment.getApplication()

    /** The sign-in popup is offered once a process; each test starts as a new one would. */
    @After
    fun forgetTheOfferedPopups() = MainViewModel.reset()

    /** Puts [pkg] on the device, clones it and files the clone in the selected default space. */
    private fun cloneIntoDefaultSpace(pkg: String, label: String) {
        cloneOnDevice(pkg, label)
        // Space 1 is reused if stored and otherwise created as "Default"; it is marked selected
        // either way, so the home screen opens on it.
        val space = SpaceMMKVUtils.getSpace(1) ?: SpaceItem(id = 1, name = "Default", isSelected = true)
        space.isSelected = true
        // A home screen left open by an earlier test may have filed it already.
        if (space.appList.none { it.packageName == pkg }) space.appList.add(GuestAppMMKVUtils.getInstallAppRecord(pkg, 0, IAppInfoBean.CLONE)!!)
        // The space is saved again so the added clone and the selected flag persist.
        SpaceMMKVUtils.setSpaceApp(space)
    }

    /** Clones of [pkgs] in the default space of a free user; returns the one past the free clone. */
    private fun clonesOneRestricted(vararg pkgs: String): String {
        // The label is the package's last segment, e.g. "com.example.game" becomes "game".
        pkgs.forEach { cloneIntoDefaultSpace(it, it.substringAfterLast('.')) }
        // `single` requires exactly one restricted package; it throws if none or several are
        // restricted.
        return pkgs.single { GappLimit.isRestricted(it, 0) }
    }

    /** The activities started since the list was last read or cleared, by class name. */
    private fun startedActivities(): List<String?> =
        generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    /** Lays [list] out on a phone-sized area so its rows exist. */
    private fun laidOut(list: RecyclerView): RecyclerView = list.apply {
        // Exact 1080×1920 measure and layout let the RecyclerView create view holders; without
        // them `findViewHolderForAdapterPosition` would return null.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The picture file an image view shows, so two resource names of one picture compare equal. */
    private fun pictureOf(view: ImageView): String =
        TypedValue().also { app.resources.getValue(shadowOf(view.drawable).createdFromResId, it, true) }.string.toString()

    /** Signs a new user up whose store purchase the backend has verified. */
    private fun signUpPaidUser(email: String) = runBlocking {
        backendRule.signUp(email)
        // The backend registers a paid purchase for token "space-token" and order "GPA.0100".
        backend.registerPaidPurchase("space-token", "vip_lite", "weekly", "GPA.0100")
        // Verification sends the same token and order id, so it matches what was registered;
        // `runBlocking` waits for the call.
        AppUrls.create(ApiService::class.java).verifyPurchase(PayVerifyReq("space-token", "vip_lite", "com.example", AppConstants.PAYMENT_CHANNEL, "google", "GPA.0100"))
    }

    /** The space editor sheet the last tap opened. */
    private fun spaceEditor(activity: MainActivity): View {
        // Lets the sheet's show transaction commit before it is looked up by tag.
        idle()
        return (activity.supportFragmentManager.findFragmentByTag("SpaceEditorSheet") as SpaceEditorSheet).requireView()
    }

    @Test
    fun mainScreenShowsItsSpaceAndItsClones() {
        cloneIntoDefaultSpace("com.example.chat", "Chat")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_apps)
        // The grid fills asynchronously, so the test waits until the adapter has at least one
        // item.
        waitFor("home grid") { (grid.adapter?.itemCount ?: 0) > 0 }

        val space = SpaceMMKVUtils.getSpace(1)!!
        assertEquals(space.name, activity.findViewById<TextView>(R.id.tv_space_name).text.toString())
        val shown = (grid.adapter as HomeAppAdapter).data.map { it.appPackageName }
        assertTrue("com.example.chat" in shown)
        // The grid holds exactly the stored space's clones, no more and no fewer.
        assertEquals(space.appList.map { it.packageName }.toSet(), shown.toSet())
    }

    @Test
    fun renamingACloneInTheEditSheet() {
        cloneIntoDefaultSpace("com.example.notes", "Notes")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sheet = EditAppBottomSheet.create().apply {
            // `appInfo` is set before `show`, so the sheet has its clone when its view is built.
            appInfo = GuestAppRegistry.findApp("com.example.notes", 0, IAppInfoBean.CLONE)
        }
        sheet.show(activity.supportFragmentManager, EditAppBottomSheet.TAG)
        // Runs the pending fragment transaction so `requireView` has a view.
        shadowOf(Looper.getMainLooper()).idle()

        val view = sheet.requireView()
        view.findViewById<EditText>(R.id.name_input).setText("Work notes")
        view.findViewById<Button>(R.id.confirm_button).performClick()

        // The new name is stored on the clone's record in `nikeName`.
        assertEquals("Work notes", GuestAppMMKVUtils.getInstallAppRecord("com.example.notes", 0, IAppInfoBean.CLONE)!!.nikeName)
    }

    @Test
    fun addingACloneShortcutToTheHomeScreen() {
        cloneIntoDefaultSpace("com.example.maps", "Maps")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bean = GuestAppRegistry.findApp("com.example.maps", 0, IAppInfoBean.CLONE)!!
        var finished = false

        // The lambda is the completion callback; `waitFor` polls until it sets `finished`.
        AppOptionViewModel().checkAppInfoThenRun(activity, AppDataViewModel(), bean) { finished = true }
        waitFor("shortcut request") { finished }

        val pinned = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        // The pinned shortcut's id is the package, an underscore and user 0: "com.example.maps_0".
        assertTrue(pinned.any { it.id == "com.example.maps_0" })
    }

    @Test
    fun aUserWhoBecomesVipMovesACloneIntoASecondSpaceThroughTheSheet() {
        cloneIntoDefaultSpace("com.example.bank", "Bank")
        // Adds a second space so the move sheet has somewhere else to move to.
        SpaceMMKVUtils.setSpaceApp(SpaceItem(id = 2, name = "Work"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_apps)
        waitFor("home grid") { (grid.adapter?.itemCount ?: 0) > 0 }
        val bank = (grid.adapter as HomeAppAdapter).data.first { it.appPackageName == "com.example.bank" }

        // The clone's menu offers the move; the sheet lists the spaces.
        val menu = activity.showAppMenuPopup(activity, grid, AppOptionViewModel(), AppDataViewModel(), bank, 0)!!
        menu.contentView.findViewById<View>(R.id.action_move).performClick()
        idle()
        val sheet = activity.supportFragmentManager.findFragmentByTag("MoveAppBottomSheet") as MoveAppBottomSheet
        val rows = sheet.requireView().findViewById<RecyclerView>(R.id.rv_spaces)
        fun row(name: String) = (0 until rows.childCount).map { rows.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_space_name).text.toString() == name }
        // A free user can't pick a second space.
        row("Work").performClick()
        // A free user's click on "Work" must leave it unselected.
        assertFalse(sheet.spaces.first { it.name == "Work" }.isSelected)

        // A purchase the backend verifies makes the user VIP.
        signUpPaidUser("mover@example.com")
        // Fetches the rights after the purchase; the poll then waits until the stored rights read
        // as VIP.
        MainViewModel().getRightsInfo()
        waitFor("VIP") { SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()) }
        row("Work").performClick()
        sheet.requireView().findViewById<View>(R.id.btn_move).performClick()
        // After the move the clone leaves the current space's grid.
        waitFor("bank gone from Space") { (grid.adapter as HomeAppAdapter).data.none { it.appPackageName == "com.example.bank" } }

        // Switching the home screen to Work shows the clone there.
        activity.findViewById<View>(R.id.ll_space_title).performClick()
        idle()
        // Clicking the title opens the header popup, whose list holds the spaces.
        val spaces = activity.headerPopup!!.contentView.findViewById<RecyclerView>(R.id.rv_space_popup)
        (0 until spaces.childCount).map { spaces.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_space_name).text.toString() == "Work" }
            .findViewById<View>(R.id.ll_group).performClick()
        waitFor("Work space") { activity.findViewById<TextView>(R.id.tv_space_name).text.toString() == "Work" }
        // Once the header reads "Work", the grid must hold exactly the moved clone.
        waitFor("clone in Work") { (grid.adapter as HomeAppAdapter).data.map { it.appPackageName } == listOf("com.example.bank") }
    }

    @Test
    fun aSignedInUserOpeningARewardPushGetsTheRewardThenTheSignInPopup() {
        backendRule.signUp("pop@example.com")
        // The splash hands the tapped push's payload on to the main screen.
        val launch = Intent(app, MainActivity::class.java)
        // The payload carries push task 9 with reward type 2 on the launch intent.
        PushPayload.fromPushData(mapOf("push_task_id" to "9", "reward_type" to "2")).writeToIntent(launch)

        val fragments = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get().supportFragmentManager
        // The reward dialog's tag is the constant followed by the task id, e.g. "…9".
        val rewardTag = PushRewardDialog.PUSH_REWARD_DIALOG_TAG + 9
        waitFor("reward popup") { fragments.findFragmentByTag(rewardTag) != null }
        // One popup at a time: today's sign-in waits until the reward popup is closed.
        Thread.sleep(300)
        // After a short wait, the looper runs what was posted, so a sign-in popup that was due
        // would be present by now.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fragments.findFragmentByTag("SignInDialogFragment"))

        (fragments.findFragmentByTag(rewardTag) as DialogFragment).dismiss()
        // Only after the reward dialog is dismissed does the sign-in popup appear.
        waitFor("sign-in popup") { fragments.findFragmentByTag("SignInDialogFragment") != null }
    }

    @Test
    fun theSignInPopupShowsTheUsersRewardsAgainAfterTheScreenIsRecreated() {
        backendRule.signUp("days@example.com")
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        /** The rewards each sign-in popup on the screen shows. */
        fun shownRewards(): Set<List<String>> {
            val fragments = screen.get().supportFragmentManager
            // Waits for a sign-in popup whose view exists, since its rows are read next.
            waitFor("sign-in popup") { (fragments.findFragmentByTag("SignInDialogFragment") as? DialogFragment)?.view != null }
            // The rewards are collected per sign-in popup into a set, so popups showing the same
            // rewards collapse to one entry. A set holding one list means every popup shows that
            // list.
            return fragments.fragments.filter { it.tag == "SignInDialogFragment" }.map { popup ->
                listOf(R.id.sign_day_1, R.id.sign_day_2, R.id.sign_day_3, R.id.sign_day_4, R.id.sign_day_5, R.id.sign_day_6, R.id.sign_day_7)
                    .map { popup.requireView().findViewById<View>(it).findViewById<TextView>(R.id.tv_day_amount) }
                    .filter { it.visibility == View.VISIBLE }.map { it.text.toString() }
            }.toSet()
        }
        // The visible amount of each of the seven days, in day order.
        val rewards = setOf(listOf("+1", "+1", "+2", "+1", "+1", "+2", "+3"))
        assertEquals(rewards, shownRewards())

        // Recreating the activity must still show the same rewards.
        screen.recreate()
        assertEquals(rewards, shownRewards())
    }

    @Test
    fun aFreeUsersRestrictedCloneTapOpensTheVipPageAndStartsNothing() {
        val restricted = clonesOneRestricted("com.example.game", "com.example.shop")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_apps)
        // Both clones must be in the grid before the restricted one's position is looked up.
        waitFor("home grid") { (grid.adapter?.itemCount ?: 0) >= 2 }
        val position = (grid.adapter as HomeAppAdapter).data.indexOfFirst { it.appPackageName == restricted }
        // Clears launches made by building the screen, so only the tap's launch is counted.
        shadowOf(app).clearNextStartedActivities()

        laidOut(grid).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()

        // Exactly one launch, the VIP page, follows the tap.
        assertEquals(listOf(VipActivity::class.java.name), startedActivities())
        // The restricted clone must not be running for user 0.
        assertFalse(GuestAppManager.getInstance().isAppRunning(restricted, 0))
    }

    @Test
    fun aWidgetLinkToARestrictedCloneOpensTheVipPageAndStartsNothing() {
        val restricted = clonesOneRestricted("com.example.radio", "com.example.books")
        val link = Intent(app, MainActivity::class.java).setAction(Intent.ACTION_VIEW)
            .setData(Uri.parse(DeepLinkUrlBuilder.INSTANCE.buildWidgetUrl(restricted, "a1", 0)))
        // Cleared before the activity is built, since here the link is handled during setup.
        shadowOf(app).clearNextStartedActivities()

        Robolectric.buildActivity(MainActivity::class.java, link).setup()
        idle()

        // Other launches may happen on start, so the test checks only that the VIP page is among
        // them.
        assertTrue(VipActivity::class.java.name in startedActivities())
        assertFalse(GuestAppManager.getInstance().isAppRunning(restricted, 0))
    }

    @Test
    fun aSpaceCreatedWithAPickedIconShowsThatIconInTheSpaceList() {
        signUpPaidUser("spaces@example.com")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // VIP rights are needed before a new space can be created.
        waitFor("VIP rights") { SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()) }
        activity.findViewById<View>(R.id.ll_space_title).performClick()
        // The add button sits in the row at position 0 of the laid-out space list.
        laidOut(activity.headerPopup!!.contentView.findViewById(R.id.rv_space_popup))
            .findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_add).performClick()

        val editor = spaceEditor(activity)
        // The icon at position 2 is picked so the check has a choice other than the first one.
        val picked = laidOut(editor.findViewById(R.id.rv_space_icon)).findViewHolderForAdapterPosition(2)!!.itemView
        picked.performClick()
        editor.findViewById<EditText>(R.id.ed_space_name).setText("Games")
        editor.findViewById<Button>(R.id.btn_create).performClick()
        idle()

        activity.findViewById<View>(R.id.ll_space_title).performClick()
        val list = laidOut(activity.headerPopup!!.contentView.findViewById(R.id.rv_space_popup))
        val row = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.tv_space_name).text.toString() == "Games" }
        // The pictures are compared by resolved file, so two resource names for one image count as
        // equal.
        assertEquals(pictureOf(picked.findViewById(R.id.iv_space_icon)), pictureOf(row.findViewById(R.id.iv_icon)))
    }

    @Test
    fun renamingTheSelectedSpaceShowsTheNewNameInTheHeader() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val header = activity.findViewById<TextView>(R.id.tv_space_name)
        // Waits until the header has a name, i.e. the screen has loaded its space.
        waitFor("header") { header.text.isNotEmpty() }
        // With the space list open, the header's edit button edits the selected space.
        activity.findViewById<View>(R.id.ll_space_title).performClick()
        activity.findViewById<View>(R.id.iv_space_edit).performClick()

        val editor = spaceEditor(activity)
        editor.findViewById<EditText>(R.id.ed_space_name).setText("Work")
        editor.findViewById<Button>(R.id.btn_create).performClick()

        // The header changes once the save has been applied.
        waitFor("new name in the header") { header.text.toString() == "Work" }
    }

    @Test
    fun pullingTheHomeScreenDownOpensTheFileSpaceBehindIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val slide = activity.findViewById<SlideLayout>(R.id.slide_layout)
        waitFor("laid out") { slide.height > 0 }
        // Each event is sent through the activity, as a finger's would be, and recycled after
        // dispatch.
        fun touch(action: Int, y: Float) = MotionEvent.obtain(0L, 0L, action, 100f, y, 0).let { activity.dispatchTouchEvent(it); it.recycle() }
        // Past the touch slop, then most of the way down, routed through the activity as a finger's would be.
        touch(MotionEvent.ACTION_DOWN, 100f)
        // A 50-pixel move from the down point, enough to start the drag.
        touch(MotionEvent.ACTION_MOVE, 150f)
        // The finger goes 80% of the layout's height down before lifting.
        touch(MotionEvent.ACTION_MOVE, 150f + slide.height * 0.8f)
        touch(MotionEvent.ACTION_UP, 150f + slide.height * 0.8f)
        // One second of looper time lets the release settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        // The front child ends up translated by the full height, so the file space behind it is
        // fully open.
        assertEquals(slide.height.toFloat(), slide.getChildAt(0).translationY)
    }
}
