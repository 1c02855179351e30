/*
 * Checks Play in-app billing for the premium SKU when the service is created, and saves that
 * purchase's details through PelteraData if it exists. onCreate sets up the data store and calls
 * checkPremiumStatus. That method starts billing setup, and its callback queries the inventory
 * asynchronously into gotInventoryListener. The listener stores the result, tries to start a
 * "PremiumStatusResult" activity in another package, and stops the service. Binding is not
 * supported.
 */
package com.peltera.watchface.brushedmetal.services;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.peltera.watchface.brushedmetal.billing.IabHelper;
import com.peltera.watchface.brushedmetal.billing.IabResult;
import com.peltera.watchface.brushedmetal.billing.Inventory;
import com.peltera.watchface.brushedmetal.data.PremiumWatchFace;
import com.peltera.watchface.brushedmetal.utils.PelteraData;

public class VerifyService extends Service {

	private final String TAG = "VerifyService";
	private IabHelper iabHelper;
	/**
	 * SKU looked up in the queried inventory to decide premium status.
	 */
	private final String premiumVersionSku = "premium_version";
	private PelteraData pelteraData;

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate:");
		super.onCreate();
		// Created before the billing query so the inventory listener can store a purchase.
		pelteraData = new PelteraData(getApplicationContext(), "data",
				"YOUR_DATA_KEY");
		checkPremiumStatus();
	}

	private void checkPremiumStatus() {
		Log.d(TAG, "checkPremiumStatus: ");
		// Billing
		try {
			iabHelper = new IabHelper(VerifyService.this,
					"YOUR_BASE64_ENCODED_PUBLIC_KEY");

			iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				@Override
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "IAB Setup Finished");
					// A failed setup is only logged; the check below decides whether the query
					// runs.
					if (!result.isSuccess()) {
						// Failed for some reason.
						Log.d(TAG,
								"Problem setting up In-app Billing: " + result);
					}

					// Now Query what was purchased!
					Log.d(TAG, "Inventory query started");
					// The query is issued only when setup completed and no other asynchronous
					// billing operation is running.
					if (iabHelper != null && iabHelper.isSetupDone()
							&& !iabHelper.isAsyncInProgress()) {
						iabHelper.queryInventoryAsync(gotInventoryListener);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// This listener is triggered whenever the Inventory has been received from
	// a query
	// to Google Play
	IabHelper.QueryInventoryFinishedListener gotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		@Override
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {
			Log.d(TAG, "Query Finished");

			// On failure nothing is stored, but the result activity is still launched and the
			// service stops.
			if (result.isFailure()) {
				// Handle failure here
				Log.d(TAG, "Problem setting up In-app Billing: " + result);
			} else {

				boolean fullVersion = inventory.hasPurchase(premiumVersionSku);

				Log.d(TAG, "Full Version: " + fullVersion);

				if (fullVersion) {
					// Save Premium Face to Shared Prefs
					pelteraData
							.putPremiumFace(new PremiumWatchFace(inventory
									.getPurchase(premiumVersionSku)
									.getPackageName(), inventory
									.getPurchase(premiumVersionSku).getOrderId(),
									inventory.getPurchase(premiumVersionSku)
											.getPurchaseTime()));
				}
			}

			// Explicit component in another package, sent after every query result, whether it
			// succeeded or failed.
			Intent launchIntent = new Intent();
			launchIntent.setComponent(new ComponentName(
					"com.peltera.watchface.rewards",
					"com.peltera.watchface.rewards.activities.MainActivity"));
			launchIntent.setAction("PremiumStatusResult");
			// FLAG_ACTIVITY_NEW_TASK is required to start an activity from the application context
			// rather than from an activity.
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Starts the activity only if that package's activity resolves, which avoids
			// ActivityNotFoundException when it is not installed.
			if (getPackageManager().resolveActivity(launchIntent, 0) != null) {
				// Then safe to start activity.
				getApplicationContext().startActivity(launchIntent);
			}
			// The service stops as soon as the inventory answer has been handled.
			stopSelf();

		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Binding always throws, so this service can only be used through startService.
		throw new UnsupportedOperationException("Not yet implemented");
	}
}
