/*
 * Runs a boost screen that takes a list of apps from the launching intent or from AppInfoCache,
 * asks the system to kill their background processes on an IO thread, and turns the change in free
 * memory into a figure to show. One RxJava chain then plays a counter animation on the main
 * thread, stores the touched packages as JSON, and flies the plane animation off screen. When that
 * animation ends, the activity opens AccelerateDetailActivity with the results and finishes. The
 * status field survives recreation, so a rebuilt instance whose status is not STATUS_NONE goes
 * straight to the detail page instead of cleaning again. Animators are kept in fields so they can
 * be cancelled once the activity is destroyed.
 */
package com.cylerix.android.phonecleaner.ui.accelerate

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.airbnb.lottie.LottieAnimationView
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.bindValueAnimatorToLifecycle
import com.android.pelrivik.baseui.utils.cancelAnimatorSet
import com.android.pelrivik.baseui.utils.cancelValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.AppAccelerateInfo
import com.cylerix.android.phonecleaner.util.AppInfoDataIntent
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.cylerix.android.phonecleaner.util.AppUsageUtil
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.TrashScanner2
import com.google.gson.Gson
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.DeviceUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_accelerate_cleaning.*
import kotlinx.coroutines.launch
import java.util.Random

class AccelerateCleaningActivity : BaseActivity() {
    /**
     * Apps to stop. Its size is also the upper bound of the counter animation and the app count
     * sent to the detail page.
     */
    private var killList: ArrayList<AppInfoDataIntent>? = null
    /**
     * Maps package name to the time it was stopped. It is created in initData only when there is
     * something to clean.
     */
    private var pendingMap: MutableMap<String, AppAccelerateInfo>? = null

    private var cleanAnimator: ValueAnimator? = null
    private var animatorSet: AnimatorSet? = null
    private var planeAnimator: ObjectAnimator? = null
    private var colorAnimator: ValueAnimator? = null
    /**
     * Stepped by 0.01 on each colour-animator frame rather than taken from the animated fraction.
     * From 1 upward the colour holds at primary_paused.
     */
    private var colorProgress = 0f
    /**
     * Figure computed by computeSpeed, treated as megabytes. It stays null until the chain emits,
     * and is saved across recreation.
     */
    private var cleanSize: Int? = null
    /**
     * Set to STATUS_ANIM_END when the plane animation finishes. Any non-zero value restored in
     * initParams skips the cleaning run.
     */
    private var status = STATUS_NONE
    /**
     * Count of missing usage permissions, or the value passed in the intent. It is only used as an
     * analytics parameter.
     */
    private var skipPerm = 0
    /**
     * Launch source. The values 2 and 3 trigger extra events, and the value is forwarded to the
     * detail page.
     */
    private var accelerateFrom = 0

    /**
     * Looked up on every access, so callers must allow for null.
     */
    private val plain: LottieAnimationView?
        get() = findViewById(R.id.animationViewPlain)

    override fun getLayoutId(): Int {
        return R.layout.activity_accelerate_cleaning
    }

    override fun initData() {
        // A restored instance has already run the animation, so it must not start the chain again.
        if (status != STATUS_NONE) {
            return
        }

        accelerateFrom = intent.getIntExtra("accelerate_from", 0)

        if (accelerateFrom == 2) {
            StatisticsAgent.logEvent("Home_Ball_RunSlow_Speeding_Show")
        } else if (accelerateFrom == 3) {
            StatisticsAgent.logEvent("SUM_PhoneBoost_Use")
            StatisticsAgent.logEvent("Desktop_Ball_RunSlow_Speeding_Show")
        }

        // A list passed by the caller takes precedence over the cached list.
        val passedKillList = intent?.getSerializableExtra("intent_param_needkill_packagenames")
        killList =
            if (passedKillList != null) passedKillList as ArrayList<AppInfoDataIntent> else AppInfoCache.getAppInfoList()
        // With nothing to stop, the screen skips every animation and opens the detail page in mode
        // 0.
        if (killList.isNullOrEmpty()) {
            runOnResume { goToDetail() }
            return
        }
        val color = resources.getColor(R.color.primary)
        titleBar?.setBackgroundColorResource(color)
        statusBarView?.setBackgroundColor(color)
        vgRoot?.setBackgroundColor(color)
        pendingMap = mutableMapOf()
        // 变色动效
        colorAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 3000
            val argbEvaluator = ArgbEvaluator()
            addUpdateListener {
                updateColor(argbEvaluator, it)
            }
        }

