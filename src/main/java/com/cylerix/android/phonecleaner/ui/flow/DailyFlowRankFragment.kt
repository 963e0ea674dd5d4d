/*
 * Shows a per-app ranking of the day's traffic, with one list for mobile data and one for Wi-Fi,
 * and a total for whichever one is selected. loadData runs the mobile query on an IO thread, and
 * when it completes on the main thread it starts requestWifiData, so the two loads always run one
 * after the other. The status field records how far this chain has got: 0 means nothing is loaded,
 * 1 means mobile is done, and 2 means Wi-Fi has been shown. onSaveInstanceState keeps the totals,
 * flags and status in the Bundle but passes the lists through the static FlowListHolder, and
 * initView takes them back and resumes the chain from the saved status.
 */
package com.cylerix.android.phonecleaner.ui.flow

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.skyunion.ad.event.AdRefreshEvent
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.baseui.widget.EmptyView
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.adapter.FlowAppAdapter
import com.cylerix.android.phonecleaner.data.FlowAppInfo
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.FlowAppListener
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class DailyFlowRankFragment : BaseFragment() {

    /**
     * Created in initView; refreshList and refreshAdapter only act on it when it is non-null.
     */
    private var adapter: FlowAppAdapter? = null

    /**
     * Stays null until a mobile load finds nonzero traffic or a saved state is restored;
     * refreshList inserts a placeholder row into it at index 1.
     */
    private var mobileList: ArrayList<FlowAppInfo>? = null

    private var wifiList: ArrayList<FlowAppInfo>? = null

    /**
     * Holds the total reported by the per-app listener, not the first byte query, so it matches
     * the sum behind the list; 0 means refreshList shows the empty state.
     */
    private var mobileTotal = 0L

    private var wifiTotal = 0L

    /**
     * Set only when the Wi-Fi load completes or status 2 is restored. setShowMobile(false) shows
     * the empty state while this is false.
     */
    private var wifiDataLoaded: Boolean = false

    private var mobileDisposable: Disposable? = null

    private var wifiDisposable: Disposable? = null

    /**
     * Moves 0 → 1 after the mobile load, and 1 → 2 only when the Wi-Fi load completes while Wi-Fi
     * is selected; it is saved and restored under "rankdaily_status".
     */
    private var status = 0

    private var showMobile = true

    override fun getContentLayoutId(): Int {
        return 2131558745
    }

    /**
     * Switching to Wi-Fi before its data has loaded shows the empty state; the list is filled
     * later, when requestWifiData completes while Wi-Fi is still selected.
     */
    fun setShowMobile(showMobile: Boolean) {
        this.showMobile = showMobile
        if (this.showMobile || this.wifiDataLoaded) {
            var tvTip = view?.findViewById<TextView>(R.id.tv_tip)
            if (tvTip != null) {
                tvTip.text = if (this.showMobile) getString(2131755442) else getString(2131755453)
            }
            updateActivityTotal()
            refreshList()
        } else {
            showEmptyState()
        }
    }

    /**
     * Reports only the Wi-Fi load, because the mobile load always finishes before the Wi-Fi one
     * starts.
     */
    val isDataLoaded: Boolean
        get() = this.wifiDataLoaded

    /**
     * Redraws the existing rows without replacing them; does nothing before initView has created
     * the adapter.
     */
    fun refreshAdapter() {
        if (this.adapter != null) {
            val detailsAdapter = this.adapter
            if (detailsAdapter == null) {
                return
            }
            detailsAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The status guard makes this run only from the initial state, so a fragment restored with
     * status 1 or 2 does not query again. showMobile is forced back to true because the mobile
     * list is the first one filled.
     */
    public override fun loadData() {
        if (this.status != 0) {
            return
        }
        this.showMobile = true
        val context = this.context
        if (context != null) {
            // Runs on the IO scheduler. It first asks for a byte total and builds the per-app list
            // only if that total is nonzero.
            this.mobileDisposable = Observable.create<String> { emitter ->
                val start = System.currentTimeMillis()
                this.mobileTotal =
                NotificationUtils.queryNetworkBytes(context, 0, false)
                // A negative result is clamped to 0 and is then treated like a day with no
                // traffic.
                if (mobileTotal < 0L) {
                    this.mobileTotal = 0L
                }
                if (0L != this.mobileTotal) {
                    val loadingList = ArrayList<FlowAppInfo>()
                    // Reset so that only the listener's total counts. If the listener is never
                    // called, the total stays 0 and refreshList shows the empty state.
                    this.mobileTotal = 0L
                    NotificationUtils.loadAppFlowStats(
                        context,
                        false,
                        Integer.valueOf(0),
                        java.lang.Boolean.valueOf(false),
                        object : FlowAppListener {
                            override fun onFlowAppsResult(
                                flowList: ArrayList<FlowAppInfo>?,
                                total: Long
                            ) {
                                if (flowList != null) {
                                    // Collects into the local list rather than the field, so
                                    // mobileList is replaced only after sorting.
                                    val list: ArrayList<FlowAppInfo>? = loadingList
                                    if (list != null) {
                                        list.addAll(flowList)
                                    }
                                }
                                this@DailyFlowRankFragment.mobileTotal = total
                            }
                        })
                    try {
                        val apps: ArrayList<FlowAppInfo>? = loadingList
                        if (apps != null) {
                            // Largest traffic first
                            apps.sortWith(Comparator { first: FlowAppInfo, second: FlowAppInfo ->
                                if (first.flow < second.flow) 1 else if (first.flow > second.flow) -1 else 0
                            })
                        }
                    }

                    catch (exception: Exception) {
                        exception.printStackTrace()
                        emitter.onError(Throwable("sortData"))
                    }
                    // Skipped when the byte total was 0, so mobileList keeps whatever it held
                    // before, which is null on a first load.
                    this.mobileList = loadingList

                }

                // Holds the result back until about 3 s after the start. For example, a 1200 ms
                // load is delayed by 3000 − 1200 = 1800 ms before onNext fires.
                val cost = System.currentTimeMillis() - start
                val secise = (cost / 1000L).toInt()
                if (secise <= 3) {
                    AppContext.postDelayed({
                        emitter.onNext("")
                        emitter.onComplete()
                    }, 3000L - cost)
                } else {
                    emitter.onNext("")
                    emitter.onComplete()
                }
            }
                // A failed load ends like an empty one.
                .onErrorReturn { this.mobileTotal = 0L; "" }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Ignored if the activity is gone or finishing. Otherwise it shows the mobile
                    // total, moves to status 1, fills the list, and only then chains the Wi-Fi
                    // load.
                    val activity = this.activity
                    if (activity != null) {
                        val ac = activity
                        if (!ac.isFinishing) {
                            if (activity is FlowMonitoringActivity) {
                                activity.setTrafficAndAnimate(java.lang.Long.valueOf(this.mobileTotal), java.lang.Long.valueOf(-1L))
                            }
                            this.status = 1
                            this.refreshList()
                            this.requestWifiData()
                        }
                    }
                }, {
                    it.message
                })
        }
    }

    /**
     * Builds the list once per view. When a saved status is nonzero it restores the data and
     * resumes the load chain instead of waiting for loadData.
     */
    override fun initView(view: View?, savedInstanceState: Bundle?) {
        hideStatusBar()
        hideTitleBar()

        val tvTip = this.view?.findViewById<TextView>(R.id.tv_tip)
        if (tvTip != null) {
            tvTip.text = getString(2131755442)
        }

        val layoutManager = LinearLayoutManager(this.context)
        val recyclerView = this.view?.findViewById<RecyclerView>(R.id.recyclerview)
        if (recyclerView != null) {
            recyclerView.layoutManager = layoutManager
        }
        this.adapter = FlowAppAdapter().apply { setShowAd(true) }
        val recyclerViewa = this.view?.findViewById<RecyclerView>(R.id.recyclerview)
        if (recyclerViewa != null) {
            recyclerViewa.adapter = this.adapter
        }

        // A Bundle with status 0 restores nothing, so loadData's guard still lets a fresh load
        // run.
        if (savedInstanceState != null) {
            this.status = savedInstanceState.getInt("rankdaily_status", 0)
            if (this.status != 0) {
                this.mobileList = ArrayList()
                this.wifiList = ArrayList()
                // FlowListHolder must have been filled by onSaveInstanceState before this runs. A
                // missing list leaves an empty ArrayList here, not null.
                val arrayList = FlowListHolder.appList
                if (arrayList != null) {
                    this.mobileList?.addAll(arrayList)
                }
                val arrayListTwo = FlowListHolder.tempList
                if (arrayListTwo != null) {
                    this.wifiList?.addAll(arrayListTwo)
                }
                // The holder is emptied after copying, so a later restore cannot pick up stale
                // lists.
                FlowListHolder.appList?.clear()
                FlowListHolder.appList = null
                FlowListHolder.tempList?.clear()
                FlowListHolder.tempList = null

                this.mobileTotal =
                        savedInstanceState.getLong("rankdaily_allflowmobile", 0L)
                this.wifiTotal =
                        savedInstanceState.getLong("rankdaily_allflowwifi", 0L)
                this.showMobile =
                        savedInstanceState.getBoolean("rankdaily_isshowmobile", true)
                // Status 1 means the Wi-Fi load never reached its final state, so it is requested
                // again. Status 2 means both lists exist and only need to be shown.
                when (this.status) {
                    1 -> {
                        refreshList()
                        requestWifiData()
                    }
                    2 -> {
                        this.wifiDataLoaded = true
                        updateActivityTotal()
                        refreshList()
                    }
                    else -> Unit
                }
            }
        }
    }

    /**
     * Stores the list objects themselves in the static holder. Any placeholder that refreshList
     * added to them is stored as well.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        FlowListHolder.appList = this.mobileList
        FlowListHolder.tempList = this.wifiList
        outState.putLong(
                "rankdaily_allflowmobile",
                this.mobileTotal
        )
        outState.putLong(
                "rankdaily_allflowwifi",
                this.wifiTotal
        )
        outState.putBoolean(
                "rankdaily_isshowmobile",
                this.showMobile
        )
        outState.putInt("rankdaily_status", this.status)
        super.onSaveInstanceState(outState)
    }

    public override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun updateActivityTotal() {
        // Picks the total for the mode that is shown; the -1 second argument passes straight
        // through to the activity.
        val totalFlow = if (this.showMobile) this.mobileTotal else this.wifiTotal
        if (activity is FlowMonitoringActivity) {
            (activity as FlowMonitoringActivity).setTraffic(totalFlow, -1L)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun refreshList() {
        // A zero total always shows the empty state, even when the list holds items.
        val totalFlow = if (this.showMobile) this.mobileTotal else this.wifiTotal
        if (0L == totalFlow) {
            showEmptyState()
        } else {
            val emptyView = view?.findViewById<EmptyView>(R.id.emptyview)
            if (emptyView != null) {
                emptyView.setVisibility(View.GONE)
            }
            val llContent = view?.findViewById<LinearLayout>(R.id.ll_content)
            if (llContent != null) {
                llContent.setVisibility(View.VISIBLE)
            }
            val detailsAdapter = this.adapter
            if (detailsAdapter != null) {
                val arrayList = if (this.showMobile) this.mobileList else this.wifiList
                // Adds the placeholder at index 1 unless index 1 already holds a type-1 item. For
                // example, [A, B, C] becomes [A, P, B, C], and [A] becomes [A, P]; an empty or
                // null list is left alone.
                if (arrayList != null && arrayList.size > 0 && (arrayList.size <= 1 || arrayList.get(
                        1
                    ).type != 1)
                ) {
                    try {
                        val drawable =
                            ContextCompat.getDrawable(
                                requireContext(),
                                2131231867
                            )
                        val flowAppInfo = FlowAppInfo("", drawable, "type_flow_app_month")
                        flowAppInfo.flow = -1L
                        flowAppInfo.packageName = ""
                        flowAppInfo.type = 1
                        // This mutates the stored list, so the placeholder also ends up in the
                        // saved-state holder. The count below leaves it out.
                        arrayList.add(1, flowAppInfo)
                    } catch (ignored: Throwable) {
                    }
                }
                // Passes the shown total to the adapter before the rows are replaced.
                detailsAdapter.setAllFlow(totalFlow)
                if (arrayList != null) {
                    val tvCount = view?.findViewById<TextView>(R.id.tv_count)
                    // For [A, P, B, C] the count is 4 − 1 = 3; a list without a type-1 item at
                    // index 1 is counted at full size.
                    tvCount?.text = getString(2131755443, if (arrayList.size > 1 && arrayList[1].type == 1) arrayList.size - 1 else arrayList.size)
                    // The adapter is cleared and then refilled, so switching modes replaces the
                    // rows rather than appending to them.
                    if (!detailsAdapter.isEmpty()) {
                        detailsAdapter.clear()
                    }
                    detailsAdapter.addAll(arrayList)
                }
            }
        }
    }

    /**
     * Logs a statistics event on every call, including each switch to Wi-Fi before its data is
     * ready, and then picks an image and text for the current mode.
     */
    private fun showEmptyState() {
        StatisticsAgent.onEvent("DataMonitoring_DayNone_Show")
        val image = if (this.showMobile) 2131231572 else 2131231571
        val text = if (this.showMobile) 2131755450 else 2131755449

        val emptyView = view?.findViewById<EmptyView>(R.id.emptyview)
        if (emptyView != null) {
            emptyView.setPicAndTxt(image, text)
        }

        // EmptyView is assigned to a RelativeLayout-typed value, which compiles only because
        // EmptyView is a RelativeLayout subclass.
        val rlEmpty: RelativeLayout? = view?.findViewById<EmptyView>(R.id.emptyview)
        if (rlEmpty != null) {
            rlEmpty.setVisibility(View.VISIBLE)
        }

        val llContent = view?.findViewById<LinearLayout>(R.id.ll_content)
        if (llContent != null) {
            llContent.setVisibility(View.GONE)
        }
    }

    /**
     * The subscription is tied to the fragment lifecycle by bindToLifecycle. An event whose
     * shouldRefresh() is true redraws the rows without reloading any traffic data.
     */
    override fun bindEvents() {
        RxBus.getInstance().observeEvent(AdRefreshEvent::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                val activity = this.activity
                if (activity != null) {
                    val ac = activity
                    if (!ac.isFinishing) {
                        if (it.shouldRefresh()) this.adapter?.notifyDataSetChanged()
                    }
                }
            }, {
                it.message
            })
    }

    /**
     * The two loads are disposed only when the activity is finishing. Other stops leave them
     * running so their results can still arrive.
     */
    override fun onStop() {
        super.onStop()
        val activity = this.activity
        if (activity != null) {
            if (activity.isFinishing) {
                val disposable = this.mobileDisposable
                if (disposable != null) {
                    NotificationUtils.disposeQuietly(disposable)
                }
                val wifiDisposable = this.wifiDisposable
                if (wifiDisposable != null) {
                    NotificationUtils.disposeQuietly(wifiDisposable)
                }
            }
        }
    }

    /**
     * The flag is cleared first, so a switch to Wi-Fi during the load shows the empty state rather
     * than a half-built list.
     */
    private fun requestWifiData() {
        this.wifiDataLoaded = false
        val context = this.context
        if (context != null) {
            this.wifiDisposable = Observable.create<String> { emitter ->
                val start = System.currentTimeMillis()
                this.wifiTotal =
                NotificationUtils.queryNetworkBytes(context, 1, false)
                if (wifiTotal < 0L) {
                    this.wifiTotal = 0L
                }
                if (0L != this.wifiTotal) {
                    // A fresh list is assigned to the field before the query, and the listener
                    // appends straight into that field.
                    this.wifiList = ArrayList()
                    this.wifiTotal = 0L
                    NotificationUtils.loadAppFlowStats(
                        context,
                        false,
                        Integer.valueOf(1),
                        java.lang.Boolean.valueOf(false),
                        object : FlowAppListener {
                            override fun onFlowAppsResult(
                                flowList: ArrayList<FlowAppInfo>?,
                                total: Long
                            ) {
                                // The same collector as the mobile path, except that it appends to
                                // the wifiList field.
                                if (flowList != null) {
                                    val list = this@DailyFlowRankFragment.wifiList
                                    if (list != null) {
                                        list.addAll(flowList)
                                    }
                                }
                                this@DailyFlowRankFragment.wifiTotal = total
                            }
                        })
                    // Sorts the field in place with the same descending-by-flow comparator as the
                    // mobile path. Items with equal flow keep their relative order.
                    try {
                        val apps = this.wifiList
                        if (apps != null) {
                            // Largest traffic first
                            apps.sortWith(Comparator { first: FlowAppInfo, second: FlowAppInfo ->
                                if (first.flow < second.flow) 1 else if (first.flow > second.flow) -1 else 0
                            })
                        }
                    }

                    catch (exception: Exception) {
                        exception.message
                        exception.printStackTrace()
                        emitter.onError(Throwable("sortData"))
                    }

                }

                // The same minimum wait of about 3 s as the mobile path, measured from when this
                // Wi-Fi load starts.
                val cost = System.currentTimeMillis() - start
                val secise = (cost / 1000L).toInt()
                if (secise <= 3) {
                    AppContext.postDelayed({
                        emitter.onNext("")
                        emitter.onComplete()
                    }, 3000L - cost)
                } else {
                    emitter.onNext("")
                    emitter.onComplete()
                }
            }
                // A failed load ends like an empty one.
                .onErrorReturn { this.wifiTotal = 0L; "" }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val activity = this.activity
                    if (activity != null) {
                        val ac = activity
                        if (!ac.isFinishing) {
                            // Marks Wi-Fi as loaded even while mobile is shown, so a later
                            // setShowMobile(false) can render the list at once.
                            this.wifiDataLoaded = true
                            // Only a Wi-Fi view that is already showing is refreshed here. This is
                            // the only place that sets status 2, so a save taken while mobile is
                            // shown keeps status 1.
                            if (!this.showMobile) {
                                if (activity is FlowMonitoringActivity) {
                                    activity.checkWifiAndRefresh()
                                }
                                this.status = 2
                                this.updateActivityTotal()
                                this.refreshList()
                            }
                        }
                    }
                }, {
                    it.message
                })
        }
    }
}
