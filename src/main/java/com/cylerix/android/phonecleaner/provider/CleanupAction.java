/*
 * Stateless singleton Kotlin Function0 that calls AppFunctionProvider.access$6200 each time it is
 * invoked and returns null.
 */
package com.cylerix.android.phonecleaner.provider;

import kotlin.jvm.functions.Function0;

public final class CleanupAction implements Function0 {
    public static final CleanupAction INSTANCE = new CleanupAction();

    private CleanupAction() {
    }

    @Override
    public final Object invoke() {
        AppFunctionProvider.access$6200();
        return null;
    }
}
