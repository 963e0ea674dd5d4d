/*
 * Runs the large-file scan-and-clean screen. It starts a scan through LargeFilePresenter, lists
 * the results as expandable groups of tickable files, and lets the user delete, preview or
 * whitelist single files or clean all ticked files at once. The presenter is built with this
 * activity as its view and calls back into it through setProgress, setSizeProgress, setTotalSize,
 * setDeleteResult and showEmpty, which update the header, the clean button and the adapter. Ticks
 * in the adapter flow back to the presenter. scanState and the two size fields go into the
 * saved-instance bundle and the group list goes into LargeFileCache; initParams rebuilds from both
 * before initView decides whether to scan. Paths removed elsewhere arrive as TextOnlyCommand
 * events on RxBus.
 */
package com.cylerix.android.phonecleaner.ui.largefile

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alibaba.fastjson.parser.AppHelpers
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimation
import com.android.pelrivik.baseui.widget.EmptyView
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.WhiteListAddEvent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.TextOnlyCommand
import com.cylerix.android.phonecleaner.command.CleanResultEvent
import com.cylerix.android.phonecleaner.data.local.helper.TrashWhiteListInfoDaoHelper
import com.cylerix.android.phonecleaner.data.model.TrashChild
import com.cylerix.android.phonecleaner.data.model.TrashGroup
import com.cylerix.android.phonecleaner.ui.clean.TrashScanner
import com.cylerix.android.phonecleaner.ui.dialog.CommonDialog
import com.cylerix.android.phonecleaner.ui.dialog.TrashDetailView
import com.cylerix.android.phonecleaner.ui.imageclean.TrashActivity
import com.cylerix.android.phonecleaner.ui.imageclean.DeletedFileRecorder
import com.cylerix.android.phonecleaner.util.submitFeedback
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.FileTypeChecker
import com.cylerix.android.phonecleaner.widget.FeedbackView
import com.cylerix.android.phonecleaner.widget.MultiSelectPopup
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.coustom.view.recycler.HeaderFooterAdapter
import com.pelrivik.android.base.utils.RemoteConfigUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.FormatUtil
import com.pelrivik.android.base.utils.AppActionUtils
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.android.skyunion.ad.AdReportUtil

import kotlinx.android.synthetic.main.activity_large_file_clean.*

import java.util.ArrayList

/**
 * Implements the delete view, the scan-end listener, the popup selection listener and Callback, so
 * the presenter, the scan animation, the feedback popup and submitFeedback all report back into
 * this one activity.
 */
