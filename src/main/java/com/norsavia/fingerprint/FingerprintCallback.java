/*
 * Single-method callback passed to FingerprintProvider.enable to signal completion.
 */
package com.norsavia.fingerprint;

import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public interface FingerprintCallback {
    void onComplete();
}
