/*
 * Shows the screenshot files from a cached scan result as a three-column grid grouped by month and
 * day, lets the user select them, and deletes the selection through a tip dialog and a progress
 * dialog. initView reads the cached result, totals its size and starts the app bar animation. It
 * then builds the groups on an IO thread and binds the recycler view on the main thread. The
 * shared fields tie the steps together: items is rebuilt under its own lock, selectedCount is
 * recounted from item statuses, and trashSize is recomputed from the files still cached. After a
 * delete, the removed paths are dropped from the cached file list, the groups are rebuilt off the
 * main thread, and the header and animation are reset.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelValueAnimator
import com.android.pelrivik.baseui.utils.pauseValueAnimator
import com.android.pelrivik.baseui.utils.resumeValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.data.v.ScanResult2
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanPhotosActivity.PhotoGroup
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanPhotosActivity.PhotoGroupAdapter
import com.cylerix.android.phonecleaner.ui.depthclean.DepthCleanPhotosActivity.PhotoItem
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.cylerix.android.phonecleaner.util.TrashScanner
import com.pelrivik.android.base.coustom.view.PTitleBarView
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale

class DepthCleanScreenshotActivity : BaseActivity() {
    /**
     * Number of items that have a path and status ITEM_STATUS_ALL; countSelectedItems writes it on
     * an IO thread, the header reads it on the main thread, and a delete resets it to 0.
     */
    private var selectedCount = 0
    /**
     * Total length of the cached result's largeFiles, recomputed in initView and after each
     * delete; the header shows it while nothing is selected.
     */
    private var trashSize = 0L
    /**
     * Grid column count; rebuildGroups uses it to size cells so every row ends exactly at the grid
     * edge, and bindRecycler passes it to the GridLayoutManager.
     */
    private val spanCount = 3
    private var screenshotGroup: ScanResult2? = null
    /**
     * Month groups followed by one summary group; rebuildGroups and countSelectedItems both hold
     * this list's lock while they touch it.
     */
    private val items: MutableList<PhotoGroup> = ArrayList<PhotoGroup>()
    private var adapter: PhotoGroupAdapter? = null
    private var animator: ValueAnimator? = null
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var deleteDialog: DeleteProgressDialog? = null
    /**
     * Only non-null lookups are stored, so a view that was not found is searched for again on the
     * next call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap<Int, View>()

    override fun onPause() {
        super.onPause()
        val valueAnimator = animator
        if (valueAnimator != null) {
            valueAnimator.pauseValueAnimator()
        }
    }

    override fun onResume() {
        super.onResume()
        val valueAnimator = animator
        if (valueAnimator != null) {
            valueAnimator.resumeValueAnimator()
        }
    }

    override fun onStop() {
        super.onStop()
        // The animator is cancelled only when the activity is being destroyed; a plain stop leaves
        // it paused from onPause so onResume can continue it.
        if (isActivityDestroyed) {
            val valueAnimator = animator
            if (valueAnimator != null) {
                valueAnimator.cancelValueAnimator()
            }
        }
    }

    override fun initView() {
        // When no cached result exists, trashSize stays 0 and the header shows a zero size with an
        // empty grid.
        screenshotGroup = ScanCache.getCachedScanResult()
        val scanResult = screenshotGroup
        if (scanResult != null) {
            trashSize = TrashScanner.getInstance().totalLength(scanResult.largeFiles)
        }
        updateButton(0, trashSize)
        // The animator is kept in a field so the lifecycle callbacks can pause, resume or cancel
        // it.
        animator = animateAppBarColor(this, false, trashSize)
        adapter = PhotoGroupAdapter().also { it.setChildClickListener(ScreenshotClickListener(this)) }
        // Grouping reads each file's lastModified, so it runs on the IO scheduler; the emitted
        // empty string only signals completion, and bindToLifecycle stops delivery if the activity
        // ends first.
        Observable.create<Any> {
            buildGroupsAsync(it)
        }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bindRecycler(it as String) }, { logThrowable(it) })
    }

    fun getSpanCount(): Int {
        return spanCount
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        val funcButton = findCachedView(R.id.func_button) as TextView?
        funcButton?.setOnClickListener { onDeleteClick(it) }
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        val pTitleBarView: PTitleBarView? = titleBar
        pTitleBarView?.setSubPageTitle(2131755537)
        val trashDiscoverStr = findCachedView(R.id.trash_discover_str) as TextView?
        trashDiscoverStr?.visibility = View.VISIBLE
        val layoutFunc = findCachedView(R.id.layout_func) as LinearLayout?
        layoutFunc?.visibility = View.VISIBLE
        val layoutSave = findCachedView(R.id.layout_save)
        layoutSave?.visibility = View.GONE
    }

    override fun getLayoutId2(): Int {
        return 2131558466
    }

    override fun setupWindow() {
    }

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            val findViewById = findViewById<View>(id)
            if (findViewById != null) {
                viewCache[id] = findViewById
            }
            return findViewById
        }
        return view
    }

    private fun showPlaceAd() {
        // The show is recorded with AdShowGuard only when showInsertAd reports that it displayed
        // the ad.
        if (InnovaAdUtil.showInsertAd(
                this,
                "place_depth_clean_screen_shot",
                false
            )
        ) {
            AdShowGuard.recordShow()
        }
    }

    /**
     * With nothing selected the header shows the formatted total size and its unit, otherwise it
     * shows the selected count.
     */
    private fun updateButton(count: Int, totalSize: Long) {
        // The button background swaps between two drawables depending on whether anything is
        // selected, while its label always ends with the count in parentheses, e.g. "(3)".
        val button = findCachedView(R.id.func_button) as TextView?
        if (count == 0) {
            button?.background = ContextCompat.getDrawable(this, 2131231328)
        } else {
            button?.background = ContextCompat.getDrawable(this, 2131230840)
        }
        val funcButton = findCachedView(R.id.func_button) as TextView?
        funcButton?.text = String.format(
            Locale.ENGLISH,
            "%s%s",
            getString(2131756865),
            "($count)"
        )
        if (count == 0) {
            // The formatted size is split in two: the compact number goes in trash_size and its
            // unit in trash_size_type.
            val formatFileSize = FormatUtil.formatFileSize(totalSize)
            val trashSize = findCachedView(R.id.trash_size) as TextView?
            trashSize?.text = NotificationUtils.formatSizeCompact(formatFileSize)
            val trashSizeType = findCachedView(R.id.trash_size_type) as TextView?
            trashSizeType?.text = formatFileSize.unit
            val trashDiscoverStr = findCachedView(R.id.trash_discover_str) as TextView?
            trashDiscoverStr?.setText(2131756583)
        } else {
            val trashSize = findCachedView(R.id.trash_size) as TextView?
            trashSize?.text = count.toString() + ""
            val trashSizeType = findCachedView(R.id.trash_size_type) as TextView?
            trashSizeType?.setText(2131755532)
            val trashDiscoverStr = findCachedView(R.id.trash_discover_str) as TextView?
            trashDiscoverStr?.setText(2131755539)
        }
    }

    /**
     * Orders files newest first: a later lastModified returns -1 so it sorts ahead, and equal
     * times return 0, which keeps their order because sortWith is stable.
     */
    private fun compareByModified(file: File, file2: File): Int {
        if (file.lastModified() > file2.lastModified()) {
            return -1
        }
        return if (file.lastModified() < file2.lastModified()) 1 else 0
    }

    @SuppressLint("SimpleDateFormat")
    private fun rebuildGroups(scanResult: ScanResult2?) {
        // The whole rebuild holds the items lock, so countSelectedItems cannot walk a half-cleared
        // list.
        synchronized(items) {
        items.clear()
        var photoGroup = PhotoGroup()
        val files = ArrayList<File>()
        if (scanResult != null) {
            val largeFiles = scanResult.largeFiles
            if (largeFiles != null) {
                files.addAll(largeFiles)
            }
        }
        files.sortWith(
            Comparator { file, file2 -> compareByModified(file, file2) }
        )
        var currentDay: String? = null
        var currentMonth: String? = null
        var i = 0
        for ((index, file) in files.withIndex()) {
            // Times are cut to whole seconds. A lastModified of 0, which File returns for a
            // missing file, gives an empty month and day key.
            val lastModified = file.lastModified() / 1000
            val month =
                if (lastModified == 0L) "" else SimpleDateFormat("yyyy-MM").format(
                    Calendar.getInstance().apply { timeInMillis = lastModified * 1000 }.time
                )
            if (currentMonth != month) {
                // Worked example with spanCount 3: four cells sit in columns 0,1,2,0 and leave i
                // at 4; after i-- it is 3, 3 % 3 = 0, so the last cell spans 3. With five cells, i
                // becomes 4, 4 % 3 = 1, and the last cell spans 2.
                if (index > 0 && photoGroup.items.size > 0) {
                    // stretch the last cell of the previous row to fill the grid line
                    i--
                    photoGroup.items.last().spanSize = spanCount - i % spanCount
                    // More than one item means at least a day header plus one cell; a full-width
                    // item marked last then closes the month.
                    if (photoGroup.items.size > 1) {
                        val photoItem = PhotoItem()
                        photoItem.last = true
                        photoItem.spanSize = spanCount
                        photoItem.selectable = true
                        photoGroup.items.add(photoItem)
                    }
                }
                photoGroup = PhotoGroup()
                photoGroup.title = month
                items.add(photoGroup)
                i = 0
                currentMonth = month
            }
            val lastModified2 = file.lastModified() / 1000
            val day =
                if (lastModified2 == 0L) "" else SimpleDateFormat("MM-dd").format(
                    Calendar.getInstance().apply { timeInMillis = lastModified2 * 1000 }.time
                )
            // Right after a month change photoGroup is new and empty, so this block skips the
            // stretch that the month block already did and only adds the day header.
            if (currentDay != day) {
                if (index > 0 && photoGroup.items.size > 0) {
                    i--
                    photoGroup.items.last().spanSize = spanCount - i % spanCount
                }
                val dayHeader = PhotoItem()
                dayHeader.title = day
                dayHeader.spanSize = spanCount
                dayHeader.selectable = true
                photoGroup.items.add(dayHeader)
                i = 0
                currentDay = day
            }
            val photoCell = PhotoItem()
            // span records the cell's column, from 0 to spanCount - 1.
            photoCell.span = i % spanCount
            photoCell.path = file.path
            // The last file has no following header to trigger the stretch, so it is stretched
            // here, e.g. a cell in column 1 of 3 spans 2.
            if (index == files.size - 1) {
                photoCell.spanSize = spanCount - i % spanCount
            }
            i++
            photoGroup.items.add(photoCell)
        }
        // Closes the final month the same way. With no files at all, photoGroup was never added to
        // items, so only the summary group remains.
        if (photoGroup.items.size > 1) {
            val spacer = PhotoItem()
            spacer.last = true
            spacer.spanSize = spanCount
            spacer.selectable = true
            photoGroup.items.add(spacer)
        }
        // The summary group is always appended last; its count comes from largeFiles' size, with 0
        // when the result or list is null.
        val summaryGroup = PhotoGroup()
        summaryGroup.count = scanResult?.largeFiles?.size ?: 0
        summaryGroup.title = getString(2131755499, summaryGroup.count.toString() + "")
        summaryGroup.group = true
        items.add(summaryGroup)
        }
    }

    private fun buildGroupsAsync(observableEmitter: ObservableEmitter<Any>) {
        rebuildGroups(screenshotGroup)
        observableEmitter.onNext("")
        observableEmitter.onComplete()
    }

    /**
     * Only items that have a path and status ITEM_STATUS_ALL are passed on; rebuildGroups sets a
     * path only on photo cells.
     */
    private fun forEachSelected(photoGroup: PhotoGroup, action: Function1<PhotoItem, Unit>) {
        for (photoItem in photoGroup.items) {
            if (!TextUtils.isEmpty(photoItem.path) && photoItem.status == IntelligentInfo.ITEM_STATUS_ALL) {
                action.invoke(photoItem)
            }
        }
    }

    /**
     * Counting holds the items lock because rebuildGroups may be rewriting the list on another
     * thread; the emit happens after the lock is released.
     */
    private fun countSelectedItems(list: MutableList<PhotoGroup>, observableEmitter: ObservableEmitter<Any>) {
        synchronized(items) {
            selectedCount = 0
            for (photoGroup in list) {
                forEachSelected(photoGroup) {
                    selectedCount++
                }
            }
        }
        observableEmitter.onNext("")
        observableEmitter.onComplete()
    }

    @SuppressLint("CheckResult")
    private fun recountSelected(list: MutableList<PhotoGroup>) {
        Observable.create<Any> { observableEmitter ->
            countSelectedItems(list, observableEmitter)
        }
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ refreshTrashSummary(it as String) }, { logError(it) })
    }

    /**
     * The string argument is only a completion signal and is ignored.
     */
    private fun refreshTrashSummary(s: String) {
        updateButton(selectedCount, trashSize)
    }

    private fun bindRecycler(s: String) {
        adapter?.setItems(items)
        val gridLayoutManager = GridLayoutManager(this, spanCount)
        // Items of view type 2 use the spanSize set in rebuildGroups, so row-ending cells and
        // headers fill out their row; every other view type takes the full row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(i: Int): Int {
                var spanSize: Any? = null
                if (adapter?.getItemViewType(i) == 2) {
                    spanSize = adapter?.getItem(i) as PhotoItem?
                    if (spanSize != null) {
                        return spanSize.spanSize
                    }
                } else {
                    spanSize = spanCount
                }
                return spanSize as Int? ?: 0
            }
        }
        val recyclerView = findCachedView(R.id.recyclerView) as RecyclerView?
        recyclerView?.layoutManager = gridLayoutManager
        recyclerView?.adapter = adapter
    }

    private fun logThrowable(throwable: Throwable) {
        throwable.message
    }

    /**
     * Fast repeat taps are ignored, and the click is logged before the empty-selection check. Both
     * dialogs are built and the selected paths collected before either one shows. When the stored
     * do-not-disturb flag is set, the progress dialog opens directly; otherwise the tip dialog
     * opens it on confirm. Neither dialog is shown while the activity is finishing.
     */
    private fun onDeleteClick(view: View) {
        if (AppActionUtils.isFastClick()) {
            return
        }
        StatisticsAgent.doPrivacyStatistics("DeepScan_IntelligentRecommendation_ScreenShots_Detai_Click")
        if (selectedCount == 0) {
            return
        }
        val doNotDisturb = KvStore.getInstance()
            .getBoolean("image_move_to_trash_donot_disturb", false)
        ImageCleanDeleteTipDialog().also {
            it.setDialogType(1)
            deleteTipDialog=it
        }
        deleteTipDialog?.cancelAction = { }
        // deleteDialog is read when the user confirms, not now, so it holds the progress dialog
        // assigned below.
        deleteTipDialog?.confirmAction = {
            if (!isFinishing) {
                deleteDialog?.show(supportFragmentManager, "")
            }
        }
        DeleteProgressDialog().also {
            it.configure(2, 7)
            deleteDialog=it
        }
        val selectedPaths = ArrayList<String>()
        for (photoGroup in items) {
            forEachSelected(photoGroup) {
                if (!TextUtils.isEmpty(it.path)) {
                    selectedPaths.add(it.path ?: "")
                }
            }
        }
        deleteDialog?.setImageData(
            selectedPaths,
            object : DeleteProgressDialog.DeleteCallback {
                override fun onCancel() {
                }

                override fun onDeleteSuccess() {
                    runOnResume {
                        showPlaceAd()
                    }
                }

                // Only the paths reported here are removed from the cache and the grid.
                override fun onResult(pathes: ArrayList<String>) {
                    refreshDeleteImages(pathes)
                }

                override fun onSizeDeleted(size: Long) {
                }
            }
        )
        if (doNotDisturb) {
            if (!isFinishing) {
                deleteDialog?.show(supportFragmentManager, "")
            }
        } else if (!isFinishing) {
            deleteTipDialog?.show(supportFragmentManager, "")
        }
    }

    private fun logError(throwable: Throwable) {
        throwable.message
    }

    /**
     * Gives code outside the instance access to the adapter, the shared item list and the recount,
     * taking the activity as an explicit argument.
     */
    companion object {
        @JvmStatic
        fun getAdapter(activity: DepthCleanScreenshotActivity): PhotoGroupAdapter? = activity.adapter

        @JvmStatic
        fun getItems(activity: DepthCleanScreenshotActivity): MutableList<PhotoGroup> = activity.items

        @JvmStatic
        fun recountSelected(activity: DepthCleanScreenshotActivity, list: MutableList<PhotoGroup>) = activity.recountSelected(list)
    }

    /**
     * Removes each reported path from the cached largeFiles, matching only items that are still
     * selected. The map serves for lookup, and deleting each key after use stops a duplicate path
     * from being removed twice. trashSize is then recomputed and the count cleared. The groups are
     * rebuilt on the IO dispatcher before the adapter, header and animation are reset on the main
     * thread.
     */
    private fun refreshDeleteImages(list: ArrayList<String>) {
        val hashMap = HashMap<String, String>()
        for (path in list) {
            hashMap[path] = path
        }
        for (photoGroup in items) {
            forEachSelected(photoGroup) { photoItem ->
                val path = photoItem.path ?: ""
                if (hashMap.containsKey(path)) {
                    // Removal relies on File equality, which compares path strings, so the cell
                    // path must match the path the cached File was built with.
                    screenshotGroup?.largeFiles?.remove(File(path))
                    hashMap.remove(path)
                }
            }
        }
        val scanResult: ScanResult2? = screenshotGroup
        if (scanResult != null) {
            trashSize = TrashScanner.getInstance().totalLength(scanResult.largeFiles)
        }
        // The rebuild creates new PhotoItem objects, so the old selection count no longer applies.
        selectedCount = 0
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                rebuildGroups(screenshotGroup)
            }
            adapter?.setItems(items)
            adapter?.notifyDataSetChanged()
            updateButton(0, trashSize)
            // A new app bar animation starts for the reduced size, and the field points to it from
            // now on.
            animator = animateAppBarColor(this@DepthCleanScreenshotActivity, false, trashSize)
        }
    }
}
