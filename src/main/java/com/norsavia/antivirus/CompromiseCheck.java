package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Interface for notification of integrity check results
 */
@PublicAPI
public interface CompromiseCheck {
	/**
	 * @return true if the library has been compromised, otherwise returns false
	 */
	boolean isCompromised();
}
