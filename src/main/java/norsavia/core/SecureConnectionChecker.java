/*
 * Vets an HTTPS URL in three stages (DNS, then URL reputation, then certificate) and returns the
 * IP addresses the DNS stage accepted. A stage rejects by throwing an IOException subtype, which
 * stops the later stages. Per-stage timings go into a shared array that is zeroed at the start of
 * each check, so it reflects only the latest call. A non-empty set of trusted hosts replaces DNS
 * checker verification with local matching. selectReachableIp is a separate helper that picks one
 * address by probing sockets.
 */
package norsavia.core;

import android.content.Context;
import android.os.SystemClock;

import com.dorrarex.components.io.CloseableUtils;
import com.dorrarex.components.urlchecker.UrlInfo;
import com.norsavia.certificatechecker.CertificateCheckResult;
import com.norsavia.certificatechecker.CertificateCheckTelemetry;
import com.norsavia.certificatechecker.CertificateCheckVerdict;
import com.norsavia.dnschecker.DnsCheckResult;
import com.norsavia.dnschecker.DnsCheckVerdict;
import com.norsavia.dnschecker.impl.DnsCheckerImpl;
import com.norsavia.license.SdkLicenseViolationException;
import com.norsavia.secureconnection.ConnectionMode;
import com.norsavia.secureconnection.SecureConnectionTelemetry;
import com.norsavia.secureconnection.UntrustedCertificateException;
import com.norsavia.secureconnection.UntrustedDnsException;
import com.norsavia.secureconnection.UntrustedUrlReputationException;
import com.norsavia.urlchecker.UrlReputationChecker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

public final class SecureConnectionChecker {
    public final CertificateCheckerWrapper certChecker;
    private final DnsCheckerImpl dnsChecker;
    public final UrlReputationChecker urlChecker;
    /**
     * Slots are written with fixed indices: 0 reputation, 1 DNS verification, 2 trusted-host
     * matching, 3 resolution, 4 chain generation, 5 fingerprint check, 6 chain check.
     */
    public final long[] telemetryTimes = new long[SecureConnectionTelemetry.values().length];
    /**
     * While non-empty, checkDns matches against these names instead of asking the DNS checker for
     * a verdict.
     */
    private final Collection<String> trustedHosts = new HashSet<>(0);
    public SecureConnectionChecker(Context context) throws SdkLicenseViolationException {
        this.urlChecker = new UrlReputationChecker(context);
        this.certChecker = new CertificateCheckerWrapper();
        this.dnsChecker = new DnsCheckerImpl();
    }

    public static void init() {
    }

    private boolean hasTrustedHosts() {
        return this.trustedHosts.size() > 0;
    }

    private static boolean isReachable(String ip, int port, Proxy proxy) {
        // A port of -1, the value URL.getPort gives when a URL names none, falls back to 443.
        InetSocketAddress inetSocketAddress = new InetSocketAddress(ip, port == -1 ? 443 : port);
        Socket socket = proxy == null ? new Socket() : new Socket(proxy);
        try {
            // Any IOException from connect counts as unreachable; the socket is closed on both
            // paths.
            socket.connect(inetSocketAddress);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            CloseableUtils.closeQuietly(socket);
        }
    }

