/*
 * Shows scanned images grouped by date in a three-column grid, lets the user pick images and sends
 * the picked paths to a delete dialog. Each date group is a header row followed by its image rows
 * in one flat `datas` list, and `timeIndexToImages` maps each header position to its image
 * positions so header and image checkboxes stay in sync. Paths reported as deleted, by the dialog
 * or by the image viewer, are collected in `resultPaths` and drive a full rebuild of the list, the
 * grid spacing and the clean button. On back, the collected paths and the summed deleted size go
 * back to the caller.
 */
package com.cylerix.android.phonecleaner.ui.imageclean

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.cylerix.android.phonecleaner.widget.IndexedSpacingItemDecoration
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_image_clean_sorted.*
import java.util.Locale

/**
 * Setup runs through the base class hooks `initView`, `initData` and `initListener`; `initData`
 * needs `pathsByDate` and `fileMode`, which `initView` fills.
 */
class ImageListSortedActivity : BaseActivity() {
    private var itemDecoration: IndexedSpacingItemDecoration? = null
    private var adapter: GalleryAdapter? = null
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null
    private var progressDialog: DeleteProgressDialog? = null
    private var fileMode: Int = 0
    private var deleteSize: Long = 0
    private val TIME_ITEM_TYPE = 0
    private val IMAGE_ITEM_TYPE = 0x1
    private val datas = ArrayList<GalleryItem>()
    /**
     * Keys are header positions in `datas`; values are the positions of that header's images,
     * rebuilt on every `rebuildDataList`.
     */
    private val timeIndexToImages = HashMap<Int, ArrayList<Int>>()
    /**
     * Positions of images in the first grid column (group index % 3 == 0); they are handed to the
     * spacing decoration.
     */
    private val leftColumnIndexes = ArrayList<Int>()
    /**
     * Positions of images in the second column (index % 3 == 1); third-column images are in
     * neither list.
     */
    private val middleColumnIndexes = ArrayList<Int>()

    private var pathsByDate = HashMap<String, ArrayList<String>>()
    /**
     * Paths already deleted in this screen; `rebuildDataList` leaves them out and `onBackPressed`
     * returns them.
     */
    private var resultPaths = arrayListOf<String>()
    /**
     * When true, the title button marks every item selected; `updateCleanButton` flips it as the
     * selection becomes full or empty.
     */
    private var isAllSelected = true

    override fun getLayoutId(): Int = R.layout.activity_image_clean_sorted

    override fun initView(bundle: Bundle?) {
        // The cached groups are copied and the cache then cleared, so this screen owns its own map
        // from here on.
        val pathGroups = ScanCache.getPathGroups()
        if (pathGroups != null) {
            this.pathsByDate = HashMap(pathGroups)
        }
        ScanCache.setPathGroups(null)
        this.fileMode = intent.getIntExtra("intent_file_mode", 0)

        initTitleBar()
        titleBar.setPageRightBtn(this, -1, R.string.chuli_unselectall)

        // Dialog type 1 and the cancel event are set here; confirming builds a fresh progress
        // dialog so it holds the selection as it is at confirm time.
        this.deleteTipDialog = ImageCleanDeleteTipDialog().apply {
            setDialogType(1)
            cancelAction = { StatisticsAgent.onEvent("PictureCleanup_Gallery_Dialog_Cancel_Click") }
        }
        deleteTipDialog?.confirmAction = {
            StatisticsAgent.onEvent("PictureCleanup_Gallery_Dialog_Confirm_Click")
            initProgressDialog()
            if (!isFinishing) progressDialog?.show(supportFragmentManager, "")
        }
    }

