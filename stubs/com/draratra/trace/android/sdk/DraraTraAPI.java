// Stand-in for the analytics SDK's DraraTraAPI: not the vendor's code. It sends nothing: tracked
// events are kept in memory (the newest MAX_EVENTS), with the identity set by the config, and can
// be read back with getTrackedEvents(). Auto-tracked clicks and screens from the autotrack helpers
// land here too once the SDK is started with the matching event types.
package com.draratra.trace.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class DraraTraAPI {
    private static final String TAG = "DraraTraAPI";
    private static final int MAX_EVENTS = 500;
    private static final DraraTraAPI INSTANCE = new DraraTraAPI();

    private final List<JSONObject> events = new ArrayList<>();
    private volatile OTConfigOptions options;
    private volatile boolean trackFragmentViewScreen;
    private volatile boolean installTracked;

    private DraraTraAPI() {
    }

    public static void startWithConfigOptions(Context context, OTConfigOptions configOptions) {
        INSTANCE.options = configOptions;
    }

    public static DraraTraAPI sharedInstance() {
        return INSTANCE;
    }

    public static DraraTraAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    /** Records the event with a copy of its properties and the time; nothing leaves the device. */
    public void track(String eventName, JSONObject properties) {
        OTConfigOptions config = options;
        JSONObject event = new JSONObject();
        try {
            event.put("event", eventName);
            event.put("time", System.currentTimeMillis());
            event.put("properties", properties == null ? new JSONObject() : new JSONObject(properties.toString()));
            if (config != null && config.bizId != null) {
                event.put("distinct_id", config.bizId);
            }
        } catch (JSONException e) {
            return;
        }
        synchronized (events) {
            events.add(event);
            if (events.size() > MAX_EVENTS) {
                events.remove(0);
            }
        }
        if (config != null && config.log) {
            Log.d(TAG, event.toString());
        }
    }

    /** Fragments' resumes are tracked as $AppViewScreen from now on. */
    public void trackFragmentAppViewScreen() {
        trackFragmentViewScreen = true;
    }

    /** Records $AppInstall, once per process. */
    public void trackAppInstall() {
        if (!installTracked) {
            installTracked = true;
            track("$AppInstall", null);
        }
    }

    /** A copy of the events kept so far, oldest first. */
    public List<JSONObject> getTrackedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** Used by the autotrack helpers, which live in another package. */
    public static boolean autoTracks(int eventType) {
        OTConfigOptions config = INSTANCE.options;
        return config != null && (config.autoTrackEventType & eventType) != 0;
    }

    /** Used by the fragment helper: whether fragment screens are tracked. */
    public static boolean tracksFragments() {
        return INSTANCE.trackFragmentViewScreen && autoTracks(OmniTraceAutoTrackEventType.APP_VIEW_SCREEN);
    }
}
