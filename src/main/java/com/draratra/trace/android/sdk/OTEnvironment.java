/*
 * Maps each environment to its collector endpoint and tests whether a URL exactly equals one of
 * them.
 */
package com.draratra.trace.android.sdk;

public enum OTEnvironment {
    PRODUCTION("https://collector.example/api/omni/save"),
    TEST("https://collector-test.example/api/omni/save");


    private final String serverUrl;

    OTEnvironment(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public static boolean isInternalServerUrl(String url) {
        if (url == null) {
            return false;
        }

        for (OTEnvironment environment : OTEnvironment.values()) {
            // Exact, case-sensitive match: a trailing slash or query string yields false.
            if (environment.getServerUrl().equals(url)) {
                return true;
            }
        }

        return false;
    }
}
