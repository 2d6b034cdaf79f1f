/*
 * Stand-in for Fabric's Kit, the base type of what Fabric.with takes. Only what this app calls.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
