/*
 * Runs the APK management screen. It scans APK files off the main thread into an installed group
 * and an uninstalled group, tracks the entries the user selects, and deletes them through
 * LargeFileDeleteDialog. The groups, the selected path list and the running selectedSize are
 * shared state that selectGroup, selectChild and the deletion callback keep in step, and every
 * change is pushed to the view. loadData and saveCache restore and store this state through
 * AppManageCache. Ad placeholder children sit inside the groups and are skipped when counting,
 * naming or judging selection.
 */
package com.cylerix.android.phonecleaner.ui.appmanage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.CleanResultEvent;
import com.cylerix.android.phonecleaner.data.UseReportHelper2;
import com.cylerix.android.phonecleaner.data.model.ApkInfo;
import com.cylerix.android.phonecleaner.data.model.ApkTrash;
import com.cylerix.android.phonecleaner.data.model.TrashChild;
import com.cylerix.android.phonecleaner.data.model.TrashGroup;
import com.cylerix.android.phonecleaner.ui.clean.TrashScanner;
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileDeleteDialog;
import com.cylerix.android.phonecleaner.util.PermissionHelper;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;

import com.yanzhenjie.permission.RationaleListener;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApkManagePresenter extends BasePresenter<ApkManageView> {
  /**
   * Byte total of the selected children across all groups; it is only ever changed by adding or
   * subtracting, never recomputed from scratch.
   */
  private long selectedSize;
  /**
   * loadData replaces this list, scanApkTrash appends to it, and it is pruned after a deletion.
   */
  private List<TrashGroup> groups = new ArrayList<>();
  private ApkTrash apkTrash;
  private List<String> selectedPaths = new ArrayList<>(); //选中条目的路径列表
  /**
   * Real APK counts per group at scan time, ad placeholders excluded; deletions do not update
   * them.
   */
  private int installedCount;
  private int uninstalledCount;
  private Disposable loadDisposable = null;


  public ApkManagePresenter(Context context, ApkManageView view) {
    super(view);
  }

  public void requestPermission(RationaleListener permissionListener) {
    PermissionHelper.requestStoragePermission(viewRef.get().getActivity2(), viewRef.get().getActivity2(), permissionListener);
  }

  public void showDeleteDialog() {
    StatisticsAgent.logEvent("SoftwareManagement_ApkManagement_Delete_Deleting_Show");
    LargeFileDeleteDialog deleteDialog = new LargeFileDeleteDialog();
    deleteDialog.setListener(new LargeFileDeleteDialog.DeleteListener() {
      @Override
      public void onDeleteFinished(boolean isSuccess, List<String> deletePaths) {
        // The callback can arrive after the screen is gone, so it returns before touching any
        // view.
        Activity activity = viewRef.get() == null ? null : viewRef.get().getActivity2();
        if (activity == null || activity.isFinishing()) {
          return;
        }
        if (isSuccess) {
          StatisticsAgent.logEvent("SoftwareManagement_ApkManagement_Delete_DeleteSuccess_Show");
          ToastUtils.showToastText(context.getString(R.string.scanresultjunkpage_deletetoast));
        }


        if (deletePaths == null || deletePaths.isEmpty()) {
          return;
        }
        //移除已被删除的条目
        for (String deletedPath : deletePaths) {
          // Each deleted path matches at most one child, so the search stops at the first group
          // that removes it; removeSelectedPath also adjusts all the sizes.
          for (TrashGroup group : groups) {
            if (removeSelectedPath(deletedPath, group)) {
              break;
            }
          }

          //remove from selected paths
          Iterator<String> iterator = selectedPaths.iterator();
          while (iterator.hasNext()) {
            String path = iterator.next();
            if (path.equals(deletedPath)) {
              iterator.remove();
              break;
            }
          }

          TrashScanner.getInstance().cleanApk(deletedPath);
        }

        //移除为空或只剩广告占位的分组
        Iterator<TrashGroup> iterator = groups.iterator();
        while (iterator.hasNext()) {
          TrashGroup group = iterator.next();

          // For example, children APK, ad, APK survive and the title count becomes 2, while a
          // group left with only its ad is dropped.
          if (group.getChildList() != null && !group.getChildList().isEmpty()) {
            if (!isJustAdView(group.getChildList())) { //重新设置title
              group.setName(getGroupName(group.getNameResId(), group.getChildList()));
              continue;
            }
          }

          iterator.remove();
        }

        // 发送清理结果事件
        CleanResultEvent cleanEvent = new CleanResultEvent(2, apkTrash.getSize(), countNonAdInGroups(), true);
        cleanEvent.setPaths(deletePaths);
        RxBus.getInstance().post(cleanEvent);


        viewRef.get().updateGroups(groups);
        viewRef.get().updateSelectedSize(selectedSize);
        viewRef.get().onDataChanged();
      }

      @Override
      public void onCancel() {
        if (viewRef.get() != null) {
          viewRef.get().onDataChanged();
        }
      }
    });
    // The dialog receives the current selection, and the loop then sums the on-disk lengths of
    // those paths for UseReportHelper2; a missing file adds zero because File.length returns 0.
    deleteDialog.setPendingPaths(selectedPaths);
    long curSelSize = 0;
    try {
      for (String path : selectedPaths) {
        if (TextUtils.isEmpty(path)) {
          continue;
        }
        File file = new File(path);
        curSelSize = curSelSize + file.length();
      }
    } catch (OutOfMemoryError error) {
      error.printStackTrace();
    }
    UseReportHelper2.reportExtraSize(curSelSize);
    // The dialog is shown only while the activity is alive, but the size report above is sent
    // either way.
    if (viewRef != null && viewRef.get() != null
        && viewRef.get().getActivity2() != null && !viewRef.get().getActivity2().isFinishing()) {
      deleteDialog.show(viewRef.get().getActivity2().getSupportFragmentManager(), "");
    }
  }

  public void cancelLoad() {
    if (loadDisposable != null && !loadDisposable.isDisposed()) {
      loadDisposable.dispose();
    }
  }

  public void loadData() {
    // Replaces the presenter state with what AppManageCache holds, then shows it if a view is
    // attached.
    groups = AppManageCache.getTrashGroups();
    apkTrash = AppManageCache.getApkTrash();
    installedCount = AppManageCache.getAppCount();
    uninstalledCount = AppManageCache.getApkCount();
    if (viewRef != null && viewRef.get() != null) {
      viewRef.get().showGroups(groups, installedCount, uninstalledCount);
    }
  }

  public void saveCache() {
    AppManageCache.setTrashGroups(groups);
    AppManageCache.setApkTrash(apkTrash);
    AppManageCache.setAppCount(installedCount);
    AppManageCache.setApkCount(uninstalledCount);
  }

  /**
   * 扫描安装包，并按是否已安装分组
   */
  public void scanApkTrash() {
    loadDisposable = Observable.create(new ObservableOnSubscribe<Boolean>() {
      @Override
      public void subscribe(ObservableEmitter<Boolean> emitter) {
        boolean hasTips = false;
        TrashScanner2 instance = TrashScanner2.getInstance();
        // Runs on the io scheduler; apkTrash, groups and the counts are written here and read on
        // the main thread afterwards.
        apkTrash = instance.buildApkTrash(false);
        // With nothing found, false is emitted, but the subscriber ignores the value and shows the
        // current groups anyway.
        if (apkTrash == null || apkTrash.getFileList() == null || apkTrash.getFileList().isEmpty()) {
          emitter.onNext(false);
          emitter.onComplete();
          return;
        }

        // 分组，分为已安装和未安装的安装包
        TrashGroup installedGroup = new TrashGroup();
        List<TrashChild> installedApks = new ArrayList<>();
        TrashGroup uninstallGroup = new TrashGroup();
        List<TrashChild> uninstalledApks = new ArrayList<>();
        for (ApkInfo apkInfo : apkTrash.getFileList()) {
          TrashChild child = new TrashChild();
          child.setApkInfo(apkInfo);
          child.setPath(apkInfo.getPath());
          child.setSize(apkInfo.getSize());
          child.setSelect(false);
          if (apkInfo.isInstalled()) {
            installedApks.add(child);
          } else {
            uninstalledApks.add(child);
          }
        }

        if (!installedApks.isEmpty()) {
          // fillGroup runs before the ad is inserted, so the title count, installedCount and
          // totalSize cover only real APKs.
          fillGroup(installedGroup, R.string.app_manager_category_installed_apk, installedApks);
          installedCount = installedApks.size();
          //add广告占位
          TrashChild apkItemAd = new TrashChild();
          apkItemAd.setAd(true);
          // Inserted at index 1, after the first APK; with a single APK, index 1 equals the size
          // and the ad is appended. Example: a, b, c become a, ad, b, c.
          installedApks.add(1, apkItemAd);
          groups.add(installedGroup);
        } else {
          hasTips = true;
        }
        if (!uninstalledApks.isEmpty()) {
          fillGroup(uninstallGroup, R.string.app_manager_category_uninstalled_apk, uninstalledApks);
          uninstalledCount = uninstalledApks.size();

          // The uninstalled group gets a placeholder only when there is no installed group, so at
          // most one ad appears in total.
          if (hasTips) {
            //add广告占位
            TrashChild apkItemAd = new TrashChild();
            apkItemAd.setAd(true);
            uninstalledApks.add(1, apkItemAd);
          }
          groups.add(uninstallGroup);
        }
        emitter.onNext(true);
        emitter.onComplete();
      }
    }).subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(isFinished -> {
          if (viewRef != null && viewRef.get() != null) {
            viewRef.get().showGroups(groups, installedCount, uninstalledCount);
          }
        }, TrashLoadErrorConsumer.INSTANCE);
  }

  private int countNonAdInGroups() {
    int size = 0;
    for (TrashGroup group : groups) {
      size += countNonAdChildren(group.childList);
    }
    return size;
  }

  /**
   * Sets the title from the non-ad count and the total as the sum of the given children's sizes,
   * and resets the selection to nothing chosen with status 0.
   */
  private void fillGroup(TrashGroup group, int nameResId, List<TrashChild> children) {
    group.setName(getGroupName(nameResId, children));
    group.setNameResId(nameResId);
    group.setChecked(false);
    long totalSize = 0;
    for (TrashChild child : children) {
      totalSize += child.getSize();
    }
    group.setTotalSize(totalSize);
    group.setChooseSize(0);
    group.setStatus(0);
    group.setChildList(children);
  }

  @NotNull
  private String getGroupName(int nameResId, List<TrashChild> children) {
    int count = 0;
    for (TrashChild child : children) {
      if (!child.isAd()) {
        count++;
      }
    }
    // The resource gets the count as a string argument; for example, two APKs and one ad give "2".
    return context.getString(nameResId, String.valueOf(count));
  }

  /**
   * Returns 0 when no real child is selected, 2 when all are, and 1 otherwise; for example, three
   * APKs with two selected give 1. Ad children are ignored in both counts.
   */
  private int getSelectState(List<TrashChild> children) {
    int state;
    List<TrashChild> selectChildren = new ArrayList<>();
    for (TrashChild child : children) {
      if (child.isSelect && !child.isAd()) {
        selectChildren.add(child);
      }
    }
    if (selectChildren.size() == 0) {
      state = 0;
    } else if (selectChildren.size() == countNonAdChildren(children)) {
      state = 2;
    } else {
      state = 1;
    }
    return state;
  }

  public void selectGroup(boolean isSelect, TrashGroup group) {
    // The holder has already checked or cleared the group: its state before the tap is read back
    // from the selected paths.
    group.chooseSize = 0;
    // chooseSize is rebuilt from selectedPaths instead of relying on the stored value.
    for (TrashChild child : group.childList) {
      if (selectedPaths.contains(child.path)) {
        group.chooseSize += child.getSize();
      }
    }
    // An isSelect of true leads to case 2, which clears the group; false leads to case 1 or 0,
    // both of which select every child. Example: a total of 300 with 100 already chosen and
    // isSelect false gives status 1, so selectedSize grows by 200.
    int status = isSelect ? 2 : group.chooseSize > 0 ? 1 : 0;
    switch (status) {
      case 0:
        selectedSize = selectedSize + group.getTotalSize();
        group.chooseSize = group.getTotalSize();
        group.setStatus(2);
        isSelect = true;
        break;
      case 1:
        selectedSize = selectedSize + group.getTotalSize() - group.getChooseSize();
        group.chooseSize = group.getTotalSize();
        group.setStatus(2);
        isSelect = true;
        break;
      case 2:
        selectedSize = selectedSize - group.getTotalSize();
        group.chooseSize = 0;
        group.setStatus(0);
        isSelect = false;
        break;
      default:
        break;
    }

    // update selected paths
    for (TrashChild child : group.childList) {
      if (isSelect) {
        addSelectedPath(child.path);
      } else {
        String path = child.path;
        selectedPaths.remove(path);
      }
    }


    // Ad placeholders get the flag as well, but getSelectState ignores them.
    for (TrashChild child : group.childList) {
      child.setSelect(isSelect);
    }
    viewRef.get().updateSelectedSize(selectedSize);
  }

  /**
   * Keeps selectedPaths free of empty entries and duplicates, so a single remove(path) later
   * clears a path completely.
   */
  private void addSelectedPath(String path) {
    if (TextUtils.isEmpty(path)) {
      return;
    }

    if (selectedPaths.contains(path)) {
      return;
    }

    selectedPaths.add(path);
  }

  /**
   * Moves the running total and the group's chosen size by the child's size, then recomputes the
   * group status from the children's isSelect flags, so the caller must already have set
   * child.isSelect.
   */
  public void selectChild(boolean isSelect, TrashGroup group, TrashChild child) {
    if (isSelect) {
      selectedSize = selectedSize + child.getSize();
      group.addChooseSize(child.getSize());
      addSelectedPath(child.path);
    } else {
      selectedSize = selectedSize - child.getSize();
      group.remChooseSize(child.getSize());
      String path = child.path;
      selectedPaths.remove(path);
    }

    group.setStatus(getSelectState(group.childList));
    viewRef.get().updateSelectedSize(selectedSize);
  }

  /**
   * Finds the child with this path and subtracts its size from selectedSize, from apkTrash and
   * from the group's chosen and total sizes. It then removes the child and its path and recomputes
   * the group status. It returns true on a match, and false for a null or empty child list.
   */
  private boolean removeSelectedPath(String deletedPath, TrashGroup group) {
    List<TrashChild> children = group.getChildList();
    if (children == null || children.isEmpty()) {
      return false;
    }

    boolean isRemoved = false;
    Iterator<TrashChild> iterator = children.iterator();
    while (iterator.hasNext()) {
      TrashChild child = iterator.next();
      if (deletedPath.equals(child.getPath())) {
        selectedSize = selectedSize - child.getSize();
        apkTrash.setSize(apkTrash.getSize() - child.getSize());
        group.remChooseSize(child.getSize());
        group.remTotalSize(child.getSize());
        selectedPaths.remove(deletedPath);
        iterator.remove();
        group.setStatus(getSelectState(group.childList));
        isRemoved = true;
        break;
      }
    }

    return isRemoved;
  }

  private int countNonAdChildren(List<TrashChild> childList) {
    int size = 0;
    for (TrashChild child : childList) {
      if (!child.isAd()) {
        size++;
      }
    }
    return size;
  }

  // 分组中只剩一个广告占位
  private boolean isJustAdView(List<TrashChild> childList) {
    // A null list gives false.
    return childList != null && childList.size() == 1 && childList.get(0).isAd();
  }

}
