/*
 * Shows a set of image files as a three-column grid grouped under date headers, lets the user
 * select single images or whole groups, and hands the selected paths to a DeleteProgressDialog.
 * Paths arrive once from ScanCache into imageFiles. buildItems turns imageFiles into the flat
 * datas list plus the index tables timeIndexes, leftColumnIndexes and middleColumnIndexes, and
 * each later change to imageFiles is followed by buildItems, updateItemDecoration and an adapter
 * refresh. Selection lives in each item's selected flag, which refreshCleanButton reads to size
 * the clean button and switch the title bar's select/deselect text. Removed paths and bytes
 * collect in deletedPaths and deletedSize and go back to the caller as the result when Back is
 * pressed.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.cylerix.android.phonecleaner.widget.IndexedSpacingItemDecoration
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalvator.ads.optAdApi.AdHelper.loadImage
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_image_list.*
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class ImageListActivity : BaseActivity() {
    /**
     * Item type codes: a date header spans all three grid columns, and an image takes one cell.
     */
    private val typeTime = 0
    private val typeImage = 1

    private var itemDecoration: IndexedSpacingItemDecoration? = null
    private var adapter: GalleryAdapter? = null
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var progressDialog: DeleteProgressDialog? = null
    /**
     * Flat adapter list in which each date header is directly followed by its images, so a header
     * at position h owns positions h+1 up to the next header. It is cleared and refilled in place,
     * never reassigned, so the instance given to GalleryAdapter stays the one in use.
     */
    private val datas: ArrayList<GalleryItem> = arrayListOf()
    /**
     * Maps a header's position in datas to the positions of its images; for example, groups of 2
     * and 3 images give {0:[1,2], 3:[4,5,6]}.
     */
    private val timeIndexes: HashMap<Int, ArrayList<Int>> = hashMapOf()
    /**
     * This list and the next hold the positions of images in the first and second column of their
     * group, for IndexedSpacingItemDecoration; third-column positions are not recorded.
     */
    private val leftColumnIndexes = arrayListOf<Int>()
    private val middleColumnIndexes = arrayListOf<Int>()
    /**
     * The current set of files still on screen, and the only source buildItems rebuilds from.
     */
    private var imageFiles: ArrayList<File> = arrayListOf()
    /**
     * Paths removed through the delete dialog or reported back by ViewImageActivity; these are
     * returned to the caller on Back.
     */
    private var deletedPaths: ArrayList<String> = arrayListOf()
    /**
     * What the next select-all action does: true selects everything, false clears everything;
     * refreshCleanButton keeps it in step with the list.
     */
    private var selectAll = true
    /**
     * Read from the intent and passed unchanged to DeleteProgressDialog and ViewImageActivity.
     */
    private var fileMode = 0
    /**
     * Running total of the sizes reported by the dialog's onSizeDeleted; viewer deletions add
     * nothing here.
     */
    private var deletedSize = 0L
    //0-界面,1-删除中
    private var listStatus = 0
    //删除次数
    var deleteCount = 0

    override fun getLayoutId() = R.layout.activity_image_list

    override fun setupWindow() {}

    override fun initParams(bundle: Bundle?) {
        fileMode = intent.getIntExtra("intent_file_mode", 0)

        applyDefaultBackground()
        titleBar?.setPageRightBtn(this, -1, R.string.Clean_Btn_Select_Tip)

        // Cancel only logs an event. Confirm builds a fresh progress dialog, so it picks up the
        // selection as it is at confirm time, and shows it unless the activity is finishing.
        deleteTipDialog = ImageCleanDeleteTipDialog().apply {
            setDialogType(1)
            cancelAction = {
                StatisticsAgent.onEvent("PictureCleanup_Gallery_Dialog_Cancel_Click")
            }
            confirmAction = {
                StatisticsAgent.onEvent("PictureCleanup_Gallery_Dialog_Confirm_Click")
                initProgressDialog()
                if (!isFinishing) {
                    progressDialog?.show(supportFragmentManager, "")
                }
            }
        }

        // A saved nonzero listStatus is only written after a delete succeeded, so a recreated
        // activity closes at once instead of showing the list again.
        if (bundle != null) {
            listStatus = bundle.getInt("imagelist_status", 0)
            if (listStatus != 0) {
                finish()
                return
            }
        }

        refreshCleanButton()
    }

    override fun initView() {
        if (listStatus != 0) {
            return
        }

        // The cache is cleared right after reading, making this a one-time handoff; a null result
        // leaves imageFiles and the grid empty.
        val paths = ScanCache.getSelectedPaths()
        ScanCache.setSelectedPaths(null)

        val title = intent.getStringExtra("intent_title")
        titleBar.setSubPageTitle(title)

        paths?.forEach {
            imageFiles.add(File(it))
        }

        buildItems(imageFiles)

        val gridLayoutManager = GridLayoutManager(this, 3)
        adapter = GalleryAdapter(datas)
        rvGallery.layoutManager = gridLayoutManager
        updateItemDecoration()
        rvGallery.adapter = adapter

        // Headers fill a whole row and images one cell each; a null or unknown type also falls
        // back to a full row.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return when (adapter?.getItem(position)?.itemType) {
                    typeTime -> 3
                    typeImage -> 1
                    else -> 3
                }
            }
        }

        adapter?.notifyDataSetChanged()
    }

    override fun initData() {
        btnClean?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }

            StatisticsAgent.onEvent("PictureCleanup_Gallery_Cleanup_Click")

            // When this flag is true the confirmation step is skipped and the progress dialog
            // opens directly; otherwise the tip dialog opens and its confirm action builds its own
            // progress dialog.
            val isSecond = KvStore.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)
            initProgressDialog()
            if (isSecond) {
                if (!isFinishing) {
                    progressDialog?.show(supportFragmentManager, "")
                }
            } else {
                StatisticsAgent.onEvent("PictureCleanup_Gallery_Dialog_Show")

                if (!isFinishing) {
                    deleteTipDialog?.show(supportFragmentManager, "")
                }
            }
        }
    }

    /**
     * Builds a new dialog on every call from the images selected right now; path!! holds because
     * buildItems sets path on every GalleryImage. Callbacks feed this activity: onSizeDeleted adds
     * to deletedSize, onResult drops paths from imageFiles and rebuilds, and onDeleteSuccess marks
     * listStatus.
     */
    private fun initProgressDialog() {
        progressDialog = DeleteProgressDialog().also {
            it.configure(2, fileMode)

            val selectedPaths = datas.filterIsInstance(GalleryImage::class.java)
                    .filter { it.selected }
                    .map { it.path!! }
                    .toList()

            it.setImageData(ArrayList(selectedPaths), object : DeleteProgressDialog.DeleteCallback {
                override fun onDeleteSuccess() {
                    // Set before the deferred ad, so a state save from here on restores straight
                    // into finish().
                    listStatus = 1
                    runOnResume {
                        showResultAd()
                        StatisticsAgent.onEvent("PictureCleanup_Gallery_SuccessedDelete_Show")
                    }
                }

                override fun onCancel() {
                    StatisticsAgent.onEvent("PictureCleanup_Gallery_CancelDelete_Click")
                }

                override fun onSizeDeleted(size: Long) {
                    deletedSize += size
                }

                // Rebuilding creates fresh items, so any images still listed come back unselected;
                // the button and empty state are recomputed afterwards.
                override fun onResult(pathes: ArrayList<String>) {
                    deleteCount++
                    removeImagePaths(pathes)
                    deletedPaths.addAll(pathes)
                    refreshCleanButton()
                    updateEmptyState()
                }
            })
        }
    }

    /**
     * With nothing left, the grid and clean bar are hidden and the empty view is shown.
     */
    private fun updateEmptyState() {
        if (datas.size == 0) {
            rvGallery.visibility = View.GONE
            vgClean.visibility = View.GONE
            viewEmpty.visibility = View.VISIBLE
        } else {
            rvGallery.visibility = View.VISIBLE
            vgClean.visibility = View.VISIBLE
            viewEmpty.visibility = View.GONE
        }
    }

    /**
     * Request 12 is the viewer opened from a grid cell. A returned path is recorded in
     * deletedPaths and removed from imageFiles, iterating a copy so removal does not disturb the
     * loop, and the grid is rebuilt, which clears all selections.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            val path = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
            if (!path.isNullOrEmpty()) {
                deletedPaths.add(path!!)
                imageFiles.toList().forEach {
                    if (it.absolutePath == path) {
                        imageFiles.remove(it)
                    }
                }
                buildItems(imageFiles)
                updateItemDecoration()
                adapter?.notifyDataSetChanged()
                refreshCleanButton()
                updateEmptyState()
            }
        }
    }

    /**
     * The result is set only here. Both values cover the whole stay on this screen, but viewer
     * deletions add paths without adding size.
     */
    override fun onBackPressed() {
        val data = Intent()
        data.putExtra("intent_result_image_path", deletedPaths)
        data.putExtra("intent_result_image_delete_size", deletedSize)
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // deleteCount rises only in the dialog's onResult, so deletions made only from the image
        // viewer record no use.
        if (deleteCount > 0) {
            //记录功能使用时间
            TodayUseFunctionUtils.recordUse(0, TodayUseFunctionUtils.UseFunction.PictureCleaning, false)
        }
    }

    /**
     * Lets a recreated activity tell a finished delete (1) from the normal list (0).
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("imagelist_status", listStatus)
        super.onSaveInstanceState(outState)
    }

    /**
     * Applies selectAll to every item, headers included, then refreshCleanButton flips selectAll
     * and the title text for the next press. For example, with nothing selected, selectAll is
     * true, so everything gets selected and the next press clears it all.
     */
    override fun onFinish() {
        if (AppActionUtils.isFastClick()) {
            return
        }

        if (selectAll) {
            datas.forEach { (it as? GalleryItem)?.selected = true }
        } else {
            datas.forEach { (it as? GalleryItem)?.selected = false }
        }

        adapter?.notifyDataSetChanged()
        refreshCleanButton()
    }

    /**
     * timeIndex is a header position in datas, and the images come from timeIndexes; a position
     * that is not a header key changes nothing.
     */
    private fun setGroupSelected(timeIndex: Int, select: Boolean) {
        try {
            timeIndexes[timeIndex]?.forEach { index ->
                (datas[index] as GalleryImage).selected = select
            }
        } catch (e: KotlinNullPointerException) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps the header flag in line after one image flips: clearing an image clears its header,
     * and selecting one sets the header only if every image in the group is now selected. Returns
     * the header position, or 0 when imgIndex is in no group, so the caller then refreshes
     * position 0.
     */
    private fun toggleImageSelected(imgIndex: Int, select: Boolean): Int {
        var timeIndex = 0
        timeIndexes.entries.firstOrNull { entry: Map.Entry<Int, ArrayList<Int>> ->
            entry.value.contains(imgIndex)
        }?.let { entry: Map.Entry<Int, ArrayList<Int>> ->
            timeIndex = entry.key
            val galleryTime = datas[timeIndex] as GalleryTime
            if (!select && galleryTime.selected) {
                galleryTime.selected = false
            } else if (select && !galleryTime.selected) {
                // the group gets selected once every image in it is selected
                if (entry.value.all { imageIndex ->
                            val item = datas[imageIndex]
                            item !is GalleryImage || item.selected
                        }) {
                    galleryTime.selected = true
                }
            }
        }

        return timeIndex
    }

    /**
     * Replaces the old decoration instead of adding another, because RecyclerView applies every
     * added decoration and the offsets would stack after each rebuild.
     */
    fun updateItemDecoration() {
        val gap = resources.getDimensionPixelOffset(R.dimen.dp_4)
        itemDecoration?.let {
            rvGallery.removeItemDecoration(it)
        }
        itemDecoration = IndexedSpacingItemDecoration(gap, leftColumnIndexes, middleColumnIndexes)
        rvGallery.addItemDecoration(itemDecoration!!)
    }

    /**
     * One pass over datas, headers included. everySelect stays true only if no item is unselected,
     * and allSelect only if no item is selected. All selected sets selectAll false with the
     * deselect text; none selected sets it true with the select text; a mix leaves both as they
     * are. An empty list makes both true, so the second branch wins.
     */
    private fun refreshCleanButton() {
        var size = 0L
        var everySelect = true
        var allSelect = true
        datas.forEach {
            if (it.selected) {
                allSelect = false
            } else {
                everySelect = false
            }

            if (it is GalleryImage) {
                if (it.selected) {
                    size += TrashScanner2.getInstance().getFileSize((it as GalleryImage).path)
                }
            }
        }

        val sizeInfo = FormatUtil.formatFileSize(size)
        // The button is enabled only when the formatted value is nonzero. Locale.ENGLISH keeps '.'
        // as the decimal point, so 12.34 becomes "12.3" followed by sizeInfo.unit.
        if (sizeInfo.value == 0.0) {
            btnClean.text = getString(R.string.home_Clean)
            btnClean.isEnabled = false
        } else {
            btnClean.text = getString(R.string.home_Clean_Size, String.format(Locale.ENGLISH, "%.1f", sizeInfo.value) + sizeInfo.unit)
            btnClean.isEnabled = true
        }

        if (everySelect) {
            selectAll = false
            titleBar.setPageRightBtn(this, -1, R.string.Clean_Btn_DeSelect_Tip)
        }

        if (allSelect) {
            selectAll = true
            titleBar.setPageRightBtn(this, -1, R.string.Clean_Btn_Select_Tip)
        }
    }

    /**
     * Sorts the files newest first, labels each by its modification day, and groups them in a
     * LinkedHashMap whose first-seen order keeps the groups newest first. It then emits a header
     * followed by that group's images and fills the index tables. All items start unselected.
     */
    private fun buildItems(list: ArrayList<File>) {
        datas.clear()
        leftColumnIndexes.clear()
        middleColumnIndexes.clear()
        timeIndexes.clear()

        // sortWith reorders the passed list itself, which is imageFiles at every call site here.
        list.sortWith(Comparator { p0, p1 -> compareByLastModified(p0, p1) })
        val map = LinkedHashMap<String, ArrayList<File>>()

        for (file in list) {
            val galleryImage = GalleryImage()
            galleryImage.path = file.absolutePath
            galleryImage.lastModified = file.lastModified()

            val timeInMillis = galleryImage.lastModified!!
            val calendar = Calendar.getInstance()
            val now = Calendar.getInstance()
            calendar.timeInMillis = timeInMillis
            now.timeInMillis = System.currentTimeMillis()

            var formatDate = ""
            val lastModifiedYear = calendar.get(Calendar.YEAR)
            val lastModifiedDay = calendar.get(Calendar.DAY_OF_YEAR)
            val nowYear = now.get(Calendar.YEAR)
            val nowDay = now.get(Calendar.DAY_OF_YEAR)
            // Labels: same year and day gives "Today"; the previous day gives "Yesterday"; an
            // older file gets month-day in the current year and a full date otherwise. Files with
            // the same label share one group.
            if (lastModifiedYear == nowYear && lastModifiedDay == nowDay) {
                formatDate = try {
                    getString(R.string.Today)
                } catch (e: Exception) {
                    "Today"
                }
            } else if (lastModifiedYear == nowYear && lastModifiedDay == nowDay - 1 || (lastModifiedYear == nowYear - 1 && nowDay == 1 && lastModifiedDay == calendar.getActualMaximum(Calendar.DAY_OF_YEAR))) {
                // "Yesterday" also spans the year boundary: today is day 1 and the file falls on
                // the previous year's last day, which getActualMaximum reads from the file's
                // calendar as 365 or 366.
                formatDate = getString(R.string.Yesterday)
            } else {
                formatDate = if (lastModifiedYear == nowYear) {
                    SimpleDateFormat("MM-dd").format(Date(timeInMillis))
                } else {
                    SimpleDateFormat("yyyy-MM-dd").format(Date(timeInMillis))
                }
            }

            // The first file with a label creates its group, and later files are appended in
            // sorted order.
            if (map[formatDate] == null) {
                val dateList = ArrayList<File>()
                dateList.add(file)
                map[formatDate] = dateList
            } else {
                map[formatDate]?.add(file)
            }
        }

        for (entry in map.entries) {
            // The header takes the next free position, and its images follow it.
            val groupIndex = datas.size
            val galleryTime = GalleryTime()
            galleryTime.title = entry.key
            datas.add(galleryTime)

            timeIndexes[groupIndex] = ArrayList()

            for ((index, file) in entry.value.withIndex()) {
                val childCount = index
                val galleryImage = GalleryImage()
                galleryImage.path = file.absolutePath
                datas.add(galleryImage)
                // An image's position is groupIndex + childCount + 1; for example, with the second
                // header at 3, its third image (childCount 2) lands at 6.
                timeIndexes[groupIndex]?.add(groupIndex + childCount + 1)

                // Each group starts a fresh row after its full-width header, so childCount % 3
                // gives the column: 0 is left, 1 is middle, and 2 is right and not recorded.
                when (childCount % 3) {
                    0 -> {
                        leftColumnIndexes.add(groupIndex + childCount + 1)
                    }
                    1 -> {
                        middleColumnIndexes.add(groupIndex + childCount + 1)
                    }
                    2 -> {
                    }
                }
            }
        }
    }

    /**
     * Orders newest first: a newer a returns -1, so for a=2000 and b=1000 a sorts before b; equal
     * times return 0.
     */
    private fun compareByLastModified(a: File, b: File): Int {
        val aTime = a.lastModified()
        val bTime = b.lastModified()

        return if (aTime == bTime) {
            0
        } else if (aTime > bTime) {
            -1
        } else {
            1
        }
    }

    /**
     * Iterates a copy so imageFiles can be edited in the loop, then rebuilds everything, which
     * resets selection.
     */
    fun removeImagePaths(imagePathList: ArrayList<String>) {
        imageFiles.toList().forEach {
            if (imagePathList.contains(it.absolutePath)) {
                imageFiles.remove(it)
            }
        }

        buildItems(imageFiles)
        updateItemDecoration()
        adapter?.notifyDataSetChanged()
    }

    /**
     * Binds header and image rows from datas, and routes taps back into the activity's selection
     * helpers and refreshCleanButton.
     */
    private inner class GalleryAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        init {
            addItemType(typeTime, R.layout.item_image_clean_gallery_time)
            addItemType(typeImage, R.layout.item_image_clean_gallery_image)
        }

        override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
            when (item?.itemType) {
                typeTime -> {
                    val dimTime = item as GalleryTime
                    helper?.setText(R.id.item_time_tvTitle, dimTime.title)

                    val btnSelect: ImageView? = helper?.getView(R.id.item_image_btnSelect)
                    if (dimTime.selected) {
                        btnSelect?.setImageResource(R.drawable.btn_sel_option)
                    } else {
                        btnSelect?.setImageResource(R.drawable.btn_pho_dese_c)
                    }

                    // Flips the header, applies the result to its images using adapterPosition as
                    // the timeIndexes key, then redraws the whole list because many cells change.
                    btnSelect?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        dimTime.selected = !dimTime.selected

                        setGroupSelected(helper!!.adapterPosition, dimTime.selected)

                        notifyDataSetChanged()

                        refreshCleanButton()
                    }
                }
                typeImage -> {
                    val dimImage = item as GalleryImage
                    val btnSelect: ImageView? = helper?.getView(R.id.item_image_btnSelect)
                    if (dimImage.selected) {
                        btnSelect?.setImageResource(R.drawable.btn_sel_option)
                    } else {
                        btnSelect?.setImageResource(R.drawable.btn_nor_option)
                    }
                    // Flips one image, syncs its header through toggleImageSelected, then redraws
                    // only the header row and this row.
                    btnSelect?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        dimImage.selected = !dimImage.selected

                        val parentTimeIndex = toggleImageSelected(helper!!.adapterPosition, dimImage.selected)

                        refreshCleanButton()

                        notifyItemChanged(parentTimeIndex)
                        notifyItemChanged(helper.adapterPosition)
                    }
                    val imageView = helper?.getView<ImageView>(R.id.item_image_iv)
                    loadImage(dimImage.path, imageView)

                    // Tapping the cell outside the select icon opens the viewer with request 12,
                    // which onActivityResult handles.
                    helper?.itemView?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) {
                            return@setOnClickListener
                        }
                        val intent = Intent(this@ImageListActivity, ViewImageActivity::class.java)
                        intent.putExtra("intent_path_image_path", dimImage.path)
                        intent.putExtra("intent_param_mode", 0)
                        intent.putExtra("intent_param_filemode", fileMode)

                        startActivityForResult(intent, 12)
                    }
                }
            }
        }
    }

    /**
     * Shared selection flag for headers and images; the subclasses are inner so they can return
     * the activity's type codes.
     */
    private abstract class GalleryItem : MultiItemEntity {
        var selected = false
    }

    private inner class GalleryTime : GalleryItem() {
        override fun getItemType(): Int = typeTime
        var title: String? = null
    }

    private inner class GalleryImage : GalleryItem() {
        override fun getItemType(): Int = typeImage
        var path: String? = null
        var lastModified: Long? = null
    }

    //结果插屏
    private fun showResultAd() {
        // Called only through runOnResume after the dialog reports a successful delete.
        InnovaAdUtil.showInsertAd(this, "PicClean_Result_Insert", false)
    }
}
