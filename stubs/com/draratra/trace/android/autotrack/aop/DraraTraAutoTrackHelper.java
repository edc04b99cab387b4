// Stand-in for the analytics SDK's click autotrack helper: not the vendor's code. A click is
// recorded in memory as $AppClick (view class, id name and text) when the SDK was started with
// click tracking; nothing is sent.
package com.draratra.trace.android.autotrack.aop;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.draratra.trace.android.sdk.DraraTraAPI;
import com.draratra.trace.android.sdk.OmniTraceAutoTrackEventType;

import org.json.JSONException;
import org.json.JSONObject;

public final class DraraTraAutoTrackHelper {
    private DraraTraAutoTrackHelper() {
    }

    public static void trackViewOnClick(View view) {
        if (view == null || !DraraTraAPI.autoTracks(OmniTraceAutoTrackEventType.APP_CLICK)) {
            return;
        }
        JSONObject properties = new JSONObject();
        try {
            properties.put("$element_type", view.getClass().getSimpleName());
            if (view.getId() != View.NO_ID) {
                try {
                    properties.put("$element_id", view.getResources().getResourceEntryName(view.getId()));
                } catch (Resources.NotFoundException ignored) {
                    // An id made at run time has no name.
                }
            }
            if (view instanceof TextView) {
                properties.put("$element_content", String.valueOf(((TextView) view).getText()));
            }
            if (view.getContext() != null) {
                properties.put("$screen_name", view.getContext().getClass().getName());
            }
        } catch (JSONException e) {
            return;
        }
        DraraTraAPI.sharedInstance().track("$AppClick", properties);
    }
}
