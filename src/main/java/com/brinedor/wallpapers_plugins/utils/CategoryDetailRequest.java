/*
 * Fetches one page of the plugin's wallpaper list as JSON over OkHttp and turns it into Parcelable
 * data objects. request builds a GET that either allows a 30-minute stale cache or bypasses the
 * cache. It registers the Call with RequestUtil under a request type, enqueues it, and returns the
 * Call's hash code as the id that both callback paths pass on. Status 200 reaches
 * GeneralRequestCallback.onResponse with the body; anything else reaches onFailure with the status
 * code or ERROR_CODE_10001, and the request is then removed from RequestUtil by that hash code.
 * JSON stored by BrinedorFileUtils goes through the same Gson parsing as network bodies.
 */
package com.brinedor.wallpapers_plugins.utils;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.brinedor.wallpapers_plugins.PluginsApplication;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class CategoryDetailRequest {
    public final static String TAG = CategoryDetailRequest.class.getName();
    //request category json data
    //return hashcode
    public static int request(final int requestType, final String url, final RequestUtil.GeneralRequestCallback callback) {
        // Defaults to the cached variant, so a response up to 30 minutes stale may be served
        // without a network round trip.
        return request(requestType,url,true,callback);
    }
    public static int request(final int requestType, final String url,boolean isNeedCache, final RequestUtil.GeneralRequestCallback callback) {
        // Stays -1 if building the request or enqueuing throws, so callers can treat -1 as no
        // request sent.
        int result =-1;
        try {
            Request request;
            //whether client keep cache or not
            if(isNeedCache){
                    // maxStale lets OkHttp's cache return a stored response even after it has
                    // expired, as long as it is no more than 30 minutes past expiry.
                    CacheControl cacheControl = new CacheControl.Builder().maxStale(30,TimeUnit.MINUTES).build();
                    request = new Request.Builder().url(url).cacheControl(cacheControl).build();
            }else{
                // noCache makes the network supply or validate the response and noStore keeps it
                // out of the cache, for callers that need fresh data.
                CacheControl cacheControl = new CacheControl.Builder().noCache().noStore().build();
                request = new Request.Builder().url(url).cacheControl(cacheControl).build();
            }

            Call mCall = PluginsApplication.getOkHttpClient().newCall(request);
            // The Call is registered under requestType before enqueue; both callback paths later
            // remove it by hash code.
            RequestUtil.addCall(requestType, mCall);
            // enqueue runs the request on OkHttp's dispatcher thread, so both methods below run
            // off the main thread and the callback must switch threads itself before touching
            // views.
            mCall.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // OkHttp passes the same Call object here, so this hash code equals the id
                    // returned by request and lets the caller match the result.
                    int requestHashCode = call.hashCode();
                    Log.i(TAG, "onFailure: " + url+", errorMessage-->>"+e.getMessage());
                    if (callback != null) {
                        callback.onFailure(requestHashCode, RequestConstant.ERROR_CODE_10001);
                    }
                    RequestUtil.removeRequest(requestHashCode);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    int requestHashCode = call.hashCode();
                    try {
                        int statusCode = response.code();
                        // The body is read in full before the status check; a failure while
                        // reading jumps to the catch and is reported as ERROR_CODE_10001.
                        String body = response.body().string();
                        Log.i(TAG, "onResponse: " +url+", statusCode-->>"+statusCode+", body-->>"+body);
                        // Only exactly 200 counts as success; a 204 or 304, for example, goes to
                        // onFailure with that status as the error code.
                        if (statusCode != 200) {
                            if (callback != null) {
                                callback.onFailure(requestHashCode, statusCode);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResponse(requestHashCode, body);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(TAG, "onFailure: "+url+", onResponseException-->>"+e.getMessage());
                        if (callback != null) {
                            callback.onFailure(requestHashCode, RequestConstant.ERROR_CODE_10001);
                        }
                    }finally {
                        // Runs after success, a status failure or an exception, so this path
                        // unregisters the Call in every case.
                        RequestUtil.removeRequest(requestHashCode);
                    }
                }
            });
            // Returned right after enqueue, usually before either callback has fired.
            result = mCall.hashCode();
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    //get one page json from private directory
    public static OnePageData getLocalData(int cateId, Context context) {
        // Reads the JSON cached for this category and parses it like a network body; if the read
        // yields null, the result is null.
        String json = BrinedorFileUtils.getCategoryJsonInfo(cateId);
        return parseCategoryData(json);
    }

    //current need refresh data source?
    public static boolean needRefresh(int id, Context context) {
        long now = System.currentTimeMillis();
        // The elapsed time must be strictly greater than REFRESH_VALID_FOR_TIME; an age exactly
        // equal to it still counts as fresh.
        long categoryJsonInfoTime = BrinedorFileUtils.getCategoryJsonInfoTime(id);
        //Inteval 24 hours refresh data
        return (now - categoryJsonInfoTime) > MySharedPreferences.REFRESH_VALID_FOR_TIME;
    }

    //convert json to OnePageData object
    public static OnePageData parseCategoryData(String json) {
        // A null argument is logged and returned as null, so callers must null-check the result.
        if (json == null) {
            Log.e(TAG, "illegal Arguments");
            return null;
        }
        // Gson maps JSON keys to the public field names meta, list, id, url, number_views and
        // mixid, so renaming a field stops it being filled; malformed JSON throws
        // JsonSyntaxException to the caller.
        return new Gson().fromJson(json, OnePageData.class);
    }

    //get pagelist url(json list)
    public static String getJsonRequestUrl(Context context) {
        if (context == null) {
            Log.e(TAG, "context== null");
            // An empty string is returned in place of a URL when no context is given.
            return "";
        }
        // Requests the first page with plugin id PLUGIN_ID, limit ONE_PAGE_DATA_COUNT and mixid 0,
        // giving the query ?package=com.brinedor.wallpapers&plugin_id=10006&limit=100&mixid=0
        // after the list base URL.
        return CommonUtils.buildListUrlNew(context, Config.PLUGIN_ID, Constants.ONE_PAGE_DATA_COUNT, 0);
    }

    /**
     * One page of list results, the items plus a meta block, filled by Gson and passed between
     * components as a Parcelable.
     */
    public static class OnePageData implements Parcelable {
        public OnePageDataItemMeta meta;
        public List<OnePageDataItem> list;

        /**
         * Fields are read in the order writeToParcel writes them, list first and meta second;
         * changing one order without the other corrupts the unparcelled object.
         */
        protected OnePageData(Parcel in) {
            list = in.createTypedArrayList(OnePageDataItem.CREATOR);
            meta = in.readParcelable(OnePageDataItemMeta.class.getClassLoader());
        }

        public static final Creator<OnePageData> CREATOR = new Creator<OnePageData>() {
            @Override
            public OnePageData createFromParcel(Parcel in) {
                return new OnePageData(in);
            }

            @Override
            public OnePageData[] newArray(int size) {
                return new OnePageData[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(list);
            dest.writeParcelable(meta, flags);
        }
    }
    /**
     * One wallpaper entry; the parcel order id, url, number_views must stay the same in the
     * constructor and in writeToParcel.
     */
    public static class OnePageDataItem implements Parcelable {
        public int id;
        public String url;
        public int number_views;

        protected OnePageDataItem(Parcel in) {
            id = in.readInt();
            url = in.readString();
            number_views = in.readInt();
        }

        public static final Creator<OnePageDataItem> CREATOR = new Creator<OnePageDataItem>() {
            @Override
            public OnePageDataItem createFromParcel(Parcel in) {
                return new OnePageDataItem(in);
            }

            @Override
            public OnePageDataItem[] newArray(int size) {
                return new OnePageDataItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(url);
            dest.writeInt(number_views);
        }

        @Override
        public String toString() {
            return "OnePageDataItem{" +
                    "id=" + id +
                    ", url='" + url + '\'' +
                    ", number_views=" + number_views +
                    '}';
        }
    }
    public static class OnePageDataItemMeta implements Parcelable {
        /**
         * Kept as a long, the same type as the mixid parameter of CommonUtils.buildListUrlNew.
         */
        public long mixid;

        protected OnePageDataItemMeta(Parcel in) {
            mixid = in.readLong();
        }
        public static final Creator<OnePageDataItemMeta> CREATOR = new Creator<OnePageDataItemMeta>() {
            @Override
            public OnePageDataItemMeta createFromParcel(Parcel in) {
                return new OnePageDataItemMeta(in);
            }

            @Override
            public OnePageDataItemMeta[] newArray(int size) {
                return new OnePageDataItemMeta[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(mixid);
        }
    }

    /**
     * Plain holder for another plugin's id, title, drawable resource and package, built by
     * Config.getOtherPluginInfo; unlike the page types it is not Parcelable.
     */
    public static class PluginInfo {
        public int pluginId;
        public String title;
        public int drawableId;
        public String packageName;

        @Override
        public String toString() {
            return "PluginInfo{" +
                    "pluginId=" + pluginId +
                    ", title='" + title + '\'' +
                    ", drawableId=" + drawableId +
                    ", packageName='" + packageName + '\'' +
                    '}';
        }
    }
}
