/*
 * Records named analytics events through one tracking SDK. Each public wrapper picks an event
 * name, puts any argument into a one-entry property map under a fixed key, and passes both to
 * track. track builds a new JSONObject per call, adds the event's Chinese alias when eventAliases
 * lists it, copies only non-empty properties, and hands the result to the SDK's shared instance.
 * trackAppLaunch, trackSpaceEditClick and trackClickSigninPopup reach track through other
 * wrappers, so their events match the ones those wrappers send.
 */
package app.space.trace

import com.draratra.trace.android.sdk.DraraTraAPI
import org.json.JSONObject

/**
 * As a Kotlin object there is one instance per process, created on first access; it holds only
 * constants and a read-only alias map, so it keeps no mutable state of its own between calls.
 */
object EventTracker {

    /** Callers reach the tracker as EventTracker.instance too. */
    val instance: EventTracker
        get() = this

    /**
     * Event names, sent unchanged to the SDK; every name declared here has an entry in
     * eventAliases and a wrapper below, and because they are public they can also be passed to
     * track directly.
     */
    const val viewHomepage = "view_homepage"
    const val clickHomepage = "click_homepage"
    const val clickHomepageGapp = "click_homepage_gapp"
    const val viewSubscribe = "view_subscribe"
    const val clickSubscribe = "click_subscribe"
    const val clickActivity = "click_activity"
    const val clickSpaceSwitch = "click_space_switch"

    //克隆弹窗
    const val viewGappPopup = "view_gapp_popup"
    const val clickAddGappPopup = "click_add_gapp_popup"
    const val clickMultiAddGapp = "click_multi_add_gapp"
    const val clickLocalAddGapp = "click_local_add_gapp"
    const val clickSingleAddGapp = "click_single_add_gapp"
    const val clickActivityPopup = "click_activity_popup"

    const val clickSetting = "click_setting"
    const val clickDoc = "click_doc"

    const val viewCrushPopup = "view_crush_popup"
    const val clickCrushPopup = "click_crush_popup"
    const val clickGappMore = "click_gapp_more"

    //签到弹窗
    const val viewSigninPopup = "view_signin_popup"
    const val clickSigninPopup = "click_signin_popup"

    //邀请弹窗
    const val viewInvitedPopup = "view_invited_popup"
    const val clickInvitePopup = "click_invite_popup"

    //首页运营弹窗
    const val viewHomepagePopup = "view_homepage_popup"
    const val clickHomepagePopup = "click_homepage_popup"

    //推送相关
    const val viewPushInfo = "view_pushinfo"
    const val clickPushInfo = "click_pushinfo"

    //其他
    const val viewPrivateSet = "view_private_set"
    const val clickPrivateSet = "click_private_set"

    const val viewLocalDoc = "view_local_doc"
    const val clickLocalDoc = "click_local_doc"
    const val viewPushPopup = "view_push_popup"
    const val clickPushPopup = "click_push_popup"

    //空间切换广告
    const val viewSpaceAd = "view_space_ad"
    const val loadSpaceAd = "load_space_ad"


    //属性名
    const val sourceKey = "source"
    const val gappNameKey = "gappname"
    const val buttonNameKey = "button_name"
    const val resultKey = "result"
    /**
     * Receives the Chinese alias from eventAliases; track writes it before the caller's
     * properties.
     */
    private const val aliasKey = "_alias"
    private const val packageNameKey = "package_name"


    private const val space = "space"
    /**
     * Evaluates to "space_0", the same text spaceKey returns for index 1.
     */
    private const val spaceZero = space + "_0"
    private const val doc = "doc"
    private const val signIn = "sign_in"
    private const val invite = "invite"
    private const val viewAll = "view_all"
    private const val clone = "clone"
    private const val local = "local"
    private const val single = "single"
    private const val multi = "multi"
    private const val close = "close"
    private const val back = "back"
    private const val share = "share"
    private const val setting = "setting"
    private const val language = "language"
    private const val about = "about"
    private const val privacy = "privacy"
    private const val environment = "environment"
    private const val feedback = "feedback"
    private const val files = "files"
    private const val check = "check"
    private const val theme = "theme"
    private const val picture = "picture"
    private const val document = "document"
    private const val password = "password"
    private const val video = "video"
    private const val activity = "activity"
    private const val add = "add"
    private const val later = "later"
    private const val edit = "edit"
    private const val applefile = "applefile"
    private const val search = "search"
    private const val score = "score"
    private const val export = "export"
    private const val gappCancel = "gapp_cancel"
    private const val gappConfirm = "gapp_confirm"
    private const val lock = "lock"
    private const val unlock = "unlock"
    private const val shake = "shake"
    private const val flip = "flip"
    private const val addEnvironment = "add_environment"
    private const val move = "move"
    private const val privateStart = "private_start"
    private const val googleService = "google_service"
    private const val storage = "storage"
    private const val popUp = "pop_up"
    private const val closeBanner = "close_banner"
    private const val subscribe = "subscribe"
    private const val banner = "banner"
    private const val receive = "receive"
    private const val addSpace = "add_space"
    private const val delete = "delete"
    private const val deleteMulti = "delete_multi"
    private const val addGapp = "add_gapp"
    private const val addPrivacy = "add_privacy"
    private const val inputCode = "input_code"
    private const val openGapp = "open_gapp"
    private const val device = "device"
    private const val group = "group"
    private const val signin = "signin"
    private const val confirm = "confirm"
    private const val redeem = "redeem"
    private const val clear = "clear"
    private const val priceItem = "price_item"
    private const val clickEvent = "click"
    private const val login = "login"
    /**
     * Holds the same text as googleService.
     */
    private const val googleServiceLabel = "google_service"

