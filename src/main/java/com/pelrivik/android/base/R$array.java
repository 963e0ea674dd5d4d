/*
 * Two static final int identifiers for array entries; the private constructor blocks
 * instantiation.
 */
package com.pelrivik.android.base;

public final class R$array {
    public static final int share_app_list = 2130903043;
    public static final int share_media_list = 2130903044;

    private R$array() {
    }
}
