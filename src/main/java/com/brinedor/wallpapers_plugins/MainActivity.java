/*
 * Shows this plugin's wallpaper thumbnails, followed by a list of other plugins, in a two-column
 * grid. At start it reads cached page data for Config.PLUGIN_ID. If that data exists and
 * needRefresh says it is still current, it is shown at once. Otherwise a network request is made,
 * and onResponse or onFailure gets the result. Each view change goes through mHandler messages
 * rather than happening inside the callbacks, and a successful response is also written back to
 * the cache.
 */
package com.brinedor.wallpapers_plugins;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.brinedor.wallpapers_plugins.adapter.PluginDetailAdapter;
import com.brinedor.wallpapers_plugins.utils.CategoryDetailRequest;
import com.brinedor.wallpapers_plugins.utils.Config;
import com.brinedor.wallpapers_plugins.utils.FotoHandler;
import com.brinedor.wallpapers_plugins.utils.BrinedorFileUtils;
import com.brinedor.wallpapers_plugins.utils.RequestUtil;
import com.brinedor.wallpapers_plugins.utils.SingletonToast;
import com.brinedor.wallpapers_plugins.view.WrapContentGridLayoutManager;

import java.util.List;

/**
 * Registers itself as the GeneralRequestCallback passed to CategoryDetailRequest.request, so
 * onResponse and onFailure below are where request results arrive.
 */
public class MainActivity extends BaseActivity implements RequestUtil.GeneralRequestCallback {

    /**
     * 消息id,
     */
    private final static int
            MESSAGE_ID_INIT = 0,
            MESSAGE_ID_ERROR = 1,
            MESSAGE_ID_UPDATE_ADAPTER = 2;


    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    private PluginDetailAdapter mAdapter;
    private PluginDetailAdapter.SpaceItemDecoration decoration;
    /**
     * Created in beforeSetContentLayout, before afterInitView sends its first message, so it is in
     * place when the first send happens.
     */
    private FotoHandler<MainActivity> mHandler;

    /**
     * 壁纸数据,
     */
    private CategoryDetailRequest.OnePageData mOnePageData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void beforeSetContentLayout() {
        initHandler();
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.recycle_view);
        progressBar = findViewById(R.id.progressbar);
    }

    @Override
    public void afterInitView() {
        // May be null when nothing is cached; the check below sends that case to a network
        // request.
        mOnePageData = CategoryDetailRequest.getLocalData(Config.PLUGIN_ID, this);
        boolean isNeedRefresh = CategoryDetailRequest.needRefresh(Config.PLUGIN_ID, this);
        // Example: no cache gives null, so MESSAGE_ID_INIT is sent; cached but stale data also
        // goes to MESSAGE_ID_INIT.
        if (mOnePageData != null && !isNeedRefresh) {
            mHandler.sendEmptyMessage(MESSAGE_ID_UPDATE_ADAPTER);
        } else {
            mHandler.sendEmptyMessage(MESSAGE_ID_INIT);
        }
    }


    private void initAdapter() {
        // Only reached through MESSAGE_ID_UPDATE_ADAPTER, which is sent only after mOnePageData
        // has been set to a non-null value.
        mAdapter = new PluginDetailAdapter(mOnePageData.list, Config.getOtherPluginInfo(), MainActivity.this);
        WrapContentGridLayoutManager glm = new WrapContentGridLayoutManager(this, PluginDetailAdapter.ALL_COLUMN_COUNT);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int titlePosition = mAdapter.getFirstOtherPluginDataPosition();

                // Picture cells take one of the two spans, while the title and plugin rows take
                // the full width. Example: with 5 pictures the title is at 6, so positions 0 to 5
                // get span 1 and positions from 6 on get span 2.
                return position >= titlePosition ? PluginDetailAdapter.ALL_COLUMN_COUNT : 1;
            }
        });
        int space = getResources().getDimensionPixelSize(R.dimen.item_picture_space);
        // The decoration asks the adapter for each cell's view type, so it needs mAdapter, which
        // is created just above.
        decoration = new PluginDetailAdapter.SpaceItemDecoration(space, mAdapter);
        recyclerView.addItemDecoration(decoration);

        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (recyclerView != null) {
            // Removes the decoration, which keeps a reference to the adapter, and then drops the
            // field.
            recyclerView.removeItemDecoration(decoration);
        }
        decoration = null;
    }

    private void initHandler() {
        mHandler = new FotoHandler<>(this, new FotoHandler.FCallback0() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MESSAGE_ID_INIT:
                        Log.d(TAG, "初始化,请求数据");
                        showProgressBar(true);
                        // Shows the progress bar first; the request then reports back through this
                        // activity's onResponse or onFailure.
                        CategoryDetailRequest.request(RequestUtil.RequestType.typeCategory, CategoryDetailRequest.getJsonRequestUrl(MainActivity.this), false, MainActivity.this);
                        break;
                    case MESSAGE_ID_ERROR:
                        Log.d(TAG, "请求失败");
                        // Hides the progress bar, so the list becomes visible again, empty if no
                        // adapter was ever set.
                        SingletonToast.showToast(getApplicationContext(), getString(R.string.load_failed));
                        showProgressBar(false);
                        break;
                    case MESSAGE_ID_UPDATE_ADAPTER:
                        showProgressBar(false);
                        Log.d(TAG, "update adapter");
                        // On the first data the adapter and layout manager are built; after that
                        // only a refresh is signalled.
                        if (mAdapter == null) {
                            initAdapter();
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showProgressBar(boolean flag) {
        // The progress bar and the list are never visible at the same time.
        progressBar.setVisibility(flag ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onFailure(int callHashCode, int errorCode) {
        Log.d(TAG, "请求数据失败, errorCode-->>" + errorCode);
        mHandler.sendEmptyMessage(MESSAGE_ID_ERROR);
    }

    @Override
    public void onResponse(int callHashCode, String data) {
        if (mHandler == null) {
            Log.e(TAG, "View has destroyed");
            return;
        }

        // A null parse result is treated the same as a failed request.
        CategoryDetailRequest.OnePageData result = CategoryDetailRequest.parseCategoryData(data);
        if (result == null) {
            Log.e(TAG, "onResponse, result ==null-->>");
            mHandler.sendEmptyMessage(MESSAGE_ID_ERROR);
            return;
        }

        mOnePageData = result;
        List<CategoryDetailRequest.OnePageDataItem> items = result.list;
        if (items != null) {
            Log.d(TAG, "加载更多返回数据个数-->>" + items.size());
        }

        // Stores the raw JSON under the same Config.PLUGIN_ID key that getLocalData and
        // needRefresh are given.
        BrinedorFileUtils.setCategoryJsonInfo(Config.PLUGIN_ID, data);
        mHandler.sendEmptyMessage(MESSAGE_ID_UPDATE_ADAPTER);
    }
}
