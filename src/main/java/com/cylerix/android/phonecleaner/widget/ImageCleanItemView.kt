/*
 * Shows a clickable card that summarises one batch of cleanable media: a title chosen by mode, the
 * batch's total size and up to four thumbnails, the fourth of which may carry a "+N" count of the
 * rest. Each data constructor copies its data, inflates a layout and calls reload(). reload()
 * sorts the data on an io thread and then calls refreshContent(), which sums sizes on an io thread
 * and builds the thumbnails on the main thread. filedata and galleryData are guarded by dataLock
 * because the sort and size passes run off the main thread while removeDeletedPaths and
 * restoreFile change them. A click stores the data in ScanCache and opens a detail screen for a
 * result.
 */
package com.cylerix.android.phonecleaner.widget

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.data.v.FileGroup
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.data.v.ScanResult2
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanVideoOrVoiceActivity
import com.cylerix.android.phonecleaner.ui.imageclean.GalleryListActivity
import com.cylerix.android.phonecleaner.ui.imageclean.ImageListActivity
import com.cylerix.android.phonecleaner.ui.imageclean.ImageListSortedActivity
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import com.jalvator.ads.optAdApi.AdHelper
import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

/**
 * The card stays GONE from each reload() until one of the show methods decides whether it has
 * anything to display.
 */
class ImageCleanItemView : FrameLayout {
    /**
     * Picks the title, the size computation, the thumbnail builder and the click target. Modes 2
     * and 4 use sortedData, 6 uses galleryData, 9 uses videoData and every other mode uses
     * filedata.
     */
    var mode: Int = 0
    /**
     * When true, refreshContent subtracts 24 dp less from the screen width, so each thumbnail gets
     * wider.
     */
    var noPadding: Boolean = false
    /**
     * Starts the detail screens with startActivityForResult when the card is clicked.
     */
    var activity: com.pelrivik.android.base.BaseActivity2
    /**
     * Sorted newest first by reload(). Reads and writes of it take dataLock, except in the click
     * handler.
     */
    var filedata: ArrayList<java.io.File> = ArrayList()
    /**
     * Only modes 2 and 4 use it. computeSortedSize flattens it without taking dataLock.
     */
    var sortedData: HashMap<String, ArrayList<String>> = HashMap()
    /**
     * Only mode 6 uses it. Groups emptied by removeDeletedPaths are dropped from it.
     */
    var galleryData: ArrayList<FileGroup> = ArrayList()
    /**
     * Starts empty and no constructor fills it. While it is empty, a mode 9 card stays hidden.
     */
    var videoData: ArrayList<Media> = ArrayList()
    /**
     * Holds the sort subscription from reload().
     */
    var disposable1: Disposable? = null
    var disposable2: Disposable? = null
    /**
     * Runs after the click handler has started the detail screen.
     */
    var clickCallback: (ImageCleanItemView) -> Unit = {}
    /**
     * Shared by the io-thread sort and size passes and by the main-thread removal and restore
     * methods, so that a list is not changed while it is being iterated.
     */
    private val dataLock = Any()

    // 构造器1 - 文件列表
    constructor(activity: com.pelrivik.android.base.BaseActivity2, mode: Int, filedata: ArrayList<java.io.File>, needLog: Boolean = false) : super(activity) {
        this.activity = activity
        this.mode = mode
        // Copies the elements, so later changes to the caller's list do not reach this card.
        this.filedata.addAll(filedata)
        // needLog chooses between two layouts. Both must contain the views looked up later, such
        // as vgContainer, tvSize and tvName.
        View.inflate(context, if (needLog) 2131559271 else 2131559269, this)
        reload()
        setupClickListener()
    }

    // 构造器2 - 分组路径
    constructor(activity: com.pelrivik.android.base.BaseActivity2, mode: Int, sortedData: HashMap<String, ArrayList<String>>, noPadding: Boolean, needLog: Boolean) : super(activity) {
        this.activity = activity
        this.mode = mode
        // The map copy is shallow, so the path lists inside it are still shared with the caller.
        this.sortedData = HashMap(sortedData)
        this.noPadding = noPadding
        View.inflate(context, if (needLog) 2131559271 else 2131559269, this)
        reload()
        setupClickListener()
    }

