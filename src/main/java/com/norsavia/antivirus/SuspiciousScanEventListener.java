package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A listener for suspicious scan events fired by the scanner.
 *
 * @deprecated UNSUPPORTED
 */
@Deprecated
@PublicAPI
public interface SuspiciousScanEventListener {
	/**
	 * Called in case of scan event, notifies on suspicious threats.
	 *
	 * @param threatInfo       information about detected object and it's threat name.
	 * @param suspiciousThreatType  name of possible threat and it's additional info
	 */
	void onScanEvent(ThreatInfo2 threatInfo, SuspiciousThreatType suspiciousThreatType);
}
