/*
 * Singleton Kotlin Function0 that calls AppSpecialCleanNewActivity.onExitCallback when invoked and
 * returns null as its result.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import kotlin.jvm.functions.Function0;

public final class ExitNewActivityFunction implements Function0 {
    public static final ExitNewActivityFunction INSTANCE = new ExitNewActivityFunction();

    private ExitNewActivityFunction() {
    }

    @Override
    public final Object invoke() {
        AppSpecialCleanNewActivity.onExitCallback();
        return null;
    }
}
