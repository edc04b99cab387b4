/*
 * Runs a runtime permission request for a caller that may sit in another package and returns the
 * result through a binder callback. launchPermissionRequest targets this activity in the host or
 * guest package and puts both the permission array and the callback binder into the intent.
 * onCreate unpacks both, turns the binder back into a PermissionResultCallback and requests the
 * permissions. onRequestPermissionsResult passes the outcome to that callback, shows a toast when
 * it returns false, and finishes.
 */
package com.telsalor.appguard.client.stub

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import com.draratra.trace.android.sdk.DraraTraInstrumented
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper
import system.compat.IntentBinderExtras
import ipc.PermissionResultCallback

@TargetApi(Build.VERSION_CODES.M)
class RequestPermissionsActivity : Activity() {

    companion object {

        const val REQUEST_CODE = 0x03E4

        fun launchPermissionRequest(context: Context, isHostActivity: Boolean, permissions: Array<String>?, callback: PermissionResultCallback) {
            val intent = Intent()
            if (isHostActivity) {
                StubLaunchTarget.hostPackageName?.let {
                    intent.setClassName(it, RequestPermissionsActivity::class.java.name)
                }
            } else {
                StubLaunchTarget.guestPackageName?.let {
                    intent.setClassName(it, RequestPermissionsActivity::class.java.name)
                }
            }
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("permissions", permissions)
            // The callback travels as a raw binder in the extras, which is why onCreate rebuilds
            // the interface with Stub.asInterface.
            IntentBinderExtras.putBinder(intent, "callback", callback.asBinder())
            context.startActivity(intent)
        }
    }

    /**
     * Set only in onCreate after both extras are present; while it is null, the result is not
     * passed on.
     */
    var resultCallback: PermissionResultCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent == null) {
            finish()
            return
        }
        val permissions = intent.getStringArrayExtra("permissions")
        val callback = IntentBinderExtras.getBinder(intent, "callback")
        // If either extra is missing, the activity finishes without requesting anything, and the
        // callback is never invoked.
        if (callback == null || permissions == null) {
            finish()
            return
        }
        resultCallback = PermissionResultCallback.Stub.asInterface(callback)
        requestPermissions(permissions, REQUEST_CODE)
    }

    @DraraTraInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (resultCallback != null) {
            try {
                // An exception thrown by the callback is printed and swallowed, and the activity
                // still finishes below.
                if (!resultCallback!!.onResult(requestCode, permissions, grantResults)) {
                    runOnUiThread { Toast.makeText(this@RequestPermissionsActivity, "Request permission failed.", Toast.LENGTH_SHORT).show() }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }

        }
        finish()
    }
}
