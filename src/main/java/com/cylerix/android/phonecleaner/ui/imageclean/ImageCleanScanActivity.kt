package com.cylerix.android.phonecleaner.ui.imageclean

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelValueAnimator
import com.android.pelrivik.baseui.utils.pauseValueAnimator
import com.android.pelrivik.baseui.utils.resumeValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.data.DuplicateFileCache
import com.cylerix.android.phonecleaner.data.SimilarFileLoader
import com.cylerix.android.phonecleaner.data.v.FileGroup
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.data.v.ScanResult2
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.DataPreloader
import com.cylerix.android.phonecleaner.util.PhotoScanner
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.FileSize
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import java.util.concurrent.TimeUnit

class ImageCleanScanActivity : BaseActivity() {
    internal var progressAnimator: ObjectAnimator? = null
    private var valueAnimator: ValueAnimator? = null
    private val scanDuration = TimeUnit.SECONDS.toMillis(3)

    internal val updateInterval = TimeUnit.SECONDS.toMillis(1)
    private var scanStatus: Int = 0
    private var cacheSize: Long = 0

    override fun initData() {
        // A nonzero status means a scan already finished in this instance (set in onScanFinished)
        // or was restored, so the scan and its side effects are not repeated.
        if (scanStatus != 0) {
            return
        }
        // Records when this screen was opened.
        KvStore.getInstance()
            .putLong("open_time_repeat_files", System.currentTimeMillis())
        StatisticsAgent.logEvent("PictureCleanup_Scanning_Show")
        DataPreloader.scheduleSimilarSave()
        DataPreloader.scheduleDataSave()
        TrashScanner2.getInstance()
        // The trash directory is created before any scan source starts.
        val trashFile = File(StoragePaths.trashDir)
        if (!trashFile.exists()) {
            trashFile.mkdirs()
        }
        createScanSource()
        val durationSource = createScanSource().observeOn(Schedulers.io())
        val activity = this
        val screenshotFilesSource =
            Observable.create<ArrayList<File>> { anim -> emitScreenshots(anim) }
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
        val cacheFilesSource =
            Observable.create<ArrayList<File>> { anim -> emitMediaFiles(anim) }
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
        val mediaFilesSource =
            Observable.create<ArrayList<File>> { anim -> emitCacheFiles(anim) }
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
        val thumbFilesSource =
            Observable.create<ArrayList<FileGroup>> { anim -> emitThumbnailFiles(activity, anim) }
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
        // Zip waits for all five sources, each emitting exactly once, so it fires once, and never
        // before the 3000 ms progress animation ends even if file scanning is faster. Arguments
        // are positional: the third list comes from findImagesInCustomPaths, the fourth from
        // findThumbnails.
        Observable.zip(
            durationSource,
            screenshotFilesSource,
            cacheFilesSource,
            mediaFilesSource,
            thumbFilesSource
        ) { anim, screenshotFiles, dimFiles, thumbFiles, mygallery ->
            buildScanResult(activity, anim, screenshotFiles, dimFiles, thumbFiles, mygallery)
            ""
        }
            .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { s ->
                onScanFinished(activity, s)
            }
    }

    override fun onPause() {
        super.onPause()
        // Pausing the animator also delays onAnimationEnd, so the scan result is not delivered
        // while the screen is in the background.
        valueAnimator?.pauseValueAnimator()
    }

    override fun onResume() {
        super.onResume()
        valueAnimator?.resumeValueAnimator()
    }

