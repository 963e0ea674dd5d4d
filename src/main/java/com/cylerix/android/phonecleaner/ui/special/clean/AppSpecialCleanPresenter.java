package com.cylerix.android.phonecleaner.ui.special.clean;

/**
 * The app media clean screen's presenter (AppSpecialCleanPresenterImpl).
 */
public interface AppSpecialCleanPresenter extends AppSpecialCleanMarker {
}
