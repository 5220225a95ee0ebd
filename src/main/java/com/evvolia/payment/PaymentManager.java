/*
 * Wraps one Play Billing client in a process-wide singleton that loads in-app product details and
 * starts purchases, sending purchase outcomes to one PurchaseListener. Both id lists must be set
 * through the reset methods, and initialize must run, before getSkuDetailsAsync is called.
 * purchase finds only products cached by an OK details query. Results of launched flows and of
 * queryPurchases both arrive at onPurchasesUpdated, and destroy ends the connection and clears the
 * shared bInitialized flag.
 */
package com.evvolia.payment;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PaymentManager implements PurchasesUpdatedListener {

    /**
     * Static, so it is shared by all callers; initialize sets it and destroy clears it.
     */
    public static boolean bInitialized;

    private static PaymentManager _instance;

    /**
     * Creates the instance on the first call only; later activity arguments are ignored, so
     * billing flows use the first caller's activity.
     */
    public static PaymentManager getInstance(Activity activity) {
        if (null == _instance) {
            _instance = new PaymentManager(activity);
        }

        return _instance;
    }

    private Activity mActivity;
    private BillingClient mBillingClient;
    private ProductDetailsResponseListener mProductDetailsResponseListener;
    private PurchaseListener mPurchaseListener;
    private ArrayList<String> mSkuIdList;
    private ArrayList<String> mNoConsumeSkuIdList;
    /**
     * Stays null until a details query answers OK; a failed query leaves the earlier list in
     * place.
     */
    public List<ProductDetails> mProductDetailsList_item;

    private PaymentManager(Activity activity) {
        mActivity = activity;
    }

    public void initialize(BillingClientStateListener stateListener, ProductDetailsResponseListener productDetailsResponseListener, PurchaseListener purchaseListener) {
        mProductDetailsResponseListener = productDetailsResponseListener;
        mPurchaseListener = purchaseListener;
        // Registering this object means launched flows report back through onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build();
        bInitialized = true;
        mBillingClient.startConnection(stateListener);
    }

    public void queryPurchases() {
        // Owned purchases go through onPurchasesUpdated, so each one is reported to onSuccess; OK
        // with an empty list reports nothing.
        mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, this::onPurchasesUpdated);
    }

    public void resetmSkuIdList(ArrayList<String> list) {
        mSkuIdList = list;
    }

    public void resetmNoConsumeSkuIdList(ArrayList<String> list) {
        mNoConsumeSkuIdList = list;
    }

    public void getSkuDetailsAsync() {
        // Copies mSkuIdList so addAll does not change the caller's list; a null list in either
        // field throws NullPointerException here.
        ArrayList<String> ids = new ArrayList<>(mSkuIdList);
        ids.addAll(mNoConsumeSkuIdList);
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : ids) {
            productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
        }
        mBillingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), (billingResult, list) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                mProductDetailsList_item = list;
            mProductDetailsResponseListener.onProductDetailsResponse(billingResult, list);
        });
    }

    /**
     * Matches pid exactly against the cached details; with no cache or no match it calls
     * onFail(4), ITEM_UNAVAILABLE, and launches nothing.
     */
    public void purchase(String pid) {
        if (mProductDetailsList_item != null) {
            for (ProductDetails pd : mProductDetailsList_item) {
                if (pd.getProductId().equals(pid)) {
                    mBillingClient.launchBillingFlow(mActivity, BillingFlowParams.newBuilder().setProductDetailsParamsList(Arrays.asList(
                            BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(pd).build())).build());
                    return;
                }
            }
        }
        mPurchaseListener.onFail(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // A non-OK code, or OK with a null list, gives one onFail with that code, so OK with a
        // null list reports onFail(0).
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            for (Purchase purchase : list) {
                mPurchaseListener.onSuccess(purchase);
            }
        } else {
            mPurchaseListener.onFail(billingResult.getResponseCode());
        }
    }

    /**
     * Requires initialize first, since mBillingClient is created only there.
     */
    public void destroy() {
        mBillingClient.endConnection();
        bInitialized = false;
    }
}
