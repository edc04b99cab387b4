/*
 * Opens the system all-files-access settings screen from a short-lived activity that finishes at
 * once. startManageStorage targets this activity class inside either the host or the guest
 * package, as given by StubLaunchTarget, and starts it as a new task. onCreate then opens the
 * settings screen only on Android R and above, and only when the app is not yet an external
 * storage manager.
 */
package com.telsalor.appguard.client.stub

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper

class RequestExternalStorageManagerActivity : Activity() {

    companion object {
        @JvmStatic
        fun startManageStorage(context: Context, isHostActivity: Boolean) {
            val intent = Intent()
            // When the chosen package name is null, the intent gets no component.
            if (isHostActivity) {
                StubLaunchTarget.hostPackageName?.let {
                    intent.setClassName(it, RequestExternalStorageManagerActivity::class.java.name)
                }
            } else {
                StubLaunchTarget.guestPackageName?.let {
                    intent.setClassName(it, RequestExternalStorageManagerActivity::class.java.name)
                }
            }
            // NEW_TASK is set because the given context may not be an activity.
            intent.flags = (Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            val intent = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            startActivity(intent)
        }
        // finish runs on every path, so this activity only ever acts as a trampoline.
        finish()
    }

    @DraraTraInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }
}
