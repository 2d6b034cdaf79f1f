/*
 * Loads one image through Glide from a local MockWebServer and waits for a disk cache entry of the
 * same size to appear under external storage. This shows that the Glide module named in the
 * manifest put the cache there. Glide's static state is torn down by reflection before and after
 * the test, so it builds a Glide of its own.
 */
package com.brinedor.wallpapers_plugins.utils;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Job 7: Glide applies MyGlideModule from the manifest and caches images on external storage. */
@RunWith(RobolectricTestRunner.class)
public class MyGlideModuleTest {
    private final MockWebServer server = new MockWebServer();

    /**
     * Glide and its disk cache are built once per process, as on a phone, but these tests share one
     * process: the next Glide is built anew from the manifest, with a disk cache of its own.
     */
    @After
    public void forgetGlide() throws Exception {
        // tearDown is not public, so it is called by reflection; it drops the Glide singleton.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // DiskLruCacheWrapper holds a static wrapper; clearing it lets the next Glide open a new
        // disk cache in whatever folder its module picks.
        Field diskCache = DiskLruCacheWrapper.class.getDeclaredField("wrapper");
        diskCache.setAccessible(true);
        diskCache.set(null, null);
        server.shutdown();
    }

    @Test
    public void loadedImageIsCachedUnderExternalStorage() throws Exception {
        // Clears any Glide that an earlier test class in this process left behind.
        forgetGlide();
        // Reports external storage as mounted before Glide is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/christmas_logo.png").toPath());
        // Only one response is queued, so only the first request gets the PNG.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png)));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageView view = new ImageView(activity);
        activity.setContentView(view);

        // SOURCE keeps the downloaded bytes as they are, so the cached file's length equals the
        // PNG's length.
        Glide.with(activity).load(server.url("/p/1.png").toString()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(view);

        // The same wallpapers folder that holds the plugin's properties file.
        File cache = new File(Environment.getExternalStorageDirectory(), "wallpapers/cache");
        // Up to 250 rounds of 20 ms sleep plus 50 ms of looper clock, because the cache write
        // happens on Glide's threads.
        for (int i = 0; i < 250 && !holdsEntry(cache, png.length); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(holdsEntry(cache, png.length));
    }

    /** DiskLruCache keeps each entry as <key>.0, beside its journal. */
    private static boolean holdsEntry(File cache, long length) {
        String[] names = cache.list();
        // A missing folder gives null names, which yields false.
        for (int i = 0; names != null && i < names.length; i++) {
            if (names[i].endsWith(".0") && new File(cache, names[i]).length() == length) {
                return true;
            }
        }
        return false;
    }
}
