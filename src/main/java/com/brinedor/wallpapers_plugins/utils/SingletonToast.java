/*
 * One static Toast is shared by all callers and reused for each message.
 */
package com.brinedor.wallpapers_plugins.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows every message in one reused Toast, so repeated messages replace each other instead of
 * queueing up.
 */
public class SingletonToast {
    private static Toast toast;

    public static void showToast(Context context, String text) {
        if (toast == null) {
            // Built from the application context, because the static field outlives any activity.
            toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        } else {
            // Later calls only swap the text, so the context passed in is not used again.
            toast.setText(text);
        }
        toast.show();
    }
}
