/*
 * Gives the DataRequester news requests a lazily created, shared instance and adds nothing beyond
 * getInstance.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.DataRequester;

/**
 * 资讯接口。
 */
public class NewsRequester extends DataRequester {

	private static NewsRequester instance;

	protected NewsRequester(Context context) {
		super(context);
	}

	public static synchronized NewsRequester getInstance(Context context) {
		if (instance == null) {
			instance = new NewsRequester(context);
		}
		return instance;
	}
}
