/*
 * Adapts the certificate checker library to this app's result types. The constructor builds a
 * checker with the service locator's handle and a 60-second timeout. checkUrl records a usage
 * event, runs the check, and maps the library's verdict and extended verdict one-to-one onto the
 * app's enums, passing the telemetry through unchanged. A library enum value with no counterpart
 * makes the mapping throw IllegalArgumentException.
 */
package norsavia.core;

import com.dorrarex.components.certificatechecker.CertificateChecker;
import com.dorrarex.components.certificatechecker.CheckResult;
import com.dorrarex.components.certificatechecker.ExtendedVerdict;
import com.dorrarex.components.certificatechecker.Verdict;
import com.norsavia.certificatechecker.CertificateCheckExtendedVerdict;
import com.norsavia.certificatechecker.CertificateCheckResult;
import com.norsavia.certificatechecker.CertificateCheckVerdict;
import com.norsavia.featureusagestatistics.EventName;
import com.kms.ksn.locator.ServiceLocator;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.util.concurrent.TimeUnit;

public final class CertificateCheckerWrapper {
    /**
     * 60 seconds converted to milliseconds, which is 60000.
     */
    private static final int DEFAULT_TIMEOUT_MS = (int) TimeUnit.SECONDS.toMillis(60);
    public final CertificateChecker checker;

    public CertificateCheckerWrapper() {
        checker = new CertificateChecker(ServiceLocator.getInstance().handle, (byte) 0);
        checker.timeoutMs = DEFAULT_TIMEOUT_MS;
    }

    private static CertificateCheckVerdict toVerdict(Verdict v) {
        switch (v) {
            case Trusted:
                return CertificateCheckVerdict.Trusted;
            case Untrusted:
                return CertificateCheckVerdict.Untrusted;
            case Unknown:
                return CertificateCheckVerdict.Unknown;
            default:
                // Reached only by a library constant that has no matching app verdict.
                throw new IllegalArgumentException("Unsupported Verdict type: " + v);
        }
    }

    private static CertificateCheckExtendedVerdict toExtendedVerdict(ExtendedVerdict ev) {
        switch (ev) {
            case Unspecified:
                return CertificateCheckExtendedVerdict.Unspecified;
            case CertificateRevoked:
                return CertificateCheckExtendedVerdict.CertificateRevoked;
            case FakeCertificate:
                return CertificateCheckExtendedVerdict.FakeCertificate;
            case InvalidChain:
                return CertificateCheckExtendedVerdict.InvalidChain;
            case DomainNotMatch:
                return CertificateCheckExtendedVerdict.DomainNotMatch;
            case InvalidPurpose:
                return CertificateCheckExtendedVerdict.InvalidPurpose;
            case InvalidTime:
                return CertificateCheckExtendedVerdict.InvalidTime;
            case InvalidStructure:
                return CertificateCheckExtendedVerdict.InvalidStructure;
            case SelfSigned:
                return CertificateCheckExtendedVerdict.SelfSigned;
            default:
                // Reached only by a library extended verdict that has no matching app value.
                throw new IllegalArgumentException("Unsupported ExtendedVerdict type: " + ev);
        }
    }

    /**
     * Either mapping may throw IllegalArgumentException, so no partial result is ever returned.
     */
    public static CertificateCheckResult toCertificateCheckResult(CheckResult cr) {
        CertificateCheckVerdict cv = toVerdict(cr.getVerdict());
        CertificateCheckExtendedVerdict ecv = toExtendedVerdict(cr.getExtendedVerdict());
        return new CertificateCheckResult(cv, ecv, cr.getTelemetry());
    }

    public final CertificateCheckResult checkUrl(String sslUrl) throws IOException, CertificateException {
        // Recorded before the check, so the usage event counts even when the check throws
        // IOException or CertificateException.
        TelemetryService.getInstance().recordEvent(EventName.IsUrlCertCheckUsed, Boolean.TRUE.toString());
        CheckResult checkResult = checker.check(sslUrl);
        return toCertificateCheckResult(checkResult);
    }

    /**
     * Zero selects the default and the sign is dropped: 0 becomes 60000, and -5000 becomes 5000.
     */
    public final void setTimeoutMs(int timeoutMs) {
        int value = timeoutMs;
        if (value == 0) {
            value = DEFAULT_TIMEOUT_MS;
        }
        // Only non-negative timeouts are applied
        checker.timeoutMs = Math.abs(value);
    }
}
