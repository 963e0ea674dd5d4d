/*
 * Plays one video file named by the "path" extra and offers actions on it. The "from" extra picks
 * the buttons shown: ignore when it is 0, recover otherwise. Delete and play/pause are also
 * available. Delete goes through a confirm dialog whose callback runs deleteVideo on an io thread.
 * Recover and delete both set resultImagePath and operationType (2 and 1), and finish() returns
 * them as the activity result. status, kept across recreation, makes a recreated page close at
 * once after a completed delete. Playback position is saved on pause and restored on resume.
 */
package com.cylerix.android.phonecleaner.ui.largefile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.skyunion.ad.InnovaAdUtil;
import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.command.CloseCommand;
import com.cylerix.android.phonecleaner.command.TextOnlyCommand;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper;
import com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog;
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.DeviceUtils;
import com.pelrivik.android.base.utils.FileUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

public class LargeFileVideoViewActivity extends BaseActivity {

    /**
     * Looked up by hand in initParams rather than bound; it stays null if initParams returns
     * early, which is why onPause and onDestroy check for null.
     */
    VideoView videoView;
    @BindView(R.id.image)
    ImageView ivPhoto;
    @BindView(R.id.btn_ignore)
    TextView tvLeftCalculate;
    @BindView(R.id.iv_video_func)
    ImageView ivVideoFunc;
    @BindView(R.id.btn_delete)
    TextView mBtnDelete;
    @BindView(R.id.video_time)
    TextView videoTime;
    @BindView(R.id.video_time_total)
    TextView videoTimeTotal;
    @BindView(R.id.bottom_bar)
    View bottom_bar;
    @BindView(R.id.btn_recover)
    View btn_recover;

    /**
     * The file every action works on, read from the "path" extra.
     */
    private String videoPath;
    private int trashType;
    MediaController mediaController;
    /**
     * -1 means there is no position to restore.
     */
    private int savedPosition = -1;
    /**
     * 0 shows the ignore button; any other value shows recover instead. A value of 1 also skips
     * the trash copy on delete.
     */
    private int fromSource;
    private String resultImagePath;
    private int operationType;
    /**
     * 0 until a delete succeeds, then 1; saved in the instance state bundle.
     */
    private int status = 0;

