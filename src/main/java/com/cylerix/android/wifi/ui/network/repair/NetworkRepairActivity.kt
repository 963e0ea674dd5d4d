/*
 * Shows a network repair screen driven by NetworkRepairPresenter through the NetworkRepairView
 * callbacks. setupWindow builds the presenter, initParams prepares the title bar and list adapter,
 * and initView starts the scan. The presenter then calls appendDevices with the check list,
 * updateProgress as checks change state, showDevices when problems are found, and setScanning with
 * the outcome, which opens the result screen and closes this one. One dots ValueAnimator in
 * scanAnimator moves between the scanning and repairing labels and follows the activity lifecycle.
 */
package com.cylerix.android.wifi.ui.network.repair

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelValueAnimator
import com.android.pelrivik.baseui.utils.pauseValueAnimator
import com.android.pelrivik.baseui.utils.resumeValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.data.NetworkRepairInfo
import com.cylerix.android.wifi.util.NetUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.AppContext

class NetworkRepairActivity : BaseActivity(), NetworkRepairView {

    /**
     * Created in initParams, and the view callbacks below use it, so they must not run before
     * initParams has.
     */
    private lateinit var adapter: RepairInfoAdapter
    /**
     * Only one dots animation runs at a time, because each phase cancels the previous animator
     * before storing a new one.
     */
    private var scanAnimator: ValueAnimator? = null
    lateinit var mPresenter: NetworkRepairPresenter

    override fun initView() {
        mPresenter.startScan()
    }

