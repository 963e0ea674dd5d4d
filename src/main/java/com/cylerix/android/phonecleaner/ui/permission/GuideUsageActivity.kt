/*
 * Shows a short guide screen that animates how to change a setting, choosing its layout and steps
 * from an integer mode passed in the launch intent. start puts the mode in an extra, and
 * getLayoutId reads it into the mode field and picks a layout. initParams then sets up close
 * buttons and texts, and initView decides which guide panels are visible and starts their
 * animations. For mode 4 the panels depend on the AdHelper ROM checks, the SDK level and a stored
 * guide type, and the companion helpers move the panels from step 1 to later steps. The screen
 * closes on a tap on the root layout, on a close button, when it stops, or after an auto-close
 * delay.
 */
package com.cylerix.android.phonecleaner.ui.permission

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewBase
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei1
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei2
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei3
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByHuawei4
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByMiUi1
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByMiUi2
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_1
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_2
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByOPPO9_3
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByUnknownRom
import com.cylerix.android.phonecleaner.widget.notificationsettingguide.NotiSetGuideViewByUnknownRom9_2
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import java.util.concurrent.TimeUnit

class GuideUsageActivity : BaseActivity() {
    /**
     * Guide mode from the KEY_GUIDE_MODE extra. Only getLayoutId writes it, while initParams and
     * initView branch on it, so they see 0 unless getLayoutId has already run.
     */
    private var mode = 0
    /**
     * Step panels for the isHuaweiRom path of mode 4, filled by initParams in step order (index 0
     * is step 1). An element is null when its id is missing from the layout. For every other mode
     * and ROM it stays null, and initView then skips the step logic.
     */
    private var viewList: ArrayList<NotiSetGuideViewBase>? = null
    /**
     * Drives the mode 3 hand animation. finish passes it to cancelAnimatorSet.
     */
    private val animatorSet = AnimatorSet()
    override fun initBeforeCreate() {
        clearWindowBackground = false
        // Only on API level 26 exactly, and only when the activity is translucent, is the screen
        // orientation reset before creation.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucent()) {
            resetScreenOrientation()
        }
    }

    protected override fun getLayoutId(): Int {
        // A missing extra gives 0, which falls through to the final else. Modes 0, 6 and any
        // unlisted value therefore share the layout returned for mode 5.
        val guideMode = intent.getIntExtra("KEY_GUIDE_MODE", 0)
        mode = guideMode
        if(guideMode == 5) {
            return 2131559298
        }
        if(guideMode == 4) {
            // The first matching ROM check wins. isOppo9Rom or isOppoRom share one layout, then
            // isHuaweiRom, then isMiuiRom, and any other ROM falls to the last one. Example:
            // isOppoRom false and isHuaweiRom true returns 2131559287.
            val layoutId = if(AdHelper.isOppo9Rom() || AdHelper.isOppoRom()) {
                2131559289
            } else if(AdHelper.isHuaweiRom()) {
                2131559287
            } else if(AdHelper.isMiuiRom()) {
                2131559288
            } else {
                2131559290
            }
            return layoutId
        }
        if(guideMode == 3) {
            return 2131559251
        }
        if(guideMode == 2) {
            return 2131558507
        }
        if(guideMode == 1) {
            return 2131559299
        }
        if(guideMode == 7) {
            return 2131559304
        }
        return if(guideMode == 8) {
            2131559300
        } else {
            2131559298
        }
    }

    override fun finish() {
        // Every close path ends here: root tap, close buttons, onStop and the auto-close runnable.
        super.finish()
        animatorSet.cancelAnimatorSet()
        // An enter animation of 0 means only the given exit animation plays.
        overridePendingTransition(0, 2130771980)
    }

    override fun initView() {
        val guideMode = mode
        if(guideMode != 5) {
            if(guideMode == 4) {
                if(AdHelper.isOppo9Rom()) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The stored type picks the step. 0, also the default when unset, shows
                        // panel 1 alone. 1 jumps to step 2 through showOppo9Step2. Any other value
                        // leaves the panels as the layout declares them.
                        val guideType = KvStore.getInstance(
                        ).getInt("notification_setting_permission_guide_type", 0)
                        val showStep2 = Runnable { showOppo9Step2(this@GuideUsageActivity) }
                        if(guideType != 0) {
                            if(guideType == 1) {
                                showStep2.run()
                            }
                        } else {
                            val guideView1: NotiSetGuideViewByOPPO9_1? = findViewById(R.id.guideView1)
                            guideView1?.visibility = View.VISIBLE
                            val guideView2: NotiSetGuideViewByOPPO9_2? = findViewById(R.id.guideView2)
                            guideView2?.visibility = View.GONE
                            val guideView3: NotiSetGuideViewByOPPO9_3? = findViewById(R.id.guideView3)
                            guideView3?.visibility = View.GONE
                        }
                    } else {
                        // Below API 28 this path skips the stored type and shows only panel 3.
                        val guideView1: NotiSetGuideViewByOPPO9_1? = findViewById(R.id.guideView1)
                        guideView1?.visibility = View.GONE
                        val guideView2: NotiSetGuideViewByOPPO9_2? = findViewById(R.id.guideView2)
                        guideView2?.visibility = View.GONE
                        val guideView3: NotiSetGuideViewByOPPO9_3? = findViewById(R.id.guideView3)
                        guideView3?.visibility = View.VISIBLE
                    }
                } else if(AdHelper.isOppoRom()) {
                    // When isOppoRom is true but isOppo9Rom is false, the stored type is ignored
                    // and panel 3 is shown with its selection animation.
                    val guideView1: NotiSetGuideViewByOPPO9_1? = findViewById(R.id.guideView1)
                    guideView1?.visibility = View.GONE
                    val guideView2: NotiSetGuideViewByOPPO9_2? = findViewById(R.id.guideView2)
                    guideView2?.visibility = View.GONE
                    val guideView3: NotiSetGuideViewByOPPO9_3? = findViewById(R.id.guideView3)
                    guideView3?.visibility = View.VISIBLE
                    guideView3?.playSelectionAnimation()
                } else if(AdHelper.isHuaweiRom()) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        val guideType = KvStore.getInstance(
                        ).getInt("notification_setting_permission_guide_type", 0)
                        // viewList is built only in initParams. If it is still null here, no panel
                        // is touched.
                        val list = viewList
                        if(list != null) {
                            val showStep2 = Runnable { showHuaweiStep2(this@GuideUsageActivity, list) }
                            if(guideType != 0) {
                                if(guideType == 1) {
                                    // initParams hid all four panels. Type 1 keeps step 1 hidden
                                    // and hands over to showHuaweiStep2, which works on indexes 1
                                    // to 3.
                                    list[0]?.visibility = View.GONE
                                    showStep2.run()
                                }
                            } else {
                                // Type 0 reveals and animates step 1 only. No later step is
                                // scheduled from here.
                                list[0]?.visibility = View.VISIBLE
                                list[0]?.startAnimation()
                            }
                        }
                    } else {
                        // Below API 26 this path shows guideView3 instead of any viewList panel.
                        val guideView3: NotiSetGuideViewByOPPO9_3? = findViewById(R.id.guideView3)
                        guideView3?.visibility = View.VISIBLE
                    }
                } else if(AdHelper.isMiuiRom()) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Same stored-type rule as the other paths: 0 shows the first panel with
                        // its animation, and 1 goes to showMiuiStep2.
                        val guideType = KvStore.getInstance(
                        ).getInt("notification_setting_permission_guide_type", 0)
                        val showStep2 = Runnable { showMiuiStep2(this@GuideUsageActivity) }
                        if(guideType != 0) {
                            if(guideType == 1) {
                                showStep2.run()
                            }
                        } else {
                            val guideViewMiUi1: NotiSetGuideViewByMiUi1? = findViewById(
                                R.id.guideViewMiUi1
                            )
                            guideViewMiUi1?.visibility = View.VISIBLE
                            val guideViewMiUi2: NotiSetGuideViewByMiUi2? = findViewById(
                                R.id.guideViewMiUi2
                            )
                            guideViewMiUi2?.visibility = View.GONE
                            guideViewMiUi1?.startAnimation()
                        }
                    } else {
                        // Below API 28 the first panel is shown without startAnimation.
                        val guideViewMiUi1: NotiSetGuideViewByMiUi1? = findViewById(
                            R.id.guideViewMiUi1
                        )
                        guideViewMiUi1?.visibility = View.VISIBLE
                        val guideViewMiUi2: NotiSetGuideViewByMiUi2? = findViewById(
                            R.id.guideViewMiUi2
                        )
                        guideViewMiUi2?.visibility = View.GONE
                    }
                } else {
                    val guideViewByUnknownRom1: NotiSetGuideViewByUnknownRom? = findViewById(
                        R.id.guideViewByUnknownRom1
                    )
                    val guideViewByUnknownRom2: NotiSetGuideViewByUnknownRom9_2? = findViewById(
                        R.id.guideViewByUnknownRom2
                    )
                    // The third panel is a plain RelativeLayout rather than a guide view, so it
                    // has no startAnimation or close setter of its own.
                    val guideViewByUnknownRom3: RelativeLayout? = findViewById(
                        R.id.guideViewByUnknownRom3
                    )
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val guideType = KvStore.getInstance(
                        ).getInt("notification_setting_permission_guide_type", 0)
                        // Step 2 for unknown ROMs switches from panel 1 to panel 2 and selects its
                        // text after a delay.
                        val showStep2 = Runnable {
                            showRom9Guide(
                                this@GuideUsageActivity,
                                guideViewByUnknownRom2,
                                guideViewByUnknownRom1
                            )
                        }
                        if(guideType != 0) {
                            if(guideType == 1) {
                                showStep2.run()
                            }
                        } else {
                            guideViewByUnknownRom1?.visibility = View.VISIBLE
                            guideViewByUnknownRom2?.visibility = View.GONE
                            guideViewByUnknownRom3?.visibility = View.GONE
                        }
                    } else {
                        // Below API 28 only the plain third panel is shown.
                        guideViewByUnknownRom1?.visibility = View.GONE
                        guideViewByUnknownRom2?.visibility = View.GONE
                        guideViewByUnknownRom3?.visibility = View.VISIBLE
                    }
                }
            } else if(guideMode == 3) {
                val guideSwitch: AppCompatCheckBox? = findViewById(R.id.guideSwitch)
                // Checked here so the end listener below has a state to reset.
                guideSwitch?.isChecked = true
                val imgHand: ImageView? = findViewById(R.id.img_hand)
                // A missing hand image returns at once. That also skips the auto-close scheduled
                // at the end of this method.
                if(imgHand == null) {
                    return
                }
                // The hand slides to translationX 180, then scales to 0.7 and back on both axes
                // together. Setting duration on the set gives each child 1800 ms, so the slide
                // takes 1800 ms and the paired pulse another 1800 ms, 3600 ms in all.
                val slide = ObjectAnimator.ofFloat(imgHand, "translationX", 180.0f)
                val pulseX = ObjectAnimator.ofFloat(imgHand, "scaleX", 1.0f, 0.7f, 1.0f)
                val pulseY = ObjectAnimator.ofFloat(imgHand, "scaleY", 1.0f, 0.7f, 1.0f)
                animatorSet.play(pulseX).with(pulseY).after(slide)
                animatorSet.duration = 1800
                animatorSet.start()
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationCancel(animator: Animator?) {
                    }

                    // Animator end callbacks also fire after cancel, so the checkbox is unchecked
                    // both when the sequence completes and when finish cancels it.
                    override fun onAnimationEnd(animator: Animator?) {
                        val guideSwitch: AppCompatCheckBox? = findViewById(
                            R.id.guideSwitch
                        )
                        guideSwitch?.isChecked = false
                    }

                    override fun onAnimationRepeat(animator: Animator?) {
                    }

                    override fun onAnimationStart(animator: Animator?) {
                    }
                })
            } else if(guideMode != 2 && guideMode != 1) {
                if(guideMode == 0) {
                    AppContext.postDelayed(
                        { toggleSwitch(this@GuideUsageActivity) }, 1000
                    )
                }
            }
        }
        // AUTO_CLOSE_DELAY is 7000 ms. Every mode reaches this line except mode 3 when img_hand is
        // missing.
        AppContext.postDelayed(finishRunnable, AUTO_CLOSE_DELAY)
    }

    override fun initData() {
        // A tap anywhere on the root layout that no child consumes closes the guide.
        rootLayout.setOnClickListener {
            finish()
        }
    }

    override fun initListener() {
    }

    /**
     * The guide only lives while visible: each stop ends the activity.
     */
    override fun onStop() {
        super.onStop()
        finish()
    }

    override fun initParams(bundle: Bundle?) {
        // The title bar is hidden for every mode.
        titleBar.visibility = View.GONE
        val guideMode = mode
        if(guideMode == 6) {
            // Mode 6 reuses the mode 5 layout with its own texts and an empty description.
            val tvTip: TextView = findViewById(R.id.tvTip)
            tvTip.setText(2131756506)
            val tvName: TextView = findViewById(R.id.tvName)
            tvName.setText(2131755815)
            val tvDesc: TextView = findViewById(R.id.tvDesc)
            tvDesc.text = ""
            val ivClosePermission: AppCompatImageView? = findViewById(R.id.ivClosePermission)
            ivClosePermission?.let {
                ivClosePermission.setOnClickListener {
                    // Clicks that isFastClick reports are ignored, so a quick double tap does not
                    // call finish twice.
                    if(AppActionUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    finish()
                }
            }
        } else if(guideMode == 5) {
            val tvTip: TextView = findViewById(R.id.tvTip)
            tvTip.setText(2131758415)
            val tvName: TextView = findViewById(R.id.tvName)
            tvName.setText(2131758413)
            val tvDesc: TextView = findViewById(R.id.tvDesc)
            tvDesc.setText(2131758414)
            val ivClosePermission: AppCompatImageView? = findViewById(R.id.ivClosePermission)
            ivClosePermission?.let { closeView ->
                closeView.setOnClickListener {
                    if(AppActionUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    finish()
                }
            }
        } else if(guideMode == 4) {
            // Close listeners are attached to every panel this ROM's layout may hold, because
            // initView decides later which one is shown.
            if(AdHelper.isOppo9Rom() || AdHelper.isOppoRom()) {
                val closeOppo9Guide = View.OnClickListener { finish() }
                val guideView1: NotiSetGuideViewByOPPO9_1? = findViewById(R.id.guideView1)
                guideView1?.setOnCloseClickListener(closeOppo9Guide)
                val guideView2: NotiSetGuideViewByOPPO9_2? = findViewById(R.id.guideView2)
                guideView2?.setOnCloseClickListener(closeOppo9Guide)
                val guideView3: NotiSetGuideViewByOPPO9_3? = findViewById(R.id.guideView3)
                guideView3?.setOnCloseClickListener(closeOppo9Guide)
            } else if(AdHelper.isHuaweiRom()) {
                // One listener instance is shared by all four panels.
                val closeHuaweiGuide = View.OnClickListener { finish() }

                // List order defines the step indexes 0 to 3 used by initView, showHuaweiStep2 and
                // showHuaweiStep3.
                viewList = arrayListOf(
                    findViewById<NotiSetGuideViewByHuawei1>(R.id.guideViewHuawei1),
                    findViewById<NotiSetGuideViewByHuawei2>(R.id.guideViewHuawei2),
                    findViewById<NotiSetGuideViewByHuawei3>(R.id.guideViewHuawei3),
                    findViewById<NotiSetGuideViewByHuawei4>(R.id.guideViewHuawei4)
                )


                var list = viewList

                // All panels start hidden. initView then reveals only the step matching the stored
                // guide type.
                list?.forEach {
                    it?.setOnCloseClickListener(closeHuaweiGuide)
                    it?.visibility = View.GONE
                }


            } else if(AdHelper.isMiuiRom()) {
                val closeMiuiGuide = View.OnClickListener { finish() }
                val guideViewMiUi1: NotiSetGuideViewByMiUi1? = findViewById(R.id.guideViewMiUi1)
                guideViewMiUi1?.setOnCloseClickListener(closeMiuiGuide)
                val guideViewMiUi2: NotiSetGuideViewByMiUi2? = findViewById(R.id.guideViewMiUi2)
                guideViewMiUi2?.setOnCloseClickListener(closeMiuiGuide)
            } else {
                val closeUnknownRomGuide = View.OnClickListener { finish() }
                val guideViewByUnknownRom1: NotiSetGuideViewByUnknownRom? = findViewById(
                    R.id.guideViewByUnknownRom1
                )
                guideViewByUnknownRom1?.setOnCloseClickListener(closeUnknownRomGuide)
                val guideViewByUnknownRom2: NotiSetGuideViewByUnknownRom9_2? = findViewById(
                    R.id.guideViewByUnknownRom2
                )
                guideViewByUnknownRom2?.setOnCloseClickListener(closeUnknownRomGuide)
                val guideViewByUnknownRom3: RelativeLayout? = findViewById(
                    R.id.guideViewByUnknownRom3
                )
                // The plain third panel has no close setter, so its inner ivClose gets the
                // listener directly.
                guideViewByUnknownRom3?.findViewById<View>(R.id.ivClose)
                    ?.setOnClickListener(closeUnknownRomGuide)
            }
        } else if(guideMode == 3) {
            val guideSwitch: AppCompatCheckBox? = findViewById(R.id.guideSwitch)
            // Checked before initView builds the hand animation, whose end listener unchecks it.
            guideSwitch?.isChecked = true
            val btnCloseGuide: AppCompatImageView? = findViewById(R.id.btnCloseGuide)
            btnCloseGuide?.setOnClickListener {
                finish()
            }
        } else if(guideMode == 2) {
            // Mode 2 closes only through its button, besides the root tap, onStop and the
            // auto-close.
            val btnGot: Button? = findViewById(R.id.btn_got)
            btnGot?.setOnClickListener {
                finish()
            }
        } else if(guideMode == 1) {
            val ivCloseTips: View? = findViewById(R.id.ivCloseTips)
            ivCloseTips?.setOnClickListener {
                if(AppActionUtils.isFastClick()) {
                    return@setOnClickListener
                }
                finish()
            }
        } else {
            // Covers modes 0, 7, 8 and unlisted values.
            val ivClosePermission: AppCompatImageView? = findViewById(R.id.ivClosePermission)
            ivClosePermission?.setOnClickListener {
                if(AppActionUtils.isFastClick()) {
                    return@setOnClickListener
                }
                finish()
            }
        }
    }

    companion object {
        /**
         * 7 seconds converted to 7000 ms for postDelayed.
         */
        private val AUTO_CLOSE_DELAY = TimeUnit.SECONDS.toMillis(7)
        @JvmStatic
        fun start(context: Context, mode: Int) {
            val intent = Intent(context, GuideUsageActivity::class.java)
            intent.putExtra(
                    "KEY_GUIDE_MODE", mode
            )
            // NEW_TASK lets the guide be started from a non-Activity context such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        private fun toggleSwitch(activity: GuideUsageActivity) {
            // Flips the switch once from its layout state. The non-null lookup expects sw_open in
            // the layout used by mode 0.
            activity.findViewById<SwitchCompat>(R.id.sw_open).toggle()
        }

        private fun showOppo9Step2(activity: GuideUsageActivity) {
            // Step 2 hides panel 1 and shows panel 2 from its initial image. Panel 3 keeps
            // whatever visibility it already had.
            val guideView1: NotiSetGuideViewByOPPO9_1? = activity.findViewById(R.id.guideView1)
            guideView1?.visibility = View.GONE
            val guideView2: NotiSetGuideViewByOPPO9_2? = activity.findViewById(R.id.guideView2)
            guideView2?.visibility = View.VISIBLE
            guideView2?.showInitialImage()
        }

        private fun showMiuiStep2(activity: GuideUsageActivity) {
            // Hides the first panel and starts the second panel's animation. No further step
            // follows.
            val guideViewMiUi1: NotiSetGuideViewByMiUi1? = activity.findViewById(R.id.guideViewMiUi1)
            guideViewMiUi1?.visibility = View.GONE
            val guideViewMiUi2: NotiSetGuideViewByMiUi2? = activity.findViewById(R.id.guideViewMiUi2)
            guideViewMiUi2?.visibility = View.VISIBLE
            guideViewMiUi2?.startAnimation()
        }

        private fun showHuaweiStep2(activity: GuideUsageActivity, list: List<NotiSetGuideViewBase?>) {
            // Indexes 1 to 3 must exist in list, which holds when it comes from viewList with four
            // entries. Index 1 is hidden and index 2 is shown and animated.
            list[1]?.visibility = View.GONE
            list[2]?.visibility = View.VISIBLE
            list[2]?.startAnimation()
            val guideView3: NotiSetGuideViewByOPPO9_3? = activity.findViewById(R.id.guideView3)
            // Step 3 is posted on guideView3 after 3000 ms. If that view is null, the safe call
            // skips posting and step 3 never runs.
            guideView3?.postDelayed({ showHuaweiStep3(activity, list) }, 3000)
        }

        private fun showHuaweiStep3(activity: GuideUsageActivity, list: List<NotiSetGuideViewBase?>) {
            // Final step: hides index 2 and shows and animates index 3.
            list[2]?.visibility = View.GONE
            list[3]?.visibility = View.VISIBLE
            list[3]?.startAnimation()
        }

        private fun showRom9Guide(activity: GuideUsageActivity, guideViewByUnknownRom2: NotiSetGuideViewByUnknownRom9_2?, guideViewByUnknownRom1: NotiSetGuideViewByUnknownRom?) {
            // Text selection on panel 2 starts 1500 ms later, after the panel has been made
            // visible below.
            guideViewByUnknownRom2?.postDelayed(
                { NotiSetGuideViewByUnknownRom9_2.selectContentTextNow(guideViewByUnknownRom2) }, 1500
            )
            // A no-op listener makes the panel clickable, so taps on it are consumed there instead
            // of being passed on to the views beneath.
            guideViewByUnknownRom2?.setOnClickListener { _ -> }
            guideViewByUnknownRom1?.visibility = View.GONE
            guideViewByUnknownRom2?.visibility = View.VISIBLE
        }
    }

    /**
     * Created at construction, so it exists before initView posts it with AppContext.postDelayed.
     */
    private val finishRunnable = Runnable { finish() }
}
