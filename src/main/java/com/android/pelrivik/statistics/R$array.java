/*
 * Holds int identifiers for two array resources, and cannot be instantiated.
 */
package com.android.pelrivik.statistics;

public final class R$array {
		public static final int share_app_list = 0x7f030003;
		public static final int share_media_list = 0x7f030004;
		
		private R$array() {}
	}
