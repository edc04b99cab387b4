/*
 * Renders the app's multi-slot home-screen widgets from per-widget drafts, and caches each slot's
 * app name and icon as files under the app's files directory so that rendering reads files instead
 * of querying app info. Every refresh path ends in pushWidgetUpdate, either on the caller's thread
 * or queued on one background executor. pushWidgetUpdate builds a state key from the layout, the
 * night mode, the slot contents and the cache-file timestamps. It can skip a push whose key
 * matches the last successful render. requestPinWidget saves a draft, writes that draft's caches
 * in the background and asks the launcher to pin a widget.
 */
package com.qualenor.multispace.appwidget

import res.R
import widgetdata.DraftStore
import widgetdata.FeatureFlags
import widgetdata.WidgetDraft
import widget.WidgetProviderBase
import appcontext.AppContextHolder
import colorutil.ColorAlpha
import guest.GuestAppManager
import android.app.Activity
import android.app.AppOpsManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.RomUtils
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.main.MainActivity
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper
import com.qualenor.multispace.utils.DeepLinkUrlBuilder
import com.qualenor.multispace.utils.ImageUtils
import com.qualenor.multispace.widget.edit.WidgetAppEntry
import com.qualenor.multispace.widget.edit.isPackageInSpace
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import appbean.IndexedAppBean
import appbean.InstalledApp

/**
 * 多空间桌面小部件统一辅助类（一个进程只有这一份）
 */
object WidgetHelper {

    // ================= 常量 =================

    const val ICON_DIR_NAME = "widget_icons"
    /**
     * Target size passed to the ImageUtils scale and convert calls when an icon bitmap is cached.
     */
    const val ICON_SIZE = 96
    /**
     * A spanX above this value selects the eight-slot list. forEachWidget and refreshWidgetDraft
     * pass this value for the 2x2 provider and 4 for every other provider.
     */
    const val SMALL_SPAN_COUNT = 2
    /**
     * Op code passed to AppOpsManager.checkOpNoThrow through reflection in checkAppOpsAllowed.
     */
    const val AUTO_START_OP = 10017

    // ================= 插槽模型 =================

    class WidgetSlot(
        val clickViewId: Int,
        val iconViewId: Int,
        val addViewId: Int,
        val textViewId: Int
    )

    /**
     * Four slots for the small layout; a slot's position in this list is the draft entry index it
     * shows, and it is also part of its click request code.
     */
    private val SMALL_SLOTS: List<WidgetSlot> = listOf(
        WidgetSlot(R.id.fl_slot_1, R.id.iv_slot_1, R.id.tv_add_1, R.id.tv_slot_name_1),
        WidgetSlot(R.id.fl_slot_2, R.id.iv_slot_2, R.id.tv_add_2, R.id.tv_slot_name_2),
        WidgetSlot(R.id.fl_slot_3, R.id.iv_slot_3, R.id.tv_add_3, R.id.tv_slot_name_3),
        WidgetSlot(R.id.fl_slot_4, R.id.iv_slot_4, R.id.tv_add_4, R.id.tv_slot_name_4)
    )

    /**
     * Eight slots whose first four are the same objects as SMALL_SLOTS, so index i uses the same
     * view ids in both layouts.
     */
    private val LARGE_SLOTS: List<WidgetSlot> = SMALL_SLOTS + listOf(
        WidgetSlot(R.id.fl_slot_5, R.id.iv_slot_5, R.id.tv_add_5, R.id.tv_slot_name_5),
        WidgetSlot(R.id.fl_slot_6, R.id.iv_slot_6, R.id.tv_add_6, R.id.tv_slot_name_6),
        WidgetSlot(R.id.fl_slot_7, R.id.iv_slot_7, R.id.tv_add_7, R.id.tv_slot_name_7),
        WidgetSlot(R.id.fl_slot_8, R.id.iv_slot_8, R.id.tv_add_8, R.id.tv_slot_name_8)
    )

    // ================= 更新线程 =================

    private val updateExecutor = Executors.newSingleThreadExecutor()

