// Stand-in for the store's in-app billing client, which is not rebuilt here. Setup succeeds, the
// inventory owns nothing, every purchase answers unpaid (a failure result), and consuming reports
// each purchase that it is given. It never answers paid.
package com.zenrorio.drawyourpoem.util.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeMultiFinishedListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    private static final String TAG = "IabHelper";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;

    /**
     * Both arguments are ignored. The sample helper keeps the key to verify purchase signatures;
     * nothing is verified here.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    /**
     * Returns an empty inventory at once, ignoring both arguments, without querying the store.
     */
    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        return new Inventory();
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                        new Inventory());
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   final OnIabPurchaseFinishedListener listener, String payload) {
        if (debugLogging) {
            Log.d(TAG, "Purchase flow for " + sku);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Not paid."), null);
            }
        });
    }

    public void consumeAsync(final List<Purchase> purchases, final OnConsumeMultiFinishedListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<IabResult> results = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    results.add(new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
                }
                listener.onConsumeMultiFinished(purchases, results);
            }
        });
    }

    /**
     * Always false, so the app's own result handling runs. The sample helper returns true for its
     * purchase request code.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
    }
}
