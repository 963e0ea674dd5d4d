/*
 * Shows a confirmation dialog for switching the app language. The host sets language before
 * showing it and supplies dismissCallback, which the cancel button and a tap on the outer wrapper
 * both invoke instead of dismissing the dialog themselves. Confirming records an analytics event
 * and flushes pending events. It then stores the chosen value under the "user_language" key,
 * applies it, starts the app's launch activity and ends the current process, so the new language
 * takes effect on a fresh start.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.language.LanguageConfig
import com.android.pelrivik.language.LanguageHelper
import com.android.pelrivik.statistics.StatisticsAgent
import com.android.skyunion.statistics.StatisticsFacade
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.command.LanguageChangedCommand
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class LanguageRestartDialog : BaseDialog() {

    /**
     * Value written to the "user_language" key on confirm; it stays 0 unless the host assigns it
     * before the button is pressed.
     */
    var language: Int = 0
    var dismissCallback: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return 2131558697
    }

    /**
     * Every handler first drops a tap that AppActionUtils.isFastClick reports as coming too soon
     * after the previous one.
     */
    override fun initListener() {
        view?.findViewById<TextView>(R.id.btnRestartCancel)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            dismissCallback?.invoke()
        }
        view?.findViewById<TextView>(R.id.btnRestartConfirm)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            StatisticsAgent.onEvent("Sidebar_Language_DialogButtonRestart_Click")
            // Pending events are flushed here because the process is ended a few lines below.
            StatisticsFacade.flushEvents()
            LanguageConfig.getInstance()!!
            KvStore.getInstance().putInt("user_language", language)
            LanguageHelper.applyLanguage(context)
            val launchContext = context!!
            val intent = launchContext.packageManager
                .getLaunchIntentForPackage(launchContext.packageName)!!
            // CLEAR_TOP on the package's launch intent restarts the app from its entry activity,
            // and killProcess then ends the running process.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(intent)
            android.os.Process.killProcess(android.os.Process.myPid())
            RxBus.getInstance().postSticky(LanguageChangedCommand())
        }
        view?.findViewById<RelativeLayout>(R.id.vgWrapper)?.setOnClickListener {
            if (AppActionUtils.isFastClick()) {
                return@setOnClickListener
            }
            dismissCallback?.invoke()
        }
    }

    override fun initView() {
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    override fun initData() {
    }
}
