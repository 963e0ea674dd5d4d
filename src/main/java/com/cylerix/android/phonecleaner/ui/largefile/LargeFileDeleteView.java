/*
 * MVP view contract for the large-file delete screen: the presenter gets the hosting activity and
 * pushes progress, sizes, counts, totals, the delete result or an empty state.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import com.android.pelrivik.baseui.BaseActivity;
import com.pelrivik.android.base.MvpView;

public interface LargeFileDeleteView extends MvpView<Object> {

    BaseActivity getActivity();

    void setProgress(float progress);

    public void setSizeProgress(long left, long all);

    public void setDeleteResult(long totalFreeSpace, boolean isShowRecommendApp);

    public void setCount(int total);

    public void showEmpty();

    public void setTotalSize(long totalSize);
}
