/*
 * Identifies this plugin and lists the other plugins it can point users to.
 */
package com.brinedor.wallpapers_plugins.utils;

import com.brinedor.wallpapers_plugins.R;

import java.util.ArrayList;
import java.util.List;

public class Config {
    //current plugin id
    public static final int PLUGIN_ID = 10006;

    //other plugin list
    public static List<CategoryDetailRequest.PluginInfo> getOtherPluginInfo() {
        // Builds a new list on each call, currently holding one entry with its id, title, logo
        // drawable and package name.
        List<CategoryDetailRequest.PluginInfo> otherPluginList = new ArrayList<>();
        CategoryDetailRequest.PluginInfo info1 = new CategoryDetailRequest.PluginInfo();
        info1.pluginId = 10001;
        info1.title = "Merry Christmas";
        info1.drawableId = R.drawable.christmas_logo;
        info1.packageName = "com.brinedor.wallpapers.plugin10001";
        otherPluginList.add(info1);
        return otherPluginList;
    }
}
