package com.qualenor.multispace.invite.viewmodel

import api.ApiService
import state.ViewState
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.logDebug
import com.qualenor.multispace.invite.bean.InviteVipLedgerItem
import com.qualenor.multispace.invite.bean.InviteVipLedgerResp
import network.AppUrls

/**
 * Invite records: loads the invite VIP ledger page by page (20 items per page).
 */
class InviteRecordViewModel : BaseViewModel() {

    /** Emitted after a ledger page has loaded successfully. */
    class LoadSuccessState(
        val refresh: Boolean,
        val items: List<InviteVipLedgerItem>,
        /** True when the page was full (20 items); more pages may exist. */
        val hasMore: Boolean,
    ) : ViewState()

    class LoadFailedState(
        val refresh: Boolean,
    ) : ViewState()

    /** Last successfully loaded page; 0 before the first load. */
    private var currentPage = 0
    private var loading = false

    fun loadFirstPage() = loadLedgerPage(FIRST_PAGE, refresh = true)

    fun loadNextPage() = loadLedgerPage(currentPage + 1, refresh = false)

    private fun loadLedgerPage(page: Int, refresh: Boolean) {
        // Calls made while a request is in flight are dropped, including a refresh that arrives
        // during a next-page load.
        if (loading) return
        loading = true
        val proxy = request<InviteVipLedgerResp>()
        proxy.success { resp ->
            val list = resp?.list ?: emptyList()
            // A full page of 20 gives hasMore = true and 19 gives false. An exactly full last page
            // costs one more request that returns an empty list.
            val hasMore = list.size >= PAGE_SIZE
            // The page advances only on success, so a failed loadNextPage asks for the same page
            // again.
            currentPage = page
            loading = false
            viewState.value = LoadSuccessState(
                refresh = refresh,
                items = list,
                hasMore = hasMore,
            )
        }
        proxy.fail { code, message ->
            logDebug(TAG, "loadInviteVipLedger fail: page=$page code=$code message=$message")
            // Clears the guard so a retry can start after a failure.
            loading = false
            viewState.value = LoadFailedState(refresh = refresh)
        }
        proxy.post {
            AppUrls.create(ApiService::class.java).getInviteVipLedger(page = page, size = PAGE_SIZE)
        }
    }

    private companion object {
        private const val TAG = "InviteRecordVM"
        private const val FIRST_PAGE = 1
        private const val PAGE_SIZE = 20
    }
}
