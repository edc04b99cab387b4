package com.qualenor.multispace.main

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.DialogFragment
import api.ApiService
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.PayVerifyReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.firebase.PushPayload
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.qualenor.multispace.utils.AppConstants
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.idle
import support.installOnDevice
import support.waitFor

/** The home screen as a user opens it: its space, its clones, and a clone's rename and shortcut. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server
    private val app get() = RuntimeEnvironment.getApplication()

    /** Puts [pkg] on the device, clones it and files the clone in the selected default space. */
    private fun cloneIntoDefaultSpace(pkg: String, label: String) {
        installOnDevice(pkg, label)
        var done = false
        AppOptionViewModel().installAsync(app, pkg, "", IAppInfoBean.CLONE, null, "install_clone", 0) { _, _ -> done = true }
        waitFor("clone of $pkg") { done }
        val space = SpaceMMKVUtils.getSpace(1) ?: SpaceItem(id = 1, name = "Default", isSelected = true)
        space.isSelected = true
        // A home screen left open by an earlier test may have filed it already.
        if (space.appList.none { it.packageName == pkg }) space.appList.add(GuestAppMMKVUtils.getInstallAppRecord(pkg, 0, IAppInfoBean.CLONE)!!)
        SpaceMMKVUtils.setSpaceApp(space)
    }

    @Test
    fun mainScreenShowsItsSpaceAndItsClones() {
        cloneIntoDefaultSpace("com.example.chat", "Chat")

        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rv_apps)
        waitFor("home grid") { (grid.adapter?.itemCount ?: 0) > 0 }

        val space = SpaceMMKVUtils.getSpace(1)!!
        assertEquals(space.name, activity.findViewById<TextView>(R.id.tv_space_name).text.toString())
        val shown = (grid.adapter as HomeAppAdapter).data.map { it.appPackageName }
        assertTrue("com.example.chat" in shown)
        assertEquals(space.appList.map { it.packageName }.toSet(), shown.toSet())
    }

    @Test
    fun renamingACloneInTheEditSheet() {
        cloneIntoDefaultSpace("com.example.notes", "Notes")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val sheet = EditAppBottomSheet.create().apply {
            appInfo = GuestAppRegistry.findApp("com.example.notes", 0, IAppInfoBean.CLONE)
        }
        sheet.show(activity.supportFragmentManager, EditAppBottomSheet.TAG)
        shadowOf(Looper.getMainLooper()).idle()

        val view = sheet.requireView()
        view.findViewById<EditText>(R.id.name_input).setText("Work notes")
        view.findViewById<Button>(R.id.confirm_button).performClick()

        assertEquals("Work notes", GuestAppMMKVUtils.getInstallAppRecord("com.example.notes", 0, IAppInfoBean.CLONE)!!.nikeName)
    }

    @Test
    fun addingACloneShortcutToTheHomeScreen() {
        cloneIntoDefaultSpace("com.example.maps", "Maps")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val bean = GuestAppRegistry.findApp("com.example.maps", 0, IAppInfoBean.CLONE)!!
        var finished = false

        AppOptionViewModel().checkAppInfoThenRun(activity, AppDataViewModel(), bean) { finished = true }
        waitFor("shortcut request") { finished }

        val pinned = ShortcutManagerCompat.getShortcuts(activity, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        assertTrue(pinned.any { it.id == "com.example.maps_0" })
    }

    @Test
    fun aUserWhoBecomesVipMovesACloneIntoASecondSpaceThroughTheSheet() {
        cloneIntoDefaultSpace("com.example.bank", "Bank")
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
        assertFalse(sheet.spaces.first { it.name == "Work" }.isSelected)

        // A purchase the backend verifies makes the user VIP.
        val api = AppUrls.create(ApiService::class.java)
        runBlocking {
            api.sendEmailCode(SendEmailCodeReq("mover@example.com"))
            val login = api.registerByEmail(EmailRegisterReq("mover@example.com", "secret1", backend.lastCode("mover@example.com"))).data!!
            TokenStore.setToken(login.token)
            SpaceMMKVUtils.setUserInfo(login.user)
            backend.registerPaidPurchase("move-token", "vip_lite", "weekly", "GPA.0101")
            api.verifyPurchase(PayVerifyReq("move-token", "vip_lite", app.packageName, AppConstants.PAYMENT_CHANNEL, "google", "GPA.0101"))
        }
        MainViewModel().getRightsInfo()
        waitFor("VIP") { SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()) }
        row("Work").performClick()
        sheet.requireView().findViewById<View>(R.id.btn_move).performClick()
        waitFor("bank gone from Space") { (grid.adapter as HomeAppAdapter).data.none { it.appPackageName == "com.example.bank" } }

        // Switching the home screen to Work shows the clone there.
        activity.findViewById<View>(R.id.ll_space_title).performClick()
        idle()
        val spaces = activity.headerPopup!!.contentView.findViewById<RecyclerView>(R.id.rv_space_popup)
        (0 until spaces.childCount).map { spaces.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_space_name).text.toString() == "Work" }
            .findViewById<View>(R.id.ll_group).performClick()
        waitFor("Work space") { activity.findViewById<TextView>(R.id.tv_space_name).text.toString() == "Work" }
        waitFor("clone in Work") { (grid.adapter as HomeAppAdapter).data.map { it.appPackageName } == listOf("com.example.bank") }
    }

    @Test
    fun aSignedInUserOpeningARewardPushGetsTheRewardThenTheSignInPopup() {
        val api = AppUrls.create(ApiService::class.java)
        val login = runBlocking {
            api.sendEmailCode(SendEmailCodeReq("pop@example.com"))
            api.registerByEmail(EmailRegisterReq("pop@example.com", "secret1", backend.lastCode("pop@example.com")))
        }.data!!
        TokenStore.setToken(login.token)
        SpaceMMKVUtils.setUserInfo(login.user)
        // The splash hands the tapped push's payload on to the main screen.
        val launch = Intent(app, MainActivity::class.java)
        PushPayload.fromPushData(mapOf("push_task_id" to "9", "reward_type" to "2")).writeToIntent(launch)

        val fragments = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get().supportFragmentManager
        val rewardTag = PushRewardDialog.PUSH_REWARD_DIALOG_TAG + 9
        waitFor("reward popup") { fragments.findFragmentByTag(rewardTag) != null }
        // One popup at a time: today's sign-in waits until the reward popup is closed.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(fragments.findFragmentByTag("SignInDialogFragment"))

        (fragments.findFragmentByTag(rewardTag) as DialogFragment).dismiss()
        waitFor("sign-in popup") { fragments.findFragmentByTag("SignInDialogFragment") != null }
    }
}
