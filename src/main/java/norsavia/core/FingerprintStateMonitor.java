package norsavia.core;

import android.content.Context;

import com.norsavia.fingerprint.FingerprintCallback;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Follows the enrolled fingerprints through FingerprintManager (up to Android 12): their ids are
 * hashed, and a change of the hash is reported. Unavailable when the manager or its enrolled list
 * cannot be read.
 */
public final class FingerprintStateMonitor extends FingerprintMonitor {
    private final Object manager;
    private final Method enrolledMethod;

    public FingerprintStateMonitor(Context context) {
        super(context);
        Object fingerprintManager = null;
        Method method = null;
        try {
            fingerprintManager = context.getSystemService(Context.FINGERPRINT_SERVICE);
            if (fingerprintManager != null) {
                method = fingerprintManager.getClass().getMethod("getEnrolledFingerprints");
            }
        } catch (Exception ignored) {
        }
        this.manager = fingerprintManager;
        this.enrolledMethod = method;
        available = method != null;
    }

    @Override
    protected void performCheck(Context context, FingerprintCallback listener) {
        final byte[] fingerprint;
        try {
            List<?> enrolled = (List<?>) enrolledMethod.invoke(manager);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            if (enrolled != null) {
                for (Object item : enrolled) {
                    Object id = item.getClass().getMethod("getBiometricId").invoke(item);
                    digest.update(String.valueOf(id).getBytes("UTF-8"));
                }
            }
            fingerprint = digest.digest();
        } catch (NoSuchAlgorithmException e) {
            return;
        } catch (Exception e) {
            return;
        }
        scheduleNextCheck(context, listener, fingerprint);
    }
}
