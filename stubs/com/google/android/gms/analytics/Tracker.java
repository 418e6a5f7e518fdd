// Stand-in for Google Analytics' Tracker (Google Play services), not the real SDK: it keeps
// every hit sent, each with the screen name set at the time under "&cd".
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private final int configResId;
    private final List<Map<String, String>> sentHits = new ArrayList<Map<String, String>>();
    private String screenName;

    Tracker(int configResId) {
        this.configResId = configResId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(params);
        if (screenName != null)
            hit.put("&cd", screenName);
        sentHits.add(hit);
    }

    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
