/*
 * Public entry point for certificate checks. Each checkCertificate call passes the URL to the
 * engine and returns the engine's result unchanged.
 */
package com.norsavia.certificatechecker;

import com.dorrarex.components.utils.annotations.PublicAPI;
import com.norsavia.license.LicenseChecker;
import com.norsavia.license.SdkLicenseViolationException;

import java.io.IOException;
import java.security.cert.CertificateException;

import norsavia.core.CertificateCheckerWrapper;

@PublicAPI
public final class CertificateChecker2 {

    private final CertificateCheckerWrapper engine;

    public CertificateChecker2() throws SdkLicenseViolationException
    {
        engine = new CertificateCheckerWrapper();
        // The license is checked after the engine is created; a violation aborts construction with
        // SdkLicenseViolationException.
        LicenseChecker.checkLicense();
    }

    public final CertificateCheckResult checkCertificate(final String url)
            throws IOException, CertificateException
    {
        return engine.checkUrl(url);
    }
}
