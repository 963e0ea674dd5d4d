package com.dorrarex.components.statistics;

import com.kms.ksn.locator.ServiceLocator;

import norsavia.core.AgreementProvider;

/**
 * Sends accepted agreements to the cloud, which can't be reached here
 * (ServiceLocator.isKsnAllowed), so a send never succeeds.
 */
public final class AgreementManagerNativeImpl {
    private final AgreementProvider provider;

    public AgreementManagerNativeImpl(AgreementProvider provider) {
        this.provider = provider;
    }

    public boolean send(int count) {
        return ServiceLocator.isKsnAllowed(null) && count > 0;
    }
}
