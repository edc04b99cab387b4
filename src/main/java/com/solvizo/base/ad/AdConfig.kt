package com.solvizo.base.ad

/**
 * 广告配置
 * adPlatform  广告平台
 * appId 广告平台对应的应用id
 */
data class AdConfig(
    var adPlatform: String,
    var appId: String,
)
