/*
 * Runs a six-stage storage scan, stages 0 to 5, as a chain in which each completed stage starts
 * the next. start() registers all six stages as pending and gives each an empty StageResult.
 * addStageResult records each stage's size and count and adds the size to stagesTotalSize. When
 * onScanItemCompleted removes the last pending stage, it saves the state to DepthCleanState, may
 * schedule a background notification, reports state 2 to the view and logs the scan time.
 * restoreState and reloadLatestFiles rebuild the results later from that saved state.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.content.Context

import androidx.collection.ArrayMap

import com.android.pelrivik.baseui.BaseActivity
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.ScanTimeEvent
import com.cylerix.android.phonecleaner.command.TimedFlagCommand
import com.cylerix.android.phonecleaner.constants.StorageConstants
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.data.model.LargeFileBean
import com.cylerix.android.phonecleaner.data.model.LargeFiles
import com.cylerix.android.phonecleaner.data.model.UninstallResidual
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.ScreenOnReceiver
import com.cylerix.android.phonecleaner.ui.depthclean.downloadclear.DownloadScanner
import com.cylerix.android.phonecleaner.ui.depthclean.trashclean.ApkTrashCounter
import com.cylerix.android.phonecleaner.ui.depthclean.trashclean.AppCacheScanner
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache
import com.cylerix.android.phonecleaner.ui.media.select.MediaScanner
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.TrashScanner
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.AppConstants
import com.pelrivik.android.base.model.AppInfo
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.util.Collections
import java.util.Stack
import java.util.concurrent.TimeUnit

class MoreRecommendPresenter(ctx: Context, softReferenceView: DepthCleanTask.TaskView) : DepthCleanTask(ctx, softReferenceView) {
    /**
     * Keys are the stage numbers not yet completed; the finish logic runs when this map becomes
     * empty.
     */
    private val pendingStages = HashMap<Int, Int>()

    /**
     * Grows by each addStageResult call; it is saved as cleanedSize and formatted for the
     * background notification.
     */
    private var stagesTotalSize: Long = 0
    private var trashTask: AppCacheScanner? = null
    private var cacheTask: ApkTrashCounter? = null
    private var appInfoMap: ArrayMap<String, List<AppInfo>>? = null
    private var residual: UninstallResidual? = null
    private var startTime: Long = 0
    /**
     * Holds size and count for each stage; restoreState replaces the whole map with the saved one
     * when one exists.
     */
    private var stageResults: HashMap<Int, StageResult> = HashMap()
    private var cacheScanner = DownloadScanner()
    private var fileScanner = DownloadScanner()

    class StageResult {
        var size: Long = 0
        var count = 0
    }

    /**
     * Stage 5. On the io thread it deletes trash entries older than cleanDays, lists the folder
     * again and sorts it newest first; on the main thread it sums the lengths. With cleanDays 30,
     * a file last modified 31 days ago is deleted and one modified 29 days ago is kept.
     */
    private fun loadFileList(isResume: Boolean) {
        setDisposable(
            Observable.create(ObservableOnSubscribe { emitter: ObservableEmitter<ArrayList<File>> ->
                val scanner = TrashScanner.getInstance()
                val cleanDays = StoragePaths.cleanDays
                var files = TrashScanner.listFilesRecursively(StoragePaths.trashDir)
                // 清理指定路径上的回收站文件
                val now = System.currentTimeMillis()
                for (file in files) {
                    // Age is measured from lastModified, so a file touched recently survives even
                    // if it was trashed long ago.
                    if (now - file.lastModified() > TimeUnit.DAYS.toMillis(cleanDays.toLong())) {
                        val fileLength = file.length()
                        if (file.isDirectory) {
                            scanner.deleteRecursive(file)
                        } else {
                            file.delete()
                        }
                    }
                }

                val trashPath = StoragePaths.trashDir
                File(trashPath)
                // The folder is listed again after deletion so removed entries are neither counted
                // nor emitted.
                files = TrashScanner.listFilesRecursively(trashPath)
                Collections.sort(
                    files
                ) { o1, o2 -> if (o1.lastModified() > o2.lastModified()) -1 else if (o1.lastModified() < o2.lastModified()) 1 else 0 }
                emitter.onNext(files)
                emitter.onComplete()
            })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { files: ArrayList<File> ->
                    val count = files.size
                    var totalSize = 0L
                    for (file in files) {
                        totalSize += file.length()
                    }
                    // A resume must not add to stagesTotalSize or finish the stage again. Otherwise
                    // the size would be counted twice and stage 5 would be completed twice.
                    if (isResume) {
                        setStageValues(5, totalSize, count)
                    } else {
                        addStageResult(5, totalSize, count)
                        onScanItemCompleted(5)
                    }
                }
        )
    }

    /**
     * Returns early while paused, so the stage stays pending and the next stage is not started.
     * Otherwise it notifies the view, clears the stage and runs the next one in the order 0, 1, 2,
     * 3, 4, 5; stage 5 has no follower.
     */
    fun onScanItemCompleted(item: Int) {
        if (isPaused()) {
            return
        }
        val view = viewRef.get()
        view?.onFinished(item)
        pendingStages.remove(item)
        // The finish block runs when the last stage clears, but the dispatch below still runs for
        // this item afterwards.
        if (pendingStages.size == 0) {
            //all done
            stop()
            saveState()

            when {
                // Only reached when the app is in the background and the clean notification switch
                // is on; the report waits on the screen-on schedule.
                !BaseApplication.isAppForeground && NotificationUtils.isCleanSwitchOn() -> {
                    NotifyBaseActivity.finishMatching { t -> t is NotifyCleanOverActivity }
                    val chooseSize = FormatUtil.formatFileSize(stagesTotalSize)
                    ScreenOnReceiver.schedule("DeepScaned", 2) {
                        NotificationShowManager.getInstance().reportScanned(
                            AppContext.getInstance().getContext(),
                            12,
                            NotificationUtils.formatValue(chooseSize) + chooseSize.unit
                        )
                    }
                }
            }

            val view1 = viewRef.get()
            view1?.onStateChanged(2)
            val timestamp = System.currentTimeMillis()
            val time = timestamp - startTime
            // Time is reported in whole seconds, so 12,500 ms becomes 12.
            StatisticsFacade.onEvent(ScanTimeEvent(11, time / 1000))
        }
        // The previous stage's disposable is released before the next stage stores its own.
        getDisposable()?.let { NotificationUtils.dispose(it) }
        // Each finished stage starts the scan of the next one
        when (item) {
            0 -> {
                // The error handler also completes stage 1, so a failed scan does not stall the
                // chain.
                setDisposable(Observable.just(1).map { scanLargeFiles() }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        onScanItemCompleted(1)
                    }, { onScanItemCompleted(1) }))
            }
            1 -> {
                val runnable = Runnable {
                    // Stage 2 gets a result only when cacheTask reports a non-null size; it is
                    // completed in either case.
                    cacheTask?.size?.let { size ->
                        cacheTask?.let { addStageResult(2, size.toLong(), it.count) }
                    }
                    onScanItemCompleted(2)
                }
                val task = RunnableTask(runnable)
                cacheTask = task
                setDisposable(task.startLoad())
            }
            2 -> {
                setDisposable(Observable.just(1).map { scanResidual() }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        onScanItemCompleted(3)
                    }, { onScanItemCompleted(3) }))
            }
            3 -> {
                setDisposable(Observable.just(1).map { scanDownloads(it) }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe({
                        onScanItemCompleted(4)
                    }, { onScanItemCompleted(4) }))
            }
            4 -> loadFileList(false)
        }
    }

    /**
     * Stage 1. It uses the cached trash groups when there are any; otherwise it walks the external
     * root depth-first with an explicit stack to avoid recursion.
     */
    private fun scanLargeFiles(): Boolean {
        val groups = LargeFileTrashCache.getTrashGroupList()
        val size = groups.size
        var count = 0
        if (size > 0) {
            var totalSize = 0L
            for (group in groups) {
                totalSize += group.totalSize
                count += group.childList.size
            }
            addStageResult(1, totalSize, count)
        } else {
            val largeFiles = LargeFiles()
            val rootPath = StorageConstants.EXTERNAL_ROOT
            val found = ArrayList<LargeFileBean>()
            try {
                val stack = Stack<File>()
                val root = File(rootPath)
                if (root.exists()) {
                    stack.push(root)
                    while (stack.size > 0) {
                        val current = stack.pop()
                        // Skip hidden entries and the trash folder
                        if (NotificationUtils.startsWith(current.name, ".")) {
                            continue
                        }
                        if (NotificationUtils.startsWith(current.path, StoragePaths.trashDir)) {
                            continue
                        }
                        if (current.isDirectory) {
                            val children = current.listFiles()
                            if (children != null) {
                                for (child in children) {
                                    stack.push(child)
                                }
                            }
                            continue
                        }
                        val absolutePath = current.absolutePath
                        if (absolutePath.toLowerCase().endsWith(".obb")) {
                            continue
                        }
                        val length = current.length()
                        // Files above 10 MB count as large files
                        if (length > 10485760L) {
                            RxBus.getInstance().post(TimedFlagCommand(length, false))
                            val bean = LargeFileBean()
                            bean.path = absolutePath
                            bean.size = length
                            found.add(bean)
                        }
                    }
                }
            } catch (e: Exception) {
                e.message
            }
            if (found.isNotEmpty()) {
                // Sorted in the reverse of LargeFileBean's own ordering.
                Collections.sort(found, Collections.reverseOrder())
                val whiteListMap = TrashWhiteListInfoDaoHelper.getInstance().getAllFileTypeInfoMap()
                for (bean in found) {
                    // Removing the matched entry makes the whitelist skip a path only once, so a
                    // second bean with the same path would be added.
                    if (whiteListMap.size > 0 && whiteListMap.containsKey(bean.path)) {
                        whiteListMap.remove(bean.path)
                        continue
                    }
                    if (bean.path.toLowerCase().endsWith(".obb")) {
                        continue
                    }
                    largeFiles.addFile(bean)
                }
            }
            // When nothing is found, this records the totals of an empty LargeFiles.
            addStageResult(1, largeFiles.totalSize, largeFiles.totalCount)
        }
        return true
    }

    /**
     * Stage 3. The installed-app map is loaded once and reused on later runs; only the residual
     * size is recorded, and the count stays 0.
     */
    private fun scanResidual(): Boolean {
        if (appInfoMap == null) {
            appInfoMap = DeviceUtils.getInstalledAppsMap(getContext())
        }
        val scanner = TrashScanner.getInstance()
        val result = scanner.findResidualFiles(
            StorageConstants.EXTERNAL_ROOT,
            appInfoMap?.get("no_system_app_key"),
            true
        )
        residual = result
        // A null result counts as size 0.
        val size = result?.totalSize ?: 0L
        try {
            Thread.sleep(100L)
        } catch (e: Exception) {
        }
        addStageResult(3, size, 0)
        return true
    }

    /**
     * Stage 4 scans the download folder into cacheScanner and the bluetooth folder into
     * fileScanner, then records their combined size with count 0. It returns its input unchanged
     * so the map step passes the value through.
     */
    private fun scanDownloads(value: Int): Int {
        cacheScanner.scanPaths(
            arrayOf(StoragePaths.downloadDir),
            null,
            File(StoragePaths.downloadDir).name
        )
        try {
            Thread.sleep(50L)
        } catch (e: Exception) {
        }
        fileScanner.scanPaths(
            arrayOf(StoragePaths.bluetoothDir),
            null,
            File(StoragePaths.bluetoothDir).name
        )
        try {
            Thread.sleep(1L)
        } catch (e: Exception) {
        }
        val cacheSize = cacheScanner.totalSize
        addStageResult(4, fileScanner.totalSize + cacheSize, 0)
        try {
            Thread.sleep(100L)
        } catch (e: Exception) {
        }
        return value
    }

    /**
     * Recomputes the total as the sum of the sizes of stages 0 to 5; a stage with no entry adds 0.
     */
    override fun runScan() {
        setTotalSize(0)
        for (i in 0..5) {
            setTotalSize(getTotalSize() + (stageResults[i]?.size ?: 0L))
        }

    }

    /**
     * After super.start(), a state of 0 stops here. Otherwise both maps must be refilled before
     * any stage completes, because setStageValues does nothing for a stage that has no entry.
     */
    override fun start() {
        super.start()
        if (state == 0) {
            return
        }
        pendingStages.clear()
        stageResults.clear()
        for (i in 0..5) {
            pendingStages[i] = i
            stageResults[i] = StageResult()
        }
        startTime = System.currentTimeMillis()
        RxBus.getInstance().post(TimedFlagCommand(0, true))
        val runnable = Runnable { onCacheTaskDone(this) }
        // Stage 0 completes through this runnable, which calls onCacheTaskDone.
        trashTask = DepthCleanTask2(runnable)
        MediaScanner.getInstance().scanMedia()
    }

    companion object {
        /**
         * Records stage 0 only when trashTask's totalSize is non-null, then completes stage 0 in
         * every case so the chain moves on to stage 1.
         */
        private fun onCacheTaskDone(presenter: MoreRecommendPresenter) {
            presenter.trashTask?.let { task ->
                val count = task.count
                presenter.trashTask?.totalSize?.let { trashSize ->
                    presenter.addStageResult(0, trashSize.toLong(), count)
                }
            }
            presenter.onScanItemCompleted(0)
        }
    }

    fun getFileScanner(): DownloadScanner {
        return fileScanner
    }

    fun getCacheScanner(): DownloadScanner {
        return cacheScanner
    }

    fun getStageResults(): HashMap<Int, StageResult> {
        return stageResults
    }

    /**
     * Brings back the saved total, the scanners and the results; a saved value of 2, which is the
     * state saveState stores, marks the task finished.
     */
    fun restoreState() {
        this.setTotalSize(DepthCleanState.cleanedSize)
        this.stagesTotalSize = DepthCleanState.cleanedSize
        this.cacheTask = DepthCleanState.currentInfo
        DepthCleanState.downloadHolder?.let { cacheScanner = it }
        DepthCleanState.otherHolder?.let { fileScanner = it }
        DepthCleanState.recommendMap?.let { stageResults = it }
        // Saved state 2 marks the task finished.
        if (DepthCleanState.selectedPosition == 2) {
            markFinished()
        }
    }

    /**
     * Stores references rather than copies, so later changes to stageResults or the scanners also
     * appear in DepthCleanState.
     */
    fun saveState() {
        DepthCleanState.totalCount = 1
        DepthCleanState.cleanedSize = stagesTotalSize
        DepthCleanState.selectedPosition = state
        DepthCleanState.recommendMap = stageResults
        DepthCleanState.currentInfo = cacheTask
        DepthCleanState.downloadHolder = cacheScanner
        DepthCleanState.otherHolder = fileScanner
    }

    /**
     * Repeats stage 5 in resume mode, which overwrites its values without adding to the total or
     * completing the stage.
     */
    fun reloadLatestFiles() {
        loadFileList(true)
    }

    /**
     * Repeating a stage overwrites its stored values but adds to stagesTotalSize again.
     */
    private fun addStageResult(stage: Int, size: Long, count: Int) {
        setStageValues(stage, size, count)
        postData(TimedFlagCommand(size, true))
        // If stage 1 runs twice with 100 MB, stageResults[1] holds 100 MB while stagesTotalSize
        // has grown by 200 MB.
        stagesTotalSize += size
    }

    /**
     * Does nothing for a stage with no map entry, as happens before start() fills the map.
     */
    private fun setStageValues(stage: Int, size: Long, count: Int) {
        stageResults[stage]?.size = size
        stageResults[stage]?.count = count
    }

    /**
     * Needs the view and its activity to be present, because the non-null cast to BaseActivity
     * fails otherwise.
     */
    fun requestPermissions(listener: com.yanzhenjie.permission.RationaleListener?) {
        PermissionHelper.request(
            viewRef.get()?.activity as BaseActivity,
            viewRef.get()?.activity as BaseActivity,
            listener
        )
    }
}
