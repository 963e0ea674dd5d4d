package com.dorrarex.components.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * JSON helpers of the components layer.
 */
public final class JsonUtils {
    private JsonUtils() {
    }

    /** The JSON object a UTF-8 file holds. */
    public static JSONObject readJsonObject(File file) throws JSONException, IOException {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }
}
