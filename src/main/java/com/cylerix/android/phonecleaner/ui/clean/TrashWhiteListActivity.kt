/*
 * Shows the trash whitelist as groups of children in an expandable RecyclerView and lets the user
 * remove entries one at a time or in bulk. setupWindow creates the presenter. initParams prepares
 * the title bar, empty view and list. initView asks the presenter to load data, which only happens
 * if the presenter already exists. The data comes back through showTrashGroups, which builds the
 * adapter and its listeners. Each group has a status of 0, 1 or 2, and updateStatus folds these
 * into selectStatus. selectStatus drives the select-all icon, the remove button and the empty
 * view.
 */
package com.cylerix.android.phonecleaner.ui.clean

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.TrashWhiteAdapter
import com.cylerix.android.phonecleaner.adapter.holder.TrashWhiteChildItemViewHolder
import com.cylerix.android.phonecleaner.adapter.holder.TrashWhiteGroupItemViewHolder
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrashGroup
import com.cylerix.android.phonecleaner.ui.imageclean.DeletedFileRecorder
import com.cylerix.android.phonecleaner.ui.largefile.LargeFileTrashCache
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.pelrivik.android.base.utils.AppActionUtils
import kotlinx.android.synthetic.main.activity_trash_whitelist.*

class TrashWhiteListActivity : BaseActivity(), TrashGroupsView {

    private var layoutManager: LinearLayoutManager? = null
    private var adapter: TrashWhiteAdapter? = null
    private var presenter: TrashListPresenter? = null
    private var itemAnimator: ChangeItemAnimator? = null
    // 0 means nothing is selected, 1 means mixed, and 2 means every group is fully selected. It
    // starts at 2 and is recomputed by updateStatus.
    private var selectStatus = 2

    override fun initView() {
        presenter?.loadTrashData()
    }

    override fun initData() {
        iv_select_all?.setOnClickListener {
            if (!AppActionUtils.isFastClick()) {
                // Tapping select-all while nothing or only part is selected checks everything.
                // Tapping it while everything is selected clears everything.
                when (selectStatus) {
                    0, 1 -> {
                        adapter?.setAllChecked(true)
                    }
                    2 -> {
                        adapter?.setAllChecked(false)
                    }
                }
                updateStatus()
            }
        }
        btnRemove?.setOnClickListener {
            if (AppActionUtils.isFastClick()) return@setOnClickListener
            StatisticsAgent.onEvent("WhiteList_SelectAll_Delete_Click")
            val delDialog = TrashWhiteListDeleteDialog()
            // The dialog reports back a list of ids. The callback drops every child whose size is
            // among them. It clears the large-file and deleted-file caches when a dropped child's
            // trashType is not 1. It then updates each group's status and removes groups left
            // empty.
            delDialog.setListener { allClear, ids ->
                if (isActivityDestroyed) return@setListener
                if (!ids.isNullOrEmpty()) {
                    StatisticsAgent.onEvent("WhiteList_SelectAll_Delete_Deleting_Show")
                    ToastUtils.showToastText(getString(R.string.Scan_Whitelist_Deleting_Toast))
                    // Explicit iterators let children and groups be removed during the walk
                    // without a ConcurrentModificationException.
                    val iterator = adapter?.items?.iterator()
                    if (iterator != null) {
                        while (iterator.hasNext()) {
                            val groupItem = iterator.next()
                            val childIterator = groupItem.childList.iterator()
                            while (childIterator.hasNext()) {
                                val child = childIterator.next()
                                if (ids.contains(child.size)) {
                                    childIterator.remove()
                                    if (child.trashType != 1) {
                                        LargeFileTrashCache.clearAndSkip()
                                        DeletedFileRecorder.clearCleanData()
                                    }
                                }
                            }
                            presenter?.updateGroupStatus(groupItem)
                            if (groupItem.childList.size == 0) {
                                iterator.remove()
                            }
                        }
                    }
                    adapter?.notifyDataSetChanged()
                    updateStatus()
                    StatisticsAgent.onEvent("WhiteList_SelectAll_Deleted_Show")
                }
            }
            // Selected children are identified by getSize(), the same value the callback compares
            // with child.size.
            val ids = mutableListOf<Long>()
            adapter?.items?.forEach {
                it.childList.forEach { childItem ->
                    if (childItem.isSelect) {
                        ids.add(childItem.getSize())
                    }
                }
            }
            delDialog.setTrashIds(ids)
            if (!isActivityDestroyed) {
                delDialog.show(supportFragmentManager, "")
            }
        }
    }

