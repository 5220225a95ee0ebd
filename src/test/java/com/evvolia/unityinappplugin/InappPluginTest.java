/*
 * Drives the Unity-facing plugin against the billing stubs and compares everything printed for
 * Unity in one assertion. Calling init twice must print the price list twice, with 1490000 micros
 * shown as "1.49 USD". Buying "gem" prints code 1 because the stub cancels each flow, an unknown
 * id prints 4, and a purchase fed straight in prints success.
 */
package com.evvolia.unityinappplugin;

import static org.junit.Assert.*;

import com.android.billingclient.api.*;
import com.evvolia.payment.PaymentManager;

import java.io.*;
import java.util.*;

import org.junit.Test;

public class InappPluginTest {
    @Test
    public void unityGetsPricesOnceAndPurchaseResults() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        // Fixes the time zone so that purchase time 0 prints as the UTC epoch.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        System.setProperty("billing.price.gem", "1490000 USD");
        InappPlugin plugin = InappPlugin.getInstance();
        for (int i = 0; i < 2; i++)
            plugin.init("Shop", new String[]{"gem"}, new String[]{"no_ads"});
        plugin.purchase("gem");
        plugin.purchase("nothing");
        PaymentManager.getInstance(null).onPurchasesUpdated(new BillingResult(0), Arrays.asList(new Purchase("GPA.1", Arrays.asList("gem"), 0)));
        String prices = "Shop.inappPriceInfo([{\"pid\":\"gem\",\"price\":\"1.49 USD\"}])\n";
        assertEquals(prices + prices + "Shop.purchaseFailed(1)\nShop.purchaseFailed(4)\n"
                + "Shop.purchaseSuccess([{\"pid\":\"gem\",\"orderid\":\"GPA.1\",\"date\":\"1970-01-01 00:00:00 UTC\",\"price\":\"1.49\",\"currency\":\"USD\"}])\n", out.toString());
        plugin.disconnect();
        assertFalse(PaymentManager.bInitialized);
    }
}
