/*
 * Lists the app languages and switches the app to the one the user picks. The view model loads the
 * list into the adapter. Tapping a language other than the current one shows loading and fetches
 * that language's detail. The callback either opens a confirmation dialog or shows an error toast.
 * Confirming sets the current language bean, saves and applies the tag, and redraws the list.
 */
package com.solvizo.setting

import adapters.LanguageAdapter
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import binding.LanguageBinding
import com.pelredex.base.dialog.CommonPopupView
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.language.LanguageLayoutInflaterFactory
import com.pelredex.base.language.bean.LanguageListBean
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.qualenor.multispace.setting.viewmodel.LanguageViewModel
import app.language.setFormattedText
import state.ViewState

class LanguageActivity : BaseMVVMActivity<LanguageBinding, LanguageViewModel>() {
    /**
     * The adapter is created lazily on first access, which happens in initViews when it is
     * attached to the RecyclerView.
     */
    val adapter: LanguageAdapter by lazy { LanguageAdapter() }

    override fun createBinding(): LanguageBinding = LanguageBinding.inflate(layoutInflater, null, false)


    override fun onState(state: ViewState) {

    }

    override fun initViews() {
        requireBinding().rvLanguage.layoutManager = LinearLayoutManager(this).apply { orientation = LinearLayoutManager.VERTICAL }
        requireBinding().rvLanguage.adapter = adapter

        // Each emission replaces the adapter's whole list.
        viewModel?.languageList?.observe(this) { languages ->
            adapter.setList(languages)
        }

        requireBinding().titleBar.tvTitle.setFormattedText(R.string.str_language)
        requireBinding().titleBar.ivBack.setOnClickListener {
            finish()
        }
        // The label lets the lambda return early. A tap on a missing row, or on a row with a null
        // tag, is ignored.
        adapter.onItemClickListener = onItemClick@{ _, _, position ->
            val item = adapter.getItemOrNull(position) ?: return@onItemClick
            val lang = item.lang ?: return@onItemClick

            // Picking the language already in use does nothing and shows no loading.
            if (lang != GlobalViewModel.getCurrentLanguage()) {
                viewModel?.showLoading(true)
                viewModel?.fetchLanguageDetail(lang) { success ->
                    onLanguageSelected(lang, item, success)
                }
            }
        }
        viewModel?.fetchLanguageList()
    }

    // 处理语言选择逻辑
    private fun onLanguageSelected(lang: String, item: LanguageListBean, success: Boolean) {
        viewModel?.showLoading(false)
        // The three built-in tags are accepted even if the detail fetch fails. For example, a
        // failed fetch for the English tag still opens the dialog, while a failed fetch for any
        // other tag shows the toast.
        val isValidLanguage = success ||
                lang == LanguageLayoutInflaterFactory.getSimplifiedChineseTagValue() ||
                lang == LanguageLayoutInflaterFactory.getTraditionalChineseTagValue() ||
                lang == LanguageLayoutInflaterFactory.getEnglishTagValue()

        if (isValidLanguage) {
            // A null lang_text puts an empty name in the dialog message.
            showConfirmDialog(lang, item.lang_text ?: "") { applyLanguage(lang) }
        } else {
            Toast.makeText(this, getString(R.string.str_language_set_error), Toast.LENGTH_SHORT).show()
        }
    }

    // 应用语言设置
    private fun applyLanguage(lang: String) {
        GlobalViewModel.currentLanguageBean = GlobalViewModel.getLanguageBean(lang)
    }

    /**
     * type is the language tag that gets saved and applied. language is only the display name
     * shown in the message.
     */
    fun showConfirmDialog(type:String, language: String, onConfirm: () -> Unit) {
        val builder = CommonPopupView.Builder(this)
        val titleText = getString(R.string.str_change_language_title)
        builder.titleText = titleText

        val contentText = String.format(getString(R.string.str_change_language_content), language)
        builder.messageText = contentText

        builder.messageGravity = true

        val leftBtnText = getString(R.string.str_cancel)
        builder.leftBtnTV = leftBtnText

        val rightBtnText = getString(R.string.str_confirm)
        builder.rightBtnTV = rightBtnText

        // onConfirm sets currentLanguageBean before the tag is saved and applied. The adapter is
        // redrawn last so the rows rebind after the change.
        builder.onRightBtnClick = {
            // 调用确认回调
            onConfirm()
            GlobalViewModel.saveLanguage(type)
            // 切换语言
            GlobalViewModel.setLanguage(this,type)
            // 刷新适配器
            adapter.notifyDataSetChanged()
        }
        // Cancel runs no action, so nothing is saved or applied.
        builder.onLeftBtnClick = { }

        val popupView = builder.build()
        popupView.show()
    }

    override fun getViewModelClass(): Class<LanguageViewModel> = LanguageViewModel::class.java

    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, LanguageActivity::class.java)
            context.startActivity(intent)
        }
    }
}
