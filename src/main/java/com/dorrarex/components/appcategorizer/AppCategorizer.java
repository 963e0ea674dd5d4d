package com.dorrarex.components.appcategorizer;

import com.kms.ksn.locator.ServiceLocator;

import java.io.IOException;

/**
 * Asks the cloud for an app's category. The cloud can't be reached here
 * (ServiceLocator.isKsnAllowed), so the lookup fails with an IOException.
 */
public final class AppCategorizer {
    private AppCategorizer() {
    }

    public static KlAppCategory getCategory(String packageName, long ksnService) throws IOException {
        if (!ServiceLocator.isKsnAllowed(null)) {
            throw new IOException("The cloud categorizer can't be reached");
        }
        return KlAppCategory.Unknown;
    }
}
