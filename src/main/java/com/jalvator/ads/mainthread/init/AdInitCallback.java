package com.jalvator.ads.mainthread.init;

import androidx.annotation.NonNull;

/**
 * Result of starting a network's SDK, with the network's platform id.
 */
public interface AdInitCallback {
    void onInitSuccess(int platformId);

    void onInitFailure(int platformId, @NonNull AdInitError error);
}
