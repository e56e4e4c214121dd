/*
 * Wraps one private SharedPreferences file, opened through the application context, behind a
 * lazily created singleton. init only forces that creation. Every write uses apply, which updates
 * the in-memory values at once and saves to disk in the background without reporting failure.
 * Fixed keys cover account, password, address, phone and two sync times, and the typed getters and
 * setters take any key. decodePostId is a static helper that uses no stored state.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * 应用的键值存储，包一层 SharedPreferences。账号、密码和两个更新时间有自己的键。
 */
public class AppPreferences {

	private static final String PREFS_NAME = "wk_app_prefs";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_ACCOUNT_UPDATE_TIME = "account_update_time";
	private static final String KEY_CONTACT_UPDATE_TIME = "contact_update_time";

	private static AppPreferences instance;
	private final SharedPreferences prefs;

	protected AppPreferences(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * synchronized, so two first calls at the same moment still create only one instance.
	 */
	public static synchronized AppPreferences getInstance(Context context) {
		// After the first call, the context argument is ignored and the existing instance is
		// returned.
		if (instance == null) {
			instance = new AppPreferences(context);
		}
		return instance;
	}

	public static void init(Context context) {
		getInstance(context);
	}

	/**
	 * A shared post link carries the post id in Base64. A value that is already plain digits, or
	 * that does not decode to digits, is returned as it is.
	 */
	public static String decodePostId(String postIdStr) {
		// A null argument throws NullPointerException here. Surrounding spaces are dropped first,
		// so " 42 " becomes "42" and is returned without decoding.
		String value = postIdStr.trim();
		if (value.matches("\\d+")) {
			return value;
		}
		try {
			// Base64.decode throws IllegalArgumentException on bad input, which the catch below
			// absorbs. A decode that gives anything other than digits also falls through to return
			// the trimmed input.
			String decoded = new String(Base64.decode(value, Base64.DEFAULT), "UTF-8").trim();
			if (decoded.matches("\\d+")) {
				return decoded;
			}
		} catch (Exception e) {
			// not Base64: the raw value is returned below
		}
		return value;
	}

	public void putString(String key, String value) {
		prefs.edit().putString(key, value).apply();
	}

	public String getString(String key, String defValue) {
		return prefs.getString(key, defValue);
	}

	/** 同 putString / getString / putBoolean（聊天页所用的名字） */
	public void put(String key, String value) {
		putString(key, value);
	}

	public String get(String key, String defValue) {
		return getString(key, defValue);
	}

	public void put(String key, boolean value) {
		putBoolean(key, value);
	}

	/** 下单时的收货地址和联系电话（键 address、phone），没有时为 "" */
	public String getAddress() {
		return getString("address", "");
	}

	public String getPhone() {
		return getString("phone", "");
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return prefs.getInt(key, defValue);
	}

	public void saveAccount(String account) {
		putString(KEY_ACCOUNT, account);
	}

	public String getAccount() {
		// Reads prefs directly with the default "", the same as getString(KEY_ACCOUNT, "").
		return prefs.getString(KEY_ACCOUNT, "");
	}

	public void savePassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	public String getPassword() {
		return prefs.getString(KEY_PASSWORD, "");
	}

	/** The time of the last account sync; "0" before the first one. */
	public String getAccountUpdateTime() {
		return prefs.getString(KEY_ACCOUNT_UPDATE_TIME, "0");
	}

	public void saveAccountUpdateTime(String time) {
		putString(KEY_ACCOUNT_UPDATE_TIME, time);
	}

	/**
	 * Like the account time, this is "0" until the first save.
	 */
	public String getContactUpdateTime() {
		return prefs.getString(KEY_CONTACT_UPDATE_TIME, "0");
	}

	public void saveContactUpdateTime(String time) {
		putString(KEY_CONTACT_UPDATE_TIME, time);
	}
}