    /**
     * Maps appWidgetId to the state key of its last successful push; it is a concurrent map
     * because pushes run both on the executor thread and on callers' threads.
     */
    private val lastRenderKeys = ConcurrentHashMap<Int, String>()

    // ================= 批量刷新 =================

    /**
     * 刷新真实（固化）桌面小部件，渲染状态未变的跳过
     */
    fun refreshAllWidgets(context: Context) {
        /**
         * Passes skipIfUnchanged = true, so widgets whose key still matches lastRenderKeys are
         * left as they are.
         */
        forEachWidget(context) { appWidgetId, spanX, layoutResId ->
            pushWidgetUpdate(context, appWidgetId, spanX, layoutResId, skipIfUnchanged = true)
        }
    }

    /**
     * 为每个桌面小部件重新写入应用名称与图标缓存，再刷新显示。
     */
    fun reloadAllWidgets(context: Context) {
        // The cache files are rewritten before the forced redraw, so the new names and icons are
        // what bindFilledSlot reads.
        forEachWidget(context) { appWidgetId, spanX, layoutResId ->
            writeDraftIcons(DraftStore.get(appWidgetId).slots, context)
            updateWidget(context, appWidgetId, spanX, layoutResId)
        }
    }

    /**
     * Calls action once for every placed instance of the two providers, passing the span and
     * layout that fit that provider.
     */
    private fun forEachWidget(
        context: Context,
        action: (appWidgetId: Int, spanX: Int, layoutResId: Int) -> Unit
    ) {
        val manager = AppWidgetManager.getInstance(context)
        listOf(
            MultiAppWidget2x2Provider::class.java,
            MultiAppWidget4x2Provider::class.java
        ).forEach { providerClass ->
            val is2x2 = providerClass == MultiAppWidget2x2Provider::class.java
            val spanX = if (is2x2) SMALL_SPAN_COUNT else 4
            val layoutResId = if (is2x2) R.layout.widget2x2 else R.layout.widget4x2
            // Returns only the ids of this provider's placed instances; an empty array means
            // action is never called for it.
            val ids = manager.getAppWidgetIds(ComponentName(context, providerClass))
            ids.forEach { action(it, spanX, layoutResId) }
        }
    }

    // ================= 核心更新 =================

    /**
     * 更新桌面小部件（不跳过，始终重绘）
     */
    fun updateWidget(context: Context, appWidgetId: Int, spanX: Int, layoutResId: Int) {
        // A forced push: the key is still computed and stored, but it is never compared first.
        pushWidgetUpdate(context, appWidgetId, spanX, layoutResId, skipIfUnchanged = false)
    }

    /**
     * 在后台线程更新桌面小部件
     */
    fun refreshAllAsync(context: Context) {
        // The queued task keeps the application context rather than the caller's context, which
        // may be an activity.
        val appContext = context.applicationContext
        // The executor has a single thread, so queued refreshes and cache writes run one at a time
        // in the order they were submitted.
        updateExecutor.execute { refreshAllWidgets(appContext) }
    }

    /**
     * 在后台线程更新桌面小部件
     */
    fun refreshWidgetAsync(context: Context, appWidgetId: Int, spanX: Int, layoutResId: Int) {
        val appContext = context.applicationContext
        updateExecutor.execute {
            refreshWidget(appContext, appWidgetId, spanX, layoutResId)
        }
    }

    /**
     * 刷新指定桌面小部件
     */
    fun refreshWidget(context: Context, appWidgetId: Int, spanX: Int, layoutResId: Int) {
        updateWidget(context, appWidgetId, spanX, layoutResId)
    }

    /**
     * 写入指定桌面小部件的应用缓存后刷新
     */
    fun refreshDraftWidget(appWidgetId: Int, appContext: Context, spanX: Int, layoutResId: Int) {
        // Cache writing for every entry happens synchronously on the calling thread, before the
        // forced redraw.
        val draft = DraftStore.get(appWidgetId)
        draft.slots.forEach { saveAppCache(appContext, it) }
        updateWidget(appContext, appWidgetId, spanX, layoutResId)
    }