        if (accelerateFrom == 3) {
            StatisticsAgent.logEventWithParams(
                "Total_Booster_Cleaning_Show",
                "SkipPerm=" + skipPerm + ";isExcellent=0;location=Quickboost"
            )
        } else {
            StatisticsAgent.logEventWithParams(
                "Total_Booster_Cleaning_Show",
                "SkipPerm=$skipPerm;isExcellent=0"
            )
        }
        // computeSpeed emits a single Int and completes. The map stores it and emits Unit. flatMap
        // waits for the counter animation, which emits true at its end. recordPending then saves
        // the packages, and the main-thread subscriber starts the plane. Any error leads to the
        // detail page in mode 0.
        Observable.create<Int> {
            // 清理
            computeSpeed(it)
        }
            .subscribeOn(Schedulers.io())
            .map { cleanSize = it } // 缓存要使用的
            .flatMap {
                startCleanAnimation() // 开始动画1
            }
            .map {
                // 记录托管
                recordPending(it)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({
                // 开始动画2
                startPlaneAnimation()
            }, {
                runOnResume { goToDetail() }
            })
    }

    /**
     * Fallback exit that sends mode 0 and no amounts. The interstitial is recorded only when
     * showInsertAdIfAllowed returns true.
     */
    private fun goToDetail() {
        val intent = Intent(this, AccelerateDetailActivity::class.java)
        intent.putExtra("intent_param_mode", 0)
        startActivity(intent)
        if (InnovaAdUtil.showInsertAdIfAllowed(this@AccelerateCleaningActivity, "Booster_Result_Insert")) {
            AdShowGuard.recordShow()
        }
        finish()
    }

    override fun initListener() {

    }

    /**
     * 按键返回
     */
    override fun onBackPressed() {
        ToastUtils.showToastThrottled(R.string.book_finish_back)
    }

    override fun onPause() {
        super.onPause()
        plain?.pauseAnimation()
    }

    override fun onResume() {
        super.onResume()
        plain?.playAnimation()
    }

    /**
     * These keys and their defaults are read back in initParams.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        killList?.let {
            outState.putSerializable("accelerate_cleaning_killList", it)
        }
        cleanSize?.let {
            outState.putInt("accelerate_cleaning_cleansize", it)
        }

        outState.putInt("accelerate_cleaning_status", status)
        super.onSaveInstanceState(outState)
    }

    override fun onStop() {
        super.onStop()
        // Animations are cancelled only when the activity is really going away, not on every stop.
        if(isActivityDestroyed()) {
            try {
                stopAnimations()
            }catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    private fun stopAnimations() {
        // Each cancel runs inside a single try, so a failure in one cancel skips the cancels that
        // follow it.
        try {
            // Stop lottie animations
            plain?.removeAllAnimatorListeners()
            plain?.cancelAnimation()
            colorAnimator?.cancelValueAnimator()
            planeAnimator?.cancelValueAnimator()
            cleanAnimator?.cancelValueAnimator()
            animatorSet?.cancelAnimatorSet()
        } catch (t: Throwable) {
            // ignore
        }
    }

    private fun startPlaneAnimation() {
        ivPlane?.translationX = 0f
        // Moves the Lottie view 1500 px upward over 500 ms.
        planeAnimator = ObjectAnimator.ofFloat(plain, View.TRANSLATION_Y, 0f, -1500f).apply {
            duration = 500
            addListener(AnimatorEndListener(this@AccelerateCleaningActivity) {
                status =
                    STATUS_ANIM_END
                lifecycleScope.launch {
                    // A cached membership result is used only when one exists and the throttle
                    // check passes. Otherwise membership means a user model with memberlevel above
                    // 0. For example, a null cached value falls through to UserCache.
                    val isMember = if (MemberStatus.getCachedMember() != null && MemberStatus.isMemberCheckThrottled()) {
                        MemberStatus.getCachedMember() == true
                    } else {
                        val user = UserCache.getUserModel()
                        user != null && user.memberlevel > 0
                    }
                    // Non-members with no interstitial ready wait 2 s before leaving.
                    if (!isMember && !InnovaAdUtil.isInterstitialReady()) {
                        kotlinx.coroutines.delay(2000L)
                    }
                    runOnResume {
                        finishWithAd()
                    }
                }
            })
        }
        planeAnimator?.start()
    }

    /**
     * Cancels the back-press toast, opens the detail page in mode 1, may show an interstitial,
     * then finishes.
     */
    private fun finishWithAd() {
        ToastUtils.cancelToast()
        startDetailWithParams()
        if (InnovaAdUtil.showInsertAdIfAllowed(this@AccelerateCleaningActivity, "Booster_Result_Insert")) {
            AdShowGuard.recordShow()
        }
        finish()
    }