    override fun setupWindow() {
        presenter = TrashListPresenter(application, this)
    }

    // The title bar's right button toggles selection mode. Entering it shows the selection bar,
    // checks everything and enables checkboxes. Leaving it hides the bar and disables checkboxes.
    override fun onFinish() {
        if (AppActionUtils.isFastClick()) return
        if (layout_select.visibility == View.GONE) {
            StatisticsAgent.onEvent("WhiteList_SelectAll_Click")
            titleBar?.setPageRightBtn(this, -1, R.string.Scan_White_DeSelectAll)
            layout_select?.visibility = View.VISIBLE
            adapter?.setAllChecked(true)
            adapter?.setCheckable(true)
            updateStatus()
        } else {
            titleBar?.setPageRightBtn(this, -1, R.string.Scan_White_SelectAll)
            layout_select?.visibility = View.GONE
            adapter?.setCheckable(false)
        }
    }

    // Any group not at status 2 makes the result 1. A zero sum of statuses makes it 0 and disables
    // removal. E.g. statuses [2,0] give 1 with sum 2, [0,0] give 0, and [2,2] stay 2. An empty
    // list also sums to 0, so the button is disabled and the empty view is shown.
    private fun updateStatus() {
        selectStatus = 2
        var count = 0
        val groupItems = adapter?.items
        groupItems?.forEach {
            if (it.status != 2) {
                selectStatus = 1
            }
            count += it.status
        }
        if (count == 0) {
            selectStatus = 0
            btnRemove?.isEnabled = false
        } else {
            btnRemove?.isEnabled = true

        }
        when (selectStatus) {
            0 -> iv_select_all?.setImageResource(R.drawable.selector_box)
            1 -> iv_select_all?.setImageResource(R.mipmap.bg_minus)
            2 -> iv_select_all?.setImageResource(R.drawable.icon_selected2x)
        }
        if (adapter?.items?.isEmpty() == true) {
            showEmptyView()
        }
    }

    fun showEmptyView() {
        emptyView?.findViewById<TextView>(R.id.tvEmptyHint)
            ?.setText(R.string.Scan_White_NoDeleted)
        emptyView?.visibility = View.VISIBLE
        emptyView?.isClickable = true
        // Hiding the right button removes the selection-mode toggle while the list is empty.
        titleBar?.setPageRightInVisible()
    }

    override fun initParams(bundle: Bundle?) {
        initTitleBar()
        titleBar?.setSubPageTitle(R.string.Scan_Trash_Whitelist_Title)
        titleBar?.setPageRightBtn(this, -1, R.string.Scan_White_SelectAll)
        // The hint text is set here but the view stays hidden until a later updateStatus finds no
        // items.
        showEmptyView()
        emptyView?.visibility = View.GONE
        layoutManager = LinearLayoutManager(this)
        trashRecyclerView?.layoutManager = layoutManager
        layout_select?.visibility = View.GONE
        itemAnimator = ChangeItemAnimator()
        trashRecyclerView?.itemAnimator = itemAnimator
    }

