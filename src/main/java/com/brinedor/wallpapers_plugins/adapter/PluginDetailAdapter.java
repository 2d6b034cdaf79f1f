/*
 * Feeds the grid with pictures first, then one title row, then one row per other plugin.
 * getFirstOtherPluginDataPosition gives the title's index, which is the picture count rounded up
 * to even, or 0 when there are no pictures. Item types and the item count are derived from that
 * index. Example: 5 pictures and 3 plugins put the title at 6 and give 10 items in total. Position
 * 5 is an empty filler cell, and plugin rows are 7 to 9. Clicks open the main app or another
 * plugin when it is installed, and otherwise show a dialog or the Google Play page.
 */
package com.brinedor.wallpapers_plugins.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brinedor.wallpapers_plugins.R;
import com.brinedor.wallpapers_plugins.utils.CategoryDetailRequest;
import com.brinedor.wallpapers_plugins.utils.CommonUtils;
import com.brinedor.wallpapers_plugins.utils.Config;
import com.brinedor.wallpapers_plugins.utils.Constants;
import com.brinedor.wallpapers_plugins.view.IntentDialog;

import java.util.List;

public class PluginDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final static String TAG = PluginDetailAdapter.class.getName();
    /**
     * ALL_COLUMN_COUNT is also the grid's span count in MainActivity, and the even-count padding
     * assumes it is 2.
     */
    public final static int
            ITEM_TYPE_PLUGIN = 0,
            ITEM_TYPE_PICTURE = 1,
            ITEM_TYPE_TITLE = 2,
            ALL_COLUMN_COUNT = 2,
            POSITION_TITLE = 2,
            POSITION_PLUGIN_COLUMNS = 2,
            POSITION_PICTURE_COLUMNS = 1;
    private Context context;
    private List<CategoryDetailRequest.OnePageDataItem> pictureData;
    private List<CategoryDetailRequest.PluginInfo> otherPluginData;
    /**
     * Thumbnail size from CommonUtils, used both for each cell's aspect ratio and for building the
     * thumbnail URL.
     */
    private int imageWidth, imageHeight;

    public PluginDetailAdapter(List<CategoryDetailRequest.OnePageDataItem> pictureData, List<CategoryDetailRequest.PluginInfo> otherPluginData, Context context) {
        this.pictureData = pictureData;
        this.otherPluginData = otherPluginData;
        this.context = context;
        initImageSize();
    }

    private void initImageSize() {
        imageWidth = CommonUtils.getThumbnailWidth(context);
        imageHeight = CommonUtils.getThumbnailHeight(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Left null for an unknown viewType, though getItemViewType only ever returns the three
        // defined types.
        RecyclerView.ViewHolder itemView = null;
        switch (viewType) {
            case ITEM_TYPE_PICTURE: {
                ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_picture, parent, false);
                //设置高度
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemLayout.getLayoutParams();
                // Each picture cell is half the screen wide, and its height keeps the thumbnail's
                // ratio. Example: a 1080 px screen with a 200x300 thumbnail gives width 540, ratio
                // 1.5 and height 810.
                params.width = CommonUtils.getScreenWidth(parent.getContext()) / 2;
                double ratio = imageHeight / (double) imageWidth;
                params.height = (int) (params.width * ratio);
                itemLayout.setLayoutParams(params);
                itemView = new VHPicture(itemLayout);
                break;
            }
            case ITEM_TYPE_PLUGIN: {
                ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_plugin, parent, false);
                itemView = new VHOtherPlugin(itemLayout);
                break;
            }
            case ITEM_TYPE_TITLE: {
                ViewGroup itemLayout = (ViewGroup) LayoutInflater.from(parent.getContext()).inflate(R.layout.recycleview_item_title, parent, false);
                itemView = new VHTitle(itemLayout);
                break;
            }
            default:
                break;
        }

        return itemView;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case ITEM_TYPE_PICTURE: {
                bindPicture(holder, position);
                break;
            }
            case ITEM_TYPE_PLUGIN: {
                bindPlugin(holder, position);
                break;
            }
            case ITEM_TYPE_TITLE: {
                bindTitle(holder, position);
                break;
            }
            default:
                break;
        }
    }

    private void bindTitle(RecyclerView.ViewHolder holder, int position) {
        ((VHTitle) holder).titleTv.setText(context.getResources().getString(R.string.other_plugin_title));
    }

    private void bindPlugin(RecyclerView.ViewHolder holder, int position) {
        if (otherPluginData == null) {
            Log.e(TAG, "otherPluginData ==null");
            return;
        }

        // Guards against positions outside the list before the index is translated into
        // otherPluginData.
        if (position < 0 || position >= getItemCount()) {
            Log.e(TAG, "position exception");
            return;
        }

        // Subtracts the title position and the title row itself. Example: with the title at 6,
        // position 7 maps to plugin 0.
        int realPosition = position - getFirstOtherPluginDataPosition() - 1;
        final CategoryDetailRequest.PluginInfo pluginInfo = otherPluginData.get(realPosition);
        if (pluginInfo == null) {
            Log.e(TAG, "pluginInfo == null");
            return;
        }

        // The plugin logo is loaded with Glide without animation, and the placeholder is shown
        // while it loads.
        Glide.with(context)
                .load(pluginInfo.drawableId)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.drawable.loading_place_holder)
                .into(((VHOtherPlugin) holder).pluginLogo);

        ((VHOtherPlugin) holder).pluginTitle.setText(pluginInfo.title);
        ((VHOtherPlugin) holder).pluginDes.setText(context.getString(R.string.plugin_des));
        ((VHOtherPlugin) holder).pluginRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context == null) {
                    Log.e(TAG, "context ==null ");
                    return;
                }

                boolean isInstalled = CommonUtils.checkIsInstalled(context, pluginInfo.packageName);
                if (isInstalled) {
                    CommonUtils.launchPluginApk(context, pluginInfo.packageName);
                } else {
                    CommonUtils.downloadAppFromGooglePlay(context, pluginInfo.packageName);
                }

            }
        });


    }

    private void bindPicture(RecyclerView.ViewHolder holder, int position) {
        // With no picture list the holder is left as it is.
        if (pictureData == null) return;

        // The filler cell added for an odd picture count lands here and is emptied, as its holder may
        // be a recycled picture cell.
        if (position < 0 || position >= pictureData.size()) {
            Glide.clear(((VHPicture) holder).pictureIv);
            ((VHPicture) holder).pictureIv.setImageDrawable(null);
            ((VHPicture) holder).pictureIv.setOnClickListener(null);
            return;
        }

        final CategoryDetailRequest.OnePageDataItem onePageDataItem = pictureData.get(position);
        if (onePageDataItem != null) {
            // Asks for a thumbnail sized to imageWidth x imageHeight, while a click passes the
            // full url to the main app.
            String url = CommonUtils.buildThumbnailUrl(onePageDataItem.url, imageWidth, imageHeight);
            Glide.with(context)
                    .load(url)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.loading_place_holder)
                    .into(((VHPicture) holder).pictureIv);

            ((VHPicture) holder).pictureIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (context == null) {
                        Log.e(TAG, "context ==null ");
                        return;
                    }

                    // When the main app is installed, it is opened with this plugin's id, app name
                    // and the picture url. Otherwise IntentDialog is shown.
                    boolean isInstalled = CommonUtils.checkIsInstalled(context, Constants.MAIN_APK_PACKAGE_NAME);
                    if (isInstalled) {
                        CommonUtils.launchMainApk(context, Config.PLUGIN_ID, context.getResources().getString(R.string.app_name), onePageDataItem.url);
                    } else {
                        new IntentDialog(context).show();
                    }


                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        int titlePosition = getFirstOtherPluginDataPosition();
        int type = 0;
        // Every position below the title is a picture, including the filler cell. With no pictures
        // the title is at 0 and no picture cells exist.
        if (position == titlePosition) {
            type = ITEM_TYPE_TITLE;
        } else if (position > titlePosition) {
            type = ITEM_TYPE_PLUGIN;
        } else {
            type = ITEM_TYPE_PICTURE;
        }

        return type;
    }

    @Override
    public int getItemCount() {
        int titlePosition = getFirstOtherPluginDataPosition();

        int pluginSize = 0;
        if (otherPluginData != null) {
            pluginSize = otherPluginData.size();
        }
        // The extra 1 is the title row, which is counted even with no plugins. Example: 0 pictures
        // and null plugins give a count of 1.
        return titlePosition + pluginSize + 1;
    }

    public int getFirstOtherPluginDataPosition() {
        int count = 0;
        if (pictureData == null || pictureData.size() == 0) {
            count = 0;
        } else {
            count = pictureData.size();
            // Rounds an odd count up so the title starts on a new row of the two-column grid.
            // Example: 5 becomes 6.
            if (count % 2 != 0) {
                count += 1;
            }
        }

        return count;
    }


    public static class VHPicture extends RecyclerView.ViewHolder {
        public ImageView pictureIv;

        public VHPicture(View itemView) {
            super(itemView);
            pictureIv = itemView.findViewById(R.id.picture_iv);
        }
    }

    public static class VHOtherPlugin extends RecyclerView.ViewHolder {

        public ViewGroup pluginRootLayout;
        public ImageView pluginLogo;
        public TextView pluginTitle;
        public TextView pluginDes;

        public VHOtherPlugin(View itemView) {
            super(itemView);
            pluginRootLayout = itemView.findViewById(R.id.plugin_root_layout);
            pluginLogo = itemView.findViewById(R.id.plugin_logo);
            pluginTitle = itemView.findViewById(R.id.plugin_title);
            pluginDes = itemView.findViewById(R.id.plugin_des);
        }
    }

    public static class VHTitle extends RecyclerView.ViewHolder {

        public TextView titleTv;

        public VHTitle(View itemView) {
            super(itemView);
            titleTv = itemView.findViewById(R.id.title);
        }
    }

    /**
     * Adds spacing around picture cells only. Title and plugin rows get no offsets.
     */
    public static class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        private RecyclerView.Adapter adapter;


        public SpaceItemDecoration(int space, RecyclerView.Adapter adapter) {
            this.space = space;
            this.adapter = adapter;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);

            if (adapter.getItemViewType(position) == ITEM_TYPE_PICTURE) {
                outRect.top = space;
                set2ColumnMargin(outRect, position);
            }
        }

        /**
         * Each picture gets space on both sides, except odd positions, which are the right column
         * since pictures start at 0. Those drop the left space, so the gap between the two columns
         * is one space wide.
         */
        private void set2ColumnMargin(Rect outRect, int position) {

            outRect.left = space;
            outRect.right = space;
            if (position % 2 != 0) {
                outRect.left = 0;
            }

        }
    }
}
