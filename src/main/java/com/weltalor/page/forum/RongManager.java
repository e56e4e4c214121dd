/*
 * Singleton that holds the IM connection and its last known status. connect stores the client
 * returned by RongIMClient.connect and marks the status CONNECTING. ImConnectCallback then sets
 * the status from the outcome, and disconnect marks it DISCONNECTED. Each getInstance call first
 * re-reads the status from the live connection, so callers see a current value. Only getInstance
 * is synchronized; the public fields are read and written without locking.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.rong.imlib.RongIMClient;

/**
 * 融云 IM 连接管理：用用户的 IM token 建立连接，记录当前连接和连接状态。
 */
public class RongManager {
	private static final String TAG = "RongManager";
	private static RongManager instance;

	private Context context;
	/** 当前连接，未连接时为 null */
	public RongIMClient connection;
	/** 最近一次得到的连接状态 */
	public RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus =
			RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

	private RongManager(Context context) {
		// The application context is kept, so the singleton holds no Activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized RongManager getInstance(Context context) {
		if (instance == null) {
			instance = new RongManager(context);
		}
		// The status is refreshed on every call, not only when the instance is created.
		instance.refreshStatus();
		return instance;
	}

	/** 以 IM token 连接，token 为空时不连接 */
	public void connect(String token) {
		if (TextUtils.isEmpty(token)) {
			Log.i(TAG, "no im token, skip connect");
			return;
		}
		// Set before connecting, so the status does not read DISCONNECTED while the callback is
		// pending.
		connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING;
		connection = RongIMClient.connect(token, new ImConnectCallback());
	}

	/** 断开连接 */
	public void disconnect() {
		if (connection != null) {
			// The connection field is not cleared, so a later refreshStatus still queries this
			// client.
			connection.disconnect();
		}
		connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
	}

	final void refreshStatus() {
		if (connection != null) {
			// With no connection, the last stored status stays as it is.
			connectionStatus = connection.getCurrentConnectionStatus();
		}
	}

	private class ImConnectCallback extends RongIMClient.ConnectCallback {

		@Override
		public void onSuccess(String userId) {
			connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
			Log.i(TAG, "im connected: " + userId);
		}

		@Override
		public void onError(RongIMClient.ErrorCode errorCode) {
			// On error, the status is read back from the connection instead of set to a fixed
			// value. If connection is still null, the status stays as connect left it.
			refreshStatus();
			Log.i(TAG, "im connect failed: " + errorCode.getMessage());
		}

		@Override
		public void onTokenIncorrect() {
			// TOKEN_INCORRECT stays until connect, disconnect or a refreshStatus with a connection
			// replaces it.
			connectionStatus = RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
			Log.i(TAG, "im token incorrect");
		}
	}
}
