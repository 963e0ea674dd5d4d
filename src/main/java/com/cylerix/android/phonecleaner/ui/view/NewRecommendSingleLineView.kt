/*
 * Shows a single-line recommendation card and turns a tap on it into navigation or a permission
 * request. bindData asks PermissionHelper2 for the notification state, and every answer goes to
 * updateView. updateView stores recommendType and funType, sets the icon, title, description and
 * button text for that type, and passes the same pair to the linked NewRecommendListView. A tap on
 * the card background runs onClick, which reports both names and sends recommendType to
 * handleAction. Permission types 7 and 8 store a listener that checkPermissionCallbacks later runs
 * to confirm the grant.
 */
package com.cylerix.android.phonecleaner.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.skyunion.ad.AdReportUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.pelrivik.statistics.event.MainFunctionEvent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.accelerate.AccelerateActivity
import com.cylerix.android.phonecleaner.ui.accelerate.AppInfoCache
import com.cylerix.android.phonecleaner.ui.battery.BatteryActivity
import com.cylerix.android.phonecleaner.ui.battery.BatteryStateCache
import com.cylerix.android.phonecleaner.ui.cpu.CpuActivity
import com.cylerix.android.phonecleaner.ui.home.MainActivity
import com.cylerix.android.phonecleaner.util.Launchable
import com.cylerix.android.phonecleaner.util.Openable
import com.cylerix.android.phonecleaner.util.PermissionHelper
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.ScanProgressListener
import com.pelrivik.android.base.AppContext

/**
 * A null context falls back to the app context so inflation still works, but then activity is null
 * and every finish path does nothing.
 */
open class NewRecommendSingleLineView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : FrameLayout(context ?: AppContext.getInstance().getContext(), attrs), View.OnClickListener {
    /**
     * Set by updateView; it picks both the card's content and what handleAction does on a tap.
     */
    var recommendType = 0
    /**
     * Set by updateView and used only to name the source function in the click report.
     */
    var funType = 0
    /**
     * Set when a type 7 tap opens the notification permission guide; NoticePermissionListener
     * clears it once notifications are enabled, so later checkPermissionCallbacks calls skip it.
     */
    private var noticeCallback: Launchable? = null
    /**
     * Set when a type 8 tap opens the notification listener settings;
     * NotificationPermissionListener clears it once that permission is held.
     */
    private var notificationCallback: Openable? = null
    /**
     * Gets the same type pair after each updateView, so the list follows whatever this card shows.
     */
    private var listView: NewRecommendListView? = null

    /**
     * initView must run before initListener because the listeners attach to views from the
     * inflated layout. Both are open and called from the constructor, so an override runs before
     * the subclass's own property initializers.
     */
    init {
        initView()
        initListener()
    }

    /**
     * The delay lets the new screen start before the host closes; finishIfNotFinishing then skips
     * a context that is not an Activity or one that is already finishing.
     */
    private fun finishDelayed() {
        postDelayed({ finishIfNotFinishing(this) }, 1500L)
    }

    /**
     * Names the current recommendation for the click report, e.g. recommendType 3 gives "Cpu".
     */
    private fun getPid(): String {
        return getFunctionName(recommendType)
    }

