// Stand-in for the analytics SDK's fragment autotrack helper: not the vendor's code. A fragment
// that resumes while visible is recorded in memory as $AppViewScreen when the SDK tracks fragment
// screens; the other hooks only keep the visibility the fragment reports. Nothing is sent.
package com.draratra.trace.android.autotrack.aop;

import android.os.Bundle;
import android.view.View;

import com.draratra.trace.android.sdk.DraraTraAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class FragmentTrackHelper {
    private static final Map<Object, Boolean> hidden = Collections.synchronizedMap(new WeakHashMap<>());

    private FragmentTrackHelper() {
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }

    public static void trackFragmentResume(Object fragment) {
        if (fragment == null || Boolean.TRUE.equals(hidden.get(fragment)) || !DraraTraAPI.tracksFragments()) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("$screen_name", fragment.getClass().getName());
            properties.put("$title", fragment.getClass().getSimpleName());
        } catch (JSONException e) {
            return;
        }
        DraraTraAPI.sharedInstance().track("$AppViewScreen", properties);
    }

    public static void trackFragmentPause(Object fragment) {
    }

    public static void trackFragmentSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (fragment != null) {
            hidden.put(fragment, !isVisibleToUser);
        }
    }

    public static void trackOnHiddenChanged(Object fragment, boolean isHidden) {
        if (fragment != null) {
            hidden.put(fragment, isHidden);
        }
    }
}
