/*
 * Drives MainActivity end to end under Robolectric against a local MockWebServer. List requests
 * get whatever listAnswer holds at that moment, and every other path gets a PNG. Each test sets
 * listAnswer and starts the activity through start(), which pumps real time and the paused main
 * looper until the page shows or a toast appears. It then checks the views, the requests drained
 * by requests() and the stored page. The server, the system property and the answer are static and
 * shared, so the tests rely on running one after another.
 */
package com.brinedor.wallpapers_plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brinedor.wallpapers_plugins.adapter.PluginDetailAdapter;
import com.brinedor.wallpapers_plugins.utils.BrinedorFileUtils;
import com.brinedor.wallpapers_plugins.utils.PropertiesUtil;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/** Jobs 2, 3 and 4: the wallpaper page from the list server, from the cache, and on failure. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The activity appends its query string after this prefix.
     */
    private static final String LIST_PATH = "/wallpaper/plugin/lists";
    private static final MockWebServer SERVER = new MockWebServer();
    /** What the list server answers next; pictures are served from the drawables. */
    private static volatile MockResponse listAnswer;

    static {
        try {
            SERVER.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    // startsWith rather than equals, because the recorded path includes the query.
                    if (request.getPath().startsWith(LIST_PATH)) {
                        return listAnswer;
                    }
                    try {
                        // Every other path, thumbnail URLs with their suffix included, gets the
                        // same PNG. The path is relative, so the tests must run from the module
                        // folder.
                        byte[] png = Files.readAllBytes(new File("src/main/res/drawable/christmas_logo.png").toPath());
                        return new MockResponse().setBody(new Buffer().write(png));
                    } catch (IOException e) {
                        // An unreadable file gives 404, so image loads fail instead of the
                        // dispatcher throwing.
                        return new MockResponse().setResponseCode(404);
                    }
                }
            });
            SERVER.start();
        } catch (IOException e) {
            // A server that cannot start makes class loading fail, and every test in the class
            // with it.
            throw new RuntimeException(e);
        }
        // Read once, by Constants; all tests of this class share the server.
        System.setProperty("plugin.list.url", SERVER.url(LIST_PATH).toString());
    }

    /**
     * Builds page JSON whose mixid is the last id and whose pictures point at this server. For
     * example, page(1, 2) gives meta.mixid 2 and two list items, /p/1.png and /p/2.png, each with
     * number_views 3. At least one id is needed, or ids[ids.length - 1] throws.
     */
    private static String page(int... ids) {
        StringBuilder list = new StringBuilder();
        for (int id : ids) {
            // The comma goes only before the second and later items.
            list.append(list.length() == 0 ? "" : ",")
                    .append("{\"id\":").append(id).append(",\"url\":\"").append(SERVER.url("/p/" + id + ".png")).append("\",\"number_views\":3}");
        }
        return "{\"meta\":{\"mixid\":" + ids[ids.length - 1] + "},\"list\":[" + list + "]}";
    }

    /** Starts the launcher activity as a phone does and lets it run until its page shows or fails. */
    private static Activity start() throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        // Resolved through the manifest's launcher entry and checked on the next line, so these
        // tests also cover the manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before the wait
        // starts.
        Activity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        // Counted before the wait, so only a toast from this start ends the loop.
        int toasts = ShadowToast.shownToastCount();
        // At most 250 rounds, about 5 s of real sleep and 12.5 s of looper clock. The activity is
        // returned whether or not it finished, which leaves the verdict to the caller's asserts.
        for (int i = 0; i < 250 && activity.findViewById(R.id.progressbar).getVisibility() == View.VISIBLE
                && ShadowToast.shownToastCount() == toasts; i++) {
            idle();
        }
        return activity;
    }

    private static void idle() throws InterruptedException {
        // The sleep lets the network and image threads progress in real time. idleFor then runs
        // what they posted to the paused main looper and moves its clock 50 ms forward.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The paths of the requests that reached the server since the last call. */
    private static List<String> requests() throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // Stops at the first 200 ms gap without a request, so every call waits at least 200 ms and
        // misses anything that arrives later.
        for (RecordedRequest request; (request = SERVER.takeRequest(200, TimeUnit.MILLISECONDS)) != null; ) {
            paths.add(request.getPath());
        }
        return paths;
    }

    private static List<String> listRequests(List<String> paths) {
        List<String> list = new ArrayList<>();
        for (String path : paths) {
            if (path.startsWith(LIST_PATH)) {
                list.add(path);
            }
        }
        return list;
    }

    @Before
    public void forgetEarlierRequests() throws InterruptedException {
        // The server is shared, so late requests from an earlier test, such as thumbnails, would
        // otherwise be counted in this one.
        requests();
    }

    private static String propertiesPath() {
        // The same file BrinedorFileUtils writes for plugin id 10006.
        return new File(Environment.getExternalStorageDirectory(), "wallpapers/plugin10006.properties").getPath();
    }

    @Test
    public void requestsAndShowsPageThenOtherPlugins() throws Exception {
        String json = page(21, 22, 23);
        listAnswer = new MockResponse().setBody(json);

        Activity activity = start();

        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recycle_view);
        assertEquals(View.VISIBLE, list.getVisibility());
        // 3 pictures, 1 filler, the title, 1 plugin; pictures take one column, the rest both.
        assertEquals(6, list.getAdapter().getItemCount());
        // Position 3 is the filler that completes the last two-column row, since 3 pictures leave
        // one cell empty; positions 4 and 5 span both columns.
        GridLayoutManager.SpanSizeLookup spans = ((GridLayoutManager) list.getLayoutManager()).getSpanSizeLookup();
        assertEquals(1, spans.getSpanSize(3));
        assertEquals(2, spans.getSpanSize(4));
        assertEquals(2, spans.getSpanSize(5));
        // Thumbnails load asynchronously after the page shows, so the first 3 cells get a wait of
        // their own.
        for (int i = 0; i < 250 && !picturesShown(list, 3); i++) {
            idle();
        }
        assertTrue(picturesShown(list, 3));
        // The filler never receives an image.
        assertNull(holder(list, 3, PluginDetailAdapter.VHPicture.class).pictureIv.getDrawable());
        assertEquals("More wallpapers", holder(list, 4, PluginDetailAdapter.VHTitle.class).titleTv.getText().toString());
        PluginDetailAdapter.VHOtherPlugin plugin = holder(list, 5, PluginDetailAdapter.VHOtherPlugin.class);
        assertEquals("Merry Christmas", plugin.pluginTitle.getText().toString());
        assertEquals(activity.getString(R.string.plugin_des), plugin.pluginDes.getText().toString());
        // One list request for page 0, then each thumbnail by its thumbnail URL.
        List<String> paths = requests();
        // Nothing is stored before this start, so exactly one list request is expected, for page 0
        // with mixid=0 and limit=100.
        assertEquals(Collections.singletonList(LIST_PATH + "?package=com.brinedor.wallpapers&plugin_id=10006&limit=100&mixid=0"),
                listRequests(paths));
        for (int id = 21; id <= 23; id++) {
            // Each picture is fetched by its URL plus the suffix buildThumbnailUrl appends, never
            // by the plain URL; \d+ matches the numbers that depend on the screen.
            assertTrue(paths.toString(), paths.toString().matches(".*/p/" + id + "\\.png@\\d+w_\\d+h_60Q_1e_1c\\.webp.*"));
        }
        // The response body is stored unchanged as the category's page.
        assertEquals(json, BrinedorFileUtils.getCategoryJsonInfo(10006));
    }

    /** Whether the first count picture cells show the pictures that Glide loaded. */
    private static boolean picturesShown(RecyclerView list, int count) {
        for (int position = 0; position < count; position++) {
            // If a position is not laid out, holder returns null and this line throws.
            if (!(holder(list, position, PluginDetailAdapter.VHPicture.class).pictureIv.getDrawable() instanceof GlideBitmapDrawable)) {
                return false;
            }
        }
        return true;
    }

    private static <T extends RecyclerView.ViewHolder> T holder(RecyclerView list, int position, Class<T> type) {
        // Class.cast passes null through, so an unbound position yields null instead of a
        // ClassCastException.
        return type.cast(list.findViewHolderForAdapterPosition(position));
    }

    @Test
    public void showsPageStoredWithin24HoursAndRequestsOlderOne() throws Exception {
        // Saved now, so the stored page counts as fresh.
        BrinedorFileUtils.setCategoryJsonInfo(10006, page(1, 2));
        listAnswer = new MockResponse().setBody(page(1, 2, 3, 4));

        RecyclerView list = start().findViewById(R.id.recycle_view);

        assertEquals(View.VISIBLE, list.getVisibility());
        // Two pictures fill one row exactly, so there is no filler: two pictures, the title and
        // one plugin.
        assertEquals(2 + 1 + 1, list.getAdapter().getItemCount());
        // A fresh stored page is shown without asking the server.
        assertEquals(0, listRequests(requests()).size());

        // Set 25 hours back, 90,000,000 ms, which is more than a day's 86,400,000 ms, so the next
        // start asks the server again.
        PropertiesUtil.put("category_json_time_10006", String.valueOf(System.currentTimeMillis() - 25 * 60 * 60 * 1000L), propertiesPath());
        list = start().findViewById(R.id.recycle_view);

        assertEquals(1, listRequests(requests()).size());
        // The new page of 4 pictures is shown; the count is even again, so there is no filler.
        assertEquals(4 + 1 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void storingAndReadingPagesLeavesNoHandleOnTheFile() throws Exception {
        // Three write-and-read rounds give any stream left open three chances to show up in the
        // count below.
        for (int i = 0; i < 3; i++) {
            BrinedorFileUtils.setCategoryJsonInfo(10006, page(1, 2));
            BrinedorFileUtils.getCategoryJsonInfo(10006);
        }

        int open = 0;
        // Each entry is a symbolic link to what one open descriptor refers to. This needs /proc,
        // as on Linux; elsewhere listFiles returns null.
        for (File fd : new File("/proc/self/fd").listFiles()) {
            try {
                open += Files.readSymbolicLink(fd.toPath()).toString().equals(propertiesPath()) ? 1 : 0;
            } catch (IOException closedMeanwhile) {
                // another thread's descriptor, closed while listed
            }
        }
        assertEquals(0, open);
    }

    @Test
    public void failedLoadShowsToastAndStoresNothing() throws Exception {
        // Three failures: an error status with a valid body, a dropped connection, and a body that
        // is not JSON. The first one shows that the status alone rejects a page.
        for (MockResponse answer : new MockResponse[]{
                new MockResponse().setResponseCode(500).setBody(page(1)),
                new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START),
                new MockResponse().setBody("<html>not a page</html>")}) {
            listAnswer = answer;
            // Counted again each round, because start() stops waiting at the first new toast.
            int toasts = ShadowToast.shownToastCount();

            Activity activity = start();

            // Exactly one toast per failed start.
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals(activity.getString(R.string.load_failed), ShadowToast.getTextOfLatestToast());
            assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());
            // A null json and a time of 0 mean neither key was written.
            assertNull(BrinedorFileUtils.getCategoryJsonInfo(10006));
            assertEquals(0, BrinedorFileUtils.getCategoryJsonInfoTime(10006));
        }
    }
}
