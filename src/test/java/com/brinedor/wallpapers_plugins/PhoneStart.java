/*
 * Launches whatever activity the manifest marks as launcher, on a phone-sized screen with real
 * rendering. It waits until the wallpaper list shows and its visible pictures load, then prints
 * one line per adapter row and saves a PNG of the window. It fails with the toast text if the page
 * never shows. Rows are told apart by position: pictures of the stored page first, then any
 * filler, the title row, and the other plugins after it.
 */
package com.brinedor.wallpapers_plugins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.brinedor.wallpapers_plugins.adapter.PluginDetailAdapter;
import com.brinedor.wallpapers_plugins.utils.CategoryDetailRequest;
import com.brinedor.wallpapers_plugins.utils.CommonUtils;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start, not a test (start.sh runs it; mvn test does not): starts the app as a phone does,
 * waits for the wallpaper page, prints its rows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h780dp")
public class PhoneStart {

    @Test
    public void start() throws Exception {
        // Robolectric has created the manifest's Application; now the launcher activity.
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Taken from the manifest rather than named, so the run follows whatever the manifest
        // launches.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycle_view);

        // Up to 300 rounds, and any toast ends the wait early.
        for (int i = 0; i < 300 && list.getVisibility() != View.VISIBLE && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        // Reached either on a toast or when the rounds run out with the list still hidden.
        if (list.getVisibility() != View.VISIBLE) {
            throw new AssertionError("page not loaded: " + ShadowToast.getTextOfLatestToast());
        }
        PluginDetailAdapter adapter = (PluginDetailAdapter) list.getAdapter();
        // The loops below treat this position as the title row: the positions before it hold
        // pictures and any filler, and the ones after it hold other plugins.
        int titlePosition = adapter.getFirstOtherPluginDataPosition();
        // Pictures load after the list appears, so they get a wait of their own.
        for (int i = 0; i < 300 && !picturesLoaded(list, titlePosition); i++) {
            idle();
        }

        // Reads back the page stored for category 10006 to learn how many rows are real pictures
        // and what their URLs are.
        List<CategoryDetailRequest.OnePageDataItem> pictures = CategoryDetailRequest.getLocalData(10006, app).list;
        for (int position = 0; position < adapter.getItemCount(); position++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            String row;
            // Only rows laid out on the 780dp-high screen have holders.
            if (holder == null) {
                row = "(off screen)";
            } else if (position < pictures.size()) {
                boolean loaded = ((PluginDetailAdapter.VHPicture) holder).pictureIv.getDrawable() instanceof GlideBitmapDrawable;
                // Rebuilds the thumbnail URL from the item URL and the activity's thumbnail width
                // and height.
                row = "picture " + CommonUtils.buildThumbnailUrl(pictures.get(position).url,
                        CommonUtils.getThumbnailWidth(activity), CommonUtils.getThumbnailHeight(activity))
                        + (loaded ? "" : " (not loaded)");
            } else if (position < titlePosition) {
                row = "picture (empty filler)";
            } else if (position == titlePosition) {
                row = "title   " + ((PluginDetailAdapter.VHTitle) holder).titleTv.getText();
            } else {
                row = "plugin  " + ((PluginDetailAdapter.VHOtherPlugin) holder).pluginTitle.getText();
            }
            System.out.println("row " + position + ": " + row);
        }

        View screen = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; NATIVE graphics mode makes draw() paint real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, because FileOutputStream creates no folders.
        // Quality 100 has no effect on lossless PNG.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screen.png");
    }

    private static boolean picturesLoaded(RecyclerView list, int titlePosition) {
        // Cells that are off screen are not children, so only what is laid out has to be loaded.
        for (int i = 0; i < list.getChildCount(); i++) {
            View cell = list.getChildAt(i);
            int position = list.getChildAdapterPosition(cell);
            ImageView picture = cell.findViewById(R.id.picture_iv);
            // Only the filler cell may stay without a picture.
            if (picture != null && position < titlePosition - 1 && !(picture.getDrawable() instanceof GlideBitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    private static void idle() throws InterruptedException {
        // Real sleep for the worker threads, then 50 ms of main-looper clock.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
