/*
 * Stand-in for the Crashlytics kit handed to Fabric.with; it reports no crashes.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
