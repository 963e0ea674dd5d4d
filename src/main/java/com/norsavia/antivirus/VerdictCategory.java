package com.norsavia.antivirus;

import android.util.SparseArray;

import com.dorrarex.components.utils.annotations.PublicAPI;

/**
 * Verdict category.
 */
@PublicAPI
public enum VerdictCategory {
	/** Adware programs */
	Adware(1001),
	/**
	 * These are programs used by administrators for remote management of the enterprise network.
	 * In other situations hackers may use it with bad intent
	 */
	RemoteAdmin(1002),
	/** Password recovery hacking tools */
	PswTool(1003),
	/** Special category of verdicts for dangerous applications */
	Monitor(1004),
	/** Harmful, dangerous malware */
	DestructiveMalware(1005),
	/** Uninitialized or unknown category */
	Unknown(0);

	/**
	 * Filled from each constant's id, so ids must stay unique or a later constant overwrites an
	 * earlier one.
	 */
	private static final SparseArray<VerdictCategory> idToCategory = new SparseArray<VerdictCategory>();

	static {
		VerdictCategory[] values = values();
		for (VerdictCategory value : values) {
			idToCategory.put(value.mId, value);
		}
	}

	private int mId;

	VerdictCategory(int id) {
		this.mId = id;
	}

	/**
	 * @hide
	 */
	public static VerdictCategory fromInt(int id) {
		// An unknown id returns null rather than Unknown; only id 0 maps to Unknown.
		return idToCategory.get(id);
	}

	/**
	 * @hide
	 */
	final int getId() {
		return mId;
	}
}
