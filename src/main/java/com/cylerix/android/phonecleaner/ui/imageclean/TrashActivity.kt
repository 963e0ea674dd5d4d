/*
 * Shows the files in the trash directory as a three-column grid under one full-width header, and
 * lets the user select, open, restore or permanently delete them. On start, scanTrashFiles runs on
 * an IO thread, deletes entries older than StoragePaths.cleanDays days and emits the rest newest
 * first. On the main thread, onNext wraps those files as TrashItem rows after a single HeaderItem
 * in the shared items list. The adapter, the span-size lookup and the spacing decoration all read
 * that list, so each change to it is followed by a decoration rebuild, notifyDataSetChanged and a
 * bottom-bar refresh. Deletes and restores run through DeleteProgressDialog, and file names
 * recorded from viewer results are returned to the caller on back press.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.CleanResultEvent
import com.cylerix.android.phonecleaner.constants.StoragePaths
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileVideoViewActivity
import com.cylerix.android.phonecleaner.util.FileTypeChecker
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.cylerix.android.phonecleaner.widget.IndexedSpacingItemDecoration
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Screen state lives in instance fields. The companion accessors let the adapter, the span lookup
 * and the click handlers reach those fields through an explicit activity argument.
 */
class TrashActivity : BaseActivity() {

    /**
     * Built in initView over the same items instance, so later edits to items appear after a
     * notify call without creating a new adapter.
     */
    private var adapter: TrashAdapter? = null

    private var layoutManager: GridLayoutManager? = null
    private var spacingDecoration: IndexedSpacingItemDecoration? = null

    /**
     * Item-type codes for the two row kinds. The header code 0 spans the full row and the file
     * code 1 takes one cell; TrashSpanSizeLookup and TrashAdapter both switch on these values.
     */
    private var headerType = 0
    private val itemType = 1

    /**
     * Backing list for the grid. After a scan, index 0 is always the HeaderItem, so a size of 1
     * means no files remain.
     */
    private val items = arrayListOf<MultiItemEntity>()
    /**
     * Says what the title button does next: true selects every file, false deselects them.
     * updateBottomBarButtons flips it once all files are selected or none are.
     */
    private var selectAll: Boolean = true

    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var progressDialog: DeleteProgressDialog? = null

    /**
     * Adapter positions whose index modulo 3 is 1 or 2. They are collected by
     * refreshSpacingDecoration and passed to IndexedSpacingItemDecoration.
     */
    private val column1Positions = arrayListOf<Int>()
    private val column2Positions = arrayListOf<Int>()
    /**
     * File names (not full paths) of items removed after a viewer result with operation type 2.
     * They are returned from onBackPressed.
     */
    private val removedFileNames = ArrayList<String>()

    /**
     * Marker row with no data. Its only job is to report the header item type, so it gets a
     * full-width span and the header layout.
     */
    private inner class HeaderItem : MultiItemEntity {
        override fun getItemType(): Int = headerType
    }

    /**
     * One trashed file in the grid. Its type defaults to 0, the image type, unless initData marks
     * it as large or video.
     */
    private inner class TrashItem : MultiItemEntity {
        var path: String? = null
            set(value) {
                // The setter derives daysLeft before it stores the path. The result is cleanDays
                // minus whole days since the file was last modified. For example, with cleanDays
                // 30 and a file modified 2.5 days ago, toDays gives 2, so daysLeft is 28.
                val f = File(value)
                val deleteTimeMillis = System.currentTimeMillis() - f.lastModified()
                daysLeft = StoragePaths.cleanDays - TimeUnit.MILLISECONDS.toDays(deleteTimeMillis).toInt()
                field = value
            }
        var type = 0
        var selected = false
        var daysLeft: Int = 0

        override fun getItemType(): Int = this@TrashActivity.itemType
    }

    /**
     * Media kinds for TrashItem.type. Image is 0, which matches the default of TrashItem.type, so
     * any file that is neither large nor video is treated as an image.
     */
    private var imageType = 0
    private val videoType = 1
    private val largeFileType = 2

