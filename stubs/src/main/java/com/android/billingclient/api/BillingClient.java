/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing 4.0.0). The Play
 * Store service behind it can't be had here, so this store sells nothing: it connects, lists no
 * products, and a purchase flow answers BILLING_UNAVAILABLE (unpaid). Only a test's own call to
 * setTestPurchase lists a product and lets its next purchase flow succeed.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    /** The store's state: products it lists and purchases waiting for or owned by this device. */
    private static final Map<String, SkuDetails> PRODUCTS = new HashMap<>();
    private static final Map<String, Purchase> APPROVED = new HashMap<>();
    private static final Map<String, Purchase> OWNED = new HashMap<>();

    /** Test only: lists sku in the store and lets the next purchase of it succeed with this token. */
    public static synchronized void setTestPurchase(Context context, String sku, String skuType, String purchaseToken) {
        PRODUCTS.put(sku, new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + skuType
                + "\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\",\"price\":\"$4.99\"}"));
        APPROVED.put(sku, new Purchase("{\"orderId\":\"GPA." + purchaseToken + "\",\"packageName\":\"" + context.getPackageName()
                + "\",\"productId\":\"" + sku + "\",\"type\":\"" + skuType + "\",\"purchaseTime\":" + System.currentTimeMillis()
                + ",\"purchaseState\":0,\"purchaseToken\":\"" + purchaseToken + "\",\"autoRenewing\":true}", ""));
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        main.post(() -> stateListener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (String sku : params.getSkusList()) {
                SkuDetails d = PRODUCTS.get(sku);
                if (d != null && d.getType().equals(params.getSkuType())) {
                    found.add(d);
                }
            }
        }
        main.post(() -> l.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        Purchase purchase;
        synchronized (BillingClient.class) {
            purchase = APPROVED.remove(params.getSkuDetails().getSku());
            if (purchase != null) {
                OWNED.put(purchase.getPurchaseToken(), purchase);
            }
        }
        if (purchase == null) {
            BillingResult unpaid = BillingResult.of(BillingResponseCode.BILLING_UNAVAILABLE, "The store can't take payments here");
            main.post(() -> listener.onPurchasesUpdated(unpaid, null));
            return unpaid;
        }
        List<Purchase> bought = new ArrayList<>();
        bought.add(purchase);
        main.post(() -> listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), bought));
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener l) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : OWNED.values()) {
                if (skuType.equals(p.type())) {
                    owned.add(p);
                }
            }
        }
        main.post(() -> l.onQueryPurchasesResponse(BillingResult.of(BillingResponseCode.OK, ""), owned));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener l) {
        Purchase p;
        synchronized (BillingClient.class) {
            p = OWNED.get(params.getPurchaseToken());
        }
        if (p != null) {
            p.acknowledge();
        }
        BillingResult r = BillingResult.of(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE, "");
        main.post(() -> l.onAcknowledgePurchaseResponse(r));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener l) {
        Purchase p;
        synchronized (BillingClient.class) {
            p = OWNED.remove(params.getPurchaseToken());
        }
        BillingResult r = BillingResult.of(p != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_UNAVAILABLE, "");
        main.post(() -> l.onConsumeResponse(r, params.getPurchaseToken()));
    }
}
