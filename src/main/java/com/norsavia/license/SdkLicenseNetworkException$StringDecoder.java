package com.norsavia.license;

/**
 * Hidden-string decoder that LicenseUtils calls by this name. The literals it is given in this
 * tree are empty, so there is nothing to decode: the argument is returned as given.
 */
final class SdkLicenseNetworkException$StringDecoder {
    private SdkLicenseNetworkException$StringDecoder() {
    }

    static String decode(String value) {
        return value;
    }
}
