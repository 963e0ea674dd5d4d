/*
 * Function0 whose invoke does nothing and returns null.
 */
package com.cylerix.android.phonecleaner.util;

import kotlin.jvm.functions.Function0;

class NoOpAction implements Function0 {
    @Override
    public Object invoke() {
        return null;
    }
}
