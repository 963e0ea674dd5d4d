/*
 * Shows the video or audio files from the scan cache in an expandable list and lets the user pick
 * files and delete them. The intent flag picks the mode; the media list is split into two groups
 * off the main thread, and the shared group and item status fields drive the check icons, the
 * select-all button and the delete button count. Delete opens an optional tip dialog, then a
 * progress dialog with the chosen paths. When it ends, launchDeleteUpdate rebuilds the groups from
 * mediaList, shows a toast and closes the screen. The companion accessors expose the deleted
 * totals and the media list.
 */
package com.cylerix.android.phonecleaner.ui.depthclean

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.parser.DialogUtils
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.bean.Media
import com.cylerix.android.phonecleaner.data.model.IntelligentInfo
import com.cylerix.android.phonecleaner.data.v.ScanCache
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.dialog.DeleteProgressDialog
import com.cylerix.android.phonecleaner.ui.dialog.ImageCleanDeleteTipDialog
import com.cylerix.android.phonecleaner.util.DividerItemDecoration2
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.coustom.view.adapter.expandable.ChildViewHolder as BaseChildViewHolder
import com.pelrivik.android.base.coustom.view.adapter.expandable.GroupViewHolder as BaseGroupViewHolder
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.Locale
import kotlinx.android.synthetic.main.activity_depth_clean_photos.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DepthCleanVideoOrVoiceActivity : BaseActivity() {

    /** 已删除文件总大小 */
    private var deletedSize: Long = 0
    /** 已删除文件数量 */
    private var deletedCount: Int = 0

    /**
     * Progress dialog for the current delete run; a new one is made on each delete click, and the
     * tip dialog's confirm action shows it.
     */
    private var deleteDialog: DeleteProgressDialog? = null
    /**
     * Tip dialog shown before deleting unless the user has turned it off; it is also rebuilt on
     * each delete click.
     */
    private var deleteTipDialog: ImageCleanDeleteTipDialog? = null

    /**
     * Source list from ScanCache; buildGroups reads it again after a delete, so the rebuilt list
     * reflects whatever it then holds.
     */
    private var mediaList: MutableList<Media>? = null
    /**
     * Created in initView with the mode flag; it is attached to the RecyclerView only after the
     * first buildGroups finishes.
     */
    private var adapter: MediaExpandAdapter? = null

    /** 已选择项数量 */
    private var selectedCount: Int = 0

    /**
     * Select-all state shown on the title bar button; onTitleRightClick toggles it, and
     * updateSelectAllStatus derives it from the group statuses.
     */
    private var selectAllStatus = IntelligentInfo.ITEM_STATUS_EMPTY
    /** true视频false语音 */
    private var isVideo = true
    /** 是否删除中 */
    private var deleting = false

    /** 数据列表 */
    private val groups = mutableListOf<DepthCleanPhotosActivity.PhotoGroup>()

    /**
     * 获取 layout id
     */
    override fun getLayoutId2(): Int {
        // Reuses the photo deep-clean layout, so recyclerView, layout_func and func_button come
        // from that layout.
        return R.layout.activity_depth_clean_photos
    }

    /**
     * 设置窗体属性
     */
    override fun setupWindow() {
    }

    /**
     * 初始化参数
     */
    override fun initParams(savedInstanceState: Bundle?) {
        initTitleBar()
        // Reads the "isVideo" extra; a missing extra defaults to video mode.
        isVideo = intent.getBooleanExtra(getVideoExtraKey(), true)
        titleBar?.setSubPageTitle(if (isVideo) R.string.DeepScan_Videos else R.string.DeepScan_Audios)
        // The groups are still empty here, so the sum is zero and the button starts in the empty
        // state.
        updateSelectAllStatus()

        layout_func?.visibility = View.VISIBLE

        val layoutManager = LinearLayoutManager(this)
        val dividerDecoration = DividerItemDecoration2(this, DividerItemDecoration.VERTICAL, R.drawable.shape_recycleview_dividor_1)
        // The divider is drawn only where the filter gets a type of 1 or -1; every other type gets
        // no divider.
        dividerDecoration.setFilter { _, type ->
            1 == -type || 1 == type
        }
        recyclerView?.addItemDecoration(dividerDecoration)
        recyclerView?.layoutManager = layoutManager
    }

    /**
     * 初始化列表数据
     */
    override fun initView() {
        // Read here, after initParams has set isVideo, so the mode flag decides which cached list
        // is used.
        mediaList = if (isVideo) ScanCache.getVideoList() else ScanCache.getAudioList()
        updateFuncButton(0)

        adapter = MediaExpandAdapter(isVideo)

        // buildGroups runs on the IO scheduler; the adapter gets the groups and is attached on the
        // main thread, and bindToLifecycle ties the work to this activity's lifecycle.
        Observable.create<String> { emitter ->
            buildGroups(mediaList)
            emitter.onNext("")
            emitter.onComplete()
        }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    adapter?.setItems(groups)
                    recyclerView?.adapter = adapter
                }, {
                    it.message
                })
    }

    /**
     * 设置点击事件
     */
    override fun initData() {
        adapter?.setChildClickListener(object : DepthCleanPhotosActivity.PhotoGroupAdapter.PhotoChildClickListener {
            override fun onChildClick(item: DepthCleanPhotosActivity.PhotoItem, viewHolderVideo: DepthCleanPhotosActivity.ChildViewHolder, group: DepthCleanPhotosActivity.PhotoGroup, groupPos: Int) {
                // A child toggles only between ALL and EMPTY; any status other than ALL becomes
                // ALL.
                if (item.status == IntelligentInfo.ITEM_STATUS_ALL) {
                    item.status = IntelligentInfo.ITEM_STATUS_EMPTY
                } else {
                    item.status = IntelligentInfo.ITEM_STATUS_ALL
                }
                // The icon is set on the clicked holder at once instead of rebinding the row.
                viewHolderVideo.imageCheck.setImageResource(
                        DepthCleanPhotosActivity.headerIcon(item.status)
                )

                // Group status is recomputed from its non-null items; a null-media item counts
                // toward neither total.
                var selNum = 0
                var sum = 0
                group.items.forEach {
                    if (it.media != null) {
                        sum++
                        if (it.status != IntelligentInfo.ITEM_STATUS_EMPTY) {
                            selNum++
                        }
                    }
                }
                // 设置 group 选中状态
                val groupStatus = when {
                    selNum == 0 -> IntelligentInfo.ITEM_STATUS_EMPTY
                    selNum == sum -> IntelligentInfo.ITEM_STATUS_ALL
                    else -> IntelligentInfo.ITEM_STATUS_SECTION
                }
                // The group header is refreshed only when its status changed, and only if its
                // adapter position resolves.
                if (groupStatus != group.status) {
                    group.status = groupStatus

                    try {
                        adapter?.apply {
                            val pos = getGroupAdapterPosition(groupPos)
                            if (pos != RecyclerView.NO_POSITION) {
                                notifyItemChanged(pos)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }

                // 设置全选按钮状态
                countSelected(groups)
            }

            override fun onGroupClick(group: DepthCleanPhotosActivity.PhotoGroup, groupPos: Int) {
                // 修改 group 选择状态
                if (group.status == IntelligentInfo.ITEM_STATUS_ALL) {
                    group.status = IntelligentInfo.ITEM_STATUS_EMPTY
                } else {
                    group.status = IntelligentInfo.ITEM_STATUS_ALL
                }

                // 修改子元素状态
                group.items.forEach {

                    // Null-media items keep their status, matching how the counting code skips
                    // them.
                    if (it.media != null) {
                        it.status = group.status
                    }
                }

                // 设置全选按钮状态
                countSelected(groups)
                adapter?.notifyGroupChanged(groupPos)
            }
        })

        layout_func?.setOnClickListener {
            // Rapid repeat clicks are ignored.
            if (AppActionUtils.isFastClick()) {

            } else {
                // 删除
                if (isVideo) StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetVideo_Detail_Delete_Click") else StatisticsAgent.onEvent("DeepScan_IntelligentRecommendation_ForgetAudio_Detail_Delete_Click")
                // With nothing selected the click only logs the event.
                if (selectedCount == 0) {

                } else {
                    if (deleting) {
                        ToastUtils.showToastResource(R.string.Main_Deleting)
                    } else {

                        // 显示删除提示（不再提示）
                        val mKV = KvStore.getInstance()
                        // Stored "do not disturb" flag; when true the tip dialog is skipped and
                        // the progress dialog opens at once.
                        val showDeleteTip = mKV.getBoolean("image_move_to_trash_donot_disturb", false)
                        val deleteTipDialog = ImageCleanDeleteTipDialog().apply {
                            setDialogType(1)
                        }
                        this.deleteTipDialog = deleteTipDialog
                        // Cancelling the tip clears the deleting flag, which is set below before
                        // either dialog appears.
                        deleteTipDialog.cancelAction = { deleting = false }
                        this.deleteTipDialog?.confirmAction = {
                            if (!isFinishing) {
                                this.deleteDialog?.show(supportFragmentManager, "")
                            }
                        }

                        // 开始删除
                        val deleteDialog = DeleteProgressDialog().apply {
                            // The progress dialog is built before any dialog is shown, so the tip
                            // dialog's confirm action finds it in this.deleteDialog.
                            configure(2, 7)
                        }
                        this.deleteDialog = deleteDialog
                        // Only items whose status is exactly ALL and whose path is non-empty are
                        // collected, the same rule countSelected uses.
                        val paths: ArrayList<String> = ArrayList()
                        groups.forEach {
                            it.items.forEach {
                                if (it.media == null) {
                                }  // 忽略空项目
                                else if (it.status == IntelligentInfo.ITEM_STATUS_ALL) {
                                    val path = it.media?.path
                                    if (!TextUtils.isEmpty(path)) paths.add(path ?: "")
                                }
                            }
                        }
                        deleteDialog.setImageData(paths, VideoOrVoiceCallback(this))

                        // Set before showing a dialog so further clicks show the "deleting" toast
                        // instead of starting a second run.
                        deleting = true

                        if (showDeleteTip) {
                            if (!isFinishing) this.deleteDialog?.show(supportFragmentManager, "")
                        } else {
                            if (!isFinishing) this.deleteTipDialog?.show(supportFragmentManager, "")
                        }
                    }
                }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs only once the activity is marked destroyed, and any Throwable from the call is
        // swallowed.
        if (isActivityDestroyed) {
            try {
                DialogUtils.dismissDialogs(arrayOf<BaseDialog?>(null))
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * 全选 / 取消全选
     */
    override fun onTitleRightClick() {
        if (AppActionUtils.isFastClick()) {
            return
        }
        // The toggle works from the current button state: ALL becomes EMPTY, while EMPTY or
        // SECTION becomes ALL. The new value is then copied to every group and to every item that
        // has media.
        Observable.create<String> { emitter ->
            selectAllStatus = if (selectAllStatus == IntelligentInfo.ITEM_STATUS_ALL) {
                IntelligentInfo.ITEM_STATUS_EMPTY
            } else {
                IntelligentInfo.ITEM_STATUS_ALL
            }
            groups.forEach { group ->
                group.status = selectAllStatus
                group.items.forEach {
                    if (it.media != null) {
                        it.status = group.status
                    }
                }
            }
            emitter.onNext("")
            emitter.onComplete()
        }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Recounts the selection and redraws the whole list on the main thread after
                    // the statuses change.
                    countSelected(groups)
                    try {
                        adapter?.notifyDataSetChanged()
                    } catch (e: Exception) {
                    }
                }, {
                    it.message
                })
    }

    private fun showDelCompleteToast(totalSize: Long, count: Int) {
        // Builds the message from two strings: the freed size as a number from formatFileSize,
        // then the file count.
        ToastUtils.showToastText(
                getString(R.string.ImageCleaning_BottomPops_CleanFinished1, NotificationUtils.getSizeValue(FormatUtil.formatFileSize(totalSize)))
                        + getString(R.string.ImageCleaning_BottomPops_CleanFinished2, count.toString()))
        lifecycleScope.launch {
            // Waits 300 ms so the toast can appear, then finishes the activity if it has not been
            // destroyed.
            delay(300L)
            if (!isActivityDestroyed)
                finish()
        }
    }

    /**
     * 启动协程执行删除后UI应当统一产生的变更
     */
    private fun launchDeleteUpdate(totalSize: Long, count: Int) {

        // Reset at once, before the rebuild, so a new delete is allowed and the count matches the
        // cleared selection.
        deleting = false
        selectedCount = 0

        lifecycleScope.launch(Dispatchers.Main) {
            // 底层数据更新
            try {
                // Groups are rebuilt off the main thread; a failure is swallowed, and the toast
                // and adapter update still run.
                withContext(Dispatchers.Default) {
                    buildGroups(mediaList)
                }
            } catch (e: Throwable) {
            }

            // 显示删除完成
            showDelCompleteToast(totalSize, count)

            // 更新 adapter 数据
            adapter?.setItems(groups)

            // 更新 adapter
            try {
                adapter?.notifyDataSetChanged()
            } catch (e: Exception) {
            }

            // 更新 func button
            updateFuncButton(0)
        }
    }

    /**
     * A zero count selects the update-style background, and any other count selects the clean
     * background.
     */
    private fun updateFuncButton(selSize: Int) {

        if (selSize == 0) {
            layout_func?.background = ContextCompat.getDrawable(this, R.drawable.pic_btn_update)
        } else {
            layout_func?.background = ContextCompat.getDrawable(this, R.drawable.clean_btn_bg)
        }

        func_button?.run {
            // Formats the label followed by the count in parentheses; for 3 selected this is the
            // delete label then "(3)", using Locale.ENGLISH.
            text = String.format(
                    Locale.ENGLISH,
                    "%s%s",
                    getString(R.string.Main_IntelligentData_Delete),
                    "($selSize)")
        }

        // 更新全选按钮
        updateSelectAllStatus()
    }

    /**
     * 更新全选按钮
     */
    private fun updateSelectAllStatus() {
        // Adds up the group status values. A zero sum maps to EMPTY, and a sum equal to ALL times
        // the group count maps to ALL. Example: two groups both ALL give 2 × ALL, so the result is
        // ALL. With no groups the first branch wins and gives EMPTY.
        var selAll = 0
        groups.forEach { selAll += it.status }
        selectAllStatus = if (selAll == 0) {
            IntelligentInfo.ITEM_STATUS_EMPTY
        } else if (selAll == IntelligentInfo.ITEM_STATUS_ALL * groups.size) {
            IntelligentInfo.ITEM_STATUS_ALL
        } else {
            IntelligentInfo.ITEM_STATUS_SECTION
        }
        titleBar?.setPageRightBtn(this, DepthCleanPhotosActivity.headerIcon(selectAllStatus), -1)
    }

    /**
     * 选择表 => PhotoGroup 列表
     */
    private fun buildGroups(infos: List<Media>?) {
        // Clears the shared list first, so each call replaces the groups rather than adding to
        // them.
        groups.clear()

        // 增加分组
        val groupVideo = DepthCleanPhotosActivity.PhotoGroup().apply {
            title = getString(if (isVideo) R.string.DeepScan_Ignore_Videos else R.string.DeepScan_Ignore_Audios)
        }
        // Two groups are always added, even when infos is null or empty, so the adapter always
        // shows two headers.
        groups.add(groupVideo)
        val groupFiles = DepthCleanPhotosActivity.PhotoGroup().apply {
            title = getString(if (isVideo) R.string.DeepScan_IntelligentPlugins_Videos else R.string.DeepScan_IntelligentPlugins_Audios)
        }
        groups.add(groupFiles)
        // Media with a non-empty pkgName go to the first group and all others to the second; each
        // group's size is the sum of its members' size fields.
        infos?.forEach {
            val photoItem = DepthCleanPhotosActivity.PhotoItem().apply {
                media = it
                path = it.path
            }
            if (!TextUtils.isEmpty(it.pkgName)) {
                groupVideo.size = groupVideo.size + it.size
                groupVideo.items.add(photoItem)
            } else {
                groupFiles.size = groupFiles.size + it.size
                groupFiles.items.add(photoItem)
            }
        }
    }

    /**
     * 统计选择的item数量
     */
    private fun countSelected(datas: List<DepthCleanPhotosActivity.PhotoGroup>) {
        // Counts items whose status is exactly ALL on the IO scheduler, writes the count to
        // selectedCount, then updates the delete button on the main thread.
        Observable.create<String> { emitter ->
            selectedCount = 0
            datas.forEach {
                it.items.forEach {
                    if (it.media == null) {
                    } // 忽略空项目
                    else if (it.status == IntelligentInfo.ITEM_STATUS_ALL) {
                        selectedCount++
                    }
                }
            }
            emitter.onNext("")
            emitter.onComplete()
        }.compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    updateFuncButton(selectedCount)
                }, {
                    it.message
                })
    }

    /**
     * 文件列表适配
     */
    class MediaExpandAdapter(private val videoMode: Boolean) : DepthCleanPhotosActivity.PhotoGroupAdapter() {
        /**
         * Group rows reuse the group's selectAll field to hold the expanded state, not a
         * selection.
         */
        override fun onBindGroupViewHolder(viewHolderGroup: BaseGroupViewHolder?, groupPos: Int) {
            if (viewHolderGroup is DepthCleanPhotosActivity.GroupViewHolder) {
                val group = items[groupPos]
                group.selectAll = isGroupExpanded(groupPos)
                // An expanded group that has children gets a top-rounded header so it joins its
                // children; otherwise the header is fully rounded.
                if (group.selectAll && group.items.size > 0) {
                    viewHolderGroup.layoutHeader.setBackgroundResource(R.drawable.bg_conner_top3)
                } else {
                    viewHolderGroup.layoutHeader.setBackgroundResource(R.drawable.bg_all_conner3)
                }

                // 分组名称
                viewHolderGroup.textSub.text = group.title
                viewHolderGroup.textSub.isSelected = group.selectAll

                // 分组大小
                val size = FormatUtil.formatFileSize(group.size)
                // Size text is the formatted number followed by its unit.
                viewHolderGroup.textCount.text = NotificationUtils.getSizeValue(size) + size.unit

                // 展开 / 收起
                viewHolderGroup.layoutHeader.setOnClickListener {
                    // The click decides from the live expanded state, not from the value captured
                    // at bind time, and sets the background to match the new state.
                    if (isGroupExpanded(groupPos)) {
                        collapseGroup(groupPos)
                        viewHolderGroup.layoutHeader.setBackgroundResource(R.drawable.bg_all_conner3)
                    } else {
                        expandGroup(groupPos)
                        if (group.items.size == 0) {
                            viewHolderGroup.layoutHeader.setBackgroundResource(R.drawable.bg_all_conner3)
                        } else {
                            viewHolderGroup.layoutHeader.setBackgroundResource(R.drawable.bg_conner_top3)
                        }
                    }
                    // The selected state of the title follows expansion, matching the value set at
                    // bind time.
                    viewHolderGroup.textSub.isSelected = isGroupExpanded(groupPos)
                }

                // 选择框状态
                val status = group.status
                // Group icon: SECTION and ALL have their own drawables, and any other status shows
                // the empty box.
                viewHolderGroup.imageCheck.setImageResource(
                        when (status) {
                            IntelligentInfo.ITEM_STATUS_SECTION -> R.drawable.ic_choose_part
                            IntelligentInfo.ITEM_STATUS_ALL -> R.drawable.ic_choose_all
                            else -> R.drawable.ic_choose_none
                        })
                // The group checkbox forwards to onGroupClick, which sets the group and its items'
                // statuses.
                viewHolderGroup.imageCheck.setOnClickListener {
                    getChildClickListener()?.onGroupClick(group, groupPos)
                }
            }
        }

        /**
         * Children without media are left as inflated and get no click listener.
         */
        override fun onBindChildViewHolder(viewHolderVideo: BaseChildViewHolder?, groupPos: Int, childPos: Int) {
            if (viewHolderVideo is DepthCleanPhotosActivity.ChildViewHolder) {
                val group = items[groupPos]
                val item = items[groupPos].items[childPos]

                // 忽略空项目
                if (item.media == null) {
                    return
                }

                val file = File(item.media?.path)
                // The size shown is read from the file on disk at bind time, not from the Media
                // size field used for group totals.
                val size = FormatUtil.formatFileSize(file.length())

                // 文件大小
                viewHolderVideo.textMain.text = NotificationUtils.getSizeValue(size) + size.unit

                // 文件名称
                viewHolderVideo.nameView?.text = item.media?.name

                // 状态（何时）
                viewHolderVideo.textSub.text = getStatusText(item.media?.timeType ?: 0)

                // 如果是最后一个 child，底部使用圆角背景
                if (childPos == items[groupPos].items.size - 1) {
                    viewHolderVideo.container.setBackgroundResource(R.drawable.bg_bottom_conner3)
                } else {
                    viewHolderVideo.container.setBackgroundColor(ContextCompat.getColor(viewHolderVideo.container.context, R.color.white))
                }

                // 选择框状态
                viewHolderVideo.imageCheck.setImageResource(DepthCleanPhotosActivity.headerIcon(item.status))

                // 封面
                if (videoMode) {
                    viewHolderVideo.setGone(R.id.icon_play, true)
                    AdHelper.loadImage(
                            item.media?.path,
                            viewHolderVideo.imageThumb)
                } else {
                    viewHolderVideo.imageThumb
                            .setImageResource(R.drawable.pic_file_music)
                }

                // 注册点击事件
                viewHolderVideo.itemView.setOnClickListener {
                    getChildClickListener()?.onChildClick(item, viewHolderVideo, group, groupPos)
                }
            }
        }

        override fun onCreateChildViewHolder(parent: ViewGroup?, childViewType: Int): BaseChildViewHolder {
            // Child rows use a separate layout, but both holders are the photo screen's holder
            // types.
            val childView = LayoutInflater.from(parent?.context).inflate(R.layout.adapter_mec_vov, parent, false)
            return DepthCleanPhotosActivity.ChildViewHolder(childView)
        }

        override fun onCreateGroupViewHolder(parent: ViewGroup?, groupViewType: Int): BaseGroupViewHolder {
            val groupView = LayoutInflater.from(parent?.context).inflate(R.layout.adapter_mec_group, parent, false)
            return DepthCleanPhotosActivity.GroupViewHolder(groupView)
        }
    }

    companion object {
        @JvmStatic
        fun getMediaList(activity: DepthCleanVideoOrVoiceActivity): MutableList<Media>? = activity.mediaList

        @JvmStatic
        fun getDelTotalSize(activity: DepthCleanVideoOrVoiceActivity): Long = activity.deletedSize

        @JvmStatic
        fun setDelTotalSize(activity: DepthCleanVideoOrVoiceActivity, size: Long) {
            activity.deletedSize = size
        }

        @JvmStatic
        fun getDelCount(activity: DepthCleanVideoOrVoiceActivity): Int = activity.deletedCount

        @JvmStatic
        fun setDelCount(activity: DepthCleanVideoOrVoiceActivity, count: Int) {
            activity.deletedCount = count
        }

        @JvmStatic
        fun launchDeleteUpdate(activity: DepthCleanVideoOrVoiceActivity, totalSize: Long, count: Int) =
            activity.launchDeleteUpdate(totalSize, count)

        /**
         * Returns an empty string if the block throws, so a failed string lookup shows no label.
         */
        private inline fun safe(block: () -> String): String = try {
            block()
        } catch (e: Exception) {
            ""
        }

        fun getVideoExtraKey(): String {
            // Intent extra key read in initParams to choose video or audio mode.
            return "isVideo"
        }

        fun getStatusText(timeType: Int): String {

            // Maps timeType 1 to 4 to the today, yesterday, week and month labels using the app
            // context; any other value gives an empty string.
            return when (timeType) {
                1 -> safe {
                    return@safe AppContext.getInstance().getContext().getString(R.string.IntelligentData_Today)
                }
                2 -> safe {
                    return@safe AppContext.getInstance().getContext().getString(R.string.IntelligentData_Yesterday)
                }
                3 -> safe {
                    return@safe AppContext.getInstance().getContext().getString(R.string.IntelligentData_Week)
                }
                4 -> safe {
                    return@safe AppContext.getInstance().getContext().getString(R.string.IntelligentData_Month)
                }
                else -> ""
            }
        }
    }

}
