/*
 * Lazily computes signature bytes through the subclass's computeBytes and keeps them behind a weak
 * reference, recomputing them after the garbage collector clears it.
 */
package norsavia.core;

import java.lang.ref.WeakReference;

public abstract class CachedSignature {
    private WeakReference<byte[]> cachedBytes;

    protected abstract byte[] computeBytes();

    public final byte[] getSignatureBytes() {
        synchronized (this) {
            byte[] result = null;
            if (cachedBytes != null) {
                result = this.cachedBytes.get();
            }

            // Also true when computeBytes returned null, so a null result is recomputed on every
            // call.
            if (result == null) {
                result = computeBytes();
                cachedBytes = new WeakReference<>(result);
            }
            return result;
        }
    }
}
