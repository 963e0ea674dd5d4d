/*
 * Shows a subscription purchase dialog with a VIP and an SVIP tab, each listing up to three plans
 * from a server model whose prices can be rewritten from Play billing SKU details. initData starts
 * the plan request; onDataLoaded stores the model, connects billing once, registers every plan and
 * trial SKU, and calls bindPrices to fill the rows. A tap on a row records selectedIndex and
 * starts a purchase for the matching plan of the selected tab. onPurchased hands the receipt to
 * verifyGooglePurchase, and onResult closes the dialog and notifies the caller on success. The
 * selected state of the VIP tab decides which plan list getSubscriptionItem and the statistics
 * labels use.
 */
package com.cylerix.android.phonecleaner.ui.dialog

import android.content.DialogInterface
import android.graphics.Paint
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.pelrivik.baseui.BaseDialog
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAll
import com.cylerix.android.phonecleaner.data.net.model.SubscriptionAllItemModel
import com.cylerix.android.phonecleaner.notification.utils.NotificationUtils
import com.cylerix.android.phonecleaner.util.BooleanCallback
import com.cylerix.android.phonecleaner.util.GooglePayUtil
import com.cylerix.android.phonecleaner.util.SubscriptionDataListener
import com.cylerix.android.phonecleaner.util.ToastUtils
import com.cylerix.android.phonecleaner.util.requestUserLevel as refreshUserLevel
import com.cylerix.android.phonecleaner.util.requestSubscriptionItems
import com.cylerix.android.phonecleaner.util.verifyGooglePurchase
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.AppContext
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.AppActionUtils
import com.pelrivik.android.base.utils.MemberStatus
import com.pelrivik.android.base.utils.NetworkUtils
import java.util.regex.Pattern

