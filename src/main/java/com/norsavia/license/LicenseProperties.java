package com.norsavia.license;

/**
 * The licence settings of the product: activation server, product and partner numbers.
 */
public final class LicenseProperties {
    public final String activationServerUrl;
    public final int productId;
    public final int applicationId;
    public final int partnerNumber;
    public final String localizationId;

    public LicenseProperties(String activationServerUrl, int productId, int applicationId, int partnerNumber,
                             String localizationId) {
        this.activationServerUrl = activationServerUrl;
        this.productId = productId;
        this.applicationId = applicationId;
        this.partnerNumber = partnerNumber;
        this.localizationId = localizationId;
    }
}
