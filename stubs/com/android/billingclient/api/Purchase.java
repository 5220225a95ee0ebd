// Stand-in for Play Billing's Purchase.
package com.android.billingclient.api;

import java.util.List;

public class Purchase {
    private final String orderId;
    private final List<String> products;
    private final long purchaseTime;

    /**
     * Built from fields here; Play Billing's takes the purchase JSON and a signature.
     */
    public Purchase(String orderId, List<String> products, long purchaseTime) {
        this.orderId = orderId;
        this.products = products;
        this.purchaseTime = purchaseTime;
    }

    public String getOrderId() { return orderId; }
    public List<String> getProducts() { return products; }
    public long getPurchaseTime() { return purchaseTime; }
}
