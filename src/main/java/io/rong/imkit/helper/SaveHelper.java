/*
 * Keeps a persistent record of clicked conversation target ids. They are stored as one JSON array
 * string under the key "hadClickRongItem" in KeyValueStore. Every method reads and parses that
 * string again, so all three always see the latest stored state. recordClickItem is the only
 * writer, and it keeps the list free of duplicates.
 */
package io.rong.imkit.helper;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;
import com.obnotro.freecall.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SaveHelper {


    /**
     * Returns 0 when nothing is stored, when the stored value does not parse, or when the list is
     * empty.
     */
    public static int getHadClickRongItemSize() {
        String json = KeyValueStore.getString(AppContextHolder.getContext(), "hadClickRongItem", "");
        if (TextUtils.isEmpty(json)) {
            return 0;
        } else {
            List list = JsonUtil.parseDataC(json, List.class);
            if (list != null && !list.isEmpty()) {
                return list.size();
            }
            return 0;
        }
    }


    /**
     * 是否包含该用户
     */
    public static boolean hadContainUser(String targetId) {
        String json = KeyValueStore.getString(AppContextHolder.getContext(), "hadClickRongItem", "");
        if (TextUtils.isEmpty(json)) {
            return false;
        } else {
            List list = JsonUtil.parseDataC(json, List.class);
            if (list != null && !list.isEmpty()) {
                return list.contains(targetId);
            }
            return false;
        }
    }



    /**
     * If the stored value cannot be parsed, it is replaced by a new one-element list and the old
     * contents are lost.
     */
    public static void recordClickItem(String targetId) {
        String json = KeyValueStore.getString(AppContextHolder.getContext(), "hadClickRongItem", "");
        if (TextUtils.isEmpty(json)) {
            List list = new ArrayList();
            list.add(targetId);
            KeyValueStore.putString(AppContextHolder.getContext(), "hadClickRongItem", new Gson().toJson(list));
        } else {
            List list = JsonUtil.parseDataC(json, List.class);
            if (list != null) {
                // The store is written only when the id is new. Example: recording "a" into
                // ["a","b"] leaves it unchanged, while recording "c" stores ["a","b","c"].
                if (!list.contains(targetId)) {
                    list.add(targetId);
                    KeyValueStore.putString(AppContextHolder.getContext(), "hadClickRongItem", new Gson().toJson(list));
                }
            } else {
                List tempList = new ArrayList();
                tempList.add(targetId);
                KeyValueStore.putString(AppContextHolder.getContext(), "hadClickRongItem", new Gson().toJson(tempList));
            }

        }
    }

}
