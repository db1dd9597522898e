/*
 * Runs one Play Billing request: purchaseProduct or restoreProduct stores the product id and opens
 * a connection. Once setup succeeds, it either launches the purchase flow or queries the account's
 * in-app purchases. On success, both paths reach onPurchasesUpdated, which looks for a purchased
 * item with that id and acknowledges it if needed. Every outcome goes through complete, which
 * closes the connection and tells the delegate. Only the first call to complete on an instance has
 * any effect.
 */
package com.pelrorel.photomovie.purhase;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.ProductType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * Buys or restores one in-app product through Play Billing. The delegate hears once how it ended:
 * errorCode 0 means the product is the user's, any other value is the billing response code.
 */
public class InAppPurchase implements PurchasesUpdatedListener {
    public interface InAppPurchaseDelegate {
        void inAppPurchaseDidComplete(boolean isSuccess, int errorCode);
    }

    /**
     * Held weakly, so the purchase does not keep its delegate alive; once the delegate is
     * collected, the outcome goes unreported.
     */
    public WeakReference<InAppPurchaseDelegate> delegate;
    private final Activity _activity;
    private final BillingClient _billingClient;
    private String _productId;
    private boolean _isCompleted;

    public InAppPurchase(Activity activity) {
        _activity = activity;
        // This object is the purchases-updated listener, so the results of the purchase flow
        // arrive in onPurchasesUpdated.
        _billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
    }

    public void purchaseProduct(String productId) {
        _productId = productId;
        connect(this::launchPurchase);
    }

    public void restoreProduct(String productId) {
        _productId = productId;
        // The query's response listener has the same signature, so restoring reuses
        // onPurchasesUpdated to judge the returned purchases.
        connect(() -> _billingClient.queryPurchasesAsync(
                QueryPurchasesParams.newBuilder().setProductType(ProductType.INAPP).build(),
                this::onPurchasesUpdated));
    }

    private void connect(Runnable onConnected) {
        _billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    onConnected.run();
                } else {
                    complete(billingResult.getResponseCode());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection ends the request as SERVICE_DISCONNECTED, unless it has
                // already completed.
                complete(BillingResponseCode.SERVICE_DISCONNECTED);
            }
        });
    }

    private void launchPurchase() {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(_productId).setProductType(ProductType.INAPP).build();
        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build();
        _billingClient.queryProductDetailsAsync(params, (billingResult, productDetailsList) -> {
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                complete(billingResult.getResponseCode());
                return;
            }
            // An OK answer with no details means Play offers no product with this id. Only the
            // first details entry is used.
            if (productDetailsList.isEmpty()) {
                complete(BillingResponseCode.ITEM_UNAVAILABLE);
                return;
            }
            BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetailsList.get(0)).build();
            BillingResult launchResult = _billingClient.launchBillingFlow(_activity,
                    BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(productParams)).build());
            // An OK launch only means the flow opened, and its result arrives later in
            // onPurchasesUpdated, so only a failed launch completes here.
            if (launchResult.getResponseCode() != BillingResponseCode.OK) {
                complete(launchResult.getResponseCode());
            }
        });
    }

    /**
     * The answer of a purchase flow, or of the query for the account's purchases when restoring.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Already owned counts as success, because the product is the user's.
        if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            complete(BillingResponseCode.OK);
            return;
        }
        if (billingResult.getResponseCode() != BillingResponseCode.OK) {
            complete(billingResult.getResponseCode());
            return;
        }
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // A purchase in any other state, such as PENDING, does not match. With no match,
                // the request ends as ITEM_NOT_OWNED.
                if (purchase.getProducts().contains(_productId) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (purchase.isAcknowledged()) {
                        complete(BillingResponseCode.OK);
                    } else {
                        // Play refunds purchases left unacknowledged for three days, so a new
                        // purchase is acknowledged here and the acknowledgement's code becomes the
                        // outcome.
                        _billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                                        .setPurchaseToken(purchase.getPurchaseToken()).build(),
                                result -> complete(result.getResponseCode()));
                    }
                    return;
                }
            }
        }
        complete(BillingResponseCode.ITEM_NOT_OWNED);
    }

    /**
     * The synchronized check-and-set means that when callbacks race, only the first response code
     * reaches the delegate. _isCompleted is never cleared.
     */
    private synchronized void complete(int responseCode) {
        if (_isCompleted) {
            return;
        }
        _isCompleted = true;
        _billingClient.endConnection();
        InAppPurchaseDelegate purchaseDelegate = (delegate != null) ? delegate.get() : null;
        if (purchaseDelegate != null) {
            // Success means exactly response code OK; for failures, the code itself is passed
            // along.
            purchaseDelegate.inAppPurchaseDidComplete(responseCode == BillingResponseCode.OK, responseCode);
        }
    }
}
