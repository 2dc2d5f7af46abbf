/*
 * Stores the vsIds the user has liked as one JSON array string under the "saveLike" key in the
 * key-value store. A lookup checks membership, and the save step appends only ids that are not
 * already present.
 */
package com.obnotro.freecall.home.helper;

import android.text.TextUtils;

import app.context.AppContextHolder;
import app.fileutil.KeyValueStore;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class PelvobexSPHelper {

    // 是否已点赞
    public static boolean hadLike(String otherVsId){
        String saveLike = KeyValueStore.getString(AppContextHolder.getContext(), "saveLike", "");
        if (TextUtils.isEmpty(saveLike)) {
            return false;
        } else {
            Gson gson = new Gson();
            // Gson parses into a raw List; contains compares with equals, so ids must match
            // exactly.
            List<String> list = gson.fromJson(saveLike, List.class);
            if (list != null) {
                return list.contains(otherVsId);
            } else {
                return false;
            }
        }
    }

    // 存储点赞信息
    public static void saveLikeVsId(String otherVsId) {
        // Reads the store again after hadLike, then rewrites the whole array with the new id
        // appended, so each id is stored only once.
        if (!hadLike(otherVsId)) {
            String saveLike = KeyValueStore.getString(AppContextHolder.getContext(), "saveLike", "");
            List<String> list;
            if (TextUtils.isEmpty(saveLike)) {
                list = new ArrayList<>();
            } else {
                Gson gson = new Gson();
                list = gson.fromJson(saveLike, List.class);
                if (list == null) {
                    list = new ArrayList<>();
                }
            }

            list.add(otherVsId);
            Gson gson = new Gson();
            String json = gson.toJson(list);
            KeyValueStore.putString(AppContextHolder.getContext(), "saveLike", json);
        }
    }
}
