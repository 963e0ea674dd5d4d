package com.android.pelrivik.component.defaults;

import android.content.Context;

/**
 * EmptyStatusCallback is the fallback ComponentManager returns, and it ignores both events.
 */
public interface StatusCallback {
    void onEnter(Context context);

    void onChanged(Context context, boolean isScreenChanged);
}
