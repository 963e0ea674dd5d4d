package norsavia.core;

import android.content.Context;

/**
 * Holds the context that the system security checks read the settings through.
 */
public final class SecurityEngine {
    public final Context context;

    public SecurityEngine(Context context) {
        this.context = context.getApplicationContext();
    }
}
