package com.qualenor.multispace.main

import android.content.Intent
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.fragment.app.DialogFragment
import api.ApiService
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.firebase.PushPayload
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
        space.appList.add(GuestAppMMKVUtils.getInstallAppRecord(pkg, 0, IAppInfoBean.CLONE)!!)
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
