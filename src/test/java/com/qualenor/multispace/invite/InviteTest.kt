/*
 * Robolectric tests of invites, daily sign-in and reward notices, driven through the app's view
 * models, dialogs and InviteActivity against the server held by BackendRule. register creates an
 * account through the email-code and register endpoints and returns its login token. signInAs
 * stores that token in TokenStore and the fetched user in SpaceMMKVUtils, and tests switch
 * accounts by calling signInAs again before the next step. collect records every ViewState a view
 * model posts, and waitFor polls those lists or flags until the wanted state appears, because
 * results arrive asynchronously.
 */
package com.qualenor.multispace.invite

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import api.ApiService
import backend.BackendRule
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.firebase.PushPayload
import com.qualenor.multispace.invite.bean.InviteRewardNoticeItem
import com.qualenor.multispace.invite.viewmodel.InviteRecordViewModel
import com.qualenor.multispace.invite.viewmodel.InviteViewModel
import com.qualenor.multispace.main.viewmodel.InviteRewardNoticeLambda
import com.qualenor.multispace.main.viewmodel.MarkReadLambda
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.dialog.InviteCodeInputDialogFragment
import com.solvizo.dialog.InviteRewardDialogFragment
import com.solvizo.dialog.PushRewardDialog
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import res.AppResources
import state.ViewState
import support.idle
import support.waitFor

