/*
 * Keeps the home-screen clock widgets drawn from a watch-face bitmap. onCreate registers a
 * receiver for time and screen-on broadcasts and starts DrawWidgetTask, which builds the
 * DrawWatchFace off the main thread and pushes its first bitmap in onPostExecute. Later broadcasts
 * and UPDATE_TIME intents redraw through updateWidgetBitmap, but only while the screen is on and
 * the face is ready. updateWidget sends the bitmap to every placed large and small widget and
 * stops the service when none are placed.
 */
package com.peltera.watchface.brushedmetal.services;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.peltera.watchface.brushedmetal.R;
import com.peltera.watchface.brushedmetal.activities.Intro;
import com.peltera.watchface.brushedmetal.watchface.DrawWatchFace;
import com.peltera.watchface.brushedmetal.widgets.ClockWidgetLarge;
import com.peltera.watchface.brushedmetal.widgets.ClockWidgetSmall;

public final class UpdateWidgetsService extends Service {
	/**
	 * Action that StepService sends; onStartCommand redraws only for this action.
	 */
	public static final String UPDATE_TIME = "com.peltera.watchface.brushedmetal.WIDGET_UPDATE";
	private final String TAG = "UpdateWidgetsService";
	/**
	 * Static filter shared by every instance and filled once in the static block.
	 */
	private static final IntentFilter mIntentFilter = new IntentFilter();
	/**
	 * Ensures that onDestroy only unregisters a receiver that onCreate registered.
	 */
	private boolean isReceiverRegistered = false;
	/**
	 * Stays null until DrawWidgetTask assigns it on its worker thread; until then
	 * updateWidgetBitmap does nothing.
	 */
	private DrawWatchFace drawWatchFace;

	static {
		// ACTION_TIME_TICK is sent once a minute and reaches only receivers registered in code,
		// which is why this is registered here.
		mIntentFilter.addAction(Intent.ACTION_TIME_TICK);
		mIntentFilter.addAction(Intent.ACTION_TIME_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (!isReceiverRegistered) {
			isReceiverRegistered = true;
			registerReceiver(timeChangedReceiver, mIntentFilter);
		}
		// The first update comes from onPostExecute once the bitmap exists; until then ticks find
		// drawWatchFace null or not ready.
		new DrawWidgetTask().execute();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		if (intent != null) {
			if (UPDATE_TIME.equals(intent.getAction())) {
				// Skips drawing while the screen is off. isScreenOn returns true if the power
				// state cannot be read.
				if (isScreenOn()) {
					updateWidgetBitmap();
				}
			}
		}
		// START_STICKY lets the system restart the service after it is killed. A restart may pass
		// a null intent, which the check above ignores while onCreate rebuilds the face.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private final BroadcastReceiver timeChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, "timeChangedReceiver()");
			if (isScreenOn()) {
				updateWidgetBitmap();
			}
		}
	};

