/*
 * Calls the APK management presenter uses to push groups, counts and selected byte totals to the
 * screen, and to reach its hosting activity.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.pelrivik.android.base.BaseView;

import java.util.List;

interface ApkManageView extends BaseView<Object> {
  /**
   * 通知adapter刷新数据
   */
  void onDataChanged();

  void updateSelectedSize(long selectSize);

  BaseActivity getActivity2();

  void showGroups(List<TrashGroup> trashGroups, int installedCount, int uninstalledCount);

  void updateGroups(List<TrashGroup> trashGroups);
}
