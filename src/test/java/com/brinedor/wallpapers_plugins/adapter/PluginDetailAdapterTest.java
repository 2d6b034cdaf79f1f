/*
 * Builds MainActivity on a stored two-picture page, then taps rows and checks the dialog shown or
 * the intent started. install() registers a package with a launcher activity in Robolectric's
 * package manager, so each test covers a tap both before and after the target app is present.
 * getNextStartedActivity takes started intents one at a time, so each check sees only what the
 * latest tap started.
 */
package com.brinedor.wallpapers_plugins.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.brinedor.wallpapers_plugins.MainActivity;
import com.brinedor.wallpapers_plugins.R;
import com.brinedor.wallpapers_plugins.utils.BrinedorFileUtils;
import com.brinedor.wallpapers_plugins.view.IntentDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.List;

/** Jobs 5 and 6: tapping a wallpaper or another plugin on the page that MainActivity builds. */
@RunWith(RobolectricTestRunner.class)
public class PluginDetailAdapterTest {
    /**
     * The second item's URL. The wallpaper test taps position 1, so the url extra must come from
     * the tapped item and not from the first.
     */
    private static final String PICTURE_URL = "http://127.0.0.1:1/p/2.png";

    private Activity activity;
    private RecyclerView list;

    @Before
    public void showStoredPage() {
        // A page stored just now is shown with no request.
        BrinedorFileUtils.setCategoryJsonInfo(10006, "{\"meta\":{\"mixid\":2},\"list\":["
                + "{\"id\":1,\"url\":\"http://127.0.0.1:1/p/1.png\",\"number_views\":0},"
                + "{\"id\":2,\"url\":\"" + PICTURE_URL + "\",\"number_views\":0}]}");
        // Built without an intent, unlike a launcher start; the single idle runs what onCreate
        // posted.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        list = activity.findViewById(R.id.recycle_view);
    }

    /**
     * Adds the package plus a MAIN/LAUNCHER activity named after it with .MainActivity, the
     * component the tests expect a tap to start once the app is installed.
     */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.installPackage(info);
        ComponentName launcher = new ComponentName(packageName, packageName + ".MainActivity");
        packages.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(launcher, filter);
    }

    private void tap(int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Pictures and other plugins have different click targets; any other row type makes the
        // cast throw.
        if (holder instanceof PluginDetailAdapter.VHPicture) {
            ((PluginDetailAdapter.VHPicture) holder).pictureIv.performClick();
        } else {
            ((PluginDetailAdapter.VHOtherPlugin) holder).pluginRootLayout.performClick();
        }
        // Runs the work the click posted, such as showing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPlayStore(String packageName, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + packageName, intent.getDataString());
        // Aimed at the Play Store app's package, so the page opens there.
        assertEquals("com.android.vending", intent.getPackage());
    }

    @Test
    public void wallpaperTapOpensMainAppOrOffersItsDownload() {
        ShadowActivity shadow = shadowOf(activity);

        tap(1);
        // While the main app is not installed, a picture tap shows IntentDialog instead of
        // starting anything.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof IntentDialog);
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The download button opens the main app's store page and dismisses the dialog.
        assertPlayStore("com.brinedor.wallpapers", shadow.getNextStartedActivity());
        assertFalse(dialog.isShowing());

        tap(1);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Cancel starts nothing and leaves its analytics event as the last FlurryAgent log line.
        assertNull(shadow.getNextStartedActivity());
        List<ShadowLog.LogItem> flurry = ShadowLog.getLogsForTag("FlurryAgent");
        assertEquals("logEvent CANCEL_GOOGLEPLAY_DOWNLOAD", flurry.get(flurry.size() - 1).msg);

        // Once the main app is installed, the same tap launches it directly.
        install("com.brinedor.wallpapers");
        tap(1);
        Intent launch = shadow.getNextStartedActivity();
        assertEquals(new ComponentName("com.brinedor.wallpapers", "com.brinedor.wallpapers.MainActivity"), launch.getComponent());
        // The extras carry the plugin's package, category id 10006, the plugin's app name and the
        // tapped picture's URL.
        assertEquals("com.brinedor.wallpapers.plugin10006", launch.getStringExtra("from"));
        assertEquals(10006, launch.getIntExtra("id", 0));
        assertEquals(activity.getString(R.string.app_name), launch.getStringExtra("title"));
        assertEquals(PICTURE_URL, launch.getStringExtra("url"));
    }

    @Test
    public void pluginTapOpensPluginOrItsStorePage() {
        ShadowActivity shadow = shadowOf(activity);
        // 2 pictures, the title, then plugin 10001.
        tap(3);
        // Two pictures fill one row, so there is no filler. Plugin 10001 is not installed yet, so
        // the tap opens its store page.
        assertPlayStore("com.brinedor.wallpapers.plugin10001", shadow.getNextStartedActivity());

        // Once installed, the same tap starts the plugin's launcher activity instead.
        install("com.brinedor.wallpapers.plugin10001");
        tap(3);
        assertEquals(new ComponentName("com.brinedor.wallpapers.plugin10001", "com.brinedor.wallpapers.plugin10001.MainActivity"),
                shadow.getNextStartedActivity().getComponent());
    }
}