    // 构造器3 - 文件列表（可去除内边距）
    constructor(activity: com.pelrivik.android.base.BaseActivity2, mode: Int, filedata: ArrayList<java.io.File>, noPadding: Boolean, needLog: Boolean) : super(activity) {
        this.activity = activity
        this.mode = mode
        this.filedata.addAll(filedata)
        this.noPadding = noPadding
        View.inflate(context, if (needLog) 2131559271 else 2131559269, this)
        reload()
        setupClickListener()
    }

    // 构造器4 - 相册分组
    constructor(activity: com.pelrivik.android.base.BaseActivity2, galleryData: ArrayList<FileGroup>, noPadding: Boolean) : super(activity) {
        this.activity = activity
        // The mode is fixed at 6 so that the gallery branches are taken everywhere.
        this.mode = 6
        this.galleryData.addAll(galleryData)
        this.noPadding = noPadding
        View.inflate(context, 2131559269, this)
        reload()
        setupClickListener()
    }

    // 构造器5 - 仅显示加载状态，不加载数据
    constructor(activity: com.pelrivik.android.base.BaseActivity2, mode: Int) : super(activity) {
        this.activity = activity
        this.mode = mode
        // Mode 10 inflates a different layout and returns before any title, data load or click
        // listener is set.
        if (mode == 10) {
            View.inflate(context, 2131558794, this)
            return
        }
        View.inflate(context, 2131559269, this)
        // This card only shows its loading state. It never calls reload(), so no size or
        // thumbnails appear.
        updateTitle()
        val layoutLoding = findViewById<RelativeLayout>(R.id.layoutLoding)
        layoutLoding.visibility = View.VISIBLE
        val tvView = findViewById<TextView>(R.id.tvView)
        tvView.visibility = View.GONE
    }

