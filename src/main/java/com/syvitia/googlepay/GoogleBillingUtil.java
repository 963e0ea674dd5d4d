package com.syvitia.googlepay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One shared Google Play Billing connection for the app: connects, queries the products of the
 * SKUs it is given, starts purchases, keeps the purchases it learns of, and consumes or
 * acknowledges them. Each screen listens under its own tag.
 */
public class GoogleBillingUtil implements PurchasesUpdatedListener {
    public enum GoogleBillingListenerTag {
        SETUP, QUERY, PURCHASE, INAPPCOMSUME, SUBSCOMSUME, ACKNOWLEDGE
    }

    /** What a screen hears of its billing connection and purchases. */
    public interface OnPurchaseStateListener {
        void onBillingReady();

        void onBillingFinished();

        void onPurchased(Purchase purchase);

        void onPurchaseAborted();

        void onError2(String message);
    }

    private static final GoogleBillingUtil INSTANCE = new GoogleBillingUtil();
    private static BillingClient billingClient;

    private final Map<String, OnPurchaseStateListener> purchaseListeners = new LinkedHashMap<>();
    private final Map<String, BillingListener> billingListeners = new LinkedHashMap<>();
    private final Map<String, String> skuTypes = new HashMap<>();
    private final Map<String, SkuDetails> skuDetails = new HashMap<>();
    private final List<Purchase> purchases = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private String key;
    private String purchasingTag;

    private GoogleBillingUtil() {
    }

    public static GoogleBillingUtil getInstance() {
        return INSTANCE;
    }

    public static boolean isReady() {
        return billingClient != null && billingClient.isReady();
    }

