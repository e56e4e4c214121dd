/*
 * Lazily created singleton over CardApi; it adds no behavior of its own beyond getInstance, which
 * keeps the first Context it receives.
 */
package com.weltalor.api;

import android.content.Context;

import com.weltalor.dataaccess.CardApi;

/**
 * 校园卡接口。
 */
public class WkCardManager extends CardApi {

	private static WkCardManager instance;

	protected WkCardManager(Context context) {
		super(context);
	}

	public static synchronized WkCardManager getInstance(Context context) {
		if (instance == null) {
			instance = new WkCardManager(context);
		}
		return instance;
	}
}
