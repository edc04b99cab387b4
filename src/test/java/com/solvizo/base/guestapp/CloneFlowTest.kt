/*
 * Clones apps installed on the device through AppOptionViewModel. Results are checked in the home
 * list, the install records in GuestAppMMKVUtils and the spaces in SpaceMMKVUtils. Async calls are
 * bridged by callbacks that fill a local variable, which waitFor polls until it is set. The space
 * helpers follow the home screen: resetDefaultSpace empties space 1 and clears the free clone key,
 * and fileInDefaultSpace adds a record to space 1 and reports it to GappLimit. The VIP gate and
 * move tests build on these helpers.
 */
package com.solvizo.base.guestapp

import android.app.Application
import android.content.ComponentName
import androidx.fragment.app.FragmentActivity
import app.sidedock.SideDockLaunchGate
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.utils.GappLimit
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.base.guestapp.bean.AppData
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.solvizo.setting.VipActivity
import com.telsalor.appguard.remote.AGAppInstallerResult
import guest.GuestAppManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import support.installOnDevice
import support.waitFor

/**
 * Clones apps installed on the device into the space and works on them as the app's screens do.
 */
@RunWith(RobolectricTestRunner::class)
class CloneFlowTest {

    private val app: Application
        get() = RuntimeEnvironment.getApplication()

    /** Clones [pkg] as the clone dialogs do; returns the engine's result and the new clone. */
    private fun clone(model: AppOptionViewModel, pkg: String): Pair<AGAppInstallerResult, AppData?> {
        // The result stays null until the installAsync callback runs, so after the wait the !!
        // cannot fail.
        var result: Pair<AGAppInstallerResult, AppData?>? = null
        model.installAsync(app, pkg, "", IAppInfoBean.CLONE, null, "install_clone", 0) { r, d -> result = r to d }
        waitFor("install of $pkg") { result != null }
        return result!!
    }

    private fun homeApps(): List<AppData> {
        // Same callback-and-wait pattern as clone, for the home list.
        var list: List<AppData>? = null
        AppDataViewModel().loadAppGuardApps(app) { list = it }
        waitFor("home list") { list != null }
        return list!!
    }

    /**
     * Space 1 is the default space. If none is saved, one named "Default" is created and saved, so
     * later getSpace(1)!! calls succeed.
     */
    private fun defaultSpace(): SpaceItem = SpaceMMKVUtils.getSpace(1) ?: SpaceItem(id = 1, name = "Default").also {
        SpaceMMKVUtils.setSpaceApp(it)
    }

    /** An empty default space and no free clone chosen yet. */
    private fun resetDefaultSpace() {
        val space = defaultSpace()
        // Clearing the list changes only the object in memory; setSpaceApp writes the emptied
        // space back.
        space.appList.clear()
        SpaceMMKVUtils.setSpaceApp(space)
        SpaceMMKVUtils.clearFreeGappKey()
    }

    /** Files the new clone in the default space, as the home screen does on an install. */
    private fun fileInDefaultSpace(pkg: String, userId: Int) {
        // The !! fails the test if no clone record exists for that package and user id.
        val record = GuestAppMMKVUtils.getInstallAppRecord(pkg, userId, IAppInfoBean.CLONE)!!
        val space = defaultSpace()
        space.appList.add(record)
        SpaceMMKVUtils.setSpaceApp(space)
        // GappLimit is told after the space is saved, and its later isRestricted answers reflect
        // the records it was given.
        GappLimit.onRecordAdded(record)
    }

    @Test
    fun cloneTwoInstalledAppsAndSeeBothInTheSpace() {
        installOnDevice("com.example.chat", "Chat")
        installOnDevice("com.example.notes", "Notes")
        val model = AppOptionViewModel()

        // Clones run one after the other on the same model, because each call waits for its
        // install before returning.
        val (first, firstApp) = clone(model, "com.example.chat")
        val (second, secondApp) = clone(model, "com.example.notes")

        assertEquals(AGAppInstallerResult.SUCCESS, first.code)
        assertEquals(AGAppInstallerResult.SUCCESS, second.code)
        assertEquals("Chat", firstApp!!.appNameStr)
        assertEquals("Notes", secondApp!!.appNameStr)
        val packages = homeApps().map { it.appPackageName }
        assertTrue(packages.containsAll(listOf("com.example.chat", "com.example.notes")))
        // The first clone of a package is recorded under user id 0.
        assertNotNull(GuestAppMMKVUtils.getInstallAppRecord("com.example.chat", 0, IAppInfoBean.CLONE))
    }