class LargeFileCleanActivity : BaseActivity(), LargeFileDeleteView, LargeFileScanView.ScanEndListener,
    MultiSelectPopup.OnSelectedListener, Callback {

    /**
     * Number and unit views of the list header row, filled by setDeleteResult.
     */
    private var tvTotalSize: TextView? = null
    private var tvUnit: TextView? = null

    private var presenter: LargeFilePresenter? = null
    private var headerAdapter: HeaderFooterAdapter? = null
    private var listAdapter: LargeFileGroupAdapter? = null
    /**
     * Built lazily on the first feedback menu click and then reused; onStop nulls it once the
     * activity is destroyed.
     */
    private var popupMenu: MultiSelectPopup? = null
    private var feedbackView: FeedbackView? = null
    private var confirmDialog: CommonDialog? = null
    /**
     * Deletions counted this session: onCleanClick and setCount add to it, and onDestroy records
     * it as BigFile use when it is above zero.
     */
    private var deleteCount: Int = 0
    /**
     * Total size of all found files and of the ticked ones; both are written to the saved-instance
     * bundle and read back in initParams.
     */
    private var mTotalSize = 0L
    private var mChooseSize = 0L
    /**
     * Main-looper handler that posts adapter refreshes so they run after the current click or
     * check callback has returned.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * -1 means no scan has run in this instance yet. A finished scan sets it to 0 and showEmpty to
     * 1, and a restored instance with any other value than -1 skips the scan view.
     */
    private var scanState = -1
    /**
     * Bundle key under which scanState is saved in onSaveInstanceState and read in initParams.
     */
    private val stateKey = "USE_STATUS_ASASA"

    override fun getLayoutId2(): Int {
        return R.layout.activity_large_file_clean
    }

    override fun getActivity(): BaseActivity {
        return this
    }

    override fun initParams(savedInstanceState: Bundle?) {
        LargeFileCache.setCacheValid(false)
        StatisticsAgent.logEvent("Sum_Largefile_Use")
        KvStore.getInstance().putBoolean("is_first_to_largefile_clean", false)
        setStatusBarColor2(R.color.color_E6ECEF)
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.color_E6ECEF))
        titleBar?.setSubPageTitle(R.string.Bigfiles)


        findViewById<EmptyView>(R.id.empty_view)?.setTxt(R.string.toolbar_idle_cleaner)
        val layoutManager = LargeLinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_view)?.layoutManager = layoutManager

        headerAdapter = HeaderFooterAdapter()
        // Inflated with the RecyclerView as layout parent but not attached, so that
        // HeaderFooterAdapter can add it as its own header row.
        val header = LayoutInflater.from(this).inflate(R.layout.layout_largefile_recycler_header, recycler_view, false)
        tvTotalSize = header.findViewById(R.id.tv_total_size)
        tvUnit = header.findViewById(R.id.tv_unit)

        headerAdapter?.addHeaderView(header)
        findViewById<RecyclerView>(R.id.recycler_view)?.adapter = headerAdapter
        if (savedInstanceState != null) {
            // Bundle.getInt yields 0 when the key is absent, and 0 counts as a started scan here,
            // so such a bundle also skips the scan view.
            scanState = savedInstanceState.getInt(stateKey)
            if (scanState != -1) {
                mChooseSize = savedInstanceState.getLong("mChooseSize")
                mTotalSize = savedInstanceState.getLong("mTotalSize")
                try {
                    // Groups are restored from LargeFileCache, where onSaveInstanceState put the
                    // adapter items, because the bundle only holds scanState and the two sizes.
                    var savedGroups = LargeFileCache.getSavedGroups()
                    if (!savedGroups.isNullOrEmpty()) {
                        presenter?.setTrashGroups(LargeFileCache.getSavedGroups()!!)
                        // The new presenter takes the total and the ticked files from the restored groups.
                        presenter?.totalSize = mTotalSize
                        // Each group's chooseSize is zeroed and then each child still marked
                        // isSelect is passed through setChildChecked(true), so the presenter's
                        // selection bookkeeping starts from zero and is replayed from the restored
                        // flags.
                        for (group in savedGroups) {
                            group.chooseSize = 0
                            for (child in group.childList) {
                                if (child.isSelect) presenter?.setChildChecked(true, group, child)
                            }
                        }
                        // Builds the list adapter over the presenter's groups and shows the
                        // restored total and ticked sizes in the header and clean button.
                        setSizeProgress(mTotalSize, mChooseSize)
                        // The title bar's feedback and recycle bin entries, as after a scan.
                        onScanFinished()
                        savedGroups = LargeFileCache.getSavedGroups()
                        savedGroups?.clear()
                    }
                } catch (e: Throwable) {


                }
            }
        }
    }

    override fun setupWindow() {
        presenter = LargeFilePresenter(this, this)
    }

    override fun initView() {
        // -1 means a fresh start with a scan; any other value comes from a restored instance and
        // goes straight to the results.
        when (scanState) {
            -1 -> {
                scan_view?.visibility = View.VISIBLE
                // Records when this screen was opened, in milliseconds, under
                // "open_time_large_file".
                KvStore.getInstance().putLong("open_time_large_file", System.currentTimeMillis())
                KvStore.getInstance().putBoolean("file_cache_is_background", false)
                // With no network and the remote-config guide switch on, a dialog is shown first;
                // its second lambda starts the scan and its first does nothing.
                if (!AdReportUtil.isNetworkAvailable() && RemoteConfigUtils.isNoNetworkGuide()) {
                    val message: String = getString(R.string.NoNetwork_Content1)
                    showScanNetworkDialog("Bigfile", message, {
                    }) {
                        presenter?.scanLargeFiles()
                    }
                } else {
                    presenter?.scanLargeFiles()
                }
            }
            else -> {
                scan_view?.visibility = View.GONE
                group_content?.visibility = View.VISIBLE
                // If the restore left the presenter without groups, for example when the cache was
                // empty, a fresh scan is started anyway.
                val groups = presenter?.getTrashGroups()
                if (groups == null || groups.isEmpty())
                    presenter?.scanLargeFiles()
            }
        }
    }

    override fun initData() {
        // Routed through ClickListenerWrapper so that taps flagged by isFastClick are dropped.
        btn_clean?.setOnClickListener(ClickListenerWrapper {
            onCleanClick()
        })

        // TextOnlyCommand carries the path of a file removed elsewhere; bindToLifecycle ends the
        // subscription along with the activity lifecycle.
        RxBus.getInstance().observeEvent(TextOnlyCommand::class.java)
            .compose(bindToLifecycle())
            .subscribe({ removeCommand: TextOnlyCommand ->
                if (presenter != null && removeCommand.text != null) {
                    val list = listAdapter?.getItems()
                    if (list != null && list.isNotEmpty()) {
                        // Searches every group for the first child whose path equals the event
                        // text.
                        for (group in listAdapter!!.getItems() as List<TrashGroup>) {
                            for (child in group.childList) {
                                if (removeCommand.text == child.path) {
                                    // The child is unticked through the presenter before its size
                                    // is subtracted, so the chosen size drops by the same file
                                    // that leaves the list.
                                    if (child.isSelect) {
                                        presenter?.setChildChecked(false, group, child)
                                    }
                                    // Group and presenter totals both lose the file size;
                                    // setDeleteResult with isClean false then swaps to the empty
                                    // view once the total reaches 0.
                                    group.totalSize -= child.size
                                    presenter!!.totalSize -= child.size
                                    group.childList.remove(child)
                                    try {
                                        listAdapter?.notifyDataSetChanged()
                                    } catch (ignore: Exception) {
                                    }
                                    setDeleteResult(presenter!!.totalSize, false)
                                    DeletedFileRecorder.removePath(child.path)
                                    // Posts a CleanResultEvent for the removed file with a count
                                    // of 1.
                                    dispatchCleanCommand(child.size, 1)
                                    // Ends the handler after the first match, which also stops
                                    // both for-loops from stepping on through the list that was
                                    // just modified.
                                    return@subscribe
                                }
                            }
                        }
                    }
                }
            }, this::onEventError)
    }

    /**
     * Errors from the RxBus subscription end here and are otherwise dropped.
     */
    private fun onEventError(throwable: Throwable) {
        throwable.message
    }


    private fun onCleanClick() {
        StatisticsAgent.logEvent("Largefile_ScanningResult_Clean_Click")
        // Once the tip has been switched off, the click counts as a deletion and goes straight to
        // the presenter's confirmation. Otherwise DeleteTipDialog is shown with showDeleteConfirm
        // as its callback, and deleteCount is not raised on that path.
        if (KvStore.getInstance().getBoolean("large_file_delete_no_longer_remind", false)) {
            deleteCount += 1
            presenter?.showDeleteConfirm()
        } else {
            StatisticsAgent.logEvent("Largefile_ScanningResult_Clean_TipDialoge_Show")
            if (!isFinishing) {
                DeleteTipDialog(this@LargeFileCleanActivity) {
                    presenter?.showDeleteConfirm()
                }.show()
            }
        }

    }


    /**
     * Wraps a click lambda and ignores the click whenever AppActionUtils.isFastClick reports a
     * rapid repeat.
     */
    private inner class ClickListenerWrapper(
        private val onClick: (View) -> Unit
    ) : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppActionUtils.isFastClick()) return
            onClick.invoke(v)
        }
    }

    /**
     * Closes the loading dialog, clears and closes the feedback popup, and shows the success
     * toast.
     */
    override fun onRefresh() {
        dismissLoadingDialog()
        popupMenu?.clearSelection()
        popupMenu?.dismiss()
        ToastUtils.showFeedbackSuccess(this)
    }

    override fun onShow() {
        showLoadingDialog()
    }

    /**
     * The result interstitial is posted only when scanState is not yet 1, so repeated calls show
     * it once; setting 1 also makes a recreated instance skip the scan view.
     */
    override fun showEmpty() {
        if (scanState != 1) {
            AppContext.postToMainThread { showInterstitialAdDelayed() }
        }
        scanState = 1
    }


    /**
     * Like onRefresh, but keeps the popup's selection and shows the failure toast.
     */
    override fun onHide() {
        dismissLoadingDialog()
        popupMenu?.dismiss()
        ToastUtils.showFeedbackFailure(this)
    }

    /**
     * The popup's chosen entries are passed to submitFeedback under the tag "LargeFileClean", with
     * this activity as the Callback.
     */
    override fun onSelected(path: ArrayList<String>?) {
        StatisticsAgent.logEvent("BigFiles_ScanningResult_FeedBack_FeedBack_Click")
        submitFeedback(this, null, null, "LargeFileClean", path, null, this)
    }

    override fun onBackPressed() {
        // While the presenter is still loading, back press asks for confirmation instead of
        // leaving.
        if (presenter != null && presenter!!.isLoading) {
            // The dialog is built once and reused on later back presses.
            if (confirmDialog == null) {
                confirmDialog = CommonDialog()
                confirmDialog?.setTitleResId(R.string.productbigfile_scan_notice)
                confirmDialog?.setConfirmResId(R.string.productbigfile_scan_quit)
                confirmDialog?.setCancelable(true)
                confirmDialog?.setClickListener(object : CommonDialog.CommonDialogClickListener {
                    // The negative button finishes the activity; the positive one adds no action
                    // of its own.
                    override fun onNegative(integer: Int?) {
                        this@LargeFileCleanActivity.finish()
                    }

                    override fun onPositive(integer: Int?) {

                    }
                })
            }
            if (!isFinishing)
                confirmDialog?.show(supportFragmentManager, "")
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports this session's deletion count to the daily-use record only when at least one
        // deletion happened.
        if (deleteCount > 0) {
            TodayUseFunctionUtils
                .recordUse(deleteCount.toLong(), TodayUseFunctionUtils.UseFunction.BigFile, false)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isActivityDestroyed()) return

    }


    override fun onResume() {
        super.onResume()
        feedbackView?.updateBadge()
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        // Adapter items go to LargeFileCache, while scanState and both sizes go into the bundle;
        // initParams reads both back.
        listAdapter?.getItems()?.let {
            LargeFileCache.saveGroups(it)
        }
        savedInstanceState.putInt(stateKey, scanState)
        savedInstanceState.putLong("mTotalSize", mTotalSize)
        savedInstanceState.putLong("mChooseSize", mChooseSize)
        super.onSaveInstanceState(savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        isActivityDestroyed()
        // Once the activity is destroyed, the popup, the scan animation and the dialogs are torn
        // down; runCatching ignores any failure in that cleanup.
        if (isActivityDestroyed()) {
            kotlin.runCatching {
                popupMenu?.dismiss()
                popupMenu = null
                scan_view?.findViewById<LottieAnimationView>(R.id.lottieView)?.animation?.cancelAnimation()

                AppHelpers.dismissDialogs(this, confirmDialog)
            }
        }
    }
    private fun showInterstitialAdDelayed() {
        // Defers the result interstitial through runOnResume instead of showing it from the
        // current call.
        runOnResume {
            showResultInterstitialAd()
        }
    }

    /**
     * 显示结果页插屏广告
     */
    private fun showResultInterstitialAd() {
        InnovaAdUtil.showInsertAd(this, "BigFiles_Result_Insert", false)
    }

    /**
     * 显示列表页插屏广告
     */
    private fun showListInterstitialAd() {
        InnovaAdUtil.showInsertAd(this, "BigFiles_List_Insert", false)
    }

    /**
     * Also called from the restore path in initParams, so a restored screen gets the same
     * title-bar entries as one that has just finished scanning. Each call adds another item view
     * to the title bar.
     */
    override fun onScanFinished() {
        runOnResume { showListInterstitialAd() }
        StatisticsAgent.logEvent("BigFiles_ScanningResult_FeedBack_Show")
        val feedbackItemView = View.inflate(this, R.layout.layout_mapper_menu_item, null)
        val feedbackLayoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        titleBar?.rightParentView?.addView(feedbackItemView, feedbackLayoutParams)

        // feedbackView stays null until this runs, so the updateBadge call in onResume does
        // nothing before the first scan result.
        feedbackView = feedbackItemView.findViewById(R.id.feedbackView)
        feedbackView?.setRightViewVisibility(true)
        feedbackView?.updateBadge()
        // The feedback icon opens the feedback popup; the recycle entry below opens the recycle
        // bin.
        feedbackView?.setOnClickListener {
            onFeedbackMenuClick()
        }
        feedbackItemView.findViewById<View>(R.id.rl_recycle).setOnClickListener {
            onRecycleClick()
        }

    }

    private fun onFeedbackMenuClick() {

        if (AppActionUtils.isFastClick()) {
            return
        }
        // Clears the badge count before the popup opens.
        feedbackView?.setCountNull()

        StatisticsAgent.logEvent("BigFiles_ScanningResult_FeedBack_Click")
        ActivityNavigator.isFeatureEnabled()

        if (popupMenu == null) {
            // The popup is built once with four labels; the cast to Array<String> holds because
            // all four slots are filled and both types share the same JVM array class.
            val types = arrayOfNulls<String>(4)
            types[0] = getString(R.string.Feedback_View_Bugs)
            types[1] = getString(R.string.Feedback_View_Help)
            types[2] = getString(R.string.Feedback_View_Others)
            types[3] = getString(R.string.Feedback_Button_Feedback)
            popupMenu = MultiSelectPopup(
                this,
                types as Array<String>,
                this
            )
        }
        if (!isFinishing) {
            popupMenu?.showPopup()
        }
    }

    /**
     * 回收站
     */
    private fun onRecycleClick() {

        if (AppActionUtils.isFastClick()) {
            return
        }

        StatisticsAgent.logEvent("LargeFile_Recycle_Click")
        // Opens the recycle bin screen for a result, with request code 11.
        startActivityForResult(Intent(this, TrashActivity::class.java), 11)
    }


    /**
     * Despite the name, this stores and shows the ticked size: mChooseSize is set and the clean
     * button label becomes the delete text with the compact size and its unit in fullwidth
     * parentheses.
     */
    override fun setTotalSize(size: Long) {
        mChooseSize = size
        try {
            val sizeStr = FormatUtil.formatFileSize(size)
            val btnClean = findViewById<Button>(R.id.btn_clean)
            btnClean?.text = String.format("%s\uff08%s\uff09"
                , *arrayOf(getString(R.string.Filecabinet_Delete),
                    NotificationUtils.formatSizeCompact(sizeStr).toString() + sizeStr.unit))
        } catch (e: Throwable) {
        }


        // The button is usable only while something is ticked; a size of 0 disables it.
        if (size > 0) {
            findViewById<Button>(R.id.btn_clean)?.isClickable = true
            findViewById<Button>(R.id.btn_clean)?.isEnabled = true
        } else {
            findViewById<Button>(R.id.btn_clean)?.isClickable = false
            findViewById<Button>(R.id.btn_clean)?.isEnabled = false
        }

    }

    override fun setCount(count: Int) {
        deleteCount += count
    }

    /**
     * The progress value is not used. The first call moves scanState from -1 to 0, so a save from
     * then on skips the scan view; scan_view.end gets this activity as its ScanEndListener.
     */
    override fun setProgress(progress: Float) {
        if (scanState == -1) scanState = 0
        scan_view?.end(this)
    }


    /**
     * Stores both sizes, updates the header and the button, and builds a new group adapter over
     * the presenter's groups on every call.
     */
    override fun setSizeProgress(totalSize: Long, deleteSize: Long) {
        mTotalSize = totalSize
        mChooseSize = deleteSize
        setDeleteResult(mTotalSize, false)
        setTotalSize(mChooseSize)
        listAdapter = LargeFileGroupAdapter()
        listAdapter?.setItems(presenter?.getTrashGroups())
        // A group tick goes to the presenter first; the refresh of that group row is posted so it
        // runs after the check callback.
        listAdapter?.setGroupItemListener { position, checked, group ->
            presenter?.setGroupChecked(checked, group)
            mainHandler.post { refreshItemAt(position) }
        }
        listAdapter?.setChildItemListener(object :
            LargeFileChildItemViewHolder.CheckListener {
            override fun onCheckChanged(
                groupPosition: Int,
                childPosition: Int,
                checked: Boolean,
                group: TrashGroup,
                child: TrashChild
            ) {
                // A child tick updates the presenter and then refreshes its parent group row,
                // whose shown totals depend on the child.
                presenter?.setChildChecked(checked, group, child)
                mainHandler.post { refreshItemAt(groupPosition) }
            }
        })
        // A tap on a child row, as opposed to a tick, opens its preview or detail dialog.
        listAdapter?.setChildCheckListener { groupPosition, childPosition, _, group, child ->
            onChildClick(groupPosition, childPosition, group, child)
        }
        headerAdapter?.setInnerAdapter(listAdapter)
        headerAdapter?.notifyDataSetChanged()
        // Expands all groups of the newly built adapter.
        listAdapter?.expandAllGroups()
    }

    private fun refreshItemAt(position: Int) {
        notifyItemChanged(position)
    }

    private fun notifyItemChanged(position: Int) {
        if (isActivityDestroyed()) return
        try {
            val size: Int = this.listAdapter?.getItems()?.size ?: 0
            // position is a group index; with 3 groups, position 3 is skipped and 2 is refreshed.
            if (size > position) listAdapter?.notifyGroupChanged(position)
        } catch (ignore: Exception) {
        }
    }


    // 点击文件详情
    private fun onChildClick(
        groupPosition: Int,
        childPosition: Int,
        group: TrashGroup,
        child: TrashChild
    ) {
        val type = child.trashType
        // Type 9 opens the video viewer, but only when the file still exists; otherwise the tap
        // just logs.
        if (type == 9) {
            StatisticsAgent.logEvent("BigFile_Video_Click")
            if (FileTypeChecker.fileExists(child.path)) {
                val intent = Intent(this, LargeFileVideoViewActivity::class.java)
                intent.putExtra("path", child.path)
                intent.putExtra("trashType", child.trashType)
                intent.putExtra("from", 0)
                startActivity(intent)
            }
        } else if (type == 8) {
            StatisticsAgent.logEvent("BigFile_Picture_Click")
            // All paths of the tapped group go to PhotoBrowseActivity through its static setter,
            // and childPosition indexes the same list, so tapping the third picture opens the
            // browser at position 2.
            val photoPaths =
                ArrayList<String>()
            for (trashChild in group.childList) {
                photoPaths.add(trashChild.path)
            }
            PhotoBrowseActivity.setPhotoPaths(photoPaths)
            val intent =
                Intent(
                    this,
                    PhotoBrowseActivity::class.java
                )
            intent.putExtra("currentPosition", childPosition)
            startActivity(intent)
        } else {
            when (type) {
                4 -> {
                    StatisticsAgent.logEvent("BigFile_APK_Click")
                }
                6 -> {
                    StatisticsAgent.logEvent("BigFile_Other_Click")
                }
                10 -> {
                    StatisticsAgent.logEvent("BigFile_Voice_Click")
                }
            }
            val dialog = CommonDialog()
            val dialogViewHolder = TrashDetailView(this, child)
            // Dismissing the dialog calls onDialogConfirmed, which acts only when the whitelist
            // panel is expanded.
            dialog.setOnDismissListener { onDialogConfirmed(dialogViewHolder, child, groupPosition, childPosition, group, it) }
            // The whitelist action in the detail view expands it through onWhitelistClick.
            dialogViewHolder.bindSingleFile {
                onWhitelistClick(child, dialogViewHolder, dialog, it)
            }
            dialog.setTitle(child.name)
            dialog.setConfirmResId(R.string.Filecabinet_Details_IgnoreItem_Button)
            dialog.setCustomView(dialogViewHolder.rootView)
            dialog.setClickListener(object : CommonDialog.CommonDialogClickListener {
                override fun onNegative(integer: Int?) {
                    // The negative button deletes the file only while the panel is collapsed; when
                    // it is expanded, the dismiss handler whitelists instead.
                    if (dialogViewHolder.expanded) return
                    when (child.trashType) {
                        4 -> StatisticsAgent.logEvent("BigFile_APK_Click_Dialoge_Clean_Click")
                        6 -> StatisticsAgent.logEvent("BigFile_Other_Click_Dialoge_Clean_Click")
                        10 -> StatisticsAgent.logEvent("BigFile_Voice_Click_Dialoge_Clean_Click")
                    }
                    onChildDeleted(groupPosition, childPosition, group, child, true)
                }

                override fun onPositive(integer: Int?) {
                    when (child.trashType) {
                        4 -> StatisticsAgent.logEvent("BigFile_APK_Click_Dialoge_Cancel_Click")
                        6 -> StatisticsAgent.logEvent("BigFile_Other_Click_Dialoge_Cancel_Click")
                        10 -> StatisticsAgent.logEvent("BigFile_Voice_Click_Dialoge_Cancel_Click")
                    }
                }
            })
            if (!isActivityDestroyed()) dialog.show(supportFragmentManager, "")
        }
    }

    private fun onDialogConfirmed(
        dialogViewHolder: TrashDetailView,
        child: TrashChild,
        groupPosition: Int,
        childPosition: Int,
        group: TrashGroup,
        dialogInterface: DialogInterface
    ) {
        // Runs on every dismiss, but only a dialog left expanded adds the file to the whitelist.
        if (!dialogViewHolder.expanded) return
        when (child.trashType) {
            // Type 1 whitelists each of its details separately; any other type whitelists the
            // child itself.
            1 -> child.details.forEach { detail ->
                TrashWhiteListInfoDaoHelper.getInstance().add(detail)
                StatisticsFacade.onEvent(WhiteListAddEvent(detail.packageName, detail.path))
            }
            else -> {
                TrashWhiteListInfoDaoHelper.getInstance().add(child)
                StatisticsFacade.onEvent(WhiteListAddEvent(child.packageName, child.path))
            }
        }
        // A child with an empty path counts as its whole fileList, so one with 3 files reports a
        // count of 3; otherwise it counts as 1.
        dispatchCleanCommand(child.size, if (child.path.isNullOrEmpty()) child.fileList.size else 1)
        val paths = ArrayList<String>()
        // Collects the paths to drop from the scanner's results without duplicates: fileList
        // entries for type 1, otherwise the child's own path.
        when (child.trashType) {
            1 -> {
                child.fileList.forEach {
                    if (!paths.contains(it)) paths.add(it)
                }
            }
            else -> if (!paths.contains(child.path)) paths.add(child.path)
        }
        TrashScanner.getInstance().removeTrash(paths, false)
        // isDeleted false unselects the path instead of deleting the file, and it posts no second
        // CleanResultEvent because only the delete branch dispatches.
        onChildDeleted(groupPosition, childPosition, group, child, false)
    }

    private fun onChildDeleted(
        groupPosition: Int,
        childPosition: Int,
        group: TrashGroup,
        child: TrashChild,
        isDeleted: Boolean
    ) {
        // Unticks first, so the presenter's chosen size no longer includes this child before it is
        // removed or unselected.
        if (child.isSelect) {
            presenter?.setChildChecked(false, group, child)
        }
        if (isDeleted) {
            dispatchCleanCommand(child.size, 1)
            presenter?.deleteFile(child.path)
        } else {
            presenter?.unselectPath(child.path)
        }
        DeletedFileRecorder.removePath(child.path)
    }

    private fun onWhitelistClick(
        child: TrashChild,
        dialogViewHolder: TrashDetailView,
        dialog: CommonDialog,
        view: View
    ) {
        when (child.trashType) {
            4 -> StatisticsAgent.logEvent("BigFile_APK_Click_Dialoge_Addwhitelist_Click")
            6 -> StatisticsAgent.logEvent("BigFile_Other_Click_Dialoge_Addwhitelist_Click")
            10 -> StatisticsAgent.logEvent("BigFile_Voice_Click_Dialoge_Addwhitelist_Click")
        }
        // Marks the dialog as expanded, switches it to a single button, and binds the agreement
        // view so that cancelling collapses it again.
        dialogViewHolder.expanded = true
        dialogViewHolder.bindAgreement {
            onWhitelistCancel(dialogViewHolder, dialog, it)
        }
        dialog.setSingleButtonText(R.string.Filecabinet_IgnoreItem_Button)
    }

    /**
     * Collapses the panel back to two buttons and clears expanded, so a later dismiss no longer
     * whitelists.
     */
    private fun onWhitelistCancel(dialogViewHolder: TrashDetailView, dialog: CommonDialog, view: View) {
        dialogViewHolder.showActionButton()
        dialog.showTwoButtons()
        dialogViewHolder.expanded = false
    }

    /**
     * Public helper that posts a CleanResultEvent with the given size and count; the first
     * argument is always 1.
     */
    fun dispatchCleanCommand(size: Long, count: Int) {
        RxBus.getInstance().post(CleanResultEvent(1, size, count))
    }



    override fun setDeleteResult(totalSize: Long, isClean: Boolean) {
        // The total is also stored under "large_file_size" in KvStore, besides updating the
        // header.
        KvStore.getInstance().putLong("large_file_size", totalSize)
        mTotalSize = totalSize

        val formattedSize = FormatUtil.formatFileSize(totalSize)
        tvTotalSize?.text = NotificationUtils.formatSizeCompact(formattedSize)
        tvUnit?.text = formattedSize.unit
        // Without isClean, only the empty view and the content swap places. After a clean, a
        // remaining total above 0 posts a full list refresh, and a total of 0 finishes the screen.
        if (!isClean) {
            if (totalSize > 0) {
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.GONE
                findViewById<Group>(R.id.group_content)?.visibility = View.VISIBLE
            } else {
                findViewById<EmptyView>(R.id.empty_view)?.visibility = View.VISIBLE
                findViewById<Group>(R.id.group_content)?.visibility = View.GONE
            }

        } else {
            if (totalSize > 0) {
                mainHandler.post { notifyAdapterChanged() }
            } else {
                finish()
            }
        }
    }

    private fun notifyAdapterChanged() {
        // Skipped once the activity is destroyed; exceptions from the refresh are ignored.
        if (isActivityDestroyed()) return
        try {
            listAdapter?.notifyDataSetChanged()
        } catch (ignore: Exception) {
        }
    }

    override fun finish() {
        // Every finish, including the one from the back-press dialog and the one after a clean
        // that leaves nothing, first calls the presenter's loadFromCache.
        presenter?.loadFromCache()
        super.finish()
    }
}
