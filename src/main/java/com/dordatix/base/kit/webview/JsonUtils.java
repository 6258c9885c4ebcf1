/*
 * Parses JSON text and reads single values without throwing: null or the literal "null" gives no
 * object, and parse failures, missing keys and wrong types are logged and turned into null.
 */
package com.dordatix.base.kit.webview;

import logging.Logger;

import org.json.JSONObject;

abstract class JsonUtils {
    static JSONObject parseJson(String json) {
        if (isNullString(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    static Boolean getBooleanOrNull(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key)) {
            return null;
        }
        try {
            return Boolean.valueOf(json.getBoolean(key));
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    static String getStringOrNull(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key)) {
            return null;
        }
        try {
            return json.getString(key);
        } catch (Exception e) {
            Logger.logException(e);
            return null;
        }
    }

    /**
     * The string "null" counts as absent, as a serialised null would.
     */
    static boolean isNullString(String json) {
        return json == null || json.equals("null");
    }
}
