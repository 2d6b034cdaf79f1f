/*
 * Lets an activity subclass supply four abstract hooks that onCreate calls once each, after
 * super.onCreate and in a fixed order: before the layout, set the layout, find the views, then
 * work with them.
 */
package com.brinedor.wallpapers_plugins;

import android.app.Activity;
import android.os.Bundle;

/**
 * Runs the page set-up steps of a subclass in a fixed order from onCreate.
 */
public abstract class BaseActivity extends Activity {
    /**
     * Taken from getClass(), so each subclass logs under its own class name.
     */
    protected final String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContentLayout();
        setContentLayout();
        initView();
        afterInitView();
    }

    public abstract void beforeSetContentLayout();

    public abstract void setContentLayout();

    public abstract void initView();

    public abstract void afterInitView();
}
