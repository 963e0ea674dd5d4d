package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A listener for events fired by the scanner.
 */
@PublicAPI
public interface ScanEventListener {
	/**
	 * Called in case of scan event.
	 */
	int onScanEvent(int action, int threatType, ThreatInfo2 threatInfo, ThreatType resolution);
}
