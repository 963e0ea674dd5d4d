package com.cylerix.android.phonecleaner.ui.special.clean;

import kotlin.jvm.a.a_2;

/**
 * Stateless singleton that runs AppSpecialCleanNewActivity.onExitCallback and returns null.
 */
public final class ExitNewActivityFunction implements a_2 {
    public static final ExitNewActivityFunction INSTANCE = new ExitNewActivityFunction();

    private ExitNewActivityFunction() {
    }

    @Override
    public final Object invoke() {
        AppSpecialCleanNewActivity.onExitCallback();
        return null;
    }
}
