/*
 * Plays a one-shot battery-scan animation and, when it ends, requests an interstitial ad and
 * closes the screen. initParams stores the start time, resets the toast throttle and ad counters,
 * styles the bars and starts the animation. isScanning stays true until the animation's end
 * callback, and it decides what back does. Pressing back during the scan pauses the animation and
 * opens a confirm dialog; once an interstitial has been shown, the next onResume finishes with a
 * result.
 */
package com.cylerix.android.phonecleaner.ui.battery

import android.animation.Animator
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.bindLottieToLifecycle
import com.android.pelrivik.component.ComponentManager
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.dialog.ConfirmTextDialog
import com.cylerix.android.phonecleaner.util.TodayUseFunctionUtils
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.ac_battery_scan.*

class BatteryActivity : BaseActivity() {
    // Kept so the end-of-animation callback can dismiss a dialog that is still open when the scan
    // finishes.
    private var quickDialog: ConfirmTextDialog? = null
    // True from initParams until onAnimationEnd; only then does back open the dialog instead of
    // leaving.
    private var isScanning = false
    // Holds showInsertAd's return value; when true, onResume finishes the screen, so coming back
    // from the ad closes it.
    private var insertAdShown = false

    override fun getLayoutId2() = 2131558446

    override fun setupWindow() {
    }

    override fun initView() {
        StatisticsAgent.onEvent("SUM_BatteryDoctor_Scan1")
    }

    override fun initData() {
        this.cl_anim.setOnClickListener { }
    }

    override fun onBackPressed() {
        if (isScanning){
            val dialog = ConfirmTextDialog()
            dialog.setConfirmListener {
                lat_anim?.resumeAnimation()
            }
            dialog.setBackListener {
                lat_anim?.resumeAnimation()
            }
            dialog.setTitleText(getString(R.string.Battery_analyze_txt4))
            dialog.setMessageText(getString(R.string.Battery_analyze_txt5))
            dialog.setNoteText(getString(R.string.Battery_analyze_txt6))
            dialog.setCancelListener {
                stopScanning(false)
                StatisticsAgent.onEvent("Battery_Scanning_QuikDialoge_Out")
                finish()
            }
            dialog.show(supportFragmentManager, "")
            quickDialog = dialog
            StatisticsAgent.onEvent("Battery_Scanning_QuikDialoge_Show")
            // Both the confirm and back listeners resume this paused animation, while cancel stops
            // the scan and finishes.
            lat_anim.pauseAnimation()
        }else{
            super.onBackPressed()
        }
    }

    override fun onPause() {
        super.onPause()
        tv_optimize?.text = getString(2131755308)
    }

    override fun onResume() {
        super.onResume()
        if (insertAdShown) {
            finishWithResult()
        }
    }

    // With true (animation ended), pending ads are reset and finishWithResult runs before the ad
    // request; with false (user cancel), only the ad is requested and the caller finishes.
    private fun stopScanning(isStopAnim:Boolean){
        lat_anim?.pauseAnimation()
        if (isStopAnim){
            InnovaAdUtil.resetPending()
            finishWithResult()
        }
        insertAdShown = InnovaAdUtil.showInsertAd(this, "Battery_Scan2_Insert", false)
    }

    private fun finishWithResult() {
        // The use is recorded only when a lifecycle callback is registered; finish runs either
        // way.
        ComponentManager.getInstance().lifecycleCallback?.let { callback ->
            callback.onCreate(this)
            TodayUseFunctionUtils.recordUse(0L, TodayUseFunctionUtils.UseFunction.BatteryDoctor, false)
        }
        finish()
    }

    override fun initParams(intent: Bundle?) {
        // The scan's start moment, stored under "battery_time".
        val time = System.currentTimeMillis()
        KvStore.getInstance().putLong("battery_time",time)
        ToastUtils.resetThrottle()
        AdShowGuard.resetCount(3)
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(
                ContextCompat.getColor(this, 2131099939)
        )
        titleBar?.setBackgroundColorResource(
                ContextCompat.getColor(this, 2131099939)
        )
        titleBar?.setSubPageTitle(2131755318)

        lat_anim?.setAnimation("battery_scan.json")
        // Zero repeats makes the animation play once, so it ends and reaches onAnimationEnd.
        lat_anim?.setRepeatCount(0)
        isScanning = true
        lat_anim?.addAnimatorListener(object :Animator.AnimatorListener{
            override fun onAnimationEnd(animation: Animator?) {
                // Ignores an end event that arrives after the activity is gone.
                if (isActivityDestroyed()) {
                    return
                }
                quickDialog?.dismiss()
                isScanning = false
                StatisticsAgent.onEvent("SUM_BatteryDoctor_Result2")
                // Handed to runOnResume instead of being called directly from the animator
                // callback.
                runOnResume {
                    stopScanning(true)
                }
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}

            override fun onAnimationStart(animation: Animator?) {}
        })
        lat_anim?.let { anim -> anim.bindLottieToLifecycle(lifecycle, this) }
        lat_anim?.playAnimation()
    }
}
