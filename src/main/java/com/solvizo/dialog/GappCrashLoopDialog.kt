/*
 * Shows a transparent, content-sized dialog that tells the user an app is crash-looping and offers
 * two choices. The optional package name travels from newInstance through the fragment arguments
 * under the key "pkg". onViewCreated passes it to EventTracker.viewCrushPopup once the view
 * exists. Each button then reports its own action string before the dialog closes, and the
 * feedback button also hands the same package name to FeedbackActivity.Launcher.start.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.solvizo.setting.FeedbackActivity
import res.R
import app.space.trace.EventTracker

class GappCrashLoopDialog : DialogFragment() {

    companion object {
        /**
         * A null pkg is stored as-is and read back as null. Keeping it in the arguments Bundle
         * lets it survive the fragment being recreated.
         */
        fun newInstance(pkg: String?) =
            GappCrashLoopDialog().apply {
                arguments = Bundle().apply {
                    putString("pkg", pkg)// 可选参数
                }
            }
        const val ARG_PKG = "pkg"
        const val TAG = "GappCrashLoopDialog"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_gapp_crash_loop, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The window exists only from onStart on. The transparent background lets the layout's
            // own shape show, and WRAP_CONTENT in both directions sizes the window to the inflated
            // layout.
            setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        EventTracker.viewCrushPopup(arguments?.getString("pkg"))
        // 标题
        view.findViewById<TextView>(R.id.tv_title).setText(R.string.crash_loop_title)

        // 描述
        view.findViewById<TextView>(R.id.tv_content).setText(R.string.crash_loop_message)

        // 稍后
        val cancelBtn = view.findViewById<TextView>(R.id.tv_cancel)
        cancelBtn.setText(R.string.crash_loop_later)
        cancelBtn.setOnClickListener {
            EventTracker.clickCrushPopup("later")
            // dismissAllowingStateLoss still closes the dialog after the host has saved its state,
            // where dismiss would throw.
            dismissAllowingStateLoss()
        }

        // 立即反馈
        val feedbackBtn = view.findViewById<TextView>(R.id.tv_confirm)
        feedbackBtn.setText(R.string.crash_loop_feedback)
        feedbackBtn.setOnClickListener {
            EventTracker.clickCrushPopup("feedback")
            // 跳转到反馈页，并带上 Gapp 包名作为上下文
            FeedbackActivity.Launcher.start(requireContext(), true, arguments?.getString("pkg"))
            dismissAllowingStateLoss()
        }
    }
}
