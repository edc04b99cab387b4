package admob

/** Makes AdMob's interstitial ads. */
object AdmobAdConfigurer : AdMobFactory(AdMobAdInfo.TYPE_INTERSTITIAL)
