/*
 * Forwards package install, removal, replacement, first-launch and restart broadcasts to WkService
 * as start commands. Each one sends action INTENT_TAG with key INTENT_APP_STATUS_CHECK and a
 * values array holding the broadcast action and its data string; other actions are ignored.
 */
package com.weltalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wk.frame.app.AppConstants;

public class WkBcr extends BroadcastReceiver {
	/**
	 * Set on each onReceive so that sendToService can start the service with the receiving
	 * context.
	 */
	private Context context;

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		Object[] objs = { action, null };
		// All five branches build the same payload; for package broadcasts the data string is a
		// package: URI naming the package.
		if (action.equals("android.intent.action.PACKAGE_ADDED")) {
			String packageName = intent.getDataString();
			objs[1] = packageName;
			sendToService("INTENT_APP_STATUS_CHECK", objs);

		} else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
			String packageName = intent.getDataString();
			objs[1] = packageName;
			sendToService("INTENT_APP_STATUS_CHECK", objs);
		} else if (action.equals("android.intent.action.PACKAGE_REPLACED")) {
			String packageName = intent.getDataString();
			objs[1] = packageName;
			sendToService("INTENT_APP_STATUS_CHECK", objs);
		} else if (action.equals("android.intent.action.PACKAGE_FIRST_LAUNCH")) {
			String packageName = intent.getDataString();
			objs[1] = packageName;
			sendToService("INTENT_APP_STATUS_CHECK", objs);
		} else if (action.equals("android.intent.action.PACKAGE_RESTARTED")) {
			String packageName = intent.getDataString();
			objs[1] = packageName;
			sendToService("INTENT_APP_STATUS_CHECK", objs);
		}
	}

	private void sendToService(String key, Object[] obj) {
		Intent intent = new Intent();
		intent.setAction(AppConstants.INTENT_TAG);
		intent.setClass(context, WkService.class);
		intent.putExtra("key", key);
		if(obj!=null)
		intent.putExtra("values", obj);
		context.startService(intent);
	}
}
