/*
 * Handles package change intents by queuing a category cache update for the affected package on
 * the SDK executor. Nothing is queued when the SDK is not initialized or category caching is
 * turned off.
 */
package norsavia.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norsavia.impl.NorsaViaImpl;

/**
 * It is SDK object, that processes package change intents and launches background task to manage
 * categories cache
 */
public final class PackageChangeReceiver implements IntentCallback {

    @Override
    public final void onIntentReceived(@NonNull Context context, @NonNull Intent intent) {
        // The caching setting counts as enabled when it is absent.
        if (!NorsaViaImpl.getInstance().initialized || !AppConfig.getInstance().settings.getBoolean("cache_app_categories_enabled", true)) {
            return;
        }
        final String action = intent.getAction();
        Uri data = intent.getData();
        if (action != null && data != null) {
            // For package URIs the scheme-specific part is the bare package name. Intents without
            // an action or data are ignored.
            String packageName = data.getEncodedSchemeSpecificPart();
            SdkExecutor.getInstance().submit(new AppCategoryCacheTask(packageName));
        }
    }
}
