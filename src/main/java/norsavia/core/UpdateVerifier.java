package norsavia.core;

import java.io.File;

/**
 * Checks the unpacked bases before the engine starts on them.
 */
public final class UpdateVerifier {
    /** The check, for the updater's folder layout. */
    public static final class Verifier {
        private final Updater owner;

        Verifier(Updater owner) {
            this.owner = owner;
        }

        /** True when the bases folder under the data folder holds the threat list. */
        public boolean verify(String dataPath) {
            File bases = ComponentPaths.getInstance().resolve(dataPath, com.norsavia.updater.impl.ComponentType.Bases);
            File list = new File(bases, com.kms.ksn.locator.NativeObjectScanner.THREAT_LIST);
            return list.isFile() && list.length() > 0;
        }
    }

    public final Verifier updater;

    public UpdateVerifier(Updater updater) {
        this.updater = new Verifier(updater);
    }
}
