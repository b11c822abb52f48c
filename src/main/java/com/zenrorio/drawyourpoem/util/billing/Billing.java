/*
 * Connects an activity to in-app billing through IabHelper and keeps one boolean preference per
 * SKU in the activity's private preferences. A BillingActivity subclass calls initIAP, which
 * builds the helper and starts setup. When setup succeeds, the inventory query marks owned SKUs
 * true and stale ones false, then reports to onInventoryLoaded. startIAP launches a purchase
 * tagged with the device's ANDROID_ID, which is checked again before the SKU is saved and
 * onPurchase runs. consumeIAP consumes every purchase and clears its flag. The activity must
 * forward onActivityResult here, and its onDestroy disposes the helper.
 */
package com.zenrorio.drawyourpoem.util.billing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.zenrorio.drawyourpoem.R;
import com.zenrorio.drawyourpoem.ui.activities.BaseActivity;
import com.zenrorio.drawyourpoem.util.ProgressDialogBuilder;

import java.util.List;
import java.util.Map;

public class Billing
{
	public static final String TAG = "IAP-Billing";
	private BillingActivity mActivity;
	/**
	 * Request code passed to launchPurchaseFlow, so the helper can match the returning activity
	 * result in handleActivityResult.
	 */
	static final int RC_REQUEST = 10001;

	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// Reports false to the activity both when the helper is already disposed and when the
			// query failed, but only a failed result also shows an error dialog.
			if (mHelper == null || result.isFailure()) {
				mActivity.onInventoryLoaded(false);
				if (result.isFailure()) {
					complain(mActivity.getString(R.string.iap_error_inventory, result));
					return;
				}
			} else {
				mActivity.onInventoryLoaded(true);
				// The owned SKUs replace whatever flags the preferences held before; see
				// insertData.
				insertData(inventory.getAllOwnedSkus());
			}
		}
	};

	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase)
		{
			// A null helper means dispose has already run, so a late callback does nothing.
			if (mHelper != null) {
				if (result.isFailure()) {
					Log.d(TAG, "Error purchasing: " + result);
				} else if (!verifyDeveloperPayload(purchase)) {
					complain(R.string.iap_error_purchasing);
				} else {
					saveData(purchase.getSku(), true);
					mActivity.onPurchase();
				}
			}
		}
	};

	private IabHelper mHelper;

	public Billing(BillingActivity act) {
		mActivity = act;
	}

	public void launchIAP(String SKU) {
		if (mHelper != null) {
			// The payload is this device's ANDROID_ID, the same value verifyDeveloperPayload
			// compares when the purchase returns.
			String payload = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
			mHelper.launchPurchaseFlow(mActivity, SKU,
					RC_REQUEST, mPurchaseFinishedListener, payload);
		} else {
			complain(R.string.iap_unavailable);
		}
	}

	public void consumeIAP() {
		if (mHelper != null) {
			ProgressDialogBuilder.Builder().showProgressDialog(mActivity.getString(R.string.iap_refunding), mActivity);
			try
			{
				// Consumes every purchase from a fresh inventory query in one batch. The callback
				// clears each SKU's flag, dismisses the progress dialog shown above, shows a
				// notice and calls onPurchase.
				mHelper.consumeAsync(mHelper.queryInventory(true, null).getAllPurchases(), new IabHelper.OnConsumeMultiFinishedListener()
				{
					@Override
					public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results)
					{
					    // Results are read by the same index as purchases, so the two lists must
					    // be parallel. Each flag is cleared whether or not its consume succeeded.
					    for (int i = 0; i < purchases.size(); i++) {
					        IabResult r = results.get(i);
					        Purchase p = purchases.get(i);

							saveData(p.getSku(), false);
							Log.d(TAG, p.getSku() + " -> " + r.isSuccess() + " : " + r.getMessage());
                        }
						ProgressDialogBuilder.Builder().dismissDialog();
						alert(mActivity.getString(R.string.iap_refunded));

						mActivity.onPurchase();
					}
				});

			} catch (IabException e) {
				Log.e(TAG, Log.getStackTraceString(e));
			}
		} else {
			complain(R.string.iap_unavailable);
		}
	}

	private void createIAPHelper() {
		String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
		mHelper = new IabHelper(mActivity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(true);

		Log.d(TAG, "Initiating setup");
		// Setup is asynchronous, and inventory is queried only after it succeeds. On every path
		// the activity still receives onInventoryLoaded.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
				if (!result.isFailure() && mHelper != null) {
					// IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				} else {
					mActivity.onInventoryLoaded(false);
					if (result.isFailure()) {
						complain(R.string.iap_unavailable);
					}
				}
			}
		});
	}
	
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when there is no helper, so the caller passes the result on to the default
		// handling.
		return mHelper != null && mHelper.handleActivityResult(requestCode, resultCode, data);
	}

	public void dispose()
	{
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		// Clearing the activity means this Billing must not be used after dispose.
		mActivity = null;
	}
	
	private void insertData(List<String> skuList) {
		SharedPreferences pref = mActivity.getPreferences(Context.MODE_PRIVATE);
		Map<String, ?> map = pref.getAll();

		// Clears every stored true Boolean that is not in the owned list. For example, prefs
		// {a:true, b:true} with owned [b, c] end as a=false, b=true, c=true.
		for (Map.Entry<String, ?> entry: map.entrySet()) {
			if (entry.getValue() instanceof Boolean) {
				String key = entry.getKey();
				if (!skuList.contains(key) && (Boolean)entry.getValue()) {
					saveData(key, false);
				}
			}
		}

		for (String sku : skuList) {
			saveData(sku, true);
        }
	}

	private void saveData(String keyPurchased, boolean isPurchased) {
		// getPreferences is private to this activity's class. commit writes synchronously before
		// returning.
		SharedPreferences.Editor spe = mActivity.getPreferences(Activity.MODE_PRIVATE).edit();
		spe.putBoolean(keyPurchased, isPurchased);
		spe.commit();
	}

	// Inner activity class for billing stuff
	public static abstract class BillingActivity extends BaseActivity {
		/**
		 * Static, so every BillingActivity shares one instance, and each initIAP call replaces it.
		 */
		protected static Billing IAP;

		public void startIAP(String SKU) {
			if (IAP != null) {
				IAP.launchIAP(SKU);
			}
		}

		public abstract void onPurchase();

		/**
		 * yes is true only when both setup and the inventory query succeeded.
		 */
		public abstract void onInventoryLoaded(boolean yes);

		@Override
		protected void onDestroy() {
			super.onDestroy();
			if (IAP != null) {
				IAP.dispose();
			}
		}

		protected void initIAP() {
			IAP = new Billing(this);
			IAP.createIAPHelper();
		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The helper consumes results carrying its own request code, and all other results
			// fall through to super.
			if (!IAP.handleActivityResult(requestCode, resultCode, data)) {
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
    }
	
	void complain(int messageId) {
		complain(mActivity.getString(messageId));
	}

	void complain(String message) {
		// Wraps the message in the R.string.error format before showing it.
		alert(mActivity.getString(R.string.error, message));
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(mActivity);
		bld.setMessage(message);
		bld.setNeutralButton(R.string.ok, null);
		bld.create().show();
	}
	
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();
		String ID = Settings.Secure.getString(mActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Case-insensitive match against the current ANDROID_ID, so a payload written on another
		// device fails.
		return payload.equalsIgnoreCase(ID);
	}
}
