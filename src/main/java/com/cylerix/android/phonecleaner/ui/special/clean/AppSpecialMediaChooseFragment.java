/*
 * Shows one media type's items in a grid on the choose screen and relays that screen's select,
 * delete and send actions to a MediaCleanPresenter. The host passes data through setMediaData
 * before the activity is created. onActivityCreated then builds the presenter from those values
 * and the type argument, and it creates the grid and adapter only when the list is non-empty. The
 * presenter calls back through the CleanNewView methods to refresh rows, report an empty list and
 * push the selection count. updateProgress shows that count on buttons owned by the host activity.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseFragment;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.MediaGridAdapter;
import com.cylerix.android.phonecleaner.adapter.delegate.Expandable;
import com.cylerix.android.phonecleaner.bean.Media;
import com.pelrivik.android.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

public class AppSpecialMediaChooseFragment extends BaseFragment implements CleanNewView {

  @BindView(R.id.file_recyclerView)
  RecyclerView fileRecyclerView;
  /**
   * Declared as the interface, but every use casts it to MediaCleanPresenter, which is the only
   * type assigned in onActivityCreated.
   */
  private CleanNewMarker presenter;
  private MediaGridAdapter adapter;
  private int mediaType;
  /**
   * Last count accepted by updateProgress; refreshSelection and onRefresh replay it.
   */
  private int selectedCount = 0;

  private boolean isSelectable;
  private int sortMode;
  private int columnCount;
  private List<Media> mediaList;

  private int status;

  /**
   * These four relays do nothing until onActivityCreated has created the presenter.
   */
  public void onSelectAll() {
    if (presenter != null) {
      ((MediaCleanPresenter) presenter).selectAll();
    }
  }

  public void onDeselectAll() {
    if (presenter != null) {
      ((MediaCleanPresenter) presenter).deselectAll();
    }
  }

  public void onDeleteSelected() {
    if (presenter != null) {
      ((MediaCleanPresenter) presenter).onDeleteClicked();
    }
  }

  public void onSendSelected() {
    if (presenter != null) {
      ((MediaCleanPresenter) presenter).onShareClicked();
    }
  }

  public void refreshSelection() {
    updateProgress(selectedCount);
  }

  // 更新某一行，-1 时刷新全部
  @Override
  public void setCleanedCount(int progress) {
    // adapter stays null when the list was empty at creation, so row updates are ignored in that
    // case.
    if(adapter == null){
      return;
    }
    if(progress == -1){
      adapter.notifyDataSetChanged();
    }else{
      adapter.notifyItemChanged(progress);
    }
  }

  @Override
  public void showCleanEmpty() {
    if(adapter != null){
      // The adapter receives a new list copied from the presenter's groups, not the presenter's
      // own list.
      adapter.setItems(new ArrayList<>(((MediaCleanPresenter)presenter).getGroups()));
    }else{
      return;
    }
    // showCleanFinished is consulted only while the presenter is not confirmed.
    if(!((MediaCleanPresenter)presenter).isConfirmed()){
      showCleanFinished();
    }
    adapter.notifyDataSetChanged();
  }

  @Override
  public void showCleanFinished() {
    // An empty grid finishes the whole host activity, not just this page.
    if (adapter.getItemCount() == 0) {
      Activity activity = getActivity();
      if (activity != null && !activity.isFinishing()) {
        activity.finish();
      }
    }

  }

  @Override
  public void updateProgress(int selectedCount) {
    // This cast ties the fragment to AppSpecialMediaChooseActivity, whose bound views are updated
    // below.
    AppSpecialMediaChooseActivity activity = (AppSpecialMediaChooseActivity) getActivity();
    if (activity == null || activity.isFinishing()) {
      return;
    }
    // The count is stored only when a live activity exists, so a count that arrives while the
    // activity is finishing is not kept.
    this.selectedCount = selectedCount;
    // Buttons start selected or enabled, and the branches below turn them off. For example, 0
    // unselects save and send and disables bottom delete, 1 keeps them on and swaps the top
    // drawables, and 5 changes only these states and the text color.
    activity.tvBtnSave.setSelected(true);
    activity.tvBtnSend.setSelected(true);
    activity.btnBottomDel.setEnabled(true);
    if (selectedCount == 0) {
      activity.tvBtnSave.setSelected(false);
      activity.tvBtnSend.setSelected(false);
      activity.btnBottomDel.setEnabled(false);
      activity.tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0,
          2131231936, 0, 0);
      activity.tvBtnSave.setCompoundDrawablesWithIntrinsicBounds(0,
          2131232408, 0, 0);
      activity.tvBtnSend.setCompoundDrawablesWithIntrinsicBounds(0,
          2131232413, 0, 0);
    } else if (selectedCount == 1) {
      activity.tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0,
          2131231935, 0, 0);
      activity.tvBtnSave.setCompoundDrawablesWithIntrinsicBounds(0,
          2131232407, 0, 0);
      activity.tvBtnSend.setCompoundDrawablesWithIntrinsicBounds(0,
          2131232412, 0, 0);
    } else if (selectedCount == 2) {
      activity.tvBtnSave.setSelected(false);
      activity.tvBtnSend.setSelected(false);
      activity.btnBottomDel.setEnabled(false);
      activity.tvBtnDel.setCompoundDrawablesWithIntrinsicBounds(0,
          2131231935, 0, 0);
    }
    // The text color depends only on whether the count is above zero.
    int color = activity.getResources().getColor(selectedCount > 0 ? 2131099960 : 2131100103);
    activity.tvBtnDel.setTextColor(color);
    activity.tvBtnSave.setTextColor(color);
    activity.tvBtnSend.setTextColor(color);
  }

  @Override
  public int getContentLayoutId() {
    return 2131558730;
  }

  public void onRefresh() {
    updateProgress(selectedCount);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // mediaType stays 0 when there are no arguments or the key is absent.
    Bundle bundle = getArguments();
    if (bundle != null) {
      mediaType = bundle.getInt("extra_by_type", 0);
    }

    // setMediaData must already have run, because the presenter is built from the fields it
    // stores.
    presenter = new MediaCleanPresenter(getActivity(), mediaType, this,
        isSelectable, sortMode, columnCount, status);
    ((MediaCleanPresenter)presenter).setMedia(mediaList);
    if (mediaList == null||mediaList.isEmpty()) {
      // 没有媒体文件时不设置列表
      return;
    }
    // Returning above leaves adapter null, and the null checks in setCleanedCount, showCleanEmpty
    // and onDestroy depend on that.
    RecyclerView.LayoutManager layoutManager = ((MediaCleanPresenter) presenter)
        .getLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
      // Expandable items span 3 and all other items span 1. In a three-column grid an Expandable
      // item fills a row and each other item takes one column. The lookup reads adapter, which is
      // assigned below, and it is first used when layout runs.
      gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
          if (adapter.getItems().get(position) instanceof Expandable) {
            return 3;
          } else {
            return 1;
          }
        }
      });
    }

    // Zero durations and no change animations make notifyItemChanged redraw a row in place without
    // animation.
    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) fileRecyclerView.getItemAnimator();
    if (itemAnimator != null) {
      itemAnimator.setAddDuration(0);
      itemAnimator.setChangeDuration(0);
      itemAnimator.setMoveDuration(0);
      itemAnimator.setRemoveDuration(0);
      itemAnimator.setSupportsChangeAnimations(false);
    }

    fileRecyclerView.setLayoutManager(layoutManager);
    // The adapter starts with the presenter's group list itself, and showCleanEmpty later replaces
    // it with a copy.
    adapter = new MediaGridAdapter(((MediaCleanPresenter) presenter).getGroups(), mediaType);
    fileRecyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener((view, data, position) -> ((MediaCleanPresenter) presenter)
        .onItemClick(view, data, position));
  }

  @Override
  public void onViewInflated(View view, Bundle savedInstanceState) {
    initView();
    initData();
  }

  @Override
  public void onDestroy() {
    // The player and adapter are released only if they were created.
    super.onDestroy();
    if (presenter != null) {
      ((MediaCleanPresenter) presenter).releasePlayer();
    }
    if (adapter != null) {
      adapter.release();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Dismisses a progress dialog that was left showing while the presenter was calculating.
    if (presenter!=null &&((MediaCleanPresenter)presenter).isCalculating()) {
      ((MediaCleanPresenter)presenter).dismissProgressDialog();
    }
  }

  /**
   * Only stores the values, which take effect in onActivityCreated, so calling this afterwards
   * does not change what is already built.
   */
  public void setMediaData(List<Media> mediaList, boolean isSelectAble, int mediaSortMode,
      int columnCount, int status) {
    this.isSelectable = isSelectAble;
    this.sortMode = mediaSortMode;
    this.columnCount = columnCount;
    this.mediaList = mediaList;
    this.status = status;
  }

  public void onBackPressed() {
  }

  @Override
  public BaseActivity2 getHostActivity() {
    return (BaseActivity2)this.getActivity();
  }
}
