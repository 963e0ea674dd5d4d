/*
 * Expands a list of package names into one "specialist_app_install" record per name, each with the
 * brand and a shared server timestamp, all in one array.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.ServerTimeInterceptor;
import common.general.device.app.core.DeviceInfo;

import java.util.List;

public class SpecialistAppInstallEvent extends NamedEvent {
    private final List<String> packageNames;

    public SpecialistAppInstallEvent(List<String> packageNames) {
        this.packageNames = packageNames;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        // A null list yields an empty array, and so does an empty one; duplicate names produce
        // duplicate records.
        if (packageNames != null) {
            // Read once outside the loop, so every record in one payload has the same time.
            long timestamp = ServerTimeInterceptor.getServerTime();
            for (String name : packageNames) {
                // The try is inside the loop, so a failure on one name drops only that record and
                // the rest are still added.
                try {
                    JsonObject json = new JsonObject();
                    json.addProperty("timestamp", timestamp);
                    json.addProperty("brand", DeviceInfo.getBrand());
                    json.addProperty("event", "specialist_app_install");
                    json.addProperty("package_name", name);
                    event.add(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return event;
    }

    @Override
    public String eventName() {
        return "specialist_app_install";
    }
}
