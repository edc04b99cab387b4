/*
 * Shows the local-documents page with a Local/App tab strip, an import button and pull-to-refresh.
 * The binding exists only between onCreateView and onDestroyView, and updateTabs reads it through
 * a null check. Taps on the App tab and on import are passed as fragment results to the parent
 * fragment manager, and only the Local tab restyles the strip here.
 */
package com.qualenor.multispace.filemanager

import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.fragment.app.Fragment
import base.R
import com.pelredex.base.utils.setOnClick
import app.binding.RefreshPageBinding
import app.space.trace.EventTracker

class DocPrivateEmptyFragment : Fragment() {
    /**
     * Cleared in onDestroyView so the fragment keeps no reference to a destroyed view tree.
     */
    private var binding: RefreshPageBinding? = null

    companion object {
        /**
         * Parent-side listeners must register under this key to receive import taps, and the
         * bundle they get is empty.
         */
        const val LOCAL_IMPORT_KEY = "doc_local_import"

        fun newInstance(): DocPrivateEmptyFragment {
            return DocPrivateEmptyFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val pageBinding = RefreshPageBinding.inflate(inflater, container, false)
        binding = pageBinding
        return pageBinding.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val pageBinding = binding ?: return
        // The page always opens with Local as the active tab.
        updateTabs(showLocal = true)

        pageBinding.llTabLocal.setOnClick { selectLocalTab() }
        pageBinding.llTabApp.setOnClick { showAppTab() }
        pageBinding.btnImport.setOnClick { onImportClicked() }
        setupSwipeRefresh(pageBinding.srlRefresh)
    }

    override fun onResume() {
        super.onResume()
        EventTracker.viewLocalDoc()
    }

    private fun selectLocalTab() {
        updateTabs(showLocal = true)
    }

    private fun showAppTab() {
        // Does not restyle the strip here, so what showing the App tab means is left to the
        // parent.
        parentFragmentManager.setFragmentResult(
            "doc_page_tab",
            androidx.core.os.bundleOf("show_app" to true)
        )
    }

    private fun onImportClicked() {
        EventTracker.clickLocalDoc("add")
        parentFragmentManager.setFragmentResult(LOCAL_IMPORT_KEY, Bundle())
    }

    /**
     * With showLocal = true, Local gets the primary color, the medium font and a visible
     * indicator, while App gets the secondary color, the default font and an INVISIBLE indicator
     * that still keeps its space. False swaps them. Does nothing when no view exists.
     */
    fun updateTabs(showLocal: Boolean) {
        val pageBinding = binding ?: return
        val context = pageBinding.root.context
        val activeColor = ContextCompat.getColor(context, R.color.color_primary)
        val inactiveColor = ContextCompat.getColor(context, R.color.text_secondary)
        val mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        pageBinding.tvTabLocal.setTextColor(if (showLocal) activeColor else inactiveColor)
        pageBinding.tvTabLocal.typeface = if (showLocal) mediumTypeface else Typeface.DEFAULT
        pageBinding.vTabLocalIndicator.isInvisible = !showLocal

        pageBinding.tvTabApp.setTextColor(if (showLocal) inactiveColor else activeColor)
        pageBinding.tvTabApp.typeface = if (showLocal) Typeface.DEFAULT else mediumTypeface
        pageBinding.vTabAppIndicator.isInvisible = showLocal
    }
}
