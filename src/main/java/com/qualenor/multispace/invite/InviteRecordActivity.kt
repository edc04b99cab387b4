/*
 * Shows the invite reward ledger in a list that pages itself. The first page loads with the
 * screen, and scrolling to the bottom asks the view model for the next page while the last result
 * said more exist. Each success state either replaces the rows (refresh) or appends them, and the
 * empty hint follows the final row count. A failure only touches the hint: on a refresh, and only
 * when no rows are shown.
 */
package com.qualenor.multispace.invite

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ActivityInviteRecordBinding
import app.invite.InviteRewardAdapter
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.qualenor.multispace.invite.viewmodel.InviteRecordViewModel
import state.ViewState

/**
 * The whole invite ledger, one page at a time; the next page loads when the list reaches its end.
 */
class InviteRecordActivity : BaseMVVMActivity<ActivityInviteRecordBinding, InviteRecordViewModel>() {

    private val recordAdapter = InviteRewardAdapter()
    /**
     * This is copied from each success state. It stays false until the first page arrives, so no
     * scroll asks for more before then.
     */
    private var hasMore = false

    companion object Starter {
        fun launch(context: Context) {
            context.startActivity(Intent(context, InviteRecordActivity::class.java))
        }
    }

    override fun createBinding(): ActivityInviteRecordBinding =
        ActivityInviteRecordBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass(): Class<InviteRecordViewModel> = InviteRecordViewModel::class.java

    override fun initViews() {
        binding.ivBack.setOnClickListener { finish() }
        binding.rvRecords.layoutManager = LinearLayoutManager(this)
        binding.rvRecords.adapter = recordAdapter
        binding.rvRecords.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The view model drops the call while a page is still loading.
                if (hasMore && !recyclerView.canScrollVertically(1)) {
                    viewModel?.loadNextPage()
                }
            }
        })
    }

    override fun loadData() {
        viewModel?.loadFirstPage()
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is InviteRecordViewModel.LoadSuccessState -> {
                hasMore = state.hasMore
                if (state.refresh) {
                    recordAdapter.setList(state.items)
                } else {
                    val start = recordAdapter.itemCount
                    // Items go straight into the adapter's backing data, so the insert notice
                    // below is what makes the list draw them.
                    recordAdapter.getData().addAll(state.items)
                    // The row before the new ones is redrawn too, so its divider shows again.
                    recordAdapter.notifyItemRangeInserted(start, state.items.size)
                    if (start > 0) recordAdapter.notifyItemChanged(start - 1)
                }
                binding.tvEmpty.visibility =
                    if (recordAdapter.itemCount == 0) View.VISIBLE else View.GONE
            }

            is InviteRecordViewModel.LoadFailedState -> {
                // A failed next page, or a failed refresh over rows already shown, leaves the list
                // and the hint as they were.
                if (state.refresh && recordAdapter.itemCount == 0) {
                    binding.tvEmpty.visibility = View.VISIBLE
                }
            }

            else -> Unit
        }
    }
}
