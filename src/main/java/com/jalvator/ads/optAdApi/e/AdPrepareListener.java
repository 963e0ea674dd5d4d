/*
 * Adds a no-argument prepared callback on top of the display callbacks.
 */
package com.jalvator.ads.optAdApi.e;

public interface AdPrepareListener extends AdDisplayListener {
    void onPrepared();
}
