/*
 * Wraps the shared GoogleBillingUtil for one FragmentActivity. It observes the activity's
 * lifecycle so that release runs on destroy. Callers store SKU ids with setSkus and call
 * connectBilling; when the connection is ready, the listener built in startBilling either queries
 * SKU details or resumes a pending purchase. launchPurchase first checks existing purchases
 * through queryPurchases, and SkuPurchaseCallback then calls startPurchaseFlow, which reconnects
 * when billing is not ready. Purchases reach the PurchaseListener only while the network is
 * available.
 */
package com.cylerix.android.phonecleaner.util

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.alibaba.fastjson.parser.AppHelpers
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.pelrivik.statistics.StatisticsAgent
import com.cylerix.android.phonecleaner.R
import com.cylerix.android.phonecleaner.ui.dialog.CommonTipDialog
import com.syvitia.googlepay.GoogleBillingUtil
import com.jalvator.ads.optAdApi.AdHelper
import com.pelrivik.android.base.common.UserCache
import com.pelrivik.android.base.utils.NetworkUtils

class GooglePayUtil(private var activity: FragmentActivity?) : LifecycleObserver {

    /**
     * Assigned only in startBilling, and only while an activity is held. Until then it is null,
     * and every call on it is null-safe.
     */
    var billingUtil: GoogleBillingUtil? = null
        private set
    var purchaseListener: PurchaseListener? = null
        private set
    var skuDetailsCallback: SkuDetailsCallback? = null
        private set
    /**
     * Callback for the pending queryPurchases call. Each query uses it and then clears it.
     */
    private var purchaseCallback: PurchaseCallback? = null
    /**
     * Kept so that querySkus can request details once the connection is ready. A non-null array
     * means that SKU type is queried.
     */
    private var inAppSkus: Array<String?>? = null
    private var subsSkus: Array<String?>? = null
    private var loadingDialog: CommonTipDialog? = null

    /**
     * Filled in from an owned purchase by SkuPurchaseCallback and passed on to startPurchaseFlow.
     */
    var developerPayload: String? = null
    var orderTag: String? = null

    /**
     * onPurchased, onError2 and onBillingFinished must be implemented. The other callbacks default
     * to doing nothing.
     */
    interface PurchaseListener {
        fun onPurchased(purchase: Purchase)
        fun onError2(exception: String?)
        fun onPurchaseAborted() {}
        fun onBillingReady() {}
        fun onBillingFinished()
        fun onPurchaseSuccess() {}
        fun onPurchaseStart() {}
        fun onBillingUnavailable() {}
        fun onBillingError() {}
    }

    interface PurchaseCallback {
        fun onPurchased(purchase: Purchase?)
    }

    interface SkuDetailsCallback {
        fun onSkuDetails(skuDetails: List<SkuDetails>?)
    }

    /**
     * Observing the lifecycle here ties release to the activity's destroy event. A null activity
     * is never observed.
     */
    init {
        if (activity is LifecycleOwner) {
            (activity as LifecycleOwner).lifecycle.addObserver(this)
        }
    }

    /**
     * Clears the activity, so startBilling, the purchase calls and the init-failed dialog do
     * nothing afterwards. It also removes this TAG's listener from the billing util and dismisses
     * the dialog. Any throwable is printed, not rethrown.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun release() {
        try {
            if (activity != null) {
                activity = null
            }
            purchaseListener = null
            //google pay
            billingUtil?.removePurchaseListener(TAG)
            AppHelpers.dismissDialogs(loadingDialog)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Connects with isInit true, so that readiness triggers querySkus with skuDetailsCB. setSkus
     * must run before the connection is ready, or querySkus finds no arrays and reports null.
     */
    fun connectBilling(key: String?, listener: PurchaseListener?, skuDetailsCB: SkuDetailsCallback?) {
        purchaseListener = listener
        startBilling(true, null, key, skuDetailsCB = skuDetailsCB)
    }

