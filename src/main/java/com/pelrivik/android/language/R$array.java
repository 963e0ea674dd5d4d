/*
 * Holds int identifiers of three array resources, for lookup through Resources methods such as
 * getStringArray.
 */
package com.pelrivik.android.language;

public final class R$array {
    public static final int eu_member_states = 2130903040;
    public static final int share_app_list = 2130903043;
    public static final int share_media_list = 2130903044;

    private R$array() {
    }
}
