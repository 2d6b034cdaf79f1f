/*
 * Stand-in for Fabric's entry point: with() logs the kits it is given and marks Fabric as
 * initialised; nothing is sent anywhere. Only what this app calls.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static volatile Fabric singleton;

    public static Fabric with(Context context, Kit... kits) {
        singleton = new Fabric();
        Log.d("Fabric", "initialised with " + kits.length + " kit(s)");
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