    /**
     * Builds the billing util with a new listener that captures these arguments. isInit decides
     * whether readiness leads to querySkus or to startPurchaseFlow for the captured sku.
     */
    private fun startBilling(
        isInit: Boolean,
        sku: String?,
        key: String? = null,
        newSku_pp: String? = null,
        replaceSkuProrationMode_pp: String? = null,
        quantity_pp: Int? = null,
        skuDetailsCB: SkuDetailsCallback? = null) {
        activity?.let {
            val listener = object : GoogleBillingUtil.OnPurchaseStateListener {
                override fun onBillingReady() {
                    purchaseListener?.onBillingReady()
                    if (isInit) {
                        querySkus(skuDetailsCB)
                    } else {
                        // The extra captured values are passed by position as orderTag,
                        // developerPayload and quantity.
                        startPurchaseFlow(sku, newSku_pp, replaceSkuProrationMode_pp, quantity_pp)
                    }
                }

                // Reports both finished and aborted, so the caller treats the end of a connection
                // as an aborted purchase.
                override fun onBillingFinished() {
                    purchaseListener?.onBillingFinished()
                    purchaseListener?.onPurchaseAborted()
                }

                // A null purchase counts as aborted. A real purchase goes through the network
                // check in the private onPurchased.
                override fun onPurchased(purchase: Purchase?) {
                    if (purchase != null) {
                        this@GooglePayUtil.onPurchased(purchase)
                    } else {
                        purchaseListener?.onPurchaseAborted()
                    }
                }

                override fun onPurchaseAborted() {
                    purchaseListener?.onPurchaseAborted()
                }

                // The init-failed dialog is shown only for errors during the first connection. The
                // error is passed to the listener either way.
                override fun onError2(message: String?) {
                    if (isInit) {
                        showInitFailedDialog()
                    }
                    purchaseListener?.onError2(message)
                }
            }
            // The listener is added before build(it), so it is in place when startConnection runs
            // below.
            billingUtil = GoogleBillingUtil.getInstance().apply { addPurchaseListener(TAG, listener) }.build(it)
            key?.let { k -> billingUtil?.setKey(k) }
            billingUtil?.startConnection(TAG)
        }
    }

    /**
     * The vararg is copied into a new array, so subsSkus is never null after this call. For
     * example, setSkus(null) leaves an empty subs array, and querySkus still queries
     * subscriptions.
     */
    fun setSkus(inAppSkus: Array<String?>?, vararg subsSkus: String?) {
        this.inAppSkus = inAppSkus
        this.subsSkus = arrayOf(*subsSkus)
        inAppSkus?.let {
            billingUtil?.setSkus(it, null)
        }
        subsSkus.let {
            billingUtil?.setSkus(null, arrayOf(*it))
        }
    }

    /**
     * A null sku is ignored. Owned purchases are checked first, and SkuPurchaseCallback decides
     * whether the flow starts.
     */
    fun launchPurchase(sku: String?, quantity: Int? = null) {
        if (sku != null) {
            queryPurchases(SkuPurchaseCallback(sku, quantity))
        }
    }

    /**
     * Uses newCallback, or the stored callback when newCallback is null, and returns at once if
     * both are null. Otherwise exactly one onPurchased call follows: with the first owned
     * purchase, or with null when billing is not ready, the list is empty or something throws.
     */
    fun queryPurchases(newCallback: PurchaseCallback?) {
        val callback: PurchaseCallback = newCallback ?: purchaseCallback ?: return
        newCallback?.let {
            purchaseCallback = it
        }
        if (purchaseCallback != null && GoogleBillingUtil.isReady()) {
            try {
                val purchases = billingUtil?.getPurchases()
                if (!AdHelper.isEmpty(purchases)) {
                    // Only the first purchase is reported. With two owned purchases, the second is
                    // ignored.
                    val purchase = purchases!![0]
                    callback.onPurchased(purchase)
                } else {
                    callback.onPurchased(null)
                }
            } catch (e: Throwable) {
                callback.onPurchased(null)
            }
        } else {
            callback.onPurchased(null)
        }
        // Clearing here means a callback given to setPurchaseCallback serves a single query.
        purchaseCallback = null
    }