    private fun startDetailWithParams() {
        val intent = Intent(this@AccelerateCleaningActivity, AccelerateDetailActivity::class.java)
        intent.putExtra("accelerate_from", accelerateFrom)
        intent.putExtra("intent_param_mode", 1)
        intent.putExtra("intent_param_amount_ram", cleanSize)
        // An absent killList is reported as zero apps.
        intent.putExtra("intent_param_amount_app", killList?.size ?: 0)

        startActivity(intent)
    }

    /**
     * The animator argument is not read. For example, after 50 frames colorProgress is about 0.5,
     * which gives a colour halfway between primary and primary_paused.
     */
    private fun updateColor(
        argbEvaluator: ArgbEvaluator?,
        animator: ValueAnimator
    ) {
        if (isActivityDestroyed()) {
            return
        }
        //background color
        val color: Int
        if (colorProgress < 1) {
            color = argbEvaluator!!.evaluate(
                colorProgress,
                ContextCompat.getColor(this@AccelerateCleaningActivity, R.color.primary),
                ContextCompat.getColor(this@AccelerateCleaningActivity, R.color.primary_paused)
            ) as Int
            colorProgress += 0.01f
        } else {
            color = ContextCompat.getColor(this@AccelerateCleaningActivity, R.color.primary_paused)
        }
        vgRoot?.setBackgroundColor(color)
        titleBar?.setBackgroundColorResource(color)
        statusBarView?.setBackgroundColor(color)

    }

