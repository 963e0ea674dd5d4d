package com.android.pelrivik.component.defaults;

import android.content.Context;

/**
 * Opens the battery module's screens for the app. EmptyBatteryCallback is the fallback when the
 * module has not registered.
 */
public interface BatteryCallback {
    void openSaveMode(Context context);

    void openBatteryHealth(Context context);
}
