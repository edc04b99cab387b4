package admob

/** Makes AdMob's rewarded ads. */
object AdmobAdInitializer : AdMobFactory(AdMobAdInfo.TYPE_REWARDED)
