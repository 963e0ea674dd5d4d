/*
 * Receives an Intent together with its Context and, as its annotation states, is called on the UI
 * thread.
 */
package norsavia.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

public interface IntentCallback {
    @UiThread
    void onIntentReceived(@NonNull Context context, @NonNull Intent intent);
}
