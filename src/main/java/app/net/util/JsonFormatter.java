package app.net.util;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/** Pretty-prints JSON for the HTTP log; text that is not JSON is kept as it is. */
public class JsonFormatter {
    public static Object parse(String json) {
        try {
            return JsonParser.parseString(json);
        } catch (Exception e) {
            return json;
        }
    }

    public static String format(Object json) {
        return json instanceof JsonElement ? new GsonBuilder().setPrettyPrinting().create().toJson((JsonElement) json) : String.valueOf(json);
    }
}
