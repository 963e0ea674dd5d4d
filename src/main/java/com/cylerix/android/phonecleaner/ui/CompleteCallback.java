/*
 * Callback whose only method, onComplete, takes no arguments and returns nothing.
 */
package com.cylerix.android.phonecleaner.ui;

public interface CompleteCallback {
    void onComplete();
}
