/*
 * Shows the photos from the most recent cached scan in three collapsible sections: the scan's
 * emptyFolders files, similar-name clusters and duplicate-name clusters. initView reads ScanCache,
 * sums the sizes, flattens the result into the groups list with buildGroups, and hands that list
 * to PhotoGroupAdapter on a three-column grid. Selection lives in each row's status field.
 * updateSelectedCount and forEachSelected read that field back to drive the delete button and the
 * delete request. After a delete, refreshDeleteImages removes the deleted paths from scanResult
 * and rebuilds the groups, the adapter items and the header from scratch.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelValueAnimator
import com.android.pelrivik.baseui.utils.pauseValueAnimator
import com.android.pelrivik.baseui.utils.resumeValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.DataListAdapter
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.data.v.ScanResult2
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.cylerix.android.phonecleaner.ui.imageclean.ImageCleanScanActivity
import com.cylerix.android.phonecleaner.util.TrashScanner
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder as BaseChildViewHolder
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder as BaseGroupViewHolder
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import common.ui.util.DpUtils as DensityUtil
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.Locale

/**
 * @description 深度清理图片页面
 */
class DepthCleanPhotosActivity : BaseActivity() {
    /**
     * Holds the views of one section row. onBindGroupViewHolder shows either textTitle alone, when
     * PhotoGroup.group is true, or layoutHeader with textSub, textCount and imageCheck.
     */
    class GroupViewHolder(view: View) : BaseGroupViewHolder(view) {
        val textTitle: TextView = itemView.findViewById(R.id.tv_title)
        val textCount: TextView = itemView.findViewById(R.id.tv_count)
        val textSub: TextView = itemView.findViewById(R.id.tv_sub)
        val imageCheck: ImageView = itemView.findViewById(R.id.iv_check)
        val layoutCheck: View = itemView.findViewById(R.id.layout_group_check)
        val layoutHeader: View = itemView.findViewById(R.id.layout_header)
    }

    /**
     * Holds the views of one child row, which is either a full-width header or footer row or a
     * grid thumbnail. nameView is nullable, so a missing tv_name in the layout does not throw at
     * construction.
     */
    class ChildViewHolder(view: View) : BaseChildViewHolder(view) {
        val textMain: TextView = itemView.findViewById(R.id.tv_size)
        val textSub: TextView = itemView.findViewById(R.id.tv_time)
        val imageCheck: ImageView = itemView.findViewById(R.id.iv_select)
        val imageThumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        val layoutCheck: View = itemView.findViewById(R.id.layout_check)
        val textDuration: TextView = itemView.findViewById(R.id.tv_duration)
        val textCount: TextView = itemView.findViewById(R.id.tv_count)
        val container: ViewGroup = itemView.findViewById(R.id.container)
        val nameView: TextView? = itemView.findViewById(R.id.tv_name)
    }

    /**
     * One child row of a section. createHeaderItem and createAllSectionItem build rows with no
     * path. Only photo rows carry a path, and every counting and selection loop skips rows whose
     * path is empty.
     */
    class PhotoItem : ItemEntity() {
        var media: Media? = null
        var path: String? = null
        var title: String? = null
        var group: String? = null
        /**
         * Set only on the footer row from createAllSectionItem; onBindChildViewHolder gives that
         * row the rounded bottom background.
         */
        var last = false
        var selectable = false
        /**
         * True for the first photo of each similar or duplicate cluster. toggleSelectAll leaves
         * such photos unselected when selecting all, so one copy per cluster is kept. Binding
         * shows tv_time only on these photos.
         */
        var checked = false
        /**
         * Column index within the cluster, computed as i % 3. For example, the fifth photo (i = 4)
         * gets span 1, which selects the middle-column padding when bound.
         */
        var span = 0
        /**
         * Grid columns this row occupies, as read by the SpanSizeLookup. The last photo of a
         * cluster gets 3 - span, so the next header starts a new row. With five photos the last
         * has span 1 and gets spanSize 2; with seven photos the last has span 0 and gets spanSize
         * 3.
         */
        var spanSize: Int = 1

        /**
         * Value 2 marks child rows; the SpanSizeLookup and getChildItemType use the same value.
         */
        override fun getItemType(): Int {
            return 2
        }
    }

