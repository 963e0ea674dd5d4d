package com.norsavia.license;

import com.norsavia.AppSettings;

/**
 * What an activation sends: the key, and the product it is for.
 */
public final class ActivationCredentials {
    public String licenseKey;
    public final int productId;
    public final int applicationId;
    public final LicensingScheme scheme;

    private ActivationCredentials(String licenseKey, int productId, int applicationId, LicensingScheme scheme) {
        this.licenseKey = licenseKey;
        this.productId = productId;
        this.applicationId = applicationId;
        this.scheme = scheme;
    }

    /** Credentials with the activation code of the settings. */
    public static ActivationCredentials create() {
        AppSettings settings = AppSettings.getInstance();
        return new ActivationCredentials(settings.getActivationCode(), settings.getProductId(),
                settings.getApplicationId(), settings.getLicensingScheme());
    }
}
