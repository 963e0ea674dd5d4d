package com.syvitia.googlepay;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * The full account of one billing connection (setup, product queries, purchases, consume and
 * acknowledge, failures); isSelf tells whether the event answers the listener's own tag.
 */
public abstract class BillingListener {
    public void onSetupSuccess(boolean isInit) {
    }

    public void onQuerySuccess(String skuType, List<SkuDetails> list, boolean isSelf) {
    }

    public void onPurchaseSuccess(Purchase purchase, boolean isSelf, String productId) {
    }

    public void onConsumeResult(boolean isSubscriptions, String message) {
    }

    public void onAcknowledgeResult(boolean isSuccess, String message) {
    }

    public void onFail(GoogleBillingUtil.GoogleBillingListenerTag tag, int code, String message, boolean isSelf) {
    }

    public void onError(GoogleBillingUtil.GoogleBillingListenerTag tag, boolean isSelf) {
    }

    public void onBillingFinished() {
    }
}
