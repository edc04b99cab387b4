/*
 * Shows a document page whose main button opens the privacy settings screen, alongside a Local/App
 * tab strip and pull-to-refresh. The binding lives from onCreateView to onDestroyView, and
 * updateTabs reads it through a null check. Taps on the App tab go to the parent fragment manager
 * as a fragment result, while the Local tab only restyles the strip.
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
import com.solvizo.setting.PrivacySettingsActivity
import app.binding.RefreshListBinding
import app.space.trace.EventTracker

/**
 * 文档空间“隐私未开启”页面，提供跳转到隐私设置的入口。
 */
class DocPrivateOffFragment : Fragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so no destroyed view tree is kept alive.
     */
    private var binding: RefreshListBinding? = null

    companion object {
        fun newInstance(): DocPrivateOffFragment {
            return DocPrivateOffFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val pageBinding = RefreshListBinding.inflate(inflater, container, false)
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
        // Local is always the active tab when the view appears.
        updateTabs(showLocal = true)

        pageBinding.llTabLocal.setOnClick { selectLocalTab() }
        pageBinding.llTabApp.setOnClick { showAppTab() }
        pageBinding.btnEnable.setOnClick { openPrivacySettings(pageBinding) }
        setupSwipeRefresh(pageBinding.srlRefresh)
    }

    override fun onResume() {
        super.onResume()
        // Logs the local-document view event on every resume, including each return from the
        // settings screen.
        EventTracker.viewLocalDoc()
    }

    private fun selectLocalTab() {
        updateTabs(showLocal = true)
    }

    private fun showAppTab() {
        // Only tells the parent, under doc_page_tab with show_app = true, that App was chosen. The
        // strip here stays styled for Local.
        parentFragmentManager.setFragmentResult(
            "doc_page_tab",
            androidx.core.os.bundleOf("show_app" to true)
        )
    }

    private fun openPrivacySettings(pageBinding: RefreshListBinding) {
        PrivacySettingsActivity.start(pageBinding.root.context)
    }

    /**
     * actionText and subtitleText serve as the Local and App labels. For showLocal = true, Local
     * gets the primary color, the medium font and a visible indicator, and App gets the secondary
     * color, the default font and an INVISIBLE indicator that keeps its space. False swaps them.
     */
    private fun updateTabs(showLocal: Boolean) {
        val pageBinding = binding ?: return
        val context = pageBinding.root.context
        val activeColor = ContextCompat.getColor(context, R.color.color_primary)
        val inactiveColor = ContextCompat.getColor(context, R.color.text_secondary)
        val mediumTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL)
        pageBinding.actionText.setTextColor(if (showLocal) activeColor else inactiveColor)
        pageBinding.actionText.typeface = if (showLocal) mediumTypeface else Typeface.DEFAULT
        pageBinding.vTabLocalIndicator.isInvisible = !showLocal

        pageBinding.subtitleText.setTextColor(if (showLocal) inactiveColor else activeColor)
        pageBinding.subtitleText.typeface = if (showLocal) Typeface.DEFAULT else mediumTypeface
        pageBinding.vTabAppIndicator.isInvisible = showLocal
    }
}