    /**
     * One section. items is a flat list in display order that mixes date headers, photos and an
     * optional footer row.
     */
    class PhotoGroup : ItemEntity() {
        var title: String? = null
        /**
         * Overwritten during binding with the group's expanded state, so it follows expansion, not
         * selection.
         */
        var selectAll = false
        var index = 0
        var size: Long = 0
        /**
         * When true, the section binds as a plain title with the header layout hidden.
         */
        var group = false
        var count = 0
        val items: MutableList<PhotoItem> = Collections.synchronizedList(mutableListOf())
        override fun getItemType(): Int {
            return 1
        }
    }

    /**
     * After buildGroups this always holds three sections in a fixed order: index 0 is
     * emptyFolders, 1 is similar, 2 is duplicate. refreshDeleteImages picks the scan structure to
     * update from these indices.
     */
    private val groups = mutableListOf<PhotoGroup>()
    /**
     * Number of photo rows whose status is ITEM_STATUS_ALL, recomputed by updateSelectedCount.
     * onDeleteClick does nothing while it is zero.
     */
    private var selectedCount = 0
    /**
     * Size of the whole scan result, not of the selection. The header shows it only while nothing
     * is selected.
     */
    private var totalSize: Long = 0

    /**
     * Read from ScanCache in initView and changed in place by refreshDeleteImages as files are
     * deleted.
     */
    private var scanResult: ScanResult2? = null
    private var photoAdapter: PhotoGroupAdapter? = null
    private var tipDialog: ImageCleanDeleteTipDialog? = null
    private var deleteDialog: DeleteProgressDialog? = null
    /**
     * Paused and resumed with the activity, cancelled in onStop, and replaced after each delete
     * refresh.
     */
    private var animator: ValueAnimator? = null

    override fun getLayoutId2(): Int {
        return R.layout.activity_depth_clean_photos
    }

    override fun setupWindow() {}

