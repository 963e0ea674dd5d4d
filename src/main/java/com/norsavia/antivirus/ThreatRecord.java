/*
 * Records one detected threat as public fields, with value equality and a matching hash over all
 * five fields.
 */
package com.norsavia.antivirus;

import android.text.TextUtils;

import com.dorrarex.components.utils.HashUtils;
import com.dorrarex.components.utils.annotations.PublicAPI;

@PublicAPI
public final class ThreatRecord {
	public String objectName;
	public String fileFullPath;
	public String packageName;
	public String virusName;
	public long timestamp;

	@Override
	public boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		} else if (o == null || getClass() != o.getClass()) {
			result = false;
		} else {
			final ThreatRecord that = (ThreatRecord) o;

			// Compares the timestamp first. The strings are compared with TextUtils.equals, so two
			// null fields count as equal.
			if (timestamp != that.timestamp) {
				result = false;
			} else if (!TextUtils.equals(objectName, that.objectName)) {
				result = false;
			} else if (!TextUtils.equals(fileFullPath, that.fileFullPath)) {
				result = false;
			} else if (!TextUtils.equals(packageName, that.packageName)) {
				result = false;
			} else if (!TextUtils.equals(virusName, that.virusName)) {
				result = false;
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	public int hashCode() {
		// Hashes the same fields as equals, in a fixed order, starting from seed 23.
		int result = HashUtils.combine(23, stringHash(objectName));
		result = HashUtils.combine(result, stringHash(fileFullPath));
		result = HashUtils.combine(result, stringHash(packageName));
		result = HashUtils.combine(result, stringHash(virusName));
		// Folds the 64-bit timestamp into 32 bits by XOR-ing its high and low halves; for example,
		// a timestamp of 1L<<32 gives 1.
		result = HashUtils.combine(result, (int) (timestamp ^ (timestamp >>> 32)));
		return result;
	}

	// Null fields are equal in equals(), so they hash to 0 here
	private static int stringHash(String value) {
		return value == null ? 0 : value.hashCode();
	}
}
