package com.norsavia.listeners;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * A callback receiving an entry key and value
 */
@PublicAPI
public interface EntryListener
{
	/**
	 * Receives one key and its value per call.
	 */
	public void onEntry(String key, String value);
}
