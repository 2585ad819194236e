/*
 * Builds the JSON body that carries a SQL statement to the server, leaving the escaping to Gson.
 */
package com.ixletia.manage.beauty.utils;

import com.google.gson.JsonObject;

public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Wraps a statement as the server's payload {"sql":"..."}; quotes, backslashes and line breaks
     * are JSON-escaped.
     */
    public static String strToJson(String sql) {
        JsonObject json = new JsonObject();
        json.addProperty("sql", sql);
        return json.toString();
    }
}
