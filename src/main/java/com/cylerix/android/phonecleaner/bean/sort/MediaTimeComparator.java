/*
 * Orders Media items by their time field in descending order, so sorting with it puts the newest
 * item first.
 */
package com.cylerix.android.phonecleaner.bean.sort;

import com.cylerix.android.phonecleaner.bean.Media;

import java.util.Comparator;

public class MediaTimeComparator implements Comparator {
	@Override
	public int compare(Object lhs, Object rhs) {
		long timeA = ((Media) lhs).time;
		long timeB = ((Media) rhs).time;
		// Compares the values instead of subtracting them, so a large long difference can never
		// overflow an int result. For example, times 5 and 3 give -1, which places 5 first.
		return timeA > timeB ? -1 : timeA < timeB ? 1 : 0;
	}
}
