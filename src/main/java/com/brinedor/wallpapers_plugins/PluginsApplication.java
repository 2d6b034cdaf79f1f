/*
 * Sets up process-wide services when the app starts. It first runs the first-install cleanup, then
 * starts Crashlytics through Fabric and configures Flurry. It then builds one shared OkHttp client
 * with a disk cache and installs LeakCanary. Finally it calls
 * BrinedorFileUtils.checkSaveInstalledFlag. The client is held in a static field and handed out by
 * getOkHttpClient.
 */
package com.brinedor.wallpapers_plugins;

import android.app.Application;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.flurry.android.FlurryAgent;
import com.brinedor.wallpapers_plugins.utils.AnalyticsConstant;
import com.brinedor.wallpapers_plugins.utils.BrinedorFileUtils;
import com.brinedor.wallpapers_plugins.utils.Constants;
import com.brinedor.wallpapers_plugins.utils.MySharedPreferences;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class PluginsApplication extends Application {
    public static final String TAG = PluginsApplication.class.getName();
    /**
     * okhttp 客户端,
     */
    private static OkHttpClient client;

    /**
     * Returns null until onCreate has run initOkHttpClient.
     */
    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "onCreate");
        // Runs before any analytics or network setup.
        checkFirstInstall();
        Fabric.with(this, new Crashlytics());
        FlurryAgent.setLogEnabled(false);
        FlurryAgent.init(this, Constants.FLURRY_ID);
        // 90000 ms is 90 seconds, the setting passed to Flurry for continuing a session.
        FlurryAgent.setContinueSessionMillis(90000);
        FlurryAgent.setReportLocation(false);
        initOkHttpClient("httpCache");
        LeakCanary.install(this);

        BrinedorFileUtils.checkSaveInstalledFlag(this);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.d(TAG, "onTerminate");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Log.d(TAG, "onTrimMemory, level-->>" + level);
    }

    /**
     * Initialize Okhttp Client
     *
     * @param cacheName Cache Dir Name
     */
    private void initOkHttpClient(String cacheName) {
        // CACHE_SIZE 缓存文件大小 10M
        int CACHE_SIZE = 10 * 1024 * 1024;
        // Example: 10 * 1024 * 1024 is 10,485,760 bytes, kept under the app cache dir in the
        // httpCache folder.
        Cache cache = new Cache(new File(getCacheDir(), cacheName), CACHE_SIZE);
        client = new OkHttpClient.Builder().cache(cache).build();
    }

    /**
     * when first installed this application, then do something
     */
    private void checkFirstInstall() {
        boolean isFirstInstall = MySharedPreferences.getIsFirstInstall(this);
        Log.d(TAG, "isFirstInstall-->>" + isFirstInstall);
        // The flag is set to false right after the cleanup, so deleteOldProperties runs only while
        // the stored flag still reads true.
        if (isFirstInstall) {
            BrinedorFileUtils.deleteOldProperties();
            MySharedPreferences.setIsFirstInstalled(false, this);
        }
    }

    private void testAnalytics() {
        // Logs to Answers only if Fabric is initialized, while the Flurry event below is always
        // logged.
        if (Fabric.isInitialized()) {
            Answers.getInstance().logCustom(new CustomEvent(AnalyticsConstant.EVENT_TEST_PLUGIN));
        }

        FlurryAgent.logEvent(AnalyticsConstant.EVENT_TEST_PLUGIN);
    }
}
