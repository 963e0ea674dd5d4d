/*
 * Reports a package added to a white list, with the path it came from, as a "white_list_add"
 * record stamped with the server time when the payload is built.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class WhiteListAddEvent extends NamedEvent {
    private final String packageName;
    private final String path;

    public WhiteListAddEvent(String value, String path) {
        // The first constructor argument becomes the package name sent under "package_name".
        this.packageName = value;
        this.path = path;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        try {
            JsonObject json = new JsonObject();
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            json.addProperty("package_name", packageName);
            json.addProperty("path", path);
            json.addProperty("event", "white_list_add");
            event.add(json);
        } catch (Exception e) {
            // An exception leaves the array empty.
            e.printStackTrace();
        }
        return event;
    }

    @Override
    public String eventName() {
        return "white_list_add";
    }
}
