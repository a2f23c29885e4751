/*
 * Wraps a Play Billing client for one activity. The constructor builds and connects the client on
 * the UI thread. Purchase flows and queries are then issued through that client, and purchase
 * results are forwarded to the listener given to the latest purchase flow. Setup success and later
 * disconnection both arrive through onBillingSetupFinished as a response code. Callers should
 * check isReady before querying or purchasing, because the client is only assigned once the posted
 * UI-thread task runs.
 */
package com.seldalia.nativesdk.Manager;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.seldalia.nativesdk.Lib.Util;

import java.util.List;

public class BillingManager implements PurchasesUpdatedListener {
  /**
   * Receives the response code and purchases of each update the billing client reports after a
   * purchase flow has started.
   */
  interface PurchaseUpdated {
    void onPurchasesUpdated(int responseCode, List<Purchase> list);
  }

  private BillingClient mBillingClient = null;
  /**
   * Listener of the most recent purchase flow; each new flow replaces it.
   */
  private PurchaseUpdated mPurchaseUpdated;
  private Activity mActivity;

  BillingManager(Activity activity) {
    mActivity = activity;
    initiateBillingClient();
  }

  /**
   * True only once the client exists and its connection to the billing service is established.
   */
  Boolean isReady() {
    return (mBillingClient != null && mBillingClient.isReady());
  }

  /**
   * True as soon as the client object exists, even while it is still connecting.
   */
  Boolean isInit() {
    return (mBillingClient != null);
  }

  private void initiateBillingClient() {
    // Building the client is posted to the UI thread, so the client may still be null right after
    // the constructor returns.
    mActivity.runOnUiThread(() -> {
      mBillingClient = BillingClient.newBuilder(mActivity).enablePendingPurchases().setListener(this).build();
      startConnection();
    });
  }

  void startConnection() {
    mBillingClient.startConnection(new BillingClientStateListener() {
      @Override
      public void onBillingSetupFinished(BillingResult billingResult) {
        BillingManager.this.onBillingSetupFinished(billingResult.getResponseCode());
      }

      @Override
      public void onBillingServiceDisconnected() {
        // A disconnect is reported through the same path as setup, with SERVICE_DISCONNECTED as
        // the code.
        BillingManager.this.onBillingSetupFinished(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED);
      }
    });
  }

  void onBillingSetupFinished(int responseCode) {
    throw new RuntimeException("Stub!");
  }

  void initiatePurchaseFlow(SkuDetails skuDetails, PurchaseUpdated purchaseUpdated) {
    mPurchaseUpdated = purchaseUpdated;

    BillingFlowParams billingFlowParams =
      BillingFlowParams.newBuilder()
        .setSkuDetails(skuDetails)
        .build();

    mBillingClient.launchBillingFlow(mActivity, billingFlowParams);
  }

  @Override
  public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
    // Updates that arrive before any purchase flow has supplied a listener are dropped.
    if (mPurchaseUpdated == null) { return; }

    mPurchaseUpdated.onPurchasesUpdated(billingResult.getResponseCode(), list);
  }

  void getSkuDetailsAsync(List<String> inAppSkus, String skuType, SkuDetailsResponseListener listener) {
    // A null or empty SKU list returns without calling the listener at all.
    if (inAppSkus == null || inAppSkus.isEmpty()) { return; }

    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
    params.setSkusList(inAppSkus).setType(skuType);

    if (mBillingClient != null) {
      mBillingClient.querySkuDetailsAsync(params.build(), listener);
    } else {
      Util.log("mBillingClient is null");
    }
  }

  /**
   * Reads purchases synchronously from the connected client and returns its list for the given
   * type.
   */
  List<Purchase> queryPurchases(String skuType) {
    Purchase.PurchasesResult purchasesResult = mBillingClient.queryPurchases(skuType);
    return purchasesResult.getPurchasesList();
  }

  void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
    mBillingClient.queryPurchaseHistoryAsync(skuType, listener);
  }

  /**
   * Consumes the purchase with this token, which lets a consumable item be bought again; the
   * outcome goes to the listener.
   */
  void handlePurchase(String token, ConsumeResponseListener listener) {
    ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(token).build();
    mBillingClient.consumeAsync(params, listener);
  }

  void acknowledgePurchase(Purchase purchase, AcknowledgePurchaseResponseListener listener) {
    AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
    mBillingClient.acknowledgePurchase(params, listener);
  }

  void destroy() {
    // The connection is ended and the client cleared only while it is ready; otherwise the client
    // is kept.
    if (mBillingClient != null && mBillingClient.isReady()) {
      mBillingClient.endConnection();
      mBillingClient = null;
      Util.log("mBillingClient destroy");
    }
  }

  @Override
  protected void finalize()  {
    Util.log("BillingManager finalize");
  }
}
