/*
 * Lets the user pick photos to compress from a three-column grid and hands the chosen ones to
 * PhotoImproveActivity. initView scans image folders on an IO thread and turns each group into one
 * PhotoImproveInfo per file. On the main thread it then either shows an empty view or fills the
 * adapter. Each item's isChoose flag is the only selection state: a tap flips it, and
 * updateSelection recounts all items to set the start button's text, its enabled state and the
 * title-bar action. onFinish toggles between choosing all items and none, and the start button
 * passes the chosen items through PhotoImproveActivity.instance.selectedList before starting that
 * activity.
 */
package com.cylerix.android.phonecleaner.ui.photoimprove

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.widget.EmptyView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.v.FileGroup
import com.cylerix.android.phonecleaner.data.model.PhotoImproveInfo
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.widget.SpacingItemDecoration
import com.chad.library.adapter.base.BaseViewHolder
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.DeviceUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PhotoImproveSelectActivity : BaseActivity() {
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Adapter for the grid; because it is an inner class, its click handler calls the activity's
     * updateSelection directly. getData returns the list field itself, so callers that change
     * isChoose on its items also change what the grid shows.
     */
    inner class PhotoImproveAdapter(private val activity: BaseActivity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var data: ArrayList<PhotoImproveInfo> = ArrayList()

        fun setData(data: ArrayList<PhotoImproveInfo>) {
            this.data = data
            this.notifyDataSetChanged()
        }

        fun getData(): ArrayList<PhotoImproveInfo> {
            return data
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only creates BaseViewHolder instances.
            holder as BaseViewHolder
            val info = data[position]
            val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
            if (info.isChoose) {
                ivSelect?.setImageResource(R.drawable.check_pic)
            } else {
                ivSelect?.setImageResource(R.drawable.icon_photo_select)
            }
            // The listener flips the info bound at this moment and rebinds only this one item so
            // that its check icon swaps; updateSelection then refreshes the counts.
            holder.itemView.setOnClickListener {
                info.isChoose = !info.isChoose
                this@PhotoImproveAdapter.notifyItemRangeChanged(holder.adapterPosition, 1)
                updateSelection()
            }
            AdHelper.loadThumbnail(info.imagePath, holder.getView(R.id.ivImage))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BaseViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_photo_improve, parent, false))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateActionButtons(selectCount: Int) {
        // With 5 items and 3 chosen the action offers select all, and once all 5 are chosen it
        // offers cancel. An empty list hides the action, and the start button is enabled only when
        // at least one item is chosen.
        val actionTitleId = if (selectCount < adapter.getData().size) R.string.common_select_all else R.string.common_cancle
        if (adapter.getData().size == 0) {
            titleBar.setPageRightGone()
        } else {
            titleBar.setPageRightBtn(this, -1, actionTitleId)
        }
        (getViewById(R.id.btnStart) as Button).isEnabled = selectCount > 0
    }

    /**
     * Created once with the activity; initParams attaches it to the RecyclerView before initView
     * loads any data.
     */
    private val adapter: PhotoImproveAdapter = PhotoImproveAdapter(this)

    @SuppressLint("SetTextI18n", "StringFormatInvalid")
    private fun updateSelection() {
        // Counts over the whole list each time, so the button text reflects every item's current
        // flag; for example, 3 chosen of 10 are passed as the strings 3 and 10.
        var selectCount = 0
        adapter.getData().forEach {
            if (it.isChoose) {
                selectCount++
            }
        }
        (getViewById(R.id.btnStart) as Button).text = getString(R.string.batch_select_bg_btn, selectCount.toString(), adapter.getData().size.toString())
        updateActionButtons(selectCount)
    }

    @SuppressLint("SetTextI18n")
    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.photo_modify_bulk_title)
        // Shows select all from the start; updateSelection replaces or hides it once the scan
        // finishes.
        titleBar.setPageRightBtn(this, -1, R.string.common_select_all)

        (getViewById(R.id.recyclerView) as RecyclerView).apply {
            layoutManager = GridLayoutManager(this@PhotoImproveSelectActivity, 3)
            adapter = this@PhotoImproveSelectActivity.adapter
            (itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
            // Uses 10dp of spacing converted to pixels, with a span count that matches the grid's
            // 3 columns.
            addItemDecoration(SpacingItemDecoration(DeviceUtils.dpToPx(10f), 3))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_photo_improve_select
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        Observable.create { emitter: ObservableEmitter<ArrayList<FileGroup>> ->
            val folders = AppUtils.getImageFolders(this, true)
            emitter.onNext(folders)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .map { files ->
                    val dataList = ArrayList<PhotoImproveInfo>()
                    // Items keep the scan's order: the groups in turn, and each group's files in
                    // turn.
                    files.forEach { group ->
                        if (group.files.isNotEmpty()) {
                            group.files.forEach { file ->
                                val info = PhotoImproveInfo()
                                info.imagePath = file.path
                                file.path
                                dataList.add(info)
                            }
                        } else {
                            // A group without files is shown by its own path
                            val info = PhotoImproveInfo()
                            info.imagePath = group.name
                            dataList.add(info)
                        }
                    }
                    dataList.size
                    return@map dataList
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info ->
                    info.isEmpty()
                    // Any exception while updating the views is printed and swallowed, so the
                    // dialog is still dismissed and the counts are still updated below.
                    try {
                        if (info.isEmpty()) {
                            (getViewById(R.id.vgEmptyView) as EmptyView).setPicAndTxt(R.drawable.empety_d, R.string.appcleaner_empty)
                            (getViewById(R.id.vgEmptyView) as EmptyView).visibility = View.VISIBLE
                        } else {
                            // The adapter keeps this list itself, not a copy.
                            adapter.setData(info)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    adapter.getData().size
                    dismissLoadingDialog()
                    // With an empty result this shows 0 of 0, disables the start button and hides
                    // the title-bar action.
                    updateSelection()
                }) { t ->
                    t.printStackTrace()
                    // After a failed scan the adapter keeps its empty list, so the buttons end in
                    // the same state as for an empty result, but the empty view is not shown.
                    dismissLoadingDialog()
                    updateSelection()
                }
    }

    override fun onFinish() {
        // If fewer than all items are chosen, every item becomes chosen; otherwise every item is
        // cleared. So 2 of 5 chosen becomes 5 of 5, and 5 of 5 becomes none. An empty list makes
        // selectAll false and changes nothing.
        var selectCount = 0
        adapter.getData().forEach {
            if (it.isChoose) {
                selectCount++
            }
        }
        val selectAll = selectCount < adapter.getData().size

        updateActionButtons(selectCount)
        adapter.getData().forEach {
            it.isChoose = selectAll
        }
        // A full refresh rebinds every check icon, since all flags may have changed.
        adapter.notifyDataSetChanged()
        // Recounts with the new flags, so the text, the start button and the title-bar action
        // match the toggled state.
        updateSelection()
    }

    override fun initData() {
        (getViewById(R.id.btnStart) as Button).setOnClickListener {
            // Collects the chosen items in grid order; when none are chosen the click does
            // nothing.
            val dataList = ArrayList<PhotoImproveInfo>()
            adapter.getData().forEach {
                if (it.isChoose) {
                    dataList.add(it)
                }
            }
            if (dataList.size == 0) {
                return@setOnClickListener
            }
            // The list is handed over through the shared instance before startActivity, so it is
            // already set when PhotoImproveActivity is started.
            PhotoImproveActivity.instance.selectedList = dataList
            // The event value is the number of chosen photos, as a string.
            StatisticsAgent.onEventWithValue("Photo_Compress_Chose_Start_Click", dataList.size.toString())
            val intent = Intent(this, PhotoImproveActivity::class.java)
            startActivity(intent)
        }
    }

    override fun setupWindow() {}

    // Looks up a view once and caches it by id
    fun getViewById(id: Int): View? {
        // Only views that are found get stored, so a missing id is looked up again on each call.
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            view?.let {
                viewCache[id] = it
            }
        }
        return view
    }
}
