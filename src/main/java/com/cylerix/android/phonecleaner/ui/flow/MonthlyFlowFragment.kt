/*
 * Shows a monthly per-app traffic ranking for mobile data and for Wi-Fi, and switches between the
 * two on request. loadData queries the mobile ranking on an I/O thread. Its main-thread completion
 * shows that ranking and then starts the Wi-Fi query, so the two loads run one after the other.
 * The background workers write lists and totals straight into the fragment's fields. status
 * records how far this chain got; onSaveInstanceState keeps it in the Bundle and puts the lists in
 * FlowListHolder, so initView can rebuild the screen and resume only the missing Wi-Fi load.
 */
package com.cylerix.android.phonecleaner.ui.flow

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.skyunion.ad.event.AdEvent
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.baseui.widget.EmptyView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.FlowAppAdapter
import com.cylerix.android.phonecleaner.data.FlowAppInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.FlowAppListener
import com.pelrivik.android.base.RxBus
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable

/**
 * Reports the shown total to its host only when the host is a FlowMonitoringActivity; with any
 * other host it still fills its own list.
 */
class MonthlyFlowFragment : BaseFragment() {
    /**
     * Null until initView runs, which is why every use checks it first.
     */
    private var adapter: FlowAppAdapter? = null
    /**
     * Both lists are filled by the background workers, sorted by flow from largest to smallest,
     * and get a header row inserted at index 1 the first time refreshList shows them.
     */
    private var mobileList: ArrayList<FlowAppInfo>? = null
    private var wifiList: ArrayList<FlowAppInfo>? = null
    /**
     * A zero total makes refreshList show the empty state instead of the list, even when a list is
     * present.
     */
    private var mobileTotal: Long = 0
    private var wifiTotal: Long = 0
    // Set once the Wi-Fi ranking has finished loading
    private var dataLoaded = false
    /**
     * Both subscriptions are disposed in onStop, and only when the activity is finishing.
     */
    private var mobileDisposable: Disposable? = null
    private var wifiDisposable: Disposable? = null
    // Saved loading stage: 0 nothing restored, 1 mobile ranking ready, 2 Wi-Fi ranking shown
    private var status = 0
    /**
     * Selects which list, total, tip text and empty-state picture the screen uses.
     */
    private var showMobile = true

    override fun getContentLayoutId(): Int {
        return R.layout.fragment_flow_monitoring
    }

