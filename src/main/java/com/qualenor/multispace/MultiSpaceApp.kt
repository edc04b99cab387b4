package com.qualenor.multispace

import android.app.Application
import android.content.Context
import appcontext.AppContextHolder
import com.pelredex.base.language.GlobalViewModel
import com.qualenor.multispace.lock.ActivityTaskManager
import com.solvizo.base.SDKUtils
import com.tencent.mmkv.MMKV

/**
 * The application named in the manifest. It sets up what the code reads from the start: the
 * context holder, the key-value stores, the saved theme, the guest SDK hooks and the activity
 * tracking that the lock screen relies on. The rest of the start-up runs from the splash screen.
 */
class MultiSpaceApp : Application() {

    companion object {
        lateinit var application: MultiSpaceApp
            private set

        fun getInstance(): MultiSpaceApp = application

        fun appContext(): Context = application.applicationContext
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        application = this
        SDKUtils.attachBaseContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        AppContextHolder.init(this)
        MMKV.initialize(this)
        // The saved dark/light choice is process-wide in AppCompat and is not kept by it.
        GlobalViewModel.reapplyTheme()
        registerActivityLifecycleCallbacks(ActivityTaskManager.getInstance())
        SDKUtils.onCreate(this)
    }
}
