/*
 * Shows a three-button bottom sheet. The positive and negative buttons each run their optional
 * callback and then dismiss. The cancel button only dismisses. Callbacks are set through the
 * chained with… methods before showing.
 */
package com.solvizo.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class OptionBottomSheet:BottomSheetDialogFragment() {
    var positiveCallback: (() -> Unit)? = null
    var negativeCallback: (() -> Unit)? = null

    companion object{
        fun create() = OptionBottomSheet()
    }
    /**
     * Supplies the theme by overriding getTheme instead of calling setStyle.
     */
    override fun getTheme(): Int {
        return res.AppResources.Styles.DialogTheme
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(res.AppResources.Layouts.optionBottomSheet, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val negativeButton = view.findViewById<Button>(res.AppResources.Ids.negativeButton)
        // The negative label is set in code from a string resource.
        negativeButton.text = getString(res.AppResources.StringRes.negative)
        view.findViewById<Button>(res.AppResources.Ids.positiveButton).setOnClickListener {
            // The callback runs before dismiss, while the fragment is still attached.
            positiveCallback?.invoke()
            dismiss()
        }
        negativeButton.setOnClickListener {
            negativeCallback?.invoke()
            dismiss()
        }
        view.findViewById<Button>(res.AppResources.Ids.cancelButton).setOnClickListener {
            dismiss()
        }
    }
    /**
     * Returns this for chaining, for example create().withPositiveCallback {
     * }.withNegativeCallback { }.
     */
    fun withPositiveCallback(callBack: () -> Unit):OptionBottomSheet{
        this.positiveCallback = callBack;
        return this
    }

    fun withNegativeCallback(callBack: () -> Unit):OptionBottomSheet{
        this.negativeCallback = callBack;
        return this
    }
}
