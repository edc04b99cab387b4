/*
 * Runs a three-step password change inside one dialog. Step 1 checks the typed code against
 * SpaceMMKVUtils.appPwd, step 2 stores the new code in newPassword, and step 3 accepts only a
 * second entry equal to it. Each entry finished in the PasswordInputView goes to
 * onPasswordComplete, which chooses a branch by step. The back arrow lowers step by one and
 * restores the texts for that step. step, newPassword and the lateinit views are set up in
 * onViewCreated, so no step method may run before it. Only the confirmed string leaves the dialog,
 * through onPasswordConfirmed, and saving it is left to the caller.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.dpToPx
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.PasswordInputView
import res.AppResources
import utils.ViewAnimUtils

/**
 * 设置app密码的对话框
 * 用于引导用户设置新的app密码，包括输入当前密码、设置新密码和确认新密码
 */
class SetAppPasswordDialog : DialogFragment() {
    
    /**
     * 确认密码回调函数
     * 当用户成功设置新密码后调用此回调
     */
    var onPasswordConfirmed: ((String) -> Unit)? = null

    // 当前步骤，默认为第1步(输入当前密码)
    var step = 1

    // 存储新密码的变量
    var newPassword = ""

    // 步骤文本显示
    lateinit var tvStep: TextView

    // 密码输入视图
    lateinit var piv: PasswordInputView

    // 返回按钮
    lateinit var back: ImageView

    // 描述文本，显示当前步骤的说明
    lateinit var tvDec: TextView

    companion object {
        
        /**
         * 创建对话框实例的静态方法
         * @return SetAppPasswordDialog 实例
         */
        fun newInstance() = SetAppPasswordDialog()
    }

    /**
     * 创建对话框视图
     * @param inflater 布局填充器
     * @param container 父容器视图
     * @param savedInstanceState 保存的实例状态
     * @return 创建的视图
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layouts.dialog_set_app_password, container, false)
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
            // The width is fixed at 320dp converted to pixels. WRAP_CONTENT lets the height follow
            // the content of the current step.
            window.setLayout(
                320f.dpToPx().toInt(),    // 宽度320dp
                ViewGroup.LayoutParams.WRAP_CONTENT // 高度自适应
            )
        }
    }

    // 设置密码回调函数（链式调用）
    @Suppress("MemberVisibilityCanBePrivate")
    fun setOnPasswordConfirmedListener(callBack: (String) -> Unit): SetAppPasswordDialog {
        // Returns this so the caller can chain it after newInstance.
        this.onPasswordConfirmed = callBack
        return this
    }

    /**
     * 视图创建完成后的初始化操作
     * 设置UI组件和事件监听器
     * @param view 创建的视图
     * @param savedInstanceState 保存的实例状态
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 设置对话框标题
        val title = view.findViewById<TextView>(AppResources.Ids.tv_title)
        tvDec = view.findViewById<TextView>(AppResources.Ids.tv_desc)
        val titleFormat = getString(AppResources.StringRes.set_password_title)
        // The title string is a format template, and its placeholder is filled with the subject
        // string.
        title.text = String.format(titleFormat,getString(AppResources.StringRes.set_password_subject))

        // 关闭按钮
        val closeButton = view.findViewById<View>(AppResources.Ids.iv_close)
        closeButton.setOnClickListener {
            dismiss() // 关闭对话框
        }

        // 步骤文本
        tvStep = view.findViewById<TextView>(AppResources.Ids.tv_step)

        // 密码输入视图
        piv = view.findViewById<PasswordInputView>(AppResources.Ids.piv_password)
        // 清除已输入的密码
        piv.post {
            // Posted to the view's queue, so the clear runs after this setup pass has finished.
            clearPasswordInput()
        }

        // 返回按钮
        back = view.findViewById<ImageView>(AppResources.Ids.iv_back)
        // On step 1 a tap matches neither check below and does nothing.
        back.setOnClickListener {
            // 如果是第2步，返回第1步
            if (step == 2) {
                // Going back to step 1 hides the arrow, because there is no earlier step.
                step = 1
                tvStep.text = "Step 1"
                tvDec.text = getString(AppResources.StringRes.enter_current_password)

                // 隐藏返回按钮
                ViewAnimUtils.hide(back)
            }

            // 如果是第3步，返回第2步
            if (step == 3) {
                // This block must come after the step-2 block. In the opposite order, one tap on
                // step 3 would set step to 2 and then fall into the step-2 block, landing on step
                // 1.
                step = 2
                tvStep.text = "Step 2"
                // The first entry of the new code is thrown away, so it has to be typed again
                // before step 3 can compare.
                newPassword = ""
                tvDec.text = getString(AppResources.StringRes.enter_new_password)
                piv.reset()
            }
        }

        // 设置密码输入完成回调
        piv.setOnPasswordComplete {
            val pwd = it

            // Each finished entry is sent to onPasswordComplete, which reads step at that moment.
            onPasswordComplete(pwd)
        }
    }

    /**
     * 初始化对话框调用
     * 清除密码输入框内容
     */
    private fun clearPasswordInput() {
        piv.clear()
    }

    /**
     * 密码输入完成处理函数
     * 根据当前步骤处理密码验证和设置逻辑
     * @param pwd 用户输入的密码
     */
    private fun onPasswordComplete(pwd: String) {
        // Nothing in this class sets step outside 1 to 3, so the else branch handles step 3.
        when (step) {
            // 步骤1：验证当前app密码
            1 -> {
                verifyCurrentPassword(pwd)
            }

            // 步骤2：输入新密码
            2 -> {
                saveNewPassword(pwd)
            }

            // 步骤3：确认新密码
            else -> {
                // 验证两次输入的密码是否一致
                if (pwd == newPassword) {
                    // 调用回调函数保存新密码


                    onPasswordConfirmed?.invoke(pwd)
                    // On a match the code goes to the callback and the dialog closes. If no
                    // callback is set, the new code is dropped.
                    dismiss() // 关闭对话框

                }else{

                    // On a mismatch, step stays at 3 and newPassword is kept. The user can retry
                    // the confirmation or tap back to choose a different code.
                    piv.setError(getString(AppResources.StringRes.password_error))


                }
            }
        }
    }

    /**
     * 验证输入的密码是否与当前app密码匹配
     * 匹配则进入第2步，否则显示错误
     * @param pwd 用户输入的密码
     */
    fun verifyCurrentPassword(pwd: String) {
        // For example, if the stored password is "1234" and the user types "1234", the dialog
        // moves to step 2. Any other entry stays on step 1 and shows an error.
        if (pwd == SpaceMMKVUtils.appPwd) {
            tvStep.text = "Step 2"
            step = 2

            // 利用当前密码继续设置新密码的步骤

            tvDec.text =
                getString(AppResources.StringRes.enter_new_password)

            // Clears the step-1 entry so that typing the new code starts from an empty field.
            piv.reset()

            ViewAnimUtils.show(back)
        }else{


            piv.setError(getString(AppResources.StringRes.password_error))
        }
    }

    /**
     * 保存输入的新密码并进入第3步
     * @param pwd 用户输入的新密码
     */
    fun saveNewPassword(pwd: String) {

        // Any finished entry is accepted here as the new code, with no further checks.
        newPassword = pwd

        piv.reset()

        // step is set after newPassword is stored, so the next finished entry reaches the
        // confirmation branch.
        step = 3
        tvStep.text = "Step 3"
        tvDec.text = getString(AppResources.StringRes.confirm_new_password)

        // The back arrow stays shown on step 3, so the user can return to step 2.
        ViewAnimUtils.show(back)
    }
}
