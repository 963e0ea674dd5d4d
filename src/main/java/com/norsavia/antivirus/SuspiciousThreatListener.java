package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface for suspicious threat detection event handling
 */
@PublicAPI
public interface SuspiciousThreatListener {
	/**
	 * Method which fires on suspicious threat detection
	 *
	 * @param info        information about detected threat
	 * @param suspiciousThreatType type of suspicious
	 */
	void onSuspiciousThreat(ThreatInfo2 info, SuspiciousThreatType suspiciousThreatType);
}
