package com.norsavia.updater.setup;

/**
 * Told when the result of the bases update changes.
 */
public interface UpdateStatusListener {
    /** How the last update ended. */
    enum UpdateStatus {
        Success,
        NoNewBases,
        Failed,
        BasesCorrupted,
        Cancelled
    }

    void onUpdateStatusChanged(UpdateStatus status);
}