    /**
     * 在后台线程更新桌面小部件
     */
    fun updateWidgetAsync(context: Context, appWidgetId: Int, spanX: Int, layoutResId: Int) {
        val appContext = context.applicationContext
        updateExecutor.execute {
            refreshDraftWidget(appWidgetId, appContext, spanX, layoutResId)
        }
    }

    /**
     * 在后台线程重建所有小部件的缓存并刷新
     */
    fun refreshAllWidgetsAsync(context: Context) {
        val appContext = context.applicationContext
        updateExecutor.execute { reloadAllWidgets(appContext) }
    }

    /**
     * 首次初始化草稿小部件
     */
    fun initDraftWidget(context: Context, appWidgetId: Int, spanX: Int, layoutResId: Int): Boolean {
        // Returns false when this id already has a draft or no slots are saved. It returns true
        // only after it creates a draft and queues the cache-and-render task.
        if (DraftStore.has(appWidgetId)) return false

        val loadedSlots = DraftStore.loadSlots()
        if (loadedSlots.isEmpty()) return false

        // The draft is stored before the async task runs, so refreshDraftWidget on the executor
        // finds it through DraftStore.get.
        DraftStore.put(appWidgetId, WidgetDraft(loadedSlots))
        updateWidgetAsync(context, appWidgetId, spanX, layoutResId)
        return true
    }

    /**
     * 更新草稿小部件视觉效果
     */
    fun refreshWidgetDraft(context: Context, appWidgetId: Int) {
        // If no draft exists for this id, one is built from the saved slots. Otherwise
        // DraftStore.clear() is called. Either way a cache write and a redraw are queued.
        if (!DraftStore.has(appWidgetId)) {
            val draftSlots = DraftStore.loadSlots()
            DraftStore.put(appWidgetId, WidgetDraft(draftSlots))
        } else {
            DraftStore.clear()
        }
        val appContext = context.applicationContext
        val widgetInfo = AppWidgetManager.getInstance(appContext).getAppWidgetInfo(appWidgetId)
        // Null widget info, or any other provider, gives false here, so the widget is drawn with
        // the 4x2 span and layout.
        val isSmall = widgetInfo?.provider?.className == MultiAppWidget2x2Provider::class.java.name
        val spanX = if (isSmall) SMALL_SPAN_COUNT else 4
        val layoutResId = if (isSmall) R.layout.widget2x2 else R.layout.widget4x2
        updateWidgetAsync(appContext, appWidgetId, spanX, layoutResId)
    }

    // ================= 系统固定流程 =================

    /**
     * 判断当前设备是否系统受保护设备
     */
    private fun isHonorDevice(): Boolean =
        RomUtils.isXiaomi() || RomUtils.isHuawei() || Build.BRAND.equals("honor", true) || Build.MANUFACTURER.equals("honor", true)

    /**
     * 请求固定桌面小组件
     */
    fun requestPinWidget(
        activity: Activity,
        providerCls: Class<out WidgetProviderBase>,
        draft: List<WidgetAppEntry>
    ) {
        val manager = AppWidgetManager.getInstance(activity)
        // Pinning needs API 26 and a launcher that reports pin support; if either is missing the
        // user only gets a toast.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.O
            || !manager.isRequestPinAppWidgetSupported
        ) {
            Toast.makeText(activity, R.string.tip_not_support_pin, Toast.LENGTH_SHORT).show()
            return
        }

        // Only an explicit false from checkAppOpsAllowed stops the flow here. A null result, when
        // reflection failed, lets the pin request go ahead.
        if (isHonorDevice() && checkAppOpsAllowed(activity) == false) {
            Toast.makeText(activity, R.string.pin_guide, Toast.LENGTH_LONG).show()
            openAppPermissionSettings(activity)
            return
        }

        // The draft is saved before the pin request, so it is already stored when the pin
        // completes and the callback fires.
        DraftStore.save(draft)

        val appContext = activity.applicationContext
        // Icons are written on the executor so the activity thread is not blocked. Any refresh
        // queued after this runs only once these files are written.
        updateExecutor.execute { writeDraftIcons(draft, appContext) }

