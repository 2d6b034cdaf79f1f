/*
 * Static helpers over two SharedPreferences files: one holds cached picture JSON and its refresh
 * time for each integer type, the other holds a first-install flag. Keys are built by appending
 * the type number to a prefix, so type 3 reads and writes "key_prefix_picture_3" and
 * "key_prefix_picture_refresh_time_3". Writes use apply(), which updates the in-memory values at
 * once and saves to disk in the background. REFRESH_VALID_FOR_TIME gives the intended lifetime of
 * the cached data.
 */
package com.brinedor.wallpapers_plugins.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

    /**
     * 图片数据缓存失效时间，24小时
     */
    public static final long REFRESH_VALID_FOR_TIME = 24*60*60*1000;

    private static final String SHARED_NAME_DATA_PICTURE = "shared_name_data_picture";
    // key 字段
    private static final String KEY_PREFIX_PICTURE = "key_prefix_picture_";
    // 字段的刷新 时间
    private static final String KEY_PREFIX_PICTURE_REFRESH_TIME = "key_prefix_picture_refresh_time_";


    private static final String SHARED_NAME_INIT = "shared_name_init";
    private static final String IS_FIRST_INSTALLED = "is_first_installed";  // 是首次安装吗


    /** ******************图片数据缓存相关********************* */
    public static void updateJsonDataPicture(int type, String content, Context context) {
        // The methods pass different mode flags, but they all name the same file, so
        // getJsonDataPicture reads what this writes.
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME_DATA_PICTURE, Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putString(KEY_PREFIX_PICTURE + type, content);
        ed.apply();
    }

    public static String getJsonDataPicture(int type, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME_DATA_PICTURE, Context.MODE_PRIVATE);
        // Returns null when nothing has been stored for this type yet.
        return preferences.getString(KEY_PREFIX_PICTURE + type, null);
    }

    /**
     * 获取图片数据刷新的时间
     */
    public static long getDataRefreshTime(int type, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME_DATA_PICTURE, Context.MODE_APPEND);
        // Returns 0 when no refresh time was ever stored for this type, which is the epoch and so
        // older than any real timestamp.
        return preferences.getLong(KEY_PREFIX_PICTURE_REFRESH_TIME + type, 0L);
    }

    public static void updateDataRefreshTime(int type, long mills, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME_DATA_PICTURE, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = preferences.edit();
        ed.putLong(KEY_PREFIX_PICTURE_REFRESH_TIME + type, mills);
        ed.apply();
    }
    /** ******************图片数据缓存相关********************* */


    /** ******************应用初始化相关********************* */
    public static boolean getIsFirstInstall(Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME_INIT, Context.MODE_APPEND);
        // Defaults to true until setIsFirstInstalled has stored a value.
        return preferences.getBoolean(IS_FIRST_INSTALLED, true);
    }

    public static void setIsFirstInstalled(boolean isFirstInstall, Context context){
        SharedPreferences preferences = context.getSharedPreferences(SHARED_NAME_INIT, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(IS_FIRST_INSTALLED, isFirstInstall);
        editor.apply();
    }

    /** ******************应用初始化相关********************* */

}
