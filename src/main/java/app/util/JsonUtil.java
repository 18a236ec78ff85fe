/*
 * Serializes a string-keyed map to JSON through one shared Gson instance. A fixed HashMap<String,
 * Object> type token makes that declared type drive serialization.
 */
package app.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

public class JsonUtil {
    public static final Gson gson = new Gson();
    public static final Type mapType = new TypeToken<HashMap<String, Object>>(){}.getType();
    public static String toJson(HashMap<String, Object> map) {
        return gson.toJson(map, mapType);
    }
}