    fun reload() {
        // Both earlier subscriptions are disposed so that a stale sort or size result cannot
        // rebuild the card over newer data.
        disposable1?.let { if (!it.isDisposed) it.dispose() }
        disposable2?.let { if (!it.isDisposed) it.dispose() }
        visibility = View.GONE
        // The emission carries no data. Its arrival only tells the subscriber that sorting has
        // finished.
        val flow = Observable.create<Any> { emitter ->
            sortDataAsync(emitter)
        }
        // When the context is a BaseActivity, the stream is tied to that activity's lifecycle.
        // Otherwise it runs unbound.
        val bound = (context as? BaseActivity)?.let { flow.compose(it.bindToLifecycle<Any>()) } ?: flow
        // On error the trace is printed and the card stays GONE.
        disposable1 = bound.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ _ ->
                refreshContent()
            }, { e ->
                e.printStackTrace()
            })
    }

    private fun updateTitle() {
        // Only modes 0–6 and 9 have titles. Any other mode returns early and leaves tvName as the
        // layout set it.
        val resId = when (mode) {
            0 -> 2131756606
            1 -> 2131756590
            2 -> 2131756607
            3 -> 2131756571
            4 -> 2131756605
            5 -> 2131756588
            6 -> 2131756584
            9 -> 2131755544
            else -> return
        }
        // The null check covers layouts that have no tvName.
        val tvName = findViewById<TextView>(R.id.tvName) ?: return
        tvName.text = context?.getString(resId)
    }

    private fun refreshContent() {
        // Fits four squares into the width left after margins. For example, if dpToPx turns the 69
        // dp total (12*2+36+9) into 207 px on a 1080 px screen, each square is (1080-207)/4 = 218
        // px. With noPadding the subtraction covers only 45 dp.
        val imageSize = (DeviceUtils.getScreenWidth(context) - AdUtil.dpToPx(this, (if (noPadding) 0.0f else 12.0f) * 2 + 36.0f + 9.0f)) / 4

        // The container is cleared first so that each reload rebuilds the thumbnails instead of
        // adding to them.
        findViewById<LinearLayout>(R.id.vgContainer).removeAllViews()
        updateTitle()

        // 6: 相册分组，2/4: 分组路径，9: 视频，其余: 文件列表
        val flow = Observable.create<Any> { emitter ->
            when (mode) {
                6 -> computeGallerySize(emitter)
                2, 4 -> computeSortedSize(emitter)
                9 -> computeVideoSize(emitter)
                else -> computeFileSize(emitter)
            }
        }

        val bound = (context as? BaseActivity)?.let { flow.compose(it.bindToLifecycle<Any>()) } ?: flow
        // This result is stored in disposable2, so a later reload cancels it.
        disposable2 = bound.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ result ->
                when (mode) {
                    // Each cast relies on the matching compute method for the same mode. Gallery
                    // emits (bytes, file count), sorted and video emit (bytes, files), and the
                    // rest emit only bytes.
                    6 -> showGalleryThumbnails(imageSize, result as Pair<Long, Int>)
                    2, 4 -> showSortedThumbnails(imageSize, result as Pair<Long, ArrayList<File>>)
                    9 -> showVideoThumbnails(imageSize, result as Pair<Long, ArrayList<File>>)
                    else -> showFileThumbnails(imageSize, result as Long)
                }
            }, { e ->
                e.printStackTrace()
            })
    }

    /**
     * Shows at most four slots. Slots 0–2 are plain images, each followed by a 3 dp spacer. Slot 3
     * is a plain image when there are exactly four files, otherwise an image with a "+N" overlay.
     * For example, 7 files give three images, three spacers and an overlay reading "+3".
     */
    private fun showFileThumbnails(size: Int, totalSize: Long) {
        val formatSize = FormatUtil.formatFileSize(totalSize)
        val tvSize = findViewById<TextView>(R.id.tvSize)
        // The size text is set even for an empty list, but the card is then hidden.
        tvSize.text = "%.1f".format(Locale.ENGLISH, formatSize.value) + formatSize.unit

        if (filedata.isEmpty()) {
            visibility = View.GONE
            return
        }

        var index = 0
        for (file in filedata) {
            // Files after the fourth are counted only in the "+N" label.
            if (index >= 4) break
            if (index == 3) {
                if (filedata.size == 4) {
                    val imageView = android.widget.ImageView(context)
                    val params = ViewGroup.LayoutParams(size, size)
                    AdHelper.loadImage(file.absolutePath, imageView)
                    findViewById<LinearLayout>(R.id.vgContainer).addView(imageView, params)
                } else {
                    addMoreThumbnail(file, filedata, size)
                }
            } else {
                val imageView = android.widget.ImageView(context)
                val params = ViewGroup.LayoutParams(size, size)
                AdHelper.loadImage(file.absolutePath, imageView)
                findViewById<LinearLayout>(R.id.vgContainer).addView(imageView, params)
            }
            if (index != 3) {
                val spacer = View(context)
                val dp3 = AdUtil.dpToPx(this, 3.0f)
                val params = ViewGroup.LayoutParams(dp3, 6)
                findViewById<LinearLayout>(R.id.vgContainer).addView(spacer, params)
            }
            index++
        }
        visibility = View.VISIBLE
    }

    /**
     * Sums the length of each file through TrashScanner2 while holding dataLock, so removals on
     * the main thread wait until the sum is done.
     */
    private fun computeFileSize(emitter: ObservableEmitter<Any>) {
        var totalSize = 0L
        synchronized(dataLock) {
            for (file in filedata) {
                totalSize += TrashScanner2.getInstance().fileLength(file)
            }
        }
        emitter.onNext(totalSize)
        emitter.onComplete()
    }

    /**
     * Sorts both lists newest first. Each sort has its own try, so a failure in one is printed and
     * the other list is still sorted.
     */
    private fun sortDataAsync(emitter: ObservableEmitter<Any>) {
        synchronized(dataLock) {
            try {
                filedata.sortWith { a, b -> compareFileByModified(a, b) }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            try {
                galleryData.sortWith { a, b -> compareGroupByModified(a, b) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // A placeholder value whose arrival makes reload() call refreshContent().
        emitter.onNext("")
        emitter.onComplete()
    }

    /**
     * Makes two passes over the groups. One sums the bytes with sumFileSizes, and the other counts
     * the files that the gallery "+N" label uses.
     */
    private fun computeGallerySize(emitter: ObservableEmitter<Any>) {
        var totalSize = 0L
        var fileCount = 0
        synchronized(dataLock) {
            for (group in galleryData) {
                totalSize += TrashScanner2.getInstance().sumFileSizes(group.files)
            }
            for (group in galleryData) {
                fileCount += group.files.size
            }
        }

        emitter.onNext(Pair(totalSize, fileCount))
        emitter.onComplete()
    }

    /**
     * Wraps each media path in a File, sums the lengths and emits the list, so the thumbnails show
     * the same files that were measured.
     */
    private fun computeVideoSize(emitter: ObservableEmitter<Any>) {
        val files = ArrayList<File>()
        for (media in videoData) {
            files.add(File(media.path))
        }

        var totalSize = 0L
        for (file in files) {
            totalSize += TrashScanner2.getInstance().fileLength(file)
        }

        emitter.onNext(Pair(totalSize, files))
        emitter.onComplete()
    }

    /**
     * Flattens every path list in the map into one file list. HashMap iteration order is
     * unspecified, so the thumbnails follow map order, not modification time.
     */
    private fun computeSortedSize(emitter: ObservableEmitter<Any>) {
        val files = ArrayList<File>()
        sortedData.forEach { (_, paths) ->
            paths.forEach { path ->
                files.add(File(path))
            }
        }

        var totalSize = 0L
        for (file in files) {
            totalSize += TrashScanner2.getInstance().fileLength(file)
        }

        emitter.onNext(Pair(totalSize, files))
        emitter.onComplete()
    }

    /**
     * Uses each group's path as its thumbnail. The "+N" label is the total file count minus 4, not
     * the remaining group count. For example, 6 groups holding 25 files give "+21". The view
     * lookups here are null-safe, unlike in the other show methods.
     */
    private fun showGalleryThumbnails(size: Int, result: Pair<Long, Int>) {
        val formatSize = FormatUtil.formatFileSize(result.first)

        findViewById<TextView>(R.id.tvSize)?.let { textView ->
            val value = formatSize.value
            val unit = formatSize.unit
            textView.text = "%.1f".format(Locale.ENGLISH, value) + unit
        }

        if (galleryData.isEmpty()) {
            visibility = View.GONE
            return
        }

        var index = 0
        // The gallery groups arrive here sorted newest first by reload().
        for (group in galleryData) {
            if (index >= 4) break
            if (index == 3) {
                if (galleryData.size == 4) {
                    val imageView = android.widget.ImageView(context)
                    val params = ViewGroup.LayoutParams(size, size)
                    AdHelper.loadImage(group.path, imageView)
                    findViewById<LinearLayout>(R.id.vgContainer)?.addView(imageView, params)
                } else {
                    val container = View.inflate(context, 2131559270, null)
                    val imageView = container.findViewById<android.widget.ImageView>(R.id.ivPhoto)
                    val textView = container.findViewById<TextView>(R.id.tvNum)
                    AdHelper.loadImage(group.path, imageView)
                    // result.second is the total file count from computeGallerySize.
                    textView?.text = "+" + (result.second - 4)
                    val params = ViewGroup.LayoutParams(size, size)
                    findViewById<LinearLayout>(R.id.vgContainer)?.addView(container, params)
                }
            } else {
                val imageView = android.widget.ImageView(context)
                val params = ViewGroup.LayoutParams(size, size)
                AdHelper.loadImage(group.path, imageView)
                findViewById<LinearLayout>(R.id.vgContainer)?.addView(imageView, params)
            }
            if (index != 3) {
                val spacer = View(context)
                val dp3 = AdUtil.dpToPx(this, 3.0f)
                val params = ViewGroup.LayoutParams(dp3, 6)
                findViewById<LinearLayout>(R.id.vgContainer)?.addView(spacer, params)
            }
            index++
        }
        visibility = View.VISIBLE
    }

    /**
     * Follows the same four-slot layout as showFileThumbnails, but plain slots use addThumbnail's
     * inflated item instead of a bare ImageView.
     */
    private fun showVideoThumbnails(size: Int, result: Pair<Long, ArrayList<File>>) {
        val formatSize = FormatUtil.formatFileSize(result.first)
        val tvSize = findViewById<TextView>(R.id.tvSize)
        tvSize.text = "%.1f".format(Locale.ENGLISH, formatSize.value) + formatSize.unit

        // Visibility depends on the emitted list, not on videoData directly.
        if (result.second.isEmpty()) {
            visibility = View.GONE
            return
        }

        var index = 0
        for (file in result.second) {
            if (index >= 4) break
            if (index == 3) {
                if (result.second.size == 4) {
                    addThumbnail(size, file)
                } else {
                    addMoreThumbnail(file, result.second, size)
                }
            } else {
                addThumbnail(size, file)
            }
            if (index != 3) {
                val spacer = View(context)
                val dp3 = AdUtil.dpToPx(this, 3.0f)
                val params = ViewGroup.LayoutParams(dp3, 6)
                findViewById<LinearLayout>(R.id.vgContainer).addView(spacer, params)
            }
            index++
        }
        visibility = View.VISIBLE
    }

    // 第四张缩略图上显示剩余数量
    private fun addMoreThumbnail(file: File, fileList: ArrayList<File>, size: Int) {
        val container = View.inflate(context, 2131559270, null)
        val imageView = container.findViewById<android.widget.ImageView>(R.id.ivPhoto)
        val textView = container.findViewById<TextView>(R.id.tvNum)
        AdHelper.loadImage(file.absolutePath, imageView)
        textView.text = "+" + (fileList.size - 4)
        val params = ViewGroup.LayoutParams(size, size)
        findViewById<LinearLayout>(R.id.vgContainer).addView(container, params)
    }

    /**
     * Only the video branch uses this. It inflates its own item layout and loads the file into
     * that layout's ivPhoto.
     */
    private fun addThumbnail(size: Int, file: File) {
        val container = View.inflate(context, 2131559275, null)
        val imageView = container.findViewById<android.widget.ImageView>(R.id.ivPhoto)
        val params = ViewGroup.LayoutParams(size, size)
        AdHelper.loadImage(file.absolutePath, imageView)
        findViewById<LinearLayout>(R.id.vgContainer).addView(container, params)
    }

    /**
     * Follows the same four-slot layout as showFileThumbnails, using the flattened list from
     * computeSortedSize.
     */
    private fun showSortedThumbnails(size: Int, result: Pair<Long, ArrayList<File>>) {
        val formatSize = FormatUtil.formatFileSize(result.first)
        val tvSize = findViewById<TextView>(R.id.tvSize)
        tvSize.text = "%.1f".format(Locale.ENGLISH, formatSize.value) + formatSize.unit

        if (result.second.isEmpty()) {
            visibility = View.GONE
            return
        }

        var index = 0
        for (file in result.second) {
            if (index >= 4) break
            if (index == 3) {
                if (result.second.size == 4) {
                    val imageView = android.widget.ImageView(context)
                    val params = ViewGroup.LayoutParams(size, size)
                    AdHelper.loadImage(file.absolutePath, imageView)
                    findViewById<LinearLayout>(R.id.vgContainer).addView(imageView, params)
                } else {
                    addMoreThumbnail(file, result.second, size)
                }
            } else {
                val imageView = android.widget.ImageView(context)
                val params = ViewGroup.LayoutParams(size, size)
                AdHelper.loadImage(file.absolutePath, imageView)
                findViewById<LinearLayout>(R.id.vgContainer).addView(imageView, params)
            }
            if (index != 3) {
                val spacer = View(context)
                val dp3 = AdUtil.dpToPx(this, 3.0f)
                val params = ViewGroup.LayoutParams(dp3, 6)
                findViewById<LinearLayout>(R.id.vgContainer).addView(spacer, params)
            }
            index++
        }
        visibility = View.VISIBLE
    }

    fun setupClickListener() {
        // Each branch first hands its data to ScanCache, where the opened screen can read it, and
        // then starts that screen. Request codes are 12 for the file list, 13 for the gallery, and
        // 14 for both sorted paths and video.
        setOnClickListener { _ ->
            StatisticsAgent.logEvent("Sum_PictureCleanup_Use ")

            when (mode) {
                6 -> {
                    val fileArray = ArrayList<String>()
                    filedata.forEach { file -> fileArray.add(file.absolutePath) }

                    // The gallery groups are handed over inside a ScanResult2 by assigning this
                    // card's own list.
                    val result = ScanResult2()
                    result.fileGroups = galleryData
                    ScanCache.setScanResult(result)

                    StatisticsAgent.logEvent("Sum_PictureCleanup_Use")
                    activity.startActivityForResult(Intent(context, GalleryListActivity::class.java), 13)
                }

                2, 4 -> {
                    ScanCache.setPathGroups(sortedData)
                    val intent = Intent(context, ImageListSortedActivity::class.java).apply {
                        // Passes on the title that updateTitle put in tvName.
                        putExtra("intent_title", findViewById<TextView>(R.id.tvName).text)
                        putExtra("intent_file_mode", mode)
                    }
                    activity.startActivityForResult(intent, 14)
                }

                9 -> {
                    ScanCache.setVideoList(videoData)
                    activity.startActivityForResult(Intent(context, DepthCleanVideoOrVoiceActivity::class.java), 14)
                }

                else -> {
                    val paths = ArrayList<String>()
                    filedata.forEach { file -> paths.add(file.absolutePath) }
                    ScanCache.setSelectedPaths(paths)

                    val intent = Intent(context, ImageListActivity::class.java).apply {
                        // Mode 1 sends a separate string as the detail title instead of the card's
                        // own title.
                        if (mode == 1) {
                            putExtra("intent_title", context.getString(2131756591))
                        } else {
                            putExtra("intent_title", findViewById<TextView>(R.id.tvName).text)
                        }
                        putExtra("intent_file_mode", mode)
                    }
                    activity.startActivityForResult(intent, 12)
                }
            }

            // Runs after the branch has started its activity, whichever mode was taken.
            clickCallback(this@ImageCleanItemView)
        }
    }

    /**
     * Drops every file whose absolute path is in delPathes, then reloads. If nothing matched, it
     * returns without reloading. If an exception is thrown, it is printed and reload still runs.
     */
    fun removeDeletedPaths(delPathes: ArrayList<String>) {
        var hasRemoved = false
        try {
            synchronized(dataLock) {
                // The loop iterates over a copy because removing from the list being iterated
                // would throw ConcurrentModificationException.
                val filesCopy = ArrayList<File>()
                filesCopy.addAll(filedata)
                for (file in filesCopy) {
                    if (delPathes.contains(file.absolutePath)) {
                        filedata.remove(file)
                        file.absolutePath
                        hasRemoved = true
                    }
                }

                val removedGroups = ArrayList<FileGroup>()
                // The same scratch list is refilled for each group so that files can be removed
                // from group.files while looping.
                val filesInGroup = ArrayList<File>()
                if (galleryData.isNotEmpty()) {
                    for (group in galleryData) {
                        filesInGroup.clear()
                        filesInGroup.addAll(group.files)
                        for (file in filesInGroup) {
                            if (delPathes.contains(file.absolutePath)) {
                                group.files.remove(file)
                                file.absolutePath
                                hasRemoved = true
                            }
                        }
                        // Groups left with no files are collected and removed after the loop, not
                        // during it.
                        if (group.files == null || group.files.size == 0) {
                            removedGroups.add(group)
                        }
                    }
                    galleryData.removeAll(removedGroups)
                }
            }

            if (!hasRemoved) return
        } catch (e: Exception) {
            e.printStackTrace()
        }
        reload()
    }

    /**
     * Adds a recovered file back to the card's data and reloads, which sorts it into place.
     */
    fun restoreFile(recoverPath: String) {
        synchronized(dataLock) {
            if (mode == 6) {
                for (group in galleryData) {
                    run {
                        // A gallery file rejoins each group whose name equals the file's parent
                        // folder name. For example, ".../Camera/a.jpg" joins a group named
                        // "Camera". If no group matches, the file is not added.
                        if (group.name == File(recoverPath).parentFile.name) {
                            group.files.add(File(recoverPath))
                        }
                    }
                }
            } else if (mode != 4 && mode != 2) {
                filedata.add(File(recoverPath))
            }
        }
        reload()
    }

    companion object {
        /**
         * Orders newer files first. For example, times 2000 and 1000 give -1, so the 2000 file
         * comes first. Equal times give 0.
         */
        private fun compareFileByModified(file1: File, file2: File): Int {
            val time1 = file1.lastModified()
            val time2 = file2.lastModified()
            return if (time1 > time2) -1 else if (time1 < time2) 1 else 0
        }

        private fun compareGroupByModified(group1: FileGroup, group2: FileGroup): Int {
            // Compares the modification times of the group paths. A path that does not exist reads
            // as 0, so such a group sorts last.
            val time1 = File(group1.path).lastModified()
            val time2 = File(group2.path).lastModified()
            return if (time1 > time2) -1 else if (time1 < time2) 1 else 0
        }
    }
}
