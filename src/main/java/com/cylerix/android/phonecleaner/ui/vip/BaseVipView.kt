/*
 * Backs the VIP and SVIP subscription screens: it inflates a subclass layout, fetches the
 * subscription catalogue, turns store SKU details into shown prices, and runs Google Play
 * purchases, restores and receipt checks. Subclasses supply the layout, draw items in loadItems,
 * show membership in updateMembership and choose the tier through isSvip. The usual path starts at
 * getItems, which either draws the cached catalogue or fetches it into onDataLoaded; that load
 * connects billing once and registers the SKU ids, and a tap then goes through onPurchaseClick to
 * launchPurchase. Billing and verification callbacks return to the listener methods here, which
 * toggle the host's loading dialog, log analytics and refresh the user level.
 */
package com.cylerix.android.phonecleaner.ui.vip

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.pelrivik.baseui.BaseActivity
import com.android.pelrivik.baseui.BaseFragment
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.MemberLevelChangedCommand as VipStatusChangeEvent
import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAll
import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAllItemModel
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.ui.dialog.CommonTipDialog
import com.cylerix.android.phonecleaner.ui.dialog.SubscriptionStatusDialog
import com.cylerix.android.phonecleaner.ui.setting.FeedbackActivity
import com.cylerix.android.phonecleaner.util.ActivityNavigator
import com.cylerix.android.phonecleaner.util.AdUtil
import com.cylerix.android.phonecleaner.util.BooleanCallback
import com.cylerix.android.phonecleaner.util.Callback
import com.cylerix.android.phonecleaner.util.GooglePayUtil
import com.cylerix.android.phonecleaner.util.SubscriptionDataListener
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.loadSubscriptionItems
import com.cylerix.android.phonecleaner.util.requestUserLevel as refreshUserLevel
import com.cylerix.android.phonecleaner.util.submitFeedback
import com.cylerix.android.phonecleaner.util.verifyGooglePayReceipt
import com.cylerix.android.phonecleaner.util.verifyGooglePurchase
import com.cylerix.android.phonecleaner.widget.VipEmptyView
import com.cylerix.android.phonecleaner.widget.VipTabView
import com.google.gson.Gson
import common.lang.text.builder.KeyBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.RxBus
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.KvStore
import com.pelrivik.android.base.utils.MemberStatus
import com.pelrivik.android.base.utils.NetworkUtils
import java.util.regex.Pattern

/**
 * A null context falls back to the application context before inflation. The view is its own
 * listener for billing, tip confirmation, verification results, catalogue loading, SKU details and
 * feedback completion.
 */
