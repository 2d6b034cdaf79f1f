/*
 * Checks the Application's first-start work by running onCreate again after staging an old
 * properties file and setting the first-install flag. It then reads back the file, the flag and
 * the shared OkHttp client.
 */
package com.brinedor.wallpapers_plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.brinedor.wallpapers_plugins.utils.MySharedPreferences;
import com.brinedor.wallpapers_plugins.utils.PropertiesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Job 1: what the Application's onCreate leaves behind on the first start after install. */
@RunWith(RobolectricTestRunner.class)
public class PluginsApplicationTest {

    @Test
    public void firstStartClearsOldPropertiesAndRecordsInstall() throws Exception {
        PluginsApplication app = (PluginsApplication) RuntimeEnvironment.getApplication();
        // What an earlier install left on external storage, then a fresh install's first start.
        String properties = new File(Environment.getExternalStorageDirectory(), "wallpapers/plugin10006.properties").getPath();
        // Uses the same file and key format that BrinedorFileUtils writes.
        PropertiesUtil.put("category_json_10006", "{\"list\":[]}", properties);
        // Set after the file is staged, so the second run takes the first-install path.
        MySharedPreferences.setIsFirstInstalled(true, app);

        // Robolectric already ran onCreate once when it created the application; this second call
        // sees the staged state.
        app.onCreate();

        assertFalse(MySharedPreferences.getIsFirstInstall(app));
        // The old key is gone while the install flag is present, and both live in one file, so the
        // old file has to be deleted before the flag is written.
        assertNull(PropertiesUtil.get("category_json_10006", properties));
        assertEquals("installed", PropertiesUtil.get(app.getPackageName(), properties));
        assertEquals("com.brinedor.wallpapers.plugin10006", app.getPackageName());
        assertEquals(new File(app.getCacheDir(), "httpCache"), PluginsApplication.getOkHttpClient().cache().directory());
        // 10 MiB, that is 10,485,760 bytes.
        assertEquals(10 * 1024 * 1024, PluginsApplication.getOkHttpClient().cache().maxSize());
    }
}
