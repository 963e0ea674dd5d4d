/*
 * Callbacks for an init, attach, message, detach sequence, each taking a Context except onInit.
 */
package com.android.pelrivik.component.defaults;

import android.content.Context;

public interface MessageCallback {
    void onInit();

    void onAttach(Context context);

    void onMessage(Context context, String message);

    void onDetach(Context context);
}
