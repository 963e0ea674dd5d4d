/*
 * The no-op lifecycle callback ComponentManager uses until a component registers or one is set.
 * Every event, including onReceive with its broadcast intent, is ignored.
 */
package com.android.pelrivik.component.defaults;

import android.content.Context;
import android.content.Intent;

public class EmptyLifecycleCallback implements LifecycleCallback {

    @Override
    public void onAppStart() {

    }

    @Override
    public void onCreate(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
