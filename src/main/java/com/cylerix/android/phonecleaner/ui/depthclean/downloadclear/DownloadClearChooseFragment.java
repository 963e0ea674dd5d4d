/*
 * Shows a list of media items with selection and feeds a DownloadClearPresenter2 that holds the
 * screen's logic. The host must call setMediaData before onActivityCreated, which builds the
 * presenter from that data and the fragment arguments, then asks it for the layout manager and
 * grouped rows. Item clicks and the activity's delete, collect and select-all actions go to the
 * presenter. The presenter calls back through the DownloadClearChooseView methods to update the
 * bottom buttons, redraw rows, rebuild the list or close the screen. The presenter field uses the
 * interface type, but every use casts it to DownloadClearPresenter2.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import butterknife.BindView;

import com.android.pelrivik.baseui.BaseFragment;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.adapter.MediaPickAdapter;
import com.cylerix.android.phonecleaner.adapter.delegate.Expandable;
import com.cylerix.android.phonecleaner.bean.Media;
import com.pelrivik.android.base.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

public class DownloadClearChooseFragment extends BaseFragment implements DownloadClearChooseView {

  @BindView(R.id.file_recycler_view)
  RecyclerView fileRecyclerView;

  @BindView(2131362566)
  View emptyView;

  /**
   * isEditable, sortMode, sortOrder and mediaList are read only once, in onActivityCreated, so
   * changes made after that never reach the presenter.
   */
  private boolean isEditable;

  private List<Media> mediaList;

  private DownloadClearPresenter presenter;

  private int sortMode;

  private int sortOrder;

  /**
   * Last count passed to updateBottomButtons, which refreshAfterChange applies again.
   */
  private int selectedCount = 0;

  private int mediaType;

  private int mediaIndex;

  private MediaPickAdapter adapter;

  @Override
  public void initData() {
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_video_choose;
  }

  @Override
  public void initListener() {
  }

  @Override
  public void initView(View view, Bundle savedInstanceState) {
    initView();
    initListener();
  }

  /**
   * Must run before onActivityCreated, which is the only place that reads these values.
   */
  public void setMediaData(List<Media> mediaList, boolean isEditable, int sortMode,
      int sortOrder) {
    this.isEditable = isEditable;
    this.sortMode = sortMode;
    this.sortOrder = sortOrder;
    this.mediaList = mediaList;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      // Both values fall back to 0 when the arguments lack the key.
      this.mediaType = arguments.getInt("extra_by_type", 0);
      this.mediaIndex = arguments.getInt("extra_by_index", 0);
    }
    presenter = new DownloadClearPresenter2(getContext(), mediaType, this, isEditable,
        sortMode, sortOrder, mediaIndex);
    ((DownloadClearPresenter2) presenter).setMedias(mediaList);

    // On an empty list the method returns before it creates the adapter, but the presenter already
    // exists, so the button actions still reach it. notifyItemChanged and refreshList do nothing
    // while the adapter is null.
    if (mediaList == null || mediaList.isEmpty()) {
      emptyView.setVisibility(View.VISIBLE);
      return;
    }
    RecyclerView.LayoutManager layoutManager =
        ((DownloadClearPresenter2) presenter).createLayoutManager();
    if (layoutManager instanceof GridLayoutManager) {
      ((GridLayoutManager) layoutManager)
          .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
              // Expandable rows take 3 spans and all other rows take 1, so in a three-span grid a
              // group header fills a whole row.
              if (adapter.getItems().get(position) instanceof Expandable) {
                return 3;
              } else {
                return 1;
              }
            }
          });
    }
    // Setting every duration to zero and turning off change animations makes selection changes
    // redraw the rows at once, with no animation.
    SimpleItemAnimator itemAnimator = (SimpleItemAnimator) fileRecyclerView.getItemAnimator();
    if (itemAnimator != null) {
      itemAnimator.setAddDuration(0);
      itemAnimator.setChangeDuration(0);
      itemAnimator.setMoveDuration(0);
      itemAnimator.setRemoveDuration(0);
      itemAnimator.setSupportsChangeAnimations(false);
    }
    fileRecyclerView.setLayoutManager(layoutManager);
    adapter = new MediaPickAdapter(((DownloadClearPresenter2) presenter).buildGroups(),
        mediaType, mediaIndex);
    fileRecyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener((view, item, position) -> {
      ((DownloadClearPresenter2) presenter).onItemClick(view, item, position);
    });
  }

  public void onDelete() {
    if (presenter != null) {
      ((DownloadClearPresenter2) presenter).showDeleteConfirm();
    }
  }

  public void onCollect() {
    if (presenter != null) {
      ((DownloadClearPresenter2) presenter).showCleanNotification();
    }
  }

  public void onSelectAll() {
    if (presenter != null) {
      ((DownloadClearPresenter2) presenter).updateSelectAllState();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (presenter != null) {
      ((DownloadClearPresenter2) presenter).releaseMediaPlayer();
    }
    if (adapter != null) {
      adapter.release();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Closes a progress indicator that the presenter left showing while the screen was in the
    // background.
    if (presenter != null && ((DownloadClearPresenter2) presenter).isProgressShowing()) {
      ((DownloadClearPresenter2) presenter).dismissProgress();
    }
  }

  public void refreshAfterChange() {
    if (presenter != null) {
      ((DownloadClearPresenter2) presenter).refreshSelection();
    }
    // Uses the cached count. If refreshSelection itself calls updateBottomButtons, the cache
    // already holds the new value.
    updateBottomButtons(selectedCount);
  }

  @Override
  public void updateBottomButtons(int selectedCount) {
    DownloadClearChooseActivity downloadClearChooseActivity = (DownloadClearChooseActivity) getActivity();
    // When the activity is gone or finishing, the method returns before it caches the count.
    if (downloadClearChooseActivity == null || downloadClearChooseActivity.isFinishing()) {
      return;
    }
    this.selectedCount = selectedCount;
    // For example, a count of 0 gives gray_cc text and disabled buttons, and a count of 2 gives
    // white text and enabled buttons.
    int textColor = ContextCompat.getColor(downloadClearChooseActivity,
        selectedCount > 0 ? R.color.white : R.color.gray_cc);
    if (selectedCount == 0) {
      downloadClearChooseActivity.tvBtnCollect.setEnabled(false);
      downloadClearChooseActivity.tvBtnDel.setEnabled(false);
    } else {
      downloadClearChooseActivity.tvBtnCollect.setEnabled(true);
      downloadClearChooseActivity.tvBtnDel.setEnabled(true);
    }
    downloadClearChooseActivity.tvBtnCollect.setTextColor(textColor);
    downloadClearChooseActivity.tvBtnDel.setTextColor(textColor);
  }

  @Override
  public void notifyItemChanged(int position) {
    RecyclerView.Adapter adapter = this.adapter;
    if (adapter == null) {
      return;
    }
    // A position of -1 asks for a full redraw instead of a single row.
    if (position == -1) {
      adapter.notifyDataSetChanged();
    } else {
      adapter.notifyItemChanged(position);
    }
  }

  @Override
  public void refreshList() {
    if (adapter != null) {
      // Copies the presenter's groups so the adapter holds its own list.
      List<Object> groups =
          new ArrayList<>(((DownloadClearPresenter2) presenter).buildGroups());
      adapter.setItems(groups);
      // If the presenter reports its data not ready, the screen closes when the adapter now has no
      // items.
      if (!((DownloadClearPresenter2) presenter).isDataReady()) {
        finishIfEmpty();
      }
      // The visibility checks skip calls that would not change the empty view.
      if (groups.size() == 0 && emptyView.getVisibility() != View.VISIBLE) {
        emptyView.setVisibility(View.VISIBLE);
      } else if (groups.size() > 0 && emptyView.getVisibility() != View.GONE) {
        emptyView.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public void finishIfEmpty() {
    if (adapter.getItemCount() == 0) {
      Activity activity = getActivity();
      if (activity != null && !activity.isFinishing()) {
        activity.finish();
      }
    }
  }

  @Override
  public BaseActivity2 getBaseActivity() {
    // The cast requires the host activity to extend BaseActivity2.
    return (BaseActivity2) getActivity();
  }
}
