/*
 * Stand-in for Answers analytics: logCustom writes the event to the log and sends nothing.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.d("Answers", "logCustom " + event);
    }
}
