/*
 * Shows the result screen of a network repair, painting either a success or a failed state from
 * the IS_REPAIR_SUCCEED extra. In the failed state, tapping the airplane mode row toggles airplane
 * mode away from the main thread. If that works, the screen moves to the success state. The
 * success state loads a native ad into ly_ad and keeps the handle in nativeAd, which onDestroy
 * releases.
 */
package com.cylerix.android.wifi.ui.network.repair

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.component.ComponentManager
import com.cylerix.android.wifi.R
import com.cylerix.android.wifi.util.NetworkRepairUtils
import com.jalvator.ads.optAdApi.AdHelper
import com.jalvator.ads.optAdApi.f.Destroyable
import com.pelrivik.android.base.RxBus
import com.cylerix.android.phonecleaner.data.HomeRefreshEvent
import com.cylerix.android.phonecleaner.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NetworkRepairReturnActivity : BaseActivity() {

    /**
     * Kept so that showRepairSuccess can destroy the previous ad before loading a new one, and so
     * that onDestroy can release the last one.
     */
    private var nativeAd: Destroyable? = null

    override fun setupWindow() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_network_repair_return
    }

    override fun initData() {
        findViewById<LinearLayout>(R.id.llGoGoogle).setOnClickListener {
            // Hands the string to the component manager's message callback, with this activity as
            // the context.
            ComponentManager.getInstance().getMessageCallback().onMessage(this, "www.google.com")
        }
        findViewById<RelativeLayout>(R.id.layoutSetAirplaneMode).setOnClickListener {
            setAirplaneMode()
        }
    }

    override fun initParams(bundle: Bundle?) {
        applyDefaultBackground()
        titleBar.setSubPageTitle(R.string.Network_NetworkRepair)
        // A missing extra counts as success, so the failed state appears only when the caller
        // passes false explicitly.
        if (intent.getBooleanExtra("IS_REPAIR_SUCCEED", true)) {
            showRepairSuccess()
        } else {
            // Failed state: red colours, error icon and failed text, with the Google row hidden
            // and the airplane mode row shown.
            titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_red_start))
            statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_red_start))
            findViewById<View>(R.id.bg).setBackgroundResource(R.drawable.gradient_red)
            findViewById<AppCompatImageView>(R.id.ivState).setImageResource(R.drawable.ic_net_error)
            findViewById<TextView>(R.id.tvScan).setText(R.string.Network_NetworkRepair_NetworkRepairFailed)
            findViewById<LinearLayout>(R.id.llGoGoogle)?.visibility = View.GONE
            findViewById<RelativeLayout>(R.id.layoutSetAirplaneMode)?.visibility = View.VISIBLE
        }
    }

    override fun initView() {
    }

    // Switches airplane mode on, waits a second and switches it off again; the repair succeeds when the last switch does.
    private fun setAirplaneMode() {
        // Runs on the ad helper's scope rather than one tied to the activity, so the work is not
        // cancelled when the activity closes; the check inside withContext guards the UI step
        // instead.
        AdHelper.mobiAdGlobal.launch(Dispatchers.IO) {
            var isRepair = false
            // If switching airplane mode on fails, isRepair stays false, the off switch is never
            // attempted, and the user sees the failure toast.
            if (NetworkRepairUtils.setAirplaneMode(true)) {
                try {
                    delay(1000)
                } catch (e: Throwable) {
                    // a failed wait still lets the second switch run
                }
                isRepair = NetworkRepairUtils.setAirplaneMode(false)
            }
            withContext(Dispatchers.Main) {
                // The activity may have finished during the one-second wait, so views are touched
                // only while it is still alive.
                if (isFinishing || isDestroyed) return@withContext
                if (isRepair) {
                    showRepairSuccess()
                } else {
                    ToastUtils.showToastResource(R.string.Network_NetworkRepair_RepairFailed)
                }
            }
        }
    }

    private fun showRepairSuccess() {
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.gradient_blue_start))
        statusBarView?.setBackgroundColor(ContextCompat.getColor(this, R.color.gradient_blue_start))
        findViewById<View>(R.id.bg).setBackgroundResource(R.drawable.gradient_blue)
        // Destroys any ad from an earlier call before loading another. If this runs twice, once
        // from initParams and once after a repair, only one ad stays live.
        nativeAd?.destroy()
        findViewById<RelativeLayout>(R.id.ly_ad)?.visibility = View.GONE
        nativeAd = InnovaAdUtil.showMixNative(findViewById<RelativeLayout>(R.id.ly_ad), null, "NetManager_NetFix_FixResult_Native", false) {
        }
        findViewById<AppCompatImageView>(R.id.ivState).setImageResource(R.drawable.ic_icon_result_check)
        findViewById<TextView>(R.id.tvScan).setText(R.string.Network_NetworkRepair_NetworkRepairSuccessed)
        findViewById<LinearLayout>(R.id.llGoGoogle)?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.layoutSetAirplaneMode)?.visibility = View.GONE
        // Posts a HomeRefreshEvent each time the success state is shown, so RxBus subscribers can
        // refresh.
        RxBus.getInstance().post(HomeRefreshEvent())
    }

    override fun onDestroy() {
        super.onDestroy()
        nativeAd?.destroy()
        // Clearing the field after destroying the ad means no later call destroys the same ad
        // again.
        nativeAd = null
    }
}
