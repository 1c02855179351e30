/*
 * Reads today's step total from the Fitness history API on the worker thread, stores it in shared
 * preferences, then asks the watch face and home-screen widgets to redraw. For a "getSteps"
 * intent, onHandleIntent builds and connects a client, then blocks on a latch. onConnected calls
 * getTotalSteps, which issues one readDailyTotal request whose result arrives in onResult.
 * onResult saves the count, triggers the redraws, disconnects and releases the latch.
 * onConnectionFailed releases the latch without reading anything.
 */
package com.peltera.watchface.brushedmetal.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.peltera.watchface.brushedmetal.activities.MainActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.result.DailyTotalResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.wearable.Wearable;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class StepService extends IntentService implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener,
		ResultCallback<DailyTotalResult> {

	/**
	 * Preferences file that holds the setup and widget flags read in onResult and the step count
	 * written there.
	 */
	private final String SHARED_PREF_NAME = "BrushedMetal_Prefs";

	private final String TAG = "StepService";
	/**
	 * Static and reassigned at the start of every intent, so onResult always uses the preferences
	 * opened for the current request.
	 */
	private static SharedPreferences sharedPrefs;
	private static SharedPreferences.Editor prefEditor;
	/**
	 * Set while a readDailyTotal call is pending so that getTotalSteps never issues a second one;
	 * cleared in onConnected and onResult.
	 */
	private boolean stepsRequested;
	/**
	 * Holds the last total read in this instance and stays 0 until a read returns at least one
	 * data point.
	 */
	private int stepsTotal = 0;
	private GoogleApiClient googleApiClient;
	/**
	 * A new latch with count 1 is made for each getSteps intent; onResult or onConnectionFailed
	 * counts it down.
	 */
	private CountDownLatch stepsDone;

	public StepService() {
		super(StepService.class.getName());
		Log.d(TAG, "StepService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The preferences are opened before any callback can run, because onResult uses both
		// static fields.
		sharedPrefs = getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
		prefEditor = sharedPrefs.edit();

		// A null intent leaves the action as "", so the check below fails and the intent is
		// ignored.
		String action = "";
		if(intent != null){
			action = intent.getAction();
		}

		if ("getSteps".equals(action)) {
			// The client asks for the activity-read scope on the default account, which the daily
			// step total read needs.
			googleApiClient = new GoogleApiClient.Builder(this)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).addApi(Wearable.API)
					.addApi(LocationServices.API)
					.addApi(Fitness.HISTORY_API)
					.addScope(
							new Scope(
									"https://www.googleapis.com/auth/fitness.activity.read"))
					.useDefaultAccount().build();

			// connect() returns at once. The work continues in onConnected and then onResult, and
			// onHandleIntent waits for it, so the service is not stopped while it reads, and a
			// second intent cannot replace this client before the read ends.
			stepsDone = new CountDownLatch(1);
			googleApiClient.connect();
			try {
				stepsDone.await();
			} catch (InterruptedException e) {
				// If interrupted, the stack trace is logged and onHandleIntent returns without
				// waiting for the read.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only issues a request when the client is connected and none is pending; the answer arrives
	 * asynchronously in onResult through this class's callback.
	 */
	private void getTotalSteps() {
		Log.d(TAG, "getTotalSteps()");
		if (googleApiClient != null && googleApiClient.isConnected()) {
			if (!stepsRequested) {
				stepsRequested = true;
				PendingResult<DailyTotalResult> stepsResult = Fitness.HistoryApi
						.readDailyTotal(googleApiClient,
								DataType.TYPE_STEP_COUNT_DELTA);
				stepsResult.setResultCallback(this);
			}
		}
	}

	@Override
	public void onResult(DailyTotalResult dailyTotalResult) {
		Log.d(TAG, "Steps onResult()");
		if (Log.isLoggable(TAG, Log.DEBUG)) {
			Log.d(TAG, "mGoogleApiAndFitCallbacks.onResult(): "
					+ dailyTotalResult);
		}

		// Cleared first so a later connection can request again whatever the outcome.
		stepsRequested = false;
		if (dailyTotalResult.getStatus().isSuccess()) {
			List<DataPoint> points = dailyTotalResult.getTotal()
					.getDataPoints();
			// The daily total carries the sum in its first data point. If it reads 4321 steps,
			// stepsTotal becomes 4321 and is stored under "stepsTotal". An empty list leaves the
			// stored value as it was.
			if (!points.isEmpty()) {
				stepsTotal = points.get(0).getValue(Field.FIELD_STEPS).asInt();
				Log.d(TAG, "steps updated: " + stepsTotal);

				prefEditor.putInt("stepsTotal", stepsTotal).commit();
			}

			// Each getter in the chain is null-checked, and any exception is caught, so the widget
			// update and shutdown below still run.
			if (sharedPrefs.getBoolean("drawWatchfaceSetup", false)) {
				// Draw watchface
				try {
					if (MainActivity.getSettingsFragment() != null) {
						if(MainActivity.getSettingsFragment().getDrawWatchFace() != null) {
							if (MainActivity.getSettingsFragment().getDrawWatchFace().isWatchfaceReady()) {
								MainActivity.getSettingsFragment().getDrawWatchFace().endWatchRefresh();
								MainActivity.getSettingsFragment().getDrawWatchFace().setWeather();
								MainActivity.getSettingsFragment().getDrawWatchFace().start();
								Log.d(TAG, "Watch steps updated from StepService");
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			boolean isSmallWidgetActive = sharedPrefs.getBoolean("isSmallWidgetActive", false);
			boolean isLargeWidgetActive = sharedPrefs.getBoolean("isLargeWidgetActive", false);

			// If either widget flag is set, UPDATE_TIME is sent to UpdateWidgetsService, which
			// redraws only while the screen is on.
			if (isSmallWidgetActive || isLargeWidgetActive) {
				// Update watch widgets
				Intent serviceIntent = new Intent(this,
						UpdateWidgetsService.class);
				serviceIntent
						.setAction(UpdateWidgetsService.UPDATE_TIME);
				startService(serviceIntent);
				Log.d(TAG, "Widget steps updated from StepService");
			}

		} else {
			Log.e(TAG,
					"onResult() failed! "
							+ dailyTotalResult.getStatus().getStatusMessage());
		}
		// Runs on both success and failure. It disconnects and stops the service before the latch
		// releases onHandleIntent.
		shutdown();
		stepsDone.countDown();
	}

	private void releaseGoogleApiClient() {
		if (null != googleApiClient && googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
	}

	private void shutdown() {
		Log.d(TAG, "shutdown()");
		releaseGoogleApiClient();
		stopSelf();
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		Log.d(TAG, "onConnected()");

		// Reset so that each new connection issues a fresh request.
		stepsRequested = false;
		getTotalSteps();
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.d(TAG, "onConnectionSuspended()");
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
		Log.d(TAG,
				"Connection Failed. Cause: " + connectionResult.toString());
		// Releases onHandleIntent so it returns with nothing stored.
		stepsDone.countDown();
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		super.onDestroy();
	}
}
