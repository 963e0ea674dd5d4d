/*
 * Runs a media cleaning page: setMedia hands it a list of Media, getGroups sorts that list into
 * age buckets or per-package groups, and click handlers turn taps into selection changes kept in a
 * MediaSelection. Each selection change is posted as a NotificationCommand on RxBus. Subscriptions
 * made in the constructor react to MediaSelectCommand, MediaListCommand and FlagCommand by pruning
 * the list and refreshing the view. Delete, backup and share actions read the current selection,
 * open confirmation or progress dialogs and log analytics events chosen by mediaType and
 * actionMode. setMedia must run before getGroups or any click, since it builds the selection
 * manager, and getGroups must run before selectAll or clicks, since it fills the buckets and the
 * package map.
 */
package com.cylerix.android.phonecleaner.ui.special.clean;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.pelrivik.baseui.BaseActivity;
import com.android.pelrivik.statistics.StatisticsAgent;
import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaGroup;
import com.cylerix.android.phonecleaner.bean.sort.MediaTimeComparator;
import com.cylerix.android.phonecleaner.command.FlagCommand;
import com.cylerix.android.phonecleaner.command.MediaListCommand;
import com.cylerix.android.phonecleaner.command.MediaSelectCommand;
import com.cylerix.android.phonecleaner.command.NotificationCommand;
import com.cylerix.android.phonecleaner.constants.StoragePaths;
import com.cylerix.android.phonecleaner.data.UseReportHelper2;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog;
import com.cylerix.android.phonecleaner.ui.media.select.MediaScanner;
import com.cylerix.android.phonecleaner.ui.media.select.MediaSelection;
import com.cylerix.android.phonecleaner.ui.view.recylerview.CommonGridLayoutManager;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.cylerix.android.phonecleaner.util.ToastUtils;
import com.cylerix.android.phonecleaner.util.TrashScanner2;
import com.jalvator.ads.optAdApi.AdHelper;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.FormatUtil;
import common.lang.text.builder.KeyBuilder;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaCleanPresenter extends BasePresenter<CleanNewView> implements CleanNewMarker {
    /**
     * Built in the constructor only when mediaType is 1 or 2, and null otherwise; onDeleteClicked
     * uses it only for mediaType 1.
     */
    private ImageCleanDeleteHelper deleteHelper;
    /**
     * 0 groups media by age bucket; any other value groups by package name. It is also compared
     * with MediaListCommand.count and sent with every NotificationCommand.
     */
    int groupMode;
    private List<MediaGroup> groups;
    /**
     * Groups from the previous getGroups call; createGroup reads them to carry each group's
     * expanded state over to the rebuilt group.
     */
    private List<MediaGroup> previousGroups;
    /**
     * Package name to that package's media, in order of first appearance in mediaList; filled only
     * when groupMode is not 0.
     */
    private LinkedHashMap<String, List<Media>> mediaByPackage;
    private Context context;
    private boolean autoSelect;
    AppSpecialFileCalculateProgressDialog progressDialog;
    /**
     * 1 selects the arrangement event names and share behaviour, 0 the cleaning ones with backup;
     * other values skip tracking and the backup and share branches.
     */
    int actionMode = 0;
    /**
     * The four age buckets (timeType 1 to 4), filled by getGroups when groupMode is 0 and handed
     * out by getMediaListFor.
     */
    private ArrayList<Media> weekMedia;
    private ArrayList<Media> monthMedia;
    private ArrayList<Media> threeMonthMedia;
    private ArrayList<Media> olderMedia;
    /**
     * Working list; getGroups swaps it for a time-sorted copy, and removeMedia and the
     * MediaListCommand handler remove entries from it.
     */
    private List<Media> mediaList;
    /**
     * Set when a progress dialog's listener fires; cleared only by dismissProgressDialog.
     */
    private boolean calculating = false;
    private MediaPlayer mediaPlayer;
    /**
     * Last flag received through FlagCommand.
     */
    private boolean confirmed = false;
    /**
     * Lets getGroups auto-expand a group only on its first non-empty build.
     */
    private boolean firstExpand = true;
    /**
     * Values 1 to 4 match the Picture, Video, Files and Voice event names; 1 and 2 also get the
     * three-column grid and the delete helper.
     */
    private int mediaType;
    /**
     * Replaced on every setMedia call, so a new list starts with an empty selection.
     */
    MediaSelection selectionManager;
    private int source;

    /**
     * A fresh MediaSelection is built on every call, so any earlier selection is dropped along
     * with the old list.
     */
    public void setMedia(List<Media> list) {
        this.mediaList = list;
        this.selectionManager = new MediaSelection(AppContext.getInstance().getContext(), this.groupMode);
    }

    /**
     * The view must already be attached, because viewRef.get() supplies the lifecycle transformer
     * that ends all three subscriptions. Every handler runs on the main thread.
     */
    public MediaCleanPresenter(Context context, int groupMode, CleanNewView cleanNewView, boolean autoSelect, int type, int actionMode, int source) {
        super(cleanNewView);
        this.context = context;
        this.groupMode = groupMode;
        this.autoSelect = autoSelect;
        this.mediaType = type;
        this.actionMode = actionMode;
        this.source = source;
        // Removes deleted or moved media from the page: a single media is removed only when the
        // command's selected flag is true, and each entry of the command's list is removed as
        // well.
        RxBus.getInstance().observeEvent(MediaSelectCommand.class)
                .compose(viewRef.get().getLifecycleTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaSelectCommand -> {
                    List<Media> list = mediaSelectCommand.mediaList;
                    Media media = mediaSelectCommand.media;
                    if (media != null && mediaSelectCommand.selected) {
                        removeMedia(media);
                    }
                    if (!AdHelper.isEmpty(list)) {
                        for (Media listed : list) {
                            removeMedia(listed);
                        }
                    }
                    // Runs after every event, even when nothing was removed.
                    viewRef.get().showCleanEmpty();
                }, QuietErrorConsumer.INSTANCE);
        // Takes back media returned through MediaListCommand. Each is removed from the selection
        // and from mediaList, and is also passed to MediaScanner when the command targets this
        // grouping mode.
        RxBus.getInstance().observeEvent(MediaListCommand.class)
                .compose(viewRef.get().getLifecycleTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaListCommand -> {
                    List returned = mediaListCommand.mediaList;
                    if (returned != null && returned.size() != 0) {
                        // The returned media go to MediaScanner only when the command's count
                        // equals this presenter's groupMode.
                        if (mediaListCommand.count == MediaCleanPresenter.this.groupMode) {
                            MediaScanner.getInstance().addMedia(returned);
                        }
                        // The selection is cleared of the returned items before mediaList is
                        // searched.
                        MediaCleanPresenter.this.selectionManager.removeFromSelected(returned);
                        Iterator it = returned.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            Media media = (Media) it.next();
                            Media match = null;
                            // Matching is by path string, so a returned Media object that differs
                            // from the list entry still removes it; only the first entry with that
                            // path is removed.
                            Iterator it2 = MediaCleanPresenter.this.mediaList.iterator();
                            while (true) {
                                if (!it2.hasNext()) {
                                    break;
                                }
                                Media candidate = (Media) it2.next();
                                if (candidate.path.equals(media.path)) {
                                    match = candidate;
                                    break;
                                }
                            }
                            if (match != null) {
                                // The matched entry is flagged as collected before it leaves the
                                // list.
                                match.isCollect = true;
                                MediaCleanPresenter.this.mediaList.remove(match);
                            }
                        }
                    }
                    viewRef.get().showCleanEmpty();
                }, IgnoredErrorConsumer.INSTANCE);
        // Stores the flag for isConfirmed; a false flag also tells the view that cleaning
        // finished.
        RxBus.getInstance().observeEvent(FlagCommand.class)
                .compose(viewRef.get().getLifecycleTransformer())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flagCommand -> {
                    MediaCleanPresenter.this.confirmed = flagCommand.isFlag();
                    if (!MediaCleanPresenter.this.confirmed) {
                        viewRef.get().showCleanFinished();
                    }
                }, LogOnlyErrorConsumer.INSTANCE);
        // For mediaType 3 or 4 the helper stays null.
        this.deleteHelper = ((this.mediaType != 2 && this.mediaType != 1) ? null : new ImageCleanDeleteHelper((BaseActivity) this.context, new ImageDeleteCallbackAdapter(this)));
    }

    /**
     * Logs one save event per mediaType; any value outside 1 to 4 logs nothing.
     */
    private void trackBackupSave() {
        switch (this.mediaType) {
            case 1:
                StatisticsAgent.trackEvent("FunctionTab_databackup_Picture_Save_Click");
                return;
            case 2:
                StatisticsAgent.trackEvent("FunctionTab_databackup_Video_Save_Click");
                return;
            case 3:
                StatisticsAgent.trackEvent("FunctionTab_databackup_Files_Save_Click");
                return;
            case 4:
                StatisticsAgent.trackEvent("FunctionTab_databackup_Vioce_Save_Click");
                return;
            default:
                return;
        }
    }

    /**
     * Static so the confirm dialog's callback can call it with the presenter. recordFreedSize runs
     * before the dialog is shown, while the selection is still complete, and records nothing in
     * arrangement mode.
     */
    static void showDeleteProgress(MediaCleanPresenter presenter, boolean arrangement) {
        presenter.progressDialog = new AppSpecialFileCalculateProgressDialog();
        // When the dialog reports back, the presenter is marked as calculating.
        presenter.progressDialog.setListener(() -> presenter.markCalculating());
        presenter.recordFreedSize(arrangement);
        presenter.progressDialog.setRecoverParams(presenter.selectionManager, presenter.mediaType, presenter.autoSelect, arrangement);
        if (!presenter.viewRef.get().getHostActivity().isFinishing()) {
            presenter.progressDialog.show(presenter.viewRef.get().getHostActivity().getSupportFragmentManager(), "");
        }
        // Posted even when the host is finishing and the dialog was not shown.
        RxBus.getInstance().post(new NotificationCommand(presenter.groupMode, -2, false, null));
    }

    /**
     * The isSelect flags are reset first, while getAllSelected still lists the items, and only
     * then is the manager cleared. -1 is the value this class passes to setCleanedCount whenever a
     * change is not tied to one clicked position.
     */
    final void clearSelection() {
        for (Media media : this.selectionManager.getAllSelected()) {
            media.isSelect = false;
        }
        viewRef.get().setCleanedCount(-1);
        this.selectionManager.clearSelection();
    }

    /** Selects every media of the page, bucket by bucket (the page's select-all button). */
    public void selectAll() {
        // Walks buckets 1 to 4. A bucket list is still null if getGroups never built it, for
        // example when the list was empty, and such buckets are skipped.
        if (this.groupMode == 0) {
            for (int timeType = 1; timeType <= 4; timeType++) {
                List<Media> list = getMediaListFor(timeType, null);
                if (list != null) {
                    this.selectionManager.selectAll(list, timeType);
                }
            }
        } else if (this.mediaByPackage != null) {
            for (List<Media> list : this.mediaByPackage.values()) {
                this.selectionManager.selectAll(list, -1);
            }
        }
        viewRef.get().setCleanedCount(-1);
        // Progress state 0 when the selection stayed empty, 1 otherwise.
        viewRef.get().updateProgress(this.selectionManager.getAllSelected().isEmpty() ? 0 : 1);
    }

    /** Clears the page's selection (the page's deselect-all button). */
    public void deselectAll() {
        clearSelection();
        viewRef.get().updateProgress(0);
    }

    private void shareSelected() {
        // Shares a new ArrayList holding the current selection.
        NotificationUtils.shareMedia(viewRef.get().getHostActivity(), new ArrayList(this.selectionManager.getAllSelected()));
    }

    /**
     * calculating is cleared only when a dialog was ever created.
     */
    public void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismissAllowingStateLoss();
            this.calculating = false;
        }
    }

    /**
     * Builds the list shown by the adapter. Each call rebuilds the groups from mediaList and keeps
     * the old ones in previousGroups, so expansion survives a refresh.
     */
    public List<MediaGroup> getGroups() {
        this.previousGroups = this.groups;
        if (this.groupMode == 0) {
            this.groups = new ArrayList();
            // The sorted copy replaces mediaList, so later removals act on the copy.
            List<Media> sorted = new ArrayList(this.mediaList);
            Collections.sort(sorted, new MediaTimeComparator());
            this.mediaList = sorted;
            // An empty list returns before the buckets are recreated, so they keep their earlier
            // contents, or null on the first call.
            if (AdHelper.isEmpty(this.mediaList)) {
                return this.groups;
            }
            this.weekMedia = new ArrayList();
            this.monthMedia = new ArrayList();
            this.threeMonthMedia = new ArrayList();
            this.olderMedia = new ArrayList();
            // Age buckets in seconds: under 7 days, under 90 days, under 180 days, older
            for (Media media : this.mediaList) {
                // media.time is in milliseconds, so dividing by 1000 gives seconds. Example: a
                // file 10 days old gives 864000, which is not under 604800 but is under 7776000,
                // so it gets timeType 2 and lands in monthMedia.
                long ageSeconds = (System.currentTimeMillis() - media.time) / 1000;
                if (ageSeconds < 604800) {
                    media.timeType = 1;
                    this.weekMedia.add(media);
                } else {
                    if (ageSeconds < 7776000) {
                        media.timeType = 2;
                        this.monthMedia.add(media);
                    } else {
                        if (ageSeconds < 15552000) {
                            media.timeType = 3;
                            this.threeMonthMedia.add(media);
                        } else {
                            media.timeType = 4;
                            this.olderMedia.add(media);
                        }
                    }
                }
            }
            // Groups are added in bucket order 1 to 4 and empty buckets are skipped, so a group's
            // index need not equal its timeType.
            if (!AdHelper.isEmpty(this.weekMedia)) {
                this.groups.add(createGroup(this.weekMedia, 1));
            }
            if (!AdHelper.isEmpty(this.monthMedia)) {
                this.groups.add(createGroup(this.monthMedia, 2));
            }
            if (!AdHelper.isEmpty(this.threeMonthMedia)) {
                this.groups.add(createGroup(this.threeMonthMedia, 3));
            }
            if (!AdHelper.isEmpty(this.olderMedia)) {
                this.groups.add(createGroup(this.olderMedia, 4));
            }
            // On the first build that yields groups, one group, picked by KeyBuilder.getItem with
            // argument 1, is expanded over whatever createGroup set. Later calls rely only on the
            // carried-over state.
            if (this.groups.size() > 0 && this.firstExpand) {
                this.firstExpand = false;
                ((MediaGroup) KeyBuilder.getItem(this.groups, 1)).setExpanded(true);
            }
            return this.groups;
        }
        // Package mode: one group per pkgName, with no age buckets.
        this.groups = new ArrayList();
        if (this.mediaList == null || this.mediaList.isEmpty()) {
            return this.groups;
        }
        this.mediaByPackage = new LinkedHashMap();
        // timeType -1 tells getMediaListFor and NotificationCommand to route this media by package
        // instead of by bucket.
        for (Media media : this.mediaList) {
            media.timeType = -1;
            List<Media> packageMedia = this.mediaByPackage.get(media.pkgName);
            if (packageMedia == null) {
                packageMedia = new ArrayList();
                this.mediaByPackage.put(media.pkgName, packageMedia);
            }
            packageMedia.add(media);
        }
        // Each package list is sorted by time; groups follow the order in which packages first
        // appear in mediaList.
        for (Map.Entry<String, List<Media>> entry : this.mediaByPackage.entrySet()) {
            List<Media> value = entry.getValue();
            Collections.sort(value, new MediaTimeComparator());
            this.groups.add(createGroup(value, -1));
        }
        return this.groups;
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        // Pictures and videos (types 1 and 2) use a three-column grid; other types use a plain
        // list.
        if (this.mediaType == 2 || this.mediaType == 1) {
            return new CommonGridLayoutManager(viewRef.get().getHostActivity(), 3);
        }
        return new LinearLayoutManager(viewRef.get().getHostActivity());
    }

    public boolean isCalculating() {
        return this.calculating;
    }

    public boolean isConfirmed() {
        return this.confirmed;
    }

    public void markCalculating() {
        this.calculating = true;
    }

    /**
     * With nothing selected the click does nothing. Type 1 hands off to the delete helper, which
     * skips this method's tracking and confirmation dialog.
     */
    public void onDeleteClicked() {
        if (this.selectionManager.getAllSelected().size() <= 0) {
            return;
        }
        if (this.mediaType == 1) {
            this.deleteHelper.showDeleteDialog();
            return;
        }
        if (this.actionMode == 1) {
            trackArrangement(true);
        } else if (this.actionMode == 0) {
            trackArrangement(false);
        }
        DeleteFileConfirmDialog deleteFileConfirmDialog = new DeleteFileConfirmDialog();
        deleteFileConfirmDialog.setCallback(new DeleteFileConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // Only actionMode 1 deletes in arrangement mode. Every other mode takes the
                // non-arrangement path, but only actionMode 0 logs its confirm event.
                boolean arrangement = true;
                if (MediaCleanPresenter.this.actionMode == 1) {
                    trackArrangementDeleteConfirm(MediaCleanPresenter.this, true);
                } else {
                    if (MediaCleanPresenter.this.actionMode == 0) {
                        trackCleaningDeleteConfirm(MediaCleanPresenter.this, true);
                    }
                    arrangement = false;
                }
                showDeleteProgress(MediaCleanPresenter.this, arrangement);
            }

            @Override
            public void onCancel() {
                if (MediaCleanPresenter.this.actionMode == 1) {
                    trackArrangementDeleteConfirm(MediaCleanPresenter.this, false);
                } else if (MediaCleanPresenter.this.actionMode == 0) {
                    trackCleaningDeleteConfirm(MediaCleanPresenter.this, false);
                }
            }
        });
        // The dialog is not shown once the host activity is finishing, and nothing else happens
        // then.
        if (!viewRef.get().getHostActivity().isFinishing()) {
            deleteFileConfirmDialog.show(viewRef.get().getHostActivity().getSupportFragmentManager(), DeleteFileConfirmDialog.class.getCanonicalName());
        }
    }

    /**
     * Needs a non-empty selection. actionMode 1 shares the files; actionMode 0 opens the progress
     * dialog with setParams and the argument 0x2, unlike deletion, which goes through
     * setRecoverParams.
     */
    public void onBackupClicked() {
        if (this.selectionManager != null && this.selectionManager.getSelectedSize() > 0) {
            if (this.actionMode == 1) {
                trackSend(true);
                shareSelected();
            } else if (this.actionMode == 0) {
                this.progressDialog = new AppSpecialFileCalculateProgressDialog();
                this.progressDialog.setArguments(new Bundle());
                // When the dialog reports back, the presenter marks itself calculating and clears
                // the selection at once.
                this.progressDialog.setListener(() -> {
                    MediaCleanPresenter.this.calculating = true;
                    MediaCleanPresenter.this.clearSelection();
                });
                this.progressDialog.setParams(this.selectionManager, this.mediaType, 0x2, this.autoSelect);
                if (!viewRef.get().getHostActivity().isFinishing()) {
                    this.progressDialog.show(viewRef.get().getHostActivity().getSupportFragmentManager(), "");
                }
                // As in showDeleteProgress, posted even if the dialog was not shown.
                RxBus.getInstance().post(new NotificationCommand(this.groupMode, -2, false, null));
                trackSend(false);
            }
        }
    }

    /**
     * Copies each selected file. mimeType 1 and 2 go to the camera directory and their paths are
     * queued for a media scan; every other type goes to the backup directory. A failed copy is
     * printed and the loop moves on; each successful copy shows its own toast naming the target
     * directory.
     */
    public void backupSelected() {
        if (this.selectionManager != null && this.selectionManager.getSelectedSize() > 0) {
            List scanPaths = new ArrayList();
            for (Media media : this.selectionManager.getAllSelected()) {
                String targetDir;
                switch (media.mimeType) {
                    case 1:
                    case 2:
                        targetDir = StoragePaths.Companion.getCameraDir() + File.separator;
                        // This scan path is built from targetDir, which already ends with a
                        // separator, plus another separator and the file name.
                        scanPaths.add(KeyBuilder.newBuilder(targetDir).append(File.separator).append(media.name).toString());
                        break;
                    default:
                        targetDir = StoragePaths.Companion.getBackupDir();
                        break;
                }
                // Makes sure targetDir ends with a separator before the name is appended: "/a/b"
                // becomes "/a/b/", while "/a/b/" is left as it is.
                if (targetDir.lastIndexOf(File.separator) != targetDir.length() - 1) {
                    targetDir = KeyBuilder.newBuilder(targetDir).append(File.separator).toString();
                }
                File source = new File(media.path);
                File target = new File(KeyBuilder.newBuilder(targetDir).append(media.name).toString());
                try {
                    TrashScanner2.copyFile(source, target);
                    ToastUtils.showToastText(appContext.getResources().getString(R.string.ca_back_up_successfully, targetDir));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // MediaScannerConnection.scanFile asks the system media scanner to index the copied
            // camera files so other apps can see them; a failure is only printed.
            if (scanPaths.size() > 0) {
                try {
                    String[] paths = new String[scanPaths.size()];
                    scanPaths.toArray(paths);
                    MediaScannerConnection.scanFile(appContext, paths, null, null);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The save event is logged only for actionMode 1 or 0.
            if (this.actionMode == 1) {
                trackBackupSave();
            } else if (this.actionMode == 0) {
                trackBackupSave();
            }
        }
    }

    public void onShareClicked() {
        // Always logs the arrangement Send event, whatever actionMode is.
        trackSend(true);
        shareSelected();
    }

    /**
     * Stops and releases the player and drops the reference, so the next audio click creates a new
     * player.
     */
    public void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Static so the confirm dialog's callback can call it. Only a confirmed delete logs an event,
     * one per mediaType; cancelling logs nothing.
     */
    static void trackCleaningDeleteConfirm(MediaCleanPresenter presenter, boolean confirmed) {
        if (confirmed) {
            switch (presenter.mediaType) {
                case 1:
                    StatisticsAgent.trackEvent("WhatsAppCleaning_Picture_DeleteCheckDialog_Delete_Click");
                    break;
                case 2:
                    StatisticsAgent.trackEvent("WhatsAppCleaning_Video_DeleteCheckDialog_Delete_Click");
                    break;
                case 3:
                    StatisticsAgent.trackEvent("WhatsAppCleaning_Files_DeleteCheckDialog_Delete_Click");
                    break;
                case 4:
                    StatisticsAgent.trackEvent("WhatsAppCleaning_Voice_DeleteCheckDialog_Delete_Click");
                    break;
            }
        }
    }

    /**
     * true logs the arrangement pair of delete-click and dialog-shown events, false the cleaning
     * pair; a mediaType outside 1 to 4 logs nothing.
     */
    private void trackArrangement(boolean arrangement) {
        if (arrangement) {
            switch (this.mediaType) {
                case 1:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Picture_Delete_Click");
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Picture_DeleteCheckDialog_Show");
                    return;
                case 2:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Video_Delete_Click");
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Video_DeleteCheckDialog_Show");
                    return;
                case 3:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Files_Delete_Click");
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Files_DeleteCheckDialog_Show");
                    return;
                case 4:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Vioce_Delete_Click");
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Vioce_DeleteCheckDialog_Show");
                    return;
                default:
                    return;
            }
        }
        switch (this.mediaType) {
            case 1:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Picture_Delete_Click");
                StatisticsAgent.trackEvent("WhatsAppCleaning_Picture_DeleteCheckDialog_Show");
                return;
            case 2:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Video_Delete_Click");
                StatisticsAgent.trackEvent("WhatsAppCleaning_Video_DeleteCheckDialog_Show");
                return;
            case 3:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Files_Delete_Click");
                StatisticsAgent.trackEvent("WhatsAppCleaning_Files_DeleteCheckDialog_Show");
                return;
            case 4:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Voice_Delete_Click");
                StatisticsAgent.trackEvent("WhatsAppCleaning_Voice_DeleteCheckDialog_Show");
                return;
            default:
                return;
        }
    }

    /**
     * Adds up the on-disk length of every selected file and reports the total; for example, files
     * of 1000 and 2500 bytes report 3500. File.length gives 0 for a missing file. Arrangement
     * deletes report nothing.
     */
    final void recordFreedSize(boolean arrangement) {
        if (!arrangement) {
            long freedBytes = 0;
            for (Media media : this.selectionManager.getAllSelected()) {
                freedBytes += new File(media.path).length();
            }
            UseReportHelper2.INSTANCE.reportCacheSize(freedBytes);
        }
    }

    /**
     * After removing the media from the list and from the selection, posts the new selected size
     * for its bucket or package so the group header can refresh.
     */
    private void removeMedia(Media media) {
        this.mediaList.remove(media);
        this.selectionManager.deselect(media);
        RxBus.getInstance().post(new NotificationCommand(this.groupMode, media.timeType, false, this.selectionManager.getSelectedSize(media.timeType, media.pkgName), media.pkgName));
    }

    /**
     * A view tagged "TAG_VIEW" opens or plays the item. Any other click on a Media toggles its
     * selection, and a Boolean is a group header's checkbox. Every path except opening updates the
     * progress state at the end.
     */
    public void onItemClick(View view, Object selectedObject, int position) {
        int state = 2;
        if ("TAG_VIEW".equals(view.getTag()) && (selectedObject instanceof Media)) {
            Media media = (Media) selectedObject;
            // Images and videos open in the media viewer and return at once, skipping the progress
            // update.
            if (FileTypeChecker.isImage(media.path) || FileTypeChecker.isVideo(media.path)) {
                ActivityNavigator.startAppSpecialMediaView(viewRef.get().getHostActivity(), this.actionMode, media, this.autoSelect, this.groupMode, this.source);
                return;
            }
            if (FileTypeChecker.isAudio(media.path)) {
                // audioPlayState 0 is idle, 2 is playing and 1 is paused, as the assignments below
                // show.
                if (media.audioPlayState == 0) {
                    if (this.mediaPlayer == null) {
                        this.mediaPlayer = new MediaPlayer();
                    }
                    if (this.mediaPlayer.isPlaying()) {
                        this.mediaPlayer.stop();
                    }
                    // reset returns the player to its idle state, which setDataSource needs when
                    // it is reused for another file.
                    this.mediaPlayer.reset();
                    try {
                        // Every item in every group is set to idle first, so only the clicked item
                        // shows as playing.
                        for (int i = 0; i < this.groups.size(); i++) {
                            if (this.groups.get(i) instanceof MediaGroup) {
                                for (Media groupMedia : ((MediaGroup) this.groups.get(i)).getMedias()) {
                                    groupMedia.audioPlayState = 0;
                                }
                            }
                        }
                        media.audioPlayState = 2;
                        this.mediaPlayer.setDataSource(media.path);
                        this.mediaPlayer.prepare();
                        this.mediaPlayer.start();
                        // On completion only this item returns to idle, and the list is refreshed.
                        this.mediaPlayer.setOnCompletionListener(player -> {
                            media.audioPlayState = 0;
                            viewRef.get().setCleanedCount(-1);
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        media.audioPlayState = 0;
                        this.mediaPlayer.reset();
                    }
                } else if (media.audioPlayState == 2) {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.pause();
                    }
                    media.audioPlayState = 1;
                } else if (media.audioPlayState == 1) {
                    if (this.mediaPlayer != null) {
                        this.mediaPlayer.start();
                    }
                    media.audioPlayState = 2;
                }
                viewRef.get().setCleanedCount(-1);
                return;
            }
            // Files that are not image, video or audio are handed to an external opener.
            FileTypeChecker.openFile(viewRef.get().getHostActivity(), media.path);
            return;
        } else if (selectedObject instanceof Media) {
            // The group's item count is passed to the manager, and select's boolean result is
            // posted as the group-checked flag with the new selected size of the media's bucket or
            // package.
            Media clicked = (Media) selectedObject;
            int timeType = clicked.timeType;
            if (this.selectionManager.isSelected(clicked)) {
                this.selectionManager.deselect(clicked, getMediaListFor(timeType, clicked.pkgName).size());
                clicked.isSelect = false;
                RxBus.getInstance().post(new NotificationCommand(this.groupMode, timeType, false, this.selectionManager.getSelectedSize(timeType, clicked.pkgName), clicked.pkgName));
            } else {
                boolean groupSelected = this.selectionManager.select(clicked, getMediaListFor(timeType, clicked.pkgName).size());
                clicked.isSelect = true;
                RxBus.getInstance().post(new NotificationCommand(this.groupMode, timeType, groupSelected, this.selectionManager.getSelectedSize(timeType, clicked.pkgName), clicked.pkgName));
            }
            // Passes the clicked position rather than -1.
            viewRef.get().setCleanedCount(position);
        } else if (selectedObject instanceof Boolean) {
            // In groupMode 0 the position is the bucket's timeType; in package mode the view tag
            // holds the package name. If the list stays null, the size loop throws, the catch
            // prints the error and the selection is left as it was.
            try {
                boolean checked = ((Boolean) selectedObject).booleanValue();
                List<Media> list = null;
                int timeType;
                String pkgName;
                if (this.groupMode == 0) {
                    list = getMediaListFor(position, null);
                    timeType = position;
                    pkgName = null;
                } else {
                    pkgName = (String) view.getTag();
                    timeType = -1;
                    if (pkgName != null) {
                        list = this.mediaByPackage.get(pkgName);
                    }
                }
                // Checking posts the group's summed Media.size as its selected size; unchecking
                // posts 0.
                long totalSize = 0;
                for (Media groupMedia : list) {
                    totalSize += groupMedia.size;
                }
                if (checked) {
                    this.selectionManager.selectAll(list, timeType);
                    RxBus.getInstance().post(new NotificationCommand(this.groupMode, timeType, true, totalSize, pkgName));
                } else {
                    this.selectionManager.deselectAll(timeType, pkgName);
                    RxBus.getInstance().post(new NotificationCommand(this.groupMode, timeType, false, 0, pkgName));
                }
                viewRef.get().setCleanedCount(-1);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        // State 0 when no bytes are selected, 1 when bytes and items are both selected, and 2 when
        // bytes are counted but getAllSelected is empty. Example: one selected 4 KB file gives
        // state 1.
        long selectedBytes = this.selectionManager.getSelectedSize();
        int selectedCount = this.selectionManager.getAllSelected().size();
        if (selectedBytes > 0) {
            if (selectedCount > 0) {
                state = 1;
            }
        } else {
            state = 0;
        }
        viewRef.get().updateProgress(state);
    }

    /**
     * The callers pass only non-empty lists, which medias.get(0) needs. A package group takes its
     * title and pkgName from its first media; bucket groups take a title string by timeType and
     * keep an empty title for any other value.
     */
    private MediaGroup createGroup(List<Media> medias, int timeType) {
        MediaGroup mediaGroup = new MediaGroup();
        long totalSize = 0;
        for (Media media : medias) {
            totalSize += media.size;
        }
        mediaGroup.setSizeText(FormatUtil.formatSize(totalSize));
        mediaGroup.setSize(totalSize);
        mediaGroup.setMedias(medias);
        String title = "";
        if (timeType == -1) {
            title = medias.get(0).appName;
        } else {
            try {
                if (timeType == 1) {
                    title = AppContext.getInstance().getContext().getString(R.string.ca_cleaning_Recently);
                } else if (timeType == 2) {
                    title = AppContext.getInstance().getContext().getString(R.string.ca_cleaning_OneMonth);
                } else if (timeType == 3) {
                    title = AppContext.getInstance().getContext().getString(R.string.ca_cleaning_ThreeMonth);
                } else if (timeType == 4) {
                    title = AppContext.getInstance().getContext().getString(R.string.ca_cleaning_AMonthAgo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mediaGroup.setTitle(title);
        if (timeType == -1) {
            mediaGroup.setPkgName(medias.get(0).pkgName);
        }
        // Expansion is copied from the first previous group that matches: by type in groupMode 0,
        // or else by package name. With no match, or on the first build, the group starts
        // collapsed.
        String pkgName = medias.get(0).pkgName;
        boolean expanded = false;
        if (!(this.previousGroups == null || this.previousGroups.isEmpty())) {
            for (Object next : this.previousGroups) {
                if (next instanceof MediaGroup) {
                    MediaGroup previous = (MediaGroup) next;
                    if (this.groupMode == 0 && previous.getType() == timeType) {
                        expanded = previous.isExpanded();
                        break;
                    }
                    if (!TextUtils.isEmpty(previous.getPkgName()) && previous.getPkgName().equals(pkgName)) {
                        expanded = previous.isExpanded();
                        break;
                    }
                }
            }
        }
        mediaGroup.setExpanded(expanded);
        mediaGroup.setType(timeType);
        return mediaGroup;
    }

    /**
     * timeType -1 reads the package map, which must already be built. 1, 2 and 3 return their
     * buckets, and any other value, 4 included, returns olderMedia.
     */
    private List<Media> getMediaListFor(int timeType, String pkgName) {
        if (timeType == -1) {
            return this.mediaByPackage.get(pkgName);
        }
        switch (timeType) {
            case 1:
                return this.weekMedia;
            case 2:
                return this.monthMedia;
            case 3:
                return this.threeMonthMedia;
            default:
                return this.olderMedia;
        }
    }

    /**
     * Returns the selected paths in the order getAllSelected yields them.
     */
    static ArrayList<String> getSelectedPaths(MediaCleanPresenter presenter) {
        ArrayList<String> list = new ArrayList<>();
        for (Media media : presenter.selectionManager.getAllSelected()) {
            list.add(media.path);
        }
        return list;
    }

    /**
     * Called once files are deleted. It records the freed size only outside actionMode 1, collects
     * the selected media whose path ends one of the deleted paths, and posts them as selected so
     * the constructor's handler removes them. Only then is the selection cleared.
     */
    static void onMediaDeleted(MediaCleanPresenter presenter, ArrayList<String> deletedPaths) {
        presenter.recordFreedSize(presenter.actionMode == 1);
        ArrayList<Media> deleted = new ArrayList<>();
        for (Media media : presenter.selectionManager.getAllSelected()) {
            for (String path : deletedPaths) {
                // endsWith lets a deleted path that carries a longer prefix still match the
                // media's stored path.
                if (path.endsWith(media.path)) {
                    deleted.add(media);
                }
            }
        }
        RxBus.getInstance().post(new MediaSelectCommand(deleted, presenter.actionMode, true));
        presenter.clearSelection();
        RxBus.getInstance().post(new NotificationCommand(presenter.groupMode, -2, false, null));
    }

    /**
     * Static so the confirm dialog's callback can call it. Only a confirmed arrangement delete
     * logs, one event per mediaType.
     */
    static void trackArrangementDeleteConfirm(MediaCleanPresenter presenter, boolean confirmed) {
        if (confirmed) {
            switch (presenter.mediaType) {
                case 1:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Picture_DeleteCheckDialog_Delet_Click");
                    break;
                case 2:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Video_DeleteCheckDialog_Delet_Click");
                    break;
                case 3:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Files_DeleteCheckDialog_Delet_Click");
                    break;
                case 4:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Vioce_DeleteCheckDialog_Delet_Click");
                    break;
            }
        }
    }

    /**
     * true logs the arrangement Send events, false the cleaning Backup events; a mediaType outside
     * 1 to 4 logs nothing.
     */
    private void trackSend(boolean arrangement) {
        if (arrangement) {
            switch (this.mediaType) {
                case 1:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Picture_Send_Click");
                    return;
                case 2:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Video_Send_Click");
                    return;
                case 3:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Files_Send_Click");
                    return;
                case 4:
                    StatisticsAgent.trackEvent("WhatsAppArrangement_Vioce_Send_Click");
                    return;
                default:
                    return;
            }
        }
        switch (this.mediaType) {
            case 1:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Picture_Backup_Click");
                return;
            case 2:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Video_Backup_Click");
                return;
            case 3:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Files_Backup_Click");
                return;
            case 4:
                StatisticsAgent.trackEvent("WhatsAppCleaning_Voice_Backup_Click");
                return;
            default:
                return;
        }
    }
}
