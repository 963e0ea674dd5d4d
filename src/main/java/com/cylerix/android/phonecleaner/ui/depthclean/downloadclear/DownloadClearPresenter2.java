/*
 * Drives a screen that lists downloaded files for cleaning, grouped by file age when groupType is
 * 0 and by owning package for any other groupType. setMedias must run first, because it stores the
 * file list and creates the MediaSelection that every selection method uses. buildGroups then
 * sorts and buckets that list into MediaGroup rows, and it rebuilds the bucket lists and package
 * map that getMediaList reads. Clicks keep each Media's isSelect flag and the selection manager in
 * step and post NotificationCommand events on RxBus. Three RxBus subscriptions set up in the
 * constructor drop cleaned or collected files from allMedia and ask the view to refresh.
 */
package com.cylerix.android.phonecleaner.ui.depthclean.downloadclear;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import com.cylerix.android.phonecleaner.R;
import com.cylerix.android.phonecleaner.bean.Media;
import com.cylerix.android.phonecleaner.bean.MediaGroup;
import com.cylerix.android.phonecleaner.bean.sort.MediaTimeComparator;
import com.cylerix.android.phonecleaner.command.CleanResultEvent;
import com.cylerix.android.phonecleaner.command.FlagCommand;
import com.cylerix.android.phonecleaner.command.MediaListCommand;
import com.cylerix.android.phonecleaner.command.MediaSelectCommand;
import com.cylerix.android.phonecleaner.command.NotificationCommand;
import com.cylerix.android.phonecleaner.data.v.ScanCache;
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils;
import com.cylerix.android.phonecleaner.ui.dialog.AppSpecialFileCalculateProgressDialog;
import com.cylerix.android.phonecleaner.ui.dialog.DeleteFileConfirmDialog;
import com.cylerix.android.phonecleaner.ui.media.select.MediaScanner;
import com.cylerix.android.phonecleaner.ui.media.select.MediaSelection;
import com.cylerix.android.phonecleaner.ui.view.recylerview.CommonGridLayoutManager;
import com.cylerix.android.phonecleaner.util.ActivityNavigator;
import com.cylerix.android.phonecleaner.util.FileTypeChecker;
import com.pelrivik.android.base.AppContext;
import com.pelrivik.android.base.BasePresenter;
import com.pelrivik.android.base.RxBus;
import com.pelrivik.android.base.utils.FormatUtil;
import com.jalvator.ads.optAdApi.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DownloadClearPresenter2 extends BasePresenter<DownloadClearChooseView> implements DownloadClearPresenter {
    /**
     * 0 groups by age bucket and any other value groups by package; it is also compared with
     * MediaListCommand.count and sent in every NotificationCommand.
     */
    private int groupType;
    private boolean showCollect;
    private int layoutType;
    /**
     * Taken from the constructor's state argument; 1 makes the delete dialog run in recover mode
     * and is required before showCleanNotification does anything.
     */
    private int mode = 0;//默认
    /**
     * Set through the progress dialog's listener and cleared only by dismissProgress when a dialog
     * exists.
     */
    private boolean progressShowing = false;
    /**
     * Mirrors the last FlagCommand received; stays false until one arrives.
     */
    private boolean dataReady = false;
    private MediaSelection selectionManager;
    private List<MediaGroup> groupList;
    /**
     * Groups from the previous buildGroups call, read by createGroup to carry each group's
     * expanded state into the rebuilt list.
     */
    private List<MediaGroup> previousGroups;
    private List<Media> allMedia;
    /**
     * Age buckets, rebuilt only when groupType is 0; getMediaList returns these same list objects,
     * so their sizes are what the selection manager compares against.
     */
    private ArrayList<Media> recentWeekMedia, recentQuarterMedia, recentHalfYearMedia, olderMedia;
    /**
     * Package name to files, rebuilt only in package mode; insertion order follows the first
     * appearance of each package in allMedia.
     */
    private LinkedHashMap<String, List<Media>> mediaByPkg;
    /**
     * Lets only the first non-empty age build auto-expand its top group; later rebuilds rely on
     * previousGroups instead.
     */
    private boolean firstExpand = true;
    /**
     * Created lazily on the first audio click and shared by all rows; releaseMediaPlayer nulls it
     * so the next click builds a fresh one.
     */
    private MediaPlayer mediaPlayer;
    private int pageSource;
    AppSpecialFileCalculateProgressDialog progressDialog;
    /**
     * The view must already be reachable through viewRef here, because each subscription binds to
     * its lifecycle during construction.
     */
    public DownloadClearPresenter2(Context context, int groupType, DownloadClearChooseView view, boolean showCollect, int layoutType, int state, int pageSource) {
        super(view);
        this.groupType = groupType;
        this.showCollect = showCollect;
        this.layoutType = layoutType;
        mode = state;
        this.pageSource = pageSource;
        RxBus.getInstance()
                .observeEvent(MediaSelectCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaSelectCommand -> {
                    Media commandMedia = mediaSelectCommand.media;
                    List<Media> mediaList = mediaSelectCommand.mediaList;
                    // A single selected file named in the command is dropped from the list and the
                    // selection, then the remaining selected size for its bucket and package is
                    // posted.
                    if(commandMedia != null && mediaSelectCommand.selected) {
                        allMedia.remove(commandMedia);
                        selectionManager.deselect(mediaSelectCommand.media);
                        RxBus.getInstance().post(new NotificationCommand(groupType, commandMedia.timeType, false, selectionManager.getSelectedSize(commandMedia.timeType ,  commandMedia.pkgName) ,  mediaSelectCommand.media.pkgName, pageSource));
                    }

                    // A non-empty mediaList is treated as cleaned files: their sizes are summed,
                    // they are removed from allMedia and from both cached scanners, every group is
                    // deselected, and the total is posted in a CleanResultEvent.
                    if (!AdHelper.isEmpty(mediaList)) {
                        long totalSize = 0;
                        for (Media media : mediaList) {
                            totalSize += media.size;
                            allMedia.remove(media);
                            if(ScanCache.getDownloadClearPending() != null) {
                                ScanCache.getDownloadClearPending().getAllMedia();
                                ScanCache.getDownloadClearPending().removeMedia(media);
                            }
                            if(ScanCache.getDownloadClearCurrent() != null) {
                                ScanCache.getDownloadClearCurrent().getAllMedia();
                                ScanCache.getDownloadClearCurrent().removeMedia(media);
                            }
                        }
                        setAllSelected(false);
                        RxBus.getInstance().post(new CleanResultEvent(4, totalSize, 0));
                    }
                    // Runs whether or not either branch matched, so every MediaSelectCommand
                    // triggers a list refresh.
                    viewRef.get().refreshList();
                }, throwable -> { });
        RxBus.getInstance()
                .observeEvent(MediaListCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mediaListCommand -> {
                        List<Media> mediaList = mediaListCommand.mediaList;
                        if (mediaList != null && mediaList.size() != 0) {
                                // Only commands whose count equals this screen's groupType
                                // register the files with MediaScanner; removal below happens for
                                // any count.
                                if(mediaListCommand.count == groupType ) {
                                    MediaScanner.getInstance().addMedia(mediaList);
                                }
                                selectionManager.removeFromSelected(mediaList);
                                for (Media media : mediaList) {
                                    Media toRemove = null;
                                    //移除
                                    for (Media candidate : allMedia) {
                                        if (AdHelper.isNotEmpty(candidate.path) && candidate.path.equals(media.path)) {
                                            toRemove = candidate;
                                            break;
                                        }
                                    }
                                    if (toRemove != null) {
                                        // The removed row is flagged as collected, so code that
                                        // still holds this object sees the new state.
                                        toRemove.isCollect = true;
                                        allMedia.remove(toRemove);
                                    }
                            }
                        }
                    viewRef.get().refreshList();
                }, throwable -> { });

        RxBus.getInstance().observeEvent(FlagCommand.class)
                .compose(viewRef.get().bindToLifecycle())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(flagCommand -> {
                    dataReady = flagCommand.isFlag();
                    // A false flag asks the view to close when it has nothing to show.
                    if (!dataReady) {
                        viewRef.get().finishIfEmpty();
                    }
                }, throwable -> { });
    }
    //关闭进度dialog
    public void dismissProgress() {
        if(progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressShowing = false;
        }
    }
    /**
     * Replaces groupList on every call, keeping the old one in previousGroups so createGroup can
     * restore expanded states; an empty allMedia yields an empty list.
     */
    public List<MediaGroup> buildGroups() {
        previousGroups = groupList;
        if (groupType == 0) {
            groupList = new ArrayList<>();
            // Sorting a fresh copy leaves the list passed to setMedias in its original order.
            allMedia = new ArrayList<>(allMedia);
            Collections.sort(allMedia, new MediaTimeComparator());
            if (AdHelper.isEmpty(allMedia)) {
                return groupList;
            }
            recentWeekMedia = new ArrayList<>();
            recentQuarterMedia = new ArrayList<>();
            recentHalfYearMedia = new ArrayList<>();
            olderMedia = new ArrayList<>();
            for (Media media : allMedia) {
                // Age in whole seconds; a file modified 10 days ago gives 864000, which is at
                // least 604800 but under 7776000, so it becomes timeType 2.
                long timeDelay = (System.currentTimeMillis() - media.time) / 1000;
                // 7, 90 and 180 days in seconds
                if (timeDelay < 604800L) {
                    media.timeType = 1;
                    recentWeekMedia.add(media);
                } else if (timeDelay < 7776000L) {
                    media.timeType = 2;
                    recentQuarterMedia.add(media);
                } else if (timeDelay < 15552000L) {
                    media.timeType = 3;
                    recentHalfYearMedia.add(media);
                } else {
                    media.timeType = 4;
                    olderMedia.add(media);
                }
            }

            // Empty buckets add no group, so the list keeps the order week, quarter, half-year,
            // older, with gaps where a bucket is empty.
            if (!AdHelper.isEmpty(recentWeekMedia)) {
                groupList.add(createGroup(recentWeekMedia, 1));
            }
            if (!AdHelper.isEmpty(recentQuarterMedia)) {
                groupList.add(createGroup(recentQuarterMedia, 2));
            }
            if (!AdHelper.isEmpty(recentHalfYearMedia)) {
                groupList.add(createGroup(recentHalfYearMedia, 3));
            }
            if (!AdHelper.isEmpty(olderMedia)) {
                groupList.add(createGroup(olderMedia, 4));
            }

            if (groupList.size() > 0 && firstExpand) {
                firstExpand = false;
                MediaGroup mediaGroup = groupList.get(0);
                mediaGroup.setExpanded(true);
            }
            return groupList;
        } else {
            groupList = new ArrayList<>();
            if (allMedia == null || allMedia.isEmpty()) {
                return groupList;
            }

            mediaByPkg = new LinkedHashMap<>();
            for (Media media : allMedia) {
                // timeType -1 tells getMediaList and createGroup that this file belongs to a
                // package group, not an age bucket.
                media.timeType = -1;
                List<Media> appMediaFiles = mediaByPkg.get(media.pkgName);
                if (appMediaFiles == null) {
                    appMediaFiles = new ArrayList<>();
                    mediaByPkg.put(media.pkgName, appMediaFiles);
                }
                appMediaFiles.add(media);
            }

            for (Map.Entry<String, List<Media>> stringListEntry : mediaByPkg.entrySet()) {
                List<Media> mediaList = stringListEntry.getValue();
                // Sorts each package list in place; these same lists are stored in mediaByPkg and
                // in the groups, so all three views share one order.
                Collections.sort(mediaList, new MediaTimeComparator());
                groupList.add(createGroup(mediaList, -1));
            }
            return groupList;
        }
    }

    /**
     * Handles three kinds of clicks: a view tagged "TAG_VIEW" with a Media opens or plays that
     * file and returns; any other Media click toggles that file's selection; a Boolean selects or
     * clears a whole group. The last two end by updating the bottom buttons.
     */
    public void onItemClick(View v, Object object, int position) {
        if (v != null && "TAG_VIEW".equals(v.getTag()) && object instanceof Media) {
            Media media = (Media) object;
            // Images and videos open in the media viewer, audio plays inline, and any other file
            // type is handed to FileTypeChecker.openFile.
            if (FileTypeChecker.isImage(media.path) || FileTypeChecker.isVideo(media.path)) {
                ActivityNavigator.startAppSpecialMediaView(viewRef.get().getBaseActivity(), mode, media, showCollect, groupType, 0);
            } else if (FileTypeChecker.isAudio(media.path)) {
                // In this code audioPlayState 0 means stopped, 2 playing and 1 paused: a click
                // moves 0 to 2, 2 to 1 and 1 back to 2.
                if (media.audioPlayState == 0) {
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                    }
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }
                    mediaPlayer.reset();
                    try {
                        // Clears every row's play state first, so at most one row is marked
                        // playing after the single shared player switches files.
                        for (int i = 0; i < groupList.size(); i++) {
                            if (groupList.get(i) instanceof MediaGroup) {
                                MediaGroup item = (MediaGroup) groupList.get(i);
                                for (Media groupMedia : item.getMedias()) {
                                    groupMedia.audioPlayState = 0;
                                }

                            }
                        }
                        media.audioPlayState = 2;
                        mediaPlayer.setDataSource(media.path);
                        mediaPlayer.prepare();
                        // When playback ends, the row returns to stopped and the whole list is
                        // redrawn.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                media.audioPlayState = 0;
                                if(viewRef != null &&viewRef.get() != null) {
                                    viewRef.get().notifyItemChanged(-1);
                                }
                            }
                        });
                        mediaPlayer.start();

                    } catch (Exception e) {
                        e.printStackTrace();
                        // If setting the source or preparing fails, the row stays stopped instead
                        // of showing as playing.
                        media.audioPlayState = 0;
                    }
                } else if (media.audioPlayState == 2) {
                    if (mediaPlayer != null) {
                        mediaPlayer.pause();
                    }
                    media.audioPlayState = 1;
                } else if(media.audioPlayState == 1) {
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                    }
                    media.audioPlayState = 2;
                }
                viewRef.get().notifyItemChanged(-1);
            } else {
                //打开未知类型
                FileTypeChecker.openFile(viewRef.get().getBaseActivity(), media.path);
            }
            return;
        }
        if (object instanceof Media) {
            Media media = (Media) object;
            int timeType = media.timeType;
            if (selectionManager.isSelected(media)) {
                // The size of the file's bucket or package list is passed in so the manager can
                // tell whether the group is now fully or partly selected.
                selectionManager.deselect(media, getMediaList(timeType, media.pkgName).size());
                media.isSelect = false;
                RxBus.getInstance()
                        .post(new NotificationCommand(groupType, timeType, false, selectionManager.getSelectedSize(timeType, media.pkgName), media.pkgName, pageSource));
            } else {
                // select reports whether this click completed the group, and that flag is
                // forwarded so listeners can mark the whole group as selected.
                final boolean isAll = selectionManager.select(media, getMediaList(timeType, media.pkgName).size());
                media.isSelect = true;
                RxBus.getInstance()
                        .post(new NotificationCommand(groupType, timeType, isAll, selectionManager.getSelectedSize(timeType, media.pkgName), media.pkgName, pageSource));
            }
            viewRef.get().notifyItemChanged(position);
        } else if (object instanceof Boolean) {
            try {
                boolean isAll = (boolean) object;
                int group = -1;
                List<Media> mediaList = null;
                String pageSource = null;
                // In age mode the position is used directly as the bucket type, which is why
                // setAllSelected passes group types here.
                if (groupType == 0) {
                    group = position;
                    mediaList = getMediaList(group, null);
                } else {
                    // This local shadows the pageSource field and holds a package name, taken from
                    // the clicked view's tag or, with no view, from the group at that list index;
                    // the field is sent as this.pageSource.
                    pageSource = v != null ? (String) v.getTag() : groupList.get(position).getPkgName();
                    if(pageSource != null) {
                        mediaList = mediaByPkg.get(pageSource);
                    }
                }
                // The group's full byte size is posted when selecting all; clearing posts 0.
                long allsize = 0;
                for (Media media : mediaList) {
                    allsize += media.size;
                }
                if (isAll) {
                    selectionManager.selectAll(mediaList, group);
                    RxBus.getInstance()
                            .post(new NotificationCommand(groupType, group, true, allsize, pageSource, this.pageSource));
                } else {
                    selectionManager.deselectAll(group, pageSource);
                    RxBus.getInstance()
                            .post(new NotificationCommand(groupType, group, false, 0, pageSource, this.pageSource));

                }
                selectionManager.getAllSelected().size();
                viewRef.get().notifyItemChanged(-1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Buttons are set to 1 when at least one selected file is uncollected, 2 when every
        // selected file is collected, and 0 when nothing is selected.
        if (selectionManager.getSelectedSize() > 0) {
            viewRef.get().updateBottomButtons((selectionManager.getSelectedUncollected().size() > 0) ? 1: 2);
        } else {
            viewRef.get().updateBottomButtons(0);
        }
    }
    public RecyclerView.LayoutManager createLayoutManager() {
        // Layout types 1 and 2 use a three-column grid; every other value gets a vertical list.
        switch (layoutType) {
            case 1:
            case 2: {
                return new CommonGridLayoutManager(viewRef.get().getBaseActivity(), 3);
            }
        }
        return new LinearLayoutManager(viewRef.get().getBaseActivity());
    }
    /**
     * Requires a non-empty list, since the name and package come from its first element; the total
     * size is summed once and stored both raw and formatted.
     */
    private MediaGroup createGroup(List<Media> medias, int timeType) {
        MediaGroup group = new MediaGroup();
        long size = 0;
        for (Media media : medias) {
            size += media.size;
        }
        group.setSizeText(FormatUtil.formatSize(size));
        group.setTotalSize(size);
        group.setMedias(medias);
        String name = "";
        // Package groups take the first file's app name; age groups 1 to 4 take a localized label,
        // and any lookup failure leaves the name empty.
        if (timeType == -1) {
            name = medias.get(0).appName;
        } else {
            try {
                if (timeType == 1) {
                    name = AppContext.getInstance().getContext().getString(R.string.Download_oneweek);
                } else if (timeType == 2) {
                    name = AppContext.getInstance().getContext().getString(R.string.Download_threemouth);
                } else if (timeType == 3) {
                    name = AppContext.getInstance().getContext().getString(R.string.Download_sixmouth);
                } else if (timeType == 4) {
                    name = AppContext.getInstance().getContext().getString(R.string.Download_more);;
                }
            } catch (Exception e) {
                e.printStackTrace();
                name = "";
            }
        }
        group.setName(name);

        if (timeType == -1) {
            group.setPkgName(medias.get(0).pkgName);
        }

        boolean groupExpanded = false;
        String pkgName = medias.get(0).pkgName;
        // Restores expansion from the previous build: in age mode a previous group with the same
        // type matches, otherwise one with the same package name; with no match the group starts
        // collapsed.
        if (previousGroups != null && !previousGroups.isEmpty()) {
            for (Object previousItem : previousGroups) {
                if (!(previousItem instanceof MediaGroup)) {
                    continue;
                }
                MediaGroup prevGroup = (MediaGroup) previousItem;
                if (groupType == 0 && prevGroup.getType() == timeType) {
                    groupExpanded = prevGroup.isExpanded();
                    break;
                }
                if (!TextUtils.isEmpty(prevGroup.getPkgName())
                        && prevGroup.getPkgName().equals(pkgName)) {
                    groupExpanded = prevGroup.isExpanded();
                    break;
                }
            }
        }
        group.setExpanded(groupExpanded);
        // The stored type is what the next rebuild matches on in age mode.
        group.setType(timeType);
        return group;
    }

    /**
     * Reuses onItemClick's Boolean path, passing each group's type where a position is expected,
     * or its list index when grouped by package.
     */
    private void setAllSelected(boolean isAll) {
        // isAll true selects every group and false clears every group, each through onItemClick's
        // Boolean path.
        for (Object o : groupList) {
            if (o instanceof MediaGroup) {
                onItemClick(null, isAll, groupType == 0 ? ((MediaGroup) o).getType() : groupList.indexOf(o));
            }
        }
    }

    /**
     * Any timeType other than -1, 1, 2 or 3 falls through to olderMedia; in package mode an
     * unknown package yields null.
     */
    private List<Media> getMediaList(int timeType, String pkgName) {
        if (timeType == -1) {
            return mediaByPkg.get(pkgName);
        } else if (timeType == 1) {
            return recentWeekMedia;
        } else if (timeType == 2) {
            return recentQuarterMedia;
        } else if (timeType == 3) {
            return recentHalfYearMedia;
        } else {
            return olderMedia;
        }
    }
    public boolean isProgressShowing() {
        return progressShowing;
    }
    public boolean isDataReady() {
        return dataReady;
    }

    public void setProgressShowing() {
        progressShowing = true;
    }
    public void showDeleteConfirm() {
        // Does nothing when no file is selected, so the dialog never opens with an empty
        // selection.
        if (selectionManager.getAllSelected().size() <= 0) {
            return;
        }
        DeleteFileConfirmDialog deleteFileConfirmDialog = new DeleteFileConfirmDialog();
        deleteFileConfirmDialog.setCallback(new DeleteFileConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                boolean isRecover = false;
                // Mode 1 switches the progress dialog into recover mode.
                if (mode == 1) {
                    isRecover = true;
                }
                progressDialog = new AppSpecialFileCalculateProgressDialog();
                progressDialog.setListener(() -> setProgressShowing());
                Collection<Media> set = selectionManager.getAllSelected();
                long total = 0;
                for(Media media: set) {
                    File file = new File(media.path);
                    total += file.length();
                }
                // The dialog is given the selection manager itself, so it works on whatever is
                // selected when it runs.
                progressDialog.setRecoverParams(selectionManager, layoutType, showCollect, isRecover);
                if(!viewRef.get().getBaseActivity().isFinishing()) {
                    progressDialog.show(viewRef.get().getBaseActivity().getSupportFragmentManager(), "");
                }

                // timeType -2 is posted here, next to the 1 to 4 and -1 values used elsewhere.
                RxBus.getInstance().post(new NotificationCommand(groupType, -2, false, null, pageSource));
            }

            @Override
            public void onCancel() {
            }

        });
        // Showing a dialog on a finishing activity is skipped, and the same check guards the
        // progress dialog above.
        if(!viewRef.get().getBaseActivity().isFinishing()) {
            deleteFileConfirmDialog.show(viewRef.get().getBaseActivity().getSupportFragmentManager(), DeleteFileConfirmDialog.class.getCanonicalName());
        }
    }

    //显示清理通知栏
    public void showCleanNotification() {
        // Shows a notification only in mode 1 and only when something is selected; the selection
        // is copied into a list for NotificationUtils.
        if (selectionManager != null
                && selectionManager.getSelectedSize() > 0 && mode == 1) {
            Collection<Media> set = selectionManager.getAllSelected();
            ArrayList<Media> selectedMedia = new ArrayList<>();
            selectedMedia.addAll(set);
            NotificationUtils.showCleanNotification(viewRef.get().getBaseActivity(),selectedMedia);
        }
    }

    /**
     * Toggles select-all: if every item in every group is selected, all are cleared; otherwise all
     * are selected. One unselected file sets allSelect to false, so setAllSelected(true) runs.
     */
    public void updateSelectAllState() {
        if(groupList == null) {
            return;
        }
        boolean allSelect = true;
        // Stops at the first unselected item, and the outer break keeps later groups from being
        // scanned once the answer is known.
        for (Object object : groupList) {
            if (object instanceof MediaGroup) {
                MediaGroup group = (MediaGroup) object;
                if (group.getMedias() !=null) {
                    for (Media item :group.getMedias()) {
                        //找到一个item未选中，则未全选
                        if (!item.isSelect) {
                            allSelect = false;
                            break;
                        }
                    }
                }
                if (!allSelect) {
                    break;
                }
            }
        }
        setAllSelected(!allSelect);
    }

    /**
     * Stops and frees the shared player; after this an audio click creates a new one.
     */
    public void releaseMediaPlayer() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    /**
     * Rebuilds the selection manager from each file's isSelect flag, passing the group list size
     * so its full or partial group state is recomputed.
     */
    public void refreshSelection() {
        if(groupList == null) {
            return;
        }
        selectionManager.clearSelection();
        for (Object object : groupList) {
            if (object instanceof MediaGroup) {
                MediaGroup group = (MediaGroup) object;
                for (Media item : group.getMedias()) {
                    if(item.isSelect) {
                        selectionManager.select(item, getMediaList(item.timeType, item.pkgName).size());
                    }
                }
            }
        }
    }

    /**
     * Creates a new selection manager on every call, so any earlier selection is dropped along
     * with the old list.
     */
    public void setMedias(List<Media> medias) {
        this.allMedia = medias;
        selectionManager = new MediaSelection(AppContext.getInstance().getContext(), groupType);
    }
}
