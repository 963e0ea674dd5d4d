package norsavia.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.norsavia.antivirus.ThreatInfo2;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Reads and compares application signatures.
 */
public final class SignatureChecker {
    private SignatureChecker() {
    }

    /** The signatures of the threat's package, or of its APK file; null when none can be read. */
    @SuppressWarnings("deprecation")
    public static Signature[] getSignatures(Context context, ThreatInfo2 threat) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            if (threat.isApplication() && threat.getPackageName() != null) {
                info = pm.getPackageInfo(threat.getPackageName(), PackageManager.GET_SIGNATURES);
            } else {
                info = pm.getPackageArchiveInfo(threat.getFileFullPath(), PackageManager.GET_SIGNATURES);
            }
        } catch (Exception ignored) {
        }
        return info == null ? null : info.signatures;
    }

    /** 0 when both hold the same signatures, 1 otherwise. */
    public static int compareSignatures(Signature[] first, Signature[] second) {
        if (first == null || second == null) {
            return 1;
        }
        return new HashSet<>(Arrays.asList(first)).equals(new HashSet<>(Arrays.asList(second))) ? 0 : 1;
    }
}
