/*
 * View contract through which TrashListPresenter hands over the built trash group list, on the
 * main thread.
 */
package com.cylerix.android.phonecleaner.ui.clean;

import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.BaseView;

import java.util.List;

public interface TrashGroupsView extends BaseView<Object> {
    void showTrashGroups(List<TrashGroup> list);
}
