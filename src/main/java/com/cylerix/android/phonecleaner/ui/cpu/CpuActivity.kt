/*
 * Scans the installed packages, lists the apps that are neither system apps nor stopped, then
 * plays a finish animation and opens CPUDetailActivity. initParams starts the looping scan
 * animation and attaches an empty AppAdapter. initView then runs a flow on the IO dispatcher that
 * builds the app list, writes a percentage to tv_num and paces each package so the whole scan
 * takes about five seconds. The list is collected on the main thread into appList and the result
 * views. The scanning flag decides whether back opens a quit dialog or moves on to the finish
 * animation.
 */
package com.cylerix.android.phonecleaner.ui.cpu

import android.animation.Animator
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieDrawable
import com.android.skyunion.ad.AdShowGuard
import com.android.skyunion.ad.InnovaAdUtil
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.ScreenMetrics
import com.cylerix.android.phonecleaner.receiver.AppInstallReceiver
import com.cylerix.android.phonecleaner.ui.dialog.ConfirmTextDialog
import com.cylerix.android.phonecleaner.util.AppInfoAccelerate
import com.cylerix.android.phonecleaner.util.TemperatureFormatter
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import kotlinx.android.synthetic.main.activity_cpu.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CpuActivity : BaseActivity() {
    private var appCount = 0
    private var appList: ArrayList<AppInfoAccelerate> = arrayListOf()
    private var quitDialog: ConfirmTextDialog? = null
    private var appAdapter: AppAdapter? = null
    private var adShown = false
    private var scanStopped = false
    private var scanning = false
    override fun initParams(intent: Bundle?) {
        ToastUtils.resetThrottle()
        AdShowGuard.resetCount(3)
        applyDefaultBackground()
        statusBarView?.setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.window_background
            )
        )
        titleBar?.setBackgroundColorResource(ContextCompat.getColor(this, R.color.window_background))
        titleBar?.setSubPageTitle(R.string.cpu_cooler)
        scanning = true
        lat_anim.apply {
            setAnimation("cpu_scan.json")
            repeatCount = LottieDrawable.INFINITE
            playAnimation()
        }
        tv_clean_desc?.visibility = View.GONE
        recycler?.layoutManager = LinearLayoutManager(this)
        appAdapter = AppAdapter()
        recycler?.adapter = appAdapter
    }

    override fun initView() {
        val currentTime = System.currentTimeMillis()
        // Records when this scan started under the "cpu_time" key.
        KvStore.getInstance().putLong("cpu_time", currentTime)
        StatisticsAgent.touch("SUM_CPUCool_Scan1")
        lifecycleScope.launch {
            flow {
                val pm = packageManager
                val packages = pm.getInstalledPackages(0)
                val total = packages.size
                // Integer pacing budget per package, e.g. 200 packages give 25 ms each; with more
                // than 5000 packages it is 0 and no delay happens.
                val itemTime = 5000 / total
                val list = ArrayList<AppInfoAccelerate>()
                var index = 0
                packages.forEach {
                    // When set, the flow returns without emitting, so the collector and the result
                    // view never run.
                    if (scanStopped) {
                        return@flow
                    }
                    val startTime = System.currentTimeMillis()
                    // runCatching swallows any exception for one package, so a bad entry is
                    // skipped instead of ending the scan.
                    runCatching {
                        // Keeps only packages other than this app that have neither FLAG_STOPPED
                        // nor FLAG_SYSTEM set.
                        if (it.packageName != packageName &&
                            it.applicationInfo.flags and (ApplicationInfo.FLAG_STOPPED or ApplicationInfo.FLAG_SYSTEM) == 0
                        ) {
                            val appInfo = AppInfoAccelerate().apply {
                                appName = it.applicationInfo.loadLabel(pm).toString()
                                icon = AppInstallReceiver.getAppIcon(it.packageName)
                                packageName = it.packageName
                            }
                            list.add(appInfo)
                        }
                    }

                    // The percent uses index before it is incremented, so the loop shows at most
                    // (total-1)*100/total, e.g. 99 for 200 packages.
                    withContext(Dispatchers.Main) {
                        tv_num.text =
                            (index * 100 / total).toString()
                    }
                    val endTime = System.currentTimeMillis()
                    if (endTime - startTime < itemTime) {
                        // Pads the item to itemTime, measuring elapsed time again so the time
                        // spent on the UI update is counted.
                        delay(itemTime - (System.currentTimeMillis() - startTime))
                    }
                    index++
                }
                withContext(Dispatchers.Main) {
                    // After the loop index equals total, so this always shows 100.
                    tv_num.text = (index * 100 / total).toString()
                }
                emit(list)
            }.flowOn(Dispatchers.IO).collect {
                appList.addAll(it)
                ScreenMetrics.initCpuTemperature()
                val nowCpuTemp = ScreenMetrics.cpuTemperature
                tv_cpu_temp?.text = TemperatureFormatter.format(nowCpuTemp, this@CpuActivity)
                // Once the activity is destroyed, nothing after this point touches the result
                // views.
                if (isActivityDestroyed()) {
                    return@collect
                }
                scanning = false
                appCount = appList.size
                cl_anim?.visibility = View.GONE
                // Closes the quit dialog if the scan finished while it was open.
                quitDialog?.dismiss()
                tv_count?.text = appCount.toString()
                tv_total?.text = "/${appCount}"
                titleBar?.setPageLeftVisible()
                // ll_header is detached from rl_result first because a view can have only one
                // parent before it becomes the adapter header.
                rl_result?.removeView(ll_header)
                appAdapter?.apply {
                    addHeaderView(ll_header)
                }
                appAdapter?.setNewData(appList)
                rl_result?.visibility = View.VISIBLE
                StatisticsAgent.touch("SUM_CPUCool_Result2")

                // The ad step is handed to runOnResume from the base activity rather than being
                // called directly here.
                runOnResume {
                    stopAnimAndShowAd()
                }
            }
        }
    }

    override fun initData() {
        // An empty listener makes the overlay clickable, so taps on it do not reach the views
        // beneath.
        cl_anim?.setOnClickListener {
        }
        tv_ok?.setOnClickListener(object : SafeClickListener() {
            override fun onSafeClick(v: View) {
                showResultView()
            }
        })
    }

    override fun onBackPressed() {
        // While scanning, back pauses the animation and asks for confirmation, but the flow keeps
        // scanning in the background.
        if (scanning) {
            quitDialog = ConfirmTextDialog().apply {
                // Both the confirm and the back listeners only resume the animation. Only the
                // cancel listener leaves the screen.
                setConfirmListener { onQuitDialogDismiss() }
                setBackListener { onQuitDialogCancel() }
                setTitleText(this@CpuActivity.getString(R.string.Cpu_analyze_txt1))
                setMessageText(this@CpuActivity.getString(R.string.Cpu_analyze_txt2))
                setNoteText(this@CpuActivity.getString(R.string.Battery_analyze_txt6))
                setCancelListener { onQuitDialogExit() }
            }

            quitDialog?.show(supportFragmentManager, "")
            StatisticsAgent.touch("CPU_Scanning_QuikDialoge_Show")
            lat_anim?.pauseAnimation()
        } else {
            // After the scan, back plays the finish animation only while the result list is shown.
            // While cl_anim is visible, back does nothing.
            if (cl_anim.visibility == View.GONE) {
                showResultView()
            }
        }
    }

    /**
     * 弹窗消失事件
     */
    private fun onQuitDialogDismiss() {
        lat_anim?.resumeAnimation()
    }

    /**
     * 取消退出
     */
    private fun onQuitDialogCancel() {
        lat_anim?.resumeAnimation()
    }

    /**
     * 确认退出
     */
    private fun onQuitDialogExit() {
        // The ad is attempted on this exit path as well as after a completed scan.
        stopAnimAndShowAd()
        StatisticsAgent.touch("CPU_Scanning_QuikDialoge_Out")
        finish()
    }

    /**
     * Pauses the scan animation, then tries the interstitial ad.
     */
    private fun stopAnimAndShowAd() {
        lat_anim.pauseAnimation()
        // 展示插屏广告
        adShown = InnovaAdUtil.showInsertAd(this, "CpuCool_Scan2_Insert", false)
        // adShown keeps the result of the ad call. resetPending is called only when no ad was
        // shown.
        if (!adShown) {
            InnovaAdUtil.resetPending()
        }
    }

    /**
     * Swaps the result list for the one-shot hookview animation, then leaves the screen when that
     * animation ends. It is reached from tv_ok and from back.
     */
    private fun showResultView() {
        titleBar?.setPageLeftGone()
        titleBar?.pageTitle = ""
        cl_anim?.visibility = View.VISIBLE
        rl_result?.visibility = View.GONE
        tv_clean_title?.visibility = View.GONE
        tv_clean_desc?.visibility = View.GONE
        tv_finish?.visibility = View.VISIBLE
        rl_num?.visibility = View.GONE
        hookview?.visibility = View.VISIBLE
        lat_anim?.visibility = View.INVISIBLE
        hookview?.apply {
            repeatCount = 0
            playAnimation()
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                // Skips navigation if the activity was destroyed during the animation. Otherwise
                // it defers openCpuDetail through runOnResume.
                override fun onAnimationEnd(animation: Animator?) {
                    if (isActivityDestroyed()) {
                        return
                    }
                    runOnResume {
                        openCpuDetail()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {
                }
            })
        }
    }

    /**
     * 展示详情界面
     * */
    private fun openCpuDetail() {
        // Opens the detail screen and finishes this one, so back from the detail screen does not
        // return here.
        val intent = Intent(this, CPUDetailActivity::class.java)
        startActivity(intent)
        finish()
    }


    override fun getLayoutId2(): Int = R.layout.activity_cpu

    /**
     * Binds each AppInfoAccelerate row with its name and an icon.
     */
    inner class AppAdapter :
        BaseQuickAdapter<AppInfoAccelerate, BaseViewHolder>(R.layout.item_result_app, ArrayList()) {
        override fun convert(helper: BaseViewHolder, item: AppInfoAccelerate) {
            helper.run {
                // The icon is fetched from AppInstallReceiver at bind time, falling back to
                // ic_def_app_icon when none is returned.
                val drawable = AppInstallReceiver.getAppIcon(item.packageName)
                if (drawable != null) {
                    getView<ImageView>(R.id.iv_icon).setImageDrawable(drawable)
                } else {
                    setImageResource(R.id.iv_icon, R.mipmap.ic_def_app_icon)
                }
                setText(R.id.tv_app_name, item.appName)
            }
        }
    }

    /**
     * Forwards a click to onSafeClick only when AppActionUtils.isFastClick returns false, dropping
     * rapid repeats.
     */
    abstract class SafeClickListener : View.OnClickListener {
        /**
         * 不是快速重复点击
         */
        override fun onClick(v: View) {
            if (AppActionUtils.isFastClick()) {
                return
            }
            onSafeClick(v)
        }

        abstract fun onSafeClick(v: View)
    }
}
