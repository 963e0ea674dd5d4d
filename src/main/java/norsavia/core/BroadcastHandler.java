package norsavia.core;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * Handles one broadcast of the SDK's receivers.
 */
public interface BroadcastHandler {
    void onReceive(@NonNull Context context, @NonNull Intent intent);
}
