/*
 * Sends ad creation requests to factory objects chosen by a platform string. Four lookup methods
 * each map the three platform constants to an AdFactory, and four request methods wrap them.
 * initAdPlatforms walks a config list and, only when approved, fires a creation request on every
 * factory that matches. Each request has enabled set and an empty callback. The request methods
 * find a factory the same way and either pass the caller's config block and callback to createAd
 * or call back with null. No state is kept; each call looks up its factory again.
 */
package com.solvizo.base.ad

import android.content.Context
import com.solvizo.base.ad.custom.CustomBannerAdManager
import com.solvizo.base.ad.custom.CustomDialogAdManager
import com.solvizo.base.ad.custom.CustomSplashAdManager
import com.solvizo.base.ad.meta.MetaAltInterstitialFactory
import com.solvizo.base.ad.meta.MetaBannerFactory
import com.solvizo.base.ad.meta.MetaInterstitialFactory
import com.solvizo.base.ad.meta.MetaRewardedFactory
import adfactory.AdFactory
import admob.AdmobAdConfigurer
import admob.AdmobAdInitializer
import admob.AdmobAdLoader
import admob.AdmobAdManager
import admodel.AdInfo
import admodel.AdLoadCallback

/**
 * 广告工厂驱动中心 (全局 Object 单例)
 * 职责：根据平台标识找到对应的广告工厂，并转发广告创建请求。
 */
object AdManagerHolder {

    // =========================================================
    // 平台标识常量
    // =========================================================
    const val META_PLATFORM = "PLATFORM_META"

    const val ADMOB_PLATFORM = "PLATFORM_ADMOB"

    const val CUSTOM_PLATFORM = "PLATFORM_CUSTOM"

    /** 遍历配置列表，为每个平台依次向四类广告工厂发起创建请求。 */
    fun initAdPlatforms(context: Context, mutableList: MutableList<AdConfig>, isApproved: Boolean = false) {
        mutableList.toString()
        // With the default false, nothing is created, so a caller must pass true for any factory
        // to be called.
        if (!isApproved) return

        // Each entry triggers up to four createAd calls. An entry for PLATFORM_CUSTOM gets three,
        // because the banner lookup has no custom branch. A platform listed twice is created again
        // for each time it appears. The empty success lambdas throw away whatever the factories
        // hand back.
        mutableList.forEach { adConfig ->
            // 未找到对应平台的工厂时直接跳过，不回调
            findInterstitialAdManager(adConfig.adPlatform)?.createAd(adConfig.adPlatform, {
                // The config block only switches enabled on; no other setting is touched here.
                enabled = true
            }, { })
            findAdConfigManager(adConfig.adPlatform)?.createAd(adConfig.adPlatform, {
                enabled = true
            }, { })
            findCoreAdManager(adConfig.adPlatform)?.createAd(adConfig.adPlatform, {
                enabled = true
            }, { })
            findBannerAdManager(adConfig.adPlatform)?.createAd(adConfig.adPlatform, {
                enabled = true
            }, { })
        }
    }

    // =========================================================
    // 核心查询引擎：全局统一的平台寻址库
    // =========================================================

    /**
     * 根据平台标识查找对应的插页广告管理器。
     */
    fun findInterstitialAdManager(adPlatform: String): AdFactory? {
        // Matching is exact and case-sensitive on the constant strings. For example,
        // "PLATFORM_META" resolves, but "platform_meta" or an empty string falls to else and
        // returns null.
        return when (adPlatform) {
            // 对应 PLATFORM_CUSTOM
            CUSTOM_PLATFORM -> {
                CustomSplashAdManager
            }
            // 对应 PLATFORM_META (Facebook / Meta)
            META_PLATFORM -> {
                MetaAltInterstitialFactory
            }
            // 对应 PLATFORM_ADMOB (Google AdMob)
            ADMOB_PLATFORM -> {
                AdmobAdManager
            }
            else -> null
        }
    }

    /**
     * 根据平台标识查找对应的配置广告管理器。
     */
    fun findAdConfigManager(adPlatform: String): AdFactory? {
        return when (adPlatform) {
            // 对应 PLATFORM_CUSTOM
            CUSTOM_PLATFORM -> {
                CustomDialogAdManager
            }
            // 对应 PLATFORM_META (Facebook / Meta)
            META_PLATFORM -> {
                MetaInterstitialFactory
            }
            // 对应 PLATFORM_ADMOB (Google AdMob)
            ADMOB_PLATFORM -> {
                AdmobAdConfigurer
            }
            else -> null
        }
    }

    /**
     * 根据平台标识查找对应的核心广告管理器。
     */
    fun findCoreAdManager(adPlatform: String): AdFactory? {
        return when (adPlatform) {
            // 对应 PLATFORM_META (Facebook / Meta)
            META_PLATFORM -> {
                MetaBannerFactory
            }
            // 对应 PLATFORM_ADMOB (Google AdMob)
            ADMOB_PLATFORM -> {
                AdmobAdLoader
            }
            // 对应 PLATFORM_CUSTOM
            CUSTOM_PLATFORM -> {
                CustomBannerAdManager
            }
            else -> null
        }
    }

    /**
     * 根据平台标识查找对应的横幅广告管理器（不支持 PLATFORM_CUSTOM）。
     */
    fun findBannerAdManager(adPlatform: String): AdFactory? {
        // With no CUSTOM_PLATFORM branch, that value returns null here, and requestAdViaBanner
        // answers it with success(null).
        return when (adPlatform) {
            // 对应 PLATFORM_META (Facebook / Meta)
            META_PLATFORM -> {
                MetaRewardedFactory
            }
            // 对应 PLATFORM_ADMOB (Google AdMob)
            ADMOB_PLATFORM -> {
                AdmobAdInitializer
            }
            else -> null
        }
    }

    /**
     * 插页广告请求处理核心入口，未找到平台时回调 null
     */
    fun requestAdViaInterstitial(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        val adManager = findInterstitialAdManager(adPlatform)
        // The null callback runs on the calling thread before this method returns, so callers must
        // accept a null argument as the unmatched-platform result.
        if (adManager == null) {
            success(null)
        } else {
            // The platform string is passed on unchanged, so the factory receives the same key
            // used for the lookup. Whether and when success fires is left to the factory.
            adManager.createAd(adPlatform, setAdConfigBlock, success)
        }
    }

    /**
     * 配置广告请求处理核心入口，未找到平台时回调 null
     */
    fun requestAdViaConfig(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        val adManager = findAdConfigManager(adPlatform)
        // Same null fallback as requestAdViaInterstitial, applied to the config lookup.
        if (adManager == null) {
            success(null)
        } else {
            adManager.createAd(adPlatform, setAdConfigBlock, success)
        }
    }

    /**
     * 核心广告请求处理核心入口，未找到平台时回调 null
     */
    fun requestAdViaCore(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        val adManager = findCoreAdManager(adPlatform)
        if (adManager == null) {
            success(null)
        } else {
            adManager.createAd(adPlatform, setAdConfigBlock, success)
        }
    }

    /**
     * 横幅广告请求处理核心入口，未找到平台时回调 null
     */
    fun requestAdViaBanner(adPlatform: String, setAdConfigBlock: (AdInfo) -> Unit, success: (AdLoadCallback<*>?) -> Unit) {
        val adManager = findBannerAdManager(adPlatform)
        // Same null fallback; for this lookup it also covers PLATFORM_CUSTOM, since
        // findBannerAdManager never matches it.
        if (adManager == null) {
            success(null)
        } else {
            adManager.createAd(adPlatform, setAdConfigBlock, success)
        }
    }
}