    override fun initData() {
        // Clears the shared selected-path cache before the list is built from `pathsByDate`.
        ScanCache.setSelectedPaths(null)
        val title = intent.getStringExtra("intent_title")
        titleBar.setSubPageTitle(title)

        rebuildDataList()

        val layoutManager = GridLayoutManager(this, 3)
        adapter = GalleryAdapter(datas)
        rvGallery.layoutManager = layoutManager
        updateItemDecoration()
        rvGallery.adapter = adapter

        // Headers span all three columns and images one; a missing item or adapter falls back to a
        // full-width row.
        layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val data = adapter?.getItem(position) as? MultiItemEntity
                val type = if (adapter != null && data != null) data.itemType else null
                return when {
                    type != null && type == TIME_ITEM_TYPE -> 3
                    type != null && type == IMAGE_ITEM_TYPE -> 1
                    else -> 3
                }
            }
        }
        adapter?.notifyDataSetChanged()
        updateCleanButton()
    }

    override fun initListener() {
        btnClean?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            StatisticsAgent.onEvent("PictureCleanup_Gallery_Cleanup_Click")
            val dontTip = KvStore.getInstance().getBoolean("image_move_to_trash_donot_disturb", false)
            // The progress dialog is built here in both branches; if the tip dialog is shown, its
            // confirm action builds it again with the then-current selection.
            initProgressDialog()
            if (dontTip) {
                if (!isFinishing) progressDialog?.show(supportFragmentManager, "")
            } else {
                StatisticsAgent.onEvent("PictureCleanup_Gallery_Dialog_Show")
                if (!isFinishing) deleteTipDialog?.show(supportFragmentManager, "")
            }
        }
    }

    fun afterInit() {}

    override fun onTitleRightClick() {
        if (AppActionUtils.isFastClick()) return
        if (isAllSelected) {
            // Headers and images both get the flag, since every entry of `datas` is a
            // `GalleryItem`.
            datas.forEach { if (it is GalleryItem) it.selected = true }
        } else {
            datas.forEach { if (it is GalleryItem) it.selected = false }
        }
        adapter?.notifyDataSetChanged()
        // `updateCleanButton` then flips `isAllSelected` and the button label to match the new
        // state.
        updateCleanButton()
    }

    /**
     * Rebuilds every row from `pathsByDate`, so earlier selection states are lost: each group
     * comes back with its first image unselected, the rest selected and its header unselected.
     */
    private fun rebuildDataList() {
        datas.clear()
        leftColumnIndexes.clear()
        middleColumnIndexes.clear()
        timeIndexToImages.clear()

        val movedImages = HashMap<String, String>()

        // Paths are gathered from a copy first and removed afterwards, so `pathsByDate`'s lists
        // are not changed while they are being walked.
        val pathsByDateCopy = HashMap<String, ArrayList<String>>(pathsByDate)

        pathsByDateCopy.entries.forEach {
            val date = it.key
            val paths = it.value
            paths.forEach { path ->
                if (resultPaths.contains(path)) {
                    movedImages[path] = date
                }
            }
        }

        movedImages.entries.forEach {
            val date = it.value
            val path = it.key
            pathsByDate[date]?.remove(path)
        }

        // Dates come in `HashMap` order, so group order is not tied to the date values.
        pathsByDate.entries.forEach {
            val timeItemCount = dataSizeOf()
            // Groups emptied by deletions get no header row and no index entries.
            if(it.value?.size == 0) return@forEach
            datas.add(GalleryTime().apply {
                title = getString(R.string.la_15, it.value.size)
            })

            timeIndexToImages[timeItemCount] = arrayListOf()
            it.value.forEachIndexed { index, path ->
                datas.add(GalleryImage().apply {
                    this.path = path
                    // the first image of each group starts unselected
                    this.selected = index != 0
                })
                // Image positions follow the header: with a header at 5 and three images, they are
                // 6, 7 and 8, so the next header lands at 9.
                timeIndexToImages[timeItemCount]?.add(timeItemCount + index + 1)
                // Column is taken from the index inside the group, since every group starts a new
                // grid row after its full-width header; four images give left 6 and 9, middle 7.
                if (index % 3 == 0) {
                    leftColumnIndexes.add(index + timeItemCount + 1)
                } else if (index % 3 == 1) {
                    middleColumnIndexes.add(index + timeItemCount + 1)
                }
            }
        }
    }

    private fun dataSizeOf(): Int = datas.size

    private fun updateCleanButton() {
        var selectedSize = 0L
        var allSelected = true
        var noneSelected = true
        // Headers count toward the all and none checks, so an unselected header means "not all
        // selected" even if every image is picked.
        datas.forEach {
            if (it.selected) {
                noneSelected = false
            } else {
                allSelected = false
            }
            if (it is GalleryImage && it.selected) {
                selectedSize += TrashScanner2.getInstance().getFileSize(it.path)
            }
        }

        val sizePair = FormatUtil.formatFileSize(selectedSize)
        // A formatted size of 0.0, for example with nothing selected, shows the calculating label
        // and disables the button.
        if (sizePair.value == 0.0) {
            btnClean.text = getString(R.string.calculating)
            btnClean.isEnabled = false
        } else {
            // The size is formatted with one decimal in English locale, so 1.25 with unit MB shows
            // "1.2MB" or "1.3MB" by `%.1f` rounding, inside the cleanup string.
            btnClean.text = getString(R.string.It_temp_tcleanup_many, String.format(
                Locale.ENGLISH, "%.1f", sizePair.value) + sizePair.unit)
            btnClean.isEnabled = true
        }

        // With an empty `datas` both flags stay true, both branches run and the second wins,
        // leaving `isAllSelected` true.
        if (allSelected) {
            isAllSelected = false
            titleBar.setPageRightBtn(this, -1, R.string.chuli_selectall)
        }
        if (noneSelected) {
            isAllSelected = true
            titleBar.setPageRightBtn(this, -1, R.string.chuli_unselectall)
        }
    }

    private fun initProgressDialog() {
        // A new dialog each call, filled with the selected image paths at this moment; headers are
        // skipped.
        progressDialog = DeleteProgressDialog()
        progressDialog?.configure(2, fileMode)
        val paths = ArrayList<String>()
        for (g in datas) {
            if (g is GalleryImage && g.selected) {
                paths.add(g.path!!)
            }
        }
        progressDialog?.setImageData(paths, object : DeleteProgressDialog.DeleteCallback {
            override fun onResult(pathes: ArrayList<String>) {
                // Deleted paths are appended, and the rebuild that follows leaves them out of the
                // grid.
                this@ImageListSortedActivity.resultPaths.addAll(pathes)
                refreshList()
                updateCleanButton()
                refreshEmptyView()
            }

            override fun onCancel() {
                StatisticsAgent.onEvent("PictureCleanup_Gallery_CancelDelete_Click")
            }

            override fun onDeleteSuccess() {
                // The ad and the success event are put off until the activity is resumed.
                runOnResume {
                    showResultAd()
                    StatisticsAgent.onEvent("PictureCleanup_Gallery_SuccessedDelete_Show")
                }
            }

            override fun onSizeDeleted(size: Long) {
                // Sums sizes across every delete run; `onBackPressed` returns the total.
                deleteSize += size
            }
        })
    }

    fun refreshList() {
        rebuildDataList()
        // The decoration is rebuilt because rebuilding the list changes which positions sit in
        // each column.
        updateItemDecoration()
        adapter?.notifyDataSetChanged()
    }

    fun updateItemDecoration() {
        val verticalInterval = resources.getDimensionPixelOffset(R.dimen.dp_14)
        // The old decoration is removed first so spacing is not applied twice.
        itemDecoration?.apply {
            rvGallery.removeItemDecoration(this)
        }
        itemDecoration = IndexedSpacingItemDecoration(verticalInterval, leftColumnIndexes, middleColumnIndexes)
        rvGallery.addItemDecoration(itemDecoration!!)
    }

    private fun refreshEmptyView() {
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

    private fun showResultAd() {
        InnovaAdUtil.showInsertAd(this, "PicClean_Result_Insert", false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 12 is the image viewer started from an image row; it returns a path to drop from
        // this list.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK && data != null) {
            val deletedPath = data.getStringExtra("INTENT_RESULT_IMAGE_PATH")
            if (AdHelper.isNotEmpty(deletedPath)) {
                resultPaths.add(deletedPath!!)
                // Same refresh as after a dialog delete: rebuild, re-space, redraw, recount and
                // show the empty view if needed.
                rebuildDataList()
                updateItemDecoration()
                adapter?.notifyDataSetChanged()
                updateCleanButton()
                refreshEmptyView()
            }
        }
    }

    override fun onBackPressed() {
        val data = Intent()
        // `RESULT_OK` is always set, so the caller gets the paths and size even when nothing was
        // deleted.
        data.putExtra("intent_result_image_path", resultPaths)
        data.putExtra("intent_result_image_delete_size", deleteSize)
        setResult(Activity.RESULT_OK, data)
        super.onBackPressed()
    }

    private abstract class GalleryItem: MultiItemEntity {
        /**
         * For images this is the pick state; for headers it means the whole group is picked.
         */
        var selected: Boolean = false
    }

    /**
     * Inner class so `getItemType` can read the activity's type constants.
     */
    private inner class GalleryImage: GalleryItem() {
        var path: String? = null
        override fun getItemType(): Int {
            return IMAGE_ITEM_TYPE
        }
    }

    private inner class GalleryTime: GalleryItem() {
        var title: String? = null
        override fun getItemType(): Int {
            return TIME_ITEM_TYPE
        }
    }

    /**
     * Rows are bound from the same `datas` list the activity rebuilds, so `notifyDataSetChanged`
     * after a rebuild shows the new rows.
     */
    private inner class GalleryAdapter(data: List<MultiItemEntity>) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(
        data) {
        init {
            addItemType(TIME_ITEM_TYPE, R.layout.item_gallery_time)
            addItemType(IMAGE_ITEM_TYPE, R.layout.subject_item_view_normal)
        }

        override fun convert(holder: BaseViewHolder?, `object`: MultiItemEntity?) {
            val type = `object`?.itemType
            when {
                type != null && type == TIME_ITEM_TYPE -> {
                    val dimTime = `object` as GalleryTime
                    holder?.setText(R.id.txtTitle, dimTime.title)
                    val imgCheck = holder?.getView<ImageView>(R.id.imgCheck)
                    if (dimTime.selected) {
                        imgCheck?.setImageResource(R.mipmap.ic_picture_select_s)
                    } else {
                        imgCheck?.setImageResource(R.mipmap.ic_photo_group_unsure)
                    }
                    imgCheck?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        // Toggling a header sets every image in its group to the header's new
                        // state, then redraws the whole list.
                        dimTime.selected = !dimTime.selected
                        setItemSelected(holder!!.adapterPosition, dimTime.selected)
                        notifyDataSetChanged()
                        updateCleanButton()
                    }
                }
                type != null && type == IMAGE_ITEM_TYPE -> {
                    val dimImage = `object` as GalleryImage
                    val imgCheck = holder?.getView<ImageView>(R.id.imgCheck)
                    if (dimImage.selected) {
                        imgCheck?.setImageResource(R.mipmap.ic_picture_select_s)
                    } else {
                        imgCheck?.setImageResource(R.mipmap.ic_picture_select)
                    }
                    imgCheck?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        // Toggling one image may change its header, so both the header row and
                        // this row are redrawn.
                        dimImage.selected = !dimImage.selected
                        val groupPosition = toggleImageSelection(holder!!.adapterPosition, dimImage.selected)
                        updateCleanButton()
                        notifyItemChanged(groupPosition)
                        notifyItemChanged(holder.adapterPosition)
                    }
                    AdHelper.loadImage(dimImage.path, holder?.getView<ImageView>(R.id.imgFile))

                    holder?.itemView?.setOnClickListener {
                        if (AppActionUtils.isFastClick()) return@setOnClickListener
                        val intent = Intent(this@ImageListSortedActivity, ViewImageActivity::class.java)
                        intent.putExtra("intent_path_image_path", dimImage.path)
                        intent.putExtra("intent_param_mode", 0)
                        intent.putExtra("intent_param_filemode", fileMode)
                        // Request code 12 is matched in `onActivityResult`.
                        startActivityForResult(intent, 12)
                    }
                }
            }
        }
    }

    /**
     * `position` must be a header position; any other position has no entry in `timeIndexToImages`
     * and nothing changes.
     */
    private fun setItemSelected(position: Int, isChecked: Boolean) {
        val list = timeIndexToImages[position]
        list?.forEach { index ->
            (datas[index] as GalleryImage).selected = isChecked
        }
    }

    // Updates the group header of the toggled image and returns the header's position.
    private fun toggleImageSelection(position: Int, isChecked: Boolean): Int {
        // Unselecting an image always clears its header; selecting one sets the header only if
        // every image in the group is now selected. With header 5 over 6, 7 and 8 and only 7
        // unselected, selecting 7 sets 5. If no group holds the position, 0 is returned.
        var groupPosition = 0
        timeIndexToImages.forEach {
            if (it.value.contains(position)) {
                groupPosition = it.key
                val time = datas[it.key] as GalleryTime
                if (!isChecked && time.selected) {
                    time.selected = false
                } else if (isChecked && !time.selected) {
                    if (it.value.all { imageIndex -> datas[imageIndex] !is GalleryImage || datas[imageIndex].selected }) {
                        time.selected = true
                    }
                }
                return groupPosition
            }
        }

        return groupPosition
    }
}
