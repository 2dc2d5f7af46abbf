/*
 * Wraps one shared Gson for reading and writing JSON. The parse helpers never throw: they return
 * null or an empty list on bad input.
 */
package com.obnotro.freecall.common.util;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtil {
    /**
     * Gson instances are thread-safe, so one instance serves all callers.
     */
    private static final Gson GSON = new Gson();

    /** @return the parsed object, or null for empty or malformed text */
    public static <T> T parseDataC(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            // A type mismatch also yields null, such as an array where cls expects an object.
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }

    /** @return the list parsed from a JSON array; empty for empty or malformed text */
    public static <T> List<T> json2List(String json, Class<T> cls) {
        List<T> list = new ArrayList<>();
        if (TextUtils.isEmpty(json)) return list;
        try {
            // Converts each element on its own; one bad element clears the whole list rather than
            // keeping the ones before it. Text that is not an array throws at getAsJsonArray and
            // also ends empty.
            for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) list.add(GSON.fromJson(e, cls));
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }

    public static String parseObj2Json(Object obj) {
        return GSON.toJson(obj);
    }

    /** The object's JSON fields as text values. */
    public static HashMap<String, String> getObjectToMap(Object obj) {
        HashMap<String, String> map = new HashMap<>();
        JsonElement tree = GSON.toJsonTree(obj);
        // Gson turns a null obj into JsonNull, so null, like a string or a list, gives an empty
        // map.
        if (tree == null || !tree.isJsonObject()) return map;
        JsonObject o = tree.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            // Primitives become plain text, and nested objects and arrays become their JSON:
            // {"a":1,"b":[2]} gives a="1" and b="[2]". Gson leaves null fields out by default.
            map.put(e.getKey(), v.isJsonNull() ? null : v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
        return map;
    }
}
