package com.android.pelrivik.component.defaults;

import android.content.Context;

/**
 * ComponentManager's fallback when no battery module is registered. Both calls do nothing.
 */
public class EmptyBatteryCallback implements BatteryCallback {
    @Override
    public void openSaveMode(Context context) {
    }

    @Override
    public void openBatteryHealth(Context context) {
    }
}
