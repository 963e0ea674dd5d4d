/*
 * Has no methods. The choose fragment casts it to DownloadClearPresenter2 for every call.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

public interface DownloadClearPresenter {
}
