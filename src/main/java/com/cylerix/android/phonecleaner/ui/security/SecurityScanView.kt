/*
 * Runs a two-part security scan: a timed progress bar for the Kav part, and a ThreatScanner pass
 * over installed apps whose listener reports progress and results. Both parts converge on
 * scanOver. scanOver commits only once, guarded by scanFinished, and only after a jump tap or
 * after finishScan has set finishRequested. On commit it merges still-present unignored threats,
 * may wait 2 s if no interstitial is ready, then hands the list to the ScanCallback and records
 * the exit a second later. release stops everything and makes pending callbacks return early.
 */
package com.cylerix.android.phonecleaner.ui.security

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Lifecycle
import com.airbnb.lottie.LottieAnimationView
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.utils.bindValueAnimatorToLifecycle
import com.android.pelrivik.baseui.utils.cancelValueAnimator
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.android.pelrivik.statistics.event.ScanTimeEvent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.ThreatInfo
import com.cylerix.android.phonecleaner.kaspersky.ThreatScanner
import com.cylerix.android.phonecleaner.util.AdStatistics
import com.cylerix.android.phonecleaner.util.AppUtils
import com.cylerix.android.phonecleaner.util.PermissionHelper2
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.FileUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SecurityScanView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null
) : ConstraintLayout(context ?: AppContext.getInstance().getContext(), attrs) {

    /**
     * Receives each animated background colour while threats are shown, and the final threat list,
     * which may be null, once the scan commits.
     */
    interface ScanCallback {
        fun onScanProgress(currentColor: Int)
        fun onScanCallBack(threats: ArrayList<ThreatInfo>?)
    }

    private var scanCallback: ScanCallback? = null
    private var threats: ArrayList<ThreatInfo>? = null
    /**
     * Set only by release; it makes isActivityGone true, so Kav bar updates and the Kav end
     * handler stop acting.
     */
    private var cancelled = false
    /**
     * Milliseconds used by both the Kav progress bar and the colour animation; startScan
     * overwrites it.
     */
    private var scanDuration = 5000L

    private var finishRequested = false    // Kav part finished
    private var virusScanDone = false      // VT scan result received
    private var pulseAnimator: ValueAnimator? = null
    private var retryCount = 0             // VT retry count
    /**
     * Set when scanOver commits or on release; after that, collectThreats, onResult and the retry
     * timeout do nothing.
     */
    private var scanFinished = false
    private var scanJob: Job? = null
    private var scanStartTime = 0L
    private var colorAnimator: ValueAnimator? = null
    private var progressAnimator: ValueAnimator? = null
    private var exitRecorded = false
    /**
     * Tracks window attachment; recordExit does nothing while detached.
     */
    private var attached = false

    class ThreatOrderComparator : Comparator<ThreatInfo> {
        override fun compare(a: ThreatInfo, b: ThreatInfo): Int {
            // Applications sort before files: the negated flag is false for apps, and false orders
            // before true. sortWith is stable, so order within each group is kept.
            return compareValues(!a.isApplication, !b.isApplication)
        }
    }

    /**
     * Drives the ThreatScanner side of the scan and calls the view's private members directly.
     */
    private class ScanEventListener(
        private val scanView: SecurityScanView
    ) : ThreatScanner.ScanListener {

        override fun onProgress(current: Int, total: Int, currentThreats: Int) {
            // current is zero-based: with total 10, current 4 gives 5*100/10 = 50, and the last
            // item gives 100.
            val percent = ((current + 1) * 100 / total)
            scanView.setProgressBarVirus(percent)
            scanView.findViewById<TextView>(R.id.tv_progress)?.text = currentThreats.toString()
            // The colour animation starts on the first report that has threats. Repeat calls are
            // ignored by startColorAnimation, and the context must be a FragmentActivity.
            if (currentThreats > 0) {
                (scanView.context as? androidx.fragment.app.FragmentActivity)?.lifecycle?.let { scanView.startColorAnimation(it) }
            }
        }

        override fun onResult(list: ArrayList<ThreatInfo>?) {
            // Results that arrive after the scan has committed are dropped.
            if (scanView.scanFinished) return

            scanView.findViewById<AppCompatImageView>(R.id.iv_scan_ok1).visibility = View.VISIBLE
            scanView.findViewById<ProgressBar>(R.id.pb_scan_ing1).visibility = View.INVISIBLE
            scanView.collectThreats(list)
            scanView.virusScanDone = true
            // Kav was already finished
            if (scanView.finishRequested) {
                scanView.scanOver(false)
                return
            }
            // Pulse animation paused
            val animator = scanView.pulseAnimator
            if (animator != null && animator.isPaused) {
                scanView.scanOver(false)
                return
            }
            // Retry check -> idle timeout
            if (scanView.retryCount >= 5) {
                scanView.finishScan()
            } else {
                // Each retry shortens the wait by 1.2 s: retryCount 0 waits 6000 ms, retryCount 2
                // waits 3600 ms.
                val timeoutMills = 6000L - scanView.retryCount * 1200L
                scanView.postDelayed({
                    onRetryTimeout(scanView)
                }, timeoutMills)
            }
        }

        // VT idle timeout -> finish the scan unless it already ended
        private fun onRetryTimeout(scanView: SecurityScanView) {
            if (scanView.scanFinished) return
            scanView.finishScan()
        }
    }

    init {
        try {
            // Builds the child views that every findViewById call in this class looks up.
            inflate(this.context, R.layout.fragment_security_scan, this)
            PermissionHelper2.setHtmlText(this.context, R.string.virus_code_kav, R.mipmap.img_kaspersky_logo, findViewById(R.id.tv_kav_logo))
        } catch (e: Throwable) {
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        // Lottie playback starts on attach and is cancelled on detach, in release, in finishScan
        // and in recordExit.
        findViewById<LottieAnimationView>(R.id.lottieView).playAnimation()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
        try {
            findViewById<LottieAnimationView>(R.id.lottieView)?.cancelAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showJumpButton() {
        findViewById<TextView>(R.id.tv_jump)?.visibility = VISIBLE
        findViewById<TextView>(R.id.tv_jump)?.setOnClickListener { onJumpClicked(it) }
    }

    /**
     * True once release has run, or when the context is a BaseActivity that is finishing; other
     * contexts count only through cancelled.
     */
    internal fun isActivityGone(): Boolean = cancelled || context == null || (context as? BaseActivity)?.isFinishing == true

    private fun updateProgressBar(animator: ValueAnimator) {
        if (isActivityGone()) return
        setProgressBarUpdateKav(animator.animatedValue as Int)
    }

    /**
     * Called on every frame of the colour animation; the same colour goes to the callback and to
     * the scan container background.
     */
    private fun onColorUpdate(animator: ValueAnimator) {
        val color = animator.animatedValue as Int
        scanCallback?.onScanProgress(color)
        findViewById<ConstraintLayout>(R.id.ll_security_scan)?.setBackgroundColor(color)
    }

    private fun startScanAnimation() {
        findViewById<ProgressBar>(R.id.pb_scan_ing1).visibility = VISIBLE
        // Shows the jump button 10 s after the scan starts, so the user can end the scan early.
        MainScope().launch {
            delay(10_000)
            showJumpButton()
        }
        // Starts the app pass; its listener drives the second progress bar and delivers onResult.
        ThreatScanner.scanInstalledApps(ScanEventListener(this))
        findViewById<ProgressBar>(R.id.pb_scan_ing0).visibility = VISIBLE
        // The Kav bar runs from 0 to 100 over scanDuration. At its end it can only call scanOver,
        // which still needs finishRequested to commit.
        progressAnimator = ValueAnimator.ofInt(0, 100).apply {
            duration = scanDuration
            interpolator = LinearInterpolator()
            addUpdateListener { updateProgressBar(this) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (isActivityGone()) return
                    showScanOkIcon()
                    // Kav part complete
                    if (finishRequested) {
                        scanOver(false)
                        return
                    }
                    // Pulse animation paused
                    val animator = pulseAnimator
                    if (animator != null && animator.isPaused) {
                        scanOver(false)
                        return
                    }
                }
            })
        }.also { it.start() }
    }

    // Marks the Kav part as done and ends the scan
    private fun finishScan() {
        val animator = progressAnimator
        if (animator != null) {
            // cancel also fires onAnimationEnd; that handler runs before finishRequested is set
            // below, so its scanOver call cannot commit.
            animator.cancel()
        }
        // Once this is set, any non-jump scanOver call can commit the scan.
        finishRequested = true
        // Stop lottie
        findViewById<LottieAnimationView>(R.id.lottieView).cancelAnimation()
        // If the app result has not arrived yet, scanOver takes the scanner's partial results
        // through cancelScan.
        scanOver(false)
    }

    private fun setProgressBarUpdateKav(value: Int) {
        findViewById<ProgressBar>(R.id.pbscan_load0)?.progress = value
    }

    internal fun showScanOkIcon() {
        // Forces the Kav bar to full and swaps its spinner for the done icon.
        setProgressBarUpdateKav(100)

        findViewById<ProgressBar>(R.id.pb_scan_ing0).visibility = INVISIBLE
        findViewById<AppCompatImageView>(R.id.iv_scan_ok0).visibility = VISIBLE
    }

    private fun setProgressBarVirus(value: Int) {
        findViewById<ProgressBar>(R.id.pbscan_load1)?.progress = value
    }

    private fun scrollToBottom() {
        findViewById<NestedScrollView>(R.id.sv_root).scrollTo(0, 999)
    }

    /**
     * Adds threats the scanner reports as unignored that are missing from threats and still
     * present on the device. For apps the package must be installed, and for files the file must
     * exist. Matching uses the package name for apps and the full path for files. Nothing is added
     * while threats is null.
     */
    private fun mergeDetectedThreats() {
        val existApps = ArrayList<ThreatInfo>()
        for (ignored in ThreatScanner.getUnignoredThreats()) {
            var contains = false
            threats?.let {
                contains = it.any { t ->
                    if (t.isApplication) t.packageName == ignored.packageName
                    else t.fileFullPath == ignored.fileFullPath
                }
            }
            if (!contains) {
                if (ignored.isApplication) {
                    if (AppUtils.isAppInstalled(context, ignored.packageName)) {
                        existApps.add(ignored)
                    }
                } else {
                    if (FileUtils.isFileExist(ignored.fileFullPath)) {
                        existApps.add(ignored)
                    }
                }
            }
        }
        // Inserted at index 0, so these entries come before the sorted scan results.
        threats?.addAll(0, existApps)
    }

    /**
     * Resets the per-scan flags and records the start time used for the reported scan duration.
     * The animations and the scroll are posted 100 ms later.
     */
    fun startScan(onScanCallBack: ScanCallback) {
        // Set a random scan duration
        scanDuration = (2..4).random() * 1000L

        this.scanCallback = onScanCallBack
        ArrayList<ThreatInfo>()
        finishRequested = false
        virusScanDone = false
        retryCount = 0
        findViewById<TextView>(R.id.tv_jump)?.visibility = INVISIBLE
        postDelayed({ startScanAnimation() }, 100)
        scanStartTime = System.currentTimeMillis()
        postDelayed({ scrollToBottom() }, 100)
    }

    private fun onJumpClicked(@Suppress("UNUSED_PARAMETER") v: View) {
        // Rapid repeat taps are ignored; a jump commits at once with whatever the scanner has
        // found so far.
        if (AppActionUtils.isFastClick()) return
        scanOver(true)
    }

    /**
     * Builds threats once: a non-empty list from an earlier call is kept, so the first non-empty
     * result wins. Items matching an ignored entry by package name (apps) or path (files) are
     * dropped, and each kept item is logged. Applications are then sorted before files. Exceptions
     * are printed, and threats stays as built so far.
     */
    private fun collectThreats(list: List<ThreatInfo>?) {
        try {
            if (scanFinished) return
            if (threats?.isNotEmpty() == true) return
            threats = ArrayList()
            val ignore = ThreatScanner.getIgnoredThreats()
            if (list?.isNotEmpty() == true) {
                for (item in list) {
                    var exist = false
                    exist = ignore.any {
                        if (it.isApplication) it.packageName == item.packageName
                        else it.fileFullPath == item.fileFullPath
                    }
                    if (!exist) {
                        StatisticsAgent.logEvent("Safety_Virus_Found", if (item.isApplication) "app" else "files")
                        threats?.add(item)
                    }
                }
            }
            threats?.sortWith(ThreatOrderComparator())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The flags make pending listener callbacks, the retry timeout and scanOver return early, and
     * the scanner is told to cancel.
     */
    fun release() {
        try {
            scanJob?.cancel()
            scanFinished = true
            cancelled = true
            ThreatScanner.setCancelled(true)
            try {
                findViewById<LottieAnimationView>(R.id.lottieView)?.cancelAnimation()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        try {
            progressAnimator?.cancelValueAnimator()
        } catch (e: Throwable) {
        }
    }

    private fun scanOver(isJump: Boolean = false) {
        // On jump, or when finishing before the VT result arrived, take the scanner's current results
        if (isJump || finishRequested && !virusScanDone) {
            val cancelThreats = ThreatScanner.cancelScan()
            collectThreats(cancelThreats)
        }
        // A non-jump call commits only after finishScan. For example, the Kav bar ending while
        // finishRequested is false returns here. scanFinished makes the rest run once.
        if (scanFinished || (!isJump && !finishRequested)) return
        scanFinished = true
        try {
            mergeDetectedThreats()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        scanJob = MainScope().launch {
            // Elapsed time is reported in whole seconds, so 3500 ms gives 3. Jump and normal
            // completions report different event codes.
            val interval = System.currentTimeMillis() - scanStartTime
            StatisticsFacade.onEvent(
                ScanTimeEvent(if (isJump) 13 else 12, interval / 1000)
            )

            // A normal completion waits 2 s when no interstitial is ready; a jump never waits.
            if (!InnovaAdUtil.isInterstitialReady() && !isJump) {
                delay(2000)
            }

            colorAnimator?.run {
                try {
                    // Listeners are removed before cancelling, so no more colours reach the
                    // callback after the result.
                    removeAllUpdateListeners()
                    removeAllListeners()
                    if (isRunning || isStarted) cancel()
                } catch (e: Throwable) {
                }
            }
            // Runs on the main thread, since MainScope dispatches there.
            scanCallback?.onScanCallBack(threats)
            postDelayed({
                recordExit()
            }, 1000)
        }
    }

    /**
     * Stores the current time under a fixed key and logs the exit. A call while detached returns
     * without setting exitRecorded, so a later call can still record.
     */
    fun recordExit() {
        if (exitRecorded) return
        if (!attached) return
        exitRecorded = true
        try {
            findViewById<LottieAnimationView>(R.id.lottieView)?.cancelAnimation()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        KvStore.getInstance().putLong("last_time_kabasiji_use_time", System.currentTimeMillis());
        AdStatistics.logExit(true)
    }

    private fun startColorAnimation(lifecycle: Lifecycle) {
        // Created at most once per view; ofArgb blends the four colours in order across
        // scanDuration.
        if (colorAnimator == null) {
            val colors = intArrayOf(R.color.color_boxscanning, R.color.color_boxbefore, R.color.color_boxing, R.color.color_boxafter)
            colorAnimator = ValueAnimator.ofArgb(
                ContextCompat.getColor(context, colors[0]),
                ContextCompat.getColor(context, colors[1]),
                ContextCompat.getColor(context, colors[2]),
                ContextCompat.getColor(context, colors[3])
            ).apply {
                duration = scanDuration
                addUpdateListener { onColorUpdate(it) }
                bindValueAnimatorToLifecycle(lifecycle)
                start()
            }
        }
    }

}
