package com.norsavia.antivirus;

import androidx.annotation.NonNull;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface for controlling the scan process
 */
@PublicAPI
public interface ScanControl {
    /**
     * Returns true if an on-demand scan is in progress, otherwise returns false
     *
     * @return boolean value
     */
    boolean isScanning();

    /**
     * Pause an on-demand scan
     */
    void pause();

    /**
     * Resume a paused on-demand scan
     */
    void resume();

    /**
     * Method which fires on threat detection
     *
     * @param info         information about detected threat
     * @param actionWasSet true if action for the threat was set
     */
    void onThreatFound(@NonNull ThreatInfo2 info, boolean actionWasSet);
}