    override fun setupWindow() {
        try {
            // If construction throws, the activity finishes and mPresenter stays uninitialized,
            // which onDestroy checks for.
            mPresenter = NetworkRepairPresenter(application, this)
        } catch (e: Throwable) {
            e.printStackTrace()
            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // stopScan is also called from onDestroy, so the presenter can receive it more than once.
        mPresenter.stopScan()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard avoids UninitializedPropertyAccessException when setupWindow failed to build
        // the presenter.
        if (::mPresenter.isInitialized) mPresenter.stopScan()
        scanAnimator?.cancelValueAnimator()
    }

    override fun onResume() {
        super.onResume()
        // Restarts the animation paused in onStop. Before any scan phase, scanAnimator is null and
        // this does nothing.
        scanAnimator?.resumeValueAnimator()
    }

    override fun onStop() {
        super.onStop()
        scanAnimator?.pauseValueAnimator()
    }

    override fun initData() {}

    override fun initParams(savedInstanceState: Bundle?) {
        StatisticsAgent.logEvent("NetManager_NetFix_Show")
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.Network_NetworkRepair)
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
        // The list starts empty, and rows arrive later through setNewData in appendDevices and
        // showDevices.
        findViewCached<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@NetworkRepairActivity)
            this@NetworkRepairActivity.adapter = RepairInfoAdapter()
            findViewCached<RecyclerView>(R.id.recyclerView).adapter = this@NetworkRepairActivity.adapter
        }
    }

    override fun getLayoutId2(): Int {
        return R.layout.activity_network_repair
    }

    private inner class RepairInfoAdapter :
        BaseQuickAdapter<NetworkRepairInfo, BaseViewHolder>(R.layout.item_network_repair_info) {

        /**
         * Maps each row's numeric type and state codes to a label, icon and color. Codes outside
         * the handled ranges show no_data.
         */
        override fun convert(helper: BaseViewHolder?, item: NetworkRepairInfo?) {
            val d = item ?: return
            helper?.apply {
                setText(
                    R.id.tvName, when (d.type) {
                        0 -> R.string.Network_NetworkRepair_Checkswitch
                        1 -> R.string.Network_NetworkRepair_Connection
                        2 -> R.string.Network_NetworkRepair_DHCP
                        3 -> R.string.Network_NetworkRepair_DNS
                        4 -> R.string.Network_NetworkRepair_HOSTS
                        5 -> R.string.Network_NetworkRepair_Service
                        else -> R.string.no_data
                    }
                )
                // State 0 has no label of its own and shows no_data. State 3 pairs the Repairing
                // label with the progress bar below.
                setText(
                    R.id.tvState, when (d.state) {
                        1 -> R.string.Network_NetworkRepair_Normal
                        2 -> R.string.Network_NetworkRepair_Abnormal
                        3 -> R.string.Network_NetworkRepair_Repairing
                        4 -> R.string.Network_NetworkRepair_Tobefixed
                        5 -> R.string.Network_NetworkRepair_Repaired
                        6 -> R.string.Network_NetworkRepair_RepairFailed
                        else -> R.string.no_data
                    }
                )
                // states 0 and 3 are still in progress: show the progress bar instead of the icon
                if (d.state == 0 || 3 == d.state) {
                    setGone(R.id.ivState, false)
                    setGone(R.id.pbIng, true)
                } else {
                    setGone(R.id.ivState, true)
                    setGone(R.id.pbIng, false)
                    setImageResource(
                        R.id.ivState, when (d.state) {
                            1 -> R.drawable.ic_netrepair_check
                            4 -> R.drawable.ic_netrepair_wait
                            5 -> R.drawable.ic_netrepair_check
                            else -> R.drawable.wifi_safe_ic_false
                        }
                    )
                    setTextColor(
                        R.id.tvState, resources.getColor(
                            when (d.state) {
                                1 -> R.color.t4
                                2 -> R.color.c7_3
                                4 -> R.color.c7_2
                                5 -> R.color.t4
                                6 -> R.color.c7_3
                                else -> R.color.t4
                            }
                        )
                    )
                }
            }
        }
    }

    /**
     * Enters the scanning phase. It shows the checking header, hides the repair panel, moves the
     * dots animation to tvScanIng and replaces the list with scanList.
     */
    override fun appendDevices(scanList: List<NetworkRepairInfo>) {
        findViewCached<AppCompatImageView>(R.id.ivState).setImageResource(R.drawable.ic_icon_root)

        findViewCached<TextView>(R.id.tvScan).setText(R.string.Network_NetworkRepair_Checking)
        findViewCached<TextView>(R.id.tvScanIng).setVisibility(View.VISIBLE)
        findViewCached<TextView>(R.id.tvScanIng).let {
            findViewCached<LinearLayout>(R.id.ll_repair).visibility = View.GONE
        }
        scanAnimator?.apply { cancel() }
        scanAnimator = NetUtils.startDotsAnimation(findViewCached<TextView>(R.id.tvScanIng))
        adapter.setNewData(scanList)
    }

    override fun updateProgress(type: Int, state: Int) {
        // Only the first row whose type matches is updated, and the whole list is redrawn even
        // when none matches. For example, updateProgress(3, 5) marks the DNS row Repaired, with
        // the check icon and the t4 color.
        for (info in adapter.data) {
            if (info.type == type) {
                info.state = state
                break
            }
        }
        adapter.notifyDataSetChanged()
    }

    override fun showDevices(repairList: List<NetworkRepairInfo>) {
        // Builds an analytics value such as Issues=A/B/ for two problems, with each name followed
        // by a slash. An empty list leaves just Issues=.
        var issues = "Issues="
        for (info in repairList) {
            issues += "${mPresenter.getIssueName(info.type)}/"
        }
        // Switches the header from the blue scanning gradient to red to mark that problems were
        // found.
        titleBar.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_red_start))
        statusBarView.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_red_start))
        findViewCached<View>(R.id.bg).setBackgroundResource(R.color.gradient_red_start)
        StatisticsAgent.logEvent("NetManager_NetFixResult_Show", issues)
        findViewCached<AppCompatImageView>(R.id.ivState).setImageResource(R.drawable.ic_network_repair_ing)

        findViewCached<TextView>(R.id.tvScan).setText(getString(R.string.Network_NetworkRepair_FoundProblems, repairList.size.toString()))
        findViewCached<TextView>(R.id.tvScanIng).visibility = View.GONE
        findViewCached<LinearLayout>(R.id.ll_repair).visibility = View.VISIBLE
        findViewCached<TextView>(R.id.tvRepairIng).visibility = View.VISIBLE
        findViewCached<TextView>(R.id.tvRepair).setText(R.string.Network_NetworkRepair_RestoreNetwork)
        adapter.setNewData(repairList)
        scanAnimator?.apply { cancel() }
        // The dots animation moves from the scanning label to tvRepairIng, which was just made
        // visible.
        scanAnimator = NetUtils.startDotsAnimation(findViewCached<TextView>(R.id.tvRepairIng))
    }

    override fun setScanning(state: Boolean) {
        // The boolean is forwarded unchanged as the IS_REPAIR_SUCCEED extra. This activity then
        // finishes, so the result screen replaces it.
        val intent = Intent(this, NetworkRepairReturnActivity::class.java)
        intent.putExtra("IS_REPAIR_SUCCEED", state)
        startActivity(intent)
        // The interstitial ad request goes through AppContext.post instead of running inline, with
        // this activity as its context.
        AppContext.post(Runnable {
            InnovaAdUtil.showInsertAd(this, "NetManager_NetFix_Insert", false)
        })
        finish()
    }

    /**
     * Initialized at construction despite its position, so it is ready before any lifecycle
     * callback uses findViewCached.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks each id up with findViewById once and reuses the stored view. Ids that are not found
     * are not stored, so they are looked up again on the next call.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findViewCached(@IdRes id: Int): T {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as T
    }
}
