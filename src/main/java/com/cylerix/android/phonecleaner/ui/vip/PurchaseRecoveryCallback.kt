/*
 * Restores a user's rights from an existing Google Play purchase. Half a second after a purchase
 * is reported, its details are sent to the server, and the returned result code picks which
 * restore dialog the view shows. A null purchase skips the request and shows the dialog for code
 * 12 directly. The view's loading indicator is hidden whenever the server answers or no purchase
 * is given.
 */
package com.cylerix.android.phonecleaner.ui.vip

import com.android.billingclient.api.Purchase
import com.cylerix.android.phonecleaner.data.PhoneCleanerApi
import com.cylerix.android.phonecleaner.data.model.RecoveryUserRightsRequestModel
import com.cylerix.android.phonecleaner.util.GooglePayUtil
import com.cylerix.android.phonecleaner.util.NullableIntegerCallback
import com.cylerix.android.phonecleaner.util.onRecoverUserRightsError
import com.cylerix.android.phonecleaner.util.recoverUserRights
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PurchaseRecoveryCallback internal constructor(private val view: BaseVipView) : GooglePayUtil.PurchaseCallback {

    override fun onPurchased(purchase: Purchase?) {
        // The recovery is deferred by 500 ms through the view's postDelayed.
        view.postDelayed({ recoverPurchase(purchase, view) }, 500)
    }

    private fun recoverPurchase(purchase: Purchase?, baseView: BaseVipView) {
        if (purchase != null) {
            // Maps the server's recovery result code to the restore tip shown
            val callback = object : NullableIntegerCallback {
                override fun onValue(code: Int?) {
                    baseView.hideLoading()
                    // Code 0 shows tip 12, and 1 shows tip 6 with the package, first SKU and
                    // token. Code 2 shows tip 7, while any other code, including null, only hides
                    // the loading indicator.
                    when (code) {
                        0 -> {
                            forwardRestoreDialog(baseView, 12)
                        }
                        1 -> {
                            // Only the first SKU is used, both here and in the request model.
                            val productId = purchase.skus[0]
                            forwardRestoreDialog(baseView, 6, purchase.packageName, productId, purchase.purchaseToken)
                        }
                        2 -> {
                            forwardRestoreDialog(baseView, 7)
                        }
                    }
                }
            }
            try {
                val model = RecoveryUserRightsRequestModel()
                model.package_name = purchase.packageName
                model.product_id = purchase.skus[0]
                model.purchase_token = purchase.purchaseToken
                model.order_id = purchase.orderId
                // Purchase time in milliseconds is sent as a string.
                model.purchase_time = purchase.purchaseTime.toString()
                model.purchase_state = purchase.purchaseState
                model.develop_payload = purchase.developerPayload
                model.auto_renewing = purchase.isAutoRenewing
                // The call runs on the io scheduler, and both outcomes reach the same callback on
                // the main thread, through recoverUserRights or onRecoverUserRightsError.
                PhoneCleanerApi.getInstance()
                        .recoveryUserRights(model)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            recoverUserRights(callback, it)
                        }, {
                            onRecoverUserRightsError(callback, it)
                        })
            } catch (e: Throwable) {
            }
        } else {
            baseView.hideLoading()
            forwardRestoreDialog(baseView, 12)
        }
    }
}
