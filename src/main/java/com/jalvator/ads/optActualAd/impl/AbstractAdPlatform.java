package com.jalvator.ads.optActualAd.impl;

import androidx.annotation.NonNull;

import com.jalvator.ads.mainthread.init.AdInitCallback;
import com.jalvator.ads.mainthread.init.AdInitError;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a network's SDK once. Callers that ask while it is starting wait for the same result;
 * after a success every caller is answered at once, after a failure the next call tries again.
 */
public abstract class AbstractAdPlatform implements AdImpl {
    private final List<AdInitCallback> waiting = new ArrayList<>();
    private volatile boolean initialized;
    private boolean initializing;

    /** Starts the network's SDK and reports the result to the callback. */
    public abstract void initPlatform(@NonNull AdInitCallback callback);

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void init(AdInitCallback callback) {
        synchronized (waiting) {
            if (initialized) {
                if (callback != null) {
                    callback.onInitSuccess(getPlatformId());
                }
                return;
            }
            if (callback != null) {
                waiting.add(callback);
            }
            if (initializing) {
                return;
            }
            initializing = true;
        }
        initPlatform(new AdInitCallback() {
            @Override
            public void onInitSuccess(int platformId) {
                List<AdInitCallback> callbacks;
                synchronized (waiting) {
                    initialized = true;
                    initializing = false;
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }
                for (AdInitCallback cb : callbacks) {
                    cb.onInitSuccess(platformId);
                }
            }

            @Override
            public void onInitFailure(int platformId, @NonNull AdInitError error) {
                List<AdInitCallback> callbacks;
                synchronized (waiting) {
                    initializing = false;
                    callbacks = new ArrayList<>(waiting);
                    waiting.clear();
                }
                for (AdInitCallback cb : callbacks) {
                    cb.onInitFailure(platformId, error);
                }
            }
        });
    }
}