    @Override
    protected int getLayoutId2() {
        return 2131558487;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setupWindow() {
    }

    @Override
    public void finish() {
        // A result is only set after a recover or delete; otherwise the caller gets the default
        // result.
        if (!TextUtils.isEmpty(resultImagePath)) {
            Intent data = new Intent();
            data.putExtra("INTENT_RESULT_IMAGE_PATH", resultImagePath);
            data.putExtra("OPERATION_TYPE", operationType);
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void initData() {

        // Any CloseCommand posted on the bus closes this page while it is alive; errors from the
        // stream are ignored.
        RxBus.getInstance().observeEvent(CloseCommand.class).compose(bindToLifecycle()).subscribe(o -> finish(), e -> {
        });
    }

    // Deletes the file, keeping a copy of media files in the trash folder, then closes the page
    static void deleteVideo(LargeFileVideoViewActivity activity) {
        // Stops playback before the file being played is removed.
        activity.videoView.stopPlayback();
        rx.Observable.create((rx.Observable.OnSubscribe<String>) emitter -> {
            File file = new File(activity.videoPath);
            // When "from" is 1, no trash copy is kept; for other sources only image, video and
            // audio files are copied.
            if (activity.fromSource != 1) {
                //删除到回收站
                if (FileTypeChecker.isImageFile(activity.videoPath) || FileTypeChecker.isVideoFile(activity.videoPath) || FileTypeChecker.isAudioFile(activity.videoPath)) {
                    String trashDir = StoragePaths.Companion.getTrashDir();
                    TrashActivity.Companion.getPlaceholderText();
                    // Trash name is the trash dir, a separator, "7_____" and the encoded absolute
                    // path. The recover branch splits on "_____", so "7_____X" yields ["7", "X"],
                    // and index 1 gives back X to decode.
                    String trashPathAbsolute = trashDir + File.separator + "7_____" + TrashScanner2.encodePath(file.getAbsolutePath());
                    File trashFile = new File(trashPathAbsolute);
                    FileUtils.copyFile(file, trashFile);
                }
            }
            // The delete runs whether or not a copy was made, and the cache entry is dropped so
            // lists no longer show the file.
            file.delete();
            LargeFileTrashCache.INSTANCE.removeChildByPath(activity.videoPath);
            emitter.onNext(activity.videoPath);
            emitter.onCompleted();
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(newPath -> {
                    // Runs on the main thread; results that arrive after the page started
                    // finishing are ignored.
                    if (activity.isActivityFinishing()) {
                        return;
                    }
                    // These fields feed finish(), and status 1 makes a recreated page close
                    // itself.
                    activity.resultImagePath = newPath;
                    activity.operationType = 1;
                    activity.status = 1;
                    RxBus.getInstance().post(new TextOnlyCommand(activity.videoPath));
                    // The ad and the close wait until the activity is in the resumed state.
                    activity.runOnResume(() -> {
                        InnovaAdUtil.INSTANCE.showInsertAd(activity, "place_big_file_video", false);
                        activity.finish();
                        return null;
                    });
                }, e -> {
                    // On failure the message is read and dropped, and the page stays open.
                    e.getMessage();
                });
    }

    @OnClick
    void onClick(View view) {
        if (AppActionUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.btn_recover: // 还原
                videoView.stopPlayback();
                // The copy-back runs on an io thread; the empty string only starts the chain.
                Observable.just("")
                        .map(v -> {
                            try {
                                File trashFile = new File(videoPath);
                                String fileName = trashFile.getName();
                                // Names containing ":" are split on ":", others on "_____", and
                                // element 1 is decoded as the original path. For "a:b:c" only "b"
                                // is used. A name with neither separator throws at index 1, and
                                // that error is printed and rethrown to the error handler.
                                String originPath = TrashScanner2.decodePath(
                                        (fileName.split(":").length > 1 ? fileName.split(":") : fileName.split("_____"))
                                                [1]
                                );
                                File recoverFile = new File(originPath);
                                FileUtils.copyFile(trashFile, recoverFile);
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw e;
                            }
                            // The trash copy is removed only after the copy back succeeded, and
                            // the trash cache is cleared.
                            FileUtils.deleteFile(videoPath);
                            LargeFileTrashCache.INSTANCE.clearAndSkip();
                            return videoPath;
                        })
                        .compose(bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                path -> {
                                    // operationType 2 tells the caller through finish() that the
                                    // file was recovered; the toast text is filled with a count of
                                    // 1.
                                    resultImagePath = path;
                                    operationType = 2;
                                    finish();
                                    DeviceUtils.showShortToast(getString(2131756603, String.valueOf(1)));
                                }, (e) -> {
                                    e.printStackTrace();
                                }
                        );
                break;

            case R.id.btn_ignore:
                StatisticsAgent.onEvent("BigFile_Video_Ignore_Click");
                // Posts the path on the bus, adds the file to the whitelist under the trashType
                // extra and closes. No result path is set here.
                RxBus.getInstance().post(new TextOnlyCommand(videoPath));
                TrashWhiteListInfoDaoHelper.getInstance().addFile(videoPath, trashType);
                DeviceUtils.showLongToast(2131758716);
                finish();
                break;

            case R.id.btn_delete:
                StatisticsAgent.onEvent("BigFile_Video_Clean_Click");
                StatisticsAgent.onEvent("BigFile_Video_Clean_CheckDialoge_Show");
                DeleteFileConfirmDialog confirmDialog = new DeleteFileConfirmDialog();
                confirmDialog.setCallback(new DeleteConfirmCallback(this));
                // The dialog is skipped if the page is already finishing.
                if (!isFinishing()) {
                    confirmDialog.show(getSupportFragmentManager(), DeleteFileConfirmDialog.class.getName());
                }
                break;
            case R.id.iv_video_func:
                // Toggles playback and swaps the play/pause icon to match the new state.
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
        // Saves the position only when the player can pause, and shows the paused icon.
        if (videoView != null && videoView.canPause()) {
            videoView.pause();
            savedPosition = videoView.getCurrentPosition();
            ivVideoFunc.setImageResource(2131232168);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Seeks once to the saved position, then clears it; playback is not restarted here.
        if (savedPosition >= 0 && videoView != null) {
            videoView.seekTo(savedPosition);
            savedPosition = -1;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putInt("largefilevideoview_status", status);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void initParams(Bundle savedInstanceState) {
        initTitleBar();
        titleBar.setPageTitle("");
        // Falls back to "Videos" if the string lookup throws. The subtitle is replaced by the file
        // date further down either way.
        try {
            titleBar.setSubPageTitle(getString(2131755753));
        } catch (Exception e) {
            e.printStackTrace();
            titleBar.setSubPageTitle("Videos");
        }
        // A page recreated after a completed delete closes before any view or video setup.
        if (savedInstanceState != null) {
            status = savedInstanceState.getInt("largefilevideoview_status", 0);
            if (status != 0) {
                finish();
                return;
            }
        }
        videoView = (VideoView) findViewById(R.id.videoview);
        mediaController = new MediaController(this);//使用MediaController控制媒体文件的播放
        mediaController.setAnchorView(videoView);//设置MediaController的锚，相当于MediaController的依附

        videoPath = getIntent().getStringExtra("path");
        trashType = getIntent().getIntExtra("trashType", 0);
        fromSource = getIntent().getIntExtra("from", 0);
        getIntent().getIntExtra("extra_by_type", -1);

        videoView.setVisibility(View.VISIBLE);
        videoView.setVideoPath(videoPath);
        videoView.setMediaController(mediaController);
        videoView.start();

        // Shows the controls 500 ms after start; show(0) keeps them up until hidden. Any exception
        // is ignored, and nothing happens if the page is finishing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (isActivityFinishing()) {
                    return;
                }
                try {
                    mediaController.show(0);
                } catch (Exception ignored) {
                }
            }
        }, 500);

        tvLeftCalculate.setTextColor(ContextCompat.getColor(this, 2131099960));
        mBtnDelete.setTextColor(ContextCompat.getColor(this, 2131099960));

        File file = new File(videoPath);
        // File.lastModified returns 0 for a missing file, so the formatted date then comes from
        // time 0.
        long time = file.lastModified();
        titleBar.setSubPageTitle(AdHelper.formatDate(time));

        if (fromSource == 0) {
            btn_recover.setVisibility(View.GONE);
            tvLeftCalculate.setVisibility(View.VISIBLE);
        } else {
            btn_recover.setVisibility(View.VISIBLE);
            tvLeftCalculate.setVisibility(View.GONE);

        }

    }
}
