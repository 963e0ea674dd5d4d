/*
 * Immutable result of a certificate check, holding a verdict, an extended verdict and a statistics
 * reader whose counters answer the telemetry queries.
 */
package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;

import norsavia.core.SettingsReader;

@PublicAPI
public final class CertificateCheckResult
{
    private final CertificateCheckVerdict verdict;
    private final CertificateCheckExtendedVerdict extendedVerdict;
    private final SettingsReader stats;

    public CertificateCheckResult(final CertificateCheckVerdict verdict,
                                  final CertificateCheckExtendedVerdict extendedVerdict,
                                  final SettingsReader stats)
    {
        this.verdict = verdict;
        this.extendedVerdict = extendedVerdict;
        this.stats = stats;
    }

    /**
     * Maps each telemetry kind to one counter of the stats object: AllSeen to count,
     * AllSeenLowBound to lowerBound and AllSeenUpBound to upperBound. Any other constant yields 0,
     * and a null argument throws NullPointerException from the switch.
     */
    public final long getTelemetryValue(final CertificateCheckTelemetry telemetry)
    {
        switch (telemetry)
        {
            case AllSeen:         return stats.count;
            case AllSeenLowBound: return stats.lowerBound;
            case AllSeenUpBound:  return stats.upperBound;
            default:              return 0;
        }
    }

    public final CertificateCheckVerdict getVerdict()
    {
        return verdict;
    }

    @Override
    public final String toString()
    {
        return String.format("verdict: %s; extended verdict: %s",
                verdict.toString(), extendedVerdict.toString());
    }

}