    /**
     * Makes the header text, the function bar and the select-all row visible before the views are
     * filled.
     */
    override fun initParams(savedInstanceState: Bundle?) {
        this.applyDefaultBackground()
        titleBar?.setSubPageTitle(R.string.trash_photos_title)
        findViewById<TextView>(R.id.trash_discover_str)?.visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.layout_func)?.visibility = View.VISIBLE
        findViewById<View>(R.id.layout_save)?.visibility = View.VISIBLE
    }

    /**
     * The order matters. totalSize must be known before the button text and the color animation
     * use it, and groups must be built before setItems. toggleSelectAll runs last; it flips
     * allSelected from false to true, so the page opens with every non-kept photo selected.
     */
    override fun initView() {
        scanResult = ScanCache.getLastScanResult()
        if (scanResult != null) {
            totalSize = computeTotalSize(scanResult!!)
        }
        updateFuncButton(0, totalSize)
        animator = animateAppBarColor(this, false, totalSize)
        buildGroups(scanResult)
        photoAdapter = PhotoGroupAdapter()
        photoAdapter?.setChildClickListener(PhotoClickListener(this))
        photoAdapter?.setItems(groups)
        val manager = GridLayoutManager(this, 3)
        // Section rows and any row that is not type 2 take all three columns. Child rows use their
        // own spanSize, falling back to 3 when the item is null.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val type = photoAdapter?.getItemViewType(position)
                return if (type == 2) {
                    (photoAdapter?.getItem(position) as PhotoItem?)?.spanSize ?: 3
                } else {
                    3
                }
            }
        }
        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = manager
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = photoAdapter
        // 默认全选
        toggleSelectAll()
    }

    /**
     * Both clicks are dropped when AppActionUtils.isFastClick reports a rapid repeat, which keeps
     * a double tap from toggling twice or starting two deletes.
     */
    override fun initData() {
        findViewById<View>(R.id.layout_save)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            toggleSelectAll()
        }
        findViewById<TextView>(R.id.func_button)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            onDeleteClick()
        }
    }

    /**
     * Binds each PhotoGroup as a group row and its items as child rows. Expansion state comes from
     * DataListAdapter. Clicks are forwarded to the PhotoChildClickListener set by the activity.
     */
    open class PhotoGroupAdapter : DataListAdapter<PhotoGroup, PhotoItem>() {
        private val padding8 = DensityUtil.dp2px(8f)
        private val padding16 = DensityUtil.dp2px(16f)
        /**
         * Thumbnail width, computed on the first photo bind and then reused. For example, a 1080
         * px screen where 76 dp is 228 px gives (1080 - 228) / 3 = 284 px.
         */
        private var itemWidth = 0
        private var childClickListener: PhotoChildClickListener? = null

        fun getChildClickListener(): PhotoChildClickListener? {
            return childClickListener
        }

        fun setChildClickListener(listener: PhotoChildClickListener?) {
            childClickListener = listener
        }

        override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): BaseGroupViewHolder {
            val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_depth_clean_group_layout, parent, false)
            return GroupViewHolder(itemView)
        }

        override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): BaseChildViewHolder {
            val itemView = LayoutInflater.from(parent?.context).inflate(R.layout.item_intelligent_photo, parent, false)
            return ChildViewHolder(itemView)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindGroupViewHolder(holder: BaseGroupViewHolder?, groupPosition: Int) {
            if (holder !is GroupViewHolder) {
                return
            }
            val data = items[groupPosition]
            if (data.group) {
                holder.textTitle.visibility = View.VISIBLE
                holder.textTitle.text = data.title
                holder.layoutHeader.visibility = View.GONE
            } else {
                holder.textTitle.visibility = View.GONE
                holder.layoutHeader.visibility = View.VISIBLE
                data.selectAll = isGroupExpanded(groupPosition)
                holder.textSub.text = data.title
                if (data.selectAll && data.items.size > 0) {
                    holder.layoutHeader.setBackgroundResource(R.drawable.bg_group_selected)
                } else {
                    holder.layoutHeader.setBackgroundResource(R.drawable.bg_group_normal)
                }
                holder.textSub.isSelected = data.selectAll
                // Only rows with a path are counted. A section with one header, four photos and a
                // footer shows 4.
                var count = 0
                for (item in data.items) {
                    if (!TextUtils.isEmpty(item.path)) {
                        count++
                    }
                }
                holder.textCount.text = count.toString()
                // Tapping the header toggles expansion. The selected background is used only when
                // the section is expanded and has rows, and textSub's selected state follows the
                // new expansion state.
                holder.layoutHeader.setOnClickListener { view ->
                    if (AppActionUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    if (isGroupExpanded(groupPosition)) {
                        collapseGroup(groupPosition)
                        view.setBackgroundResource(R.drawable.bg_group_normal)
                    } else {
                        expandGroup(groupPosition)
                        if (items[groupPosition].items.size > 0) {
                            view.setBackgroundResource(R.drawable.bg_group_selected)
                        } else {
                            view.setBackgroundResource(R.drawable.bg_group_normal)
                        }
                    }
                    holder.textSub.isSelected = isGroupExpanded(groupPosition)
                }
                // The icon reflects the group's status, which toggleSelectAll sets through
                // groupStatus. Tapping it goes to the listener's onGroupClick.
                holder.imageCheck.setImageResource(itemIcon(data.status))
                holder.imageCheck.setOnClickListener {
                    if (AppActionUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    // 处理组选中状态
                    if (childClickListener != null) {
                        childClickListener!!.onGroupClick(data, groupPosition)
                    }
                }
            }
        }

        /**
         * Selectable rows (date headers and the footer) are laid out full width. All other rows
         * are bound as grid thumbnails.
         */
        override fun onBindChildViewHolder(holder: BaseChildViewHolder?, groupPosition: Int, childPosition: Int) {
            if (holder !is ChildViewHolder) {
                return
            }
            val groupData = items[groupPosition]
            val data = groupData.items[childPosition]
            if (data.selectable) {
                holder.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The footer row gets the rounded-corner background. Header rows get horizontal
                // padding, their date text and a white background.
                if (data.last) {
                    holder.setGone(R.id.tv_last, false)
                    holder.setGone(R.id.layout_check, false)
                    holder.setGone(R.id.iv_line, true)
                    holder.itemView.setBackgroundResource(R.drawable.bg_item_last_corner)
                } else {
                    holder.setGone(R.id.tv_last, true)
                    holder.setGone(R.id.tv_size, true)
                    holder.setGone(R.id.iv_line, false)
                    // The divider's gone state depends on whether the row is the first child of
                    // the section.
                    holder.setGone(R.id.view_divider, childPosition > 0)
                    holder.itemView.setPadding(padding16, 0, padding16, 0)
                    holder.textMain.text = data.title
                    holder.layoutCheck.visibility = View.GONE
                    holder.itemView.setBackgroundColor(
                        ContextCompat.getColor(
                            holder.itemView.context,
                            R.color.white
                        )
                    )
                }
            } else {
                if (itemWidth == 0) {
                    // 每行三张图片的宽度
                    itemWidth =
                        (DeviceUtils.getScreenWidth(holder.itemView.context) - DensityUtil.dp2px(76f)) / 3
                }
                // Padding depends on the column so that each cell is itemWidth plus 16 dp in
                // total. The left column has 16 dp on the left, the right column 16 dp on the
                // right, and the middle column 8 dp on each side.
                if (data.span == 0) {
                    holder.itemView.setPadding(padding16, 0, 0, 0)
                    holder.itemView.layoutParams.width = itemWidth + padding16
                } else if (data.span == 2) {
                    holder.itemView.setPadding(0, 0, padding16, 0)
                    holder.itemView.layoutParams.width = itemWidth + padding16
                } else {
                    holder.itemView.setPadding(padding8, 0, padding8, 0)
                    holder.itemView.layoutParams.width = itemWidth + padding16
                }
                // The closing photo of a cluster that spans more than one column stretches to fill
                // the rest of the row.
                if (data.spanSize > 1) {
                    holder.itemView.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                holder.itemView.setBackgroundColor(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.white
                    )
                )
                // 更新图片大小
                holder.imageThumb.layoutParams.width = itemWidth
                holder.setGone(R.id.tv_last, false)
                holder.setGone(R.id.iv_line, false)
                holder.layoutCheck.visibility = View.VISIBLE
                // The time text appears only on the checked first photo of a cluster.
                holder.textSub.visibility = if (data.checked) View.VISIBLE else View.GONE
                AdHelper.loadImage(data.path, holder.imageThumb)
                holder.imageCheck.setImageResource(itemIcon(data.status))
            }
            // Every child row, headers included, forwards its click with its holder, its row and
            // its section.
            holder.itemView.setOnClickListener {
                if (AppActionUtils.isFastClick()) {
                    return@setOnClickListener
                }
                if (childClickListener != null) {
                    childClickListener!!.onChildClick(data, holder, groupData, groupPosition)
                }
            }
        }

        /**
         * Returns 0 when there are no groups or the position is past the end; otherwise returns
         * the section's row count, including header and footer rows.
         */
        override fun getChildCount(groupPosition: Int): Int {
            return if (getItems().isNullOrEmpty() || getItems().size <= groupPosition) 0 else (getGroup(groupPosition) as PhotoGroup).items.size
        }

        @Suppress("UNCHECKED_CAST")
        override fun <T> getChild(groupPosition: Int, childPosition: Int): T? {
            return if (groupPosition < 0 || childPosition < 0) {
                null
            } else {
                items[groupPosition].items[childPosition] as T
            }
        }

        /**
         * Always 1, the same value as PhotoGroup.getItemType.
         */
        fun getGroupType(groupPosition: Int): Int {
            return 1
        }

        override fun getChildItemType(groupPosition: Int, childPosition: Int): Int {
            return 2
        }

        /**
         * Implemented by PhotoClickListener, which initView registers on the adapter.
         */
        interface PhotoChildClickListener {
            fun onChildClick(item: PhotoItem, holder: ChildViewHolder, group: PhotoGroup, position: Int)
            fun onGroupClick(group: PhotoGroup, position: Int)
        }
    }

    /**
     * Common base for rows and sections, sharing one status field. It holds
     * IntelligentInfo.ITEM_STATUS_* values: EMPTY for unselected, ALL for selected, and SECTION
     * for partly selected, which groupStatus produces only for sections.
     */
    abstract class ItemEntity : MultiItemEntity {
        var status = 0
    }

    /**
     * Pauses the app bar color animation while the activity is not in the foreground.
     */
    override fun onPause() {
        super.onPause()
        if (animator != null) {
            animator?.pauseValueAnimator()
        }
    }

    override fun onResume() {
        super.onResume()
        if (animator != null) {
            animator?.resumeValueAnimator()
        }
    }

    /**
     * Cleanup runs only when isActivityDestroyed reports true. It cancels the animation and
     * dismisses both dialogs through AppHelpers.dismissDialogs, and any throwable is only printed.
     */
    override fun onStop() {
        super.onStop()
        if (isActivityDestroyed()) {
            try {
                animator?.cancelValueAnimator()
                com.alibaba.fastjson.parser.AppHelpers.dismissDialogs(tipDialog, deleteDialog)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * The button is gray at zero selections and blue otherwise. Its label is the delete string
     * followed by the count, for example the delete string plus "(3)". At zero selections the
     * header shows totalSize split into a value and a unit; otherwise it shows the selected count
     * with the photos label.
     */
    private fun updateFuncButton(selectedCount: Int, totalSize: Long) {
        if (selectedCount == 0) {
            findViewById<TextView>(R.id.func_button).setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_btn_gray
                )
            )
        } else {
            findViewById<TextView>(R.id.func_button).setBackground(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.bg_btn_blue
                )
            )
        }
        findViewById<TextView>(R.id.func_button).text =
            String.format(Locale.ENGLISH, "%s%s", getString(R.string.delete), "($selectedCount)")
        if (selectedCount == 0) {
            val sizeTemp = FormatUtil.formatFileSize(totalSize)
            findViewById<TextView>(R.id.trash_size).text =
                NotificationUtils.formatSizeValue(sizeTemp)
            findViewById<TextView>(R.id.trash_size_type).text =
                sizeTemp.unit
            findViewById<TextView>(R.id.trash_discover_str).setText(R.string.trash_discover)
        } else {
            findViewById<TextView>(R.id.trash_size).text = selectedCount.toString()
            findViewById<TextView>(R.id.trash_size_type).setText(R.string.photos)
            findViewById<TextView>(R.id.trash_discover_str).setText(R.string.photos_discover)
        }
    }

    /**
     * Counts only photo rows whose status is exactly ITEM_STATUS_ALL, then refreshes the button
     * and header. It is public, so code outside the activity can call it.
     */
    fun updateSelectedCount(datas: MutableList<PhotoGroup>) {
        selectedCount = 0
        for (group in datas) {
            for (item in group.items) {
                if (!TextUtils.isEmpty(item.path) && item.status == IntelligentInfo.ITEM_STATUS_ALL) {
                    selectedCount++
                }
            }
        }
        updateFuncButton(selectedCount, totalSize)
    }

    /**
     * Adds the emptyFolders length from TrashScanner to the folder sizes of both cluster maps. The
     * total covers the full scan result, whatever is selected.
     */
    private fun computeTotalSize(scanResult: ScanResult2): Long {
        var total: Long = 0
        total += TrashScanner.getInstance().totalLength(scanResult.emptyFolders)
        total += ImageCleanScanActivity.calculateFolderSize(scanResult.similarNameGroups)
        total += ImageCleanScanActivity.calculateFolderSize(scanResult.duplicateNameGroups)
        return total
    }

    /**
     * Rebuilds all three sections from scratch. The emptyFolders section gets a single date header
     * taken from its first file. Each similar or duplicate cluster gets its own header, dated from
     * its first path. All three sections are always added, even when empty.
     */
    private fun buildGroups(scanResult: ScanResult2?) {
        groups.clear()
        val emptyGroup = PhotoGroup()
        emptyGroup.title = getString(R.string.other_photos_title)
        if (scanResult != null && scanResult.emptyFolders != null) {
            var i = 0
            for (file in scanResult.emptyFolders) {
                if (i == 0) {
                    // lastModified is in milliseconds and is divided down to seconds before
                    // formatting, so 5000 ms becomes 5.
                    val time = file.lastModified() / 1000
                    val headerText = AdHelper.getTimeStr(time)
                    emptyGroup.items.add(createHeaderItem(headerText))
                }
                val item = PhotoItem()
                item.span = i % 3
                item.path = file.path
                // The last file in the list closes its grid row. For example, seven files leave
                // the last one at span 0 with spanSize 3.
                if (i == scanResult.emptyFolders.size - 1) {
                    item.spanSize = 3 - item.span
                }
                emptyGroup.items.add(item)
                ++i
            }
        }
        // A footer row is added only when the section has a header and at least one photo.
        if (emptyGroup.items.size > 1) {
            emptyGroup.items.add(createAllSectionItem())
        }
        val similarGroupHeader = PhotoGroup()
        similarGroupHeader.title = getString(R.string.similar_photos_title)
        // sortedEntries drops clusters with no paths and orders the rest with FileTimeComparator.
        val similarEntries: ArrayList<Map.Entry<String, ArrayList<String>>> =
            sortedEntries(scanResult?.similarNameGroups)
        for (entry in similarEntries) {
            var i = 0
            for (path in entry.value) {
                val item = PhotoItem()
                if (i == 0) {
                    val time = File(path).lastModified() / 1000
                    val headerText = AdHelper.getTimeStr(time)
                    similarGroupHeader.items.add(createHeaderItem(headerText))
                    // The first photo of each cluster is marked checked, so select-all keeps it.
                    item.checked = true
                }
                item.span = i % 3
                item.group = entry.key
                item.path = path
                if (i == entry.value.size - 1) {
                    item.spanSize = 3 - item.span
                }
                similarGroupHeader.items.add(item)
                ++i
            }
        }
        if (similarGroupHeader.items.size > 1) {
            similarGroupHeader.items.add(createAllSectionItem())
        }
        val sameGroupHeader = PhotoGroup()
        sameGroupHeader.title = getString(R.string.duplicate_photos_title)
        val sameGroupEntries: ArrayList<Map.Entry<String, ArrayList<String>>> =
            sortedEntries(scanResult?.duplicateNameGroups)
        for (entry in sameGroupEntries) {
            var i = 0
            for (path in entry.value) {
                val item = PhotoItem()
                if (i == 0) {
                    val time = File(path).lastModified() / 1000
                    val headerText = AdHelper.getTimeStr(time)
                    sameGroupHeader.items.add(createHeaderItem(headerText))
                    item.checked = true
                }
                item.span = i % 3
                item.group = entry.key
                item.path = path
                if (i == entry.value.size - 1) {
                    item.spanSize = 3 - item.span
                }
                sameGroupHeader.items.add(item)
                ++i
            }
        }
        if (sameGroupHeader.items.size > 1) {
            sameGroupHeader.items.add(createAllSectionItem())
        }
        groups.add(emptyGroup)
        groups.add(similarGroupHeader)
        groups.add(sameGroupHeader)
    }

    /**
     * Flipped on each toggleSelectAll call. It starts false, so the first call from initView
     * selects.
     */
    private var allSelected = false

    /**
     * When selecting, checked photos are set to EMPTY and every other photo to ALL. When
     * deselecting, every row becomes EMPTY. Each section's status is then recomputed, for example
     * a lone three-photo cluster ends up with 2 of 3 selected and reads SECTION. The adapter
     * redraws, the count is recomputed, and the checkbox is synced.
     */
    private fun toggleSelectAll() {
        allSelected = !allSelected
        if (allSelected) {
            for (group in groups) {
                for (item in group.items) {
                    if (TextUtils.isEmpty(item.path)) continue
                    if (item.checked) {
                        item.status = IntelligentInfo.ITEM_STATUS_EMPTY
                    } else {
                        item.status = IntelligentInfo.ITEM_STATUS_ALL
                    }
                }
                group.status = groupStatus(group)
            }
        } else {
            // This analytics event is logged only when selection is being cleared.
            StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Extraphotos_Detai_optimal_close_Click")
            for (group in groups) {
                for (item in group.items) {
                    item.status = IntelligentInfo.ITEM_STATUS_EMPTY
                }
                group.status = groupStatus(group)
            }
        }
        photoAdapter?.notifyDataSetChanged()
        updateSelectedCount(groups)
        val box: CheckBox? = findViewById<AppCompatCheckBox>(R.id.cb_save)
        box?.isChecked = allSelected
    }

    /**
     * Builds a full-width date row. It has no path, so counting and selection ignore it.
     */
    private fun createHeaderItem(headerText: String?): PhotoItem {
        val item = PhotoItem()
        item.title = headerText
        item.spanSize = 3
        item.selectable = true
        return item
    }

    /**
     * Builds a full-width footer row marked last, with no path.
     */
    private fun createAllSectionItem(): PhotoItem {
        val item = PhotoItem()
        item.selectable = true
        item.spanSize = 3
        item.last = true
        return item
    }

    /**
     * The KvStore flag "image_move_to_trash_donot_disturb" decides the flow. When it is true, the
     * progress dialog opens at once. When it is false, the tip dialog opens first and its confirm
     * action opens the progress dialog. confirmAction reads the deleteDialog field when tapped,
     * and by then the field has been assigned below.
     */
    private fun onDeleteClick() {
        StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_Extraphotos_Detai_Click")
        if (selectedCount == 0) {
            return
        }
        val store = KvStore.getInstance()
        val doNotDisturb = store.getBoolean("image_move_to_trash_donot_disturb", false)
        tipDialog = ImageCleanDeleteTipDialog()
        tipDialog?.setDialogType(1)
        tipDialog?.cancelAction = { }
        tipDialog?.confirmAction = {
            if (!isFinishing) {
                deleteDialog?.show(supportFragmentManager, "")
            }
        }
        deleteDialog = DeleteProgressDialog()
        deleteDialog?.configure(2, 7)
        // Collects the paths of the selected photos from all three sections.
        val pathList = ArrayList<String>()
        for (group in groups) {
            forEachSelected(group) {
                if (!TextUtils.isEmpty(it.path)) {
                    val path = it.path ?: ""
                    pathList.add(path)
                }
            }
        }
        // On success an ad is shown inside safeRun. onResult passes the deleted paths to
        // refreshDeleteImages.
        deleteDialog?.setImageData(pathList, object : DeleteProgressDialog.DeleteCallback {
            override fun onDeleteSuccess() {
                safeRun {
                    InnovaAdUtil.showInsertAd(
                        this@DepthCleanPhotosActivity,
                        "place_depth_clean_photo",
                        false
                    )
                }
            }

            override fun onResult(paths: ArrayList<String>) {
                refreshDeleteImages(paths)
            }

            override fun onSizeDeleted(size: Long) {}
            override fun onCancel() {}
        })
        // Either dialog is shown only while the activity is not finishing.
        if (doNotDisturb) {
            if (!isFinishing) {
                deleteDialog?.show(supportFragmentManager, "")
            }
        } else {
            if (!isFinishing) {
                tipDialog?.show(supportFragmentManager, "")
            }
        }
    }

    /**
     * Runs the action only on photo rows with a path and status ITEM_STATUS_ALL.
     */
    private fun forEachSelected(group: PhotoGroup, action: (PhotoItem) -> Unit) {
        for (item in group.items) {
            if (!TextUtils.isEmpty(item.path) && item.status == IntelligentInfo.ITEM_STATUS_ALL) {
                action(item)
            }
        }
    }

    /**
     * The map works as a set of deleted paths. Each section removes its matching paths from its
     * own scan structure: section 0 from emptyFolders by File equality, sections 1 and 2 from the
     * cluster keyed by the item's group. Each path is removed from the map after its first match.
     * Afterwards selection is cleared, not reselected, and the list, header and animation are
     * rebuilt.
     */
    private fun refreshDeleteImages(pathes: ArrayList<String>) {
        val deletedPathMap = HashMap<String, String>()
        for (path in pathes) {
            deletedPathMap[path] = path
        }
        for (group in groups.indices) {
            when (group) {
                0 -> forEachSelected(groups[group]) { deleteItem ->
                    val name = deleteItem.path ?: ""
                    if (deletedPathMap.containsKey(name)) {
                        scanResult?.emptyFolders?.remove(File(name))
                        deletedPathMap.remove(name)
                    }
                }
                1 -> forEachSelected(groups[group]) { deleteItem ->
                    val name = deleteItem.path ?: ""
                    if (deletedPathMap.containsKey(name)) {
                        // The item's group holds the key of the cluster it was built from in
                        // buildGroups.
                        val pathList = scanResult?.similarNameGroups?.get(deleteItem.group)
                        pathList?.remove(deleteItem.path)
                        deletedPathMap.remove(name)
                    }
                }
                2 -> forEachSelected(groups[group]) { deleteItem ->
                    val name = deleteItem.path ?: ""
                    if (deletedPathMap.containsKey(name)) {
                        val pathList = scanResult?.duplicateNameGroups?.get(deleteItem.group)
                        pathList?.remove(deleteItem.path)
                        deletedPathMap.remove(name)
                    }
                }
            }
        }
        // An emptied cluster stays in the map as an empty list, and sortedEntries skips it during
        // the rebuild.
        if (scanResult != null) {
            totalSize = computeTotalSize(scanResult!!)
        }
        selectedCount = 0
        allSelected = false
        findViewById<AppCompatCheckBox>(R.id.cb_save)?.isChecked = false
        buildGroups(scanResult)
        photoAdapter?.setItems(groups)
        photoAdapter?.notifyDataSetChanged()
        updateFuncButton(selectedCount, totalSize)
        animator = animateAppBarColor(this, false, totalSize)
    }

    companion object {
        @JvmStatic
        fun getAdapter(activity: DepthCleanPhotosActivity): PhotoGroupAdapter? = activity.photoAdapter

        @JvmStatic
        fun getGroups(activity: DepthCleanPhotosActivity): MutableList<PhotoGroup> = activity.groups

        /**
         * Returns an empty list for a null or empty map. Otherwise it keeps only clusters with at
         * least one path and sorts them with FileTimeComparator when more than one remains.
         */
        @JvmStatic
        fun sortedEntries(
            map: HashMap<String, ArrayList<String>>?
        ): ArrayList<Map.Entry<String, ArrayList<String>>> {
            val entries: ArrayList<Map.Entry<String, ArrayList<String>>> =
                ArrayList<Map.Entry<String, ArrayList<String>>>()
            if (map == null || map.size < 1) {
                return entries
            }
            for (entry in map.entries) {
                if (entry.value.size > 0) {
                    entries.add(entry)
                }
            }
            if (entries.isEmpty()) {
                return entries
            }
            if (entries.size > 1) {
                entries.sortWith(FileTimeComparator())
            }
            return entries
        }

        /**
         * Counts only rows with a path, and treats any status other than EMPTY as selected. With
         * four photos, 0 selected gives EMPTY, 4 gives ALL, and 1 gives SECTION. A section with no
         * photos gives EMPTY.
         */
        @JvmStatic
        fun groupStatus(group: PhotoGroup): Int {
            var selectedCount = 0
            var allCount = 0
            for (item in group.items) {
                if (!TextUtils.isEmpty(item.path)) {
                    allCount++
                    if (item.status != IntelligentInfo.ITEM_STATUS_EMPTY) {
                        selectedCount++
                    }
                }
            }
            return if (selectedCount == 0) {
                IntelligentInfo.ITEM_STATUS_EMPTY
            } else if (selectedCount == allCount) {
                IntelligentInfo.ITEM_STATUS_ALL
            } else {
                IntelligentInfo.ITEM_STATUS_SECTION
            }
        }

        /**
         * SECTION maps to the partial icon and ALL to the full icon. Any other status maps to
         * ic_select_none_item.
         */
        @JvmStatic
        fun itemIcon(status: Int): Int {
            return if (status == IntelligentInfo.ITEM_STATUS_SECTION) R.drawable.ic_select_part else if (status == IntelligentInfo.ITEM_STATUS_ALL) R.drawable.ic_select_all else R.drawable.ic_select_none_item
        }

        /**
         * Same mapping as itemIcon, except that any other status falls back to ic_select_none.
         */
        @JvmStatic
        fun headerIcon(status: Int): Int {
            return if (status == IntelligentInfo.ITEM_STATUS_SECTION) R.drawable.ic_select_part else if (status == IntelligentInfo.ITEM_STATUS_ALL) R.drawable.ic_select_all else R.drawable.ic_select_none
        }
    }
}
