package norsavia.core;

import com.norsavia.license.ActivationCredentials;
import com.norsavia.license.LicenseConfig;

/**
 * One question to the activation server: activate the credentials, or (without credentials)
 * recheck the stored key.
 */
public final class LicenseRequest {
    final ActivationCredentials credentials;
    final LicenseCore core;
    final LicenseConfig config;

    public LicenseRequest(ActivationCredentials credentials, LicenseCore core, LicenseConfig config) {
        this.credentials = credentials;
        this.core = core;
        this.config = config;
    }
}
