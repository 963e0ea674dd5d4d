/*
 * Base screen for subscription purchases. It opens the purchase dialog and handles the dialog's
 * success callback. It also calls the subclass's onSubscribeSuccess whenever an EmptyDataHolderA
 * event arrives on RxBus. After a buy, a nonzero login_type gets a tip dialog whose confirm button
 * shows an ad; otherwise VipSuccessActivity is started.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.annotation.SuppressLint
import com.android.pelrivik.baseui.BaseActivity
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.EmptyDataHolderA
import com.cylerix.android.phonecleaner.ui.dialog.CommonTipDialog
import com.cylerix.android.phonecleaner.ui.dialog.VipBuyDialog
import com.cylerix.android.phonecleaner.util.AdUtil
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.utils.KvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

abstract class BaseVipSubscribeActivity : BaseActivity(), CommonTipDialog.OnConfirmListener,
    VipBuyDialog.OnVipBuyDialogCallBack {
    private var subscribeDialog: CommonTipDialog? = null
    private var loadingDialog3: VipBuyDialog? = null

    override fun onConfirm() {
        AdUtil.showAd(this)
    }

    @SuppressLint("CheckResult")
    override fun initData() {
        // The subscription is bound to the activity lifecycle and delivers events on the main
        // thread; errors are ignored.
        RxBus.getInstance().observeEvent(EmptyDataHolderA::class.java)
            .compose(bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onVipEvent(it)
            }, {
            })
    }

    override fun initView() {

    }

    /**
     * The event's content is not read, so any EmptyDataHolderA event counts as a subscription
     * success.
     */
    private fun onVipEvent(emptyDataHolderA: EmptyDataHolderA) {
        onSubscribeSuccess()
    }

    override fun onBuySuccess() {
        if (isActivityDestroyed) return
        // Logged-in users get a dialog, others the success screen
        if (KvStore.getInstance().getInt("login_type", 0) != 0) {
            if (!isActivityDestroyed) {
                // VipLoginActivity stores login_type as 1 or 2 after a platform login, so 0 means
                // no login has been stored.
                subscribeDialog = CommonTipDialog()
                subscribeDialog?.setContent(getString(R.string.toast_subscribe_succeed))
                subscribeDialog?.show(supportFragmentManager, "")
                // The listener routes the dialog's confirm button to onConfirm, which shows an ad.
                subscribeDialog?.setListener(this)
            }
        } else {
            startActivityByClass(VipSuccessActivity::class.java)
        }
    }

    protected abstract fun onSubscribeSuccess()

    /**
     * Source 0 marks a VIP purchase and 1 the other kind; the dialog is always created and kept in
     * loadingDialog3, but it is shown only while the activity is not finishing.
     */
    fun showLoadingDialog(isVip: Boolean) {
        loadingDialog3 = VipBuyDialog()
        loadingDialog3?.setSource(if (isVip) 0 else 1)
        loadingDialog3?.setCallBack(this)
        if (!isFinishing)
            loadingDialog3?.show(supportFragmentManager, "")
    }
}
