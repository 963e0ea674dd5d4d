/*
 * Watches the set of enrolled biometric authenticator IDs for changes on Android Q and later. The
 * constructor looks up BiometricManager's getAuthenticatorIds by reflection and marks the monitor
 * available only if it was found. performCheck invokes that method and reduces the returned long
 * array to an MD5 digest. It then hands the digest to the base class's scheduleNextCheck, which
 * compares it with the stored one and queues the next run.
 */
package norsavia.core;

import android.Manifest;
import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.norsavia.fingerprint.FingerprintCallback;
import com.norsavia.shared.SdkUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

@RequiresApi(api = Build.VERSION_CODES.Q)
public class BiometricFingerprintMonitor extends FingerprintMonitor {
    private final Method longArrayMethod;

    public BiometricFingerprintMonitor(Context context) {
        super(context);
        // Fails at construction when the manifest lacks the permission, rather than later during a
        // check.
        if (!PackageUtils2.hasPermission(context, Manifest.permission.USE_BIOMETRIC)) {
            throw new RuntimeException("android.permission.USE_BIOMETRIC should be defined in AndroidManifest.xml");
        }

        final BiometricManager biometricManager = (BiometricManager)context.getSystemService(Context.BIOMETRIC_SERVICE);
        Method method = null;
        // A null system service leaves method null, so available stays false and triggerCheck
        // never reaches performCheck; any exception from the lookup ends the same way.
        if (biometricManager != null) {
            try {
                method = SdkUtils.getDeclaredMethod(BiometricManager.class, "getAuthenticatorIds", null);
            } catch (Exception e) {
            }
        }

        this.longArrayMethod = method;

        available = this.longArrayMethod != null;
    }

    private static byte[] computeFingerprintHash(long[] fingerprintIds) {
        final MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        {
            // Null IDs feed the digest one byte, while an empty array feeds it nothing, so the two
            // cases produce digests of different input.
            if (fingerprintIds == null) {
                messageDigest.update((byte)1);
                return messageDigest.digest();
            } else {
                // the whole buffer is hashed for every id
                final ByteBuffer byteBuffer = ByteBuffer.allocate(64);
                for (long fingerprintId : fingerprintIds) {
                    byteBuffer.putLong(fingerprintId);
                    messageDigest.update(byteBuffer.array());
                    ((Buffer)byteBuffer).clear();
                }
                return messageDigest.digest();
            }
        }
    }

    @Override
    protected final void performCheck(Context context, FingerprintCallback listener) {
        final BiometricManager biometricManager = (BiometricManager)context.getSystemService(Context.BIOMETRIC_SERVICE);

        final long[] fids;

        try {
            // Any reflective failure here, or a null digest below, returns without calling
            // scheduleNextCheck, so this check queues no further job.
            fids = (long[])longArrayMethod.invoke(biometricManager);
        } catch (IllegalAccessException | InvocationTargetException e) {
            return;
        }
        final byte[] fingerprint = computeFingerprintHash(fids);

        if (fingerprint == null)
            return;

        scheduleNextCheck(context, listener, fingerprint);
    }
}
