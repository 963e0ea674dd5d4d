/*
 * Initializes the shared financial categorizer singleton inside the native update lock. It passes
 * the categorizer's own settings and the absolute path of its data directory.
 */
package com.norsavia.internal.fincat;

import com.dorrarex.components.financialcategorizer.FinancialCategorizer;
import com.dorrarex.components.utils.annotations.NotObfuscated;

import java.io.IOException;

@NotObfuscated
public final class FinCatConfigurator {
    private FinCatConfigurator() {
    }

    public static void initFinancialCategorizer() throws IOException {
        FinancialCategorizer finCat = FinancialCategorizer.getInstance();
        // Initialization runs while the update lock is held
        finCat.lockUpdateNative(finCat.updateLock);
        try {
            finCat.initialize(finCat.settings, finCat.dataDir.getAbsolutePath());
        } finally {
            // Unlocking in finally releases the lock even when initialize throws IOException.
            finCat.unlockUpdateNative(finCat.updateLock);
        }
    }
}
