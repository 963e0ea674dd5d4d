/*
 * Empty interface implemented by CleanResultPresenter, matching CleanResultView's BaseView type
 * argument.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

public interface CleanResultMarker {
}
