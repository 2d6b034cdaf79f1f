/*
 * A GridLayoutManager with no added behaviour; the constructor passes the context and column count
 * straight through, keeping the default vertical orientation.
 */
package com.brinedor.wallpapers_plugins.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid layout manager of the wallpaper page.
 */
public class WrapContentGridLayoutManager extends GridLayoutManager {

    public WrapContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
