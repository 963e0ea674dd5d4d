package com.cylerix.android.phonecleaner.ui.clean;

import i.i.b_2;

/**
 * Ignores its value; anything other than a String or null throws ClassCastException.
 */
public final class StringConsumer implements b_2 {

    public static final com.cylerix.android.phonecleaner.ui.clean.StringConsumer INSTANCE = new com.cylerix.android.phonecleaner.ui.clean.StringConsumer();

    private StringConsumer() {
    }

    @Override
    public final void a(Object obj) {
        String str = (String) obj;
    }
}
