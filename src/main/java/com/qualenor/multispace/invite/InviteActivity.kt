/*
 * Drives a screen for daily sign-in and invitations. loadData asks the view model for data, and
 * the results come back through onStateChanged, which fills the seven-column sign-in grid, the
 * invite stats and the first three ledger records. Three LiveData observers redraw the count and
 * VIP-day texts whenever the update methods write new values into them. The invite-code dialogs
 * and the new-user gift card depend on the cached invite code and the stored user info. A
 * pill-shaped button plays a looping diagonal scan animation that has to be sized after layout and
 * cancelled in onDestroy.
 */
package com.qualenor.multispace.invite

import state.ViewState
import app.invite.InviteLedgerAdapter
import adapter.SignDayAdapter
import signin.SignDay
import signin.SignDayStatus
import app.binding.ActivityInviteBinding
import app.language.setFormattedText
import app.space.trace.EventTracker
import ext.gone
import ext.orZero
import ext.visible
import res.R
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.solvizo.dialog.InviteCodeInputDialogFragment
import com.solvizo.dialog.InviteDialogFragment
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.invite.bean.InviteCodeResp
import com.qualenor.multispace.invite.bean.InviteStatsResp
import com.qualenor.multispace.invite.bean.InviteVipLedgerResp
import com.qualenor.multispace.invite.bean.SignInStatusResp
import com.qualenor.multispace.invite.viewmodel.InviteViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils
import invite.InviteSignDayFormatter
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ReplacementSpan
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.SpanUtils
import kotlin.math.max
import kotlin.math.sqrt

class InviteActivity : BaseMVVMActivity<ActivityInviteBinding, InviteViewModel>() {

    /**
     * Holds the last sign-in status passed to updateSignInStatus. A null response also overwrites
     * it.
     */
    var signInStatus: SignInStatusResp? = null
    /**
     * Holds the invite code once InviteCodeState delivers it, so later invite clicks open the
     * share dialog without fetching again.
     */
    var inviteCode: InviteCodeResp? = null
    /**
     * Set from today_signed or by a successful sign-in. Once true, sign clicks are ignored and the
     * button shows its signed look.
     */
    private var signedToday = false
    /**
     * The one scan animator currently running. onAnimationEnd compares against it to decide
     * whether to schedule another pass, and it is null after cancelScanAnimation.
     */
    private var scanAnimator: ObjectAnimator? = null
    /**
     * Kept as a single instance so removeCallbacks can find and drop a pending restart.
     */
    private val scanRunnable = Runnable { runScanAnimation() }
    private val signAdapter = SignDayAdapter()
    private val recordAdapter = InviteLedgerAdapter(this)
    /**
     * Rebuilt on each status update. SignInSuccessState changes its entries in place, so it must
     * hold the same SignDay objects that were handed to signAdapter.
     */
    val signDays = mutableListOf<SignDay>()

