/*
 * Settings shared across the plugin: a logging flag, the analytics key, main app identifiers, the
 * list endpoint and the page size.
 */
package com.brinedor.wallpapers_plugins.utils;

public class Constants {
    //是否打印 log
    public static boolean DEBUG_LOG =false;
    public static final String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    public static final String MAIN_APK_PACKAGE_NAME = "com.brinedor.wallpapers";
    public static final String MAIN_APK_MAIN_ACTIVITY = "com.brinedor.wallpapers.MainActivity";
    /**
     * Read once at class load from the system property plugin.list.url, with a built-in default
     * when the property is unset.
     */
    public static final String DEV_WALLPAPER_PLUGIN_LIST = System.getProperty("plugin.list.url", "http://cdn.plugin-api.example/wallpaper/plugin/lists");
    //get data by count
    public static final int ONE_PAGE_DATA_COUNT = 100;

}