    override fun onStop() {
        super.onStop()
        // The animators are cancelled only when the activity is being destroyed; a plain stop
        // leaves them paused so onResume can continue them.
        if (isActivityDestroyed) {
            valueAnimator?.cancelValueAnimator()
            progressAnimator?.cancelValueAnimator()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt("imagecleanscan_status", scanStatus)
        outState.putLong("imagecleanscan_cachesize", cacheSize)
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar?.setSubPageTitle(2131755701)
        findViewById<ImageView>(R.id.ivHolder).viewTreeObserver?.addOnGlobalLayoutListener(
            ScanLayoutListener(this)
        )
        if (bundle != null) {
            // A restored nonzero status skips the scan and forwards the restored size (0 when
            // missing) to the main screen.
            scanStatus = bundle.getInt("imagecleanscan_status", 0)
            if (scanStatus != 0) {
                cacheSize = bundle.getLong("imagecleanscan_cachesize", 0)
                startActivity(
                    Intent(this, ImageCleanMainActivity::class.java).putExtra(
                        "intent_param_total_size_cache",
                        cacheSize
                    )
                )
                finish()
                return
            }
        }
        // Reached only on a fresh start, since the restored path returns above.
        KvStore.getInstance().putBoolean("is_first_to_image_clean", false)
    }

    override fun getLayoutId2(): Int {
        return 2131558482
    }

    override fun setupWindow() {
    }

    override fun initListener() {
    }

    /**
     * Emits the list of screenshot files once and completes.
     */
    private fun emitScreenshots(emitter: ObservableEmitter<ArrayList<File>>) {
        emitter.onNext(PhotoScanner.findScreenshots())
        emitter.onComplete()
    }


    /**
     * Emits the list of thumbnail files once and completes.
     */
    private fun emitCacheFiles(emitter: ObservableEmitter<ArrayList<File>>) {
        emitter.onNext(PhotoScanner.findThumbnails())
        emitter.onComplete()
    }

    /**
     * Emits the list of images found in the custom paths once and completes.
     */
    private fun emitMediaFiles(emitter: ObservableEmitter<ArrayList<File>>) {
        emitter.onNext(PhotoScanner.findImagesInCustomPaths())
        emitter.onComplete()
    }

    /**
     * Emits the list of camera folder files once and completes.
     */
    private fun emitThumbnailFiles(activity: ImageCleanScanActivity, emitter: ObservableEmitter<ArrayList<FileGroup>>) {
        emitter.onNext(AppUtils.getCameraFolders(activity))
        emitter.onComplete()
    }

    /**
     * Creates a source that animates the progress text (R.id.tvProgress) from 0 to 100 over
     * scanDuration on the main thread and emits true when the animation ends.
     * The animator instance is retained.
     */
    private fun createScanSource(): Observable<Boolean> {
        val activity = this
        // The animator is created and started on the main thread so its update callbacks can write
        // to the progress TextView.
        return Observable.create<Boolean> { s -> runProgressAnimation(activity, s) }
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    companion object {
        /**
         * Creates the Intent for the image clean flow: the main screen when a cached scan result
         * exists, otherwise this scanning screen.
         *
         * @param context Context used to create the Intent
         * @return Intent that starts the image clean flow
         */
        @JvmStatic
        fun createIntent(context: Context): Intent {
            StatisticsAgent.logEvent("Sum_PictureCleanup_Use")
            val data = DeletedFileRecorder.getCleanData()
            // A non-null cleanData skips scanning entirely: it becomes the cached result and its
            // size is recomputed for the main screen.
            return if (data != null) {
                ScanCache.setScanResult(data)
                val sumSize = updateCacheDescription(data)
                Intent(context, ImageCleanMainActivity::class.java).putExtra(
                    "intent_param_total_size_cache",
                    sumSize
                )
            } else {
                Intent(context, ImageCleanScanActivity::class.java)
            }
        }

        /**
         * Computes the total size in bytes of all files grouped across the provided scan result.
         *
         * @param data the scan result containing files organized into categories (large files, temp files,
         * similar-name groups, duplicate-name groups, empty folders, and residual files)
         * @return the sum of file sizes in bytes for all included files
         */
        @JvmStatic
        fun sumScanResultSize(data: ScanResult2): Long {
            var total = 0L
            total += TrashScanner2.getInstance().totalFileSize(data.emptyFolders)
            total += TrashScanner2.getInstance().totalFileSize(data.tempFiles)
            // A path listed in several groups, or in more than one category, is counted each time;
            // no deduplication is done here.
            total += calculateFolderSize(data.similarNameGroups)
            total += TrashScanner2.getInstance().totalFileSize(data.largeFiles)
            total += calculateFolderSize(data.duplicateNameGroups)
            total += TrashScanner2.getInstance().totalFileSize(data.residualFiles)
            return total
        }

        /**
         * Sums the sizes of all files contained in the provided groups.
         *
         * @param data a map whose values are lists of file paths; all referenced files are included in the total
         * @return the combined size in bytes of all files listed in the input map
         */
        @JvmStatic
        fun calculateFolderSize(data: HashMap<String, ArrayList<String>>): Long {
            // An empty map, or groups with empty lists, give a total of 0.
            var totalSize = 0L
            val entries: Set<Map.Entry<String, ArrayList<String>>> =
                data.entries
            val entryIterator: Iterator<Map.Entry<String, ArrayList<String>>> =
                entries.iterator()
            while (entryIterator.hasNext()) {
                val entry = entryIterator.next()
                val files = entry.value
                val fileIterator: Iterator<String> = files.iterator()
                while (fileIterator.hasNext()) {
                    val filename = fileIterator.next()
                    val size = TrashScanner2.getInstance()
                        .getFileSize(filename)
                    totalSize += size
                }
            }
            return totalSize
        }

        /**
         * Computes the total file size contained in a scan result and stores a formatted
         * description of it, or removes the description when the size is zero.
         *
         * @param data Scan result describing discovered files to sum
         * @return The total file size in bytes
         */
        @JvmStatic
        fun updateCacheDescription(data: ScanResult2): Long {
            val sumSize = sumScanResultSize(data)
            val size: FileSize = FormatUtil.toFileSize(sumSize)
            // Locale.ENGLISH keeps the decimal point independent of the device locale; for a value
            // of 12.34 the stored text is "12.3" followed by size.unit.
            val display = String.format(Locale.ENGLISH, "%.1f", size.value)
            // The check uses the unrounded value, so a tiny nonzero size is stored as "0.0" plus
            // its unit instead of removing the key.
            if (size.value == 0.0) {
                KvStore.getInstance().remove("image_clean_decri_mainactivity")
            } else {
                KvStore.getInstance().putString(
                    "image_clean_decri_mainactivity",
                    StringBuilder(display).append(size.unit).toString()
                )
            }
            return sumSize
        }

        /**
         * Animates an integer progress value from 0 to 100 over the scan duration and
         * emits true once the animation ends.
         *
         * @param s An emitter that receives true and completes when the animation ends
         */
        private fun runProgressAnimation(activity: ImageCleanScanActivity, s: ObservableEmitter<Boolean>) {
            val valueAnimator = ValueAnimator.ofInt(0, 100)
            valueAnimator.duration = activity.scanDuration
            valueAnimator.addUpdateListener { anim -> updateProgressText(activity, s, anim) }
            valueAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    // Exactly one item is emitted, matching the single item each file source
                    // emits.
                    s.onNext(true)
                    s.onComplete()
                }
            })
            valueAnimator.start()
            // Kept on the activity so the lifecycle callbacks can pause, resume and cancel it; a
            // later subscription replaces the reference.
            activity.valueAnimator = valueAnimator
        }

