/*
 * Reads and writes this plugin's key-value data in a properties file on external storage, through
 * PropertiesUtil. Every call rebuilds the file path and creates the folder when it is missing.
 * Each category's page json and its save time are kept under separate keys that end in the
 * category id, so the two can be read back on their own. PluginsApplicationTest shows the
 * Application start using the install flag and the removal of the old file.
 */
package com.brinedor.wallpapers_plugins.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Keeps this plugin's data in one properties file of its own under
 * &lt;external storage&gt;/wallpapers/, the folder that also holds the image cache.
 */
public class BrinedorFileUtils {
    public final static String TAG = BrinedorFileUtils.class.getName();

    private static final String DIR_NAME = "wallpapers";
    /**
     * The name depends on the plugin id; for plugin 10006 the tests expect
     * wallpapers/plugin10006.properties.
     */
    private static final String PROPERTIES_NAME = "plugin" + Config.PLUGIN_ID + ".properties";
    /**
     * Both prefixes get the category id appended, giving for example category_json_10006 and
     * category_json_time_10006.
     */
    private static final String KEY_CATEGORY_JSON = "category_json_";
    private static final String KEY_CATEGORY_JSON_TIME = "category_json_time_";
    private static final String VALUE_INSTALLED = "installed";

    /**
     * The properties file, with its folder created when missing.
     */
    private static String getPropertiesPath() {
        File dir = new File(Environment.getExternalStorageDirectory(), DIR_NAME);
        // A failed mkdirs is only logged, and the path is returned anyway.
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "can't create " + dir);
        }
        return new File(dir, PROPERTIES_NAME).getAbsolutePath();
    }

    /**
     * Stores the page json of a category together with the current time.
     */
    public static void setCategoryJsonInfo(int id, String json) {
        String path = getPropertiesPath();
        PropertiesUtil.put(KEY_CATEGORY_JSON + id, json, path);
        // Written after the json, as epoch milliseconds in decimal text.
        PropertiesUtil.put(KEY_CATEGORY_JSON_TIME + id, String.valueOf(System.currentTimeMillis()), path);
    }

    /**
     * Returns null when nothing is stored for id.
     */
    public static String getCategoryJsonInfo(int id) {
        return PropertiesUtil.get(KEY_CATEGORY_JSON + id, getPropertiesPath());
    }

    /**
     * Returns 0 when nothing is stored for id.
     */
    public static long getCategoryJsonInfoTime(int id) {
        String time = PropertiesUtil.get(KEY_CATEGORY_JSON_TIME + id, getPropertiesPath());
        // A missing key gives 0, the epoch, so an absent page reads as older than any stored one.
        // Stored text that is not a whole number makes parseLong throw NumberFormatException.
        return time == null ? 0 : Long.parseLong(time);
    }

    /**
     * Records under this plugin's package name that it is installed, once.
     */
    public static void checkSaveInstalledFlag(Context context) {
        String path = getPropertiesPath();
        String packageName = context.getPackageName();
        // Written only while the key is absent, so later starts leave an existing entry unchanged.
        if (PropertiesUtil.get(packageName, path) == null) {
            PropertiesUtil.put(packageName, VALUE_INSTALLED, path);
        }
    }

    /**
     * Deletes the properties file that an earlier install left.
     */
    public static void deleteOldProperties() {
        File file = new File(getPropertiesPath());
        // A missing file is not treated as an error; only a failed delete is logged.
        if (file.exists() && !file.delete()) {
            Log.e(TAG, "can't delete " + file);
        }
    }
}