@SuppressLint("ViewConstructor")
abstract class BaseVipView(context: Context?, attrs: AttributeSet? = null) : RelativeLayout(context
    ?: AppContext.getInstance().getContext(), attrs), GooglePayUtil.PurchaseListener, CommonTipDialog.OnConfirmListener, BooleanCallback,
    SubscriptionDataListener, GooglePayUtil.SkuDetailsCallback, Callback {
    protected var mProperty_id: String? = null
    /**
     * Passed unchanged to submitFeedback when SKU details arrive.
     */
    protected var mTypeList: ArrayList<String>? = null
    /**
     * Created on the first restore dialog and reused afterwards, so ids set by an earlier call
     * stay on it.
     */
    protected var mRestoreSubscriptionDialog: SubscriptionStatusDialog? = null
    /**
     * When true, getSubscriptionItem returns an entry's trial item if it has one; setIsExperience
     * reloads items when this changes.
     */
    protected var mIsExperience: Boolean = false
    /**
     * Guards setPayFeature so billing is connected at most once per view.
     */
    protected var initPay: Boolean = false
    protected var mIsOnlyShowSVip: Boolean = false
    protected var mIsSelectSVip: Boolean = false
    /**
     * Gives the TAB value of the Vip_Show event.
     */
    private fun getTab() = if (isSvip()) "SVIP" else "VIP"
    protected var design_AB: String? = null
    /**
     * Store details matched by SKU id against catalogue items in onDataLoaded; while null or
     * empty, items are drawn without store prices.
     */
    protected var listSkuDetails: List<SkuDetails>? = null
    protected var mGooglePayUtil: GooglePayUtil? = null

    /**
     * Host activity for loading dialogs, tips, navigation and purchases; most callbacks return
     * early while it is null or finishing.
     */
    protected var mActivity: BaseActivity? = null
    protected var mFragment: BaseFragment? = null
    /**
     * onResult acts on a verification result and refreshes the user level only while this is set.
     */
    protected var mOnVipCallBack: OnVipCallBack? = null
    protected var mCommonTipDialog: CommonTipDialog? = null

    /**
     * Catalogue cache; getItems fetches only while it is empty.
     */
    protected var mSubscriptionAllItemModel: SubscriptionAllItemModel? = null

    protected var mType: Int = 0
    /**
     * Zero-based index of the selected item; -1 means none, and onPurchaseClick then only logs the
     * click.
     */
    protected var mCheckIndex: Int = -1
    /**
     * Period of the user's current subscription, copied from the cached user in refreshVipState
     * and compared with the selected item's period to block equal or shorter purchases.
     */
    protected var mPeriod: Int = 1
    abstract fun getLayoutId(): Int

    /**
     * Inflation errors are printed and swallowed, so initViews and the lookups below run on
     * whatever was inflated; each lookup is null-safe, so views missing from a layout are skipped.
     */
    init {
        try {
            LayoutInflater.from(context).inflate(getLayoutId(), this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        initViews()

        // The cast requires this instance to be a NewVipView3, which receives clicks from the
        // items, close and renew views.
        val view = this as NewVipView3
        view.findViewById<VipTabView>(R.id.vipTabView)?.setOnTabCheckCallBack(VipTabListener(view))
        view.findViewById<RelativeLayout>(R.id.rl_item_1)?.setOnClickListener(view)
        view.findViewById<RelativeLayout>(R.id.rl_item_2)?.setOnClickListener(view)
        view.findViewById<RelativeLayout>(R.id.rl_item_3)?.setOnClickListener(view)
        view.findViewById<VipEmptyView>(R.id.vipEmptyview)?.setOnVipEmptyViewCallBack(VipEmptyListener(view))
        view.findViewById<AppCompatImageView>(R.id.iv_close)?.setOnClickListener(view)
        view.findViewById<TextView>(R.id.tv_renew)?.setOnClickListener(view)
    }

    abstract fun initViews()

    abstract fun loadItems()

    abstract fun updateMembership(hasCacheUser: Boolean, member: Boolean, forever: Boolean, expirationTime: Long?)

    abstract fun isSvip(): Boolean

    /**
     * onBackClick defaults to onBackPressed and onShowEmpty does nothing by default, so hosts must
     * implement only onVipClosed and onBackPressed.
     */
    interface OnVipCallBack {
        fun onVipClosed()
        fun onBackPressed()
        fun onBackClick() = onBackPressed()
        fun onShowEmpty() {}
    }

    /**
     * The label is one-based: mCheckIndex 1 on the SVIP tier gives "SVIP2", and -1 gives "VIP0".
     */
    protected fun getPayType(): String {
        val finalPosition = mCheckIndex + 1
        return if (isSvip()) "SVIP$finalPosition" else "VIP$finalPosition"
    }

    /**
     * The extra reads "<level tag>;PurchaseLevel=VIP2;Design_AB=<value>"; an unset design_AB is
     * written as null.
     */
    override fun onPurchaseSuccess() {
        StatisticsAgent.onEventWithExtra("Vip_Purchase_Success", NotificationUtils.getUserLevelTag() + ";PurchaseLevel=" + getPayType() + ";Design_AB=" + design_AB)
    }

    /**
     * Billing failures close the loading dialog opened by onPurchaseStart before the toast.
     */
    override fun onBillingUnavailable() {
        if (null == mActivity || mActivity!!.isFinishing) {
            return
        }
        hideLoading()
        ToastUtils.showBillingUnavailable(context)
    }

    override fun onPurchaseStart() {
        if (null == mActivity || mActivity!!.isFinishing) {
            return
        }
        showLoading()
    }

    /**
     * Confirming a common tip shows an ad, then asks the host to go back.
     */
    override fun onConfirm() {
        AdUtil.showAd(mActivity)
        if (null != mOnVipCallBack) {
            mOnVipCallBack!!.onBackPressed()
        }
    }

    /**
     * Unlike the billing failure callbacks, this hides loading without checking the activity
     * first.
     */
    override fun onError2(s: String?) {
        hideLoading()
        StatisticsAgent.onEventWithExtra("Vip_Purchase_Failure", NotificationUtils.getUserLevelTag() + ";PurchaseLevel=" + getPayType() + ";Design_AB=" + design_AB)
    }

    override fun onBillingReady() {
        StatisticsAgent.onEventWithExtra("Vip_Purchase_Cancel", NotificationUtils.getUserLevelTag() + ";PurchaseLevel=" + getPayType() + ";Design_AB=" + design_AB)
    }

    override fun onBillingError() {
        if (null == mActivity || mActivity!!.isFinishing) {
            return
        }
        hideLoading()
        ToastUtils.showBillingError(context)
    }

    /**
     * Logs the same success event as onPurchaseSuccess, then shows a tip dialog.
     */
    override fun onBillingFinished() {
        StatisticsAgent.onEventWithExtra("Vip_Purchase_Success", NotificationUtils.getUserLevelTag() + ";PurchaseLevel=" + getPayType() + ";Design_AB=" + design_AB)
        showCommonTip(2131757407, 2131757406)
    }

    /**
     * Verification result: true marks the activity result OK and shows a tip or the success
     * screen, false shows a toast, null skips both; nothing but hiding loading happens while
     * mOnVipCallBack is null.
     */
    override fun onResult(bool: Boolean?) {
        hideLoading()
        if (mOnVipCallBack != null) {
            if (bool != null) {
                if (bool) {
                    mActivity?.setResult(Activity.RESULT_OK)
                    // A stored nonzero login_type shows a content-only tip, so the title keeps
                    // whatever an earlier tip set.
                    val loginType = KvStore.getInstance().getInt("login_type", 0)
                    if (loginType != 0) {
                        showCommonTip(null, 2131758508)
                    } else {
                        // An empty order tag on the pay helper opens VipSuccessActivity; otherwise
                        // a titled tip is shown.
                        val isUser = AdHelper.isEmpty(mGooglePayUtil?.orderTag)
                        if (isUser) {
                            mActivity?.startActivityByClass(VipSuccessActivity::class.java);
                        } else {
                            showCommonTip(2131757407, 2131757405)
                        }
                    }
                } else {
                    ToastUtils.showToastResource(2131758507);
                }
            }
            // Runs for true, false and null results alike, so member state is refreshed after
            // every verification.
            refreshUserLevel(true)
        }
    }

    /**
     * Reloads only when the flag really changes and the user does not already hold the tier this
     * view sells.
     */
    fun setIsExperience(isExperience: Boolean) {
        if (mIsExperience != isExperience) {
            mIsExperience = isExperience
            if (isSvip()) {
                if (!MemberStatus.isSvip()) {
                    loadItems()
                }
            } else {
                // Membership comes from live member info when it is present and valid, otherwise
                // from the cached user's member level; onPurchaseClick repeats the same check.
                val isMember = if (MemberStatus.getMemberInfo() != null && MemberStatus.isMemberValid()) {
                    KeyBuilder.isVip()
                } else {
                    val model = UserCache.getUser()
                    KeyBuilder.isVip(model != null && model.memberlevel > 0)
                }
                if (!isMember) {
                    loadItems()
                }
            }
        }
    }

    /**
     * Each member level change event refreshes the page on the main thread without reporting
     * Vip_Show; errors are ignored.
     */
    fun setRxBus() {
        val observable = RxBus.getInstance().observeEvent(VipStatusChangeEvent::class.java)
        mActivity?.let { observable.compose(it.bindToLifecycle<VipStatusChangeEvent>()) }
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({ refreshVipState(false) }, {})
    }

    /**
     * The click is logged before any check, so blocked attempts are counted too.
     */
    protected fun onPurchaseClick() {
        StatisticsAgent.onEventWithExtra("Vip_Purchase_Click", NotificationUtils.getUserLevelTag() + ";PurchaseLevel=" + getPayType() + ";Design_AB=" + design_AB)
        if (mCheckIndex < 0) return
        if (!NetworkUtils.isNetworkAvailable(mActivity) || AdHelper.isEmpty(mSubscriptionAllItemModel)) {
            ToastUtils.showToastResource(2131758246)
            return
        }
        // Picks the catalogue entry at mCheckIndex, or its trial item in experience mode.
        val all = getSubscriptionItem(mCheckIndex)
        // An SVIP member on the VIP page is stopped with a toast.
        if (!isSvip() && MemberStatus.isSvip()) {
            ToastUtils.showToastResource(2131757389)
            return
        }
        if (!isSvip()) {
            val isMember = if (MemberStatus.getMemberInfo() != null && MemberStatus.isMemberValid()) {
                KeyBuilder.isVip()
            } else {
                val model = UserCache.getUser()
                KeyBuilder.isVip(model != null && model.memberlevel > 0)
            }
            // Example: a VIP member with mPeriod 12 choosing a period-1 item gets the first toast,
            // choosing period 12 gets the second, and choosing period 24 proceeds to purchase.
            if (isMember && mPeriod >= (all?.period ?: 1)) {
                if (mPeriod > (all?.period ?: 1)) {
                    ToastUtils.showToastResource(2131757389)
                } else if (all != null && mPeriod == all.period) {
                    ToastUtils.showToastResource(2131758495)
                }
                return
            }
        }
        // The same period rule applies on the SVIP page to existing SVIP members.
        if (isSvip() && MemberStatus.isSvip() && mPeriod >= (all?.period ?: 1)) {
            if (mPeriod > (all?.period ?: 1)) {
                ToastUtils.showToastResource(2131757389)
            } else if (all != null && mPeriod == all.period) {
                ToastUtils.showToastResource(2131758495)
            }
            return
        }
        // Type 2 is used for users without the tier shown; type 4 for a VIP member on the VIP page
        // who is not SVIP, and for an SVIP member on the SVIP page.
        var purchaseType = 2
        if (!isSvip() && (if (MemberStatus.getMemberInfo() != null && MemberStatus.isMemberValid()) {
                KeyBuilder.isVip()
            } else {
                val model = UserCache.getUser()
                KeyBuilder.isVip(model != null && model.memberlevel > 0)
            }) && !MemberStatus.isSvip()
        ) {
            purchaseType = 4
        } else if (isSvip() && MemberStatus.isSvip()) {
            purchaseType = 4
        }
        mGooglePayUtil?.launchPurchase(all?.item_id, purchaseType)
    }

    /** The items are in: the loading shown while they were fetched goes away. */
    protected fun showContent() {
        hideLoading()
    }

    // The "Subscription" feedback that carries the store inventory is sent quietly.
    override fun onShow() {
    }

    override fun onHide() {
    }

    override fun onRefresh() {
    }

    /**
     * Returns false only before the pay helper exists. The argument both triggers the Vip_Show
     * report and is passed as hasCacheUser; memberlevel 2 is passed as forever, and nothing is
     * updated when no user is cached.
     */
    fun refreshVipState(boolean: Boolean): Boolean {
        if (mGooglePayUtil == null) return false
        hideLoading()
        if (boolean) reportVipShowTab()
        val userModel = UserCache.getUser()
        userModel?.apply {
            mPeriod = userModel.period
            updateMembership(boolean, userModel.memberlevel > 0, userModel.memberlevel == 2, userModel.expireTime)
        }
        return true
    }

    protected fun getItems() {
        // One branch fetches with loading shown, and its result arrives in onDataLoaded. The
        // other renders from the cached model.
        if (AdHelper.isEmpty(mSubscriptionAllItemModel)) {
            showLoading()
            loadSubscriptionItems(mActivity, null, this)
        } else {
            loadItems()
        }
    }

    protected fun showLoading() {
        mActivity?.showLoadingDialog()
    }

    fun hideLoading() {
        mActivity?.dismissLoadingDialog()
    }

    /**
     * The dialog is created once and reused; a null title or content keeps the text from the
     * previous call.
     */
    private fun showCommonTip(title: Int?, content: Int?) {
        if (null == mActivity) return
        if (mActivity!!.isFinishing) return
        if (mCommonTipDialog == null) {
            mCommonTipDialog = CommonTipDialog()
            mCommonTipDialog!!.setListener(this)
        }
        title?.let { mCommonTipDialog?.setTitleRes(it) }
        content?.let { mCommonTipDialog?.setContentRes(it) }
        mCommonTipDialog?.show(mActivity!!.supportFragmentManager, "")
    }

    /**
     * Called from onDataLoaded, so billing is connected only after the catalogue has arrived.
     */
    private fun setPayFeature() {
        if (initPay) {
            return
        }
        mGooglePayUtil?.connectBilling("subs", this, this)
        initPay = true
    }

    /**
     * An empty catalogue hides loading and shows the load error on the UI thread; otherwise it is
     * cached, billing is connected and every SKU id is registered before items are drawn.
     */
    override fun onDataLoaded(data: SubscriptionAllItemModel) {
        if (mActivity == null || mActivity!!.isFinishing) {
            return
        }
        if (AdHelper.isEmpty(data)) {
            hideLoading()
            val view = this as NewVipView3
            AppContext.runOnUiThread { NewVipView3.showLoadErrorFor(view) }
            return
        }
        mSubscriptionAllItemModel = data
        setPayFeature()
        if (mSubscriptionAllItemModel != null) {
            // Each vip and svip entry adds its own id, plus its trial id when is_experience is 1
            // and a trial item exists; two entries, one with a trial, give three ids.
            val list = ArrayList<String>()
            mSubscriptionAllItemModel?.vip?.forEach {
                list.add(it.item_id)
                if (1 == it.is_experience && !AdHelper.isEmpty(it.experience_item)) {
                    list.add(it.experience_item.item_id)
                }
            }
            mSubscriptionAllItemModel?.svip?.forEach {
                list.add(it.item_id)
                if (1 == it.is_experience && !AdHelper.isEmpty(it.experience_item)) {
                    list.add(it.experience_item.item_id)
                }
            }
            mGooglePayUtil?.setSkus(null, *list.toTypedArray())
        }

        // With no store details yet, items are drawn from catalogue prices alone.
        if (listSkuDetails.isNullOrEmpty()) {
            loadItems()
        } else {
            val list = listSkuDetails!!
            if (mSubscriptionAllItemModel == null) {
                listSkuDetails = list
                return
            }
            var isReFresh = false
            // A SKU matching either an entry's id or its trial id writes prices into the parent
            // entry, and items are redrawn only if at least one SKU matched.
            list.forEach {
                if (it == null) return@forEach
                mSubscriptionAllItemModel?.vip?.forEach { item ->
                    if (it.sku == item.item_id) {
                        fillPrices(it, item)
                        isReFresh = true
                    }
                    if (it.sku == item.experience_item?.item_id) {
                        fillPrices(it, item)
                        isReFresh = true
                    }
                }
                mSubscriptionAllItemModel?.svip?.forEach { item ->
                    if (it.sku == item.item_id) {
                        fillPrices(it, item)
                        isReFresh = true
                    }
                    if (it.sku == item.experience_item?.item_id) {
                        fillPrices(it, item)
                        isReFresh = true
                    }
                }
            }

            if (isReFresh) {
                loadItems()
            }
        }
    }

    /**
     * Example: priceAmountMicros 4990000 with code USD gives discount_price_api "USD" plus the
     * stripped "4.99"; with no save text, original_price is the stripped "4.99".
     */
    private fun fillPrices(it: SkuDetails, item: SubscriptionAll) {
        val price = String.format("%.2f", it.priceAmountMicros / 1000000F)
        item.country_price?.discount_price_api = it.priceCurrencyCode + AppActionUtils.stripTrailingZeros(price)
        if (item.country_price.save.isNullOrEmpty()) {
            item.country_price?.original_price = AppActionUtils.stripTrailingZeros(price)
        } else {
            try {
                // Keeps only the digits: save "30% off" gives 30, so original_price is 4990000 /
                // 0.7 / 1000000, formatted as "7.13"; save text without digits fails to parse and
                // leaves original_price unchanged.
                val p = Pattern.compile("[^0-9]")
                val m = p.matcher(item.country_price.save)
                val originalPriceStr: String = m.replaceAll("").trim()
                val originalPrice = originalPriceStr.toFloat()
                // the digits of "save" are the discount in percent
                item.country_price?.original_price =
                    AppActionUtils.stripTrailingZeros(String.format("%.2f", it.priceAmountMicros / ((100.0F - originalPrice) / 100.0F) / 1000000F))
            } catch (e: Throwable) {
            }
        }
    }

    /**
     * Returns null while the catalogue is empty; position must lie within the tier's list, or the
     * index lookup throws.
     */
    protected fun getSubscriptionItem(position: Int): SubscriptionAll? {
        if (AdHelper.isEmpty(mSubscriptionAllItemModel)) return null
        if (isSvip()) {
            val svipItem = mSubscriptionAllItemModel!!.svip[position]
            if (!mIsExperience) {
                return svipItem
            }
            if (!AdHelper.isEmpty(svipItem.experience_item)) {
                return svipItem.experience_item
            }
            return svipItem
        } else {
            val vipItem = mSubscriptionAllItemModel!!.vip[position]
            if (!mIsExperience) {
                return vipItem
            }
            if (!AdHelper.isEmpty(vipItem.experience_item)) {
                return vipItem.experience_item
            }
            return vipItem
        }
    }

    /**
     * The verification result comes back to onResult through this view as the BooleanCallback.
     */
    override fun onPurchased(purchases: Purchase) {
        verifyGooglePurchase(purchases, this, mActivity, mFragment, null)
    }

    /**
     * Serialises the details with Gson and submits them with mTypeList as "Subscription" feedback;
     * completion returns through this view's Callback methods.
     */
    override fun onSkuDetails(list: List<SkuDetails>?) {
        // message is built but not logged
        "GooglePayUtil onQueryInventoryCallback list:" + list?.size + ",list.toString():" + list
        mActivity?.let { submitFeedback(it, Gson().toJson(list), null, "Subscription", mTypeList, null, this) }
    }

    /**
     * Same error display as an empty catalogue in onDataLoaded.
     */
    override fun onLoadFailed() {
        if (null == mActivity || mActivity!!.isFinishing) {
            return
        }
        hideLoading()
        val view = this as NewVipView3
        AppContext.runOnUiThread { NewVipView3.showLoadErrorFor(view) }
    }

    /**
     * Loading stays visible until the recovery callback or a later step hides it.
     */
    protected fun restoreOrders() {
        StatisticsAgent.onEvent("Vip_Page_Resume_Click")
        showLoading()
        mGooglePayUtil?.queryPurchases(PurchaseRecoveryCallback(this))
    }

    /**
     * orderId, token and productId are set only when orderId is non-null, so a call with status 7
     * after a successful check reuses the ids from the previous call.
     */
    internal fun showRestoreSubscriptionDialog(period: Int, orderId: String? = null, token: String? = null, productId: String? = null) {
        if (mRestoreSubscriptionDialog == null) {
            mRestoreSubscriptionDialog = SubscriptionStatusDialog()
        }
        orderId?.let {
            mRestoreSubscriptionDialog?.setIds(it, token, productId)
        }
        mRestoreSubscriptionDialog?.setStatusAndSize(period, null)
        // The listener is replaced on each call; only confirming status 6 does anything.
        mRestoreSubscriptionDialog?.setListener(object : SubscriptionStatusDialog.SubscriptionActionListener {
            override fun onConfirm(period: Int, orderId: String?, token: String?, productId: String?) {
                // Status 6 sends the receipt for verification; success reopens the dialog with
                // status 7, failure shows a toast, and the user level is refreshed either way.
                if (period == 6) {
                    try {
                        showLoading()
                        verifyGooglePayReceipt(orderId, token, productId, object : BooleanCallback {
                            override fun onResult(bool: Boolean?) {
                                hideLoading()
                                refreshUserLevel(true)

                                if (bool == true) {
                                    showRestoreSubscriptionDialog(7)
                                } else {
                                    ToastUtils.showToastResource(2131757400)
                                }
                            }
                        }, mActivity, mFragment, null)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        hideLoading()
                    }
                }
            }

            override fun onCancel() {
            }
        })

        // The dialog is configured before these checks, so it is prepared even when it cannot be
        // shown.
        if (mActivity == null) return
        if (mActivity!!.isFinishing) return
        mActivity?.supportFragmentManager?.let { mRestoreSubscriptionDialog?.show(it, "") }
    }

    /**
     * Example extra: "<level tag>;Design_AB=B;TAB=SVIP" when design_AB is "B" on the SVIP tier.
     */
    fun reportVipShowTab() {
        StatisticsAgent.onEventWithExtra("Vip_Show", "${NotificationUtils.getUserLevelTag()};Design_AB=$design_AB;TAB=${getTab()}")
    }

    /**
     * Does nothing while the host activity is missing or finishing; otherwise FeedbackActivity is
     * opened from the host.
     */
    protected fun openFeedback() {
        if (mActivity == null) return
        if (mActivity!!.isFinishing) return
        if (!ActivityNavigator.isFeatureEnabled()) {
            mActivity?.startActivity(Intent(context, FeedbackActivity::class.java))
        } else {
            mActivity?.startActivity(Intent(context, FeedbackActivity::class.java))
        }
    }
}

/** Shows the restore dialog of the given status on the VIP page (used by the purchase recovery). */
internal fun forwardRestoreDialog(view: BaseVipView, period: Int, orderId: String? = null, token: String? = null, productId: String? = null) {
    // Lets code outside the class reach the internal dialog method with the same defaults.
    view.showRestoreSubscriptionDialog(period, orderId, token, productId)
}
