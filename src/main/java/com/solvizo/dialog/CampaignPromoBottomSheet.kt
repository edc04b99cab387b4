/*
 * Shows a promotional bottom sheet from a HomePopupData config. newInstance stores the config as
 * JSON in the arguments, and configLazy parses it back on first access. onStart forces the sheet
 * fully expanded with the collapsed state skipped. onViewCreated picks dark- or light-mode image
 * URLs, fills the texts, reports an exposure event and wires the close and action taps. The action
 * tap reports a click, hands the config to openJumpUrl (which routes by jump_type) and then
 * dismisses the sheet.
 */
package com.solvizo.dialog

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.space.trace.EventTracker
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.setOnClickDebounce
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.qualenor.multispace.R
import com.qualenor.multispace.bean.HomePopupData
import com.qualenor.multispace.utils.ScreenUtils

/**
 * 广告底部弹窗
 * - 展示背景图、中间图、标题、描述、按钮
 * - 通过 configLazy 懒加载配置信息
 */
class CampaignPromoBottomSheet : BottomSheetDialogFragment() {

    /**
     * Parsed once per fragment instance, on the first getConfig call. Kotlin's lazy caches a null
     * result too, so a missing config string is not parsed again on later reads.
     */
    private val configLazy: HomePopupData? by lazy {
        parseConfig()
    }

    companion object {
        const val TAG = "CampaignPromoBottomSheet"
        const val ARG_CONFIG = "config"

        /**
         * Keeping the config as a JSON string in the arguments lets the framework rebuild the
         * fragment with the same data after recreation, because arguments survive it.
         */
        fun newInstance(config: HomePopupData): CampaignPromoBottomSheet {
            return CampaignPromoBottomSheet().apply {
                arguments = Bundle().apply {
                    // 将配置保存为JSON字符串
                    putString(ARG_CONFIG, JsonUtils.toJson(config))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置底部弹窗样式
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.multispace_dialog_campaign_promo, container, false)
    }

    override fun onStart() {
        super.onStart()
        // 配置底部弹窗行为
        (dialog as? BottomSheetDialog)?.let { dialog ->
            val bottomSheet = dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            // The sheet container is found by the Material library's id. If it is absent, the
            // default behavior stays in place.
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                // With skipCollapsed set, dragging down hides the sheet instead of stopping at the
                // peek height. STATE_EXPANDED opens it at full height right away.
                behavior.skipCollapsed = true
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val config = getConfig()
        val context = requireContext()
        val isDark = GlobalViewModel.isDarkMode(context)

        // 初始化视图
        val bgImage = view.findViewById<ImageView>(R.id.id_popup_bg_image)
        val popupImage = view.findViewById<ImageView>(R.id.id_popup_image)
        val title = view.findViewById<TextView>(R.id.id_popup_title)
        val desc = view.findViewById<TextView>(R.id.id_popup_desc)
        val actionBtn = view.findViewById<TextView>(R.id.id_popup_action_btn)

        // 1. 加载背景图
        val bgUrl = (if (isDark) config?.bg_image_dark else config?.bg_image_light)
            ?: config?.bg_image_light ?: config?.bg_image_dark
        // The preferred variant follows the dark-mode flag and falls back to the other. For
        // example, in dark mode with only bg_image_light set, the light URL is loaded. A blank or
        // missing URL leaves the view with the visibility the layout gives it.
        if (!bgUrl.isNullOrBlank()) {
            bgImage.visibility = View.VISIBLE
            Glide.with(bgImage).load(bgUrl).into(bgImage)
        }

        // 2. 加载中间图
        val imgUrl = (if (isDark) config?.image_dark else config?.image_light)
            ?: config?.image_light ?: config?.image_dark
        // Uses the same dark/light fallback as the background. The placeholder shows while
        // loading, and with no URL the view keeps its layout drawable.
        if (!imgUrl.isNullOrBlank()) {
            Glide.with(popupImage).load(imgUrl).placeholder(R.drawable.multispace_img_test_1).into(popupImage)
        }

        // 3. 填充文本
        config?.title?.takeIf { !it.isNullOrBlank() }?.let { title.text = it }
        // Blank or missing texts keep the layout's default strings instead of clearing them.
        config?.description?.takeIf { !it.isNullOrBlank() }?.let { desc.text = it }
        config?.button_text?.takeIf { !it.isNullOrBlank() }?.let { actionBtn.text = it }

        // 5. 上报曝光
        EventTracker.viewHomepagePopup()

        // 6. 关闭按钮
        view.findViewById<View>(R.id.id_popup_close).setOnClickDebounce {
            dismiss()
        }

        // 7. 点击按钮跳转
        view.findViewById<View>(R.id.id_popup_action_area).setOnClickDebounce {
            // The click is reported before navigating. dismissAllowingStateLoss does not throw if
            // the host state was already saved, for example after the jump has launched another
            // screen.
            EventTracker.clickHomepagePopup()
            openJumpUrl(config)
            // 点击按钮后关闭弹窗
            dismissAllowingStateLoss()
        }
    }

    private fun parseConfig(): HomePopupData? {
        val configJson = arguments?.getString(ARG_CONFIG)
        // Returns null when the arguments hold no config string.
        return if (configJson != null) {
            JsonUtils.fromJson(configJson, HomePopupData::class.java)
        } else {
            null
        }
    }

    fun getConfig(): HomePopupData? {
        return configLazy
    }

    fun openJumpUrl(config: HomePopupData?) {
        val jumpUrl = config?.jump_url
        // Does nothing when the config or its jump_url is missing or blank, or when the fragment
        // is no longer attached.
        if (config == null || jumpUrl.isNullOrBlank()) return
        val safeContext = context ?: return

        // jump_type 1 goes through ScreenUtils.openUrl, and 2 fires an ACTION_VIEW intent for the
        // URI. Any other value is ignored.
        when (config.jump_type) {
            1 -> ScreenUtils.openUrl(safeContext, jumpUrl)
            2 -> {
                // Any exception from parsing the URI or starting the intent is caught, for example
                // when no app handles it, so the tap simply ends.
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl)).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    safeContext.startActivity(intent)
                } catch (e: Exception) {
                    // ignore invalid deeplink
                }
            }
            else -> Unit
        }
    }
}
