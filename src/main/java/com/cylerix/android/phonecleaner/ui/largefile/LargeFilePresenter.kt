/*
 * Drives a large-file cleanup screen. It finds files over 10 MiB under the storage root, or reuses
 * the groups held by LargeFileTrashCache, and sorts them into typed TrashGroup lists shown by
 * LargeFileDeleteView. The selection calls keep three pieces of state in step: each group's status
 * and chosen size, the selectedSize running total and the selectedPaths list. The dialog callback,
 * unselectPath and deleteFile all remove each handled path from the groups through
 * removeChildFromGroup, which lowers totalSize and selectedSize. scanLargeFiles clears all of this
 * state, so any selection made before it runs is lost.
 */
package com.cylerix.android.phonecleaner.ui.largefile

import android.content.Context
import common.lang.text.builder.KeyBuilder
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.CleanResultEvent
import com.cylerix.android.phonecleaner.command.TimedFlagCommand
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.data.UseReportData
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.data.model.LargeFileBean
import com.cylerix.android.phonecleaner.data.model.LargeFiles
import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrashGroup
import com.cylerix.android.phonecleaner.data.model.TrashWhiteListInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity
import com.cylerix.android.phonecleaner.util.FileTypeChecker
import com.cylerix.android.phonecleaner.util.GsonUtils
import com.cylerix.android.phonecleaner.util.TimeUtils
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.pelrivik.android.base.BasePresenter
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.AppConstants
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.cylerix.android.phonecleaner.constants.StorageConstants
import io.reactivex.disposables.Disposable
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.Stack

class LargeFilePresenter(context: Context, v: LargeFileDeleteView) : BasePresenter<LargeFileDeleteView>(v) {

    /**
     * Groups shown by the view. setTrashGroups replaces them wholesale, and they are refilled on
     * the main thread when a scan finishes.
     */
    private var trashGroups: MutableList<TrashGroup> = ArrayList()
    /**
     * Paths of selected children. Each add checks for duplicates, so a path appears once, and each
     * removal drops the first match.
     */
    private var selectedPaths: MutableList<String> = ArrayList<String>()
    /**
     * Result of the last full storage walk. It is left untouched when the scan is served from the
     * cache.
     */
    private var largeFiles: LargeFiles? = null
    /**
     * Bytes of all listed files. It is set when a scan finishes and lowered by
     * removeChildFromGroup for each removed child.
     */
    @JvmField
    var totalSize: Long = 0L
    /**
     * Bytes of selected children. The check and removal methods keep it as a running sum instead
     * of recomputing it from selectedPaths.
     */
    private var selectedSize: Long = 0L
    /**
     * Subscription of the current scan, disposed when a new scan starts.
     */
    private var disposable: Disposable? = null
    /**
     * True from the start of scanLargeFiles until its subscriber runs, on either the success or
     * the error path.
     */
    var isLoading: Boolean = false
        private set

    fun getTrashGroups(): MutableList<TrashGroup> {
        return trashGroups
    }

    fun setTrashGroups(groups: MutableList<TrashGroup>) {
        trashGroups = groups
    }

