/*
 * Receives CleanResultPresenter's countdown size through showProgress and the final total through
 * showTotalSize.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import com.pelrivik.android.base.BaseView;

public interface CleanResultView extends BaseView<CleanResultMarker> {
    void showProgress(long size);

    void showTotalSize(long size);
}
