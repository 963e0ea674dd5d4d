package com.norsavia.events;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Public callback that receives the new enabled state as a boolean.
 */
@PublicAPI
public interface StateListener {
	/**
	 * 
	 * @param enabled
	 *            true if enabled, false otherwise
	 */
	void onStateChanged(boolean enabled);
}