	/**
	 * Redraws the face and pushes the new bitmap. An OutOfMemoryError shows a toast and is
	 * swallowed, so the receiver keeps running.
	 */
	private void updateWidgetBitmap() {
		try {
			if (drawWatchFace != null) {
				if (drawWatchFace.isWatchfaceReady()) {
					drawWatchFace.onDraw();
					updateWidget(drawWatchFace.getWidgetBitmap());
				}
			}
		} catch (OutOfMemoryError e) {
			Toast.makeText(getApplicationContext(), R.string.not_enough_memory, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds fresh RemoteViews for one large widget with the bitmap and a click that opens Intro,
	 * then replaces that widget's views. It is synchronized on the service, as updateWidget is.
	 */
	private synchronized void drawLargeWatchWidget(Context context,
																							 AppWidgetManager appWidgetManager,
																							 int appWidgetId, Bitmap widgetBitmap) {
		Log.d(TAG, "drawLargeWatchWidget()");

		Log.i("ExampleWidget", "Updating widget: " + appWidgetId);

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.clock_widget_layout_large);

		// Set Bitmaps to ImageViews
		views.setImageViewBitmap(R.id.widget_canvas_imageView_large,
				widgetBitmap);

		// Click on Clock Canvas to open Intro
		try {
			Intent activityIntent = new Intent(context, Intro.class);
			activityIntent.setAction("");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_canvas_imageView_large, pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Same as the large variant, but uses the small layout and image view.
	 */
	private synchronized void drawSmallWatchWidget(Context context,
																								AppWidgetManager appWidgetManager,
																								int appWidgetId, Bitmap widgetBitmap) {
		Log.d(TAG, "drawSmallWatchWidget()");

		Log.i("ExampleWidget", "Updating widget: " + appWidgetId);

		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(),
				R.layout.clock_widget_layout_small);

		// Set Bitmaps to ImageViews
		views.setImageViewBitmap(R.id.widget_canvas_imageView_small,
				widgetBitmap);

		// Click on Clock Canvas to open Intro
		try {
			Intent activityIntent = new Intent(context, Intro.class);
			activityIntent.setAction("");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, activityIntent, 0);
			views.setOnClickPendingIntent(R.id.widget_canvas_imageView_small, pendingIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Instruct the widget manager to update the widget
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Looks up the placed instances of each widget provider and gives each one the same bitmap.
	 * For example, one large and no small widgets gives one update, and the service keeps running.
	 */
	private synchronized void updateWidget(Bitmap widgetBitmap) {
		Log.d(TAG, "updateWidget()");
		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);

		// Large Widget Update
		ComponentName largeWidgetComponent = new ComponentName(getApplicationContext(), ClockWidgetLarge.class);
		int[] largeAppWidgetIds = mAppWidgetManager.getAppWidgetIds(largeWidgetComponent);
		for (int widgetId : largeAppWidgetIds) {
			drawLargeWatchWidget(getApplicationContext(), mAppWidgetManager, widgetId, widgetBitmap);
		}

		// Small Widget Update
		ComponentName smallWidgetComponent = new ComponentName(getApplicationContext(), ClockWidgetSmall.class);
		int[] smallAppWidgetIds = mAppWidgetManager.getAppWidgetIds(smallWidgetComponent);
		for (int widgetId : smallAppWidgetIds) {
			drawSmallWatchWidget(getApplicationContext(), mAppWidgetManager, widgetId, widgetBitmap);
		}

		// No widget of either size is placed, so the service stops and onDestroy unregisters the
		// receiver.
		if (smallAppWidgetIds.length == 0 && largeAppWidgetIds.length == 0) {
			stopSelf();
		}
	}

	/**
	 * @return true when (at least one) screen is ON
	 */
	private boolean isScreenOn() {
		// Defaults to true so that a failed power-state query still lets widgets redraw.
		boolean screenOn = true;
		try {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

			// isInteractive exists from API 20; older versions fall back to isScreenOn.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
				// Screen On
				// API 20+
				screenOn = (pm.isInteractive());
			} else {
				// Screen On
				//noinspection deprecation
				screenOn = (pm.isScreenOn());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return screenOn;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "onDestroy()");
		if (drawWatchFace != null) {
			// Releases the face's bitmaps before the service is torn down.
			drawWatchFace.recycleAllBitmaps();
		}
		super.onDestroy();

		if (isReceiverRegistered) {
			isReceiverRegistered = false;
			unregisterReceiver(timeChangedReceiver);
		}
	}

	private class DrawWidgetTask extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(Void... params) {
			Log.d(TAG, "DrawWidgetTask() doInBackground");
			try {
				// Runs on the AsyncTask worker thread, so the face and its bitmap are built off
				// the main thread.
				drawWatchFace = new DrawWatchFace(UpdateWidgetsService.this, null, true, 1300);
				drawWatchFace.createWatchWidget();
				Bitmap widgetBitmap = drawWatchFace.getWidgetBitmap();
				if (widgetBitmap != null) {
					return widgetBitmap;
				}
			} catch(OutOfMemoryError e){
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached when an error was caught or the bitmap was null; onPostExecute then shows
			// the memory toast.
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap widgetBitmap) {
			if (widgetBitmap != null) {
				// Bitmap created successfully.
				updateWidget(widgetBitmap);
			} else {
				// The widgets keep their previous image and drawWatchFace may stay unusable, so
				// later ticks skip drawing.
				Toast.makeText(getApplicationContext(), R.string.not_enough_memory, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
