package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.Comment;
import com.weltalor.bean.CommentCount;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.MctAds;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.Order;

import java.util.List;

/**
 * 商家、商品、订单、评价接口。
 */
public class DataManager extends ApiParser {

	private static DataManager instance;

	protected DataManager(Context context) {
		super(context);
	}

	public static synchronized DataManager getInstance(Context context) {
		if (instance == null) {
			instance = new DataManager(context);
		}
		return instance;
	}

	/** 请求编号：获取订单 */
	public final int TYPE_GET_ORDER = 2301;
	/** 请求编号：用户确认完成订单 */
	public final int TYPE_USER_CONFIRM_FINISH_ORDER = 2302;
	/** 请求编号：提交评价 */
	public final int TYPE_SUBMIT_COMMENT = 2303;

	public List<Comment> parseCommentList(String json) {
		return parseDataList(json, null, Comment.class);
	}

	public CommentCount parseCommentCount(String json) {
		return parseDataObject(json, null, CommentCount.class);
	}

	public GoodsDetail parseGoodsDetail(String json) {
		return parseDataObject(json, null, GoodsDetail.class);
	}

	public List<MctAds> parseMctAds(String json) {
		return parseDataList(json, null, MctAds.class);
	}

	public Merchant parseMerchant(String json) {
		return parseDataObject(json, null, Merchant.class);
	}

	public Order parseOrder(String json) {
		return parseDataObject(json, null, Order.class);
	}
}
