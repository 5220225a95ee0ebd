// Stand-in for Play Billing's ProductDetails: an in-app product with its one-time price.
package com.android.billingclient.api;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ProductDetails {
    private final String productId;
    private final long priceAmountMicros;
    private final String priceCurrencyCode;

    ProductDetails(String productId, long priceAmountMicros, String priceCurrencyCode) {
        this.productId = productId;
        this.priceAmountMicros = priceAmountMicros;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getProductId() { return productId; }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { return new OneTimePurchaseOfferDetails(); }

    public class OneTimePurchaseOfferDetails {
        /**
         * Gives 1490000 micros as "1.49 USD"; Play Billing returns a locale-formatted price string
         * instead.
         */
        public String getFormattedPrice() { return BigDecimal.valueOf(priceAmountMicros, 6).setScale(2, RoundingMode.HALF_UP) + " " + priceCurrencyCode; }
        public long getPriceAmountMicros() { return priceAmountMicros; }
        public String getPriceCurrencyCode() { return priceCurrencyCode; }
    }
}