        /**
         * Shows the current animated value in the progress text.
         *
         * @param results The emitter that is completed if the activity is destroyed.
         * @param value   The ValueAnimator whose animated value (expected Int) is shown.
         */
        private fun updateProgressText(
            activity: ImageCleanScanActivity,
            results: ObservableEmitter<Boolean>,
            value: ValueAnimator
        ) {

            // Completing without onNext ends the duration source with nothing emitted, so the zip
            // completes without a result and onScanFinished never runs for a destroyed activity.
            if (activity.isActivityDestroyed) {
                results.onComplete()
                return
            }
            // ofInt(0, 100) makes animatedValue an Int in that range.
            val progress = value.animatedValue as Int
            activity.findViewById<TextView>(R.id.tvProgress)?.text =
                progress.toString()
        }

        /**
         * Builds a composite scan result from the collected file lists, stores its total size
         * on the activity and puts it in the scan cache.
         *
         * @param activity The host activity storing the computed cache size.
         * @param screenshotFiles Screenshot file paths.
         * @param dimFiles Blurred image file paths.
         * @param thumbFiles Thumbnail file paths.
         * @param mygallery Camera folder file paths.
         * @return An empty string.
         */
        private fun buildScanResult(
            activity: ImageCleanScanActivity,
            anim: Boolean,
            screenshotFiles: ArrayList<File>, dimFiles: ArrayList<File>,
            thumbFiles: ArrayList<File>, mygallery: ArrayList<FileGroup>
        ): String {
            // Category fields are filled from unrelated sources: screenshots go to largeFiles,
            // custom-path images to emptyFolders, thumbnails to residualFiles, while tempFiles and
            // both group maps come from the caches rather than from the zipped scans.
            val scanResult = ScanResult2().apply {
                largeFiles = screenshotFiles
                this.tempFiles = DuplicateFileCache.fileList
                this.duplicateNameGroups = SimilarFileLoader.loadSimilarFiles()
                this.similarNameGroups = DuplicateFileCache.pathGroups
                this.fileGroups = mygallery
                this.emptyFolders = dimFiles
                this.residualFiles = thumbFiles
            }
            // cacheSize must be set here, before the main-thread subscriber runs, because
            // launchMainActivity passes it on as the intent extra.
            activity.cacheSize = updateCacheDescription(scanResult)
            ScanCache.setScanResult(scanResult)
            return ""
        }

        /**
         * Opens the main image cleaning screen with the computed cache size, shows an
         * interstitial ad and closes this screen.
         */
        private fun launchMainActivity(activity: ImageCleanScanActivity) {
            activity.startActivity(
                Intent(activity, ImageCleanMainActivity::class.java).putExtra(
                    "intent_param_total_size_cache",
                    activity.cacheSize
                )
            )
            InnovaAdUtil.showInsertAd(activity, "PicClean_List_Insert", false)
            activity.finish()
        }

        /**
         * Finalizes the scan flow when all sources have completed.
         *
         * This method cancels the active progress animator, marks the activity's scan status as
         * completed, and requests the activity to open the main screen.
         */
        private fun onScanFinished(activity: ImageCleanScanActivity, s: String) {
            activity.progressAnimator?.cancel()
            // Marks the scan as done so initData will not start another one.
            activity.scanStatus = 1
            // Opening the main screen and the interstitial goes through runOnResume rather than
            // running directly in the subscriber.
            activity.runOnResume {
                launchMainActivity(activity)
            }
        }
    }
}
