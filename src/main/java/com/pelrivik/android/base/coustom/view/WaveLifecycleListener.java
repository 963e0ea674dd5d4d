/*
 * Callback contract for relaying finish, focus changes and start, stop, pause and resume events to
 * an implementer.
 */
package com.pelrivik.android.base.coustom.view;

public interface WaveLifecycleListener {
    void onFinish();

    void onFocusChanged(boolean hasFocus);
    /**
     * onStart
     */
    void onStart2();

    /**
     * onStop
     */
    void onStop2();

    /**
     * onPause
     */
    void onPause2();

    /**
     * onResume
     */
    void onResume2();
}