    /**
     * Returns null for a null or empty list. FirstIpOnly takes the first entry without probing.
     * AllIps also skips probing for a single entry; otherwise it connects to each entry in order
     * and returns the first that answers, or null if none does. For example, with [a, b] under
     * AllIps and only b reachable, a is probed and fails, then b is returned. Any other mode
     * throws IllegalArgumentException.
     */
    public static String selectReachableIp(List<String> list, int port, ConnectionMode connectionMode, Proxy proxy) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (connectionMode == ConnectionMode.FirstIpOnly) {
            return list.get(0);
        }
        if (connectionMode != ConnectionMode.AllIps) {
            throw new IllegalArgumentException("Wrong connection mode: " + connectionMode);
        } else if (list.size() == 1) {
            return list.get(0);
        } else {
            for (String ip : list) {
                boolean isReachable = isReachable(ip, port, proxy);
                new StringBuilder("ip: ").append(ip).append(" is reachable: ").append(isReachable);
                if (isReachable) {
                    return ip;
                }
            }
            return null;
        }
    }

    public final void addTrustedHost(String host) {
        this.trustedHosts.add(host);
    }

    public static boolean isHttps(String protocol) {
        return "https".equalsIgnoreCase(protocol);
    }

    /**
     * The value is passed on to the certificate checker's timeout setter.
     */
    public final void setCertCheckMode(int mode) {
        this.certChecker.setTimeoutMs(mode);
    }

    /**
     * With trusted hosts set, the URL's addresses are matched locally, the elapsed time goes to
     * slot 2, and an empty match throws UntrustedDnsException. Otherwise the host is resolved and
     * the result is verified by the DNS checker, with the two phases timed separately into slots 3
     * and 1. The addresses returned come from the verification result, not from the raw
     * resolution.
     */
    private List<String> checkDns(String url, boolean strict) throws IOException {
        String.format("checkDns: %s, URL.getHost(): %s", new Object[]{url, new URL(url).getHost()});
        List<String> addresses;
        long startedAt = SystemClock.uptimeMillis();
        if (hasTrustedHosts()) {
            addresses = DnsCheckerImpl.resolveMatchingAddresses(url, this.trustedHosts);
            SecureConnectionTelemetry secureConnectionTelemetry = SecureConnectionTelemetry.DnsLocalTime;
            this.telemetryTimes[2] = SystemClock.uptimeMillis() - startedAt;
            if (addresses.size() != 0) {
                return addresses;
            }
            throw new UntrustedDnsException("DNS check verdict: Untrusted");
        }
        URL parsedUrl = HttpConnectionFactory.parseUrl(url);
        List<InetAddress> hostAddresses = DnsCheckerImpl.resolveAllAddresses(parsedUrl.getHost());
        long resolvedAt = SystemClock.uptimeMillis();
        DnsCheckResult dnsResult = this.dnsChecker.verify(parsedUrl, hostAddresses);
        long verifiedAt = SystemClock.uptimeMillis();
        SecureConnectionTelemetry secureConnectionTelemetry = SecureConnectionTelemetry.DnsInKsnTime;
        this.telemetryTimes[1] = verifiedAt - resolvedAt;
        secureConnectionTelemetry = SecureConnectionTelemetry.DnsIpTime;
        this.telemetryTimes[3] = resolvedAt - startedAt;
        DnsCheckVerdict verdict = dnsResult.getVerdict();
        // Untrusted and Partial fail only when strict is true, so with strict false a Partial
        // verdict still returns the checker's address list. Unknown and CloudUnreachable fail
        // whatever strict is.
        switch (verdict) {
            case Trusted:
                break;
            case Untrusted:
            case Partial:
                if (strict) {
                    throw new UntrustedDnsException("DNS check verdict: " + verdict.toString());
                }
                break;
            case Unknown:
                throw new UntrustedDnsException("DNS check verdict: Unknown");
            case CloudUnreachable:
                throw new UntrustedDnsException("DNS check failed");
            default:
                throw new IllegalArgumentException("Unknown verdict: " + verdict);
        }
        addresses = dnsResult.getAddresses();
        // A verdict that passed but carried no addresses would leave callers nothing to connect
        // to.
        if (addresses.isEmpty()) {
            throw new IllegalArgumentException("Trusted ip list can't be empty for verdict " + verdict);
        }
        return addresses;
    }

    private void checkUrlReputation(String url) throws IOException {
        long uptimeMillis = SystemClock.uptimeMillis();
        UrlInfo urlInfo = this.urlChecker.checkUrl(url);
        long[] times = this.telemetryTimes;
        SecureConnectionTelemetry secureConnectionTelemetry = SecureConnectionTelemetry.UrlReputationTime;
        times[0] = SystemClock.uptimeMillis() - uptimeMillis;
        new StringBuilder("UrlCheckService: ").append(urlInfo.mVerdict);
        // Only a verdict value of 2 rejects the URL; every other value lets the check continue.
        if (urlInfo.mVerdict == 2) {
            throw new UntrustedUrlReputationException(String.format("Check URL reputation failed, info: %s", new Object[]{"bad url"}));
        }
    }

    private void checkCertificate(String url) throws IOException {
        try {
            CertificateCheckResult checkUrl = this.certChecker.checkUrl(url);
            new StringBuilder("CertificateCheckService: ").append(checkUrl.toString());
            long[] times = this.telemetryTimes;
            SecureConnectionTelemetry secureConnectionTelemetry = SecureConnectionTelemetry.CertGenerateChainTime;
            // Timings are copied before the verdict is examined, so they are kept even when the
            // certificate is rejected; slot 6 holds the chain check and slot 5 the fingerprint
            // check.
            times[4] = checkUrl.getTelemetryValue(CertificateCheckTelemetry.CertGenerateChainTime);
            times = this.telemetryTimes;
            secureConnectionTelemetry = SecureConnectionTelemetry.CertCheckByChainTime;
            times[6] = checkUrl.getTelemetryValue(CertificateCheckTelemetry.CertCheckByChainTime);
            times = this.telemetryTimes;
            secureConnectionTelemetry = SecureConnectionTelemetry.CertCheckByFingerprintTime;
            times[5] = checkUrl.getTelemetryValue(CertificateCheckTelemetry.CertCheckByFingerprintTime);
            if (checkUrl.getVerdict() == CertificateCheckVerdict.Untrusted) {
                throw new UntrustedCertificateException(String.format("Check certificate for HTTPS site failed, verdict: %s", new Object[]{"Untrusted"}));
            }
        } catch (CertificateException e) {
            throw new UntrustedCertificateException(e);
        }
    }

    public final void clearTrustedHosts() {
        this.trustedHosts.clear();
    }

    public final List<String> checkSecureUrl(URL url, boolean strict) throws IOException {
        return checkSecureUrl(url.getProtocol(), url.toString(), strict);
    }

    public final List<String> checkSecureUrl(String protocol, String url, boolean strict) throws IOException {
        // Comparison ignores case, so "HTTPS" passes; any other protocol is refused before any
        // network work.
        if (isHttps(protocol)) {
            // Zeroed first, so the slots of stages skipped by an earlier failure read 0 rather
            // than values from a previous call.
            Arrays.fill(this.telemetryTimes, 0);
            List<String> addresses = checkDns(url, strict);
            checkUrlReputation(url);
            checkCertificate(url);
            return addresses;
        }
        throw new IllegalArgumentException(String.format("Unsupported protocol: '%s', use 'https' only!", new Object[]{protocol}));
    }

    public final void setUrlCheckMode(int mode) {
        this.urlChecker.setCheckMode(mode);
    }

    /**
     * Replaces the whole set rather than merging; an empty collection turns trusted-host mode off.
     */
    public final void setTrustedHosts(Collection<String> collection) {
        clearTrustedHosts();
        this.trustedHosts.addAll(collection);
    }
}
