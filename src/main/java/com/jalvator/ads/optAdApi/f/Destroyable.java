/*
 * Declares a single no-argument destroy method for implementers to provide.
 */
package com.jalvator.ads.optAdApi.f;

public interface Destroyable {
    void destroy();
}
