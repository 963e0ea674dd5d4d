/*
 * Base class for events that are throttled by a cache key. It provides a process-wide set of keys
 * whose send is in progress, along with a fixed retry backoff and base URL that subclasses cannot
 * override. Subclasses add a key in canSend and remove it after success or after saving. A key
 * still in the set makes isRecorded true and blocks duplicates.
 */
package com.syvitia.libs.statistics.events;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import com.syvitia.libs.statistics.BaseEventReporter;
import com.syvitia.libs.statistics.IggAgent;

import lib.common.util.DebugFlags;

import java.util.concurrent.CopyOnWriteArraySet;

public abstract class ThrottledEvent extends BaseEventReporter {
    /**
     * Static and shared by every subclass, so keys must be unique across event types.
     * CopyOnWriteArraySet allows concurrent reads and writes without locking.
     */
    private final static CopyOnWriteArraySet<String> recordedKeys = new CopyOnWriteArraySet<>();

    protected static void addRecordedKey(String cacheKey) {
        // Null or empty keys are ignored, so an event whose canSend never set its key clears
        // nothing.
        if (!TextUtils.isEmpty(cacheKey)) {
            recordedKeys.add(cacheKey);
            boolean debugEnabled = DebugFlags.enabled;
        }
    }

    protected static void removeRecordedKey(String cacheKey) {
        if (!TextUtils.isEmpty(cacheKey)) {
            recordedKeys.remove(cacheKey);
            boolean debugEnabled = DebugFlags.enabled;
        }
    }

    protected static boolean isRecorded(String cacheKey) {
        return recordedKeys.contains(cacheKey);
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    protected final int getRetryDelay(int attempt) {
        // Attempts 0 and 1 wait 100. Attempt 2 waits 500 and attempt 3 waits 1000, doubling from
        // there. The exponent is capped at 12, so the longest delay is 500 * 4096 = 2,048,000.
        if (attempt < 2) {
            return 100;
        }

        int power = attempt - 2;
        if (power > 12) {
            power = 12;
        }
        return (int) (500 * Math.pow(2, power));
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    @Override
    protected final String getBaseUrl(Context context) {
        IggAgent iggAgent = IggAgent.getSharedInstance();
        String gameAddr = iggAgent.getGameId();
        // A non-empty game id takes priority as the address. Otherwise the agent's URL for this
        // context is used.
        if (!TextUtils.isEmpty(gameAddr)) {
            return gameAddr;
        }
        return IggAgent.getUrl(context);
    }
}
