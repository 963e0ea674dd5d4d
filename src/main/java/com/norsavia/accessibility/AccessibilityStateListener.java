package com.norsavia.accessibility;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Receives callbacks when the accessibility state changes.
 */
@PublicAPI
public interface AccessibilityStateListener {

	/**
	 * isEnabled carries the state the change resulted in.
	 */
	void onAccessibilityStateChanged(boolean isEnabled);
}
