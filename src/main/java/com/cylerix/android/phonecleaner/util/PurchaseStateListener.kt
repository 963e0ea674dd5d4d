/*
 * Receives Google Play Billing events for one purchase attempt and forwards them to a
 * GooglePayUtil. The constructor fixes the product, order id, payload and quantity used once setup
 * succeeds. When the constructor's isSelf is false, a successful setup also starts the purchase
 * flow. After a purchase, in-app items are consumed and subscriptions acknowledged before
 * GooglePayUtil.onPurchased is called. Failures are routed by listener tag to a dialog, a null SKU
 * list, a toast or purchase-listener calls.
 */
package com.cylerix.android.phonecleaner.util

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.pelrivik.statistics.StatisticsAgent
import com.syvitia.googlepay.BillingListener
import com.syvitia.googlepay.GoogleBillingUtil
import common.lang.text.builder.KeyBuilder

class PurchaseStateListener(
    val payUtil: GooglePayUtil,
    val callback: GooglePayUtil.SkuDetailsCallback?,
    val isSelf: Boolean,
    val productId: String,
    val orderId: String?,
    val payload: String?,
    val quantity: Int?
) : BillingListener() {

    override fun onError(tag: GoogleBillingUtil.GoogleBillingListenerTag, isSelf: Boolean) {
        val logText =
            "GooglePayUtil onError  GoogleBillingListenerTag:$tag,isSelf:$isSelf"
    }

    /**
     * 初始化google_pay结果
     */
    override fun onSetupSuccess(isInit: Boolean) {
        // Nothing is wired when isInit is false. The SKU callback is installed and the purchase
        // callback cleared before startPurchaseFlow, so they are already in place when it runs.
        if (!isInit) {
            return
        }
        try {
            payUtil.setSkuDetailsCallback(callback)
            payUtil.setPurchaseCallback(null)
        } catch (e: OutOfMemoryError) {
            e.printStackTrace()
        }
        if (!isSelf) {
            payUtil.startPurchaseFlow(productId, orderId, payload, quantity)
        }
    }

    override fun onConsumeResult(isSubscriptions: Boolean, message: String?) {
    }

    override fun onAcknowledgeResult(isSuccess: Boolean, message: String?) {
    }

    /**
     * 获取商品结果
     */
    override fun onQuerySuccess(skuType: String, list: List<SkuDetails>, isSelf: Boolean) {
        // Uses the isSelf passed with the query, not the constructor's flag; other query results
        // are ignored. The list goes to whatever SKU callback GooglePayUtil holds at that moment,
        // if any.
        if (!isSelf) {
            return
        }
        payUtil.skuDetailsCallback
        payUtil.skuDetailsCallback?.onSkuDetails(list)
    }

    override fun onBillingFinished() {
        payUtil.purchaseListener?.onBillingFinished()
    }

    /**
     * 购买结果
     */
    override fun onPurchaseSuccess(purchase: Purchase, isSelf: Boolean, productId: String?) {
        // Here the productId parameter carries the product type and shadows the constructor
        // property. "inapp" consumes each SKU of the purchase with its token, "subs" acknowledges
        // each one, and any other value does neither. GooglePayUtil.onPurchased runs in all cases.
        purchase.apply {
            if (productId == "inapp") {
                val skus = this.skus
                for (sku in skus) {
                    val logText = StringBuffer()
                    logText.append("购买消耗商品 $sku 成功...")
                    KeyBuilder.concat(
                        StringBuilder().append("消耗商品 "), sku,
                        " 发起进行消耗中...", logText, "GooglePayUtil "
                    ).append(logText).toString()
                    payUtil.billingUtil?.consumePurchase("GooglePayUtil", purchaseToken, sku)
                }
            } else if (productId == "subs") {
                val skus = this.skus
                for (sku in skus) {
                    val logText = StringBuffer()
                    logText.append("购买订阅商品 $sku 成功...")
                    KeyBuilder.concat(
                        StringBuilder().append("确认订阅商品 "), sku,
                        " 发起进行确认中...", logText, "GooglePayUtil "
                    ).append(logText).toString()
                    payUtil.billingUtil?.acknowledgePurchase("GooglePayUtil", purchaseToken, sku)
                }
            }
            payUtil.purchaseListener?.onPurchaseAborted()
            GooglePayUtil.onPurchased(payUtil, purchase)
        }
    }

    /**
     * google 调用结果
     */
    override fun onFail(
        tag: GoogleBillingUtil.GoogleBillingListenerTag,
        code: Int,
        message: String?,
        isSelf: Boolean
    ) {
        when (tag) {
            // Checks the constructor's isSelf rather than the parameter, so only a listener
            // created to start a purchase shows the init-failure dialog.
            GoogleBillingUtil.GoogleBillingListenerTag.SETUP -> {
                if (!this.isSelf) {
                    payUtil.showInitFailedDialog()
                }
            }
            GoogleBillingUtil.GoogleBillingListenerTag.QUERY -> {
                // A failed query is reported as a null list, so SKU callbacks have to accept null.
                payUtil.skuDetailsCallback?.onSkuDetails(null)
            }
            GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE -> {
                // Each purchase failure is first recorded as a statistics event with its code.
                // Code 7 shows a fixed toast, code 1 calls onBillingReady, and any other code
                // passes message, colon, code to onError2, for example "null:3" when message is
                // null.
                StatisticsAgent.onEvent("GetSubsResponseDesc", "" + code)
                if (7 == code) {
                    ToastUtils.showToastResource(2131758495)
                } else if (1 == code) {//CANCELED
                    payUtil.purchaseListener?.onBillingReady()
                } else {// ERROR
                    payUtil.purchaseListener?.onError2(message + ":" + code)
                }
            }
            else -> {
            }
        }
        if (tag == GoogleBillingUtil.GoogleBillingListenerTag.PURCHASE
            || tag == GoogleBillingUtil.GoogleBillingListenerTag.INAPPCOMSUME
            || tag == GoogleBillingUtil.GoogleBillingListenerTag.SUBSCOMSUME
        ) {
        } else {
            val logText =
                "GooglePayUtil onFail GoogleBillingListenerTag:$tag,responseCode:$code,errmsg:$message"
        }
    }

}
