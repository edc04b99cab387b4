/*
 * Rewrites a task description so its label ends with the current user id plus one in parentheses.
 */
package com.solvizo.base.guestapp.common;

import hooks.TaskDescriptionInterceptor;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.os.Build;

import com.telsalor.appguard.os.AGUserHandle;

/**
 * 添加user id后缀
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class TaskLabelSuffixer implements TaskDescriptionInterceptor {

    public TaskLabelSuffixer() {}

    @Override
    public ActivityManager.TaskDescription appendUserSuffix(ActivityManager.TaskDescription taskDesc) {
        // A null description passes straight through as null.
        if (taskDesc == null) {
            return null;
        }

        com.telsalor.appguard.os.AGRuntime.Companion.get();
        // The shown number is one-based, so user 0 gets " (1)".
        String suffix = " (" + (AGUserHandle.Companion.myUserId() + 1) + ")";
        String label = taskDesc.getLabel();
        if (label == null) {
            label = "";
        }

        // If the label already carries the suffix, the same object is returned, so repeated calls
        // never stack it. Otherwise a new description keeps the icon and primary color, e.g.
        // "Mail" becomes "Mail (1)", and a null label gives " (1)".
        return label.endsWith(suffix) ? taskDesc :
                new ActivityManager.TaskDescription(label + suffix, taskDesc.getIcon(),
                        taskDesc.getPrimaryColor());
    }

    public TaskLabelSuffixer(int i) {}

}
