/*
 * Accepts a package only if it has exactly one signing certificate whose bytes exactly match one
 * of the CachedSignature entries, checked in array order; null signatures or null bytes fail.
 */
package norsavia.core;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import androidx.annotation.NonNull;

import java.util.Arrays;

public final class GmsSignatureVerifier {
    /**
     * Each entry caches its bytes weakly, so repeated checks avoid recomputing them while memory
     * allows.
     */
    private static final CachedSignature[] verifiers = new CachedSignature[] {
        new PrimaryGmsSignature(),
        new SecondaryGmsSignature(),
    };

    private GmsSignatureVerifier() {
    }

    public static boolean isSignatureValid(@NonNull PackageInfo pi) {
        Signature[] signs = pi.signatures;
        if (signs == null) {
            return false;
        }

        if (signs.length != 1) {
            return false;
        }

        byte[] data = signs[0].toByteArray();
        if (data == null) {
            return false;
        }

        for (CachedSignature s : verifiers) {
            boolean verified = Arrays.equals(data, s.getSignatureBytes());
            if (verified) {
                return verified;
            }
        }

        return false;
    }
}
