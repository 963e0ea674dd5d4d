/*
 * Shows a subscription status message picked by an integer status code and forwards the user's
 * decision. The host configures it with chained setStatusAndSize and setListener calls plus
 * setIds, all before the view is built, because initData reads status and dataSize once. From them
 * it picks the top image, the error icon visibility, the title, the description and the button
 * label. The buy button and the close icon are routed through onClick: buy reports the status,
 * hands the status and stored identifiers to onConfirm and dismisses, and close calls onCancel and
 * dismisses. Codes 6, 7 and 9 also log events or reset stored flags when shown.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.util.reportVipStatus as reportVipStatusChange
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore

class SubscriptionStatusDialog : BaseDialog(), View.OnClickListener {
    /**
     * Null until setStatusAndSize runs; with null, no branch in initData matches and the buy
     * button skips onConfirm.
     */
    private var status: Int? = null
    /**
     * Formatted with AdHelper.formatDate into the description for codes 0, 2, 3 and 5; when it is
     * null, null is passed as the format argument.
     */
    private var dataSize: Long? = null

    /**
     * These three values are set by setIds and only forwarded to onConfirm; nothing else in the
     * dialog reads them.
     */
    private var subscriptionId: String? = null
    private var orderId: String? = null
    private var purchaseToken: String? = null

    private var listener: SubscriptionActionListener? = null

    override fun getLayoutId(): Int {
        return 2131558698
    }

    override fun initView() {
    }

    /**
     * Returns this so the call can be chained with setListener when the dialog is built.
     */
    fun setStatusAndSize(status: Int, dataSize: Long?): SubscriptionStatusDialog {
        this.status = status
        this.dataSize = dataSize
        return this
    }

    /**
     * The three views share onClick, which tells them apart by view id.
     */
    override fun initListener() {
        view?.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener(this)
        view?.findViewById<Button>(R.id.btn_buy)?.setOnClickListener(this)
        view?.findViewById<RelativeLayout>(R.id.rl_restore_sbscription_dialog)?.setOnClickListener(this)
    }


    override fun initData() {
        // each status code selects its own icon, texts and button label
        when (status) {
            // Codes 0, 2, 3 and 5 all show the error icon and a dated description and differ only
            // in their strings; 3 and 5 share one description string under different titles. Codes
            // 1, 10, 11 and any other value match no branch and leave the layout as inflated.
            0 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131757184)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(getString(2131757183, dataSize?.let { AdHelper.formatDate(it) }))
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757177)
            }
            2 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131757179)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(getString(2131757178, dataSize?.let { AdHelper.formatDate(it) }))
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757177)
            }
            3 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131757202)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(getString(2131757181, dataSize?.let { AdHelper.formatDate(it) }))
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757177)
            }
            // Code 4 uses a fixed description with no date argument.
            4 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131757186)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(2131757185)
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757177)
            }
            5 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131757182)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(getString(2131757181, dataSize?.let { AdHelper.formatDate(it) }))
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757177)
            }
            // Codes 8 and 7 use the other top image and hide the error icon instead of showing it.
            8 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233076)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.GONE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131757188)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(2131757187)
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757175)
            }
            6 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131758671)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(2131758674)
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131755793)
                // Logged each time initData runs with code 6; the matching confirm-click event is
                // logged from onClick.
                StatisticsAgent.onEvent("Vip_Resume_ConfirmPop_Show")
            }
            7 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233076)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.GONE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131758664)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(2131757187)
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131755256)
                StatisticsAgent.onEvent("Vip_Resume_Done")

                // Displaying code 7 resets the stored "subscription_restored" flag to false.
                KvStore.getInstance().putBoolean("subscription_restored", false)
            }
            9 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131758670)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(2131758672)
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757175)

                // Displaying code 9 resets the stored "status_other_device" flag to false.
                KvStore.getInstance().putBoolean("status_other_device", false)
            }
            12 -> {
                view?.findViewById<ImageView>(R.id.iv_top)
                    ?.setImageResource(2131233074)
                view?.findViewById<ImageView>(R.id.iv_error)
                    ?.setVisibility(View.VISIBLE)
                view?.findViewById<TextView>(R.id.tv_title)
                    ?.setText(2131757401)
                view?.findViewById<TextView>(R.id.tv_desc)
                    ?.setText(2131757402)
                view?.findViewById<Button>(R.id.btn_buy)
                    ?.setText(2131757175)
            }

        }
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Returns this for chaining; a null listener makes both buttons only dismiss.
     */
    fun setListener(listener: SubscriptionActionListener?): SubscriptionStatusDialog {
        this.listener = listener
        return this
    }

    fun setIds(subscriptionId: String?, orderId: String?, purchaseToken: String?) {
        this.subscriptionId = subscriptionId
        this.orderId = orderId
        this.purchaseToken = purchaseToken
    }

    /**
     * Fast repeated taps are dropped before dispatch. Taps on the outer layout reach this method
     * but match neither branch, so they do nothing.
     */
    override fun onClick(view: View?) {
        if (AppActionUtils.isFastClick()) return
        when (view?.id) {
            R.id.btn_buy -> {
                // The status is reported even when it is null, but onConfirm is called only when a
                // status was set.
                reportVipStatusChange(status, "Vip_Change_ProcessButton_Click")
                status?.let { listener?.onConfirm(it, subscriptionId, orderId, purchaseToken) }
                // Code 6 gets an extra confirm-click event alongside the generic report.
                if (status == 6) {
                    StatisticsAgent.onEvent("Vip_Resume_ConfirmPop_Confirm_Click")
                }
                dismiss()
            }
            R.id.iv_close -> {
                listener?.onCancel()
                // In both branches the listener runs before dismiss.
                dismiss()
            }

        }
    }

    /**
     * Implemented by the host. onConfirm gets the status code so one listener can act per code,
     * and the identifiers are null when setIds was never called.
     */
    interface SubscriptionActionListener {
        fun onConfirm(status: Int, subscriptionId: String?, orderId: String?, purchaseToken: String?)
        fun onCancel()
    }
}
