package com.norsavia.antispam;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A filtration event.
 */
@PublicAPI
public interface CallFilterEvent  {
	/**
	 * @return String object that represents a phone number, could be partially masked.
	 */
	public String getPhoneNumberMask();
	/**
	 * @return String object that represents a body text, could be partially masked.
	 */
	public String getBodyTextMask();
	/**
	 * Returns filter which filtered this event
	 */
	public int getFilterType();

	/**
	 * Returns event type
	 */
	public int getEventType();
}
