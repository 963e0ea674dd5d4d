package com.norsavia.license;

public interface LicenseStateListener {
    default void onLicenseError() {
    }

    default boolean onLicenseChecked() {
        return true;
    }

    default void onLicenseUpdated() {
    }

    /** Starts waiting for a connection, to check the licence once there is one. */
    void startListening();

    boolean isNetworkConnected();

    void stopListening();
}
