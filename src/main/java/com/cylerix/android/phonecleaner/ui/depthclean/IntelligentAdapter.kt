/*
 * Expandable list adapter for the deep-clean screen. Each group is an IntelligentInfo whose list
 * holds child IntelligentInfo rows, and a child's itemType picks both its layout and how it is
 * bound. Binding fills APK, photo, video, voice, title, button and ad rows, and every click goes
 * through companion helpers to the ItemClickListener when one is set. Ad rows of both types reuse
 * one holder kept in the companion, and a new ad view is made only when its container is not
 * visible; AdListener2 is told of each ad destroyed and created. Group headers show the selected
 * size over the total size, with the total part recolored.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.InnovaAdUtil
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.DataListAdapter
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.data.model.ApkInfo
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.FileSize
import common.ui.util.DpUtils
import java.io.File

class IntelligentAdapter : DataListAdapter<IntelligentInfo, IntelligentInfo>() {

    /**
     * Receives every row click; while it is null, clicks do nothing.
     */
    private var listener: ItemClickListener? = null

    /**
     * Told when an ad view is replaced; it may receive null when no earlier ad existed.
     */
    private var adCallback: AdListener2? = null

    companion object {
        /**
         * Held in the companion, so one ad holder is shared by every adapter instance and by both
         * ad item types.
         */
        private var sharedHolder: ChildViewHolder? = null

        /**
         * Lets callers drop the shared holder; after null, the next ad row inflates a fresh one.
         */
        @JvmStatic
        fun setSharedHolder(holder: ChildViewHolder?) {
            sharedHolder = holder
        }

        /**
         * Group clicks report holder.adapterPosition, read at click time, rather than a position
         * captured at bind time.
         */
        private fun onGroupClick(adapter: IntelligentAdapter, info: IntelligentInfo, holder: ChildViewHolder, view: View) {
            adapter.listener?.onItemClick(info, holder.adapterPosition)
        }

        private fun onGroupTitleClick(adapter: IntelligentAdapter, info: IntelligentInfo, holder: ChildViewHolder, view: View) {
            adapter.listener?.onItemClick(info, holder.adapterPosition)
        }

        private fun onGroupHeaderClick(adapter: IntelligentAdapter, info: IntelligentInfo, holder: GroupViewHolder, view: View) {
            adapter.listener?.onItemClick(info, holder.adapterPosition)
        }

        private fun onGroupIconClick(
            adapter: IntelligentAdapter,
            info: IntelligentInfo,
            holder: GroupViewHolder,
            groupPosition: Int,
            view: View
        ) {
            // Header checkbox clicks pass the group itself as child data, with childPosition 0.
            adapter.listener?.onChildItemClick(info, holder.adapterPosition, groupPosition, 0, adapter)
        }

        private fun onApkClick(
            adapter: IntelligentAdapter,
            child: IntelligentInfo,
            holder: ChildViewHolder,
            groupPosition: Int,
            childPosition: Int,
            view: View
        ) {
            // This helper and the photo, video, voice and button helpers forward the same
            // arguments unchanged.
            adapter.listener?.onChildItemClick(child, holder.adapterPosition, groupPosition, childPosition, adapter)
        }

        private fun onPhotoClick(
            adapter: IntelligentAdapter,
            child: IntelligentInfo,
            holder: ChildViewHolder,
            groupPosition: Int,
            childPosition: Int,
            view: View
        ) {
            adapter.listener?.onChildItemClick(child, holder.adapterPosition, groupPosition, childPosition, adapter)
        }

        private fun onVideoClick(
            adapter: IntelligentAdapter,
            child: IntelligentInfo,
            holder: ChildViewHolder,
            groupPosition: Int,
            childPosition: Int,
            view: View
        ) {
            adapter.listener?.onChildItemClick(child, holder.adapterPosition, groupPosition, childPosition, adapter)
        }

        private fun onVoiceClick(
            adapter: IntelligentAdapter,
            child: IntelligentInfo,
            holder: ChildViewHolder,
            groupPosition: Int,
            childPosition: Int,
            view: View
        ) {
            adapter.listener?.onChildItemClick(child, holder.adapterPosition, groupPosition, childPosition, adapter)
        }

        private fun onButtonClick(
            adapter: IntelligentAdapter,
            child: IntelligentInfo,
            holder: ChildViewHolder,
            groupPosition: Int,
            childPosition: Int,
            view: View
        ) {
            adapter.listener?.onChildItemClick(child, holder.adapterPosition, groupPosition, childPosition, adapter)
        }
    }

    override fun onCreateChildViewHolder(group: ViewGroup, viewType: Int): ChildViewHolder {
        // Ad rows return the stored holder instead of inflating, so one ad view survives rebinds.
        if (viewType == IntelligentInfo.ITEM_TYPE_AD || viewType == IntelligentInfo.ITEM_TYPE_AD2) {
            if (sharedHolder != null) {
                var holder: ChildViewHolder? = sharedHolder
                // A view may have only one parent, so the shared item is detached from its old
                // parent before reuse.
                if (holder!!.itemView.parent != null) {
                    (holder.itemView.parent as ViewGroup).removeView(holder.itemView)
                }
                return holder
            }
        }
        // APK and voice rows share a layout; any other type not listed, such as the photo,
        // screenshot and video lists, falls to the group item layout.
        val layout: Int =
            if (viewType == IntelligentInfo.ITEM_TYPE_APK || viewType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
                R.layout.official_app_item
            } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
                R.layout.view_depth_clean_item_header
            } else if (viewType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
                R.layout.official_app_btn_item
            } else if (viewType == IntelligentInfo.ITEM_TYPE_AD) {
                R.layout.depth_clean_ad_item
            } else if (viewType == IntelligentInfo.ITEM_TYPE_AD2) {
                R.layout.depth_clean_ad_item2
            } else {
                R.layout.official_group_item
            }
        var holder: ChildViewHolder? = ChildViewHolder(group, layout)
        // The first ad holder made is stored for reuse by later ad rows.
        if (viewType == IntelligentInfo.ITEM_TYPE_AD || viewType == IntelligentInfo.ITEM_TYPE_AD2) {
            sharedHolder = holder
        }
        return holder!!
    }

    override fun onCreateGroupViewHolder(group: ViewGroup, viewType: Int): GroupViewHolder {
        // Every group uses one header layout, whatever its viewType.
        return GroupViewHolder(group, R.layout.official_child_photo_layout)
    }

    override fun onBindChildViewHolder(holder: ChildViewHolder, groupPosition: Int, childPosition: Int) {
        // intelligentInfo is the parent group, used by whole-row clicks; info is the child being
        // drawn.
        val intelligentInfo: IntelligentInfo = getItem(groupPosition) as IntelligentInfo
        val info: IntelligentInfo = getChildItem(groupPosition, childPosition)
        val itemType: Int = info.itemType
        if (itemType == IntelligentInfo.ITEM_TYPE_APK) {
            val data: ApkInfo = info.data as ApkInfo
            holder.setText(R.id.accessibility_official_item_name_tv, data.appName)
            var imageView: ImageView = holder.getView(R.id.accessibility_official_item_icon_iv) as ImageView
            imageView.setImageDrawable(data.icon)

            // APK rows show the header-style status icon, while photo and video rows show the
            // item-style one.
            holder.setImageResource(R.id.official_app_status_flag_iv, DepthCleanPhotosActivity.headerIcon(info.isStatus))
            var contentText: String
            // data.size, longVersionCode and installedLongVersionCode must be non-null, or the !!
            // throws.
            var fileSize: FileSize = FormatUtil.formatFileSize(data.size!!)
            if (data.isInstalled) {
                // An installed APK older than the installed copy, for example version 10 against
                // 12, gets the uninstall suggestion; the same or a newer version gets the cache
                // one, and a not-installed APK gets the app one.
                if (data.longVersionCode!! < data.installedLongVersionCode!!) {
                    contentText = holder.itemView.context.getString(R.string.Cleanup_Uninstall_Suggest, data.appVersionName)
                } else {
                    contentText = holder.itemView.context.getString(R.string.Cleanup_Cache_Suggest, data.appVersionName)
                }
            } else {
                contentText = holder.itemView.context.getString(R.string.Cleanup_App_Suggest, data.appVersionName)
            }
            holder.setText(R.id.content_tv, contentText)
            // The size text joins the compact number and the unit with nothing between them.
            holder.setText(R.id.size_tv, "" + NotificationUtils.formatSizeCompact(fileSize) + fileSize.unit)
            // APK rows react only on the select button area, not on the whole row.
            holder.getView<View>(R.id.select_button_layout).setOnClickListener { view ->
                onApkClick(
                    this@IntelligentAdapter,
                    info,
                    holder,
                    groupPosition,
                    childPosition,
                    view
                )
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_PHOTO_LIST || itemType == IntelligentInfo.ITEM_TYPE_SCREENSHOT_LIST) {
            // Data may be a File, read by its path, or a path String; any other type loads no
            // image.
            if (info.data != null) {
                if (info.data is File) {
                    AdHelper.loadImage(
                        (info.data as File).path,
                        holder.getView(R.id.accessibility_official_item_icon_iv) as ImageView
                    )
                } else if (info.data is String) {
                    AdHelper.loadImage(
                        info.data as String,
                        holder.getView(R.id.accessibility_official_item_icon_iv) as ImageView
                    )
                }
            }
            // Sizes the thumbnail from the cached quarter-width value.
            setImageSize(holder.getView<View>(R.id.accessibility_official_item_icon_iv), holder.itemView)
            holder.setText(R.id.accessibility_official_item_name_tv, info.title)
            holder.setImageResource(R.id.official_app_status_flag_iv, DepthCleanPhotosActivity.itemIcon(info.isStatus))
            holder.setGone(R.id.item_size_tv, false)
            // Tapping the row reports the parent group; only the status flag reports the child.
            holder.itemView.setOnClickListener { view: View? ->
                onGroupClick(this@IntelligentAdapter, intelligentInfo, holder, view!!)
            }
            holder.getView<View>(R.id.official_app_status_flag_iv).setOnClickListener { view: View? ->
                onPhotoClick(
                    this@IntelligentAdapter,
                    info,
                    holder,
                    groupPosition,
                    childPosition,
                    view!!
                )
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST) {
            holder.setGone(R.id.accessibility_official_category_name_tv, info.itemType == IntelligentInfo.ITEM_TYPE_VIDEO_LIST)
            holder.setGone(R.id.accessibility_official_item_name_tv, true)
            if (info.data != null && info.data is Media) {
                val media: Media = info.data as Media
                // Only mimeType 2 gets a thumbnail loaded from media.path; other values show the
                // default file icon.
                if (media.mimeType == 2) {
                    AdHelper.loadImage(media.path, holder.getView(R.id.accessibility_official_item_icon_iv) as ImageView)
                } else {
                    holder.setImageResource(R.id.accessibility_official_item_icon_iv, R.drawable.com_img_default_file)
                }
                // Video rows are resized only when their data is Media.
                setImageSize(holder.getView<View>(R.id.accessibility_official_item_icon_iv), holder.itemView)
            }
            holder.setImageResource(R.id.official_app_status_flag_iv, DepthCleanPhotosActivity.itemIcon(info.isStatus))
            holder.setGone(R.id.item_size_tv, false)
            holder.itemView.setOnClickListener { view: View? ->
                onGroupTitleClick(
                    this@IntelligentAdapter,
                    intelligentInfo,
                    holder,
                    view!!
                )
            }
            holder.getView<View>(R.id.official_app_status_flag_iv).setOnClickListener { view: View? ->
                onVideoClick(
                    this@IntelligentAdapter,
                    info,
                    holder,
                    groupPosition,
                    childPosition,
                    view!!
                )
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_VOICE_LIST) {
            if (info.data != null && info.data is Media) {
                val media: Media = info.data as Media
                // Any exception from setting the icon is swallowed, so the rest of the row still
                // binds.
                try {
                    holder.setImageResource(R.id.accessibility_official_item_icon_iv, R.drawable.com_img_default_file)
                } catch (e: Exception) {
                }
                holder.setText(R.id.accessibility_official_item_name_tv, media.name)
                // The status line comes from media.timeType, through the video-or-voice screen's
                // helper.
                holder.setText(R.id.content_tv, DepthCleanVideoOrVoiceActivity.getStatusText(media.timeType))
                val formatSize = FormatUtil.formatFileSize(media.size)
                holder.setText(R.id.size_tv, "" + NotificationUtils.formatSizeCompact(formatSize) + formatSize.unit)
            }
            // The flag and click wiring run even when data is not Media, which leaves the name and
            // size unset.
            holder.setImageResource(R.id.official_app_status_flag_iv, DepthCleanPhotosActivity.headerIcon(info.isStatus))
            holder.getView<View>(R.id.select_button_layout).setOnClickListener { view ->
                onVoiceClick(
                    this@IntelligentAdapter,
                    info,
                    holder,
                    groupPosition,
                    childPosition,
                    view
                )
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_ITEM_TITLE) {
            holder.setGone(R.id.title_tv, true)
            holder.setText(R.id.title_tv, info.title)
        } else if (itemType == IntelligentInfo.ITEM_TYPE_ITEM_BUTTON) {
            holder.setText(R.id.button, info.title)
            holder.getView<View>(R.id.button).setOnClickListener { view ->
                onButtonClick(
                    this@IntelligentAdapter,
                    info,
                    holder,
                    groupPosition,
                    childPosition,
                    view
                )
            }
        } else if (itemType == IntelligentInfo.ITEM_TYPE_AD || itemType == IntelligentInfo.ITEM_TYPE_AD2) {
            // The ad container's visibility decides whether an ad is built; when it is visible,
            // rebinding keeps the current ad.
            val viewGroup: ViewGroup? = holder.getView(R.id.trans_ad_layout) as ViewGroup
            val sb: StringBuilder = StringBuilder()
            sb.append("")
            sb.append(viewGroup!!.visibility == View.VISIBLE)
            sb.append("")
            sb.append(this)
            if (viewGroup.visibility != View.VISIBLE) {
                // The old ad is destroyed and reported before a new one replaces it, so the
                // listener sees each pair in order.
                if (adView != null) {
                    adView?.destroy()
                }
                if (adCallback != null) {
                    adCallback?.onAdDestroyed(adView)
                }
                // The container is set GONE before showMixNative is called with it and the
                // Deep_List1_Native placement; while it stays not visible, each rebind repeats the
                // replacement.
                viewGroup.visibility = View.GONE
                adView = InnovaAdUtil.showMixNative(
                        viewGroup, null, "Deep_List1_Native", true, { }
                )
                if (adCallback != null) {
                    adCallback?.onAdCreated(adView)
                }
            }
        }
    }

    /**
     * The one live ad for this adapter, replaced on each ad rebind while its container is not
     * visible.
     */
    private var adView: Destroyable? = null

    /**
     * The group at groupPosition must be non-null and its list must hold childPosition, or this
     * throws.
     */
    fun getChildItem(groupPosition: Int, childPosition: Int): IntelligentInfo {
        return items.get(groupPosition)!!.list[childPosition] as IntelligentInfo
    }

    override fun getChildCount(groupPosition: Int): Int {
        val data = getItem(groupPosition) as IntelligentInfo
        // A group with a null list throws here rather than counting as empty.
        return data.list!!.size
    }

    override fun getChildItemType(groupPosition: Int, childPosition: Int): Int {
        // Returns the child's itemType, the same values onCreateChildViewHolder switches on.
        return getChildItem(groupPosition, childPosition).itemType
    }

    override fun onBindGroupViewHolder(holder: GroupViewHolder, groupPosition: Int) {
        val intelligentInfo: IntelligentInfo = getItem(groupPosition) as IntelligentInfo
        val title = intelligentInfo.title
        (holder.getView(R.id.accessibility_official_title_tv) as TextView).text = title
        holder.getView<View>(R.id.checkbox).visibility = View.VISIBLE
        val iconRes: Int = DepthCleanPhotosActivity.headerIcon(intelligentInfo.isStatus)
        (holder.getView(R.id.checkbox) as ImageView).setImageResource(iconRes)
        // Sizes are formatted separately so that selected and total can each carry their own unit.
        val formatSize: FileSize = FormatUtil.formatFileSize(intelligentInfo.totalSize)
        val selectedSize: FileSize = FormatUtil.formatFileSize(intelligentInfo.selectSize)
        val totalSizeText: String =
            "/" + NotificationUtils.formatSizeCompact(formatSize) + formatSize.unit

        // The text reads selected, then a slash, then total. With parts 1.2MB and 3.4MB it is
        // 1.2MB/3.4MB, and the span covers /3.4MB, index 5 to 11.
        val sizeText: String = "" + NotificationUtils.formatSizeCompact(selectedSize) + selectedSize.unit + totalSizeText
        val parse: SpannableString = SpannableString(sizeText)
        // indexOf finds the first match; if the total text is not found, the size shows uncolored.
        val indexOf: Int = sizeText.indexOf(totalSizeText)
        val length: Int = totalSizeText.length
        if (indexOf != -1) {
            val end: Int = indexOf + length
            parse.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        holder.itemView.context,
                        R.color.text_light
                    )
                ),
                indexOf, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        (holder.getView(R.id.size_tv) as TextView).setText(parse)
        val checkbox: View? = holder.getView(R.id.checkbox)
        // The checkbox reports a group-level child click, and the title area a plain item click.
        checkbox?.setOnClickListener { view: View? ->
            onGroupIconClick(
                this@IntelligentAdapter,
                intelligentInfo,
                holder,
                groupPosition,
                view!!
            )
        }
        val titleView: View? = holder.getView(R.id.accessibility_official_title_base_view)
        titleView?.setOnClickListener { view: View? ->
            onGroupHeaderClick(
                this@IntelligentAdapter,
                intelligentInfo,
                holder,
                view!!
            )
        }
    }

    /**
     * Cached thumbnail side in pixels; 0 means it has not been measured yet.
     */
    private var imageSize: Int = 0

    /**
     * 在onBindViewHolder中设置图片大小
     */
    private fun setImageSize(view: View, itemView: View) {
        if (imageSize == 0) {
            // Example: a screen 1080 px wide at 3 px per dp gives (1080 - 252) / 4 = 207. The
            // value is computed once, so later width changes are not picked up.
            imageSize = (DeviceUtils.getScreenWidth(view.context) - DpUtils.dp2px(84f)) / 4
        }
        view.layoutParams.width = imageSize
        view.layoutParams.height = imageSize
        view.requestLayout()
        // The row is 8 dp wider than its square image, for example 207 + 24 = 231 px at 3 px per
        // dp.
        itemView.layoutParams.width = imageSize + DpUtils.dp2px(8f)
        itemView.requestLayout()
    }

    /**
     * 设置点击小项监听器
     */
    fun setItemClickListener(listener: ItemClickListener?) {
        this.listener = listener
    }

    /**
     * onItemClick gets group-level taps, and onChildItemClick gets row controls with both
     * positions and this adapter.
     */
    interface ItemClickListener {
        /**
         * 点击了item
         */
        fun onItemClick(rubbishInfo: IntelligentInfo, position: Int)

        /**
         * 点击子item按钮
         */
        fun onChildItemClick(
            childData: IntelligentInfo,
            position: Int,
            groupPosition: Int,
            childPosition: Int,
            adapter: IntelligentAdapter
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getChild(groupPosition: Int, childPosition: Int): T? {
        return getChildItem(groupPosition, childPosition) as T
    }

    /** The group's preview rows always show. */
    override fun isGroupExpanded(groupPosition: Int): Boolean = true

    /**
     * Both calls come from onBindChildViewHolder, one per ad destroyed or created.
     */
    interface AdListener2 {
        fun onAdCreated(destroyable: Destroyable?)
        fun onAdDestroyed(destroyable: Destroyable?)
    }

    /**
     * Replaces any earlier listener, so only the latest one hears ad changes.
     */
    fun setAdListener(listener: AdListener2) {
        this.adCallback = listener
    }

    /**
     * Ignores position and always returns 1.
     */
    fun getSpanCount(position: Int): Int {
        return 1
    }
}
