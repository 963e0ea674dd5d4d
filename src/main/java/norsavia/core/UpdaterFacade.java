/*
 * Keeps process-wide static updater state: a bases directory that must be set before bases files
 * are resolved, a bases hash checked for MD5 length, and default provider, settings and status
 * objects.
 */
package norsavia.core;

import com.norsavia.updater.impl.ComponentType;

import java.io.File;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Static holder of the shared updater state: the bases directory, the bases
 * hash, the component status holder, the active {@link BasesProvider} and
 * {@link UpdateSettings}.
 */
public final class UpdaterFacade {

    /**
     * Stays null until setBasesDir is called; getBasesFile throws IllegalStateException before
     * then.
     */
    @Nullable
    private static String basesDir;
    private static String basesHash;

    private static final String tag = "afv";
    private static final ComponentStatusHolder sharedLock = new ComponentStatusHolder();
    private static BasesProvider basesProvider = new DefaultBasesProvider();
    private static UpdateSettings updateSettings = new DefaultUpdateSettings();

    private UpdaterFacade() {
    }

    public static BasesProvider getBasesProvider() {
        return basesProvider;
    }

    public static void setBasesHash(String hash) {
        // Validation runs first, so an invalid hash throws and leaves the previous value in place.
        validateHash(hash);
        basesHash = hash;
    }

    public static ComponentStatusHolder getSharedLock() {
        return sharedLock;
    }

    public static boolean isValidHash(String hash) {
        // Only the length is checked, matching a 32-character hex MD5 digest; the characters are
        // not examined, and a null hash throws NullPointerException.
        return hash.length() == 32;
    }

    public static String getBasesHash() {
        return basesHash;
    }

    public static File getBasesFile(ComponentType type) {
        if (basesDir == null) {
            throw new IllegalStateException("The " + tag + " not initialized yet! " +
                    "Call \" + TAG + \"Init(context) before call getInstance().");
        }
        return ComponentPaths.getInstance().resolve(basesDir, type);
    }

    public static UpdateStatusStore getStatusStore() {
        // Returns the UpdateStatusHolder singleton, the same object UpdateProcessor writes the
        // update status into.
        return UpdateStatusHolder.getInstance();
    }

    public static void setBasesDir(@Nonnull String dir) {
        basesDir = dir;
    }

    public static UpdateSettings getUpdateSettings() {
        return updateSettings;
    }

    public static void validateHash(String hash) {
        if (!isValidHash(hash)) {
            throw new IllegalArgumentException("Updater uses MD5 hash only");
        }
    }
}
