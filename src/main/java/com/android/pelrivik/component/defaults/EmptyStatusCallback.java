/*
 * The no-op StatusCallback ComponentManager installs by default. Its callbacks do nothing, so the
 * interface's openNetworkManager, which delegates to onChanged, does nothing too.
 */
package com.android.pelrivik.component.defaults;

import android.content.Context;

public class EmptyStatusCallback implements StatusCallback {
    @Override
    public void onEnter(Context context) {

    }

    @Override
    public void onChanged(Context context, boolean isFirstEnter) {

    }

    @Override
    public void showGuide(Context context) {

    }

    @Override
    public void dismissGuide() {

    }

    @Override
    public boolean isForeground() {
        // Always reports false.
        return false;
    }
}
