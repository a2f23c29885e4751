/*
 * TEST HOOK of the Google Play Billing stand-in: not part of the real library. The stand-in's store
 * answers unpaid; a product catalog, a product that can be bought and an owned purchase exist only
 * when a test (or the example host) sets them through the static calls below:
 *   addProduct(sku, title, description, priceMicros, currencyCode)  a product (type inapp) that
 *                                      querySkuDetailsAsync answers when it is asked for
 *   setPurchasable(sku)                a purchase flow for sku answers OK with a new PURCHASED Purchase
 *   ownPurchase(sku)                   sku is owned now (as if bought earlier); returns the Purchase
 *   reset()                            forgets all of the above
 * A purchase has a token, an order id, the current time, original JSON made from these and the sku,
 * and as signature the Base64 SHA-256 digest of that JSON (not an RSA signature). It shows up in
 * queryPurchases until its token is consumed, and in the purchase history for good.
 */
package com.android.billingclient.api;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class StandInPlayStore {
    private static final String TAG = "PlayBilling";
    private static final Map<String, String> sProducts = new LinkedHashMap<>();
    private static final Set<String> sPurchasable = new HashSet<>();
    private static final List<Purchase> sOwned = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> sHistory = new ArrayList<>();
    private static int sOrderCount = 0;

    private StandInPlayStore() {
    }

    public static synchronized void addProduct(String sku, String title, String description, long priceMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        try {
            JSONObject json = new JSONObject()
                .put("productId", sku)
                .put("type", BillingClient.SkuType.INAPP)
                .put("title", title)
                .put("description", description)
                .put("price", format.format(priceMicros / 1000000.0))
                .put("price_amount_micros", priceMicros)
                .put("price_currency_code", currencyCode);
            sProducts.put(sku, json.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        Log.d(TAG, "stand-in store: product " + sProducts.get(sku));
    }

    public static synchronized void setPurchasable(String sku) {
        sPurchasable.add(sku);
        Log.d(TAG, "stand-in store: " + sku + " can be bought");
    }

    public static synchronized Purchase ownPurchase(String sku) {
        sOrderCount++;
        long time = System.currentTimeMillis();
        try {
            String json = new JSONObject()
                .put("orderId", "GPA.STANDIN-" + sOrderCount)
                .put("productId", sku)
                .put("purchaseTime", time)
                .put("purchaseState", 0)
                .put("purchaseToken", "token-" + sku + "-" + sOrderCount + "-" + time)
                .put("developerPayload", "")
                .toString();
            String signature = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8")));
            Purchase purchase = new Purchase(json, signature);
            sOwned.add(purchase);
            sHistory.add(new PurchaseHistoryRecord(json, signature));
            Log.d(TAG, "stand-in store: owned " + json);
            return purchase;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void reset() {
        sProducts.clear();
        sPurchasable.clear();
        sOwned.clear();
        sHistory.clear();
        Log.d(TAG, "stand-in store: reset");
    }

    static synchronized List<SkuDetails> skuDetails(List<String> skus, String skuType) {
        List<SkuDetails> list = new ArrayList<>();
        for (String sku : skus) {
            String json = sProducts.get(sku);
            if (json == null) continue;
            try {
                SkuDetails skuDetails = new SkuDetails(json);
                if (skuDetails.getType().equals(skuType)) list.add(skuDetails);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /**
     * The purchase a flow for sku makes, or null when sku was not made purchasable.
     */
    static synchronized Purchase buy(String sku) {
        return sPurchasable.contains(sku) ? ownPurchase(sku) : null;
    }

    static synchronized List<Purchase> owned(String skuType) {
        return BillingClient.SkuType.INAPP.equals(skuType) ? new ArrayList<>(sOwned) : new ArrayList<Purchase>();
    }

    static synchronized List<PurchaseHistoryRecord> history(String skuType) {
        return BillingClient.SkuType.INAPP.equals(skuType) ? new ArrayList<>(sHistory) : new ArrayList<PurchaseHistoryRecord>();
    }

    static synchronized boolean isOwned(String purchaseToken) {
        for (Purchase purchase : sOwned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return true;
        }
        return false;
    }

    /**
     * Removes the owned purchase with this token; false when there is none.
     */
    static synchronized boolean consume(String purchaseToken) {
        for (Iterator<Purchase> it = sOwned.iterator(); it.hasNext(); ) {
            if (it.next().getPurchaseToken().equals(purchaseToken)) {
                it.remove();
                return true;
            }
        }
        return false;
    }
}
