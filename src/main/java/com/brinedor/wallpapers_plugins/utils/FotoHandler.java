/*
 * Delivers messages to an FCallback0 on the main thread while a weakly held owner is still
 * reachable. The owner is only checked and is never passed to the callback.
 */
package com.brinedor.wallpapers_plugins.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages don't keep a finished
 * activity alive. Messages reach the callback only while the owner lives.
 */
public class FotoHandler<T> extends Handler {

    public interface FCallback0 {
        void handleMessage(Message msg);
    }

    private final WeakReference<T> owner;
    private final FCallback0 callback;

    public FotoHandler(T owner, FCallback0 callback) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sent
        // the message.
        super(Looper.getMainLooper());
        this.owner = new WeakReference<>(owner);
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner has been collected, or when the callback is null, messages are dropped
        // without notice.
        if (owner.get() != null && callback != null) {
            callback.handleMessage(msg);
        }
    }
}