    @Test
    fun cloningAgainMakesASecondCloneOfTheSameApp() {
        installOnDevice("com.example.mail", "Mail")
        val model = AppOptionViewModel()

        clone(model, "com.example.mail")
        // A second clone of the same package gets user id 1, so the home list holds entries for
        // both 0 and 1.
        val (result, twin) = clone(model, "com.example.mail")

        assertEquals(AGAppInstallerResult.SUCCESS, result.code)
        assertEquals(1, twin!!.appUserId)
        val clones = homeApps().filter { it.appPackageName == "com.example.mail" }.map { it.appUserId }
        assertEquals(listOf(0, 1), clones.sorted())
    }

    @Test
    fun launchingACloneStartsTheApp() {
        installOnDevice("com.example.maps", "Maps")
        val model = AppOptionViewModel()
        clone(model, "com.example.maps")
        val record = GuestAppMMKVUtils.getInstallAppRecord("com.example.maps", 0, IAppInfoBean.CLONE)!!
        // Earlier starts are cleared so nextStartedActivity returns the one this launch makes.
        shadowOf(app).clearNextStartedActivities()

        model.launchAppNow(app, record, "click")

        val started = shadowOf(app).nextStartedActivity
        // The clone's own MainActivity is started under its package. The engine then reports the
        // app running for user 0, and the record gains a lastStartTime.
        assertEquals(ComponentName("com.example.maps", "com.example.maps.MainActivity"), started.component)
        assertTrue(GuestAppManager.getInstance().isAppRunning("com.example.maps", 0))
        assertNotNull(GuestAppMMKVUtils.getInstallAppRecord("com.example.maps", 0, IAppInfoBean.CLONE)!!.lastStartTime)
    }

    @Test
    fun aFreeUserPastTheFreeCloneMeetsTheVipGate() {
        installOnDevice("com.example.game", "Game")
        installOnDevice("com.example.shop", "Shop")
        resetDefaultSpace()
        val model = AppOptionViewModel()
        clone(model, "com.example.game")
        fileInDefaultSpace("com.example.game", 0)
        clone(model, "com.example.shop")
        fileInDefaultSpace("com.example.shop", 0)
        // Precondition: the user is not VIP; otherwise the gate below would not apply.
        assertFalse(SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()))

        // The first clone is the free one; the second needs VIP.
        assertFalse(GappLimit.isRestricted("com.example.game", 0))
        assertTrue(GappLimit.isRestricted("com.example.shop", 0))
        val restricted = GuestAppMMKVUtils.getInstallAppRecord("com.example.shop", 0, IAppInfoBean.CLONE)!!

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        var launched = false
        // The launch callback must not run. Instead, VipActivity is started from the host
        // activity.
        SideDockLaunchGate.launchWithPasswordGate(activity, activity, restricted) { launched = true }

        assertFalse(launched)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(VipActivity::class.java.name, next.component?.className)
    }

    @Test
    fun movingACloneToAnotherSpace() {
        installOnDevice("com.example.bank", "Bank")
        resetDefaultSpace()
        clone(AppOptionViewModel(), "com.example.bank")
        fileInDefaultSpace("com.example.bank", 0)
        // Space 7 is saved before the transfer so it exists as a target.
        val work = SpaceItem(id = 7, name = "Work").also { SpaceMMKVUtils.setSpaceApp(it) }
        val record = GuestAppMMKVUtils.getInstallAppRecord("com.example.bank", 0, IAppInfoBean.CLONE)!!
        var moved = false

        // transferApp takes the record out of space 1, adds it to space 7 and then calls back.
        // After that, findSpaceForApp reports 7.
        SideDockLaunchGate.transferApp(defaultSpace(), work, record) { moved = true }

        assertTrue(moved)
        assertTrue(SpaceMMKVUtils.getSpace(7)!!.appList.any { it.packageName == "com.example.bank" })
        assertFalse(SpaceMMKVUtils.getSpace(1)!!.appList.any { it.packageName == "com.example.bank" })
        assertEquals(7, SideDockLaunchGate.findSpaceForApp(record)?.id)
    }

    @Test
    fun deletingAClone() {
        installOnDevice("com.example.news", "News")
        val model = AppOptionViewModel()
        clone(model, "com.example.news")
        var removed: AppInstallRecord? = null
        // The observer is tied to a started activity's lifecycle so it is active, and it receives
        // the removed record.
        DelayAction.unInstallSuccess.addObserver(Robolectric.buildActivity(FragmentActivity::class.java).setup().get().lifecycle) {
            removed = it
        }
        var done = false

        model.deleteInstalledApp(0, "com.example.news") { done = true }
        // Both the callback and the observer are awaited, so neither is assumed to arrive first.
        waitFor("uninstall") { done && removed != null }

        assertFalse(GuestAppManager.getInstance().isPackageInstalled("com.example.news"))
        assertNull(GuestAppMMKVUtils.getInstallAppRecord("com.example.news", 0, IAppInfoBean.CLONE))
        assertEquals("com.example.news", removed!!.packageName)
        assertFalse(homeApps().any { it.appPackageName == "com.example.news" })
    }
}
