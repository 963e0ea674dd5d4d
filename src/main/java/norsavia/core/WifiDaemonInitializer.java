/*
 * Creates the WifiDaemon singleton from a context; repeated calls keep the first instance.
 */
package norsavia.core;

import android.content.Context;

import androidx.annotation.NonNull;

public final class WifiDaemonInitializer implements ContextInitializer {
    @Override
    public final void initWithContext(@NonNull Context context) {
        WifiDaemon.initialize(context);
    }
}