    companion object Starter {
        fun launch(context: Context) {
            val intent = Intent(context, InviteActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getBackgroundResId(): Int = R.drawable.zxyy_bg_invite

    override fun createBinding(): ActivityInviteBinding =
        ActivityInviteBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass(): Class<InviteViewModel> = InviteViewModel::class.java

    override fun initViews() {
        enableEdgeToEdge = false
        binding.ivClose.setOnClick { onCloseClicked(it) }
        binding.btnSign.setOnClick { onSignClicked(it) }
        binding.btnInvite.setOnClick { onInviteClicked(it) }
        binding.tvRecordViewAll.setOnClick { onViewAllClicked(it) }
        binding.btnNewUserGift.setOnClick { onNewUserGiftClicked(it) }
        // Seven columns, so sign-in days wrap into rows of seven.
        binding.rvSignDays.layoutManager = GridLayoutManager(this, 7)
        binding.rvSignDays.adapter = signAdapter
        binding.rvInviteRecords.layoutManager = LinearLayoutManager(this)
        binding.rvInviteRecords.adapter = recordAdapter
        // Posted so flInviteSubmit has been measured. sizeScanView returns without doing anything
        // while the host width or height is still zero.
        binding.flInviteSubmit.post { initInviteButton() }
    }

    override fun loadData() {
        viewModel?.fetchShareLink(this)
        viewModel?.fetchSignData()
    }

    override fun observeViewModel() {
        // inviteCount is written by updateInviteStats from invited_count. Its observer rewrites
        // tvInviteCount and the formatted tvSignDayCount text.
        viewModel?.inviteCount?.observe(this) {
            showSignDayCount(it)
        }
        viewModel?.rewardDays?.observe(this) {
            showInviteCount(it)
        }
        // signCount is fed from today_day_index in updateSignInStatus, so every status update also
        // rebuilds the highlighted VIP-days sentence.
        viewModel?.signCount?.observe(this) {
            showVipDaysText(it)
        }
    }

    override fun onStateChanged(newState: ViewState) {
        when (newState) {
            is InviteViewModel.InviteSummaryState -> {
                updateSignInStatus(newState.signStatus)
                updateInviteStats(newState.inviteStats, newState.vipLedger)
                updateRecords(newState.vipLedger)
                // The loading indicator is turned off only after all three sections have been
                // updated from the summary.
                viewModel?.showLoading(false)
            }

            is InviteViewModel.SignInSuccessState -> {
                signedToday = true
                updateSignButton()
                // Only rows still marked TODAY become SIGNED, and each one is refreshed on its own
                // index instead of reloading the whole grid.
                signDays.forEachIndexed { index, day ->
                    if (day.status == SignDayStatus.TODAY) {
                        day.status = SignDayStatus.SIGNED
                        signAdapter.notifyItemChanged(index)
                    }
                }
            }

            is InviteViewModel.InviteCodeState -> {
                inviteCode = newState.inviteCodeResp
                showShareDialog()
            }

            is BaseLoginViewModel.UserUpdateEvent -> {
                // The gift card is re-evaluated here and in onResume, because its visibility
                // depends on stored user fields that can change while the screen is open.
                updateGiftCardVisibility()
            }

            else -> Unit
        }
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    private fun onSignClicked(view: View) {
        // The click is tracked even when the user has already signed today. Only the request
        // itself is skipped.
        EventTracker.clickActivity("sign_in")
        if (signedToday) {
            return
        }
        viewModel?.signInToday(this)
    }

    private fun onInviteClicked(view: View) {
        EventTracker.clickActivity("invite")
        if (inviteCode == null) {
            // The share dialog opens later, from the InviteCodeState branch, once the code
            // arrives.
            viewModel?.fetchInviteCode()
        } else {
            showShareDialog()
        }
    }

    private fun onViewAllClicked(view: View) {
        EventTracker.clickActivity("view_all")
        InviteRecordActivity.launch(this)
    }

    private fun onNewUserGiftClicked(view: View) {
        showInviteCodeDialog()
    }

    private fun updateSignInStatus(status: SignInStatusResp?) {
        signInStatus = status
        // On a null status the previous grid and button state stay as they were. Only the cached
        // field is cleared.
        status ?: return
        viewModel?.signCount?.value = status.today_day_index

        signDays.clear()
        signDays.addAll(InviteSignDayFormatter.buildDays(status))
        signAdapter.setList(signDays)

        // Comparing with true treats a missing today_signed as not signed.
        signedToday = status.today_signed == true
        updateSignButton()
    }

    private fun updateInviteStats(stats: InviteStatsResp?, vipLedger: InviteVipLedgerResp?) {
        if (vipLedger != null) {
            // Example: a list of 5 shows llMore and the view-all link. A list of 2 shows only
            // llMore. An empty or null list hides llMore.
            val listSize = vipLedger.list?.size ?: 0

            // 控制 tv_record_view_all（list > 3 显示）
            if (vipLedger.list.isNullOrEmpty().not() && listSize > 3) {
                binding.tvRecordViewAll.visible()
                binding.llMore.visible()
            } else {
                if (vipLedger.list.isNullOrEmpty().not())
                    binding.llMore.visible()
                else binding.llMore.gone()
            }
        }


        if (stats != null) {

            // This block runs after the ledger block, so zero invitations hides llMore even when
            // the ledger has records.
            if (stats.invited_count.orZero() == 0) {
                binding.llMore.gone()
                binding.llInvite.gone()
                binding.rvInviteRecords.gone()
            } else {
                // Writing inviteCount triggers showSignDayCount, which sets tvInviteCount a second
                // time along with tvSignDayCount.
                viewModel?.inviteCount?.value = stats.invited_count.orZero()
                binding.llInvite.visible()
                binding.rvInviteRecords.visible()
                binding.tvInviteCount.text = stats.invited_count.orZero().toString()
                binding.tvInviteGrantedVipDays.text = stats.total_vip_days.orZero().toString()
            }
        }
    }

    private fun updateRecords(vipLedger: InviteVipLedgerResp?) {
        if (vipLedger != null) {
            // Only the first three records are shown here. The full list is reached through the
            // view-all link.
            recordAdapter.setList(vipLedger.list?.take(3))
        }
    }

    private fun updateSignButton() {
        if (signedToday) {
            binding.btnSign.setBackgroundResource(R.drawable.zxyy_bg_gradient_transparent_12)
            binding.ivSignCheck.visibility = View.VISIBLE
            binding.tvSignState.setText(R.string.invitation_sign_in_success)
        } else {
            binding.btnSign.setBackgroundResource(R.drawable.zxyy_bg_gradient_32_12)
            binding.ivSignCheck.visibility = View.GONE
            binding.tvSignState.setText(R.string.sign_in2)
        }
    }

    private fun showSignDayCount(signDay: Int) {
        binding.tvInviteCount.text = signDay.toString()
        binding.tvSignDayCount.text = getString(R.string.invite_sign_day_count_format, signDay)
    }

    private fun showInviteCount(signDay: Int) {
        binding.tvInviteGrantedVipDays.text = signDay.toString()
    }

    private fun showVipDaysText(signDay: Int) {
        // SpanUtils applies setBold and setForegroundColor to the most recently appended segment.
        // Only the padded number is styled, and create writes the result into tvInviteDays.
        val offerText = SpanUtils.with(binding.tvInviteDays)
        offerText.append(getString(R.string.invitation_we_have_given_you))
        offerText.append(" $signDay ")
        offerText.setBold()
        offerText.setForegroundColor(this.getColor(R.color.invite_days_highlight))
        offerText.append(getString(R.string.invitation_vip_days))
        offerText.create()
    }

    private fun showShareDialog() {
        val currentUser = SpaceMMKVUtils.getUserInfo()
        // Missing user or invite values are passed to the dialog as empty strings instead of null.
        val nickname = currentUser?.nickname ?: ""
        val inviteUrl: String = inviteCode?.invite_url ?: ""
        val code: String = inviteCode?.invite_code ?: ""
        InviteDialogFragment.newInstance(
            inviterName = nickname,
            inviteLink = inviteUrl,
            inviteCode = code
        ).show(supportFragmentManager, "InviteShareDialogFragment")
    }

    private fun showInviteCodeDialog() {
        val dialog = InviteCodeInputDialogFragment.newInstance()
        // The dialog stays open while the request runs. onGiftSuccess dismisses it, and
        // onGiftFailure only resets its submitting state.
        dialog.setOnConfirmListener { code ->
            submitInviteCode(dialog, code)
        }
        dialog.show(supportFragmentManager, "InviteCodeInputDialogFragment")
    }

    private fun submitInviteCode(
        dialog: InviteCodeInputDialogFragment,
        code: String
    ) {
        viewModel?.bindInviter(
            inviteCode = code,
            onSuccess = { onGiftSuccess(dialog) },
            onLoaded = { onGiftFailure(dialog) }
        )
    }

    private fun onGiftSuccess(dialog: InviteCodeInputDialogFragment) {
        // Uses dismissAllowingStateLoss, so a result that arrives after state is saved does not
        // throw.
        dialog.dismissAllowingStateLoss()
        binding.cardNewUserGift.gone()
    }

    private fun onGiftFailure(dialog: InviteCodeInputDialogFragment) {
        dialog.setSubmitting(false)
    }

    private fun updateGiftCardVisibility() {
        // The card is visible only when user info exists, is_invited is not 1, and can_be_invited
        // is not 0. A null can_be_invited falls into the else branch and counts as visible.
        var visible = false
        SpaceMMKVUtils.getUserInfo()?.let { user ->
            if (user.is_invited != 1) {
                visible = when (user.can_be_invited) {
                    0 -> false
                    else -> true
                }
            }
        }
        binding.cardNewUserGift.isVisible = visible
        if (visible) {
            highlightGiftKeyword()
        }
    }

    private fun highlightGiftKeyword() {
        // The formatted body is set first. Only the first occurrence of the keyword gets the
        // gradient span, and if the keyword is not found the plain text stays.
        val keyword = getString(R.string.invite_code_new_user_tag)
        setFormattedText(binding.tvNewUserGiftDesc, R.string.invite_new_user_gift_body)
        val source = binding.tvNewUserGiftDesc.text?.toString().orEmpty()
        val start = source.indexOf(keyword)
        if (start < 0) {
            return
        }
        binding.tvNewUserGiftDesc.text = SpannableString(source).apply {
            setSpan(
                GradientSpan(
                    startColor = ContextCompat.getColor(this@InviteActivity, R.color.gradient_start),
                    endColor = ContextCompat.getColor(this@InviteActivity, R.color.gradient_center)
                ),
                start,
                start + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun initInviteButton() {
        sizeScanView()
        binding.flInviteSubmit.outlineProvider = RoundOutlineProvider()
        binding.flInviteSubmit.clipToOutline = true
        // Waits for the scan view to be laid out with the size set in sizeScanView, because
        // startScanAnimation needs its real width and height.
        binding.vInviteScan.doOnLayout { startScanAnimation() }
    }

    private fun sizeScanView() {
        val host = binding.flInviteSubmit
        val scan = binding.vInviteScan
        val w = host.width
        val h = host.height
        if (w <= 0 || h <= 0) {
            return
        }

        val scanSize =
            resources.getDimensionPixelSize(R.dimen.zxyy_invite_scan_size)

        // Tall enough to still cover the host once rotated
        val diagonal = max(w, h) * sqrt(2.0)
        // Example: with a 300×100 host and a 40 px scan size, the diagonal is 424.26. Subtracting
        // 40 gives 384, which is not below 100, and scaling by 1.12 gives 430 px.
        var scanWidth = (diagonal - scanSize).toInt()
        if (scanWidth < h) {
            scanWidth = h
        }
        scanWidth = (scanWidth * 1.12).toInt().coerceAtLeast(1)

        scan.layoutParams = FrameLayout.LayoutParams(
            scanSize,
            scanWidth,
            Gravity.START or Gravity.CENTER_VERTICAL
        )
        // Pivoting on the center and rotating 60° tilts the tall strip into a diagonal band. The
        // pill outline on the host clips it.
        scan.pivotX = scanSize / 2f
        scan.pivotY = scanWidth / 2f
        scan.rotation = 60f
    }

    private fun startScanAnimation() {
        // A hidden button stops the loop completely instead of animating out of sight.
        if (binding.flInviteSubmit.visibility != View.VISIBLE) {
            cancelScanAnimation()
            return
        }

        val host = binding.flInviteSubmit
        val scan = binding.vInviteScan
        val w = host.width
        if (w <= 0 || scan.width <= 0 || scan.height <= 0) {
            return
        }

        scanAnimator?.cancel()
        scan.translationX = 0f
        // The larger side of the strip is added to the host width so the rotated band fully leaves
        // the button. Example: 300 + 430 gives 730 px of travel, or -730 in right-to-left layouts.
        val extent = max(scan.width, scan.height).toFloat()
        val distance =
            if (host.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                -(w + extent)
            } else {
                w + extent
            }
        scanAnimator = ObjectAnimator.ofFloat(scan, View.TRANSLATION_X, 0f, distance).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Only the animator that is still current, on a visible host, schedules the
                    // next pass. One cycle is therefore 1000 ms of sweep followed by an 1800 ms
                    // pause.
                    if (scanAnimator == animation && binding.flInviteSubmit.visibility == View.VISIBLE) {
                        binding.vInviteScan.postDelayed(scanRunnable, 1800L)
                    }
                }
            })
            start()
        }
    }

    private fun runScanAnimation() {
        // After cancelScanAnimation the field is null, so a restart that was already queued does
        // nothing.
        scanAnimator ?: return
        if (binding.flInviteSubmit.visibility != View.VISIBLE) {
            return
        }

        binding.vInviteScan.translationX = 0f
        // Restarts the same animator, which keeps its end listener, so the sweep and pause loop
        // continues without building a new animator.
        scanAnimator?.start()
    }

    private fun cancelScanAnimation() {
        // The pending restart is removed, the animator is cancelled, its listeners are detached,
        // and the strip is returned to its resting position.
        binding.vInviteScan.removeCallbacks(scanRunnable)
        scanAnimator?.cancel()
        scanAnimator?.removeAllListeners()
        scanAnimator = null
        binding.vInviteScan.translationX = 0f
    }

    override fun onDestroy() {
        // The loop is stopped before super.onDestroy so no restart is scheduled on a view that is
        // being torn down.
        cancelScanAnimation()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        updateGiftCardVisibility()
    }

    /**
     * Outline provider with a corner radius of half the view height.
     */
    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // A radius of half the height turns any width into a pill shape. Together with
            // clipToOutline, this clips the scan strip to that shape.
            val radius = view.height / 2f
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    /**
     * Span that draws its text with a diagonal two-color gradient without changing text layout.
     */
    private class GradientSpan(
        private val startColor: Int,
        private val endColor: Int
    ) : ReplacementSpan() {

        override fun getSize(
            paint: Paint,
            text: CharSequence,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            // Copies the paint's own font metrics so the replaced range keeps the normal line
            // height.
            fm?.let {
                val metrics = paint.fontMetricsInt
                it.ascent = metrics.ascent
                it.descent = metrics.descent
                it.top = metrics.top
                it.bottom = metrics.bottom
            }
            // Returns the measured text width, so the span takes exactly the room of the text it
            // replaces.
            return paint.measureText(text, start, end).toInt()
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            // Keeps the gradient width at least 1 px when the range measures zero.
            val textWidth = paint.measureText(text, start, end).coerceAtLeast(1f)
            val originalShader = paint.shader
            // The gradient runs from just below the baseline at the left edge up to the right
            // edge. Example: with textSize 40 and width 100, it goes from y+8 at x up to y-42 at
            // x+100.
            paint.shader = LinearGradient(
                x,
                y + paint.textSize * 0.20f,
                x + textWidth,
                y - textWidth * 0.42f,
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            )
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
            // The shader is restored because this Paint is shared with the rest of the text
            // layout.
            paint.shader = originalShader
        }
    }
}