class VipBuyDialog : BaseDialog(),
    View.OnClickListener,
    SubscriptionDataListener,
    GooglePayUtil.PurchaseListener,
    BooleanCallback,
    GooglePayUtil.SkuDetailsCallback {

    /**
     * Row tapped last, 0 to 2. It indexes the current tab's plan list, and plus one it forms the
     * purchase-level label.
     */
    private var selectedIndex = 0
    /**
     * Created in initData and null before it, so the safe calls in purchaseSelected and
     * onDataLoaded do nothing until then.
     */
    private var googlePayUtil: GooglePayUtil? = null
    // true once the subscription query has been started
    private var subsQueried = false
    /**
     * Read only in onDataLoaded: when null or empty, the server prices are shown unchanged.
     */
    private var inventory: List<SkuDetails>? = null
    /**
     * Plans from the server, null until onDataLoaded gets non-empty data. bindPrices and
     * purchaseSelected return early while it is empty, which guards the !! in getSubscriptionItem.
     */
    private var itemModel: SubscriptionAllItemModel? = null
    /**
     * Entry code that getFromSource turns into the From label of the show event. It must be set
     * before the dialog's views are created, because initView logs that event.
     */
    private var source: Int = 0

    fun setSource(source: Int) {
        this.source = source
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_vip_buy
    }
    /**
     * Notified only from onResult after a purchase was verified as true.
     */
    private var callBack: OnVipBuyDialogCallBack? = null

    /**
     * 切换TAB
     */
    private fun switchTab(index: Int) {
        // Each branch acts only when its tab is not already selected, so tapping the current tab
        // logs no second show event and binds no prices again. Prices are bound for the VIP tab
        // only when the user is not VIP, and for SVIP only when not SVIP; otherwise the rows are
        // left as they were.
        when (index) {
            0 -> {
                val vipTab = view?.findViewById<TextView>(R.id.tv_vip_tab)
                if (vipTab != null && !vipTab.isSelected) {
                    StatisticsAgent.onEvent("Vip_Subscribe_Show", "${NotificationUtils.getUserLevelTag()};TAB=VIP;From=${getFromSource()}")
                    vipTab.isSelected = true
                    val vipTab2 = view?.findViewById<TextView>(R.id.tv_svip_tab)
                    vipTab2?.isSelected = false
                    val v_vip_line = view?.findViewById<View>(R.id.v_vip_line)
                    v_vip_line?.visibility = View.VISIBLE
                    val v_svip_line = view?.findViewById<View>(R.id.v_svip_line)
                    v_svip_line?.visibility = View.GONE
                    if (!isVipUser()) {
                        bindPrices()
                    }
                }
            }
            1 -> {
                val vipTab = view?.findViewById<TextView>(R.id.tv_svip_tab)
                if (vipTab != null && !vipTab.isSelected) {
                    StatisticsAgent.onEvent("Vip_Subscribe_Show", "${NotificationUtils.getUserLevelTag()};TAB=SVIP;From=${getFromSource()}")

                    vipTab.isSelected = true
                    val vipTab2 = view?.findViewById<TextView>(R.id.tv_vip_tab)
                    vipTab2?.isSelected = false

                    val v_vip_line = view?.findViewById<View>(R.id.v_vip_line)
                    v_vip_line?.visibility = View.GONE
                    val v_svip_line = view?.findViewById<View>(R.id.v_svip_line)
                    v_svip_line?.visibility = View.VISIBLE
                    if (!MemberStatus.isSvipMember()) {
                        bindPrices()
                    }
                }
            }
            else -> {
            }
        }
    }

    // VIP state from the member status when it is available, otherwise from the cached user's level
    private fun isVipUser(): Boolean {
        // Without an active member record it falls back to the cached user model, where any
        // memberlevel above 0 counts as VIP.
        return if (MemberStatus.getCurrentMember() != null && MemberStatus.isMemberActive()) {
            MemberStatus.isVipMember()
        } else {
            val user = UserCache.getUserModel()
            user != null && user.memberlevel > 0
        }
    }

    private fun isSvipTabSelected(): Boolean {
        val vipTab = view?.findViewById<TextView>(R.id.tv_vip_tab)
        // SVIP counts as selected whenever the VIP tab is not selected. With no view it returns
        // false, so getSubscriptionItem then reads the vip list.
        return vipTab != null && !vipTab.isSelected
    }

    override fun initListeners() {
        // Both tabs, the three plan rows, the close icon and the root layout all route to onClick;
        // a tap on the root layout closes the dialog like the close icon.
        val vipTab = view?.findViewById<RelativeLayout>(R.id.rl_vip_tab)
        vipTab?.setOnClickListener(this)
        val svipTab = view?.findViewById<RelativeLayout>(R.id.rl_svip_tab)
        svipTab?.setOnClickListener(this)
        val rl_item_1 = view?.findViewById<RelativeLayout>(R.id.rl_item_1)
        rl_item_1?.setOnClickListener(this)
        val rl_item_2 = view?.findViewById<RelativeLayout>(R.id.rl_item_2)
        rl_item_2?.setOnClickListener(this)
        val rl_item_3 = view?.findViewById<RelativeLayout>(R.id.rl_item_3)
        rl_item_3?.setOnClickListener(this)
        val iv_del = view?.findViewById<ImageView>(R.id.iv_del)
        iv_del?.setOnClickListener(this)
        val rl_vip_buy_dialog = view?.findViewById<RelativeLayout>(R.id.rl_vip_buy_dialog)
        rl_vip_buy_dialog?.setOnClickListener(this)
    }

    override fun initData() {
        // The billing helper is bound to the hosting activity.
        googlePayUtil = GooglePayUtil(
                activity)
        // The dialog is passed in both listener slots. It implements SubscriptionDataListener,
        // handled in onDataLoaded and onLoadFailed, and BooleanCallback, handled in onResult.
        requestSubscriptionItems(null, this, this)
    }

    override fun initView(rootView: View?) {
        // Rows and save badges start hidden and the loading spinner is shown until bindPrices has
        // plans to show.
        val rlItem1 = view?.findViewById<RelativeLayout>(R.id.rl_item_1)
        rlItem1?.visibility = View.INVISIBLE
        val tvSave1 = view?.findViewById<TextView>(R.id.tv_save_1)
        tvSave1?.visibility = View.INVISIBLE
        val rlItem2 = view?.findViewById<RelativeLayout>(R.id.rl_item_2)
        rlItem2?.visibility = View.INVISIBLE
        val tvSave2 = view?.findViewById<TextView>(R.id.tv_save_2)
        tvSave2?.visibility = View.INVISIBLE
        val rlItem3 = view?.findViewById<RelativeLayout>(R.id.rl_item_3)
        rlItem3?.visibility = View.INVISIBLE
        val tvSave3 = view?.findViewById<TextView>(R.id.tv_save_3)
        tvSave3?.visibility = View.INVISIBLE
        val rlLoading = view?.findViewById<RelativeLayout>(R.id.rl_loading)
        rlLoading?.visibility = View.VISIBLE
        val rlVipTab = view?.findViewById<RelativeLayout>(R.id.rl_vip_tab)
        rlVipTab?.isSelected = false
        // Clearing the VIP tab's selected state lets the guard in switchTab pass, so every open
        // selects the VIP tab and logs its show event.
        val vipTab = view?.findViewById<TextView>(R.id.tv_vip_tab)
        vipTab?.isSelected = false
        switchTab(0)
    }

    override fun onClick(v: View?) {
        // Taps that AppActionUtils treats as too fast are dropped before any branch runs.
        if (AppActionUtils.isFastClick()) return
        when (v?.id) {
            R.id.iv_del, R.id.rl_vip_buy_dialog -> dismiss()
            R.id.rl_vip_tab -> {
                switchTab(0)
            }
            R.id.rl_svip_tab -> {
                switchTab(1)
            }
            R.id.rl_item_1 -> {
                // selectedIndex is set before reportPurchaseClick so the logged level names the
                // tapped row; the second row on the SVIP tab logs SVIP2.
                selectedIndex = 0
                reportPurchaseClick()
                purchaseSelected()
            }
            R.id.rl_item_2 -> {
                selectedIndex = 1
                reportPurchaseClick()
                purchaseSelected()
            }
            R.id.rl_item_3 -> {
                selectedIndex = 2
                reportPurchaseClick()
                purchaseSelected()
            }
            else -> {
            }
        }
    }

    private fun reportPurchaseClick() {
        StatisticsAgent.onEvent("Vip_Subscribe_Click", "${NotificationUtils.getUserLevelTag()};PurchaseLevel=${getPurchaseLevel()}")
    }

    private fun purchaseSelected(): Boolean {
        // With no plans or no network it shows the error toast and closes the dialog. The context
        // falls back to the application context once the dialog is detached. The returned flag
        // marks this early exit, but onClick ignores it.
        if (AdHelper.isEmpty(itemModel) || !NetworkUtils.isNetworkAvailable(context ?: AppContext.getInstance().getContext())) {
            ToastUtils.showToastResource(R.string.vip_network_loading_error)
            dismiss()
            return true
        }
        // The plan comes from the current tab and selectedIndex; the third row on the VIP tab buys
        // itemModel.vip[2].
        googlePayUtil?.startPurchaseFlow(getSubscriptionItem(selectedIndex).item_id)
        return false
    }

    override fun onResult(b: Boolean?) {
        // The spinner is hidden whatever the result. A null result shows nothing, true closes the
        // dialog before notifying callBack, and false shows the verification tip.
        val rl_loading = view?.findViewById<RelativeLayout>(R.id.rl_loading)
        rl_loading?.visibility = View.GONE
        b?.let {
            if (b) {
                // dialog dismiss
                dismiss()
                callBack?.onBuySuccess()
            } else {
                ToastUtils.showToastResource(R.string.vip_purchase_google_check_tip)
            }
        }
        // The user level is refreshed after every result, including null and false.
        refreshUserLevel(true)
    }

    /**
     * google purchase event
     */
    override fun onBillingFinished() {
        // Each of these billing callbacks only logs a statistics event tagged with the user level
        // and the current purchase level.
        StatisticsAgent.onEvent("Vip_Subscribe_Success", "${NotificationUtils.getUserLevelTag()};PurchaseLevel=${getPurchaseLevel()}")
    }

    override fun onPurchaseAborted() {
        StatisticsAgent.onEvent("Vip_Subscribe_Success", "${NotificationUtils.getUserLevelTag()};PurchaseLevel=${getPurchaseLevel()}")
    }

    override fun onBillingReady() {
        StatisticsAgent.onEvent("Vip_Subscribe_Cancel", "${NotificationUtils.getUserLevelTag()};PurchaseLevel=${getPurchaseLevel()}")
    }

    override fun onPurchased(receipt: Purchase) {
        // The dialog is passed as the BooleanCallback, so a verification answer arrives in
        // onResult.
        verifyGooglePurchase(receipt, this, null, null, this)
    }

    override fun onSkuDetails(list: List<SkuDetails>?) {
    }

    override fun onError2(message: String?) {
        // Logs the failure, hides the spinner and shows the message text unchanged.
        StatisticsAgent.onEvent("Vip_Subscribe_Failure", "${NotificationUtils.getUserLevelTag()};PurchaseLevel=${getPurchaseLevel()}")

        val rl_loading = view?.findViewById<RelativeLayout>(R.id.rl_loading)
        rl_loading?.visibility = View.GONE

        ToastUtils.showToastText(message)
    }

    private fun getFromSource(): String {
        // Codes 0, 1 and 2 have their own labels; any other code, such as 5, gets the same label
        // as 0.
        return when (source) {
            0 -> "AutoCheck"
            1 -> "AutoClean"
            2 -> "PhotoInfoClear"
            else -> {
                "AutoCheck"
            }
        }
    }

    private fun getPurchaseLevel(): String {
        // The tab and row together give the label: VIP tab with selectedIndex 0 gives VIP1, SVIP
        // tab with selectedIndex 2 gives SVIP3.
        val level = if (isSvipTabSelected()) "SVIP${selectedIndex + 1}" else "VIP${selectedIndex + 1}"
        return level
    }

    /**
     * 绑定价格
     */
    private fun bindPrices() {
        // Without plans nothing changes and the spinner stays. Once plans exist, row 1 is always
        // shown, while rows 2 and 3 are hidden and shown again only when the row before them had a
        // country_price. A plan without a price therefore hides every row after it.
        if (AdHelper.isEmpty(itemModel)) {
            return
        }
        val rl_loading = view?.findViewById<RelativeLayout>(R.id.rl_loading)
        rl_loading?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.rl_item_1)?.visibility = View.VISIBLE
        view?.findViewById<RelativeLayout>(R.id.rl_item_2)?.visibility = View.GONE
        view?.findViewById<RelativeLayout>(R.id.rl_item_3)?.visibility = View.GONE

        // item 1
        val item1 = if (!AdHelper.isEmpty(itemModel)) {
            getSubscriptionItem(0)
        } else {
            null
        }
        // A priced row gets its formatted discount label, the struck-through original price, "HOT"
        // in place of the save text for a recommended plan, and an upgrade or continue button text
        // depending on isVipUser.
        val itemValid1 = if (item1?.country_price != null) {
            // label
            view?.findViewById<TextView>(R.id.tv_discount_price_1)?.text = resources.getString(R.string.vip_purchase_item_1_name, item1.country_price.discount_price)
            view?.findViewById<TextView>(R.id.tv_original_price_1)?.text = item1.country_price.original_price
            view?.findViewById<TextView>(R.id.tv_original_price_1)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            if (item1.recommend) {
                view?.findViewById<TextView>(R.id.tv_save_1)?.text = "HOT"
            } else {
                view?.findViewById<TextView>(R.id.tv_save_1)?.text = item1.country_price.save
            }
            view?.findViewById<TextView>(R.id.tv_save_1)?.visibility = View.VISIBLE
            // button
            view?.findViewById<TextView>(R.id.tv_buy_1)?.setText(if (isVipUser()) R.string.vip_purchase_upgrade else R.string.vip_purchase_continue)
            true
        } else {
            false
        }

        // item 2
        val item2 = if (itemValid1) {
            // Plan 2 is read only when row 1 was filled.
            if (!AdHelper.isEmpty(itemModel)) {
                getSubscriptionItem(1)
            } else {
                null
            }
        } else {
            null
        }
        val itemValid2 = if (item2?.country_price != null) {
            view?.findViewById<RelativeLayout>(R.id.rl_item_2)?.visibility = View.VISIBLE
            // label
            view?.findViewById<TextView>(R.id.tv_discount_price_2)?.text = resources.getString(R.string.vip_purchase_item_2_name, item2.country_price.discount_price)
            view?.findViewById<TextView>(R.id.tv_original_price_2)?.text = item2.country_price.original_price
            view?.findViewById<TextView>(R.id.tv_original_price_2)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            if (item2.recommend) {
                view?.findViewById<TextView>(R.id.tv_save_2)?.text = "HOT"
            } else {
                view?.findViewById<TextView>(R.id.tv_save_2)?.text = item2.country_price.save
            }
            view?.findViewById<TextView>(R.id.tv_save_2)?.visibility = View.VISIBLE
            // button
            view?.findViewById<TextView>(R.id.tv_buy_2)?.setText(if (isVipUser()) R.string.vip_purchase_upgrade else R.string.vip_purchase_continue)
            true
        } else {
            false
        }
        // Stops unless row 2 was filled, so row 3 stays hidden.
        if (!itemValid2 || AdHelper.isEmpty(itemModel)) {
            return
        }
        // item 3
        val item3 = getSubscriptionItem(2)
        if (item3.country_price != null) {
            view?.findViewById<RelativeLayout>(R.id.rl_item_3)?.visibility = View.VISIBLE
            // label
            view?.findViewById<TextView>(R.id.tv_discount_price_3)?.text = resources.getString(R.string.vip_purchase_item_3_name, item3.country_price.discount_price)
            view?.findViewById<TextView>(R.id.tv_original_price_3)?.text = item3.country_price.original_price
            view?.findViewById<TextView>(R.id.tv_original_price_3)?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            if (item3.recommend) {
                view?.findViewById<TextView>(R.id.tv_save_3)?.text = "HOT"
            } else {
                view?.findViewById<TextView>(R.id.tv_save_3)?.text = item3.country_price.save
            }
            view?.findViewById<TextView>(R.id.tv_save_3)?.visibility = View.VISIBLE
            // button
            view?.findViewById<TextView>(R.id.tv_buy_3)?.setText(if (isVipUser()) R.string.vip_purchase_upgrade else R.string.vip_purchase_continue)
        }
    }

    private fun getSubscriptionItem(index: Int): SubscriptionAll {
        // Every caller checks itemModel first. index must be below the size of the selected list.
        return if (isSvipTabSelected()) {
            itemModel!!.svip[index]
        } else {
            itemModel!!.vip[index]
        }
    }

    override fun onDataLoaded(data: SubscriptionAllItemModel) {
        // Results that arrive after the hosting activity is gone or finishing are ignored.
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        if (!AdHelper.isEmpty(data)) {
            itemModel = data
            // subsQueried makes connectBilling run only once, even when plan data arrives again.
            if (!subsQueried) {
                googlePayUtil?.connectBilling("subs", this, this)
                subsQueried = true
            }
            // Collects each plan's item_id and, for a plan with is_experience equal to 1 and a
            // non-empty experience_item, that trial's id too, VIP plans first. Two VIP plans, one
            // with a trial, plus one SVIP plan give four ids for setSkus.
            val skus = ArrayList<String>()
            itemModel?.let {
                it.vip?.let {
                    it.forEach {
                        skus.add(it.item_id)
                        if (1 == it.is_experience && !AdHelper.isEmpty(it.experience_item)) {
                            skus.add(it.experience_item.item_id)
                        }
                    }
                }
            }
            itemModel?.let {
                it.svip?.let {
                    it.forEach {
                        skus.add(it.item_id)
                        if (1 == it.is_experience && !AdHelper.isEmpty(it.experience_item)) {
                            skus.add(it.experience_item.item_id)
                        }
                    }
                }
            }
            googlePayUtil?.setSkus(null, *skus.toTypedArray())
            // Without inventory the server prices are bound as they are. Otherwise each non-null
            // SKU detail matching a plan's item_id or its trial's item_id rewrites that plan's
            // country_price. When both match, the later detail in the list wins. bindPrices then
            // runs only if at least one SKU matched.
            if (inventory.isNullOrEmpty()) {
                bindPrices()
            } else {
                val tempInventory: List<SkuDetails>? = inventory
                inventory = tempInventory
                var bind = false
                tempInventory?.let {
                    it.forEach { aInventory ->
                        if (aInventory == null) {

                        } else {
                            // subscriptions
                            itemModel?.vip?.forEach {
                                when {
                                    aInventory.sku == it.item_id -> {
                                        bind = true
                                        applyPriceDetail(aInventory, it)
                                    }
                                    aInventory.sku == it.experience_item?.item_id -> {
                                        bind = true
                                        applyPriceDetail(aInventory, it)
                                    }
                                }
                            }
                            itemModel?.svip?.forEach {
                                when {
                                    aInventory.sku == it.item_id -> {
                                        bind = true
                                        applyPriceDetail(aInventory, it)
                                    }
                                    aInventory.sku == it.experience_item?.item_id -> {
                                        bind = true
                                        applyPriceDetail(aInventory, it)
                                    }
                                }
                            }
                        }
                    }
                    if (bind) {
                        bindPrices()
                    }
                }
            }
        } else {
            // An empty model is handled like a failed load: spinner hidden, error toast, dialog
            // closed.
            val rl_loading = view?.findViewById<RelativeLayout>(R.id.rl_loading)
            rl_loading?.visibility = View.GONE
            ToastUtils.showToastResource(R.string.vip_network_loading_error)
            dismiss()
        }
    }

    private fun applyPriceDetail(aInventory: SkuDetails, subscriptionAllItemModel: SubscriptionAll) {
        // Micros are divided by 1,000,000 and formatted with two decimals, so 4990000 becomes
        // "4.99". The currency code is prefixed to that value to form discount_price_api.
        val priceValueOff = String.format("%.2f", aInventory.priceAmountMicros / 1000000f)
        subscriptionAllItemModel.country_price?.discount_price_api = aInventory.priceCurrencyCode + AppActionUtils.stripTrailingZeros(priceValueOff)
        // With no save text, the original price is set to the billing price itself.
        if (subscriptionAllItemModel.country_price.save.isNullOrEmpty()) {
            subscriptionAllItemModel.country_price?.original_price = AppActionUtils.stripTrailingZeros(priceValueOff)
        } else {
            kotlin.runCatching {
                // All non-digit characters are stripped from save, so a save text of "50%" gives
                // 50. If no digits remain, toFloat throws, runCatching swallows it, and
                // original_price keeps its previous value.
                val tempPrice = Pattern.compile("[^0-9]").matcher(subscriptionAllItemModel.country_price.save).replaceAll("").trim().toString().toFloat()
                // price before the discount percentage given in "save"
                val priceValueDiscount = (aInventory.priceAmountMicros / ((100f - tempPrice) / 100f) / 1000000f)
                val priceValue = String.format("%.2f", priceValueDiscount)
                subscriptionAllItemModel.country_price?.original_price = AppActionUtils.stripTrailingZeros(priceValue)
            }
        }
    }

    override fun onLoadFailed() {
        // Same path as empty data: ignored once the activity is gone, otherwise hide the spinner,
        // show the toast and close.
        if (activity == null || activity?.isFinishing == true) {
            return
        }
        val rl_loading = view?.findViewById<RelativeLayout>(R.id.rl_loading)
        rl_loading?.visibility = View.GONE
        ToastUtils.showToastResource(R.string.vip_network_loading_error)
        dismiss()
    }

    override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returning false leaves every key event, the back key included, unconsumed here.
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Implemented by the opener to react to a verified purchase; registered through setCallBack.
     */
    interface OnVipBuyDialogCallBack {
        fun onBuySuccess()
    }

    fun setCallBack(onVipBuyDialogCallBack: OnVipBuyDialogCallBack) {
        this.callBack = onVipBuyDialogCallBack
    }
}
