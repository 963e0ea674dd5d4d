/*
 * Runs a staged storage scan for a deep-clean screen and tracks when every stage is done. start
 * seeds five pending category keys and launches a counter whose callback reports category 0.
 * Completing 0 starts a three-way zip of screenshot, custom-path image and camera-folder lookups
 * that feeds scanImageFiles. Completing 2 starts the installed-app and camera-directory media
 * scan, which then reports 3 and 4. Each stage adds its bytes to categoriesTotalSize and posts a
 * TimedFlagCommand. Once the pending map empties, the task stops, copies its results into
 * DepthCleanState and may post a notification; restoreState reads the same fields back.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.content.Context
import android.media.MediaPlayer
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.ScanTimeEvent
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.command.TimedFlagCommand
import com.cylerix.android.phonecleaner.constants.AppSpecialClean
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.data.DuplicateFileCache
import com.cylerix.android.phonecleaner.data.SimilarFileLoader
import com.cylerix.android.phonecleaner.data.v.FileGroup
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.data.v.ScanResult2
import com.cylerix.android.phonecleaner.data.model.ApkInfo
import com.cylerix.android.phonecleaner.notification.service.NotificationShowManager
import com.cylerix.android.phonecleaner.notification.ui.NotifyBaseActivity
import com.cylerix.android.phonecleaner.notification.ui.newui.NotifyCleanOverActivity
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.depthclean.trashclean.ApkTrashCounter
import com.cylerix.android.phonecleaner.ui.imageclean.ImageCleanScanActivity
import com.cylerix.android.phonecleaner.ui.junkscan.JunkMediaScanner
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.DataPreloader
import com.cylerix.android.phonecleaner.util.PhotoScanner
import com.cylerix.android.phonecleaner.util.TrashScanner
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.BaseApplication
import com.pelrivik.android.base.utils.FormatUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function3
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The constructor flag is copied into the mutable notifyOnFinish field by the init block, and it
 * decides whether the view gets onStateChanged(2) when the last category finishes.
 */
