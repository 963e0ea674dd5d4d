/*
 * A view contract for the home screen. Callers use it to reach the hosting activity and a
 * permission rationale listener, and to push loading, scan, storage, badge, notification and
 * progress state into the UI. The home-ball actions at the end have empty default bodies, so
 * implementers that do not host the ball need not override them.
 */
package com.cylerix.android.phonecleaner.ui.home;

import com.android.pelrivik.baseui.BaseActivity;
import com.cylerix.android.phonecleaner.data.model.SocialAppInfo;
import com.pelrivik.android.base.BaseView;
import com.yanzhenjie.permission.RationaleListener;

import java.util.ArrayList;

public interface HomeView extends BaseView<Object> {

  BaseActivity getHostActivity();

  RationaleListener getPermissionHelper();

  void showLoading();

  int getSelectedTab();

  void showSocialApps(ArrayList<SocialAppInfo> socials, int unusedCount);

  void setRedDotVisible(boolean visible);

  void setBadgeCount(int count);

  void showStorageInfo(boolean progress, long currentProgress, long maxProgress);

  void setFunctionState(int functionState);

  void refreshScanState();

  void refreshFunctions();

  void setNotificationEnabled(boolean isEnabled);

  void setProgress(int value);

  void setScanButtonEnabled(boolean isEnabled);

  /** Actions of the home ball; only the home tab hosts the ball. */
  default void openJunkClean(int type) {
  }

  default void startSafetyScan() {
  }

  default void openPowerSave(boolean fromNotification) {
  }

  default void setCancelable(boolean cancelable) {
  }

  default void onRefresh() {
  }
}
