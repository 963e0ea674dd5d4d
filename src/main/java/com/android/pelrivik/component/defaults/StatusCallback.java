package com.android.pelrivik.component.defaults;

import android.content.Context;

/**
 * EmptyStatusCallback is the fallback ComponentManager returns, and it ignores both events.
 */
public interface StatusCallback {
    void onEnter(Context context);

    void onChanged(Context context, boolean isScreenChanged);

    /** Opens the network manager, the same way as onChanged. */
    default void openNetworkManager(Context context, boolean isScreenChanged) {
        onChanged(context, isScreenChanged);
    }

    /** Shows the guide over the usage-access settings the screen has just opened. */
    void showGuide(Context context);

    void dismissGuide();

    boolean isForeground();
}
