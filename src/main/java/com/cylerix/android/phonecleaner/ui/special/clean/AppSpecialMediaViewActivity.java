/*
 * Shows a single media item full screen, either as an image loaded through Glide or as a video in
 * a VideoView, with save, send, play/pause and delete actions. initParams reads the item and
 * display options from the launching intent and closes the screen at once if no item was passed.
 * showType chooses which bottom bar is visible. Images are deleted through ImageCleanDeleteHelper.
 * Videos go through a confirm dialog and a background delete that posts a MediaSelectCommand on
 * RxBus before the screen closes. A FinishPageCommand on RxBus also closes the screen while it is
 * alive.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.command.FinishPageCommand;
import com.cylerix.android.phonecleaner.command.MediaSelectCommand;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog;
import com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog;
import com.pelrivik.android.base.utils.FileUtils;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.DeviceUtils;

import java.io.File;
import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AppSpecialMediaViewActivity extends BaseActivity {

  @BindView(R.id.image)
  ImageView ivPhoto;
  @BindView(R.id.iv_video_func)
  ImageView ivVideoFunc;
  @BindView(R.id.ly_bottom)
  View lyBottom;
  @BindView(R.id.btn_save)
  TextView tvBtnSave;
  @BindView(R.id.btn_send)
  TextView tvBtnSend;
  @BindView(R.id.btn_delete)
  TextView mBtnDelete;
  @BindView(R.id.tv_decs)
  TextView tvDecs;
  @BindView(R.id.bottom_del_bar)
  View bottomDelBar;
  @BindView(R.id.video_time_played)
  TextView videoTime;
  @BindView(R.id.video_time_total)
  TextView videoTimeTotal;

  // 视频专用
  private VideoView videoView;
  MediaController mediaController;
  /**
   * Position saved by onPause and restored by onResume; -1 means there is nothing to restore.
   */
  private int savedPosition = -1;


  Media media;
  private boolean isImage;
  /**
   * 0 keeps the default save, send and delete bar. 1 and 2 switch to the single bottom delete bar.
   * 2 also shows the description and sends bottom delete to a confirmation dialog.
   */
  private int showType = 0;
  private String description;
  /**
   * Read from the is_zq extra and used to choose which family of statistics events is logged
   * during delete.
   */
  private boolean isCleaningFlow;
  private ImageCleanDeleteHelper deleteHelper;

  @Override
  protected int getLayoutId2() {
    return 2131558438;
  }

  @Override
  protected void setupWindow() {
  }

  @Override
  protected void initView() {
  }

  @Override
  protected void initParams(Bundle arg0) {
    applyDefaultBackground();
    // The VideoView is looked up here rather than bound, and it must exist before onPause and
    // onResume use it.
    videoView = findViewById(R.id.vv);
    mediaController = new MediaController(this);

    titleBar.setPageTitle("");

    getIntent().getIntExtra("intent_app_special_image_calculate_type", 0);
    media = (Media) getIntent().getSerializableExtra("intent_app_special_image_info");
    // With no media item nothing can be shown, so the screen closes before any view setup.
    if (media == null) {
      finish();
      return;
    }
    isCleaningFlow = getIntent().getBooleanExtra("is_zq", false);
    getIntent().getIntExtra("extra_by_type", -1);
    // Image versus video is decided from the file path, while the save action decides by
    // media.mimeType.
    isImage = FileTypeChecker.isImageFile(media.path);

    showType = getIntent().getIntExtra("intent_app_special_show_type", 0);
    description = getIntent().getStringExtra("intent_app_special_desc");
    if (showType == 1) {
      bottomDelBar.setVisibility(View.VISIBLE);
      lyBottom.setVisibility(View.GONE);
    } else if (showType == 2) {
      StatisticsAgent.logEvent("PhotoSecure_Detail_Show");
      bottomDelBar.setVisibility(View.VISIBLE);
      lyBottom.setVisibility(View.GONE);
      if (!TextUtils.isEmpty(description)) {
        tvDecs.setVisibility(View.VISIBLE);
        tvDecs.setText(description);
      }
      bottomDelBar.setBackground(null);
    }

    if (isImage) {
      titleBar.setSubPageTitle(getString(2131755752));
      if (showType == 2) {
        // 使用文件名做标题
        titleBar.setSubPageTitle(new File(media.path).getName());
      }
      String path = media.path;

      ImageView ivPhotoLocal = ivPhoto;
      // Glide is started only on a live activity, and any load error is caught and printed so
      // setup continues.
      if (!isDestroyed()) {
        try {
          RequestOptions options = new RequestOptions().apply(com.jalvator.ads.optAdApi.AdHelper.getImageLoadOption());
          Glide.with(this).asBitmap().load(path).apply(options).into(ivPhotoLocal);
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
      videoView.setVisibility(View.GONE);
    } else {
      titleBar.setSubPageTitle(getString(2131755753));
      videoView.setVisibility(View.VISIBLE);
      videoView.setVideoPath(media.path);
      videoView.setMediaController(mediaController);
      // The video starts playing at once, and ivVideoFunc toggles it afterwards.
      videoView.start();
    }
    tvBtnSave.setTextColor(ContextCompat.getColor(this, 2131099960));
    tvBtnSend.setTextColor(ContextCompat.getColor(this, 2131099960));
    mBtnDelete.setTextColor(ContextCompat.getColor(this, 2131099960));

    // Created last, and showDeleteConfirm uses it for images.
    deleteHelper = new ImageCleanDeleteHelper(this, new MediaDeleteCallback(this));
  }

  @Override
  protected void initData() {
    // bindToLifecycle ends the subscription along with the activity, and errors are ignored so the
    // stream does not crash.
    RxBus.getInstance().observeEvent(FinishPageCommand.class).compose(bindToLifecycle())
        .subscribe(data -> {
          finish();
        }, error -> {
        });
  }


  @OnClick
  void onClick(View view) {
    // Rapid repeated clicks are dropped before any branch runs.
    if (AppActionUtils.isFastClick()) {
      return;
    }
    switch (view.getId()) {
      // 确认 Wipe 单个**
      // PhotoSecure_Detail_Wipe_Click
      case R.id.btn_bottom_del:
        // Only showType 2 opens the dialog and returns here. Every other showType continues into
        // the btn_delete case.
        if (showType == 2) {
          StatisticsAgent.logEvent("PhotoSecure_Detail_Wipe_Click");
          CommonDialog commonDialog = new CommonDialog();
          commonDialog.setTitleResId(2131756919);
          commonDialog.setContentResId(2131756925);
          commonDialog.setConfirmResId(2131757907);
          commonDialog.bindLifecycle(this);
          commonDialog.showIn(this);
          commonDialog.setClickListener(new CommonDialog.CommonDialogClickListener() {
            @Override
            public void onPositive(@Nullable Integer id) {
            }

            @Override
            public void onNegative(@Nullable Integer id) {
              // The negative button leaves the screen through onBackPressed, and the positive
              // button does nothing here.
              onBackPressed();
              StatisticsAgent.logEvent("PhotoSecure_Detail_Wipe_DoubleCheck_Click");
            }
          });
          return;
        }
        // 其他展示方式按普通删除处理

      case R.id.btn_delete:
        showDeleteConfirm();
        break;
      case R.id.btn_save: {
        String toPath;
        // mimeType 1 or 2 is copied into the camera directory, and any other value goes into the
        // backup directory.
        if (media.mimeType == 1 || media.mimeType == 2) {
          toPath =
              StoragePaths.Companion.getCameraDir();
        } else {
          toPath = StoragePaths.Companion.getBackupDir();
        }
        // Adds a trailing separator when it is missing, so "a/b" becomes "a/b/" and toPath plus
        // media.name forms a path inside it.
        if (toPath.lastIndexOf(File.separator) != toPath.length() - 1) {
          toPath = toPath + File.separator;
        }
        File src = new File(media.path);
        File dest = new File(toPath + media.name);
        // A failed copy is only printed, and the scan below still runs on the destination path.
        try {
          FileUtils.copyFile(src, dest);
          DeviceUtils.showShortToast(getResources().getString(2131755464, toPath));
        } catch (Exception e) {
          e.printStackTrace();
        }

        // Asks the media scanner to index the copied file.
        MediaScannerConnection
            .scanFile(AppSpecialMediaViewActivity.this, new String[]{toPath + media.name}, null,
                null);
        break;
      }
      case R.id.btn_send: {
        StatisticsAgent.logEvent(isImage ? "WhatsAppArrangement_Picture_Show_Send_Click"
            : "WhatsAppArrangement_Video_Show_Send_Click");
        // Sharing reuses the list-based helper with a one-item list.
        ArrayList<Media> selectdList = new ArrayList<>();
        selectdList.add(media);
        NotificationUtils.shareMedia(AppSpecialMediaViewActivity.this, selectdList);
        break;
      }
      case R.id.iv_video_func:
        // The icon set here is the toggle's only visible state, and onPause also sets the paused
        // icon.
        if (videoView.isPlaying()) {
          videoView.pause();
          ivVideoFunc.setImageResource(2131232168);
        } else {
          videoView.start();
          ivVideoFunc.setImageResource(2131232178);
        }
        break;
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    if (videoView != null && videoView.isPlaying()) {
      videoView.stopPlayback();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Only a video that can pause records its position, so onResume seeks only after a real pause.
    if (videoView.canPause()) {
      videoView.pause();
      savedPosition = videoView.getCurrentPosition();
      ivVideoFunc.setImageResource(2131232168);
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resetting to -1 after one restore keeps a later resume from seeking again.
    if (savedPosition >= 0 && videoView != null) {
      videoView.seekTo(savedPosition);
      savedPosition = -1;
    }
  }


  private void showDeleteConfirm() {
    // Skips logging and dialogs once the activity is finishing.
    if (isActivityFinishing()) {
      return;
    }
    if (isCleaningFlow) {
      StatisticsAgent.logEvent(isImage ? "WhatsAppCleaning_Picture_DeleteCheckDialog_Show" :
          "WhatsAppCleaning_Video_DeleteCheckDialog_Show");
      StatisticsAgent.logEvent(isImage ? "WhatsAppCleaning_Picture_Show_Delete_Click" :
          "WhatsAppCleaning_Video_Show_Delete_Click");
    } else {
      StatisticsAgent.logEvent(isImage ? "WhatsAppArrangement_Picture_DeleteCheckDialog_Show" :
          "WhatsAppArrangement_Video_DeleteCheckDialog_Show");
      StatisticsAgent.logEvent(isImage ? "WhatsAppArrangement_Picture_Show_Delete_Click" :
          "WhatsAppArrangement_Video_Show_Delete_Click");
    }
    // Images use the shared delete helper. Videos use a confirm dialog whose confirm action
    // deletes on an io thread and finishes on the main thread.
    if (isImage) {
      deleteHelper.showDeleteDialog();
    } else {
      DeleteFileConfirmDialog fragment = new DeleteFileConfirmDialog();
      fragment.setCallback(new DeleteFileConfirmDialog.ConfirmCallback() {
        @Override
        public void onConfirm() {
          // deleteFileAndNotify runs on the io scheduler, and its single empty-string emission
          // arrives on the main thread, where it finishes the screen.
          Observable.create((Observable.OnSubscribe<String>) subscriber -> {
            deleteFileAndNotify(subscriber);
          })
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(data -> finishAfterDelete(data), error -> error.getMessage());
        }

        @Override
        public void onCancel() {
          if (!isCleaningFlow) {
            StatisticsAgent.logEvent(isImage ? "WhatsAppArrangement_Picture_CancleDelet_Click" :
                "WhatsAppArrangement_Video_CancleDelet_Click");
          }
        }
      });
      // The dialog is not shown if the activity started finishing while the statistics were
      // logged.
      if (!isFinishing()) {
        fragment.show(getSupportFragmentManager(), DeleteFileConfirmDialog.class.getName());
      }
    }
  }

  /**
   * deleteTime is not read, so any emission closes the screen.
   */
  public void finishAfterDelete(String deleteTime) {
    if (!this.isFinishing()) {
      finish();
    }
  }

  public void deleteFileAndNotify(final Subscriber<? super String> subscriber) {
    reportDeleteConfirmed();
    // Only a successful delete of media.path also removes originPath and posts the command. The
    // stream still emits on failure, so the screen closes in either case.
    if (new File(media.path).delete()) {
      // 同时删除原始文件
      if (!TextUtils.isEmpty(media.originPath)) {
        File originFile = new File(media.originPath);
        if (originFile.exists()) {
          originFile.delete();
        }
      }

      // Posted with the deleted media and a true flag for RxBus subscribers.
      RxBus.getInstance().post(new MediaSelectCommand(media, true));
    }
    subscriber.onNext("");
    subscriber.onCompleted();
  }

  /**
   * Picks the event family by isCleaningFlow and the image or video variant by isImage, and it is
   * called on the io thread from deleteFileAndNotify.
   */
  final void reportDeleteConfirmed() {
    if (isCleaningFlow) {
      StatisticsAgent.logEvent(isImage ? "WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click" :
          "WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click");
    } else {
      StatisticsAgent
          .logEvent(isImage ? "WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click" :
              "WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click");
    }
  }

}
