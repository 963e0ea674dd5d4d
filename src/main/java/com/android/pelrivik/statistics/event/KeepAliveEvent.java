/*
 * Reports a "user_keep_alive" record for one hour index, with the server time and the registration
 * time, and tracks delivery in two KvStore bitmasks. canSend sets the hour's bit in the pending
 * mask and always returns true. saveEvent clears that bit, and onSendSuccess sets the hour's bit
 * in a separate success mask.
 */
package com.android.pelrivik.statistics.event;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.ServerTimeInterceptor;
import com.pelrivik.android.base.common.UserCache;
import com.pelrivik.android.base.utils.KvStore;

public class KeepAliveEvent extends BaseEventReporter {
    /**
     * Used as a bit position in 1L << hourNum, so hourNum 5 maps to value 32. Java uses only the
     * low six bits of a long shift, so 64 lands back on bit 0.
     */
    public int hourNum;

    public KeepAliveEvent(int hourNum) {
        this.hourNum = hourNum;
    }

    @Override
    protected JsonArray buildPayload(Context context) {
        JsonArray event = new JsonArray();
        JsonObject json = new JsonObject();
        try {
            json.addProperty("timestamp", ServerTimeInterceptor.getServerTime());
            json.addProperty("register_time", UserCache.getRegisterTime());
            json.addProperty("hour_num", hourNum);
            json.addProperty("event", "user_keep_alive");
            event.add(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return event;
    }

    @Override
    protected boolean canSend(Context context) {
        long temp = KvStore.getInstance().getLong("alive_report_hour_pending", 0);
        // Sets the bit while keeping the others: mask 0b0100 with hourNum 0 becomes 0b0101.
        KvStore.getInstance().putLong("alive_report_hour_pending", temp | 1L << hourNum);
        return true;
    }

    @Override
    public void saveEvent(Context context, String jsonPayload) {
        long temp = KvStore.getInstance().getLong("alive_report_hour_pending", 0);
        // ~(1L << hourNum) clears only this hour: mask 0b0101 with hourNum 2 becomes 0b0001.
        KvStore.getInstance().putLong("alive_report_hour_pending", temp & ~(1L << hourNum));
    }

    @Override
    protected void onSendSuccess(Context context) {
        long temp = KvStore.getInstance().getLong("alive_report_hour_success", 0);
        KvStore.getInstance().putLong("alive_report_hour_success", temp | 1L << hourNum);
    }
}