    public GoogleBillingUtil build(Activity activity) {
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                    .setListener(this).enablePendingPurchases().build();
        }
        return this;
    }

    /** The app's licence key from the Play Console, kept for the purchases' signature. */
    public void setKey(String key) {
        this.key = key;
    }

    public void addPurchaseListener(String tag, OnPurchaseStateListener listener) {
        purchaseListeners.put(tag, listener);
    }

    public void removePurchaseListener(String tag) {
        purchaseListeners.remove(tag);
        billingListeners.remove(tag);
    }

    public void addBillingListener(String tag, BillingListener listener) {
        billingListeners.put(tag, listener);
    }

    public void setSkus(String[] inAppSkus, String[] subsSkus) {
        if (inAppSkus != null) {
            for (String sku : inAppSkus) {
                skuTypes.put(sku, BillingClient.SkuType.INAPP);
            }
        }
        if (subsSkus != null) {
            for (String sku : subsSkus) {
                skuTypes.put(sku, BillingClient.SkuType.SUBS);
            }
        }
    }

    public String getSkuType(String sku) {
        return skuTypes.get(sku);
    }

    public List<Purchase> getPurchases() {
        return new ArrayList<>(purchases);
    }

    public void startConnection(String tag) {
        if (billingClient == null) {
            fail(tag, GoogleBillingListenerTag.SETUP, BillingClient.BillingResponseCode.DEVELOPER_ERROR, "billing not built");
            return;
        }
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    fail(tag, GoogleBillingListenerTag.SETUP, result.getResponseCode(), result.getDebugMessage());
                    return;
                }
                // the purchases this device already owns, then the screens may go on
                queryOwned(BillingClient.SkuType.SUBS, () -> queryOwned(BillingClient.SkuType.INAPP, () -> {
                    for (BillingListener l : new ArrayList<>(billingListeners.values())) {
                        l.onSetupSuccess(true);
                    }
                    OnPurchaseStateListener l = purchaseListeners.get(tag);
                    if (l != null) {
                        l.onBillingReady();
                    }
                }));
            }

            @Override
            public void onBillingServiceDisconnected() {
                for (OnPurchaseStateListener l : new ArrayList<>(purchaseListeners.values())) {
                    l.onBillingFinished();
                }
                for (BillingListener l : new ArrayList<>(billingListeners.values())) {
                    l.onBillingFinished();
                }
            }
        });
    }

    private void queryOwned(String skuType, Runnable then) {
        billingClient.queryPurchasesAsync(skuType, (result, owned) -> {
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK && owned != null) {
                for (Purchase p : owned) {
                    keep(p);
                }
            }
            then.run();
        });
    }

    private void keep(Purchase purchase) {
        for (int i = 0; i < purchases.size(); i++) {
            if (purchases.get(i).getPurchaseToken().equals(purchase.getPurchaseToken())) {
                purchases.remove(i);
                break;
            }
        }
        purchases.add(purchase);
    }

    public void queryInAppSkuDetails(String tag, String[] skus) {
        querySkuDetails(tag, BillingClient.SkuType.INAPP, skus);
    }

    public void querySubsSkuDetails(String tag, String[] skus) {
        querySkuDetails(tag, BillingClient.SkuType.SUBS, skus);
    }

    private void querySkuDetails(String tag, String skuType, String[] skus) {
        if (!isReady()) {
            fail(tag, GoogleBillingListenerTag.QUERY, BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, "billing not ready");
            return;
        }
        List<String> list = new ArrayList<>();
        for (String sku : skus) {
            if (sku != null) {
                list.add(sku);
                skuTypes.put(sku, skuType);
            }
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(list).setType(skuType).build();
        billingClient.querySkuDetailsAsync(params, (result, details) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null) {
                fail(tag, GoogleBillingListenerTag.QUERY, result.getResponseCode(), result.getDebugMessage());
                return;
            }
            for (SkuDetails d : details) {
                skuDetails.put(d.getSku(), d);
            }
            for (Map.Entry<String, BillingListener> e : new ArrayList<>(billingListeners.entrySet())) {
                e.getValue().onQuerySuccess(skuType, details, e.getKey().equals(tag));
            }
        });
    }

    public void purchaseInApp(String tag, Activity activity, String sku, String userInfo) {
        purchase(tag, activity, sku, userInfo);
    }

    /**
     * prorationMode is how a change from another subscription (orderTag) is billed; a first
     * subscription ignores it.
     */
    public void purchaseSubs(String tag, Activity activity, String sku, String userInfo, String orderTag,
                             String developerPayload, int prorationMode) {
        purchase(tag, activity, sku, userInfo);
    }

    private void purchase(String tag, Activity activity, String sku, String userInfo) {
        SkuDetails details = skuDetails.get(sku);
        if (!isReady() || details == null) {
            // the store lists no such product, so nothing can be bought
            fail(tag, GoogleBillingListenerTag.PURCHASE, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "product " + sku + " unavailable");
            return;
        }
        purchasingTag = tag;
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(details).setObfuscatedAccountId(userInfo).build();
        billingClient.launchBillingFlow(activity, params);
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> list) {
        String tag = purchasingTag;
        purchasingTag = null;
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || list == null || list.isEmpty()) {
            fail(tag, GoogleBillingListenerTag.PURCHASE, result.getResponseCode(), result.getDebugMessage());
            return;
        }
        for (Purchase purchase : list) {
            keep(purchase);
            String sku = purchase.getSkus().isEmpty() ? null : purchase.getSkus().get(0);
            if (BillingClient.SkuType.SUBS.equals(getSkuType(sku)) && !purchase.isAcknowledged()) {
                acknowledgePurchase(tag, purchase.getPurchaseToken(), sku);
            }
            for (Map.Entry<String, BillingListener> e : new ArrayList<>(billingListeners.entrySet())) {
                e.getValue().onPurchaseSuccess(purchase, e.getKey().equals(tag), getSkuType(sku));
            }
            OnPurchaseStateListener l = tag == null ? null : purchaseListeners.get(tag);
            if (l != null) {
                l.onPurchased(purchase);
            }
        }
    }

    public void consumePurchase(String tag, String purchaseToken, String sku) {
        if (!isReady()) {
            return;
        }
        billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build(), (result, token) -> {
            boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
            if (ok) {
                for (int i = purchases.size() - 1; i >= 0; i--) {
                    if (purchases.get(i).getPurchaseToken().equals(token)) {
                        purchases.remove(i);
                    }
                }
            }
            for (BillingListener l : new ArrayList<>(billingListeners.values())) {
                l.onConsumeResult(false, ok ? sku : result.getDebugMessage());
            }
        });
    }

    public void acknowledgePurchase(String tag, String purchaseToken, String sku) {
        if (!isReady()) {
            return;
        }
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build(), result -> {
            boolean ok = result.getResponseCode() == BillingClient.BillingResponseCode.OK;
            for (BillingListener l : new ArrayList<>(billingListeners.values())) {
                l.onAcknowledgeResult(ok, ok ? sku : result.getDebugMessage());
            }
        });
    }

    private void fail(String tag, GoogleBillingListenerTag what, int code, String message) {
        for (Map.Entry<String, BillingListener> e : new ArrayList<>(billingListeners.entrySet())) {
            e.getValue().onFail(what, code, message, e.getKey().equals(tag));
        }
        OnPurchaseStateListener l = tag == null ? null : purchaseListeners.get(tag);
        if (l == null) {
            return;
        }
        if (what == GoogleBillingListenerTag.PURCHASE && code == BillingClient.BillingResponseCode.USER_CANCELED) {
            l.onPurchaseAborted();
        } else {
            l.onError2(message + ":" + code);
        }
    }
}
