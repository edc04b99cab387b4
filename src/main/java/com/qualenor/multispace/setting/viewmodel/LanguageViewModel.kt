/*
 * Keeps the language list and the current language pack for the settings screen, serving cached
 * data from GlobalViewModel first and then refreshing it over the network. fetchLanguageList
 * publishes the cached list at once and republishes the server list when the request succeeds.
 * Both lists first get English, Simplified Chinese and Traditional Chinese prepended if they are
 * missing. initLanguage applies the cached pack for the stored language, then fetches that pack's
 * details. A successful detail load saves the pack and, through setCurrentLanguage, reloads it
 * into GlobalViewModel.currentLanguageBean.
 */
package com.qualenor.multispace.setting.viewmodel

import appcontext.AppContextHolder
import api.ApiService
import androidx.lifecycle.MutableLiveData
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.language.LanguageLayoutInflaterFactory
import com.pelredex.base.language.bean.LanguageBean
import com.pelredex.base.language.bean.LanguageListBean
import com.pelredex.base.ui.viewmodel.BaseViewModel
import network.AppUrls
import res.R.drawable as Drawables
import res.R.string as StringRes

class LanguageViewModel : BaseViewModel() {

    /**
     * Observed by the UI. It is written with setValue, so writers must run on the main thread.
     */
    val languageList = MutableLiveData<List<LanguageListBean>>()

    /**
     * 动态更新当前语言设置
     */
    fun setCurrentLanguage(lang: String, isLoaded: Boolean) {
        // On failure, currentLanguageBean keeps the cached value that initLanguage set before the
        // request.
        if (isLoaded) {
            GlobalViewModel.currentLanguageBean = GlobalViewModel.instance.getLanguageBean(lang)
        }
    }

    /**
     * 处理语言列表加载成功的回调
     * @param list 语言列表
     */
    private fun onLanguageListLoaded(list: MutableList<LanguageListBean>?) {
        // The raw server list is saved before defaults are inserted, so the defaults do not end up
        // in the cache.
        GlobalViewModel.instance.saveLanguageList(list)
        // A null response becomes an empty list, so all three defaults are published.
        languageList.setValue(insertDefaultLanguages(list ?: mutableListOf()))
    }

    /**
     * 处理语言详情加载成功的回调
     * @param oldLanguageBean 旧语言包信息
     * @param lang 语言标识
     * @param callback 回调函数
     * @param newLanguageBean 新语言包信息
     */
    private fun onLanguageDetailLoaded(
        oldLanguageBean: LanguageBean?, lang: String, callback: ((Boolean) -> Unit)?, newLanguageBean: LanguageBean?
    ) {
        // If the response carries no bean, the pre-request cached bean is saved again under lang.
        // The callback still gets true even when both beans are null.
        val languageBean = newLanguageBean ?: oldLanguageBean

        languageBean?.apply {
            GlobalViewModel.instance.saveLanguageBean(this, lang)
        }
        callback?.invoke(true)
    }

    /**
     * 处理语言详情加载失败的回调
     * @param callback 回调函数
     */
    private fun onLanguageDetailFailed(callback: ((Boolean) -> Unit)?, errCode: Int, message: String) {
        // False tells setCurrentLanguage to keep the cached language bean.
        callback?.invoke(false)
    }

    fun initLanguage() {
        fetchLanguageList()
        val currentLanguageTag = GlobalViewModel.instance.getCurrentLanguage()
        // The cached pack is applied before the network returns, so the UI has strings
        // immediately.
        GlobalViewModel.currentLanguageBean = GlobalViewModel.instance.getLanguageBean(currentLanguageTag)
        fetchLanguageDetail(currentLanguageTag) { isLoaded ->
            setCurrentLanguage(currentLanguageTag, isLoaded)
        }
    }

    /**
     * 将列表中缺少的默认语言（英语、简体中文、繁体中文）插入到列表开头
     */
    fun insertDefaultLanguages(list: MutableList<LanguageListBean>): MutableList<LanguageListBean> {
        // Missing defaults are collected in a fixed order: English, Simplified Chinese,
        // Traditional Chinese.
        val tempList = mutableListOf<LanguageListBean>()

        val enBean = list.find { it.lang == LanguageLayoutInflaterFactory.getEnglishTagValue() }
        if (enBean == null) {
            tempList.add(
                LanguageListBean(
                    LanguageLayoutInflaterFactory.getEnglishTagValue(), AppContextHolder.getContext().getString(StringRes.g6),
                    AppContextHolder.getContext().resources.getResourceEntryName(StringRes.o9), Drawables.a
                )
            )
        }
        val zhCnBean = list.find { it.lang == LanguageLayoutInflaterFactory.getSimplifiedChineseTagValue() }
        if (zhCnBean == null) {
            tempList.add(
                LanguageListBean(
                    LanguageLayoutInflaterFactory.getSimplifiedChineseTagValue(), AppContextHolder.getContext().getString(StringRes.B8),
                    AppContextHolder.getContext().resources.getResourceEntryName(StringRes.q9), Drawables.b
                )
            )
        }

        val zhTwBean = list.find { it.lang == LanguageLayoutInflaterFactory.getTraditionalChineseTagValue() }
        if (zhTwBean == null) {
            tempList.add(
                LanguageListBean(
                    LanguageLayoutInflaterFactory.getTraditionalChineseTagValue(), AppContextHolder.getContext().getString(StringRes.w6),
                    AppContextHolder.getContext().resources.getResourceEntryName(StringRes.v6), Drawables.c
                )
            )
        }
        // The passed list is changed in place and the same instance is returned. For example, [fr,
        // zh-CN] becomes [en, zh-TW, fr, zh-CN].
        list.addAll(0, tempList)
        return list
    }

    /**
     * 获取多语言列表
     */
    fun fetchLanguageList() {
        val list = GlobalViewModel.instance.getLanguageList()
        // The cached list is shown right away and replaced only when the request below succeeds.
        languageList.setValue(insertDefaultLanguages(list))
        createRequest<MutableList<LanguageListBean>>().apply {
            // No failure handler is set, so a failed request leaves the cached list on screen.
            onSuccess = ::onLanguageListLoaded
            request { AppUrls.getService(ApiService::class.java).getTimeZone() }
        }
    }

    /**
     * 获取多语言包详情
     * @param lang 语言
     * @param callback 回调
     */
    fun fetchLanguageDetail(lang: String, callback: ((Boolean) -> Unit)? = null) {
        // The cache is read before the request, so both the sent version and the fallback bean
        // reflect the state before the call.
        val languageBean = GlobalViewModel.instance.getLanguageBean(lang)
        createRequest<LanguageBean>().apply {
            onSuccess = { notifyData -> onLanguageDetailLoaded(languageBean, lang, callback, notifyData) }
            onFail = { errCode, message -> onLanguageDetailFailed(callback, errCode, message) }

            request {
                // The cached pack's md5 is sent as the version, with an empty string when nothing
                // is cached for lang.
                val version = languageBean?.md5 ?: ""
                AppUrls.getService(ApiService::class.java).getLanguageDetail(lang, version)
            }
        }
    }
}
