package admob

/** Makes AdMob's banners. */
object AdmobAdLoader : AdMobFactory(AdMobAdInfo.TYPE_BANNER)
