package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.bean.PbRentInfos;

/**
 * 个人版块（出租、包车）的发布、详情、回复接口。
 */
public class BbsDataManager extends com.weltalor.api.BbsDataManager {

	private static BbsDataManager instance;

	protected BbsDataManager(Context context) {
		super(context);
	}

	public static synchronized BbsDataManager getInstance(Context context) {
		if (instance == null) {
			instance = new BbsDataManager(context);
		}
		return instance;
	}

	public PbRentInfos parseRentInfo(String json) {
		return parseDataObject(json, null, PbRentInfos.class);
	}
}