    /**
     * The callback is stored before querying. When neither array was set, it receives null at
     * once. A thrown exception also reports null through the stored callback.
     */
    fun querySkus(callback: SkuDetailsCallback?) {
        skuDetailsCallback = callback
        if (inAppSkus != null || subsSkus != null) {
            try {
                inAppSkus?.let {
                    billingUtil?.queryInAppSkuDetails(TAG, it)
                }
                subsSkus?.let {
                    billingUtil?.querySubsSkuDetails(TAG, it)
                }
            } catch (e: Exception) {
                skuDetailsCallback?.onSkuDetails(null)
                e.printStackTrace()
            }
        } else {
            callback?.onSkuDetails(null)
        }
    }

    /**
     * When billing is not ready, it reconnects with isInit false and returns, so readiness calls
     * this method again.
     */
    fun startPurchaseFlow(sku: String?, orderTag: String? = null, developerPayload: String? = null, quantity: Int? = null) {
        if (!GoogleBillingUtil.isReady()) {
            startBilling(false, sku, orderTag, developerPayload)
            return
        }
        try {
            val userId = UserCache.getUser()
            // The id sent with the purchase is userid, or snid when userid is empty. It is null
            // when no user is cached.
            val userInfo = if (AdHelper.isEmpty(userId?.userid)) userId?.snid else userId?.userid
            // Any SKU type other than inapp or subs starts no purchase.
            val skuType = billingUtil?.getSkuType(sku)
            if (skuType == "inapp") {
                activity?.let {
                    billingUtil?.purchaseInApp(TAG, it, sku, userInfo)
                }
            } else if (skuType == "subs") {
                activity?.let {
                    // Subscriptions use a quantity of 2 when none is given.
                    billingUtil?.purchaseSubs(TAG, it, sku, userInfo, orderTag, developerPayload, quantity ?: 2)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            purchaseListener?.onError2(e.message)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
            purchaseListener?.onError2(e.message)
        }
    }

    /**
     * The event is logged even when no dialog can be shown. The dialog is created once and reused,
     * and is shown only while the activity is not finishing.
     */
    fun showInitFailedDialog() {
        StatisticsAgent.onEvent("MeUserCenterInitializeFailedDialogShow")
        if (activity != null && !activity!!.isFinishing) {
            try {
                if (loadingDialog == null) {
                    val dialog = CommonTipDialog()
                    dialog.setContentRes(R.string.Setting_GP_description_on_initialized)
                    loadingDialog = dialog
                }
                loadingDialog?.show(activity!!.supportFragmentManager, "")
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

        }
    }

    /**
     * When the network is unavailable, a toast is shown and the listener is not told about the
     * purchase.
     */
    private fun onPurchased(purchase: Purchase) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            purchaseListener?.onPurchased(purchase)
        } else {
            ToastUtils.showToastResource(R.string.network_errtip)
        }
    }

    /**
     * Handles the owned-purchase check for sku. For each product id in an owned purchase, it
     * records the id as orderTag and the token as developerPayload. It starts a flow only for ids
     * that differ from sku. For example, owning "a" and launching "b" starts a flow for "b" with
     * orderTag "a".
     */
    private inner class SkuPurchaseCallback constructor(
        private val sku: String,
        private val quantity: Int?) : PurchaseCallback {

        override fun onPurchased(purchase: Purchase?) {
            if (purchase != null) {
                purchase.packageName
                for (tag in purchase.skus) {
                    orderTag = tag
                    developerPayload = purchase.purchaseToken
                    if (sku == orderTag) {
                        ToastUtils.showToastResource(2131758495)
                        continue
                    }
                    startPurchaseFlow(sku, orderTag, developerPayload, quantity)
                }
            } else {
                // With no owned purchase, orderTag and developerPayload are whatever earlier runs
                // left in the fields, null on first use.
                startPurchaseFlow(sku, orderTag, developerPayload, quantity)
            }
        }
    }

    fun setSkuDetailsCallback(callback: SkuDetailsCallback?) {
        skuDetailsCallback = callback
    }

    /**
     * The stored callback is used by the next queryPurchases call that is given null.
     */
    fun setPurchaseCallback(callback: PurchaseCallback?) {
        purchaseCallback = callback
    }

    companion object {
        private const val TAG = "GooglePayUtil"

        /**
         * Lets outside code push a purchase through the same network check that billing callbacks
         * use.
         */
        fun onPurchased(payUtil: GooglePayUtil, purchase: Purchase) {
            payUtil.onPurchased(purchase)
        }
    }
}