        val providerComponent = ComponentName(activity, providerCls)
        // An explicit receiver class plus setPackage keeps the callback broadcast inside this app.
        val callbackIntent = Intent(activity, WidgetPinCallbackReceiver::class.java)
            .setPackage(activity.packageName)
        // On API 31 and above the broadcast intent is made mutable, so the system can add extras
        // when it sends the pin callback.
        val flags = pendingIntentFlags(isBroadcast = true)
        // The hook calls before and after get the same context, request code, intent and flags as
        // the real PendingIntent call.
        PushAutoTrackHelper.hookIntentGetBroadcast(activity, 0, callbackIntent, flags)
        val successCallback = PendingIntent.getBroadcast(activity, 0, callbackIntent, flags)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(successCallback, activity, 0, callbackIntent, flags)

        // An exception from the pin request counts the same as a false result.
        val isPinSuccess = runCatching {
            manager.requestPinAppWidget(providerComponent, null, successCallback)
        }.getOrDefault(false)

        // False only means the launcher did not accept the request. The guide toast is shown, and
        // on the listed brands the app settings are opened too.
        if (!isPinSuccess) {
            Toast.makeText(activity, R.string.pin_guide, Toast.LENGTH_LONG).show()
            if (isHonorDevice()) {
                openAppPermissionSettings(activity)
            }
        }
    }

    /**
     * 跳转应用详情页权限
     */
    private fun openAppPermissionSettings(activity: Activity) {
        // On one vendor the vendor's permission editor is tried first. It is used only if the
        // intent resolves and starts; otherwise the generic screen below is used.
        if (RomUtils.isXiaomi()) {
            val miuiIntent = Intent("miui.intent.action.APP_PERM_EDITOR").apply {
                setClassName(
                    "com.miui.securitycenter",
                    "com.miui.permcenter.permissions.PermissionsEditorActivity"
                )
                putExtra("extra_pkgname", activity.packageName)
            }
            if (miuiIntent.resolveActivity(activity.packageManager) != null) {
                val isSuccess = runCatching { activity.startActivity(miuiIntent) }.isSuccess
                if (isSuccess) return
            }
        }

        // Fallback: the system app-details screen for this package; any failure to start it is
        // ignored.
        runCatching {
            activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                data = Uri.fromParts("package", activity.packageName, null)
            })
        }
    }

    /**
     * 检查系统权限 OP 是否允许
     */
    private fun checkAppOpsAllowed(context: Context): Boolean? {
        // Returns true or false from the op mode, or null if getting the method or invoking it
        // throws.
        return runCatching {
            val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
            val method = AppOpsManager::class.java
                .getDeclaredMethod(
                    "checkOpNoThrow",
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    String::class.java
                ).apply { isAccessible = true }
            // Checks the op for this app's own uid and package name; only MODE_ALLOWED counts as
            // allowed.
            val result = method.invoke(appOps, AUTO_START_OP, context.applicationInfo.uid, context.packageName)
            result as Int == AppOpsManager.MODE_ALLOWED
        }.getOrNull()
    }

    // ================= 核心工具 =================

    /**
     * 计算 PendingIntent 标志位
     */
    private fun pendingIntentFlags(isBroadcast: Boolean): Int {
        // Broadcast intents get FLAG_MUTABLE only on API 31 and above; every other caller gets an
        // immutable intent.
        return if (isBroadcast) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
            else
                PendingIntent.FLAG_UPDATE_CURRENT
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        }
    }

    /**
     * 加载应用信息包装对象
     */
    private fun loadAppInfo(slot: WidgetAppEntry): IAppInfoBean? {
        // Null when the guest app manager has no install info for the package, so callers fall
        // back to an empty name or skip caching.
        val baseApp = GuestAppManager.get().getInstalledInfo(slot.packageName, 0)
            ?.let { InstalledApp(AppContextHolder.context(), it) }
            ?: return null

        // User 0 uses the base bean as it is; any other userId wraps it in an IndexedAppBean with
        // that user id.
        return if (slot.userId != 0) IndexedAppBean(baseApp, slot.userId) else baseApp
    }

    /**
     * 按系统深浅色模式获取文本颜色，并叠加透明度
     */
    fun resolveTextColor(context: Context, alpha: Int): Int {
        // Night mode is read from the system resources, not from the context, so the color follows
        // the device setting even if the app's own configuration differs.
        val isNight = (Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        // Copies the context's configuration and replaces only the night bits of uiMode; all other
        // configuration fields are kept.
        val customConfig = Configuration(context.resources.configuration).apply {
            uiMode = (uiMode and Configuration.UI_MODE_NIGHT_MASK.inv()) or
                (if (isNight) Configuration.UI_MODE_NIGHT_YES else Configuration.UI_MODE_NIGHT_NO)
        }
        val themedContext = context.createConfigurationContext(customConfig)
        // The color resource is resolved under the rebuilt configuration, so a night-qualified
        // value is chosen when the device is in night mode.
        val baseColor = ContextCompat.getColor(themedContext, R.color.white)
        // Alpha is the same 0–255 value used on the icon, for example 128 for an app that
        // isPackageInSpace reports.
        return ColorAlpha.setAlpha(baseColor, alpha)
    }

    // ================= 缓存与文件工具 =================

    /**
     * 获取缓存目录
     */
    private fun getIconDir(context: Context): File =
        File(context.filesDir, ICON_DIR_NAME).apply { if (!exists()) mkdirs() }

    /**
     * 获取图标文件
     */
    fun getIconFile(context: Context, packageName: String, userId: Int): File =
        File(getIconDir(context), "${packageName}_${userId}.png")

    /**
     * 获取名称缓存文件
     */
    fun getNameFile(context: Context, packageName: String, userId: Int): File =
        File(getIconDir(context), "${packageName}_${userId}.name")

    /**
     * 解析应用显示名称（优先读取名称缓存文件）
     */
    fun resolveAppName(context: Context, slot: WidgetAppEntry): String {
        // A readable name cache always wins. If the read throws, the code falls through to a live
        // lookup.
        val cachedFile = getNameFile(context, slot.packageName, slot.userId)
        if (cachedFile.exists()) {
            runCatching { cachedFile.readText() }.getOrNull()?.let { return it }
        }
        // When the feature flag is disabled and there is no cache file, the slot shows an empty
        // name.
        if (FeatureFlags.isDisabled()) return ""
        val appInfo = loadAppInfo(slot)
        // The edited name is preferred over the app's own name; a missing app or missing names
        // give "".
        return appInfo?.appEditName ?: appInfo?.appNameStr ?: ""
    }

    /**
     * 原子写入文件
     */
    private fun writeAtomically(targetFile: File, writer: (FileOutputStream) -> Unit) {
        // The temp file is in the same directory as the target, so the rename stays within one
        // filesystem.
        val tempFile = File(targetFile.parentFile, "${targetFile.name}.tmp")
        runCatching {
            FileOutputStream(tempFile).use(writer)
            // If the first rename fails, the existing target is deleted and the rename is tried
            // once more; the second result is not checked.
            if (!tempFile.renameTo(targetFile)) {
                targetFile.delete()
                tempFile.renameTo(targetFile)
            }
        }.onFailure { tempFile.delete() }
    }

    private fun writeBitmap(bitmap: Bitmap, outputStream: FileOutputStream) {
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
    }

    private fun writeText(text: String?, outputStream: FileOutputStream) {
        // A null text is written as an empty file, which resolveAppName later reads back as "".
        outputStream.write((text ?: "").toByteArray(Charsets.UTF_8))
    }

    // ================= 渲染应用内部逻辑 =================

    /**
     * 构建 RemoteViews 并推送更新；skipIfUnchanged 为 true 时，渲染状态未变则跳过
     */
    private fun pushWidgetUpdate(
        context: Context,
        appWidgetId: Int,
        spanX: Int,
        layoutResId: Int,
        skipIfUnchanged: Boolean
    ) {
        val appContext = context.applicationContext
        val manager = AppWidgetManager.getInstance(appContext)
        val draft = DraftStore.get(appWidgetId)
        // The key is built before the skip check. Because it includes the cache-file timestamps,
        // rewriting a name or icon makes the next skipping refresh redraw.
        val stateKey = buildStateKey(appContext, spanX, layoutResId, draft)

        // Only skipping calls compare keys; a mismatch or a missing entry always leads to a push.
        if (skipIfUnchanged && stateKey == lastRenderKeys[appWidgetId]) return

        // For example, spanX 4 gives the eight large slots and spanX 2 gives the four small slots.
        val slots = if (spanX > SMALL_SPAN_COUNT) LARGE_SLOTS else SMALL_SLOTS
        val remoteViews = RemoteViews(appContext.packageName, layoutResId)

        // Example: three entries on the 2x2 layout fill indices 0–2, and index 3 equals the size,
        // so it becomes the add button. With four entries there is no add slot. An empty draft
        // puts the add button at index 0.
        slots.forEachIndexed { index, slot ->
            val slotData = draft.slots.getOrNull(index)
            when {
                slotData != null -> bindFilledSlot(appContext, remoteViews, slot, slotData, appWidgetId, index)
                index == draft.slots.size -> bindAddSlot(appContext, remoteViews, slot, appWidgetId, index)
                else -> hideSlot(remoteViews, slot)
            }
        }

        // The key is recorded only after a successful update. On failure it is removed, so the
        // next skipping refresh pushes again.
        runCatching {
            manager.updateAppWidget(appWidgetId, remoteViews)
        }.onSuccess {
            lastRenderKeys[appWidgetId] = stateKey
        }.onFailure {
            lastRenderKeys.remove(appWidgetId)
            Log.w("WidgetHelper", "update failed id=$appWidgetId", it)
        }
    }

    private fun buildStateKey(context: Context, spanX: Int, layoutResId: Int, draft: WidgetDraft): String {
        val nightMode = Resources.getSystem().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        return buildString {
            // The fields are joined with '|', so a change in span, layout or night mode alone
            // changes the key.
            append(spanX).append('|').append(layoutResId).append('|').append(nightMode)
            draft.slots.forEach { slot ->
                append('|').append(slot.slotKey).append(':').append(slot.appId).append(':')
                // The in-space flag is in the key because it changes the dimming alpha in
                // bindFilledSlot.
                append(isPackageInSpace(slot.packageName, slot.userId)).append(':')
                // A missing file gives a lastModified of 0, so creating the file later changes the
                // key.
                append(getIconFile(context, slot.packageName, slot.userId).lastModified()).append(':')
                append(getNameFile(context, slot.packageName, slot.userId).lastModified())
            }
        }
    }

    private fun bindFilledSlot(
        context: Context,
        remoteViews: RemoteViews,
        slot: WidgetSlot,
        data: WidgetAppEntry,
        appWidgetId: Int,
        index: Int
    ) {
        remoteViews.setViewVisibility(slot.addViewId, android.view.View.GONE)
        remoteViews.setViewVisibility(slot.iconViewId, android.view.View.VISIBLE)
        remoteViews.setViewVisibility(slot.textViewId, android.view.View.VISIBLE)

        val iconFile = getIconFile(context, data.packageName, data.userId)
        // A missing file, or a decode that throws or returns null, falls back to the launcher icon
        // resource.
        val iconBitmap = if (iconFile.exists()) runCatching { BitmapFactory.decodeFile(iconFile.path) }.getOrNull() else null

        if (iconBitmap != null) {
            remoteViews.setImageViewBitmap(slot.iconViewId, iconBitmap)
        } else {
            remoteViews.setImageViewResource(slot.iconViewId, R.mipmap.ic_launcher)
        }

        remoteViews.setTextViewText(slot.textViewId, resolveAppName(context, data))

        // Apps that isPackageInSpace reports are drawn at half opacity, 128 out of 255; the same
        // alpha is applied to the icon and to the text color.
        val alpha = if (isPackageInSpace(data.packageName, data.userId)) 128 else 255
        remoteViews.setInt(slot.iconViewId, "setImageAlpha", alpha)
        remoteViews.setTextColor(slot.textViewId, resolveTextColor(context, alpha))

        // The click opens MainActivity with a deep link built from the slot's package, appId and
        // userId.
        val launchUri = DeepLinkUrlBuilder.INSTANCE.buildWidgetUrl(data.packageName, data.appId, data.userId)
        val clickIntent = Intent(context, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            this.data = Uri.parse(launchUri)
            setPackage(context.packageName)
        }
        // The request code is appWidgetId * 8 + index, with index below 8, so each widget/slot
        // pair gets its own PendingIntent. For example, widget 5, slot 2 gives 42.
        val requestCode = appWidgetId * 8 + index
        // The hook calls get exactly the same request code, intent and flags as
        // PendingIntent.getActivity.
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, clickIntent, 201326592)
        val pendingIntent = PendingIntent.getActivity(context, requestCode, clickIntent, 201326592)
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, clickIntent, 201326592)
        remoteViews.setOnClickPendingIntent(slot.clickViewId, pendingIntent)
    }

    private fun bindAddSlot(context: Context, remoteViews: RemoteViews, slot: WidgetSlot, appWidgetId: Int, index: Int) {
        remoteViews.setViewVisibility(slot.iconViewId, android.view.View.GONE)
        remoteViews.setViewVisibility(slot.textViewId, android.view.View.GONE)
        remoteViews.setViewVisibility(slot.addViewId, android.view.View.VISIBLE)

        // Uses the same appWidgetId * 8 + index scheme as filled slots, so the add button never
        // shares a request code with another slot of the same widget.
        val configIntent = WidgetConfigActivity.createIntent(context, appWidgetId)
        val requestCode = appWidgetId * 8 + index
        PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, configIntent, PendingIntent.FLAG_IMMUTABLE or 134217728)
        val pendingIntent = PendingIntent.getActivity(context, requestCode, configIntent, PendingIntent.FLAG_IMMUTABLE or 134217728)
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, configIntent, PendingIntent.FLAG_IMMUTABLE or 134217728)
        remoteViews.setOnClickPendingIntent(slot.clickViewId, pendingIntent)
    }

    /**
     * INVISIBLE rather than GONE keeps each slot's space, so the remaining slots stay in their
     * grid positions.
     */
    private fun hideSlot(remoteViews: RemoteViews, slot: WidgetSlot) {
        remoteViews.setViewVisibility(slot.iconViewId, android.view.View.INVISIBLE)
        remoteViews.setViewVisibility(slot.textViewId, android.view.View.INVISIBLE)
        remoteViews.setViewVisibility(slot.addViewId, android.view.View.INVISIBLE)
    }

    // ================= 图标片段化写入 =================

    private fun writeDraftIcons(slots: List<WidgetAppEntry>, appContext: Context) {
        // Runs saveAppCache for each entry on whichever thread calls it; requestPinWidget calls it
        // on the executor.
        slots.forEach { slot -> saveAppCache(appContext, slot) }
    }

    private fun saveAppCache(context: Context, slot: WidgetAppEntry) {
        // When the flag is disabled nothing is written, and any existing cache files stay in
        // place.
        if (FeatureFlags.isDisabled()) return
        val appInfo = loadAppInfo(slot) ?: return

        // Prefers the edited name. A null name is written as an empty file, and the name is
        // written even if no icon can be produced afterwards.
        val displayName = appInfo.appEditName ?: appInfo.appNameStr
        writeAtomically(getNameFile(context, slot.packageName, slot.userId)) { writeText(displayName, it) }

        val editLogoPath = appInfo.appEditLogo
        // A non-empty edited logo path is decoded first. If decoding returns null, the app's own
        // icon drawable is used. If neither yields a bitmap, the function returns before the icon
        // file is written.
        val iconBitmap = if (editLogoPath is String && editLogoPath.isNotEmpty()) {
            BitmapFactory.decodeFile(editLogoPath)?.let {
                ImageUtils.scaleBitmap(context, it, ICON_SIZE)
            } ?: appInfo.appIcon?.let { ImageUtils.drawableToBitmap(context, it, ICON_SIZE) }
        } else {
            appInfo.appIcon?.let { ImageUtils.drawableToBitmap(context, it, ICON_SIZE) }
        } ?: return

        // The icon is written through the same temp-and-rename path as the name, so a reader never
        // sees a partly written PNG under the final name.
        writeAtomically(getIconFile(context, slot.packageName, slot.userId)) { writeBitmap(iconBitmap, it) }
    }
}
