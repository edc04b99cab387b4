/*
 * Shows a full-screen invite dialog with a transparent background. It receives the inviter name,
 * link and code through its arguments. onViewCreated reads them and binds the title, a QR code and
 * the code text through bindInviteContent. It then wires taps for closing, copying the invite URL
 * or the code, saving an image of the share area, and sharing the URL as text. The QR content, the
 * copied URL and the shared text are built the same way: a fixed landing address plus the
 * URL-encoded name, the code and the payment channel as query parameters. Text gradients are drawn
 * after layout by posting to each TextView.
 */
package com.solvizo.dialog

import appcontext.AppContextHolder
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.setOnClickDebounce
import com.blankj.utilcode.util.ToastUtils
import com.qualenor.multispace.R
import com.qualenor.multispace.utils.AppConstants
import com.qualenor.multispace.utils.QrCodeHelper
import com.qualenor.multispace.utils.ScreenUtils
import com.qualenor.multispace.utils.ShareBitmapUtils

/**
 * 邀请好友弹窗
 * - 透明背景，铺满屏幕
 * - 点击外部区域关闭
 */
class InviteDialogFragment : DialogFragment() {

    companion object {
        const val ARG_INVITER_NAME = "arg_inviter_name"
        const val ARG_INVITE_LINK = "arg_invite_link"
        const val ARG_INVITE_CODE = "arg_invite_code"
        const val CODE_LENGTH = 6

        /**
         * The three values are stored as plain strings in the arguments, so they survive fragment
         * recreation.
         */
        fun newInstance(
            inviterName: String,
            inviteLink: String,
            inviteCode: String
        ): InviteDialogFragment {
            return InviteDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_INVITER_NAME, inviterName)
                    putString(ARG_INVITE_LINK, inviteLink)
                    putString(ARG_INVITE_CODE, inviteCode)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the platform's no-action-bar dialog theme. onStart then makes the window
        // transparent and full-screen.
        setStyle(
            STYLE_NORMAL,
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.multispace_dialog_invite, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog and its window exist by then. The transparent
        // background lets the layout draw its own card, and MATCH_PARENT in both directions
        // stretches the window over the screen.
        val win = dialog?.window
        win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        win?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialog?.setCanceledOnTouchOutside(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // orEmpty turns missing arguments into empty strings, so nothing downstream sees null. An
        // empty code still yields a URL with an empty code parameter, while copying a blank code
        // is skipped.
        val inviterName = arguments?.getString(ARG_INVITER_NAME).orEmpty()
        val inviteLink = arguments?.getString(ARG_INVITE_LINK).orEmpty()
        val inviteCode = arguments?.getString(ARG_INVITE_CODE).orEmpty()

        bindInviteContent(view, inviterName, inviteLink, inviteCode)

        // 关闭按钮
        view.findViewById<View>(R.id.id_invite_dialog_close).setOnClickDebounce {
            dismiss()
        }

        // 邀请链接区域：点击复制
        view.findViewById<View>(R.id.id_invite_link_area).setOnClickDebounce {
            AppContextHolder.instance
            val inviteDomain = "https://landingpage.example/invite"
            val channel = AppConstants.PAYMENT_CHANNEL
            // Only the name is URL-encoded; the code and channel go in as they are. For example, a
            // name of "a b" becomes name=a%20b.
            val content = "$inviteDomain?name=${Uri.encode(inviterName)}&code=$inviteCode&app_type=$channel"
            copyToClipboard(content, R.string.invite_link_copied_toast)
        }

        // 邀请码区域：点击复制
        view.findViewById<View>(R.id.id_invite_code_area).setOnClickDebounce {
            copyToClipboard(inviteCode, R.string.invite_code_copied_toast)
        }

        // 保存图片
        view.findViewById<View>(R.id.id_invite_dialog_save).setOnClickDebounce {
            saveScreenshot()
        }

        // 分享（分享邀请链接）
        view.findViewById<View>(R.id.id_invite_dialog_share).setOnClickDebounce {
            AppContextHolder.instance
            val inviteDomain = "https://landingpage.example/invite"
            val channel = AppConstants.PAYMENT_CHANNEL
            val content = "$inviteDomain?name=${Uri.encode(inviterName)}&code=$inviteCode&app_type=$channel"
            // Shares, as plain text, the same URL that the copy action and the QR code use.
            ScreenUtils.shareText(requireContext(), content)
        }
    }

    fun bindInviteContent(
        root: View,
        inviterName: String,
        inviteLink: String,
        inviteCode: String
    ) {
        // The inviter name fills the placeholder of invite_prompt_top.
        root.findViewById<TextView>(R.id.id_invite_title_top).text = getString(
            R.string.invite_prompt_top,
            inviterName
        )
        // 生成二维码并展示
        val qrImageView = root.findViewById<android.widget.ImageView>(R.id.id_invite_qr_code)
        AppContextHolder.instance
        val inviteDomain = "https://landingpage.example/invite"
        val channel = AppConstants.PAYMENT_CHANNEL
        val content = "$inviteDomain?name=${Uri.encode(inviterName)}&code=$inviteCode&app_type=$channel"
        // When QrCodeHelper.createQrCode returns null, the image view keeps its layout drawable.
        val qrBitmap = QrCodeHelper.createQrCode(content)
        if (qrBitmap != null) {
            qrImageView.setImageBitmap(qrBitmap)
        }
        // 查找 TextView 并应用渐变
        val titleTv = root.findViewById<TextView>(R.id.id_invite_share_title)
        val bottomInviteCodeTv = root.findViewById<TextView>(R.id.id_invite_code_text)

        // 设置真实邀请码到底部区域
        bottomInviteCodeTv.text = inviteCode

        // 应用渐变色
        applyTextGradient(titleTv)
        // Both views get the same start and end colors.
        applyTextGradient(bottomInviteCodeTv)
    }

    /**
     * Sets the end color synchronously so the text is readable before any shader exists. It then
     * posts drawGradient, so the view has been laid out and its width and height are real when the
     * gradient is sized.
     */
    fun applyTextGradient(textView: TextView) {
        val c = textView.context
        val startColor = ContextCompat.getColor(c, R.color.core_color_gradient_invite_start)
        val endColor = ContextCompat.getColor(c, R.color.core_color_gradient_invite_end)

        // 1. 同步设置核心颜色
        textView.setTextColor(endColor)

        // 2. Post 到下一帧，确保 TextView 布局完成
        textView.post {
            drawGradient(textView, startColor, endColor)
        }
    }

    private fun drawGradient(textView: TextView, start: Int, end: Int) {
        // Clamping to at least 1 keeps the gradient from collapsing to a zero-length line if the
        // view is still unmeasured.
        val w = textView.width.toFloat().coerceAtLeast(1f)
        val h = textView.height.toFloat().coerceAtLeast(1f)

        // 对角线渐变：从左下到右上
        val shader = LinearGradient(
            0f, h, w, 0f,
            intArrayOf(start, end),
            floatArrayOf(0.09f, 0.83f),
            Shader.TileMode.CLAMP
        )

        // The gradient runs from bottom-left (0,h) to top-right (w,0); for a 200x50 view that is
        // (0,50) to (200,0). The start color holds up to 9% of that line and the end color is
        // reached at 83%, with CLAMP extending both beyond. The paint shader overrides the solid
        // text color, and invalidate redraws the text with it.
        textView.paint.shader = shader
        textView.invalidate() // 强制刷新
    }

    fun formatInviterText(
        inviterName: String,
        inviteCode: String
    ): String {
        // Returns the bare name for a blank code; otherwise the code is formatted into the string
        // resource together with the name.
        return if (inviteCode.isBlank()) {
            inviterName
        } else {
            getString(R.string.common_invite_invite_friend1, inviterName, inviteCode)
        }
    }

    fun copyToClipboard(content: String, labelRes: Int) {
        // Blank content returns early with no toast. If the clipboard service cannot be obtained,
        // the copy is skipped but the toast still shows.
        if (content.isBlank()) return
        val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
        val clip = ClipData.newPlainText(null, content)
        clipboard?.setPrimaryClip(clip)

        val message = getString(labelRes)
        ToastUtils.showShort(message)
    }


    /**
     * 截取分享区域并保存图片
     */
    fun saveScreenshot() {
        // Returns early if the fragment view is gone or has no share image root.
        val rootView = view ?: return
        val targetView = rootView.findViewById<View>(R.id.id_share_image_root) ?: return

        // 1. 隐藏关闭按钮
        val closeBtn = rootView.findViewById<View>(R.id.id_invite_dialog_close)
        val oldVisibility = closeBtn?.visibility
        // INVISIBLE hides the close button without shifting the layout, so the capture matches
        // what is on screen. The finally block restores the prior visibility even if the capture
        // throws.
        closeBtn?.visibility = View.INVISIBLE

        var bitmap: Bitmap? = null
        try {
            // 2. 截图
            bitmap = ShareBitmapUtils.captureView(targetView)
        } finally {
            // 3. 恢复关闭按钮
            if (oldVisibility != null) {
                closeBtn?.visibility = oldVisibility
            }
        }

        // Only a non-null capture is passed to QrCodeHelper.saveBitmap.
        bitmap?.let {
            // 4. 保存
            QrCodeHelper.saveBitmap(it)
        }
    }
}