/** Invites, daily sign-in and rewards through the app's own view models, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class InviteTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server
    private lateinit var host: FragmentActivity

    @Before
    fun openHost() {
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @Test
    fun secondAccountBindsFirstCodeAndFirstRecordsShowIt() {
        // inviteCodeOf signs in as alice before fetching, so the code is hers.
        val alice = register("alice@example.com")
        val code = inviteCodeOf(alice)

        val bob = register("bob@example.com")
        // Bob is signed in when the code is bound, so he becomes alice's invitee.
        signInAs(bob)
        var bound = false
        // Only onSuccess is given, so the wait below ends only if the bind succeeds.
        InviteViewModel().bindInviter(code, onSuccess = { bound = true })
        waitFor { bound }

        signInAs(alice)
        val records = InviteRecordViewModel()
        val states = collect(records)
        // States are collected from before the load, and the first page must list bob as the one
        // invitee.
        records.loadFirstPage()
        waitFor { states.any { it is InviteRecordViewModel.LoadSuccessState } }
        // single() fails if the model posted more or fewer than one success state.
        val page = states.filterIsInstance<InviteRecordViewModel.LoadSuccessState>().single()
        assertEquals(listOf("bob"), page.items.map { it.invitee_name })

        val summary = loadSummary()
        // The summary, loaded while alice is signed in, must count exactly one invited user.
        assertEquals(1, summary.inviteStats?.invited_count)
    }

    @Test
    fun secondUserTypesFirstUsersCodeOnTheInviteScreenAndBothGetTheReward() {
        val alice = register("alice@example.com")
        val code = inviteCodeOf(alice)
        signInAs(register("bob@example.com"))

        val screen = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        // Moves the clock past the button's debounce interval, for the same reason as in
        // claimThroughDialog.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        screen.binding.btnNewUserGift.performClick()
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("InviteCodeInputDialogFragment") as InviteCodeInputDialogFragment
        dialog.requireView().findViewById<EditText>(AppResources.Ids.et_invite_code).setText(code)
        dialog.requireView().findViewById<View>(AppResources.Ids.btn_confirm).performClick()
        // A successful bind hides the new-user card, and the invitee's stored rights then turn
        // VIP.
        waitFor("bind") { !screen.binding.cardNewUserGift.isShown }
        waitFor("invitee's VIP") { SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo()) }

        signInAs(alice)
        val inviter = Robolectric.buildActivity(InviteActivity::class.java).setup().get()
        // Alice's own screen must show the granted VIP days, expected as 3 after one bind.
        waitFor("inviter's stats") { inviter.binding.tvInviteGrantedVipDays.isShown }
        assertEquals("3", inviter.binding.tvInviteGrantedVipDays.text.toString())
    }

    @Test
    fun bindingOwnOrUnknownCodeIsRefused() {
        val alice = register("alice@example.com")
        val code = inviteCodeOf(alice)
        signInAs(alice)

        // Her own code is refused with invite_request_rejected, an unknown code fails with
        // bind_inviter_fail, and the invited count stays 0.
        assertFalse(bind(code))
        assertEquals(host.getString(com.qualenor.multispace.R.string.invite_request_rejected), toastText())
        assertFalse(bind("ZZZZZZ"))
        assertEquals(host.getString(com.qualenor.multispace.R.string.bind_inviter_fail), toastText())
        assertEquals(0, loadSummary().inviteStats?.invited_count)
    }

    @Test
    fun signingInTwiceOnOneDayCountsOneDay() {
        signInAs(register("carol@example.com"))
        val model = InviteViewModel()
        val states = collect(model)
        // A second sign-in on the same day must end in the toast "error", with still only one
        // success state.
        model.signInToday(host)
        waitFor { states.any { it is InviteViewModel.SignInSuccessState } }
        model.signInToday(host)
        waitFor { toastText() == "error" }
        assertEquals(1, states.count { it is InviteViewModel.SignInSuccessState })

        // The summary then shows today as signed with day index 1.
        val status = loadSummary().signStatus!!
        assertEquals(true, status.today_signed)
        assertEquals(1, status.today_day_index)
    }

    @Test
    fun unreadRewardNoticeShowsOnceAndIsMarkedRead() {
        val alice = register("alice@example.com")
        val code = inviteCodeOf(alice)
        signInAs(register("dave@example.com"))
        assertTrue(bind(code))

        signInAs(alice)
        // The lambda is invoked as a function inside runBlocking, and orEmpty treats missing data
        // as no notices.
        val notices = runBlocking { InviteRewardNoticeLambda()() }.data?.list.orEmpty()
        assertEquals(1, notices.size)
        val dialog = showRewardDialog(notices)
        val rows = dialog.requireView().findViewById<RecyclerView>(AppResources.Ids.rv_reward_records)
        assertEquals(1, rows.adapter?.itemCount)

        // Marks every fetched notice read by id, after which a fresh fetch must return none.
        runBlocking { MarkReadLambda(notices.map { it.id })() }
        assertTrue(runBlocking { InviteRewardNoticeLambda()() }.data?.list.orEmpty().isEmpty())
    }

    @Test
    fun pushRewardIsClaimedOnce() {
        signInAs(register("erin@example.com"))
        backend.addPushTask(7L, 2)
        // fromPushData parses the same data map a push message would carry, giving task id 7.
        val taskId = PushPayload.fromPushData(mapOf("push_task_id" to "7", "reward_type" to "2")).parseTaskId()!!

        // The first claim ends on the confirm text, and the second, for the same task, does not.
        assertTrue(claimThroughDialog(taskId))
        assertFalse(claimThroughDialog(taskId))
    }

    /** Opens the push reward dialog and taps receive; true when it ends showing the confirm text. */
    private fun claimThroughDialog(taskId: Long): Boolean {
        val dialog = PushRewardDialog.newInstance(2, taskId)
        // The tag is built from the task id.
        dialog.show(host.supportFragmentManager, PushRewardDialog.PUSH_REWARD_DIALOG_TAG + taskId)
        idle()
        val view = dialog.requireView()
        // The button ignores taps within its debounce interval of the clock's start.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        view.findViewById<View>(AppResources.Ids.btn_receive).performClick()
        // The button is re-enabled when the claim finishes, and only then is the resulting text
        // read.
        waitFor { view.findViewById<View>(AppResources.Ids.btn_receive).isEnabled }
        val text = view.findViewById<TextView>(AppResources.Ids.tv_receive).text.toString()
        // Dismissed before returning, so the next claim's dialog is the only one shown.
        dialog.dismissAllowingStateLoss()
        idle()
        return text == host.getString(AppResources.StringRes.reward_confirm)
    }

    private fun showRewardDialog(notices: List<InviteRewardNoticeItem>): InviteRewardDialogFragment {
        val dialog = InviteRewardDialogFragment.newInstance("VIP +3", "", notices)
        dialog.show(host.supportFragmentManager, "InviteRewardDialogFragment")
        idle()
        return dialog
    }

    /** The app's toasts carry their text in a TextView of their own. */
    private fun toastText(): String? = (ShadowToast.getLatestToast()?.view as? TextView)?.text?.toString()

    private fun bind(code: String): Boolean {
        // onLoaded sets done on every outcome, so a refused bind also ends the wait, while bound
        // becomes true only through onSuccess.
        var bound = false
        var done = false
        InviteViewModel().bindInviter(code, onSuccess = { bound = true }, onLoaded = { done = true })
        waitFor { done }
        return bound
    }

    private fun loadSummary(): InviteViewModel.InviteSummaryState {
        val model = InviteViewModel()
        val states = collect(model)
        model.fetchSignData()
        // fetchSignData must post exactly one summary state, which single() checks.
        waitFor { states.any { it is InviteViewModel.InviteSummaryState } }
        return states.filterIsInstance<InviteViewModel.InviteSummaryState>().single()
    }

    private fun inviteCodeOf(token: String): String {
        // Leaves the token's account signed in after returning, which callers rely on.
        signInAs(token)
        val model = InviteViewModel()
        val states = collect(model)
        model.fetchInviteCode()
        waitFor { states.any { it is InviteViewModel.InviteCodeState } }
        // Each !! fails the test when the response has no code.
        return states.filterIsInstance<InviteViewModel.InviteCodeState>().single().inviteCodeResp!!.invite_code!!
    }

    private fun collect(model: com.pelredex.base.ui.viewmodel.BaseViewModel): MutableList<ViewState> {
        val states = mutableListOf<ViewState>()
        // observeForever needs no lifecycle owner, so states are recorded at once, and the
        // observer is never removed.
        model.state.observeForever { states.add(it) }
        return states
    }

    /** Registers with the emailed code; returns the account's login token. */
    private fun register(email: String): String = runBlocking {
        val api = AppUrls.create(ApiService::class.java)
        // Sending the code lets the backend record it, and lastCode reads it back so registration
        // can use it with a fixed password.
        api.sendEmailCode(SendEmailCodeReq(email))
        val resp = api.registerByEmail(EmailRegisterReq(email, "secret1", backend.lastCode(email)))
        // data!! fails the test when registration returns no data.
        resp.data!!.token
    }

    /** Makes the account the signed-in one, as a login does. */
    private fun signInAs(token: String) {
        TokenStore.setToken(token)
        // The fetched user is stored locally, so checks such as isVip read the signed-in account.
        val user = runBlocking { AppUrls.create(ApiService::class.java).getUserInfo() }.data
        SpaceMMKVUtils.setUserInfo(user)
    }
}
