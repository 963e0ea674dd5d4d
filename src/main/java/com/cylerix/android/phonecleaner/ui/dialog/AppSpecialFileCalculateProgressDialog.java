/*
 * Runs a paced, cancellable batch job over selected media while showing a running count and a
 * progress bar, then reports the outcome. initData picks the job by mode: 0 deletes files, 1 moves
 * saved items into per-type restore directories, 2 copies items into a media directory together
 * with their package and app names, and 3 copies items back to their origin paths and removes the
 * sources afterwards. Each job zips the item list with a timer on the main thread, does the file
 * work on an io thread, and pushes counts to the views through updateDeleteProgress. The setters
 * must run before initData reads mode, selection and saveInfos. Cancelling only clears running, so
 * the remaining items still pass through but are skipped. Completion and dismissal post delayed
 * tasks, notify the listener and send RxBus commands.
 */
package com.cylerix.android.phonecleaner.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.android.pelrivik.baseui.BaseDialog;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaSaveInfo;
import com.cylerix.android.phonecleaner.command.FlagCommand;
import com.cylerix.android.phonecleaner.command.MediaListCommand;
import com.cylerix.android.phonecleaner.command.MediaSelectCommand;
import com.cylerix.android.phonecleaner.constants.StorageConstants;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.CompleteCallback;
import com.cylerix.android.phonecleaner.ui.media.select.MediaSelection;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.widget.AppSpecialDeleteProgressView;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.AppActionUtils;
import com.pelrivik.android.base.utils.FileUtils;
import com.pelrivik.android.base.utils.KvStore;
import com.jalvator.ads.optAdApi.AdHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppSpecialFileCalculateProgressDialog extends BaseDialog {
    @BindView(R.id.lottie_animation_view)
    LottieAnimationView lottieAnimationView;
    @BindView(R.id.progress_view)
    AppSpecialDeleteProgressView progressView;
    @BindView(R.id.tv_delete_num)
    TextView tvDeleteNum;
    @BindView(R.id.tv_total_num)
    TextView tvTotalNum;
    @BindView(R.id.tv_desc)
    TextView tvDesc;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    /**
     * Row key into descriptions (1 to 4) and selector for the statistics event group on cancel; it
     * is set only through the setters.
     */
    private int mediaType;
    /**
     * Read by initData to pick the job, used as the column index into descriptions, and read by
     * onDismiss to choose which bus command to post.
     */
    private int mode; // 0:删除真实文件 1:导出到默认目录 2:收藏 3:导出到指定目录
    /**
     * Cleared by the cancel button. Each job's per-item step checks it on the io thread and skips
     * the file work once it is false, while later items keep flowing through the stream.
     */
    private boolean running = true;
    // 是否来自清理列表
    private boolean fromCleaning;

    /**
     * Source of items for modes 0, 2 and 3. When it is null, those modes show a total of 0 and
     * start no work.
     */
    private MediaSelection selection;
    /**
     * Items for mode 1. initData calls size() on it without a null check, so setSaveInfos must
     * have run before the dialog shows in that mode.
     */
    private ArrayList<MediaSaveInfo> saveInfos;

    /**
     * Holds the last runnable posted to the shared handler, so onDetach, onDismiss and later posts
     * can remove it before it fires.
     */
    private Runnable delayedTask;
    /**
     * Last restore directory chosen in mode 1; a cancel after at least one move shows the result
     * for this directory.
     */
    private String lastPath;
    /**
     * Counts successful items in every mode (deleted, moved, collected or exported), not only
     * deletions. It is written on the io thread and shown on the UI thread by
     * updateDeleteProgress.
     */
    private int deletedCount = 0;
    /**
     * Denominator for the progress ratio, fixed when the job starts.
     */
    private int totalCount = 0;

    /**
     * Items that finished in modes 0, 1 and 3, posted in a MediaSelectCommand on dismiss. It is
     * not created in mode 2, where onDismiss does not read it.
     */
    private List<Media> processedMedia;

    // 不同类别和状态的提示信息
    private ArrayMap<Integer, String[]> descriptions;

    /**
     * Notified when a job's results are ready. In mode 2 this happens on dismiss, and in mode 3
     * the call moves to the result dialog when some items failed.
     */
    private CompleteCallback listener;

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_arrange_recover;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    protected void initView(View saveInstance) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData() {
        descriptions = new ArrayMap<>();
        // Each row holds one string per mode, indexed 0 to 3, so the row for mediaType and the
        // column for mode pick the description shown at the end of initData.
        descriptions.put(1, new String[]{getString(R.string.arrange_delete_tip1), getString(R.string.arrange_recover_photos), getString(R.string.home_duplication_restored), getString(R.string.whatsapp_arrange_export_photos)});
        descriptions.put(2, new String[]{getString(R.string.arrange_delete_tip2), getString(R.string.arrange_recover_videos), getString(R.string.home_video_duplicate_restored), getString(R.string.whatsapp_arrange_export_video)});
        descriptions.put(3, new String[]{getString(R.string.arrange_delete_tip3), getString(R.string.arrange_recover_docs), getString(R.string.home_docs_duplicate_restored), getString(R.string.whatsapp_arrange_export_files)});
        descriptions.put(4, new String[]{getString(R.string.arrange_delete_tip4), getString(R.string.arrange_recover_voice), getString(R.string.home_voice_duplicate_restored), getString(R.string.whatsapp_arrange_export_voice)});

        tvDeleteNum.setText("0");

        // Mode 0 deletes each selected item's file and, when set, its originPath copy.
        if (mode == 0) {
            // 删除
            processedMedia = new ArrayList<>();
            // The total comes from the same getAllSelected list that the stream iterates, so the
            // bar reaches the full ratio only if every delete succeeds.
            totalCount = selection != null ? selection.getAllSelected().size() : 0;
            tvTotalNum.setText("" + totalCount);
            tvCancel.setText(getString(R.string.arrange_camera_stop_delete));

            if (selection != null) {
                running = true;
                // zip pairs the n-th item with the n-th tick, so items are released one per 10 ms;
                // 50 items take about 500 ms, which gives the progress views time to update before
                // the work moves to an io thread.
                Observable.zip(Observable.fromIterable(selection.getAllSelected()).observeOn(AndroidSchedulers.mainThread()),
                        Observable.interval(10L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                        (media, tick) -> media)
                        .compose(bindToLifecycle())
                        .observeOn(Schedulers.io())
                        .doOnNext((Consumer<Media>) media -> {
                            if (running) {
                                // Only a successful delete of path counts. The originPath copy is
                                // removed on a best-effort basis and its result is ignored.
                                if (FileUtils.deleteFile(media.path)) {
                                    if (!TextUtils.isEmpty(media.originPath)) {
                                        FileUtils.deleteFile(media.originPath);
                                    }
                                    processedMedia.add(media);
                                    deletedCount++;
                                    // Called from the io thread; updateDeleteProgress moves the
                                    // view change onto the UI thread.
                                    updateDeleteProgress();
                                }
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            // Runs on the main thread after the last item. It shows the toast,
                            // replaces any pending task with a DismissProgressDelayedTask for this
                            // dialog 800 ms later, and then notifies the listener.
                            ToastUtils.showToastResource(R.string.whatsapp_delete_confirm_tip);

                            try {
                                if (delayedTask != null) {
                                    AppContext.getHandler().removeCallbacks(delayedTask);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            delayedTask = new DismissProgressDelayedTask(AppSpecialFileCalculateProgressDialog.this);
                            try {
                                AppContext.getHandler().postDelayed(delayedTask, 800);
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }

                            if (listener != null) {
                                listener.onComplete();
                            }
                        })
                        .subscribe(media -> {
                        });
            }
        } else if (mode == 1) {
            // 恢复
            processedMedia = new ArrayList<>();
            // Mode 1 moves saved items into restore directories; the total is the size of
            // saveInfos.
            totalCount = saveInfos.size();
            tvTotalNum.setText("" + totalCount);
            tvCancel.setText(getString(R.string.app_give_up));
            running = true;
            // One-element array so the lambdas can update the chosen directory and doOnComplete
            // can read the last one chosen.
            final String[] dstPath = {""};
            // Paced at one item per 500 ms, so 6 items take about 3 s.
            Observable.zip(Observable.fromIterable(saveInfos).observeOn(AndroidSchedulers.mainThread()),
                    Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                    (info, tick) -> info)
                    .compose(bindToLifecycle())
                    .observeOn(Schedulers.io())
                    .doOnNext((Consumer<MediaSaveInfo>) mediaSaveInfo -> {
                        if (running) {
                            // The directory follows the file type of currPath: image, video and
                            // audio each have their own directory, and everything else goes to the
                            // general one.
                            if (FileTypeChecker.isImage(mediaSaveInfo.currPath)) {
                                dstPath[0] = StorageConstants.IMAGE_RESTORE_DIR;
                            } else if (FileTypeChecker.isVideo(mediaSaveInfo.currPath)) {
                                dstPath[0] = StorageConstants.VIDEO_RESTORE_DIR;
                            } else if (FileTypeChecker.isAudio(mediaSaveInfo.currPath)) {
                                dstPath[0] = StorageConstants.AUDIO_RESTORE_DIR;
                            } else {
                                dstPath[0] = StorageConstants.FILE_RESTORE_DIR;
                            }
                            lastPath = dstPath[0];
                            File dstFile = new File(mediaSaveInfo.currPath);
                            // The name is appended to the directory string with no separator, so
                            // each restore directory constant must end with one for the file to
                            // land inside it.
                            File saveFile = new File(dstPath[0] + mediaSaveInfo.name);

                            Media media = new Media();
                            media.path = mediaSaveInfo.currPath;

                            try {
                                // Copy then delete makes a move. The count and the progress update
                                // right after the copy, before the source is removed, and a failed
                                // copy leaves the source in place and uncounted.
                                TrashScanner2.copyFile(dstFile, saveFile);
                                deletedCount++;
                                updateDeleteProgress();
                                dstFile.delete();
                                processedMedia.add(media);
                            } catch (IOException e) {
                                e.printStackTrace();
                                processedMedia.remove(media);
                            }
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnComplete(() -> {
                        // Shows the result for the directory of the last item handled, then
                        // notifies the listener.
                        showRecoverResult(dstPath[0]);
                        if (listener != null) {
                            listener.onComplete();
                        }
                    })
                    .subscribe(mediaSaveInfo -> {
                    });
        } else if (mode == 2) {
            //收藏
            totalCount = selection != null ? selection.getSelectedUncollected().size() : 0;
            // Mode 2 counts only the uncollected selected items, which is the same list the stream
            // iterates and onDismiss later posts.
            tvTotalNum.setText("" + totalCount);
            tvCancel.setText(getString(R.string.app_stop_collect));

            if (selection != null) {
                running = true;
                // mkdir creates only the last path level, so the parent of COLLECT_DIR must
                // already exist.
                File dstParent = new File(StorageConstants.COLLECT_DIR);
                if (!dstParent.exists()) {
                    dstParent.mkdir();
                }

                // Same 500 ms pacing as mode 1.
                Observable.zip(Observable.fromIterable(selection.getSelectedUncollected()).observeOn(AndroidSchedulers.mainThread()),
                        Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                        (media, tick) -> media)
                        .compose(bindToLifecycle())
                        .observeOn(Schedulers.io())
                        .doOnNext((Consumer<Media>) media -> {
                            if (running) {
                                File srcFile = new File(media.path);
                                // Keeps the source file name inside the directory TrashScanner2
                                // picks for this media, and passes its package and app names along
                                // with the copy.
                                File dstFile = new File(TrashScanner2.getMediaDirectory(media), srcFile.getName());
                                TrashScanner2.copyFileWithMetadata(srcFile, dstFile, media.pkgName, media.appName);

                                // A missing has-collected key reads as true, so both flags are
                                // written only when the key was stored as false. After that write
                                // the check no longer passes.
                                if (!KvStore.getInstance().getBoolean("whatsapp_has_collected", true)) {
                                    KvStore.getInstance().putBoolean("whatsapp_has_collected", true);
                                    KvStore.getInstance().putBoolean("whatsapp_need_show_arrange_scan_guide", true);
                                }

                                // An error thrown by the copy ends the stream and goes to the
                                // empty error consumer in subscribe, so the completion step does
                                // not run after it.
                                deletedCount++;
                                updateDeleteProgress();
                            }
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnDispose(() -> {
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> {
                            // The toast appears only when the activity is alive and the
                            // first-collect key is stored as false. The dismissal is then posted
                            // for 800 ms later, and the listener is notified from onDismiss.
                            if (getContext() != null && getActivity() != null && !getActivity().isFinishing()) {
                                if (!KvStore.getInstance().getBoolean("is_first_collect_app_special_file", true)) {
                                    ToastUtils.showToastResource(R.string.arrange_collect_save_to_draft_tip);
                                }
                            }
                            delayedTask = new DismissProgressDelayedTask(AppSpecialFileCalculateProgressDialog.this);
                            AppContext.getHandler().postDelayed(delayedTask, 800);
                        })
                        .subscribe(media -> {
                        }, throwable -> {
                        });
            }
        } else if (mode == 3) {
            // 导出
            processedMedia = new ArrayList<>();
            // Mode 3 exports each selected item back to its originPath.
            totalCount = selection != null ? selection.getAllSelected().size() : 0;
            tvTotalNum.setText("" + totalCount);
            tvCancel.setText(getString(R.string.app_give_up_export));

            if (selection != null) {
                running = true;
                // Three lists shared between the io-thread step and showCompletion: copied infos,
                // failed or skipped infos, and the media that succeeded.
                final ArrayList<MediaSaveInfo> completeInfos = new ArrayList<>();
                final ArrayList<MediaSaveInfo> failedInfos = new ArrayList<>();
                final ArrayList<Media> successMedia = new ArrayList<>();

                Observable.zip(Observable.fromIterable(selection.getAllSelected()).observeOn(AndroidSchedulers.mainThread()),
                        Observable.interval(500L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()),
                        (media, tick) -> media)
                        .compose(bindToLifecycle())
                        .observeOn(Schedulers.io())
                        .doOnNext((Consumer<Media>) media -> {
                            // The info is built before the running check so that a skipped item
                            // can still be listed as failed.
                            MediaSaveInfo mediaSaveInfo = MediaSaveInfo.convertMedia(media, media.path);
                            if (running) {
                                File srcFile = new File(media.path);
                                File dstFile = new File(media.originPath);
                                try {
                                    // Sources are not deleted here; showCompletion removes the
                                    // currPath files of completeInfos after the whole batch.
                                    TrashScanner2.copyFile(srcFile, dstFile);
                                    completeInfos.add(mediaSaveInfo);
                                    deletedCount++;
                                    updateDeleteProgress();
                                    processedMedia.add(media);
                                    successMedia.add(media);
                                } catch (Exception e) {
                                    processedMedia.remove(media);
                                    completeInfos.remove(mediaSaveInfo);
                                    failedInfos.add(mediaSaveInfo);
                                    successMedia.remove(media);
                                    e.printStackTrace();
                                }
                            } else {
                                // Items reached after a cancel are reported as failed rather than
                                // dropped.
                                failedInfos.add(mediaSaveInfo);
                            }
                        })
                        .doOnComplete(() -> {
                            // This step sits before the observeOn to the main thread, so it runs
                            // on the io thread; showCompletion switches threads itself.
                            showCompletion(completeInfos, failedInfos, successMedia);
                        })
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(media -> {
                        });
            }
        }
        // A mediaType outside 1 to 4 leaves the description empty. For example, mediaType 2 with
        // mode 3 shows the fourth string of row 2.
        tvDesc.setText(descriptions != null && descriptions.get(mediaType) != null
                ? descriptions.get(mediaType)[mode] : "");
    }

    /** Zip steps that pace each list with its timer: the item passes on unchanged. */
    static void updateMediaCheck(Media media, Long tick) {
    }

    static void updateSaveInfo(MediaSaveInfo info, Long tick) {
    }

    static void updateMediaSize(Media media, Long tick) {
    }

    static void updateMediaTime(Media media, Long tick) {
    }

    /**
     * Called from io-thread steps. It posts a refresh of the count text and the bar to the UI
     * thread, and does nothing once the dialog is detached or has no activity.
     */
    private void updateDeleteProgress() {
        Activity activity = getActivity();
        if (isDetached() || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Detachment is checked again because it can happen between posting and running.
                if (isDetached()) {
                    return;
                }

                if (tvDeleteNum != null) {
                    tvDeleteNum.setText("" + deletedCount);
                }

                if (progressView != null) {
                    // The ratio of done to total comes from NotificationUtils.safeDivide; for
                    // example, 3 of 12 items is the quotient 0.25.
                    float percent = (float) NotificationUtils.safeDivide(deletedCount, totalCount);
                    progressView.setProgressNum(percent);
                }
            }
        });
    }

    @OnClick(R.id.tv_cancel)
    void onClick(View v) {
        // Rapid repeat taps are ignored by the fast-click guard.
        if (AppActionUtils.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.tv_cancel) {
            // Logs one cancel event per media type: the delete event for mode 0, with its cleaning
            // or arrangement variant chosen by fromCleaning, and the export event for any other
            // mode. Types outside 1 to 4 log nothing.
            switch (mediaType) {
                case 1:
                    if (mode == 0) {
                        StatisticsAgent.onEvent(fromCleaning ? "WhatsappCleaning_Picture_CancelDelete_Click" : "WhatsAppArrangement_Picture_CancleDelet_Click");
                    } else {
                        StatisticsAgent.onEvent("WhatsAppArrangement_Picture_CancelExport_Click");
                    }
                    break;
                case 2:
                    if (mode == 0) {
                        StatisticsAgent.onEvent(fromCleaning ? "WhatsappCleaning_Video_CancelDelete_Click" : "WhatsAppArrangement_Video_CancleDelet_Click");
                    } else {
                        StatisticsAgent.onEvent("WhatsAppArrangement_Video_CancelExport_Click");
                    }
                    break;
                case 3:
                    if (mode == 0) {
                        StatisticsAgent.onEvent(fromCleaning ? "WhatsappCleaning_Files_CancelDelete_Click" : "WhatsAppArrangement_Files_CancleDelet_Click");
                    } else {
                        StatisticsAgent.onEvent("WhatsAppArrangement_Files_CancelExport_Click");
                    }
                    break;
                case 4:
                    if (mode == 0) {
                        StatisticsAgent.onEvent(fromCleaning ? "WhatsappCleaning_Voice_CancelDelete_Click" : "WhatsAppArrangement_Vioce_CancleDelet_Click");
                    } else {
                        StatisticsAgent.onEvent("WhatsAppArrangement_Vioce_CancelExport_Click");
                    }
                    break;
            }
            // Stops the file work for the remaining items. A mode 1 cancel after at least one move
            // shows the recover result for lastPath instead of closing at once.
            running = false;
            if (mode == 1 && deletedCount > 0) {
                showRecoverResult(lastPath);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void onDetach() {
        // Removes any pending delayed runnable so it cannot run against a detached dialog.
        super.onDetach();
        try {
            if (delayedTask != null) {
                AppContext.getHandler().removeCallbacks(delayedTask);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        try {
            if (lottieAnimationView != null) {
                // Cancels the animation; a failure here, like one in the handler cleanup below, is
                // only printed.
                lottieAnimationView.getAnimation().cancel();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        try {
            if (delayedTask != null) {
                AppContext.getHandler().removeCallbacks(delayedTask);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // Mode 2 posts a copy of the uncollected selection with the selection mode, then notifies
        // the listener. This is the only listener call for that mode.
        if (mode == 2) {
            if (selection != null) {
                ArrayList<Media> listGuard = new ArrayList<>(selection.getSelectedUncollected());
                RxBus.getInstance().post(new MediaListCommand(listGuard, selection.getMode()));
            }
            if (listener != null) {
                listener.onComplete();
            }
        }
        // The other modes post the processed items with the mode. processedMedia is created in
        // each of these three modes before any null check on the input.
        if (mode == 0 || mode == 3 || mode == 1) {
            RxBus.getInstance().post(new MediaSelectCommand(processedMedia, mode, false));
        }
    }

    /**
     * Switches to mode 1; it must be called before the dialog shows, since initData reads
     * saveInfos.
     */
    public void setSaveInfos(ArrayList<MediaSaveInfo> saveInfos, int type) {
        this.mediaType = type;
        this.saveInfos = saveInfos;
        mode = 1;
    }

    public void setListener(CompleteCallback listener) {
        this.listener = listener;
    }

    /**
     * Sets the job for modes 0, 2 or 3; it must be called before the dialog shows so that initData
     * sees it.
     */
    public void setParams(MediaSelection selection, int type, int mode, boolean fromCleaning) {
        this.selection = selection;
        this.mediaType = type;
        this.mode = mode;
        this.fromCleaning = fromCleaning;
    }

    /**
     * Forces delete mode 0 and stores the first flag as fromCleaning, which picks the cleaning
     * variant of the cancel event.
     */
    public void setRecoverParams(MediaSelection selection, int type, boolean isWhatsApp, boolean hasDraft) {
        this.selection = selection;
        this.mediaType = type;
        this.mode = 0;
        this.fromCleaning = isWhatsApp;
    }

    /**
     * Runs after mode 3 finishes. It deletes the source file of every copied item on an RxJava 1
     * io thread. Then, on the main thread, it shows either a result dialog listing the failures or
     * a toast, and posts a DismissProgressTask for 800 ms later. Only when nothing failed does it
     * notify the listener at once. It returns early if the activity is gone, leaving the sources
     * in place.
     */
    public void showCompletion(final ArrayList<MediaSaveInfo> completeInfos, final ArrayList<MediaSaveInfo> failedInfos, final ArrayList<Media> successMedia) throws Exception {
        if (getContext() == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        rx.Observable.create((rx.Observable.OnSubscribe<Object>) emitter -> {
            for (MediaSaveInfo s : completeInfos) {
                File mediaFile = new File(s.currPath);
                mediaFile.delete();
            }
            emitter.onNext("");
            emitter.onCompleted();
        }).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    if (isDetached()) {
                        return;
                    }
                    // When some items failed, the listener is handed to the result dialog's
                    // completion instead of being called here.
                    if (!AdHelper.isEmpty(failedInfos)) {
                        final AppSpecialFileCalculateResultDialog resultDialog = AppSpecialFileCalculateResultDialog.newInstance(1, failedInfos);
                        if (listener != null) {
                            resultDialog.setCompleteListener(new CompleteCallback() {
                                @Override
                                public void onComplete() {
                                    if (listener != null) {
                                        listener.onComplete();
                                    }
                                }
                            });
                        }
                        if (!getActivity().isFinishing()) {
                            resultDialog.show(getFragmentManager(), "");
                        }
                    } else {
                        ToastUtils.showToastResource(2131757464);
                    }
                    try {
                        if (delayedTask != null) {
                            AppContext.getHandler().removeCallbacks(delayedTask);
                        }
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    // Replaces any pending task so that only this one stays queued.
                    delayedTask = new DismissProgressTask(AppSpecialFileCalculateProgressDialog.this);
                    try {
                        AppContext.getHandler().postDelayed(delayedTask, 800);
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }

                    if (AdHelper.isEmpty(failedInfos)) {
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                }, throwable -> {
                    throwable.getMessage();
                });
    }

    /**
     * Replaces any pending task with one that runs 800 ms later. That task posts
     * FlagCommand(true), shows the recover result dialog with the directory and media type as
     * arguments, and dismisses this dialog; errors inside it are printed.
     */
    private void showRecoverResult(String srcPath) {
        try {
            if (delayedTask != null) {
                AppContext.getHandler().removeCallbacks(delayedTask);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        final String finalSrcPath = srcPath;
        delayedTask = new Runnable() {
            @Override
            public void run() {
                if (isDetached()) {
                    AppContext.getHandler().removeCallbacks(this);
                }

                try {
                    RxBus.getInstance().post(new FlagCommand(true));
                    if (!getActivity().isFinishing()) {
                        AppSpecialRecoverResultDialog dlg = new AppSpecialRecoverResultDialog();
                        Bundle bundle = new Bundle();
                        bundle.putString("path", finalSrcPath);
                        bundle.putInt("type", mediaType);
                        dlg.setArguments(bundle);
                        dlg.show(getFragmentManager(), "");
                    }
                    dismiss();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        };
        try {
            AppContext.getHandler().postDelayed(delayedTask, 800);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

}
