/*
 * Tracks in-flight OkHttp calls so they can be cancelled one at a time, by type, or all at once.
 * addCall stores each call in questMap under its hashCode, which serves as the request id, and
 * adds that id to the list for its type. cancelRequest cancels one call, and removeRequest drops
 * it from the map and from both lists. cancelAllRequestForType walks one type's list, cancelling
 * each call, and then clears the list. All state is static and held in concurrent collections.
 */
package com.brinedor.wallpapers_plugins.utils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class RequestUtil {

    public interface GeneralRequestCallback {
        void onResponse(int requestId, String responseString);
        void onFailure(int requestId, int errorCode);
    }

    /**
     * Used only as a holder for int constants: typeCategory is 0 and typeLockScreen is 1, and they
     * are compared against the int type argument.
     */
    public @interface RequestType {
        int typeCategory = 0;
        int typeLockScreen = 1;
    }

    /**
     * 保存所有的请求
     */
    private static final ConcurrentHashMap<Integer, Call> questMap = new ConcurrentHashMap<>();
    private static final CopyOnWriteArrayList<Integer> questListCategory = new CopyOnWriteArrayList<>();

    private static final CopyOnWriteArrayList<Integer> questListLockScreen = new CopyOnWriteArrayList<>();


    public static void addCall(@RequestType int type, Call call) {
        // A second call with the same hash code replaces the first one in questMap, while its id
        // is added to the list again.
        int hashCode = call.hashCode();
        if (type == RequestType.typeCategory) {
            questListCategory.add(hashCode);
        }else if (type == RequestType.typeLockScreen) {
            questListLockScreen.add(hashCode);
        }
        // A type other than 0 or 1 is stored only in questMap, so cancelAllRequestForType and
        // clearAllRequest never reach it.
        questMap.put(hashCode, call);
    }

    public static void cancelRequest(int requestId) {
        Call call = questMap.get(requestId);
        if (call != null) {
            call.cancel();
            removeRequest(requestId);
        }
    }

    public static void cancelAllRequestForType(@RequestType int type) {
        if (type == RequestType.typeCategory) {

            // Iteration over a CopyOnWriteArrayList works on a snapshot, so the removals
            // cancelRequest makes from this same list do not disturb the loop.
            for (int requestId : questListCategory) {
                Call call = questMap.get(requestId);
                if (call != null) {
                    cancelRequest(call.hashCode());
                }
            }
            questListCategory.clear();
        }
        else if (type == RequestType.typeLockScreen) {
            for (int requestId : questListLockScreen) {
                Call call = questMap.get(requestId);
                if (call != null) {
                    cancelRequest(call.hashCode());
                }
            }
            questListLockScreen.clear();
        }
    }

    public static void removeRequest(int requestId) {
        Call call = questMap.get(requestId);
        if (call != null) {
            questMap.remove(call.hashCode());
            // The cast selects remove(Object) instead of remove(int index); without it, the hash
            // code would be treated as a list position.
            questListCategory.remove((Integer) call.hashCode());
            questListLockScreen.remove((Integer) call.hashCode());
        }
    }

    /**
     * 清空请求，并且回收
     */
    public static void clearAllRequest() {
        cancelAllRequestForType(RequestType.typeCategory);
        cancelAllRequestForType(RequestType.typeLockScreen);
    }

}
