// Stand-in for Play Billing's BillingFlowParams; every flow is answered unpaid, so it keeps nothing.
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {
    public static BillingFlowParams newBuilder() { return new BillingFlowParams(); }
    /**
     * The list is dropped here; Play Billing's builder keeps it.
     */
    public BillingFlowParams setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) { return this; }
    public BillingFlowParams build() { return this; }

    public static class ProductDetailsParams {
        public static ProductDetailsParams newBuilder() { return new ProductDetailsParams(); }
        public ProductDetailsParams setProductDetails(ProductDetails productDetails) { return this; }
        public ProductDetailsParams build() { return this; }
    }
}
