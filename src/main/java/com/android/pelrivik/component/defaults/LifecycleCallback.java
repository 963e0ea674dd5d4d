/*
 * Callbacks ComponentManager hands out for app start, activity-style lifecycle events and received
 * intents.
 */
package com.android.pelrivik.component.defaults;

import android.content.Context;
import android.content.Intent;

public interface LifecycleCallback {
    /**
     * The only callback here that takes no Context.
     */
    void onAppStart();

    void onCreate(Context context);

    void onNewIntent(Context context, Intent intent);

    void onResume(Context context);

    void onPause(Context context);

    void onDestroy(Context context);

    /** A battery broadcast the app received. */
    void onReceive(Context context, Intent intent);

}
