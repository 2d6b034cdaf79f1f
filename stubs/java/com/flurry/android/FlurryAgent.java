/*
 * Stand-in for Flurry analytics: writes each call to the log (tag "FlurryAgent") and sends
 * nothing. Only what this app calls.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    public static void setLogEnabled(boolean enabled) {
        Log.d(TAG, "setLogEnabled " + enabled);
    }

    public static void init(Context context, String apiKey) {
        Log.d(TAG, "init " + apiKey);
    }

    public static void setContinueSessionMillis(long millis) {
        Log.d(TAG, "setContinueSessionMillis " + millis);
    }

    public static void setReportLocation(boolean report) {
        Log.d(TAG, "setReportLocation " + report);
    }

    public static void logEvent(String eventName) {
        Log.d(TAG, "logEvent " + eventName);
    }
}
