package admob

/** Makes AdMob's app open ads (the splash slot). */
object AdmobAdManager : AdMobFactory(AdMobAdInfo.TYPE_APP_OPEN)
