/*
 * Shared Kotlin Function0 that, when invoked, calls the static TrashListActivity.handleCallback
 * and returns null as its result, so a lambda-style callback can point at that method.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import kotlin.jvm.functions.Function0;

public final class TrashListActivityInvoker implements Function0 {

    public static final com.cylerix.android.phonecleaner.ui.clean.TrashListActivityInvoker INSTANCE = new com.cylerix.android.phonecleaner.ui.clean.TrashListActivityInvoker();

    private TrashListActivityInvoker() {
    }

    @Override
    public final Object invoke() {
        TrashListActivity.handleCallback();
        return null;
    }
}
