package com.dorrarex.components.certificatechecker;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import norsavia.core.SettingsReader;

/**
 * Checks a site's certificate: a TLS handshake with the platform's trust store, then the host
 * name against the certificate. A refused chain or name is Untrusted; a site that can't be
 * reached is Unknown.
 */
public final class CertificateChecker {
    private final long handle;
    public volatile int timeoutMs;

    public CertificateChecker(long handle, byte unused) {
        this.handle = handle;
    }

    public CheckResult check(String sslUrl) throws IOException, CertificateException {
        URL url = new URL(sslUrl);
        String host = url.getHost();
        int port = url.getPort() == -1 ? 443 : url.getPort();
        SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            socket.setSoTimeout(timeoutMs);
            socket.startHandshake();
            Certificate[] chain = socket.getSession().getPeerCertificates();
            SettingsReader seen = new SettingsReader(chain.length, chain.length, chain.length);
            if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
                return new CheckResult(Verdict.Untrusted, ExtendedVerdict.DomainNotMatch, seen);
            }
            return new CheckResult(Verdict.Trusted, ExtendedVerdict.Unspecified, seen);
        } catch (SSLHandshakeException | SSLPeerUnverifiedException e) {
            return new CheckResult(Verdict.Untrusted, reasonOf(e), new SettingsReader(0, 0, 0));
        } catch (IOException e) {
            return new CheckResult(Verdict.Unknown, ExtendedVerdict.Unspecified, new SettingsReader(0, 0, 0));
        } finally {
            socket.close();
        }
    }

    private static ExtendedVerdict reasonOf(Throwable error) {
        for (Throwable cause = error; cause != null; cause = cause.getCause()) {
            if (cause instanceof CertificateExpiredException || cause instanceof CertificateNotYetValidException) {
                return ExtendedVerdict.InvalidTime;
            }
        }
        String message = String.valueOf(error.getMessage()).toLowerCase(java.util.Locale.ROOT);
        if (message.contains("self-signed") || message.contains("self signed")) {
            return ExtendedVerdict.SelfSigned;
        }
        return ExtendedVerdict.InvalidChain;
    }
}