    //事件的中文别名
    private val eventAliases = mapOf(
        viewHomepage to "首页查看",
        clickHomepage to "首页点击",
        clickHomepageGapp to "首页GAPP点击",
        viewSubscribe to "订阅页浏览",
        clickSubscribe to "订阅页点击",
        clickActivity to "首页运营按钮点击",
        clickSpaceSwitch to "空间切换",
        viewGappPopup to "克隆弹窗显示",
        clickAddGappPopup to "添加GAPP弹窗",
        clickMultiAddGapp to "批量添加GAPP弹窗",
        clickLocalAddGapp to "本地克隆",
        clickSingleAddGapp to "单个克隆",
        clickActivityPopup to "浮标点击",
        clickSetting to "设置页点击",
        clickDoc to "文件页点击",
        viewCrushPopup to "崩溃弹窗显示",
        clickCrushPopup to "崩溃弹窗点击",
        clickGappMore to "GAPP弹窗点击",
        viewSigninPopup to "签到弹窗显示",
        clickSigninPopup to "签到弹窗点击",
        viewInvitedPopup to "邀请弹窗显示",
        clickInvitePopup to "邀请弹窗点击",
        viewHomepagePopup to "首页运营弹窗显示",
        clickHomepagePopup to "首页运营弹窗点击",
        viewPushInfo to "推送消息显示",
        clickPushInfo to "推送消息点击",
        viewPrivateSet to "隐私设置查看",
        clickPrivateSet to "隐私设置点击",
        viewLocalDoc to "本地文件查看",
        clickLocalDoc to "本地文件点击",
        viewPushPopup to "推送弹窗查看",
        clickPushPopup to "推送弹窗点击",
        viewSpaceAd to "空间广告展示",
        loadSpaceAd to "空间广告加载"
    )

    /**
     * The constant and this function share a name; in track(viewHomepage) the bare name resolves
     * to the String constant, not to the function.
     */
    fun viewHomepage() {
        track(viewHomepage)
    }

    /**
     * An empty buttonName is dropped in track, so the event is sent without button_name; the same
     * holds for every wrapper that takes a name.
     */
    fun clickHomepage(buttonName: String) {
        track(clickHomepage, mapOf(buttonNameKey to buttonName))
    }

    fun clickHomepageGapp(gappName: String) {
        // The game name goes under the gappname key, not button_name.
        track(clickHomepageGapp, mapOf(gappNameKey to gappName))
    }

    fun viewSubscribe(source: String) {
        track(viewSubscribe, mapOf(sourceKey to source))
    }

    fun clickSubscribe(buttonName: String) {
        track(clickSubscribe, mapOf(buttonNameKey to buttonName))
    }

    fun clickActivity(buttonName: String) {
        track(clickActivity, mapOf(buttonNameKey to buttonName))
    }

    fun clickSpaceSwitch(buttonName: String) {
        track(clickSpaceSwitch, mapOf(buttonNameKey to buttonName))
    }

    fun viewGappPopup() {
        track(viewGappPopup)
    }

    fun clickAddGappPopup(buttonName: String) {
        track(clickAddGappPopup, mapOf(buttonNameKey to buttonName))
    }

    /**
     * 本地克隆或单个克隆点击
     *
     * @param isLocal true 为本地克隆，false 为单个克隆
     */
    fun clickLocalOrSingleAddGapp(isLocal: Boolean, buttonName: String) {
        // Both outcomes send the same button_name property; only the event name differs, so a
        // wrong isLocal is recorded under the other event.
        track(if (isLocal) clickLocalAddGapp else clickSingleAddGapp, mapOf(buttonNameKey to buttonName))
    }

    fun clickMultiAddGapp(buttonName: String) {
        track(clickMultiAddGapp, mapOf(buttonNameKey to buttonName))
    }

    fun clickActivityPopup() {
        track(clickActivityPopup)
    }

    fun clickSetting(buttonName: String) {
        track(clickSetting, mapOf(buttonNameKey to buttonName))
    }

