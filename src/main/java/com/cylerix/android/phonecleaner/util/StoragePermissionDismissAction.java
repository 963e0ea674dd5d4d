package com.cylerix.android.phonecleaner.util;

import kotlin.jvm.functions.Function0;

/**
 * Dismiss action of the storage dialog: closing it requests nothing.
 */
class StoragePermissionDismissAction implements Function0 {
    @Override
    public Object invoke() {
        return null;
    }
}
