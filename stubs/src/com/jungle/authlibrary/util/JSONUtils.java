// Small replacement for com.jungle.authlibrary.util.JSONUtils (not served) over org.json.
package com.jungle.authlibrary.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /**
     * The value under key in the JSON text, of the default's type (a String default gives any
     * value as text); the default when the text is no JSON object or holds no such key.
     */
    public static Object get(String json, String key, Object defaultValue) {
        try {
            JSONObject object = new JSONObject(json);
            if (!object.has(key) || object.isNull(key)) {
                return defaultValue;
            }
            if (defaultValue instanceof Integer) {
                return object.getInt(key);
            } else if (defaultValue instanceof Long) {
                return object.getLong(key);
            } else if (defaultValue instanceof Boolean) {
                return object.getBoolean(key);
            } else if (defaultValue instanceof Double) {
                return object.getDouble(key);
            } else if (defaultValue instanceof String) {
                return object.get(key).toString();
            }
            return object.get(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }
}
