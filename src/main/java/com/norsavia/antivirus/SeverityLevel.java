package com.norsavia.antivirus;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Threat severity levels
 */
@PublicAPI
public enum SeverityLevel {
	/** High level of severity */
	High(0),
	/** Medium level of severity */
	Medium(1),
	/** Low level of severity */
	Low(2),
	/** Only Informational Level of severity */
	Informational(3);

	private final int mCode;

	SeverityLevel(final int code) {
		mCode = code;
	}

	public final int getCode() {
		return mCode;
	}

	/**
	 * @hide
	 */
	@NonNull
	public static SeverityLevel fromInt(int code) {
		// Only codes 0 to 3 map to a level; any other code throws IllegalArgumentException.
		SeverityLevel level = codeToLevel.get(code);
		if (level == null) {
			throw new IllegalArgumentException("Unknown code: " + code);
		}
		return level;
	}

	/**
	 * Filled in the static block from each constant's code, so codes must stay unique or a later
	 * constant overwrites an earlier one.
	 */
	private static final SparseArray<SeverityLevel> codeToLevel = new SparseArray<SeverityLevel>();

	static {
		SeverityLevel[] values = values();
		for (SeverityLevel value : values) {
			codeToLevel.put(value.mCode, value);
		}
	}
}