    private fun loadWifiFlow() {
        dataLoaded = false
        // Without a context nothing is started and dataLoaded stays false, so setShowMobile(false)
        // keeps showing the empty Wi-Fi hint.
        val context = context ?: return
        wifiDisposable = Observable
            .create(object : ObservableOnSubscribe<String> {
                @Throws(Exception::class)
                override fun subscribe(e: ObservableEmitter<String>) {
                    // Runs on an I/O thread and writes wifiList and wifiTotal into the fragment
                    // from there.
                    loadWifiFlowInBackground(this@MonthlyFlowFragment, context, e)
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { s -> onWifiFlowLoaded(this@MonthlyFlowFragment, context, s) },
                { e ->
                    e.message
                    // A failed load ends like an empty one.
                    wifiTotal = 0L
                    onWifiFlowLoaded(this@MonthlyFlowFragment, context, "")
                }
            )
    }

    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideStatusBar()
        hideTitleBar()

        this.view?.findViewById<TextView>(R.id.tv_tip)?.text = getString(R.string.Wifi_List)
        val layoutManager = LinearLayoutManager(context)
        this.view?.findViewById<RecyclerView>(R.id.recyclerview)?.layoutManager = layoutManager
        adapter = FlowAppAdapter()
        this.view?.findViewById<RecyclerView>(R.id.recyclerview)?.adapter = adapter
        // On a fresh start nothing is restored; loadData performs the first fetch.
        if (null == savedInstanceState) {
            return
        }


        // The key must match the one written in onSaveInstanceState; status 0 means no ranking had
        // loaded before the save, so nothing is restored here.
        status = savedInstanceState.getInt("rankmonthly_status", 0)
        if (status != 0) {
            mobileList = ArrayList()
            wifiList = ArrayList()
            // The holder holds the very list objects the previous instance saved, so their items
            // are copied into new lists before the holder's lists are cleared below; reversing the
            // order would restore empty rankings.
            val savedMobileList = FlowListHolder.mobileList
            if (null != savedMobileList) {
                mobileList?.addAll(savedMobileList)
            }

            val savedWifiList = FlowListHolder.wifiList
            if (null != savedWifiList) {
                wifiList?.addAll(savedWifiList)
            }

            // Emptying the holder means a later restore that had no matching save finds null and
            // restores empty lists rather than old rankings.
            FlowListHolder.mobileList?.clear()
            FlowListHolder.mobileList = null
            FlowListHolder.wifiList?.clear()
            FlowListHolder.wifiList = null
            mobileTotal = savedInstanceState.getLong("rankmonthly_allflowmobile", 0)
            wifiTotal = savedInstanceState.getLong("rankmonthly_allflowwifi", 0)
            showMobile = savedInstanceState.getBoolean("rankmonthly_isshowmobile", true)
            // At status 1 the mobile ranking was ready but Wi-Fi was not, so only the Wi-Fi query
            // is repeated; at status 2 both are kept and no query runs.
            when (status) {
                1 -> {
                    refreshList()
                    loadWifiFlow()
                }
                2 -> {
                    dataLoaded = true
                    updateActivityTotal()
                    refreshList()
                }
            }
        }
    }

    /**
     * True only after a Wi-Fi load has finished or a status 2 restore has run.
     */
    val isDataLoaded: Boolean
        get() = dataLoaded

    /**
     * Redraws the current rows without changing the list.
     */
    fun refreshAdapter() {
        if (null != adapter) {
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Called by the host to switch rankings.
     */
    fun setShowMobile(showMobile: Boolean) {
        this.showMobile = showMobile
        // Switching to Wi-Fi before its load finishes shows the no-Wi-Fi hint even if Wi-Fi
        // traffic exists; the ranking appears later from onWifiFlowLoaded.
        if (showMobile || dataLoaded) {
            view?.findViewById<TextView>(R.id.tv_tip)
                ?.setText(if (showMobile) R.string.Wifi_List else R.string.myapp)
            updateActivityTotal()
            refreshList()
        } else {
            showEmptyState()
        }
    }

    /**
     * Sends the total for the selected network to the host, with -1 as the first argument.
     */
    private fun updateActivityTotal() {
        var total = if (showMobile) mobileTotal else wifiTotal
        if (activity is FlowMonitoringActivity) {
            (activity as FlowMonitoringActivity).setTraffic(-1, total)
        }
    }

    @SuppressLint
    private fun refreshList() {
        // For example, with showMobile false and wifiTotal 0, the empty Wi-Fi hint is shown even
        // if wifiList has rows.
        var showtotal = if (showMobile) mobileTotal else wifiTotal
        if (0L == showtotal) {
            showEmptyState()
            return
        }

        val emptyView = view?.findViewById<EmptyView>(R.id.emptyview)
        emptyView?.visibility = View.GONE
        val llContent = view?.findViewById<LinearLayout>(R.id.ll_content)
        llContent?.visibility = View.VISIBLE
        if (null != adapter) {
            val list = if (showMobile) mobileList else wifiList
            if (!adapter!!.isEmpty()) {
                adapter!!.clear()
            }

            if (list != null && list.size > 0) {
                // The header is inserted into the stored list itself, so a repeated refresh finds
                // type 1 at index 1 and does not add it twice; for example, [A, B, C] becomes [A,
                // header, B, C], and [A] becomes [A, header].
                if (list.size <= 1 || list[1].type != 1) {
                    val info = FlowAppInfo("", ContextCompat.getDrawable(requireContext(), R.drawable.ic_flow_todayapp), "type_flow_app_month")
                    info.flow = -1
                    info.packageName = ""
                    info.type = 1
                    list.add(1, info)
                }
            }

            // The adapter receives the network total before the rows are added.
            adapter!!.setAllFlow(showtotal)
            if (list != null) {
                // For example, [A, header, B, C] shows a count of 3, and [A] with no header
                // inserted shows 1.
                val tvCount = view?.findViewById<TextView>(R.id.tv_count)
                // The header row is not counted.
                tvCount?.text = getString(R.string.AllApp, if (list.size > 1 && list[1].type == 1) list.size - 1 else list.size)
                adapter!!.addAll(list)
            }
        }
    }

    /**
     * Logs the statistics event every time it runs, including when setShowMobile or refreshList
     * calls it.
     */
    private fun showEmptyState() {
        StatisticsAgent.logEvent("DataMonitoring_DayNone_Show")
        val imageId = if (showMobile) {
            R.drawable.hint_no_cellular_history
        } else {
            R.drawable.hint_no_wifi_history
        }

        val txtId = if (showMobile) R.string.no_cellular_history else R.string.no_wifi_history
        var emptyView = view?.findViewById<EmptyView>(R.id.emptyview)
        emptyView?.setPicAndTxt(imageId, txtId)

        // The same view id is looked up again, this time as the container whose visibility is
        // toggled.
        var emptyContainer = view?.findViewById<RelativeLayout>(R.id.emptyview)
        emptyContainer?.visibility = View.VISIBLE
        var llContent = view?.findViewById<LinearLayout>(R.id.ll_content)
        llContent?.visibility = View.GONE
    }

    /**
     * Always starts with the mobile ranking; the Wi-Fi load is started only from
     * onMobileFlowLoaded.
     */
    override fun loadData() {
        showMobile = true
        val context = context ?: return
        mobileDisposable = Observable
            .create(object : ObservableOnSubscribe<String> {
                @Throws(Exception::class)
                override fun subscribe(e: ObservableEmitter<String>) {
                    loadMobileFlowInBackground(this@MonthlyFlowFragment, context, e)
                }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(
                { s -> onMobileFlowLoaded(this@MonthlyFlowFragment, context, s) },
                { e ->
                    e.message
                    // A failed load ends like an empty one.
                    mobileTotal = 0L
                    onMobileFlowLoaded(this@MonthlyFlowFragment, context, "")
                }
            )
    }

    /**
     * The subscription is tied to the fragment lifecycle through bindToLifecycle, and every loaded
     * ad event redraws the list.
     */
    override fun bindEvents() {
        RxBus.getInstance()
            .observeEvent(AdEvent::class.java)
            .compose<AdEvent>(bindToLifecycle())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ event -> onAdEventReceived(this, event) }) { throwable -> logError(throwable) }
    }

    /**
     * Loads are left running when the activity is only stopped, so their results can still land
     * when it returns.
     */
    override fun onStop() {
        super.onStop()
        if (activity != null && activity!!.isFinishing) {
            if (mobileDisposable != null) {
                NotificationUtils.disposeQuietly(mobileDisposable!!)
            }

            if (wifiDisposable != null) {
                NotificationUtils.disposeQuietly(wifiDisposable!!)
            }
        }
    }

    /**
     * Only the lists travel through FlowListHolder; the totals, the selected network and status go
     * into the Bundle under the keys read by initView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        FlowListHolder.mobileList = mobileList
        FlowListHolder.wifiList = wifiList
        outState.putLong("rankmonthly_allflowmobile", mobileTotal)
        outState.putLong("rankmonthly_allflowwifi", wifiTotal)
        outState.putBoolean("rankmonthly_isshowmobile", showMobile)
        outState.putInt("rankmonthly_status", status)
        super.onSaveInstanceState(outState)
    }

    companion object {

        /**
         * Fills mobileTotal and mobileList from the I/O thread.
         */
        private fun loadMobileFlowInBackground(
            fragment: MonthlyFlowFragment,
            context: Context,
            subscriber: ObservableEmitter<String>
        ) {
            // A negative result is clamped to 0; for example -1 becomes 0, and the per-app query
            // is then skipped.
            fragment.mobileTotal = NotificationUtils.queryNetworkBytes(
                context,
                ConnectivityManager.TYPE_MOBILE,
                true
            )
            if (fragment.mobileTotal < 0L) {
                fragment.mobileTotal = 0L
            }

            // The list and total are read right after loadAppFlowStats returns, so only results
            // delivered through the listener by then are kept, and the queried total is replaced
            // by the listener's allFlow.
            if (0L != fragment.mobileTotal) {
                val list = ArrayList<FlowAppInfo>()
                var total = 0L
                NotificationUtils.loadAppFlowStats(
                    context,
                    false,
                    ConnectivityManager.TYPE_MOBILE,
                    true,
                    object : FlowAppListener {
                        override fun onFlowAppsResult(
                            appInfoList: ArrayList<FlowAppInfo>?,
                            allFlow: Long
                        ) {
                            if (appInfoList != null) {
                                list.addAll(appInfoList)
                            }

                            total = allFlow
                        }
                    }
                )

                try {
                    list.sortWith(Comparator { o1, o2 -> compareMobileFlow(o1, o2) })
                } catch (e: Exception) {
                    e.printStackTrace()
                    subscriber.onError(Throwable("sortData"))
                }
                // When the total is zero, mobileList keeps its previous value, which is null on a
                // first load.
                fragment.mobileList = list
                setMobileTotal(fragment, total)

            }

            // The empty string carries no data; the completion handler reads the fragment fields
            // that were set above.
            subscriber.onNext("")
            subscriber.onComplete()
        }

        /**
         * Orders by descending flow; for example, flows 500 and 200 give -1, so 500 comes first,
         * and equal flows give 0.
         */
        private fun compareMobileFlow(o1: FlowAppInfo, o2: FlowAppInfo): Int {
            if (o1.flow < o2.flow) {
                return 1
            } else {
                return if (o1.flow > o2.flow) -1 else 0
            }
        }

        /**
         * Runs on the main thread and does nothing once the activity is gone or finishing.
         */
        private fun onMobileFlowLoaded(
            fragment: MonthlyFlowFragment,
            context: Context,
            s: String
        ) {
            if (fragment.activity == null || fragment.activity!!.isFinishing) {
                return
            }

            if (fragment.activity is FlowMonitoringActivity) {
                (fragment.activity as FlowMonitoringActivity)
                    .setTrafficAndAnimate(-1, fragment.mobileTotal)
            }

            // status becomes 1 before the Wi-Fi load starts, so a save in between makes the
            // restore repeat only the Wi-Fi query.
            fragment.status = 1
            fragment.refreshList()
            fragment.loadWifiFlow()
        }

        /**
         * Unlike the mobile worker, this one replaces wifiList and zeroes wifiTotal before the
         * per-app query, so the total stays 0, and the empty state shows, if the listener delivers
         * nothing.
         */
        private fun loadWifiFlowInBackground(
            fragment: MonthlyFlowFragment,
            context: Context,
            subscriber: ObservableEmitter<String>
        ) {
            fragment.wifiTotal = NotificationUtils.queryNetworkBytes(
                context,
                ConnectivityManager.TYPE_WIFI,
                true
            )
            if (fragment.wifiTotal < 0L) {
                fragment.wifiTotal = 0L
            }

            if (0L != fragment.wifiTotal) {
                fragment.wifiList = ArrayList()
                fragment.wifiTotal = 0L
                NotificationUtils.loadAppFlowStats(
                    context,
                    false,
                    ConnectivityManager.TYPE_WIFI,
                    true,
                    object : FlowAppListener {
                        override fun onFlowAppsResult(
                            arrayList: ArrayList<FlowAppInfo>?,
                            allFlow: Long
                        ) {
                            if (arrayList != null) {
                                getWifiList(fragment)?.addAll(arrayList)
                            }

                            setWifiTotal(fragment, allFlow)
                        }
                    }
                )

                try {
                    getWifiList(fragment)?.sortWith(Comparator { o1, o2 -> compareWifiFlow(o1, o2) })
                } catch (e: Exception) {
                    e.message
                    e.printStackTrace()
                    subscriber.onError(Throwable("sortData"))
                }

            }

            subscriber.onNext("")
            subscriber.onComplete()
        }

        /**
         * Uses the same descending order as compareMobileFlow.
         */
        private fun compareWifiFlow(o1: FlowAppInfo, o2: FlowAppInfo): Int {
            if (o1.flow < o2.flow) {
                return 1
            } else {
                return if (o1.flow > o2.flow) -1 else 0
            }
        }

        /**
         * While the mobile ranking is still shown, only dataLoaded is set and status stays 1; a
         * later setShowMobile(false) displays the Wi-Fi ranking from the stored fields.
         */
        private fun onWifiFlowLoaded(fragment: MonthlyFlowFragment, context: Context, s: String) {
            if (fragment.activity == null || fragment.activity!!.isFinishing) {
                return
            }

            fragment.dataLoaded = true
            if (!fragment.showMobile) {
                if (fragment.activity is FlowMonitoringActivity) {
                    (fragment.activity as FlowMonitoringActivity)
                        .checkWifiAndRefresh()
                }

                fragment.status = 2
                fragment.updateActivityTotal()
                fragment.refreshList()
            }
        }

        /**
         * Ignores events whose isLoaded is false, and events that arrive after the activity is
         * gone.
         */
        private fun onAdEventReceived(fragment: MonthlyFlowFragment, event: AdEvent) {
            if (fragment.activity == null || fragment.activity!!.isFinishing) {
                return
            }

            if (!event.isLoaded()) {
                return
            }

            if (fragment.adapter != null) {
                fragment.adapter!!.notifyDataSetChanged()
            }
        }

        private fun logError(throwable: Throwable) {
            throwable.message
        }

        private fun getMobileList(fragment: MonthlyFlowFragment): ArrayList<FlowAppInfo>? {
            return fragment.mobileList
        }

        /**
         * The Wi-Fi listener adds its rows into whatever list this returns at the time it runs.
         */
        private fun getWifiList(fragment: MonthlyFlowFragment): ArrayList<FlowAppInfo>? {
            return fragment.wifiList
        }

        private fun setMobileTotal(fragment: MonthlyFlowFragment, allFlow: Long) {
            fragment.mobileTotal = allFlow
        }

        private fun setWifiTotal(fragment: MonthlyFlowFragment, allFlow: Long) {
            fragment.wifiTotal = allFlow
        }
    }
}
