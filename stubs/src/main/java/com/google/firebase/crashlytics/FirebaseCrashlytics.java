/*
 * Stand-in for Firebase Crashlytics, which no registry here serves: keeps the user id that reports
 * would carry and records it in the log (tag "FirebaseCrashlytics"); nothing is sent.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    private volatile String userId;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String identifier) {
        userId = identifier;
        Log.i("FirebaseCrashlytics", "user id " + userId);
    }
}
