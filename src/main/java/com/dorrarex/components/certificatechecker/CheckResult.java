package com.dorrarex.components.certificatechecker;

import norsavia.core.SettingsReader;

/**
 * A certificate check's answer.
 */
public final class CheckResult {
    private final Verdict verdict;
    private final ExtendedVerdict extendedVerdict;
    private final SettingsReader telemetry;

    public CheckResult(Verdict verdict, ExtendedVerdict extendedVerdict, SettingsReader telemetry) {
        this.verdict = verdict;
        this.extendedVerdict = extendedVerdict;
        this.telemetry = telemetry;
    }

    public Verdict getVerdict() {
        return verdict;
    }

    public ExtendedVerdict getExtendedVerdict() {
        return extendedVerdict;
    }

    /** The counters of the check. */
    public SettingsReader getTelemetry() {
        return telemetry;
    }
}
