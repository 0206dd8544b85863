/*
 * Static helpers for replies and text values.
 */
package com.kr.freeunse1;

import com.google.gson.Gson;

import retrofit2.Response;

public class DsObjectUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    /** The reply's body as JSON. */
    public static String getJson(Response<?> response) {
        // Serializes the already parsed body back to JSON; a null body, as on an error status,
        // gives the text "null".
        return new Gson().toJson(response.body());
    }
}
