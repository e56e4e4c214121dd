/*
 * Foreground service that owns the floating music control stored on AppContext and shows or hides
 * it on request. Requests arrive as broadcasts with the ACTION_BASE_SERVICE action, and the string
 * extra names the request. ActionReceiver passes that string to handleAction, which also schedules
 * a DelayedActionTask 200 ms later. onStartCommand puts the service in the foreground, and
 * onDestroy asks AppContext to start it again unless restartRequested is set.
 */
package com.weltalor.page;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.bean.Img;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgMusicFloat;

public class BaseService extends Service implements View.OnClickListener {

	/**
	 * When false, onDestroy restarts the service; onStartCommand resets it to false on each start,
	 * so a caller must set it to true before stopping the service to keep it stopped.
	 */
	public static boolean restartRequested = false;

	private String tag = "BaseService";
	private int checkIntervalMs = 1000;
	private Handler handler = new Handler();
	private ActionReceiver actionReceiver;
	private Img currentImg;
	AppContext appContext;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	private void initFloatView() {
		// Creates the float only if AppContext has none, so one instance is shared across service
		// restarts; it starts hidden, with its face and button at alpha 150.
		if (appContext.musicFloat == null) {
			appContext.musicFloat = new WgMusicFloat(this);
			appContext.musicFloat.hide();
			appContext.musicFloat.getFace().setAlpha(150);
			appContext.musicFloat.getBtn().setAlpha(150);
		}
	}

	private void logDebug(Object obj) {
		// Writes each message twice at info level, under this service's tag and under a shared
		// tag.
		Log.i(tag, tag + "   " + obj);
		Log.i("Wukong", tag + "    " + obj);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; requests come through broadcasts and start commands.
		return null;
	}

	@Override
	public void onClick(View view) {
		if (view == appContext.musicFloat) {
			if (appContext.player != null) {
				appContext.player.stop();
				appContext.musicFloat.hide();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = (AppContext) getApplication();
		initFloatView();
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnFail(R.color.transparent)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getResources().getInteger(R.integer.round_img_0)))
				.build();
		actionReceiver = new ActionReceiver();
		IntentFilter fltr = new IntentFilter();
		fltr.addAction(AppConstants.ACTION_BASE_SERVICE);
		// From API 33 (TIRAMISU) the receiver is registered as not exported, so only this app's
		// broadcasts reach it; older versions use the plain overload.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(actionReceiver, fltr, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(actionReceiver, fltr);
		}
	}

	public void handleAction(String action) {
		// The delayed task is posted for every action, including ones that neither branch below
		// handles.
		handler.postDelayed(new DelayedActionTask(this, action), 200L);

		if (action.equals(AppConstants.ACTION_SHOW_MUSIC_FLOAT)) {
			// The Img to show is read from AppContext.extras under the action string, so the
			// sender must put it there before broadcasting.
			currentImg = (Img) appContext.extras.get(action);
			imageLoader.displayImage(currentImg.getUrlSmall(), appContext.musicFloat.getFace(), displayOptions);
			appContext.musicFloat.setVisibility(View.VISIBLE);
			appContext.musicFloat.show();
		} else if (action.equals(AppConstants.ACTION_HIDE_MUSIC_FLOAT)) {
			appContext.musicFloat.hide();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (actionReceiver != null) {
			unregisterReceiver(actionReceiver);
		}
		if (!restartRequested) {
			// Unless the stop was requested, AppContext is asked to start a new instance right
			// after this one is destroyed.
			appContext.startBaseService();
		}
	}

	private class ActionReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intt) {
			// The extra uses the same key as the action; a null extra is ignored.
			if (intt.getAction().equals(AppConstants.ACTION_BASE_SERVICE)) {
				String actionStr = intt.getStringExtra(AppConstants.ACTION_BASE_SERVICE);
				if (actionStr != null) {
					handleAction(actionStr);
				}
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		BaseService.restartRequested = false;
		logDebug("onStartCommand in " + "------");
		Notification note = new Notification(R.drawable.ic_launcher,
				getString(R.string.app_name), System.currentTimeMillis());
		Intent i = new Intent(this, BaseService.class);

		PendingIntent.getService(this, 0, i, 0);

		// Runs as a foreground service with notification id 1; the returned value is the start
		// mode reported to the system.
		startForeground(1, note);

		return 3;
	}
}