    fun clickDoc(buttonName: String) {
        track(clickDoc, mapOf(buttonNameKey to buttonName))
    }

    fun viewCrushPopup(packageName: String? = "") {
        // Null becomes "", which track then drops, so for null or empty input the event carries
        // no package_name.
        track(viewCrushPopup, mapOf(packageNameKey to (packageName ?: "")))
    }

    fun clickCrushPopup(buttonName: String) {
        track(clickCrushPopup, mapOf(buttonNameKey to buttonName))
    }

    fun clickGappMore(buttonName: String) {
        track(clickGappMore, mapOf(buttonNameKey to buttonName))
    }

    fun viewSigninPopup() {
        track(viewSigninPopup)
    }

    fun clickSigninPopup(buttonName: String) {
        track(clickSigninPopup, mapOf(buttonNameKey to buttonName))
    }

    fun viewInvitedPopup() {
        track(viewInvitedPopup)
    }

    fun clickInvitePopup(buttonName: String) {
        track(clickInvitePopup, mapOf(buttonNameKey to buttonName))
    }

    fun viewHomepagePopup() {
        track(viewHomepagePopup)
    }

    /**
     * Sends no button_name, unlike clickSigninPopup and clickInvitePopup, so these clicks can't be
     * told apart by button.
     */
    fun clickHomepagePopup() {
        track(clickHomepagePopup)
    }

    fun viewPushInfo() {
        track(viewPushInfo)
    }

    fun clickPushInfo() {
        track(clickPushInfo)
    }

    fun viewPrivateSet() {
        track(viewPrivateSet)
    }

    fun clickPrivateSet(buttonName: String) {
        track(clickPrivateSet, mapOf(buttonNameKey to buttonName))
    }

    fun viewPushPopup() {
        track(viewPushPopup)
    }

    fun clickPushPopup(buttonName: String) {
        track(clickPushPopup, mapOf(buttonNameKey to buttonName))
    }

    fun viewLocalDoc() {
        track(viewLocalDoc)
    }

    fun clickLocalDoc(buttonName: String) {
        track(clickLocalDoc, mapOf(buttonNameKey to buttonName))
    }

    /** A clone opened from the home page. */
    fun trackAppLaunch(gappName: String) {
        // Sends click_homepage_gapp with gappname, identical to calling clickHomepageGapp
        // directly.
        clickHomepageGapp(gappName)
    }

    fun trackSpaceEditClick() {
        // Sends click_homepage with button_name "edit", the text of the private edit constant.
        clickHomepage(edit)
    }

    fun trackClickSigninPopup(buttonName: String) {
        // Pure pass-through; the event is identical to one from clickSigninPopup.
        clickSigninPopup(buttonName)
    }

    /** The space switch ad is on screen. */
    fun trackAdShow() {
        // Sends view_space_ad with only its alias, since no properties are passed.
        track(viewSpaceAd)
    }

    /** Whether the space switch ad loaded. */
    fun trackAdLoad(loaded: Boolean) {
        // Boolean.toString yields "true" or "false", never empty, so track always keeps result.
        track(loadSpaceAd, mapOf(resultKey to loaded.toString()))
    }

    /**
     * 转化表字段
     */
    fun spaceKey(index: Int): String {
        // Index 0 maps to "doc" and 1 to "space_0"; any other index, negatives included, gives
        // "space_" plus the number, e.g. 5 gives "space_5" and -1 gives "space_-1".
        return when (index) {
            0 -> "doc"
            1 -> "space_0"
            else -> "space_$index"
        }
    }

    /**
     * properties 传空使用默认值，存在属性的对key和value做长度校验并添加到eventsProperties
     *
     */
    fun track(event: String, properties: Map<String, String> = mapOf()) {
        // A new JSONObject per call, so nothing from one event leaks into the next.
        val eventsProperties = JSONObject()
        //添加事件的中文别名
        eventAliases[event]?.let {
            // Events missing from eventAliases are sent without _alias; because the loop below
            // runs afterwards and JSONObject.put replaces an existing name, a caller passing
            // "_alias" as a key overwrites the alias.
            eventsProperties.put(aliasKey, it)
        }
        for (entry in properties) {
            val propertyKey = entry.key
            val propertyValue = entry.value
            // Pairs with an empty key or value are dropped silently; e.g. clickSetting("") sends
            // click_setting with only _alias, and a map with two keys where one value is "" yields
            // a payload holding _alias and the other key.
            if (propertyKey.isNotEmpty() && propertyValue.isNotEmpty()) {
                eventsProperties.put(propertyKey, propertyValue)
            }
        }
        // This object keeps no record of sent events, so two identical calls each reach the SDK;
        // any batching or delivery is left to the SDK.
        DraraTraAPI.sharedInstance().track(event, eventsProperties)
    }
}