    /**
     * Builds the delete dialog with its callbacks, records the selected bytes in the daily usage
     * report, then shows the dialog only while the view's activity is running.
     */
    fun showDeleteConfirm() {
        StatisticsAgent.onEvent("Largefile_Cleanning_Show")
        val dialog = LargeFileDeleteDialog()
        // Captures the field's value when the dialog opens. The callback subtracts the field's
        // later value from it.
        val totalSize = selectedSize
        dialog.setListener(object : LargeFileDeleteDialog.DeleteListener{
            override fun onDeleteFinished(isSelected: Boolean, selectedPaths: List<String>?) {
                // The view is held weakly. A cleared reference or a finishing activity makes the
                // callback do nothing.
                mView.get() ?: return
                if (mView.get()?.activity?.isFinishing == true) return
                var flag = false
                // With no deleted paths, the toast, count, group removals and event are skipped,
                // but the view is still refreshed below.
                if (selectedPaths != null && !selectedPaths.isNullOrEmpty()) {
                    StatisticsAgent.onEvent("Largefile_CleanSuccessful_Show")
                    ToastUtils.showToastText(context.getString(R.string.file_delete_tip, selectedPaths.size.toString()))
                    mView.get()?.setCount(selectedPaths.size)
                    // Each deleted path leaves at most one group, because the loop stops at the
                    // first group that had it. It also leaves its first match in selectedPaths.
                    for (path in selectedPaths) {
                        trashGroups.let {
                            for (group in it) {
                                if (removeChildFromGroup(
                                        path,
                                        group
                                    )
                                ) break
                            }
                        }
                        val iterator = this@LargeFilePresenter.selectedPaths.iterator()
                        while (iterator.hasNext()) {
                            val item = iterator.next()
                            if (item == path) {
                                iterator.remove()
                                break
                            }
                        }
                    }
                    // Reports the bytes freed as the captured total minus what is still selected.
                    // Example: 300 MB is selected when the dialog opens and all of it is deleted,
                    // so selectedSize falls to 0 and the event carries 300 MB along with the
                    // number of paths.
                    RxBus.getInstance()
                        .post(CleanResultEvent(1, totalSize - selectedSize, selectedPaths.size))
                }
                mView.get()?.setTotalSize(selectedSize)
                mView.get()?.setDeleteResult(this@LargeFilePresenter.totalSize, true)
                val isMemberOrPro: Boolean
                // If a cached member record exists and the member check is throttled, the value
                // comes from KeyBuilder.a() with no argument. Otherwise it comes from whether the
                // user's member level is above zero, with a missing user counted as level 0. A
                // false value makes the view show its empty state.
                if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                    isMemberOrPro = KeyBuilder.a()
                } else {
                    val userModel = UserCache.getUser()
                    isMemberOrPro = KeyBuilder.a(userModel?.memberlevel ?: 0 > 0 || flag)
                }
                if (!isMemberOrPro) {
                    mView.get()?.showEmpty()
                }
            }

            // Runs the same member test as the delete callback, without touching the selection.
            override fun onCancel() {
                val isMemberOrPro: Boolean
                if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                    isMemberOrPro = KeyBuilder.a()
                } else {
                    val userModel = UserCache.getUser()
                    isMemberOrPro = KeyBuilder.a(userModel?.memberlevel ?: 0 > 0)
                }
                if (!isMemberOrPro) {
                    mView.get()?.showEmpty()
                }
            }
        })
        // Hands the dialog the live selectedPaths list itself.
        dialog.setPendingPaths(selectedPaths)
        // This local shadows the field. It sums the current on-disk lengths of the selected paths
        // for the report, so a file that no longer exists adds 0.
        var selectedSize : Long = 0
        for (selectedPath in selectedPaths) {
            val file = File(selectedPath)
            selectedSize += file.length()
        }
        // The usage report is kept as a JSON string in KvStore. An unreadable or absent value
        // starts a fresh report.
        var usageReport = GsonUtils.fromJson(UseReportData::class.java, KvStore.getInstance().getString("use_report_content", ""))
        if (usageReport == null) {
            usageReport = UseReportData()
        }

        // On a new day the report restarts with its reset time set to now. It is saved before
        // today's figures are added.
        if(!TimeUtils.isSameDay(usageReport.lastResetTime)){
            usageReport = UseReportData()
            usageReport.lastResetTime = System.currentTimeMillis()
            val json = GsonUtils.toJson(usageReport)
            KvStore.getInstance().putString("use_report_content", json)
        }

        // Adds the summed selected bytes to scanTime and counts one more use in otherCount, then
        // saves the report.
        usageReport.scanTime = usageReport.scanTime + selectedSize
        usageReport.otherCount = usageReport.otherCount + 1


        val json = GsonUtils.toJson(usageReport)
        KvStore.getInstance().putString("use_report_content", json)
        // A null view gives null here rather than false, so the dialog is shown only when the
        // activity exists and is not finishing.
        if (mView.get()?.activity?.isFinishing == false) {
            dialog.show(mView.get()!!.activity!!.supportFragmentManager, "")
        }
    }




    /**
     * Hands the current groups to LargeFileTrashCache, unless the background flag is set, in which
     * case the cache is emptied instead. skipUpdate is cleared afterwards so the next updateGroups
     * call takes effect again. The cache stores references to these same group objects and resets
     * their selection.
     */
    fun loadFromCache() {
        if (KvStore.getInstance().getBoolean("file_cache_is_background", false)) {
            LargeFileTrashCache.clearAndSkip()
        } else {
            LargeFileTrashCache.updateGroups(trashGroups)
        }
        LargeFileTrashCache.setSkipUpdate(false)
    }

    /**
     * Rebuilds the group list off the main thread. A non-empty cache is reused after a pause;
     * otherwise the storage root is walked for large files.
     */
    fun scanLargeFiles() {
        // Disposes the previous scan. A run that is already walking goes on, so each run fills its
        // own groups and total, and only the run still subscribed hands them over, on the main thread.
        disposable?.dispose()
        isLoading = true
        // Clears all selection state first, so earlier totals and paths never mix with the new
        // result.
        trashGroups.clear()
        selectedPaths.clear()
        totalSize = 0
        selectedSize = 0
        // Filled on the io thread and copied into trashGroups only in the subscriber, so the view
        // never sees a half-built list.
        val groups = ArrayList<TrashGroup>()
        var scanSize = 0L
        // compose uses mView.get()!!, so calling this after the view reference is cleared throws
        // before anything is subscribed.
        disposable = Observable.just<Int>(1)
            .map<Boolean> { integer: Int? ->
                val cacheGroups: ArrayList<TrashGroup> = LargeFileTrashCache.getTrashGroupList()
                val cacheLoaded = cacheGroups.isNotEmpty()
                if (cacheLoaded) {
                    groups.addAll(cacheGroups)
                    for (item in groups) {
                        item.setStatus(0)
                        val subItemList: MutableList<TrashChild>? = item.childList
                        if (subItemList != null) {
                            for (subItem in subItemList) {
                                subItem.isSelect = false
                            }
                        }
                        scanSize += item.totalSize
                    }
                    // Holds the io thread for 2 seconds before handing over cached results.
                    Thread.sleep(2000L)
                    return@map true
                }

                val scanCtx = TrashScanner2.getInstance()
                // A missing scanner instance sends the chain to the error handler. That handler
                // still publishes whatever groups holds, which is empty at this point.
                if (scanCtx == null) {
                    throw NullPointerException()
                }
                val files = LargeFiles()
                val rootPath = StorageConstants.ROOT_PATH
                val foundFiles = ArrayList<LargeFileBean>()
                // Any exception ends the walk early. Files found up to that point are still
                // grouped.
                try {
                    // Walks the tree depth-first with an explicit stack instead of recursion. A
                    // null listFiles result, such as from an unreadable directory, simply adds no
                    // children.
                    val stack = Stack<File>()
                    val root = File(rootPath)
                    if (root.exists()) {
                        stack.push(root)
                        while (stack.size > 0) {
                            val current = stack.pop()
                            // 跳过隐藏文件和回收站目录
                            if (!NotificationUtils.startsWith(current.name, ".")) {
                                val path = current.path
                                // Paths under the trash directory are skipped, so backups made by
                                // deleteFile never show up as large files.
                                if (!NotificationUtils.startsWith(path, StoragePaths.trashDir)) {
                                    if (current.isDirectory) {
                                        val subFiles = current.listFiles()
                                        if (subFiles != null) {
                                            for (subFile in subFiles) {
                                                stack.push(subFile)
                                            }
                                        }
                                        continue
                                    }
                                    val absolutePath = current.absolutePath
                                    if (!absolutePath.toLowerCase().endsWith(".obb")) {
                                        val length = current.length()
                                        // Keeps regular files over 10485760 bytes (10 MiB), the
                                        // same threshold LargeFileTrashCache.removeChildByPath
                                        // uses. Each hit posts a TimedFlagCommand with its length
                                        // on RxBus.
                                        if (length > 10485760L) {
                                            RxBus.getInstance().post(TimedFlagCommand(length, false))
                                            val bean = LargeFileBean()
                                            bean.path = absolutePath
                                            bean.size = length
                                            foundFiles.add(bean)
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.message
                }
                if (!foundFiles.isEmpty()) {
                    // Orders the files by the reverse of LargeFileBean's natural ordering.
                    Collections.sort(foundFiles, Collections.reverseOrder())
                    // Whitelisted paths are left out. Each matched entry is removed from this
                    // local map after its first hit.
                    val allFileTypeInfoMap: MutableMap<String, TrashWhiteListInfo> = TrashWhiteListInfoDaoHelper.getInstance()
                        .getAllFileTypeInfoMap()
                    for (bean in foundFiles) {
                        // 白名单中的文件不加入结果
                        if (allFileTypeInfoMap.size > 0 && allFileTypeInfoMap.containsKey(bean.path)) {
                            allFileTypeInfoMap.remove(bean.path)
                            continue
                        }
                        if (bean.path.toLowerCase().endsWith(".obb")) {
                            continue
                        }
                        files.addFile(bean)
                    }
                }
                largeFiles = files
                // Adds one group per category in a fixed order (other, video, audio, image, apk),
                // even when a category is empty.
                buildGroup(files.otherList, files.otherSize, 6, groups)
                buildGroup(files.videoList, files.videoSize, 9, groups)
                buildGroup(files.audioList, files.audioSize, 10, groups)
                buildGroup(files.imageList, files.imageSize, 8, groups)
                buildGroup(files.apkList, files.apkSize, 4, groups)
                val largeFiles: LargeFiles? = files
                // The total comes from the LargeFiles result, not from summing the groups list.
                scanSize = if (largeFiles != null) {
                    largeFiles.getTotalSize()
                } else {
                    0
                }
                return@map true
            }.compose(mView.get()!!.bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result: Boolean ->
                trashGroups.addAll(groups)
                totalSize = scanSize
                isLoading = false
                mView.get()?.setProgress(100f)
                mView.get()?.setSizeProgress(totalSize, selectedSize)
            }, { throwable: Throwable ->
                throwable.printStackTrace()
                // The error path publishes the same partial state as success, so a failed scan
                // still ends loading and shows full progress.
                trashGroups.addAll(groups)
                totalSize = scanSize
                isLoading = false
                mView.get()?.setProgress(100f)
                mView.get()?.setSizeProgress(totalSize, selectedSize)
            })
    }

    /**
     * Maps a group's children to its status: 0 when none is selected, 2 when all are, and 1
     * otherwise. Example: 3 children with 1 selected gives 1. An empty list gives 0, because the
     * none-selected test comes first.
     */
    private fun computeGroupStatus(children: List<TrashChild>): Int {
        val selected = ArrayList<TrashChild>()
        for (item in children) {
            if (item.isSelect) {
                selected.add(item)
            }
        }
        return if (selected.size == 0) {
            0
        } else if (selected.size == children.size) {
            2
        } else {
            1
        }
    }

    /**
     * 构建分组数据
     * */
    private fun buildGroup(list: List<LargeFileBean>, size: Long, type: Int, groups: MutableList<TrashGroup>){
        // Type codes 9, 10, 8 and 4 pick the video, audio, image and apk titles and icons. Any
        // other code, such as the 6 passed by scanLargeFiles, falls back to the other category.
        val title: String
        val iconResId: Int
        if (type == 9) {
            title = context.getString(R.string.fs_text_video)
            iconResId = R.mipmap.ic_arrow_gray_up
        } else if (type == 10) {
            title = context.getString(R.string.fs_text_audio)
            iconResId = R.mipmap.ic_arrow_gray_down
        } else if (type == 8) {
            title = context.getString(R.string.text_pic)
            iconResId = R.mipmap.ic_arrow_white_down
        } else if (type == 4) {
            title = context.getString(R.string.text_apk)
            iconResId = R.mipmap.ic_arrow_white_up
        } else {
            title = context.getString(R.string.text_other)
            iconResId = R.mipmap.ic_arrow_white_normal
        }

        // Every child starts unselected and carries the group's type code. The group starts
        // collapsed with status 0 and a chosen size of 0, matching no selection.
        val children = ArrayList<TrashChild>()
        val group = TrashGroup()
        group.setTotalSize(size)
        group.setChooseSize(0L)
        group.setName(title)
        group.setIconResId(iconResId)
        group.setExpand(false)
        group.setChecked(false)
        group.setStatus(0)

        for (largeFileBean in list) {
            val file = File(largeFileBean.path)
            val child = TrashChild()
            child.setName(file.name)
            child.setPath(largeFileBean.path)
            child.setSelect(false)
            child.setSize(largeFileBean.size)
            child.setTrashType(type)
            child.setApkInfo(largeFileBean.apkInfo)
            children.add(child)
        }

        group.setChildList(children)
        group.setType(type)
        groups.add(group)
    }

    fun setGroupChecked(checked: Boolean, group: TrashGroup) {
        var target = checked
        // The new state follows from the group's current status: none or some selected becomes all
        // selected, and all selected becomes none. Example: a 100-byte group with 30 bytes chosen
        // (status 1) adds 70 to selectedSize. An unknown status leaves the sizes alone and applies
        // the passed flag to the children.
        when (group.getStatus()) {
            0 -> {
                selectedSize += group.getTotalSize()
                group.chooseSize = group.getTotalSize()
                group.setStatus(2)
                target = true
            }

            1 -> {
                selectedSize += group.getTotalSize() - group.getChooseSize()
                group.chooseSize = group.getTotalSize()
                group.setStatus(2)
                target = true
            }

            2 -> {
                selectedSize -= group.getTotalSize()
                group.chooseSize = 0
                group.setStatus(0)
                target = false
            }

            else -> {}
        }

        // Brings selectedPaths in line with the new state. Adds skip paths that are already
        // present.
        for (child in group.childList) {
            if (target) {
                val path = child.path
                if (!selectedPaths.contains(path)) {
                    selectedPaths.add(path)
                }
            } else {
                val path = child.path
                selectedPaths.remove(path)
            }
        }
        for (child in group.childList) {
            child.setSelect(target)
        }
        mView.get()?.setTotalSize(selectedSize)
    }

    /**
     * Adjusts the running totals by one child's size, then recomputes the group's status from all
     * its children.
     */
    fun setChildChecked(checked: Boolean, group: TrashGroup, trashChild: TrashChild) {
        if (checked) {
            selectedSize += trashChild.getSize()
            group.addChooseSize(trashChild.getSize())
            val path = trashChild.path
            if (!selectedPaths.contains(path)) {
                selectedPaths.add(path)
            }
        } else {
            selectedSize -= trashChild.getSize()
            group.remChooseSize(trashChild.getSize())
            val path = trashChild.path
            selectedPaths.remove(path)
        }
        group.setStatus(computeGroupStatus(group.childList))
        mView.get()?.setTotalSize(selectedSize)
    }

    /**
     * Removes the first child with this path and returns true, so callers can stop searching other
     * groups. totalSize and the group total always drop by the child's size; selectedSize and the
     * chosen size drop only if it was selected. Returns false for an empty or missing child list.
     */
    private fun removeChildFromGroup(path: String, group: TrashGroup): Boolean {
        val children = group.getChildList()
        if (children == null || children.isEmpty()) {
            return false
        }
        val iter = children.iterator()
        while (iter.hasNext()) {
            val child = iter.next()
            if (path == child.getPath()) {
                if (child.isSelect) {
                    selectedSize -= child.getSize()
                    group.remChooseSize(child.getSize())
                }
                totalSize -= child.getSize()
                group.remTotalSize(child.getSize())
                // Drops the first match from selectedPaths here, so the callers' own loops remove
                // a further copy only if one exists.
                selectedPaths.remove(path)
                iter.remove()
                group.setStatus(computeGroupStatus(group.childList))
                return true
            }
        }
        return false
    }

    /**
     * Takes a path out of the listing entirely, as a deletion would, without touching the file. It
     * then refreshes the view's totals.
     */
    fun unselectPath(path: String) {
        val iterator = trashGroups.iterator()
        while (iterator.hasNext()) {
            val group = iterator.next()
            if (removeChildFromGroup(path, group)) {
                break
            }
        }
        val selectedIterator = selectedPaths.iterator()
        while (selectedIterator.hasNext()) {
            val selectedPath = selectedIterator.next()
            if (selectedPath == path) {
                selectedIterator.remove()
                break
            }
        }
        mView.get()?.setTotalSize(selectedSize)
        mView.get()?.setDeleteResult(totalSize, true)
    }

    /**
     * Deletes one file. Images, videos and audio are first copied into the trash directory under a
     * name built from the encoded absolute path. Group and selection state change only if
     * File.delete succeeds; if it fails, the backup copy remains.
     */
    fun deleteFile(path: String) {
        val file = File(path)
        if (FileTypeChecker.isImage(path) || FileTypeChecker.isVideo(path) || FileTypeChecker.isAudio(path)) {
            // 删除前先备份到回收站目录
            val trashDir = StoragePaths.trashDir
            TrashActivity.getPlaceholderText()
            val backupPath = trashDir +
                    File.separator +
                    "7_____" + TrashScanner2.encodePath(file.absolutePath)
            FileUtils.copyFile(file, File(backupPath))
        }
        if (file.delete()) {
            val iterator = trashGroups.iterator()
            while (iterator.hasNext()) {
                val group = iterator.next()
                if (removeChildFromGroup(path, group)) {
                    break
                }
            }
            val selectedIterator = selectedPaths.iterator()
            while (selectedIterator.hasNext()) {
                val selectedPath = selectedIterator.next()
                if (selectedPath == path) {
                    selectedIterator.remove()
                    break
                }
            }
            mView.get()?.setTotalSize(selectedSize)
            mView.get()?.setDeleteResult(totalSize, true)
        }
    }


}
