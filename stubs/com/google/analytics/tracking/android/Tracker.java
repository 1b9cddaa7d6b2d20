package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 tracker: logs each hit under the tag "GAv3" instead of
 * sending it.
 */
public class Tracker {
    private final String trackingId;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void send(Map<String, String> hit) {
        Log.i("GAv3", trackingId + " " + hit);
    }
}
