/*
 * Connects a Unity game object to PaymentManager's billing flow and reports results back as Unity
 * messages. init stores the target object name and the two product id lists, then starts
 * PaymentManager with three listeners. When billing setup finishes, the setup listener queries
 * purchases, passes both id lists to PaymentManager and requests product details. The details
 * listener sends each product's formatted price to "inappPriceInfo". The purchase listener sends
 * order data to "purchaseSuccess", or the error code to "purchaseFailed".
 */
package com.evvolia.unityinappplugin;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.evvolia.payment.PaymentManager;
import com.evvolia.payment.PurchaseListener;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InappPlugin {


    private String TAG = "InappPlugin";
    private String GAMEOBJECT_NAME = "InappManager";

    private static InappPlugin _instance = null;


    /**
     * Creates the instance on the first call and returns it on every later call, so the lists,
     * listeners and object name are shared by all callers.
     */
    public static InappPlugin getInstance() {
        if (null == _instance) {
            _instance = new InappPlugin();
        }

        return _instance;
    }



    ArrayList<String> itemIds = new ArrayList<String>();
    ArrayList<String> noConsumeItemIds = new ArrayList<String>();


    /**
     * Each call replaces the id lists with the ids it is given. The object name given here
     * receives all later Unity messages.
     */
    public void init(String objectName,String[] id, String[] ncId) {


        // Set before PaymentManager starts, so every message sent from the listeners goes to this
        // name. A null array makes the for-each loops below throw a NullPointerException.
        GAMEOBJECT_NAME = objectName;
        itemIds.clear();
        noConsumeItemIds.clear();


        for(String str: id)
        {
            itemIds.add(str);
        }


        for(String str1: ncId)
        {
            noConsumeItemIds.add(str1);
        }
        PaymentManager.getInstance(UnityPlayer.currentActivity).initialize(_billingClientStateListener,_productDetailsResponseListener,_purchaseListener);
    }


    public void purchase(String pid)
    {
        PaymentManager.getInstance(UnityPlayer.currentActivity).purchase(pid);
    }




    /**
     * Calls destroy only when PaymentManager reports that it was initialized.
     */
    void disconnect() {
        if(PaymentManager.bInitialized)
            PaymentManager.getInstance(UnityPlayer.currentActivity).destroy();


    }

    private boolean isSetupFinish = false;
    BillingClientStateListener _billingClientStateListener = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            PaymentManager.getInstance(UnityPlayer.currentActivity).queryPurchases();


            // Both lists are passed over after the purchase query and before the details request,
            // using whatever init last stored.
            PaymentManager.getInstance(UnityPlayer.currentActivity).resetmSkuIdList(itemIds);
            PaymentManager.getInstance(UnityPlayer.currentActivity).resetmNoConsumeSkuIdList(noConsumeItemIds);

            PaymentManager.getInstance(UnityPlayer.currentActivity).getSkuDetailsAsync();

            // Set only after the calls above, so checkPlayPass does nothing until setup has
            // finished once.
            isSetupFinish = true;

            checkPlayPass();
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    };

    ProductDetailsResponseListener _productDetailsResponseListener = new ProductDetailsResponseListener() {
        @Override
        public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
            int responseCode = billingResult.getResponseCode();
            // On any response other than OK, Unity receives no price message for this request.
            if(responseCode != BillingClient.BillingResponseCode.OK)
                return;



            JSONArray jsonPriceInfoArray = new JSONArray();
            for(ProductDetails pd: list)
            {
                String pid = pd.getProductId();
                String price = pd.getOneTimePurchaseOfferDetails().getFormattedPrice();

                try {
                    JSONObject root = new JSONObject();
                    root.put("pid",pid);
                    root.put("price",price);

                    jsonPriceInfoArray.put(root);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Sent even when the list is empty, in which case the payload is "[]".
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, "inappPriceInfo", jsonPriceInfoArray.toString());
        }
    };



    PurchaseListener _purchaseListener = new PurchaseListener() {
        @Override
        public void onSuccess(Purchase purchase) {
            // Date format
            Date purchaseDate = new Date(purchase.getPurchaseTime());
            // The pattern uses the default locale and time zone, and the letter z adds the zone's
            // short name after the time.
            SimpleDateFormat purchaseDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
            String strPurchaseDate = purchaseDateFormat.format(purchaseDate);



            JSONArray ja = new JSONArray();
            // Each product in the purchase is matched by id against PaymentManager's cached item
            // details. Products with no cached entry are left out, and a purchase of several
            // products gives one object per match.
            if(PaymentManager.getInstance(UnityPlayer.currentActivity).mProductDetailsList_item != null) {
                for (int idx = 0; idx < PaymentManager.getInstance(UnityPlayer.currentActivity).mProductDetailsList_item.size(); ++idx) {
                    ProductDetails pd = PaymentManager.getInstance(UnityPlayer.currentActivity).mProductDetailsList_item.get(idx);

                    for(int idy = 0; idy < purchase.getProducts().size(); idy++) {
                        if(pd.getProductId().equals(purchase.getProducts().get(idy))) {

                            // Scale 6 turns micros into units, for example 1990000 becomes
                            // 1.990000, then 1.99 after stripping zeros. toPlainString keeps
                            // 10000000 as "10" rather than "1E+1".
                            String strPrice = BigDecimal.valueOf(pd.getOneTimePurchaseOfferDetails().getPriceAmountMicros(), 6).stripTrailingZeros().toPlainString();

                            String strCurrency = pd.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();

                            try {
                                JSONObject jo = new JSONObject();

                                jo.put("pid",pd.getProductId());
                                jo.put("orderid",purchase.getOrderId());
                                jo.put("date",strPurchaseDate);
                                jo.put("price",strPrice);
                                jo.put("currency",strCurrency);


                                ja.put(jo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }



            // If nothing matched, or the cache is null, Unity still receives "purchaseSuccess"
            // with "[]".
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, "purchaseSuccess", ja.toString());
        }

        @Override
        public void onFail(int code) {
            // The code is sent as its decimal string, for example "7".
            UnityPlayer.UnitySendMessage(GAMEOBJECT_NAME, "purchaseFailed", String.valueOf(code));
        }
    };


    public void checkPlayPass() {
        if(!isSetupFinish) return;
    }
}
