package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.AreaApi;

/**
 * 学校、广告接口。
 */
public class CommunityRequester extends AreaApi {

	private static CommunityRequester instance;

	protected CommunityRequester(Context context) {
		super(context);
	}

	public static synchronized CommunityRequester getInstance(Context context) {
		if (instance == null) {
			instance = new CommunityRequester(context);
		}
		return instance;
	}
}
