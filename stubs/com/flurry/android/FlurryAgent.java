// Stand-in for the Flurry SDK's FlurryAgent, not the real SDK: it keeps the API key it is
// started with; Flurry ads fetch nothing before init.
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {
    private static boolean logEnabled;
    private static String apiKey;

    private FlurryAgent() {
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }

    public static boolean isInitialized() {
        return apiKey != null;
    }
}
