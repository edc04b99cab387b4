/*
 * Asks how to apply a space that is passed in as a JSON string. One button stores it immediately;
 * the other hands it to SpaceLockPasswordDialog so a password can be set first. newInstance puts
 * the JSON into the fragment arguments, and onViewCreated parses it into a SpaceItem whose name
 * appears in the message. The chained setters supply lockOnSelect and onSpaceSet before the dialog
 * is shown. Each button either uses these values here or forwards them to the password dialog.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.dpToPx
import com.qualenor.multispace.bean.SpaceItem
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.utils.SpaceMMKVUtils
import res.AppResources

/**
 * 空间操作对话框
 * 用于设置空间或为空间设置密码
 */
class SpaceActionDialog : DialogFragment() {

    // 回调函数，用于在空间设置完成后调用
    private var onSpaceSet: (() -> Unit)? = null


    companion object {


        const val ARG_SPACE = "arg_space"

        /**
         * 创建对话框实例的实例方法
         * @return SpaceActionDialog 实例
         */
        fun newInstance(
            space: String
        ): SpaceActionDialog {

            // Arguments are restored with the fragment, so the space JSON survives recreation.
            // Fields set through the chained setters are not restored.
            val args = Bundle()
            args.putString(ARG_SPACE, space)

            val fragment = SpaceActionDialog()
            fragment.arguments = args
            return fragment
        }


    }

    fun setOnSpaceSetListener(callBack: () -> Unit): SpaceActionDialog {
        onSpaceSet = callBack
        return this
    }

    /**
     * When false, the set button marks the space as locked before saving it. When true, the lock
     * value is kept as parsed.
     */
    private var lockOnSelect = false

    fun setLockOnSelect(lock: Boolean): SpaceActionDialog {
        lockOnSelect = lock
        return this
    }


    /**
     * 创建界面布局
     * 加载空间操作对话框的布局
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layouts.dialog_space_action, container, false)
    }

    /**
     * 配置对话框窗口属性
     * 设置背景透明和尺寸
     */
    override fun onStart() {
        super.onStart()
        this.dialog?.setCanceledOnTouchOutside(false) // 点击对话框外部不会关闭对话框
        // 设置对话框窗口属性
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT)) // 背景透明
            window.setLayout(
                dpToPx(320f).toInt(),    // 宽度320dp
                ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应
            )
        }
    }


    /**
     * 设置界面初始化
     * 设置点击监听器和其他UI初始化
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // When arguments are missing, a plain fallback string is passed to the parser. objet is
        // nullable, and the name falls back to "Space" when objet or its name is null or empty.
        val objectJsonTxt = arguments?.getString(ARG_SPACE) ?: "Space"
        val objet = JsonUtils.fromJson(objectJsonTxt, SpaceItem::class.java)

        var spaceName = objet?.name
        if (spaceName.isNullOrEmpty()) spaceName = "Space"


        // Thông báo
        val tvMessage = view.findViewById<TextView>(AppResources.Ids.tv_title)
        // Xác nhận
        val btSetSpace = view.findViewById<Button>(AppResources.Ids.btn_set_space)
        // Đặt mật khẩu
        val btSetupPwd = view.findViewById<Button>(AppResources.Ids.btn_set_password)

        // Thông báo kèm tên không gian
        tvMessage.text = String.format(getString(AppResources.StringRes.space_password_tip), spaceName)

        btSetSpace.setOnClickListener {

            if (!lockOnSelect) {
                // Khóa không gian
                objet!!.lock = true
            }

            // Saves the parsed item, including any lock change made just above.
            SpaceMMKVUtils.setSpaceApp(objet!!)

            // postValue delivers the value later on the main thread, so observers see true after
            // this click handler returns.
            MainLiveDataHolder.adShownState.postValue(true)

            // Called after the save, so a listener that reads the spaces again sees the update.
            onSpaceSet?.invoke()

            dismiss()
        }

        // Nhấp vào nút cài đặt mật khẩu, mở cửa sổ cài đặt mật khẩu
        btSetupPwd.setOnClickListener {
            // Passes on the original JSON text rather than the parsed item, so the password dialog
            // parses its own copy.
            val obj = SpaceLockPasswordDialog.newInstance(objectJsonTxt)
            // The same completion callback and lock flag are forwarded, so whichever path the user
            // takes ends with the caller's listener.
            obj.setOnSuccess(onSpaceSet)
            obj.setManualUnlock(lockOnSelect)
            obj.show(
                requireActivity().supportFragmentManager, "PasswordChangeDialog"
            )
            // The password dialog is shown through the activity's fragment manager, so it does not
            // depend on this dialog, which closes right away.
            dismiss()
        }
    }


}
