/*
 * Stand-in for Google Play Billing's BillingClient (com.android.billingclient.api, the version with
 * SkuDetails and a synchronous queryPurchases), which no reachable registry serves as a jar. It
 * answers unpaid: products, purchasable products and owned purchases come only from the test hook
 * StandInPlayStore. startConnection answers OK; a purchase flow for a product that was not made
 * purchasable answers USER_CANCELED; consuming or acknowledging an unknown token answers
 * ITEM_NOT_OWNED. Every listener is called on the main looper; queryPurchases answers at once.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.List;

public class BillingClient {
    private static final String TAG = "PlayBilling";
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mPurchasesUpdatedListener;
    private boolean mReady = false;

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        mPurchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context mContext;
        private PurchasesUpdatedListener mListener;

        private Builder(Context context) {
            mContext = context;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * This build accepts a missing listener, and a builder on which enablePendingPurchases was
         * never called. Play Billing's build throws IllegalArgumentException in both cases.
         */
        public BillingClient build() {
            Log.d(TAG, "BillingClient built for " + mContext.getPackageName());
            return new BillingClient(mListener);
        }
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    public void startConnection(BillingClientStateListener listener) {
        Log.d(TAG, "startConnection");
        mHandler.post(() -> {
            mReady = true;
            Log.d(TAG, "onBillingSetupFinished OK");
            listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public boolean isReady() {
        return mReady;
    }

    public void endConnection() {
        Log.d(TAG, "endConnection");
        mReady = false;
    }

    /**
     * Ignores the activity and never checks isReady. Play Billing answers SERVICE_DISCONNECTED
     * when not connected; here StandInPlayStore decides the outcome at once.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String sku = params.mSkuDetails.getSku();
        Log.d(TAG, "launchBillingFlow " + sku);
        Purchase purchase = StandInPlayStore.buy(sku);
        mHandler.post(() -> {
            if (purchase == null) {
                Log.d(TAG, "onPurchasesUpdated USER_CANCELED " + sku);
                mPurchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "not purchasable in the stand-in store"), null);
            } else {
                Log.d(TAG, "onPurchasesUpdated OK " + purchase.getOriginalJson());
                mPurchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase));
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    /**
     * Like queryPurchases, consumeAsync and acknowledgePurchase, this answers without checking
     * isReady. Play Billing gives SERVICE_DISCONNECTED before startConnection has finished.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> list = StandInPlayStore.skuDetails(params.getSkusList(), params.getSkuType());
        Log.d(TAG, "querySkuDetailsAsync " + params.getSkuType() + " " + params.getSkusList() + " -> " + list.size() + " found");
        mHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), list));
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> list = StandInPlayStore.owned(skuType);
        Log.d(TAG, "queryPurchases " + skuType + " -> " + list.size() + " owned");
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), list);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        List<PurchaseHistoryRecord> list = StandInPlayStore.history(skuType);
        Log.d(TAG, "queryPurchaseHistoryAsync " + skuType + " -> " + list.size() + " records");
        mHandler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), list));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        int code = StandInPlayStore.consume(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        Log.d(TAG, "consumeAsync " + token + " -> " + code);
        mHandler.post(() -> listener.onConsumeResponse(result(code, ""), token));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        String token = params.getPurchaseToken();
        int code = StandInPlayStore.isOwned(token) ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        Log.d(TAG, "acknowledgePurchase " + token + " -> " + code);
        mHandler.post(() -> listener.onAcknowledgePurchaseResponse(result(code, "")));
    }
}
