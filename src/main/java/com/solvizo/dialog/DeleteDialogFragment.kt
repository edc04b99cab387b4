/*
 * Shows a confirmation dialog for deleting either an app entry or a space item. Callers create it
 * with newInstance, then chain setData and setCallBack before showing it. onViewCreated fills the
 * title and content text from whichever of appInfo or spaceItem was set. Confirm runs the callback
 * first. For a space, it then rewrites the stored space list itself, moving the selection to the
 * space with id 1 if the deleted space was the selected one, and triggers a reload. For an app
 * entry, any deletion is left to the callback. Cancel only dismisses.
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
import androidx.fragment.app.viewModels
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.main.viewmodel.MainViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils
import res.AppResources
import ext.orZero

class DeleteDialogFragment : DialogFragment() {
    var appInfo: IAppInfoBean? = null
    var spaceItem: SpaceItem? = null
    private var installRecord: AppInstallRecord? = null
    /**
     * Stores the argument by runtime type and ignores anything else, returning this for chaining.
     * If both kinds are set, the text comes from appInfo while confirm still deletes the space.
     */
    fun setData(data: Any): DeleteDialogFragment {
        if (data is IAppInfoBean) {
            appInfo = data
        } else if (data is SpaceItem) {
            spaceItem = data
        }

        return this
    }

    /**
     * Runs on confirm before the space list is changed and before dismiss. When null, confirm does
     * only the built-in space handling.
     */
    var callback: (() -> Unit)? = null
    fun setCallBack(callBack: () -> Unit): DeleteDialogFragment {
        callback = callBack
        return this
    }

    private val viewModel: AppOptionViewModel by viewModels()

    companion object {

        fun newInstance(): DeleteDialogFragment {
            return DeleteDialogFragment()
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(AppResources.Layouts.dialog_delete, container, false)
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(AppResources.Ids.tv_delete_title)
        val tvSubTitle = view.findViewById<TextView>(AppResources.Ids.tv_delete_content)
        val btnCancel = view.findViewById<View>(AppResources.Ids.btn_cancel)
        val btnConfirm = view.findViewById<View>(AppResources.Ids.btn_confirm)
        // appInfo takes precedence over spaceItem. If neither was set, the views keep the text
        // from the layout. Null fields in appInfo fall back to defaults for the record lookup.
        if (appInfo != null) {
            installRecord = GuestAppMMKVUtils.getInstallAppRecord(
                appInfo?.appPackageName ?: "",
                appInfo?.appUserId ?: 0,
                appInfo?.installForm() ?: 0
            )
            tvTitle.text = String.format(
                getString(AppResources.StringRes.delete_title_format),
                appInfo?.appEditName
            )
            tvSubTitle.text = String.format(
                getString(AppResources.StringRes.delete_content_format),
                appInfo?.appEditName
            )

        } else if (spaceItem != null) {
            // A space only gets a title. The content view keeps whatever the layout defines.
            tvTitle.text = String.format(
                getString(AppResources.StringRes.delete_title_format),
                spaceItem?.name
            )
        }
        btnCancel.setOnClickListener { dismiss() }
        btnConfirm.setOnClickListener {
            callback?.invoke()
            if (spaceItem != null) {
                val currentSelectSpace =
                    SpaceMMKVUtils.getCurrentSelectSpace()  // when the deleted space is the current one, select the space with id 1
                val itemList = SpaceMMKVUtils.getAllSpace()
                // For example, if the selected space and spaceItem both have id 3, the stored
                // space with id 1 gets isSelected set before id 3 is removed. If no space with id
                // 1 exists, nothing is newly selected.
                if (currentSelectSpace?.id == spaceItem?.id) {
                    val liteSpace = itemList.find { it.id == 1 }
                    liteSpace?.isSelected = true
                }

                // Removal matches by id in the freshly loaded list, so spaceItem need not be the
                // same instance as the stored one. saveSpace then persists both the removal and
                // the selection change.
                val remove = itemList.find { it.id == spaceItem?.id.orZero() }
                remove?.let { itemList.remove(it) }
                SpaceMMKVUtils.saveSpace(itemList)
                // postValue hands the value to observers on the main thread later, after the list
                // has already been saved.
                MainLiveDataHolder.adShownState.postValue(true)
                MainViewModel().loadAllAppData()
            }
            // Dismisses after confirm for both kinds of data.
            dismiss()
        }
    }


}
