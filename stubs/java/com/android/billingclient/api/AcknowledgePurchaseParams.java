/*
 * Stand-in for Google Play Billing's AcknowledgePurchaseParams: the token of the purchase to acknowledge.
 */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams {
    private String mPurchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPurchaseToken() {
        return mPurchaseToken;
    }

    public static class Builder {
        private String mPurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            mPurchaseToken = purchaseToken;
            return this;
        }

        /**
         * This build accepts a null token, whereas Play Billing's build throws
         * IllegalArgumentException.
         */
        public AcknowledgePurchaseParams build() {
            AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();
            params.mPurchaseToken = mPurchaseToken;
            return params;
        }
    }
}
