/*
 * Turns text into a Gson JsonElement and back for display; text that fails to parse becomes a
 * string primitive, which format returns unchanged instead of pretty-printing.
 */
package app.net.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonFormatter {
    public static JsonElement parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (Exception e) {
            return new com.google.gson.JsonPrimitive(json);
        }
    }

    public static String format(JsonElement element) {
        if (element.isJsonPrimitive()) return element.getAsString();
        return new GsonBuilder().setPrettyPrinting().create().toJson(element);
    }
}
