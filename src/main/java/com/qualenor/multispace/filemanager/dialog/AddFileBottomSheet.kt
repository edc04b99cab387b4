package com.qualenor.multispace.filemanager.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelredex.base.utils.setOnClick
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.draratra.trace.android.autotrack.aop.FragmentTrackHelper
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.SensorsDataInstrumented
import res.AppResources

class AddFileBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set through setOnFilesSelected; if it is still null when a button is tapped, the sheet just
     * dismisses. It is a plain field, not kept in the Bundle, so it is empty again if the system
     * recreates the fragment.
     */
    private var onFilesSelected: ((Array<String>?) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set here, before the dialog is created, for the sheet to use it.
        setStyle(STYLE_NORMAL, AppResources.Styles.bottom_sheet_style)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layouts.add_file_bottom_sheet, container, false)
    }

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

    @DraraTraInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(AppResources.Ids.btn_pick_media)
            .setOnClick { onPickMediaClicked() }

        view.findViewById<View>(AppResources.Ids.btn_pick_file)
            .setOnClick { onNoneClicked() }

        view.findViewById<View>(AppResources.Ids.btn_close)
            .setOnClick { onDismissClicked() }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        // Lets a tap outside the sheet cancel it; the safe call covers the case where no dialog
        // was created.
        dialog?.setCanceledOnTouchOutside(true)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * Returns this so it can be chained, e.g. newInstance().setOnFilesSelected { ... }.
     */
    fun setOnFilesSelected(callback: (Array<String>?) -> Unit): AddFileBottomSheet {
        onFilesSelected = callback
        return this
    }

    private fun onPickMediaClicked() {
        // The callback runs before the dismissal; dismissAllowingStateLoss lets the dismissal go
        // through even after instance state has been saved.
        onFilesSelected?.invoke(arrayOf("image/*", "video/*"))
        dismissAllowingStateLoss()
    }

    private fun onNoneClicked() {
        // Passes null rather than an array, so the callback must treat null as this button's
        // result.
        onFilesSelected?.invoke(null)
        dismissAllowingStateLoss()
    }

    private fun onDismissClicked() {
        // Plain dismiss, and onFilesSelected is never called for this button.
        dismiss()
    }

    companion object {
        const val TAG = "AddFileBottomSheet"

        fun newInstance(): AddFileBottomSheet = AddFileBottomSheet()
    }
}