    /**
     * Resets the toast and ad state, works out skipPerm, restores saved state and sets up the
     * rocket and plane animations.
     */
    override fun initParams(extras: Bundle?) {
        ToastUtils.resetThrottle()
        if (AppUsageUtil.isFromOutside()) {
            AppUsageUtil.consumeMarks()
        }
        InnovaAdUtil.resetPending()
        skipPerm = intent.getIntExtra("intent_skipperm", -1)
        // -1 means the caller passed no value, so the count is taken from the missing usage
        // permissions.
        if (skipPerm == -1) {
            skipPerm = PermissionHelper2.getMissingUsagePermissions(this).size
        }

        applyDefaultBackground()
        titleBar?.setSubPageTitle("")
        titleBar?.setPageLeftGone()
        if (extras != null) {
            status = extras.getInt("accelerate_cleaning_status", STATUS_NONE)
            // A non-zero saved status means a previous instance already finished animating. This
            // one reopens the detail page with the saved list and size (0 if missing) and
            // finishes.
            if (status != STATUS_NONE) {
                val savedKillList = extras.getSerializable("accelerate_cleaning_killList")
                killList = if (savedKillList != null) savedKillList as ArrayList<AppInfoDataIntent> else killList

                cleanSize = extras.getInt("accelerate_cleaning_cleansize", 0)
                // 跳转详情页
                startDetailWithParams()
                finish()
                return
            }
        }
        //rocket动效
        try {
            animatorSet = AnimatorSet()
            for (i in 0..vgAnimation!!.childCount) {
                val childAt = vgAnimation?.getChildAt(i)
                if (childAt != null) {
                    val animator =
                        ObjectAnimator.ofFloat(childAt, View.TRANSLATION_Y, 0f, 500f)
                    // Later children move faster: child 0 takes 1000 ms per cycle and child 3
                    // takes 700 ms.
                    animator.setDuration((1000 - i * 100).toLong())
                    animator.repeatCount = ValueAnimator.INFINITE
                    animatorSet?.playTogether(animator)
                }
            }
            animatorSet?.start()
            // Loads the plane Lottie asset on infinite repeat. Playback is started in onResume.
            plain?.setImageAssetsFolder("images_plain")
            plain?.setAnimation("plain.json")
            plain?.setRepeatCount(ValueAnimator.INFINITE)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Compares available memory before and after killing, scaled by 1024. A gain of 0.05 GB gives
     * 51, which is below 100 and becomes 255. No gain, or a loss, shows a random value from 10 to
     * 99. Gains of 100 or more are shown as measured.
     */
    private fun computeSpeed(it: ObservableEmitter<Int>) {
        val availableMemoryGb = DeviceUtils.getAvailableMemoryGb(this)

        killList?.forEach { appInfo ->
            if (appInfo.packageName != null && ("system" != appInfo.packageName)) {
                // Each kill has its own try, so one failure does not stop the rest.
                try {
                    val activityManager =
                        getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    appInfo.packageName?.let { packageName ->
                        activityManager.killBackgroundProcesses(packageName)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        val newAvailableMemoryGb = DeviceUtils.getAvailableMemoryGb(this)

        TrashScanner2.getInstance()

        val result = ((newAvailableMemoryGb - availableMemoryGb) * 1024).toInt()
        var showValue = result
        if (result <= 0) {
            showValue = Random().nextInt(90) + 10
        } else if (result < 100) {
            showValue = result * 5
        }
        it.onNext(showValue)
        it.onComplete()
    }

    /**
     * The Boolean argument is not read. Repeated package names overwrite each other, leaving one
     * entry with the latest time. Empty names are skipped.
     */
    private fun recordPending(it: Boolean) {
        killList?.forEach {
            if (!TextUtils.isEmpty(it.packageName)) {
                pendingMap?.put(
                    it.packageName!!,
                    AppAccelerateInfo(
                        it.packageName,
                        System.currentTimeMillis()
                    )
                )
            }
        }
        val list = mutableListOf<AppAccelerateInfo>()
        pendingMap?.entries?.forEach {
            list.add(it.value)
        }
        try {
            // Replaces the stored value with the whole map as a JSON list. A write failure is only
            // printed.
            KvStore.getInstance().putString("current_accelerate_package_name_list", Gson().toJson(list))
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    /**
     * Animators need a looper thread, so this inner source is subscribed on the main thread even
     * though the outer chain runs on IO.
     */
    private fun startCleanAnimation(): ObservableSource<Boolean> {
        return Observable.create<Boolean> {
            animateProgress(it)
        }.subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun animateProgress(it: ObservableEmitter<Boolean>) {
        // With five apps, values run from 1 to 5 over 3000 ms linearly, so the label moves through
        // 1/5 to 5/5.
        val typeToMax = if (killList != null) killList!!.size else 1
        cleanAnimator = ValueAnimator.ofInt(1, typeToMax).apply {
            duration = 3000
            interpolator = LinearInterpolator()
            addUpdateListener { animation -> updateProgress(it, typeToMax, animation) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)
                    // This true is what lets the outer chain reach recordPending and the plane
                    // animation.
                    it.onNext(true)
                    it.onComplete()
                }
            })
        }
        cleanAnimator?.bindValueAnimatorToLifecycle(lifecycle)
        cleanAnimator?.start()
        // start color change animation
        colorAnimator?.start()
    }

    private fun updateProgress(
        it: ObservableEmitter<Boolean>,
        typeToMax: Int,
        animation: ValueAnimator
    ) {
        // Completing without onNext ends the outer chain with no item, so the plane animation
        // never starts.
        if(isActivityDestroyed()) {
            it.onComplete()
            return
        }
        val currentNumber = animation.animatedValue as Int
        val tvAccelerateStatus = findViewById<TextView?>(R.id.tvAccelerateStatus)
        tvAccelerateStatus?.apply {
            // The counter starts at 1 and killList has at least one entry here, so currentNumber -
            // 1 is a valid index.
            val app = killList?.get(currentNumber - 1)?.appName
            text = getString(R.string.boost_AccelerateingProcess, app)
        }
        tvNum?.text = "$currentNumber/$typeToMax"
    }

    fun initImmersionBar() {
    }

    fun initAfter() {
    }

    companion object {
        /**
         * 0 is the default for a fresh run. Any other value restored from state means the
         * animation has already ended.
         */
        private val STATUS_NONE = 0
        private val STATUS_ANIM_END = 1
    }
}
