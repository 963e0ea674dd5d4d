/*
 * Callbacks a presenter uses to drive the choose screen: button state, row or full redraw, list
 * rebuild and closing when empty.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import com.pelrivik.android.base.BaseActivity2;
import com.pelrivik.android.base.BaseView;

public interface DownloadClearChooseView extends BaseView<DownloadClearPresenter> {
    BaseActivity2 getBaseActivity();

    void updateBottomButtons(int selectedCount);

    void notifyItemChanged(int position);

    void refreshList();

    void finishIfEmpty();
}
