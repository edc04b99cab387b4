/*
 * Asks the user to confirm switching to private storage. Confirm posts an empty fragment result
 * under RESULT_KEY to the parent fragment manager and then dismisses; cancel, or a touch outside,
 * only dismisses. On Android 12 and later the window also blurs the content behind it.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import com.pelredex.base.language.GlobalViewModel

import res.AppResources

class PrivateStorageSwitchDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(AppResources.Layouts.dialog_private_storage_switch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Clips the content to the outline of the root view's background.
        view.clipToOutline = true

        view.findViewById<View>(AppResources.Ids.btn_switch_cancel).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(AppResources.Ids.btn_switch_confirm).setOnClickListener {
            // The bundle is empty because the result's arrival is itself the confirmation.
            parentFragmentManager.setFragmentResult(RESULT_KEY, Bundle())
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(
                resources.getDimensionPixelSize(AppResources.Dimens.private_storage_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Uses 20 dp in dark mode and 10 dp otherwise. At a density of 3 these become 60
                // px and 30 px.
                val blurRadiusDp = if (GlobalViewModel.isDarkMode(requireContext())) 20f else 10f
                val blurRadiusPx = (blurRadiusDp * resources.displayMetrics.density).toInt()
                // Any failure is swallowed, so the dialog still shows without blur.
                runCatching {
                    addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                    setBackgroundBlurRadius(blurRadiusPx)
                }
            }
        }
    }

    companion object {
        const val TAG = "PrivateStorageSwitchDialog"
        const val RESULT_KEY = "private_storage_switch"

        fun newInstance(): PrivateStorageSwitchDialog {
            return PrivateStorageSwitchDialog()
        }
    }
}