    override fun initData() {
        // The scan is composed with bindToLifecycle, runs on the IO scheduler, and delivers on the
        // main thread, because onNext touches views and the adapter.
        Observable.create(ObservableOnSubscribe<Any> { emitter -> scanTrashFiles(emitter) })
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {}
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(t: Any) {
                    // scanTrashFiles emits exactly one ArrayList<File>, so this cast matches the
                    // only value the source produces.
                    val list = t as ArrayList<File>
                    // The header goes in first so it sits at position 0, before the sorted files.
                    items.add(HeaderItem())
                    for (file in list) {
                        val item = TrashItem().apply {
                            path = file.absolutePath
                            // The large-file check comes before the video check, so a file that
                            // passes both is shown as a large file.
                            if (FileTypeChecker.isLargeFile(file.absolutePath)) {
                                type = largeFileType
                            } else if (FileTypeChecker.isVideo(file.absolutePath)) {
                                type = videoType
                            }
                        }
                        items.add(item)
                    }

                    // The span lookup is installed only after items is filled, and the decoration
                    // is rebuilt from the new positions before the adapter redraws.
                    setupSpanSizeLookup(this@TrashActivity)
                    refreshSpacingDecoration()
                    adapter?.notifyDataSetChanged()

                    refreshBottomBar(this@TrashActivity)
                }

                override fun onComplete() {}
            })
    }

    override fun initListener() {
        findViewById<TextView>(R.id.btnDelete)?.setOnClickListener { onDeleteClick(this, it) }
        findViewById<TextView>(R.id.btnRecover)?.setOnClickListener { onRestoreClick(this, it) }
    }

    override fun getLayoutId() = R.layout.activity_trash

    override fun initView(bundle: Bundle?) {
        StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Show")
        initTitleBar()
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.skyblue_primary))
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.skyblue_primary))
        titleBar?.setSubPageTitle(R.string.apk_residual_recycle)
        titleBar?.setPageRightBtn(this, -1, R.string.select_all)

        adapter = TrashAdapter(items)
        // Three spans per row. This matches the span size of 3 that TrashSpanSizeLookup returns
        // for the header.
        layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rvTrash)?.layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.rvTrash)?.adapter = adapter

        // Builds the first decoration while items is still empty. initData rebuilds it once the
        // scan arrives.
        refreshSpacingDecoration()

        deleteTipDialog = ImageCleanDeleteTipDialog().apply {
            setDialogType(0)
            cancelAction = {
                StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Delete_TipDialogeCancle_Click")
            }
            // On confirm, onDeleteConfirmed must run first, because deleteSelectedFiles creates
            // and assigns the progressDialog that is shown next. Otherwise the dialog would still
            // be null or left over from an earlier run.
            confirmAction = {
                StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Delete_TipDialogeConfirm_Click")
                StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Delete_Deleting_Show")
                onDeleteConfirmed(this@TrashActivity)

                if (!isFinishing) progressDialog?.show(supportFragmentManager, "")
            }
        }
    }

    fun initOthers() {}

    internal inner class TrashAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            // Maps each item-type code to its row layout. convert then only fills in file rows,
            // because the header layout needs no binding.
            addItemType(getHeaderType(this@TrashActivity), R.layout.item_trash_files_header)
            addItemType(getFileItemType(this@TrashActivity), R.layout.item_trash_files)
        }

        override fun convert(holder: BaseViewHolder?, item: MultiItemEntity?) {
            if (item?.itemType == getFileItemType(this@TrashActivity)) {
                val trashItem = item as TrashItem
                // 文件选择
                val ivSelect = holder?.getView<ImageView>(R.id.ivSelect)
                // 描述
                val tvDesc = holder?.getView<TextView>(R.id.tvDesc)
                // 角标
                val ivAngle = holder?.getView<ImageView>(R.id.ivAngle)

                // Shows the remaining days that the TrashItem path setter computed.
                tvDesc?.text = this@TrashActivity.getString(R.string.deleted_right_way_later, trashItem.daysLeft)
                // 文件选择
                if (trashItem.selected) {
                    ivSelect?.setImageResource(R.drawable.rect_selected)
                } else {
                    ivSelect?.setImageResource(R.drawable.n_un_select)
                }
                ivSelect?.setOnClickListener {
                    if (AppActionUtils.isFastClick()) return@setOnClickListener
                    // Toggles only this item. Redrawing the whole list and refreshing the bottom
                    // bar keeps the button colours and the select-all label in step with the new
                    // selection.
                    trashItem.selected = !trashItem.selected
                    notifyDataSetChanged()
                    refreshBottomBar(this@TrashActivity)
                }

                // 大图/视频标记
                if (trashItem.type == getLargeFileType(this@TrashActivity)) {
                    ivAngle?.visibility = View.VISIBLE
                    ivAngle?.setImageResource(R.drawable.ic_large_image)
                    holder?.getView<ImageView>(R.id.swipe_target)?.setImageResource(R.color.transparent)
                } else {
                    if (trashItem.type == getVideoType(this@TrashActivity)) {
                        ivAngle?.visibility = View.VISIBLE
                        ivAngle?.setImageResource(R.drawable.img_video_type)
                    } else {
                        ivAngle?.visibility = View.GONE
                    }
                    AdHelper.loadImage(trashItem.path, holder?.getView(R.id.swipe_target))
                }

                holder?.itemView?.setOnClickListener {
                    if (AppActionUtils.isFastClick()) return@setOnClickListener

                    // 打开图片以及视频
                    if (trashItem.type == getImageType(this@TrashActivity)) {
                        val intent = Intent(this@TrashActivity, ViewImageActivity::class.java).apply {
                            putExtra("intent_path_image_path", trashItem.path)
                            putExtra("intent_param_mode", 1)
                        }
                        startActivityForResult(intent, 12)
                    }
                    else if (trashItem.type == getVideoType(this@TrashActivity)) {
                        val intent = Intent(this@TrashActivity, LargeFileVideoViewActivity::class.java).apply {
                            putExtra("path", trashItem.path)
                            putExtra("trashType", -1)
                            putExtra("from", 1)
                        }
                        startActivityForResult(intent, 12)
                    }
                    else if (trashItem.type == getLargeFileType(this@TrashActivity)) {
                        val intent = Intent(this@TrashActivity, LargeFileVideoViewActivity::class.java).apply {
                            putExtra("path", trashItem.path)
                            putExtra("trashType", -1)
                            putExtra("from", 1)
                        }
                        startActivityForResult(intent, 12)
                    }
                }
            }
        }
    }

    override fun onTitleRightClick() {
        if (AppActionUtils.isFastClick()) return
        // The branch follows the selectAll flag, not the current selection. updateBottomBarButtons
        // then sets the flag and the title label from the new selection state.
        if (selectAll) {
            StatisticsAgent.onEvent("PictureCleanup_Recycle_List_SelectAll_Click")
            items.forEach { if (it is TrashItem) it.selected = true }
        } else {
            items.forEach { if (it is TrashItem) it.selected = false }
        }

        adapter?.notifyDataSetChanged()

        updateBottomBarButtons()
    }

    private fun updateBottomBarButtons() {
        // Only the header is left, so the list and bottom bar are hidden and the empty view is
        // shown instead.
        if (items.size == 1) {
            findViewById<RecyclerView>(R.id.rvTrash)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.bottomBar)?.visibility = View.GONE
            findViewById<View>(R.id.viewEmpty)?.visibility = View.VISIBLE
        } else {
            // One pass over the file rows finds whether any, all, or none are selected. The header
            // is skipped by the type check.
            var hasSelected = false
            var allSelected = true
            var allUnSelected = true
            for (item in items) {
                if (item is TrashItem) {
                    if (item.selected) {
                        hasSelected = true
                        allUnSelected = false
                    } else {
                        allSelected = false
                    }
                }
            }

            // The recover and delete buttons share one enabled or disabled look: full-colour icons
            // and text when at least one file is selected, disabled icons and faded text
            // otherwise.
            if (hasSelected) {
                findViewById<TextView>(R.id.btnRecover)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, R.drawable.btn_recover), null, null
                )
                findViewById<TextView>(R.id.btnRecover)?.setTextColor(ContextCompat.getColor(this, R.color.black_p90))

                findViewById<TextView>(R.id.btnDelete)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, R.drawable.btn_delete), null, null
                )
                findViewById<TextView>(R.id.btnDelete)?.setTextColor(ContextCompat.getColor(this, R.color.black_p90))
            } else {
                findViewById<TextView>(R.id.btnRecover)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, R.drawable.btn_recover_disable), null, null
                )
                findViewById<TextView>(R.id.btnRecover)?.setTextColor(ContextCompat.getColor(this, R.color.black_p30))

                findViewById<TextView>(R.id.btnDelete)?.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, R.drawable.btn_delete_disable), null, null
                )
                findViewById<TextView>(R.id.btnDelete)?.setTextColor(ContextCompat.getColor(this, R.color.black_p30))
            }

            // A mixed selection leaves selectAll and the label unchanged. For example, after
            // toggling one of three selected files back off, the button still says deselect all.
            if (allSelected) {
                selectAll = false
                titleBar?.setPageRightBtn(this, -1, R.string.deselect_all)
            }

            if (allUnSelected) {
                selectAll = true
                titleBar?.setPageRightBtn(this, -1, R.string.select_all)
            }
        }
    }

    /**
     * Collects the paths of selected file rows in list order and skips rows whose path is null.
     * This list decides whether delete and restore proceed and what the progress dialog works on.
     */
    fun getSelectedPaths(): ArrayList<String> {
        val selectPaths = arrayListOf<String>()
        for (item in items) {
            if (item is TrashItem) {
                if (item.selected) {
                    item.path?.let { selectPaths.add(it) }
                }
            }
        }

        return selectPaths
    }

    fun refreshSpacingDecoration() {
        val horizontalSpacing = resources.getDimensionPixelOffset(R.dimen.dp_8_new)
        // The old decoration is removed before the new one is added, so spacing is not applied
        // twice.
        spacingDecoration?.also { findViewById<RecyclerView>(R.id.rvTrash)?.removeItemDecoration(it) }
        // Position-to-column sorting by index modulo 3. For example, positions 1, 4 and 7 go to
        // the first list and positions 2, 5 and 8 go to the second.
        for ((index, item) in items.withIndex()) {
            when (index % 3) {
                1 -> { column1Positions.add(index) }
                2 -> { column2Positions.add(index) }
            }
        }

        spacingDecoration = IndexedSpacingItemDecoration(horizontalSpacing, column1Positions, column2Positions)
        findViewById<RecyclerView>(R.id.rvTrash)?.addItemDecoration(spacingDecoration!!)
    }

    fun removeImages(imagePathList: ArrayList<String>) {
        // Iterates over a copy so that removing from items inside the loop does not invalidate the
        // iterator.
        val temp = arrayListOf<MultiItemEntity>()
        temp.addAll(items)
        for (item in temp) {
            if (item is TrashItem) {
                if (imagePathList.contains(item.path)) items.remove(item)
            }
        }

        refreshSpacingDecoration()

        adapter?.notifyDataSetChanged()
    }

    /**
     * Same removal as removeImages, and it also records the file name of every given path for the
     * back-press result, whether or not that path was in the list.
     */
    fun removeImagesAndRecord(imagePathList: ArrayList<String>) {
        val temp = arrayListOf<MultiItemEntity>()
        temp.addAll(items)
        for (item in temp) {
            if (item is TrashItem) {
                if (imagePathList.contains(item.path)) items.remove(item)
            }
        }

        refreshSpacingDecoration()

        adapter?.notifyDataSetChanged()

        for (path in imagePathList) {
            removedFileNames.add(File(path).name)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the viewers started with request code 12 that return RESULT_OK and
        // carry data are handled.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
            // If the operation type is missing it defaults to 1, which takes the plain-removal
            // branch.
            val opType = data.getIntExtra("OPERATION_TYPE", 1)
            // 2: 恢复，其余: 删除
            if (opType == 2) {
                // The non-null assertion follows the AdHelper.isNotEmpty check on the same value.
                if (AdHelper.isNotEmpty(path)) removeImagesAndRecord(arrayListOf(path!!))
            } else {
                if (AdHelper.isNotEmpty(path)) removeImages(arrayListOf(path!!))
            }

            RxBus.getInstance().post(CleanResultEvent(5, 0L, 0))

            // Runs after the removal so the empty view and the button states reflect the shorter
            // list.
            updateBottomBarButtons()
        }
    }

    override fun onBackPressed() {
        val intent = Intent()
        // Returns the recorded file names under the same key name the viewers use for a path.
        intent.putExtra("INTENT_RESULT_IMAGE_PATH", removedFileNames)
        setResult(Activity.RESULT_OK, intent)

        super.onBackPressed()
    }

    internal class TrashSpanSizeLookup(val activity: TrashActivity) : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            // Guard for an empty list, where there is no item to read a type from.
            if (activity.items.size == 0) {
                return 1
            }

            val type = activity.items.get(position).itemType
            return when (type) {
                // The header fills all 3 columns of the GridLayoutManager, and file rows take one
                // column each.
                activity.headerType -> 3
                activity.itemType -> 1
                else -> 1
            }
        }
    }

    private fun onDeleteClick(activity: TrashActivity, view: View) {
        if (AppActionUtils.isFastClick()) return

        StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Delete_Click")
        // The click is tracked before this check, but nothing happens when no file is selected.
        if (activity.getSelectedPaths().size == 0) return

        // The KvStore flag defaults to false. In that case the tip dialog is shown and deletion
        // waits for its confirm action; when the flag is true, deletion starts at once.
        val donotDisturb = KvStore.getInstance().getBoolean("image_clean_donot_disturb", false)
        if (donotDisturb) {
            StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Delete_Deleting_Show")
            // deleteSelectedFiles creates the dialog that the next line shows, so the two calls
            // must stay in this order.
            activity.deleteSelectedFiles()

            if (!activity.isFinishing) activity.progressDialog?.show(activity.supportFragmentManager, "")
        } else {
            if (!activity.isFinishing) {
                activity.deleteTipDialog?.show(activity.supportFragmentManager, "")
            }
        }
    }

    private fun onRestoreClick(activity: TrashActivity, view: View) {
        if (AppActionUtils.isFastClick()) return
        // Both restore events fire before the empty-selection check, so they are logged even when
        // nothing is restored.
        StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Restore_Click")
        StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Restoring_Show")
        if (activity.getSelectedPaths().size == 0) return

        // 恢复模式
        activity.progressDialog = DeleteProgressDialog().apply {
            configure(1)
        }
        activity.progressDialog?.setImageData(activity.getSelectedPaths(), ImageCleanCallback(activity))

        if (!activity.isFinishing) activity.progressDialog?.show(activity.supportFragmentManager, "")
    }

    private fun deleteSelectedFiles() {
        // 删除模式
        this@TrashActivity.progressDialog = DeleteProgressDialog().apply {
            configure(0)
        }

        // The dialog receives the current selection. onResult gets back a list of paths that is
        // used to remove rows, refresh the bottom bar and post a CleanResultEvent.
        this@TrashActivity.progressDialog?.setImageData(this@TrashActivity.getSelectedPaths(), object : DeleteProgressDialog.DeleteCallback {
            override fun onSizeDeleted(size: Long) {
                StatisticsAgent.onEvent("PictureCleanup_Recycle_List_Delete_DeletingSuccess_Show")
            }

            override fun onDeleteSuccess() {}

            override fun onResult(pathes: ArrayList<String>) {
                this@TrashActivity.removeImages(pathes)
                refreshBottomBar(this@TrashActivity)
                RxBus.getInstance().post(CleanResultEvent(5, 0L, 0))
            }

            override fun onCancel() {}
        })
    }

    companion object {
        fun getPlaceholderText() = "_____"

        /**
         * Accessors over private state, so the nested adapter, the span lookup and the click
         * handlers can reach it through an activity reference.
         */
        fun getItems(activity: TrashActivity) = activity.items
        fun getProgressDialog(activity: TrashActivity) = activity.progressDialog
        fun getHeaderType(activity: TrashActivity) = activity.headerType
        fun getFileItemType(activity: TrashActivity) = activity.itemType
        fun getImageType(activity: TrashActivity) = activity.imageType
        fun getVideoType(activity: TrashActivity) = activity.videoType
        fun getLargeFileType(activity: TrashActivity) = activity.largeFileType
        internal fun getAdapter(activity: TrashActivity) = activity.adapter
        /**
         * Sets a new lookup bound to this activity, so span sizes always read the live items list.
         */
        fun setupSpanSizeLookup(activity: TrashActivity) {
            activity.layoutManager?.spanSizeLookup = TrashSpanSizeLookup(activity)
        }
        fun onDeleteConfirmed(activity: TrashActivity) = activity.deleteSelectedFiles()
        fun refreshBottomBar(activity: TrashActivity) = activity.updateBottomBarButtons()

        /**
         * Newest first: a later lastModified returns -1. For example, files stamped 2000 and 1000
         * compare as -1, so the 2000 file sorts ahead.
         */
        private fun compareByModifiedDesc(file1: File, file2: File): Int {
            return when {
                file1.lastModified() > file2.lastModified() -> -1
                file1.lastModified() < file2.lastModified() -> 1
                else -> 0
            }
        }

        /**
         * 扫描回收站中的文件列表
         */
        private fun scanTrashFiles(emitter: ObservableEmitter<Any>) {
            // 在删除过期文件前保存清理天数
            val cleanDays = StoragePaths.cleanDays

            // The scanner instance is needed only to delete expired directories.
            val scanner = TrashScanner2.getInstance()

            // 遍历一遍回收站，移除过期文件
            val trashList = TrashScanner2.listFilesRecursive(StoragePaths.trashDir)
            // One timestamp is taken for the whole pass, so every file is aged against the same
            // instant.
            val currentTime = System.currentTimeMillis()
            for (file in trashList) {
                val deleteTimeMillis = currentTime - file.lastModified()
                // A file expires when its age is strictly greater than cleanDays in milliseconds.
                // For example, with cleanDays 7 the limit is 604,800,000 ms, so a file modified 8
                // days ago is deleted.
                if (deleteTimeMillis > TimeUnit.DAYS.toMillis(cleanDays.toLong())) {
                    val size = file.length()
                    // Directories go through the scanner's deleteDirectory, while plain files use
                    // File.delete.
                    if (file.isDirectory) {
                        scanner.deleteDirectory(file)
                    } else {
                        file.delete()
                    }
                }
            }

            val trashDir = File(StoragePaths.trashDir)
            // The directory is listed again after the deletions, so expired entries are not
            // emitted.
            val fileList = TrashScanner2.listFilesRecursive(StoragePaths.trashDir)

            fileList.sortWith(Comparator { file1, file2 ->
                compareByModifiedDesc(file1, file2)
            })

            // Exactly one list is emitted, then the stream completes; initData's onNext relies on
            // this single emission.
            emitter.onNext(fileList)
            emitter.onComplete()
        }
    }
}
