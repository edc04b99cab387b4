/*
 * Shows a link with two actions, copy to the clipboard or send through the system chooser, and
 * both close the dialog. The link may be set before or after the view exists, since setShareLink
 * stores it and onViewCreated applies the stored value. It is saved under share_link and read back
 * in onCreate, so a recreated dialog keeps it without a new setShareLink call.
 */
package com.solvizo.setting

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import app.R

/**
 * Shows the app's share link with a copy button and a send button (the system share sheet).
 */
class ShareDialogFragment : DialogFragment() {

    private var shareLink: String = ""

    fun setShareLink(link: String) {
        shareLink = link
        // view is null before onCreateView and after the view is destroyed; then only the field
        // changes, and onViewCreated shows it later.
        view?.findViewById<TextView>(R.id.tv_share_link)?.text = link
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one written in onSaveInstanceState; with no saved state the
        // current value stays.
        savedInstanceState?.getString("share_link")?.let { shareLink = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("share_link", shareLink)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_share, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tv_share_link).text = shareLink
        view.findViewById<View>(R.id.tv_share_copy).setOnClickListener {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText("share_link", shareLink))
            Toast.makeText(requireContext(), R.string.settings_share_copied, Toast.LENGTH_SHORT).show()
            dismiss()
        }
        view.findViewById<View>(R.id.tv_share_send).setOnClickListener {
            val send = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, shareLink)
            }
            // runCatching swallows a failure to start the chooser, so the dialog still closes and
            // nothing crashes.
            runCatching { startActivity(Intent.createChooser(send, getString(R.string.settings_share_send))) }
            dismiss()
        }
    }
}