    // Each load builds a new adapter over the given groups and replaces the old one. The empty
    // view and title button are changed only for a non-empty list.
    override fun showTrashGroups(beans: List<TrashGroup>) {
        if (beans.size > 0) {
            emptyView?.visibility = View.GONE
            titleBar?.setPageRightBtn(this, -1, R.string.Scan_White_SelectAll)
        }
        adapter = TrashWhiteAdapter().apply {
            setItems(beans)
        }
        adapter?.setGroupListener(TrashWhiteGroupItemViewHolder.GroupActionListener { groupPosition, checked, data ->
            var isChecked = checked
            if (presenter != null) {
                // The group checkbox ignores the passed checked value and cycles on status
                // instead. Status 0 or 1 becomes 2 and selects every child; status 2 becomes 0 and
                // clears them. Nothing changes when the presenter is null, but the row and counts
                // are still redrawn.
                when (data.status) {
                    0, 1 -> {
                        data.status = 2
                        isChecked = true
                    }
                    2 -> {
                        data.status = 0
                        isChecked = false
                    }
                }
                data.childList.forEach {
                    it.setSelect(isChecked)
                }
            }
            adapter?.notifyGroupChanged(groupPosition)
            updateStatus()
        })
        // After a change animation ends, a full adapter refresh is scheduled once the animator's
        // change duration has passed.
        itemAnimator?.changeEndListener = Runnable {
            postNotifyAdapter(this)
        }
        adapter?.setChildListener(object : TrashWhiteChildItemViewHolder.ChildActionListener {
            override fun onCheckChanged(
                groupPosition: Int,
                childPosition: Int,
                checked: Boolean,
                parent: TrashGroup,
                data: TrashChild
            ) {
                // The parent's status is updated through the presenter before the group row and
                // the select-all state are redrawn.
                presenter?.updateGroupStatus(parent)
                adapter?.notifyGroupChanged(groupPosition)
                updateStatus()
            }

            override fun onRemoveClick(
                groupPosition: Int,
                childPosition: Int,
                parent: TrashGroup,
                data: TrashChild,
                success: Boolean
            ) {
                // Only a successful removal touches the whitelist store. trashType 33 removes
                // every stored entry of that cache type; any other type removes by path and
                // package name. The list itself is updated either way.
                if (success && presenter != null) {
                    val path = data.path
                    val packageName = data.getPackageName()
                    val cacheType = data.getCacheType()
                    val trashType = data.trashType
                    if (trashType == 33) {
                        TrashWhiteListInfoDaoHelper.getInstance()
                            .removeAllByCacheType(cacheType, trashType)
                    } else {
                        TrashWhiteListInfoDaoHelper.getInstance().remove(path, packageName)
                    }
                }
                releaseTrashResource(this@TrashWhiteListActivity, data)
                itemAnimator?.setRemoveAnimation(true)
                // The removal is announced at the child's position with the remove animation on,
                // and the child is then taken out of the group's list.
                adapter?.notifyChildRangeRemoved(groupPosition, childPosition, 1)
                parent?.childList?.remove(data)
                // The group status is updated only if the removed child was selected, since only
                // then can it change.
                if (data.isSelect) {
                    presenter?.updateGroupStatus(parent)
                }
                if (parent?.childList?.size == 0) {
                    // An emptied group is announced as removed at its adapter position, converted
                    // from the group index, and then dropped from the item list.
                    val groupPos = adapter?.getGroupAdapterPosition(groupPosition)
                    if (null != groupPos) {
                        adapter?.notifyItemRemoved(groupPos)
                    }
                    adapter?.items?.remove(parent)
                }
                updateStatus()
            }
        })
        trashRecyclerView?.adapter = adapter
        adapter?.clearExpandState()
        // Expand state is cleared and expansion up to the last group is requested. With no groups
        // this index is -1.
        adapter?.expandToGroup(beans.size - 1)
        val controller =
            AnimationUtils.loadLayoutAnimation(applicationContext, R.anim.layout_animation)
        trashRecyclerView?.layoutAnimation = controller
        trashRecyclerView?.adapter?.notifyDataSetChanged()
        trashRecyclerView?.scheduleLayoutAnimation()
        updateStatus()
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_trash_whitelist
    }

    companion object {
        /**
         * Delays the full refresh by the animator's change duration, or posts it with no delay
         * when there is no animator.
         */
        private fun postNotifyAdapter(activity: TrashWhiteListActivity) {
            activity.run {
                trashRecyclerView.postDelayed({
                    notifyAdapterChanged(this)
                }, itemAnimator?.changeDuration ?: 0L)
            }
        }

        private fun notifyAdapterChanged(activity: TrashWhiteListActivity) {
            // The delayed call can run after the activity is destroyed, so it returns early in
            // that case.
            if (activity.isActivityDestroyed) return
            activity.adapter?.notifyDataSetChanged()
        }

        private fun releaseTrashResource(activity: TrashWhiteListActivity, data: TrashChild) {
            activity.run {
                // Removing any entry whose trashType is not 1 clears the large-file and
                // deleted-file caches, matching the bulk delete.
                if (data.trashType != 1) {
                    LargeFileTrashCache.clearAndSkip()
                    DeletedFileRecorder.clearCleanData()
                }
            }
        }
    }

}
