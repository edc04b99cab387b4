/*
 * Adds pull-to-refresh that asks MainActivity to refresh the file space.
 */
package com.qualenor.multispace.filemanager

import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import base.R
import com.qualenor.multispace.main.MainActivity

internal fun Fragment.setupSwipeRefresh(
    refreshLayout: SwipeRefreshLayout,
    canScrollUp: () -> Boolean = { false }
) {
    refreshLayout.setColorSchemeResources(R.color.color_primary)
    // The default lambda never reports scrollable content, so every pull can start a refresh.
    refreshLayout.setOnChildScrollUpCallback { _, _ ->
        canScrollUp.invoke()
    }
    refreshLayout.setOnRefreshListener {
        refreshFileSpace(refreshLayout)
    }
}

private fun Fragment.refreshFileSpace(refreshLayout: SwipeRefreshLayout) {
    val main = activity as? MainActivity
    // Without a MainActivity nothing ends the refresh, so the spinner stops here.
    if (main == null) {
        refreshLayout.isRefreshing = false
        return
    }
    main.refreshFileSpace {
        // Skips the reset if the fragment was detached meanwhile.
        if (isAdded) {
            refreshLayout.isRefreshing = false
        }
    }
}
