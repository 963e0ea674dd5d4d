/*
 * Immutable options that carry a fixed easy mode and always answer true to shouldCheckRoot, which
 * ScanSetupThread reads before collecting installed applications.
 */
package norsavia.core;

import com.norsavia.antivirus.easyscanner.EasyMode;

public final class EasyScanOptions implements ScanOptions {
    private final EasyMode mode;

    public EasyScanOptions(final EasyMode mode) {
        this.mode = mode;
    }

    @Override
    public final boolean shouldCheckRoot() {
        return true;
    }

    @Override
    public final EasyMode getMode() {
        return mode;
    }
}
