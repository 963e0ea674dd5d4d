/*
 * Shows a dialog describing what a battery mode sets and lets the user apply it. The mode is
 * chosen by `mode` before showing: initData fills the rows either from fixed values or, for the
 * custom mode, from BatteryModeHelper.getCurrentModeModel. When the use button is tapped and
 * AppHelpers.canWriteSettings returns false, a PermissionSingleDialog sends the user to the system
 * write-settings screen. PermissionPoller then checks once a second and finishes the apply step
 * itself. Entry and exit slide the rl_content view, and the `animating` and `exiting` flags
 * coordinate the back key with those animations.
 */
package com.cylerix.android.battery.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.alibaba.fastjson.parser.AppHelpers
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.baseui.dialog.PermissionSingleDialog
import com.cylerix.android.battery.R
import com.cylerix.android.battery.model.ModeModel
import com.cylerix.android.battery.status.BatteryModeHelper
import com.cylerix.android.battery.widget.SetModeItemView
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class ModeDialog : BaseDialog() {
    /**
     * Runs just before BatteryModeHelper.applyMode when the permission was already granted at tap
     * time; the default does nothing.
     */
    var confirmClick = {}
    /**
     * Runs instead of confirmClick when the mode is applied after the poller sees the permission
     * granted, again just before applyMode.
     */
    var permissionOpen = {}

    //0：智能模式，1：长待机模式，2：睡眠模式，3：自定义模式
    var mode = 0

    /**
     * Set while the exit animation runs so repeated close taps or back presses do not restart it;
     * cleared when the animation ends.
     */
    private var exiting = false

    /**
     * Created in onUseModeClick when permission is missing and cleared in finishSetup, so
     * finishSetup can dismiss it.
     */
    private var permissionDialog: PermissionSingleDialog? = null

    /**
     * A single instance is kept so that removeCallbacks in onDetach, run and finishSetup can find
     * and cancel the exact runnable that was posted.
     */
    private val permissionChecker = PermissionPoller(this)

    // Polls every second until the write-settings permission is granted, then applies the mode
    private class PermissionPoller(private val dialog: ModeDialog) : Runnable {
        // The poll stops quietly once the dialog is detached or its activity is finishing.
        // Otherwise it reposts itself every 1000 ms while AppHelpers.canWriteSettings returns false, and an exception
        // counts as false.
        override fun run() {
            val activity = dialog.activity
            // A detached dialog has no context, so pending posts are cleared and polling ends
            // without applying anything.
            if (dialog.context == null || activity == null || activity.isFinishing) {
                AppContext.getMainHandler().removeCallbacks(this)
                return
            }
            // Any exception from the check is treated as not granted, so polling continues rather
            // than failing.
            val granted = try {
                AppHelpers.canWriteSettings(activity)
            } catch (e: Exception) {
                false
            }
            if (!granted) {
                AppContext.getMainHandler().postDelayed(this, 1000L)
                return
            }
            // Clears any other queued copy, such as one posted by a second confirm tap, before the
            // finishing steps are scheduled.
            AppContext.getMainHandler().removeCallbacks(this)
            AppContext.runOnUiThread { finishSetup(this, dialog) }
        }

        companion object {
            /**
             * Runs on the UI thread after the grant. It rechecks the activity because it may have
             * started finishing since run. The order is: dismiss the permission dialog, close the
             * settings screen started with request code 100 in onUseModeClick, then invoke
             * permissionOpen, apply the mode and dismiss without the exit animation.
             */
            private fun finishSetup(checker: PermissionPoller, dialog: ModeDialog) {
                AppContext.getMainHandler().removeCallbacks(checker)
                val activity = dialog.activity ?: return
                if (activity.isFinishing) return
                AppHelpers.dismissDialogs(arrayOf<BaseDialog?>(dialog.permissionDialog))
                dialog.permissionDialog = null
                try {
                    activity.finishActivity(100)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dialog.permissionOpen.invoke()
                BatteryModeHelper.applyMode(dialog.mode, dialog.context)
                dialog.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * Both handlers go through the companion functions, which debounce taps with
     * AppActionUtils.isFastClick.
     */
    override fun initListener() {
        findViewById<FrameLayout>(R.id.ic_close)?.setOnClickListener { onCloseClick(this, it) }
        findViewById<Button>(R.id.btn_use_mode)?.setOnClickListener {  onUseModeClick(this, it) }
    }

    /**
     * Only loaded for mode 3; it stays null for the fixed modes.
     */
    private var modeModel: ModeModel? = null

    override fun initData() {

        // Hides the apply button when this dialog's mode matches the stored "battery_mode". With
        // no stored value the default is 3, so the custom mode shows as already in use.
        if (mode == KvStore.getInstance().getInt("battery_mode", 3)) {
            findViewById<Button>(R.id.btn_use_mode)!!.visibility = View.GONE
        }

        // Modes 0 to 2 use fixed display values. Any value outside 0 to 3 leaves the views as the
        // layout defines them.
        when (mode) {
            0->{
                findViewById<ImageView?>(R.id.icon)?.setImageResource(R.drawable.ic_icon_capacity_lightning)
                findViewById<FrameLayout>(R.id.fl_icon)?.setBackgroundResource(R.drawable.bg_mode_1_12)
                findViewById<TextView?>(R.id.title)?.setText(R.string.BatteryProtection_Mode_Smart)
                findViewById<SetModeItemView?>(R.id.light)?.setData(R.string.BatteryProtection_Mode_Detail_Brightness,R.string.BatteryProtection_Mode_Detail_Brightness_Value)
                findViewById<SetModeItemView?>(R.id.sleep)?.setData(R.string.BatteryProtection_Mode_Detail_Sleep,getString(R.string.Time_Seconds,"30"))
                findViewById<SetModeItemView?>(R.id.wifi)?.setData(R.string.BatteryProtection_Mode_Detail_Wifi,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.bluetooth)?.setData(R.string.BatteryProtection_Mode_Detail_BT,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.autoSyn)?.setData(R.string.BatteryProtection_Mode_Detail_Auto_Sync,R.string.BatteryProtection_Mode_Detail_Open)
                findViewById<SetModeItemView?>(R.id.quiet)?.setData(R.string.BatteryProtection_Mode_Detail_Mute,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.touch_vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
                findViewById<SetModeItemView?>(R.id.touch_voice)?.setData(R.string.BatteryProtection_Mode_Detail_Tune_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
            }
            1->{
                findViewById<ImageView?>(R.id.icon)?.setImageResource(R.drawable.ic_icon_standby)
                findViewById<FrameLayout>(R.id.fl_icon)?.setBackgroundResource(R.drawable.bg_mode_2_12)
                findViewById<TextView?>(R.id.title)?.setText(R.string.BatteryProtection_Mode_Long_Standby)
                findViewById<SetModeItemView?>(R.id.light)?.setData(R.string.BatteryProtection_Mode_Detail_Brightness,getString(R.string.BatteryProtection_Mode_Detail_Brightness_auto,"30"))
                findViewById<SetModeItemView?>(R.id.sleep)?.setData(R.string.BatteryProtection_Mode_Detail_Sleep,getString(R.string.Time_Seconds,"30"))
                findViewById<SetModeItemView?>(R.id.wifi)?.setData(R.string.BatteryProtection_Mode_Detail_Wifi,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.bluetooth)?.setData(R.string.BatteryProtection_Mode_Detail_BT,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.autoSyn)?.setData(R.string.BatteryProtection_Mode_Detail_Auto_Sync,R.string.BatteryProtection_Mode_Detail_Open)
                findViewById<SetModeItemView?>(R.id.quiet)?.setData(R.string.BatteryProtection_Mode_Detail_Mute,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.touch_vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
                findViewById<SetModeItemView?>(R.id.touch_voice)?.setData(R.string.BatteryProtection_Mode_Detail_Tune_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
            }
            2->{
                findViewById<ImageView?>(R.id.icon)?.setImageResource(R.drawable.ic_icon_sleep)
                findViewById<FrameLayout>(R.id.fl_icon)?.setBackgroundResource(R.drawable.bg_mode_3_12)
                findViewById<TextView?>(R.id.title)?.setText(R.string.PowerSaving_Bed_Mode)
                findViewById<SetModeItemView?>(R.id.light)?.setData(R.string.BatteryProtection_Mode_Detail_Brightness,getString(R.string.BatteryProtection_Mode_Detail_Brightness_auto,"30"))
                findViewById<SetModeItemView?>(R.id.sleep)?.setData(R.string.BatteryProtection_Mode_Detail_Sleep,getString(R.string.Time_Seconds,"30"))
                findViewById<SetModeItemView?>(R.id.wifi)?.setData(R.string.BatteryProtection_Mode_Detail_Wifi,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.bluetooth)?.setData(R.string.BatteryProtection_Mode_Detail_BT,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.autoSyn)?.setData(R.string.BatteryProtection_Mode_Detail_Auto_Sync,R.string.BatteryProtection_Mode_Detail_Open)
                findViewById<SetModeItemView?>(R.id.quiet)?.setData(R.string.BatteryProtection_Mode_Detail_Mute,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.touch_vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
                findViewById<SetModeItemView?>(R.id.touch_voice)?.setData(R.string.BatteryProtection_Mode_Detail_Tune_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
            }
            3->{
                findViewById<ImageView?>(R.id.icon)?.setImageResource(R.drawable.ic_icon_me)
                findViewById<FrameLayout>(R.id.fl_icon)?.setBackgroundResource(R.drawable.bg_mode_4_12)
                findViewById<TextView?>(R.id.title)?.setText(R.string.BatteryProtection_Mode_MyMode)

                // If no model is returned, the method returns early and the rows keep their layout
                // defaults, though the icon and title are already set.
                modeModel = BatteryModeHelper.getCurrentModeModel(context)
                if (modeModel == null) return

                // Converts a brightness of 0 to 255 to a truncated percentage. For example, 128
                // gives 128/255*100 = 50.19, shown as 50, and 255 gives 100.
                val lightSystem = (modeModel?.light!!/255f*100).toInt()
                // A lightType of 1 selects the auto-brightness wording; any other value selects
                // the manual wording with the same percentage.
                if (modeModel?.lightType == 1) {
                    findViewById<SetModeItemView?>(R.id.light)?.setData(R.string.BatteryProtection_Mode_Detail_Brightness,getString(R.string.BatteryProtection_Mode_Detail_Brightness_auto,lightSystem.toString()))
                }else{
                    findViewById<SetModeItemView?>(R.id.light)?.setData(R.string.BatteryProtection_Mode_Detail_Brightness,getString(R.string.BatteryProtection_Mode_Detail_Brightness_humen,lightSystem.toString()))
                }
                // The sleep value is divided by 1000 before display, so 30000 is shown as 30
                // seconds.
                findViewById<SetModeItemView?>(R.id.sleep)?.setData(R.string.BatteryProtection_Mode_Detail_Sleep,getString(R.string.Time_Seconds,(modeModel?.sleep!!/1000).toString()))
                findViewById<SetModeItemView?>(R.id.wifi)?.setData(R.string.BatteryProtection_Mode_Detail_Wifi,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.bluetooth)?.setData(R.string.BatteryProtection_Mode_Detail_BT,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.autoSyn)?.setData(R.string.BatteryProtection_Mode_Detail_Auto_Sync,R.string.BatteryProtection_Mode_Detail_Open)
                findViewById<SetModeItemView?>(R.id.quiet)?.setData(R.string.BatteryProtection_Mode_Detail_Mute,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                findViewById<SetModeItemView?>(R.id.vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe,R.string.BatteryProtection_Mode_Detail_Not_Changed)
                // The touch feedback rows show Open or Close from the model's flags; the non-null
                // assertion throws if a flag is null.
                if (modeModel?.isTouchVibrate!!) {
                    findViewById<SetModeItemView?>(R.id.touch_vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe_OnTouch,R.string.BatteryProtection_Mode_Detail_Open)
                }else{
                    findViewById<SetModeItemView?>(R.id.touch_vibrate)?.setData(R.string.BatteryProtection_Mode_Detail_Vibe_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
                }
                if (modeModel?.isTouchVoice!!) {
                    findViewById<SetModeItemView?>(R.id.touch_voice)?.setData(R.string.BatteryProtection_Mode_Detail_Tune_OnTouch,R.string.BatteryProtection_Mode_Detail_Open)
                }else{
                    findViewById<SetModeItemView?>(R.id.touch_voice)?.setData(R.string.BatteryProtection_Mode_Detail_Tune_OnTouch,R.string.BatteryProtection_Mode_Detail_Close)
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_mode

    /**
     * Cached views belong to the destroyed hierarchy, so the cache is cleared. Otherwise
     * findViewById would hand back stale views after the view is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onDetach() {
        super.onDetach()
        // Stops a pending permission poll so it does not keep reposting after the dialog leaves
        // its activity; any error is ignored.
        try { AppContext.getMainHandler().removeCallbacks(permissionChecker) } catch (_: Throwable) {}
    }

    /**
     * Consumes every back key event, so the back key never dismisses the dialog directly. Only the
     * release starts the exit animation, and only once the entry animation has finished. Other
     * keys return false and get default handling.
     */
    override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
        if (i == KeyEvent.KEYCODE_BACK) {
            if (event == null) return true
            val action = event.action
            if (action != KeyEvent.ACTION_UP) return true
            if (!animating) exitWithAnimation()
            return true
        }
        return false
    }

    /**
     * Slides rl_content down by its own height over 300 ms and dismisses when the animation ends.
     * fillAfter keeps the content off screen until then. requireView throws if the view is already
     * gone.
     */
    fun exitWithAnimation() {
        if (exiting) return
        exiting = true
        val v = requireView()
        val contentView = v.findViewById<View>(R.id.rl_content)

        val translate = TranslateAnimation( Animation.RELATIVE_TO_SELF,0F,Animation.RELATIVE_TO_SELF,0F, Animation.RELATIVE_TO_SELF,0F,Animation.RELATIVE_TO_SELF,1F).apply {  }
        val set = AnimationSet(true).apply {
            fillAfter = true
            duration = 300
            addAnimation(translate)

            setAnimationListener(object : Animation.AnimationListener{
                override fun onAnimationStart(animation: Animation?) {  }

                override fun onAnimationEnd(animation: Animation?) {
                    exiting = false
                    dismissAllowingStateLoss()
                }

                override fun onAnimationRepeat(animation: Animation?) { }
            })
        }
        contentView.animation = set
        contentView.startAnimation(set)
    }

    override fun show(manager: FragmentManager, s: String?) {
        super.show(manager, s)
    }

    /**
     * Maps a view id to its looked-up view. It is filled lazily by findViewById and emptied in
     * onDestroyView.
     */
    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Returns the cached view for the id, or looks it up in the current view. If the view is not
     * created yet or the id is absent, the non-local return gives null without caching anything,
     * so a later call tries again. The cast is unchecked, so the caller's type must match the real
     * view class.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View?> findViewById(id: Int): T? {
        return viewCache.getOrPut(id){
            getView()?.findViewById(id)?:return null
        } as T?
    }

    /**
     * True from the start of the entry slide until it ends; onKey ignores back presses while it is
     * set.
     */
    private var animating = false

    /**
     * Slides rl_content up from one own-height below to its place over 300 ms, marking the dialog
     * as animating until it ends.
     */
    override fun initView(view: View) {
        animating = true
        val contentView = view.findViewById<View>(R.id.rl_content)
        val translate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F,
            Animation.RELATIVE_TO_SELF, 1F, Animation.RELATIVE_TO_SELF, 0F
        )
        val set = AnimationSet(true)
        set.fillAfter = true
        set.duration = 300
        set.addAnimation(translate)
        set.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}
            override fun onAnimationEnd(animation: Animation?) {
                animating = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
        contentView.animation = set
        contentView.startAnimation(set)
    }

    companion object {
        /**
         * The close button does not check `animating`, so it can start the exit animation during
         * the entry slide.
         */
        private fun onCloseClick(dialog: ModeDialog, view: View) {
            if (AppActionUtils.isFastClick()) return
            dialog.exitWithAnimation()
        }

        /**
         * If the activity is gone, granted is false, so nothing is shown and the tap is ignored.
         * If the permission is missing, the permission dialog is shown and this call ends;
         * applying then happens through PermissionPoller. If the permission is granted,
         * confirmClick runs and the mode is applied with the application context before the exit
         * animation.
         */
        private fun onUseModeClick(dialog: ModeDialog, view: View) {
            if (AppActionUtils.isFastClick()) return
            val activity = dialog.activity
            val granted = activity?.let { AppHelpers.canWriteSettings(it) } ?: false
            if (!granted && activity != null) {
                dialog.permissionDialog = PermissionSingleDialog()
                dialog.permissionDialog?.permission = dialog.getString(R.string.BatteryProtection_Mode_detail_Apply_Permissions_text2)
                dialog.permissionDialog?.descResId = R.string.BatteryProtection_Mode_detail_Apply_Permissions_text1
                dialog.permissionDialog?.confirmClick = {
                    try {
                        // Opens the system write-settings screen for this package. Request code
                        // 100 matches the finishActivity call in finishSetup, and polling is
                        // scheduled even if starting the screen fails.
                        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                        intent.data = Uri.parse("package:${activity.packageName}")
                        activity.startActivityForResult(intent, 100)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    schedulePermissionCheck(dialog)
                }
                // Reads the activity again, since it may have changed or started finishing, before
                // showing the permission dialog.
                val currentActivity = dialog.activity
                if (currentActivity != null && !currentActivity.isFinishing) {
                    val fm = currentActivity.supportFragmentManager
                    if (fm != null) {
                        dialog.permissionDialog?.show(fm, "")
                    }
                }
            }
            if (!granted) return
            dialog.confirmClick.invoke()
            BatteryModeHelper.applyMode(dialog.mode, AppContext.getInstance().getContext())
            dialog.exitWithAnimation()
        }

        /**
         * The first check comes one second after the confirm tap; the poller reposts itself from
         * then on.
         */
        private fun schedulePermissionCheck(dialog: ModeDialog) {
            try {
                AppContext.getMainHandler().postDelayed(dialog.permissionChecker, 1000L)
            } catch (_: Throwable) {}
        }
    }
}
