package com.norsavia.wifi;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * The verdict on a Wi-Fi network.
 */
@PublicAPI
public final class WifiVerdict {
    private final Verdict verdict;

    public WifiVerdict(Verdict verdict) {
        this.verdict = verdict;
    }

    public Verdict getVerdict() {
        return verdict;
    }
}
