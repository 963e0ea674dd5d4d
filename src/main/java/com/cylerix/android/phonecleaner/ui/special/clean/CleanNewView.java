package com.cylerix.android.phonecleaner.ui.special.clean;

import com.pelrivik.android.base.BaseActivity2;
import com.pelrivik.android.base.BaseActivityView;

/**
 * View contract for the new clean screen.
 */
public interface CleanNewView extends BaseActivityView<CleanNewMarker> {
    void updateProgress(int progress);
    void setCleanedCount(int count);
    void showCleanEmpty();
    void showCleanFinished();
    BaseActivity2 getActivity4();
}
