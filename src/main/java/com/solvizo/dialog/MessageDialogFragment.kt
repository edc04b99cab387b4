/*
 * Shows a simple dialog with a title, body text, a close button and a confirm button. Its content
 * comes from chainable setters on plain properties, which must be called before the view is
 * created. The confirm button runs the optional callback and then dismisses; the close button only
 * dismisses. These values are fields, not arguments, so if the framework recreates the fragment it
 * shows empty text and has no callback.
 */
package com.solvizo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import res.AppResources

class MessageDialogFragment : DialogFragment() {

    var title:String=""

    var body: String=""

    var message: String=""

    /**
     * Each with* setter returns this, so calls chain, e.g.
     * newInstance().withTitle(t).withBody(b).withCallback { }.
     */
    fun withTitle(title: String): MessageDialogFragment{
        this.title=title
        return this
    }
    fun withBody(body: String): MessageDialogFragment{
        this.body=body
        return this
    }
    fun withMessage(msg: String): MessageDialogFragment{
        this.message=msg
        return this
    }
    companion object {
        fun newInstance(): MessageDialogFragment = MessageDialogFragment()
    }

    var callback: (() -> Unit)? = null

    fun withCallback(callBack: () -> Unit): MessageDialogFragment{
        this.callback = callBack
        return this
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layouts.dialog_message, container, false)
    }

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleView = view.findViewById<TextView>(AppResources.Ids.message_title)
        val bodyView = view.findViewById<TextView>(AppResources.Ids.message_body)
        val closeBtn: View = view.findViewById<TextView>(AppResources.Ids.message_close)
        val confirmBtn = view.findViewById<TextView>(AppResources.Ids.message_confirm)


        titleView.text = title
        bodyView.text = body
        // An empty message leaves the confirm button with the text from the layout.
        if(message.length > 0){
            confirmBtn.text = message
        }

        closeBtn.setOnClickListener {
            dismiss()
            DraraTraAutoTrackHelper.trackViewOnClick(it)
        }
        // The callback runs before dismiss, so it runs while the dialog is still showing.
        confirmBtn.setOnClickListener {
            callback?.invoke()
            dismiss()
            DraraTraAutoTrackHelper.trackViewOnClick(it)
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // The transparent window background lets the layout's own shape and corners show.
            setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        }
    }

    /**
     * This override and the next three call the superclass, then report the lifecycle event to
     * FragmentTrackHelper.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
