/*
 * Converts between JSON text and objects with one shared Gson instance. Empty input, or malformed
 * JSON after logging, gives null.
 */
package wk.frame.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/**
 * Gson 解析；内容为空或格式不符时返回 null
 */
public class JsonUtils {
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            LogUtils.logError("JsonUtils", "" + e.getMessage());
            return null;
        }
    }

    /**
     * Takes a TypeToken so generic targets such as a List of some bean keep their element type,
     * which a Class cannot carry.
     */
    public static <T> T fromJsonType(String json, TypeToken<T> typeToken) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return gson.fromJson(json, typeToken.getType());
        } catch (JsonSyntaxException e) {
            // Prefixing "" turns a null message into the text "null" before logging.
            LogUtils.logError("JsonUtils", "" + e.getMessage());
            return null;
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
