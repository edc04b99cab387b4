/*
 * Supplies extra tracking properties for the adapter item at a given position.
 */
package com.draratra.trace.android.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public interface OmniAdapterViewItemTrackProperties {
    JSONObject getOmniItemTrackProperties(int position) throws JSONException;
}