    /**
     * A failure is caught and printed, which leaves the view empty; initListener and updateView
     * then find no children and skip their calls.
     */
    open fun initView() {
        try {
            //inflate single line view resource
            LayoutInflater.from(context).inflate(R.layout.layout_new_recommend_sl, this)
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }

    /**
     * Runs each stored permission listener. Each one checks its permission itself and clears its
     * own slot on success, so a repeat call after a grant does nothing. A permission that is still
     * off keeps its listener for the next call.
     */
    fun checkPermissionCallbacks() {
        if (noticeCallback != null) {
            noticeCallback!!.open()
        }
        if (notificationCallback != null) {
            notificationCallback!!.open()
        }
    }

    /**
     * Requires a BaseActivity context. Any other context, including the application context
     * fallback, yields null.
     */
    val activity: BaseActivity?
        get() = context as? BaseActivity

    /**
     * Example: recommendType 1 and funType 0 report function=JunkFile and click=Phoneboost, then
     * handleAction(1) opens the boost screen.
     */
    override fun onClick(view: View?) {
        AdReportUtil.reportKeyValues(
            "Recommend_Click", "function", getFunctionName(funType),
            "click", getPid()
        )
        handleAction(recommendType)
    }

    /**
     * Only the card background leads to onClick; the goHome text closes the host activity directly
     * and sends no click report.
     */
    open fun initListener() {
        val slBg = findViewById<RelativeLayout>(R.id.sl_bg)
        if (slBg != null) {
            slBg.setOnClickListener(this)
        }
        val goHomeTv = findViewById<TextView>(R.id.goHome)
        if (goHomeTv != null) {
            goHomeTv.setOnClickListener { activity?.finish() }
        }
    }

    /**
     * Types with no branch, such as 5, do nothing. Navigation types 0 to 4 start a screen and then
     * call finishDelayed, and -1 finishes at once. Permission types 6 to 8 leave the activity open
     * so the result can be checked when the user returns.
     */
    open fun handleAction(type: Int) {
        when (type) {
            -1 -> {
                activity?.finish()
            }
            0 -> {
                //back home
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("intent_param_mode", 4)
                context?.startActivity(intent)
                finishDelayed()
            }
            1 -> {
                try {
                    StatisticsAgent.onEvent("SUM_PhoneBoost_Use")
                    MainFunctionEvent.report("PhoneBoost")

                    //jump acceleratel activity
                    AppInfoCache.clearCache()
                    val accelerateIntent = Intent(context, AccelerateActivity::class.java)
                    context?.startActivity(accelerateIntent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                // Runs even when starting the activity threw, so the host still closes.
                finishDelayed()
            }
            2 -> {
                val intent = Intent(context, MainActivity::class.java)
                intent.putExtra("intent_param_mode", 3)
                context?.startActivity(intent)

                finishDelayed()
            }
            3 -> {
                StatisticsAgent.onEvent("SUM_CPUCool_Use")
                MainFunctionEvent.report("CpuCool")

                //jump cpu activity
                try {
                    val cpuIntent = Intent(context, CpuActivity::class.java)
                    context?.startActivity(cpuIntent)
                } catch (ex: Exception) {
                }

                finishDelayed()
            }
            4 -> {
                StatisticsAgent.onEvent("SUM_Battry_Use")
                MainFunctionEvent.report("PowerSave")

                //jump batteryactivity
                try {
                    BatteryStateCache.clearCache()
                    val batteryIntent = Intent(context, BatteryActivity::class.java)
                    context?.startActivity(batteryIntent)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

                finishDelayed()
            }
            6 -> {
                StatisticsAgent.onEventWithValue(
                    "NesscessaryPermission_Requied_Click",
                    "Permissionname=Auto_Open;Permissionlocation=ResultPage_Recommend"
                )
                // activity is null unless the context is a BaseActivity; the listener logs only a
                // successful enable.
                PermissionHelper.requestAutoStart(activity, AutoOpenPermissionListener())
            }
            7 -> {
                StatisticsAgent.onEventWithValue(
                    "NesscessaryPermission_Requied_Click",
                    "Permissionname=Permission_AllowNotice;Permissionlocation=ResultPage_Recommend"
                )
                // Stored before the guide opens, so a later checkPermissionCallbacks call can
                // confirm the grant.
                noticeCallback = NoticePermissionListener(this)
                PermissionHelper2.showNotificationPermissionGuide(false, activity)
            }
            8 -> {
                StatisticsAgent.onEventWithValue(
                    "NesscessaryPermission_Requied_Click",
                    "Permissionname=Permission_Notice;Permissionlocation=ResultPage_Recommend"
                )
                // The listener is stored even when activity is null and no settings screen opens.
                notificationCallback = NotificationPermissionListener(this)
                activity?.let { PermissionHelper.openNotificationListenerSettings(it, 0) }
            }
        }
    }

    /**
     * The type shown depends on the notification state. When onProgress reports 2, type 7 is shown
     * instead of realType; any other progress value, and onComplete, show realType. Each callback
     * overwrites the one before, so the last to arrive decides the card.
     */
    open fun bindData(realType: Int, functionType: Int, listView: NewRecommendListView?) {
        this.listView = listView

        PermissionHelper2.checkNotificationState(2, context, object : ScanProgressListener {
            override fun onComplete() {
                updateView(this@NewRecommendSingleLineView, realType, functionType)
            }

            override fun onProgress(result: Int) {
                if (result == 2) {
                    updateView(this@NewRecommendSingleLineView, 7, functionType)
                    return
                }
                updateView(this@NewRecommendSingleLineView, realType, functionType)
            }
        })
    }

    companion object {
        @JvmStatic
        fun setNoticeCallback(
            newRecommendSingleLineView: NewRecommendSingleLineView,
            launchable: Launchable?
        ) {
            newRecommendSingleLineView.noticeCallback = launchable
        }

        @JvmStatic
        fun setNotificationCallback(
            newRecommendSingleLineView: NewRecommendSingleLineView,
            openable: Openable?
        ) {
            newRecommendSingleLineView.notificationCallback = openable
        }

        /**
         * Skips the application-context fallback or any other non-Activity context, and any
         * activity that is already finishing.
         */
        private fun finishIfNotFinishing(view: NewRecommendSingleLineView) {
            val context = view.context
            if (context != null && context is Activity) {
                if (!(context as Activity).isFinishing) {
                    (context as Activity).finish()
                }
            }
        }

        @JvmStatic
        fun updateView(
            view: NewRecommendSingleLineView,
            realType: Int,
            functionType: Int
        ) {
            view.recommendType = realType
            view.funType = functionType

            when (realType) {
                -1 -> {
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.drawable.ic_car_clearing)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.full_scan_7_1_back)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_back_des)
                    view.findViewById<TextView>(R.id.btnSl)
                        ?.setText(R.string.full_scan_7_1_back_btn)
                }
                0 -> {
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.drawable.ic_car_main)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.main_tab_home)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_exit_des)
                    view.findViewById<TextView>(R.id.btnSl)
                        ?.setText(R.string.string_function_backhome)
                }
                1 -> {
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.drawable.ic_car_acceleration)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.string_function_boost)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_acc_des)
                    view.findViewById<TextView>(R.id.btnSl)?.setText(R.string.my_cleaning_speed)
                }
                2 -> {
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.drawable.ic_security)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.virus_detection)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_sf_des)
                    view.findViewById<TextView>(R.id.btnSl)?.setText(R.string.my_cleaning_speed)
                }
                3 -> {
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.drawable.ic_cpu)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.cooling_11)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_cpu_des)
                    view.findViewById<TextView>(R.id.btnSl)?.setText(R.string.home_btn_cleaning)
                }
                4 -> {
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.drawable.ic_car_battery)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.battery_saver)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_ba_des)
                    view.findViewById<TextView>(R.id.btnSl)?.setText(R.string.home_btn_cleaning)
                }
                6 -> {
                    StatisticsAgent.onEventWithValue(
                        "NesscessaryPermission_Requied_Show",
                        "Permissionname=Auto_Open;Permissionlocation=ResultPage_Recommend"
                    )
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.mipmap.img_notice)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.home_card_open_title)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_allow_des)
                    view.findViewById<TextView>(R.id.btnSl)
                        ?.setText(R.string.full_scan_7_1_allow_btn)
                }
                8 -> {
                    StatisticsAgent.onEventWithValue(
                        "NesscessaryPermission_Requied_Show",
                        "Permissionname=Permission_Notice;Permissionlocation=ResultPage_Recommend"
                    )
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.mipmap.img_notice)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.home_card_open_title)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_allow_des1)
                    view.findViewById<TextView>(R.id.btnSl)
                        ?.setText(R.string.full_scan_7_1_allow_btn)
                }
                7 -> {
                    StatisticsAgent.onEventWithValue(
                        "NoticePermission_Show",
                        "ResultPage_Recommend"
                    )

                    StatisticsAgent.onEventWithValue(
                        "NesscessaryPermission_Requied_Show",
                        "Permissionname=Permission_AllowNotice;Permissionlocation=ResultPage_Recommend"
                    )
                    view.findViewById<AppCompatImageView>(R.id.ivSlIcon)
                        ?.setImageResource(R.mipmap.img_notice)
                    view.findViewById<TextView>(R.id.tvSlTitle)?.setText(R.string.home_card_open_title)
                    view.findViewById<TextView>(R.id.tvSlDesc)
                        ?.setText(R.string.full_scan_7_1_allow_des2)
                    view.findViewById<TextView>(R.id.btnSl)?.setText(R.string.main_btn_allow)
                }
            }

            view.listView?.bindData(realType, functionType, null)
        }
    }

    /**
     * Maps a type code to the name used in click reports; any other code, such as -1, gives an
     * empty string.
     */
    fun getFunctionName(type: Int): String {
        var pid = ""
        when (type) {
            0 -> {
                pid = "JunkFile"
            }
            1 -> {
                pid = "Phoneboost"
            }
            2 -> {
                pid = "Safe"
            }
            3 -> {
                pid = "Cpu"
            }
            4 -> {
                pid = "Battery"
            }
            5 -> {
                pid = "DeepScan"
            }
            6 -> {
                pid = "Auto_Open"
            }
            7 -> {
                pid = "Permission_AllowNotice"
            }
            8 -> {
                pid = "Permission_Notice"
            }
        }
        return pid
    }
}
