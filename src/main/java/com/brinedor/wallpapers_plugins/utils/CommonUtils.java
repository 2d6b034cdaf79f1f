/*
 * Helpers for building server and thumbnail URLs, converting display sizes, and moving between
 * this plugin, the main wallpaper app and Google Play. The URL builders append their values as
 * given, without encoding. The size helpers fall back to a 720 by 1280 screen when no context or
 * resources are available. The launch and download helpers catch their own exceptions, so a failed
 * start is only logged or printed and nothing is reported to the caller.
 */
package com.brinedor.wallpapers_plugins.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;

import io.fabric.sdk.android.Fabric;

public class CommonUtils {

    public final static String TAG = CommonUtils.class.getName();

    //get pagelist by item's id
    public static String buildListUrlNew(Context context, int id, int count, long mixid) {
        // getMainPackageName puts the main app's fixed package in the query, not this plugin's,
        // and an empty value for a null context.
        String packageName = getMainPackageName(context);
        StringBuilder builder = new StringBuilder();
        builder.append(Constants.DEV_WALLPAPER_PLUGIN_LIST)
                .append("?package=").append(packageName)
                .append("&plugin_id=").append(id)
                .append("&limit=").append(count)
                .append("&mixid=").append(mixid);
        return builder.toString();
    }
    public static String buildThumbnailUrl(String url, int width, int height) {
        StringBuilder builder = new StringBuilder();
        builder.append(url)
                .append("@").append(width).append("w_").append(height).append("h_")
                .append(60).append("Q_1e_1c.webp");
        return builder.toString();
    }

    //get main page item wh
    public static int getThumbnailWidth(Context context) {
        // Scales 340 px on a 720 px-wide reference screen to this screen's width; a 1080 px width
        // gives 340*1080/720 = 510, truncated to int.
        return (int) (340.0f * getScreenWidth(context) / 720);
    }

    public static int getThumbnailHeight(Context context) {
        // Same scaling for height against a 1280 px reference; a 1920 px height gives
        // 296*1920/1280 = 444.
        return (int) (296.0f * getScreenHeight(context) / 1280);
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel; 15 dp
        // at density 1.5 gives 22.5 + 0.5 = 23 px.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds the same way; 23 px at density 1.5 gives 15.33 + 0.5, cast to 15 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // Default used when the context or its resources are null, which also sets the fallback
        // thumbnail size of 340 px.
        int width = 720;
        if (null != context && null != context.getResources()) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            width = dm.widthPixels;
        }
        return width;
    }

    public static int getScreenHeight(Context context) {
        int height = 1280;
        if (null != context && null != context.getResources()) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            height = dm.heightPixels;
        }
        return height;
    }
    public static String getMainPackageName(Context context) {
        if (context == null) {
            return "";
        }
        // The context is only null-checked; the result is the fixed main app package.
        return Constants.MAIN_APK_PACKAGE_NAME;
    }
    public static String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        // Unlike getMainPackageName, this returns the running app's own package.
        return context.getPackageName();
    }
    public static void downloadAppFromGooglePlay(Context ctx, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Limits the intent to the store app package so the link opens there and not in a
            // browser; the analytics below are logged only if this start succeeds.
            intent.setPackage("com.android.vending");
            ctx.startActivity(intent);
            Log.d(TAG,"to google play download main apk");

            // Answers is called only when Fabric is initialized, while Flurry is called either
            // way.
            if (Fabric.isInitialized()) {
                Answers.getInstance().logCustom(new CustomEvent(AnalyticsConstant.DATA_GO_GOOGLEPLAY_DOWNLOAD));
            }
            FlurryAgent.logEvent(AnalyticsConstant.DATA_GO_GOOGLEPLAY_DOWNLOAD);

        } catch (Exception e) {
            try {
                // Fallback sends the same store link with no package set, so any app that handles
                // it may open it; nothing is logged to analytics on this path.
                ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e1) {
                Log.d(TAG,"error2");
            }
        }
    }

    public static boolean checkIsInstalled(Context ctx, String packageName) {
        PackageInfo pkgInfo = null;
        try {
            // Any exception, such as the package not being installed, leaves pkgInfo null and the
            // result false.
            pkgInfo = ctx.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            Log.e(TAG, "getPackageInfo exception");
        }

        if (pkgInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    public static void launchMainApk(Context context,int cateId,String name,String localPath) {
            Log.d(TAG, "launch Main apk");
            try {
                PackageManager packageManager = context.getPackageManager();
                // Uses the launch activity of the fixed main app package; if that app has no
                // launch intent, the calls below throw and the catch prints it.
                Intent mIntent = packageManager.getLaunchIntentForPackage(Constants.MAIN_APK_PACKAGE_NAME);
                //pass plugin info to the main apk
                Bundle mBundle = new Bundle();
                String fromPackageName = getPackageName(context);
                // The launched app receives the extras under exactly the keys from, id, title and
                // url.
                mBundle.putString("from", fromPackageName);
                mBundle.putInt("id", cateId);
                mBundle.putString("title",name);
                mBundle.putString("url",localPath);
                mIntent.putExtras(mBundle);

                context.startActivity(mIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    public static void launchPluginApk(Context context, String packageName) {
        Log.d(TAG, "launch plugin apk-->>" + packageName);
        try {
            PackageManager packageManager = context.getPackageManager();
            // Same pattern for any package; a failure to resolve or start it is printed and
            // swallowed.
            Intent mIntent = packageManager.getLaunchIntentForPackage(packageName);
            context.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
