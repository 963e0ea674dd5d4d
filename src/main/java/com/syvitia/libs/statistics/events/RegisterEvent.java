/*
 * Sends a one-time registration batch made of a "register" event and an "install" event. A device
 * counts as registered once a nonzero time is stored under SA_REGISTER_TIME, which happens only on
 * a successful send. A static flag keeps a second instance in the same process from passing
 * canSend while one is pending. Both success and saveEvent clear that flag.
 */
package com.syvitia.libs.statistics.events;

import android.content.Context;

import com.cylerix.android.phonecleaner.util.AdUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.ServerTimeInterceptor;

public class RegisterEvent extends ThrottledEvent {
    /**
     * Shared by all instances. canSend sets it and onSendSuccess or saveEvent clears it.
     */
    private static volatile boolean registering = false;

    public static boolean isNewInstall(Context context) {
        // True until a successful register send has stored its time.
        return AdUtil.getLongPref(context, "SA_REGISTER_TIME", 0) == 0;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray payload = new JsonArray();
        try {
            JsonObject payloadEvent = new JsonObject();
            payloadEvent.addProperty("event", "register");
            payloadEvent.addProperty("register_type", -1);
            BaseEventReporter.addCommonParams(context, payloadEvent);
            payloadEvent.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            payload.add(payloadEvent);
            // The install event goes in the same array, so both are sent in one batch. If anything
            // throws, the array keeps only what was added before the failure.
            payload.add(sendEvents(context));
        } catch (Throwable throwable) {
        }
        return payload;
    }

    @Override
    protected boolean canSend(Context context) {
        if (isDeviceIdEmpty(context)) {
            return false;
        }
        boolean send = AdUtil.getLongPref(context, "SA_REGISTER_TIME", 0) == 0;

        if (send && !registering) {
            registering = true;
            return true;
        }
        return false;
    }

    @Override
    protected void onSendSuccess(Context context) {
        registering = false;
        AdUtil.putLongPref(context, "SA_REGISTER_TIME", System.currentTimeMillis());
    }

    protected JsonObject sendEvents(Context context) {
        JsonObject event = new JsonObject();
        event.addProperty("event", "install");
        long timestamp = 0;
        try {
            // firstInstallTime comes from the package manager. If the lookup throws, the field is
            // reported as 0.
            timestamp = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (Throwable ignore) {
        }
        BaseEventReporter.addCommonParams(context, event);
        event.addProperty("install_timestamp", timestamp);
        event.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
        return event;
    }

    @Override
    public void saveEvent(Context context, String cacheData) {
        // The register time is not stored here, so registration is attempted again later.
        registering = false;
    }
}
