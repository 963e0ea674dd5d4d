package com.norsavia.antivirus;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * This enum defines modes for bases cache parameter
 */
@PublicAPI
public enum BasesCacheMode {
	/**
	 * Use of bases cache switched off
	 */
	Off,
	/**
	 * Use of bases cache switched on
	 */
	On;


	private static final BasesCacheMode[] cachedValues = values();

	/**
	 * Cycles in declaration order: Off gives On, and On wraps to Off.
	 */
	public final BasesCacheMode next() {
		return cachedValues[(ordinal() + 1) % cachedValues.length];

	}

	/**
	 * @hide
	 */
	public static BasesCacheMode fromInteger(int i) {
		// Any integer other than 0 or 1 falls back to Off.
		BasesCacheMode res;
		switch (i) {
			case 0:
				res = BasesCacheMode.Off;
				break;
			case 1:
				res = BasesCacheMode.On;
				break;
			default:
				res = BasesCacheMode.Off;
				break;
		}
		return res;
	}
}
