package norsavia.core;

import android.content.Intent;
import android.net.Uri;

public final class IntentKey {
    private final String dataPart;
    private final String action;
    private final long timeA;
    private final long timeB;

    /**
     * The intent must carry a data URI and an action. Both are later dereferenced without a null
     * check.
     */
    public IntentKey(Intent intent, long timeA, long timeB) {
        Uri intentUri = intent.getData();
        this.dataPart = intentUri.getEncodedSchemeSpecificPart();
        this.action = intent.getAction();
        this.timeA = timeA;
        this.timeB = timeB;
    }

    @Override
    public final boolean equals(Object other) {
        if (other instanceof IntentKey) {
            IntentKey key = (IntentKey) other;
            return this.dataPart.equals(key.dataPart)
                    && this.action.equals(key.action)
                    && this.timeA == key.timeA
                    && this.timeB == key.timeB;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Example: timeA 5 and timeB 7 add 12 to the product of the two string hashes. Only the
        // low 32 bits of each time are used.
        return this.dataPart.hashCode() * this.action.hashCode() + (int) this.timeA + (int) this.timeB;
    }
}