class IntelligentPresenter(
    ctx: Context,
    softReferenceView: DepthCleanTask.TaskView,
    notifyOnFinish: Boolean
) : DepthCleanTask(ctx, softReferenceView) {
    /**
     * Holds the counter created in start, or the one brought back by restoreState, and is null
     * before either runs. Every ApK-related getter falls back to null or 0 while it is unset.
     */
    private var scanner: ApkTrashCounter? = null
    /**
     * Start time in milliseconds, used only to report the scan duration once all categories have
     * finished.
     */
    private var scanStartTime: Long = 0
    private var notifyOnFinish: Boolean = false
    /**
     * Keys 0 to 4 are the stages still outstanding; the values are never read. The scan counts as
     * finished only when every key has been removed.
     */
    private val pendingCategories: HashMap<Int, Int> = HashMap<Int, Int>()
    /**
     * Running byte total, added to by accumulateScanSize, scanImageFiles and
     * scanSpecialCleanPaths. It is saved as DepthCleanState.totalSize and shown in the finish
     * notification.
     */
    private var categoriesTotalSize: Long = 0
    var imageCache: ScanResult2 = ScanResult2()
        private set
    private var scanResults: JunkMediaScanner = JunkMediaScanner()
    var screenshotCache: ScanResult2 = ScanResult2()
        private set
    /**
     * Besides holding players, this list is the lock taken by assignTimeTypes, so releasePlayers
     * waits until any sorting in progress has finished.
     */
    private val mediaPlayers: ArrayList<MediaPlayer> = ArrayList<MediaPlayer>()


    init {
        this.notifyOnFinish = notifyOnFinish
    }

    val apkInfoList: List<ApkInfo>?
        get() = scanner?.fileList
    val scannedSize: Long
        get() = scanner?.getSize() ?: 0
    /**
     * Adds the total length of the emptyFolders files to the folder sizes of the similar and
     * duplicate groups, all read from the current imageCache.
     */
    val imageCacheSize: Long
        get() {
            var size: Long = 0
            size += TrashScanner.getInstance().totalLength(imageCache.emptyFolders)
            size += ImageCleanScanActivity.calculateFolderSize(imageCache.similarNameGroups)
            size += ImageCleanScanActivity.calculateFolderSize(imageCache.duplicateNameGroups)
            return size
        }
    val screenshotCacheSize: Long
        get() = TrashScanner.getInstance().totalLength(screenshotCache.largeFiles)
    val category2Media: List<Media>
        get() = scanResults.getCategoryList(2)
    val category2Size: Long
        get() {
            var size: Long = 0
            for (info in category2Media) {
                size += info.size
            }
            return size
        }

    val category4Media: List<Media>
        get() = scanResults.getCategoryList(4)
    /**
     * Sums the sizes of a copy of the category 4 list, so the loop iterates over a snapshot rather
     * than the list held by scanResults.
     */
    val category4Size: Long
        get() {
            var size: Long = 0
            val media = ArrayList<Media>()
            media.addAll(category4Media)
            for (info in media) {
                size += info.size
            }
            return size
        }


    /**
     * Runs as the counter's completion callback, so the ApK size is added before category 0 is
     * marked done.
     */
    private fun accumulateScanSize() {
        categoriesTotalSize += scannedSize
        onScanItemCompleted(0)
    }

    /**
     * Scans the paths of each installed special-clean app, then the camera directory, into
     * categories 2 and 4. It then dates and sorts both lists. The integer is only passed through,
     * so the Rx chain has a value to map.
     */
    private fun scanSpecialCleanPaths(integer: Int): Int {
        for (clean in AppSpecialClean.values()) {
            if (AppInstallReceiver.isPackageInstalled(clean.getPkgName())) {
                scanResults.scanPaths(clean.getPaths("2"), clean.getPkgName(), AppInstallReceiver.getAppName(clean.getPkgName()), 2)
                scanResults.scanPaths(clean.getPaths("4"), clean.getPkgName(), AppInstallReceiver.getAppName(clean.getPkgName()), 4)
            }
        }
        scanResults.scanPathsByTypes(arrayOf(StoragePaths.cameraDir), null, null, intArrayOf(2, 4))
        if (isPaused()) {
            return integer
        }
        assignTimeTypes(scanResults.getCategoryList(2))
        assignTimeTypes(scanResults.getCategoryList(4))
        try {
            Thread.sleep(1000)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (isPaused()) {
            return integer
        }
        // Sizes are posted and added to categoriesTotalSize only when neither pause check returned
        // early; a paused run hands back the input unchanged and adds nothing.
        postData(TimedFlagCommand(scanResults.secondCategorySize, true))
        postData(TimedFlagCommand(scanResults.fourthCategorySize, true))
        categoriesTotalSize += scanResults.secondCategorySize + scanResults.fourthCategorySize
        return integer
    }

    /**
     * The argument is ignored; finishing the special-path scan always completes categories 3 and 4
     * together.
     */
    private fun finishScanCategories(integer: Int?) {
        onScanItemCompleted(3)
        onScanItemCompleted(4)
    }

    /**
     * Each release failure is swallowed, so one bad player does not stop the rest from being
     * released before the list is cleared.
     */
    private fun releasePlayers() {
        synchronized(mediaPlayers) {
            if (!mediaPlayers.isEmpty() && mediaPlayers.size > 0) {
                for (mediaPlayer in mediaPlayers) {
                    try {
                        mediaPlayer.release()
                    } catch (e2: Exception) {
                    }
                }
                mediaPlayers.clear()
            }
        }
    }

    /**
     * A paused task ignores all completions, so no key is removed and no follow-up scan starts.
     * Category 0 goes on to the image zip, category 2 to the special-path scan, and any other
     * category only updates the pending set.
     */
    fun onScanItemCompleted(category: Int) {
        if (isPaused()) {
            return
        }
        val view = viewRef.get()
        view?.onFinished(category)
        pendingCategories.remove(category)
        if (pendingCategories.isEmpty()) {
            if (notifyOnFinish) {
                viewRef.get()?.onStateChanged(2)
            }
            stop()
            saveState()
            // The notification is sent only when the app is in the background and notifications
            // are enabled. Any open NotifyCleanOverActivity is finished first, so a new report
            // replaces it.
            if (!BaseApplication.isInForeground && NotificationUtils.isNotificationEnabled()) {
                NotifyBaseActivity.finishMatching { activity -> activity is NotifyCleanOverActivity }
                val sizeData = FormatUtil.formatFileSize(categoriesTotalSize)
                val sizeText = NotificationUtils.formatSizeCompact(sizeData)
                NotificationShowManager.getInstance().reportScanned(AppContext.getInstance().context, 12, sizeText + sizeData.unit)
            }
            // The duration is truncated to whole seconds; for example, 2500 ms is reported as 2.
            val duration = System.currentTimeMillis() - scanStartTime
            StatisticsFacade.onEvent(ScanTimeEvent(10, duration / 1000))
        }
        if (category != 0) {
            if (category == 2) {
                releasePlayers()
                // The special-path scan runs on the io scheduler and completes on the main thread.
                // On error, onScanError still completes 3 and 4, so the pending map can empty.
                setDisposable(Observable.just(1).map { integer ->
                    scanSpecialCleanPaths(integer)
                }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ integer ->
                        finishScanCategories(integer)
                    }, Consumer<Throwable> { this.onScanError(it) }))
            }
            return
        }
        // New result objects are created before the zip fills them, so sizes from an earlier run
        // are not counted again.
        imageCache = ScanResult2()
        screenshotCache = ScanResult2()
        DataPreloader.scheduleSimilarSave()
        DataPreloader.scheduleDataSave()
        TrashScanner.getInstance()!!
        val path: String = StoragePaths.trashDir
        // The trash directory is created if it is missing. A failed mkdirs is not checked.
        val file = File(path)
        if (!file.exists()) {
            file.mkdirs()
        }
        // The zip emits once, after all three io-thread sources have delivered their single list.
        // Its arguments arrive in source order: screenshots, custom-path images, then camera
        // folders.
        Observable.zip(
            Observable.create(ObservableOnSubscribe<ArrayList<File>> { emitter ->
                emitTempFiles(emitter)
            }).subscribeOn(Schedulers.io()),
            Observable.create(ObservableOnSubscribe<ArrayList<File>> { emitter ->
                emitSuccess(emitter)
            }).subscribeOn(Schedulers.io()),
            Observable.create(ObservableOnSubscribe<ArrayList<FileGroup>> { emitter ->
                emitMediaFiles(emitter)
            }).subscribeOn(Schedulers.io()),
            Function3<ArrayList<File>, ArrayList<File>, ArrayList<FileGroup>, String> { screenshotFiles, dimFiles, mygallery ->
                scanImageFiles(
                    screenshotFiles,
                    dimFiles,
                    mygallery
                )
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(PresenterSubscriber(this))
    }

    /**
     * Refreshes the counter's size first, so the total uses the current ApK figure plus the four
     * cached category sizes.
     */
    override fun runScan() {
        scanner?.refreshSize()
        setTotalSize(scannedSize + imageCacheSize + screenshotCacheSize + category2Size + category4Size)
    }

    /**
     * The task does nothing but release players when the view is gone, its activity is finishing,
     * or super.start leaves state at 0.
     */
    override fun start() {
        val view = viewRef.get()
        if (view == null) {
            releasePlayers()
            return
        }
        val activity = view.activity
        if (activity == null || activity.isFinishing) {
            releasePlayers()
            return
        }
        super.start()
        if (state == 0) {
            releasePlayers()
            return
        }
        // The keys must exist before the counter starts, because its callback removes key 0.
        // Unpausing matters for the same reason: onScanItemCompleted returns early while paused.
        pendingCategories[0] = 0
        pendingCategories[1] = 0
        pendingCategories[2] = 0
        pendingCategories[3] = 0
        pendingCategories[4] = 0
        scanStartTime = System.currentTimeMillis()
        setPaused(false)
        val counter = PresenterRunnableTask(this@IntelligentPresenter, Runnable {
            accumulateScanSize()
        })
        scanner = counter
        // An OutOfMemoryError from startLoad is ignored. In that case scanner is already set but
        // no disposable is registered.
        try {
            setDisposable(counter.startLoad())
        } catch (e: OutOfMemoryError) {
        }
    }

    /**
     * Registers a subscription's disposable with the task through setDisposable.
     */
    fun onSubscribed(disposable: Disposable) {
        setDisposable(disposable)
    }

    fun stop2() {
        releasePlayers()
    }

    /**
     * Saved caches that are null leave the current objects in place. A saved mode of 2 marks the
     * task finished without rescanning.
     */
    fun restoreState() {
        setTotalSize(DepthCleanState.totalSize)
        categoriesTotalSize = DepthCleanState.totalSize
        scanner = DepthCleanState.photoGroupInfo
        val savedImageCache = DepthCleanState.scanResult
        if (savedImageCache != null) {
            imageCache = savedImageCache
        }
        val savedScreenshotCache = DepthCleanState.downloadResult
        if (savedScreenshotCache != null) {
            screenshotCache = savedScreenshotCache
        }
        val savedScanResults = DepthCleanState.recordInfo
        if (savedScanResults != null) {
            scanResults = savedScanResults
        }
        if (DepthCleanState.mode == 2) {
            markFinished()
        }
    }

    fun saveState() {
        // The count is always stored as 0, and the mode is taken from state.
        DepthCleanState.totalCount = 0
        DepthCleanState.totalSize = categoriesTotalSize
        DepthCleanState.mode = state
        DepthCleanState.photoGroupInfo = scanner
        DepthCleanState.scanResult = imageCache
        DepthCleanState.downloadResult = screenshotCache
        DepthCleanState.recordInfo = scanResults
    }

    /**
     * Fills imageCache from the similar-file loader, the duplicate cache, with missing files
     * removed, and the custom-path images. It fills screenshotCache from the screenshot list. Both
     * totals are added to categoriesTotalSize before the pause check, but a paused run skips
     * posting the screenshot size. The empty string returned is only the zip's result value.
     */
    private fun scanImageFiles(
        screenshotFiles: ArrayList<File>,
        dimFiles: ArrayList<File>,
        mygallery: ArrayList<FileGroup>
    ): String {
        imageCache.similarNameGroups = SimilarFileLoader.loadSimilarFiles()
        imageCache.duplicateNameGroups = DuplicateFileCache.pathGroups
        DuplicateFileCache.removeMissingFiles(imageCache.duplicateNameGroups)
        DuplicateFileCache.removeMissingFiles(imageCache.similarNameGroups)
        imageCache.emptyFolders = dimFiles
        val imageSize: Long = ImageCleanScanActivity.sumScanResultSize(imageCache)
        ScanCache.setScanResult(imageCache)
        postData(TimedFlagCommand(imageSize, true))
        screenshotCache.largeFiles = screenshotFiles
        val screenshotSize: Long = ImageCleanScanActivity.sumScanResultSize(screenshotCache)
        ScanCache.setScanResult(screenshotCache)
        this.categoriesTotalSize += screenshotSize + imageSize
        if (isPaused()) {
            return ""
        }

        try {
            Thread.sleep(100)
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        postData(TimedFlagCommand(screenshotSize, true))
        return ""
    }

    /**
     * The throwable is not inspected; a failed special-path scan is handled like a finished one.
     */
    private fun onScanError(throwable: Throwable?) {
        onScanItemCompleted(3)
        onScanItemCompleted(4)
    }

    /**
     * Each emit helper sends exactly one list and completes, which the zip needs in order to
     * produce its single result.
     */
    private fun emitSuccess(emitter: ObservableEmitter<ArrayList<File>>) {
        emitter.onNext(PhotoScanner.findImagesInCustomPaths())
        emitter.onComplete()
    }

    private fun emitTempFiles(emitter: ObservableEmitter<ArrayList<File>>) {
        emitter.onNext(PhotoScanner.findScreenshots())
        emitter.onComplete()
    }

    private fun emitMediaFiles(emitter: ObservableEmitter<ArrayList<FileGroup>>) {
        emitter.onNext(AppUtils.getCameraFolders(getContext()))
        emitter.onComplete()
    }

    /**
     * The map works as a set of deleted paths. Each path removes at most one entry, because its
     * key is dropped after the first match, and duplicate input paths collapse into one. Nothing
     * happens when scanner is null.
     */
    fun removeDeletedFiles(deletedFileList: List<String>) {
        val map = HashMap<String, String>()
        for (apk in deletedFileList) {
            map[apk] = apk
        }
        val iterator = scanner?.fileList?.iterator()
        while (iterator != null && iterator.hasNext()) {
            val info = iterator.next()
            if (map.containsKey(info.path)) {
                map.remove(info.path)
                iterator.remove()
            }
        }
    }

    /**
     * A null list is a no-op. A pause mid-loop returns with later items left undated and the list
     * unsorted. Out-of-memory errors are swallowed.
     */
    private fun assignTimeTypes(list: ArrayList<Media>?) {
        if (list == null) {
            return
        }
        synchronized(mediaPlayers) {
            try {
                for (info in list) {
                    if (isPaused()) {
                        return
                    }
                    // File.lastModified returns 0 for a missing file, so its age becomes the whole
                    // epoch and it falls into type 4.
                    info.time = File(info.path).lastModified()
                    val diff: Long = (System.currentTimeMillis() - info.time) / 1000
                    // Age in seconds: under a week, under 90 days, under 180 days, older
                    info.timeType =
                        if (diff < 604800) 1 else if (diff < 7776000) 2 else if (diff < 15552000) 3 else 4
                }
                if (isPaused()) {
                    return
                }
                if (list.size > 1) {
                    list.sortWith(MediaTimeComparator())
                }
            } catch (ex: OutOfMemoryError) {
            }
        }
    }

    /**
     * Compares negated times, so larger times come first: times 5 and 9 compare as -5 and -9,
     * which puts 9 first, giving newest-first order.
     */
    private class MediaTimeComparator : Comparator<Media> {
        override fun compare(o1: Media, o2: Media): Int {
            return (-o1.time).compareTo(-o2.time)
        }
    }
}
