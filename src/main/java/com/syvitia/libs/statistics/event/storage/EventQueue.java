/*
 * Keeps an in-memory list of at most 200 events, newest first, backed by an EventStore. start
 * opens the store, reads the app version code, preloads stored events and registers a network
 * callback; enqueue saves each event and puts it at the front. buildBatch moves up to five
 * same-version events into a cached batch, which it returns again until clearCachedBatch is
 * called; deleteEvents removes sent records from the store.
 */
package com.syvitia.libs.statistics.event.storage;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.text.TextUtils;

import lib.common.util.AppContextHelper;
import lib.common.util.DebugFlags;

import com.google.gson.JsonElement;
import com.syvitia.libs.statistics.event.EventBatch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class EventQueue {
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * enqueue inserts at index 0 and, past 200 entries, drops the last one.
     */
    private final LinkedList<EventRecord> pending = new LinkedList<>();
    private EventStore store;
    private int networkType;
    private long lastFlushTime = 0;

    // Last batch handed out, returned again until it is cleared
    private volatile EventBatch cachedBatch = null;

    /**
     * Loads at most 200 minus the current size, ordered by version then id descending, ahead of
     * the current entries. Returns false when nothing was added, e.g. with no store or a full
     * list.
     */
    private boolean loadFromStore() {
        List<EventRecord> events;
        int maxLimit = 200 - this.pending.size();
        if (this.store == null || maxLimit <= 0) {
            events = Collections.emptyList();
        } else {
            events = store.queryEvents(maxLimit);
        }
        return this.pending.addAll(0, events);
    }

    /**
     * Outside debug builds the threshold is at least 2, and a true result also needs 5 seconds
     * since the last true one; with threshold 1 and one pending event, a release build returns
     * false.
     */
    public boolean shouldFlush(int flushThreshold) {
        if (!DebugFlags.debug) {
            flushThreshold = Math.max(2, flushThreshold);
        }
        int cnt = pending.size();
        boolean result = cnt >= flushThreshold;
        if (result) {
            // Prevent frequent flush
            long cur = System.currentTimeMillis();
            if (cur - this.lastFlushTime >= 5 * 1000) {
                this.lastFlushTime = cur;
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * A non-empty cached batch alone counts; otherwise the store's row count is also checked, so
     * rows not yet loaded into memory count too.
     */
    public boolean hasPending() {
        EventBatch batch = cachedBatch;
        int cachedCnt = batch == null ? 0 : batch.size();
        if (cachedCnt > 0) {
            return true;
        }

        int cnt = pending.size() + cachedCnt;
        int store;
        if (this.store != null) {
            store = this.store.countEvents();
        } else {
            store = 0;
        }
        return (cnt > 0 || store > 0);
    }

    public void clearCachedBatch() {
        this.cachedBatch = null;
    }

    public void start(final Context context) {
        if (this.store == null) {
            this.store = new EventStore(context);
        }
        this.networkType = AppContextHelper.getVersionCode(context);
        this.loadFromStore();
        try {
            if (networkCallback == null) {
                NetworkRequest networkRequest = new NetworkRequest.Builder().build();
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager != null) {
                    networkCallback = new NetworkListener(this, context);
                    connectivityManager.registerNetworkCallback(networkRequest, networkCallback);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Only records with a non-empty id, i.e. rows saved in the store, are deleted; the in-memory
     * list is untouched.
     */
    public void deleteEvents(List<EventRecord> toDelete) {
        if (this.store == null || toDelete == null || toDelete.size() <= 0) {
            return;
        }
        ArrayList<String> ids = new ArrayList(toDelete.size());
        for (EventRecord record : toDelete) {
            if (!TextUtils.isEmpty(record.id)) {
                ids.add(record.id);
            }
        }
        this.store.deleteEvents(ids);
    }

    /**
     * A record whose insert failed still enters the list, with an empty id. Returns false only if
     * something throws.
     */
    public boolean enqueue(JsonElement event) {
        try {
            String eventStr = event.toString();
            EventRecord record;
            if (this.store != null) {
                record = this.store.insertEvent(eventStr, this.networkType);
            } else {
                record = new EventRecord();
                record.version = this.networkType;
                record.event = eventStr;
            }
            this.pending.add(0, record);
            if (this.pending.size() > 200) {
                this.pending.removeLast();
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the cached batch while it has records. Otherwise it refills an empty list from the
     * store, takes the first record's version and scans from the front, moving out up to five
     * records with that version; versions 3,3,2,3 yield the three version-3 records and leave the
     * 2. Returns null when nothing could be loaded.
     */
    public EventBatch buildBatch() {
        EventBatch cached = cachedBatch;
        int cnt = cached == null ? 0 : cached.size();
        if (cnt > 0) {
            return cachedBatch;
        }

        EventBatch batch = null;
        if (this.pending.size() == 0) {
            if (!loadFromStore()) {
                return null;
            }
        }

        try {
            batch = new EventBatch(this.pending.getFirst().version);
            Iterator<EventRecord> it = this.pending.iterator();
            while (it.hasNext() && batch.size() < 5) {
                if (batch.add(it.next())) {
                    it.remove();
                }
            }
        } catch (Throwable ignore) {
        }
        if (!EventBatch.isEmpty(batch)) {
            cachedBatch = batch;
        }
        return batch;
    }
}
