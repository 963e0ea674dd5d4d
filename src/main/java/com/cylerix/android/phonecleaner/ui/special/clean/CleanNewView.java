/*
 * View contract for a cleaning run: progress and cleaned-count updates, empty and finished states,
 * and the host activity.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import com.pelrivik.android.base.BaseActivity2;
import com.pelrivik.android.base.BaseView;

public interface CleanNewView extends BaseView<CleanNewMarker> {
    void updateProgress(int progress);
    void setCleanedCount(int count);
    void showCleanEmpty();
    void showCleanFinished();
    BaseActivity2 getHostActivity();
}
