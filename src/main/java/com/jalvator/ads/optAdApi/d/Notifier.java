/*
 * Declares a single no-argument callback that implementers run when triggered.
 */
package com.jalvator.ads.optAdApi.d;

public interface Notifier {
    void trigger();
}
