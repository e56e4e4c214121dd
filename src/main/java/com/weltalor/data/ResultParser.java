/*
 * A singleton extension of the dataaccess ResultParser that adds goods-list parsing. The context
 * from the first getInstance call is the one that is kept.
 */
package com.weltalor.data;

import android.content.Context;

import com.weltalor.bean.GoodsDetail;

import java.util.List;

/**
 * 接口数据的解析（商家商品、个人版块）。
 */
public class ResultParser extends com.weltalor.dataaccess.ResultParser {

	private static ResultParser instance;

	protected ResultParser(Context context) {
		super(context);
	}

	public static synchronized ResultParser getInstance(Context context) {
		if (instance == null) {
			instance = new ResultParser(context);
		}
		return instance;
	}

	public List<GoodsDetail> parseGoodsListResult(String json) {
		return parseDataList(json, null, GoodsDetail.class);
	}
}
