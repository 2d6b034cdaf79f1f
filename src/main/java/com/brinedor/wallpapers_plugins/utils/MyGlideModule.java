/*
 * Sets up Glide at startup. When external storage is mounted, the disk cache moves to a folder
 * under the external storage root with a 250 MB limit. Otherwise Glide keeps its default disk
 * cache. The memory cache and bitmap pool sizes worked out here are only logged and not applied,
 * and no components are registered.
 */
package com.brinedor.wallpapers_plugins.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;

public class MyGlideModule implements GlideModule {

    public static final String TAG = MyGlideModule.class.getName();

    // 图片缓存路径，位于外部存储根目录下
    private static final String CACHE_PATH = "/wallpapers/cache";
    //最多可以缓存多少字节的数据
    private static final int CACHE_SIZE = 250 * 1024 * 1024;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        final MemorySizeCalculator calculator = new MemorySizeCalculator(context);
        int defaultMemoryCacheSize = calculator.getMemoryCacheSize();
        int defaultBitmapPoolSize = calculator.getBitmapPoolSize();
        Log.i(TAG,"defaultMemoryCacheSize: "+defaultMemoryCacheSize + " defaultBitmapPoolSize:"+defaultBitmapPoolSize);

        // If storage is not mounted, no disk cache is set here, so Glide's default location is
        // used.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            String extPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            builder.setDiskCache(new DiskLruCacheFactory(extPath + CACHE_PATH, CACHE_SIZE));
        }

    }

    @Override
    public void registerComponents(Context context, Glide glide) {

    }
}
