/*
 * Lazily creates one shared Gson on the first getInstance call and reuses it afterwards.
 * Conversions take an explicit Type so that generic targets such as lists keep their element
 * types.
 */
package app.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonSerializer {
    private static JsonSerializer instance = null;
    private final Gson gson;

    private JsonSerializer() {
        this.gson = new Gson();
    }

    public static JsonSerializer getInstance() {
        if (null == instance) {
            instance = new JsonSerializer();
        }

        return instance;
    }

    public <T> T fromJson(String json, Type type) {
        return this.gson.fromJson(json, type);
    }

    public <T> String toJson(T obj, Type type) {
        return this.gson.toJson(obj, type);
    }
}
