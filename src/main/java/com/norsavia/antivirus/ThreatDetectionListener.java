package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface for threat detection event handling
 */
@PublicAPI
public interface ThreatDetectionListener {
	/**
	 * A method that fires on threat detection
	 *
	 * @param info threat description
	 * @param type threat type
	 */
	void onThreatDetected(ThreatInfo2 info, ThreatType type);
}
