package norsavia.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

/**
 * Callers must invoke this on the UI thread.
 */
public interface IntentHandler {
    @UiThread
    void handleIntent(@NonNull Context context, @NonNull Intent intent);
}
