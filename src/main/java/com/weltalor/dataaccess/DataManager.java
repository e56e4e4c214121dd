/*
 * Builds the merchant, goods, order and review requests. Each is a post with a path, name and
 * value pairs, a result code, an optional tag and a boolean flag. The parse helpers turn a
 * response into the matching bean or list. Answers arrive through the passed HttpHelper, where
 * handlers tell requests apart by the code and use the tag to know what the answer belongs to: a
 * page mode, an id, a comment or the Order itself. findCollectedMerchant is the one local read,
 * going to MerchantDAO instead of the network.
 */
package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.ApiParser;
import com.weltalor.bean.Comment;
import com.weltalor.bean.CommentCount;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.MctAds;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.Order;
import com.weltalor.bean.Shelf;
import com.weltalor.dao.MerchantDAO;
import com.weltalor.global.HttpHelper;

import java.util.List;

/**
 * 商家、商品、订单、评价接口。
 */
public class DataManager extends ApiParser {

	/**
	 * Created on the first getInstance call with the context given then; later contexts are
	 * ignored.
	 */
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

	/**
	 * The parse helpers pass a null field name, unlike the "forumList" name used in
	 * ResultParser.parse, and use parseDataList for arrays and parseDataObject for single objects.
	 */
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

	public List<Shelf> parseShelves(String json) {
		return parseDataList(json, null, Shelf.class);
	}

	/** 商家的货架列表的请求编号 */
	public static final int REQUEST_SHELVES = 1234;
	/** 商家的订单、预约、评价数的请求编号 */
	public static final int REQUEST_COUNTS = 1238;

	/**
	 * 商家信息；结果1229
	 */
	public void requestMerchant(int merchantId, HttpHelper httpHelper) {
		post("mct/getMerchant.d", new String[] { "merchantId", String.valueOf(merchantId) }, 1229, null, false, httpHelper);
	}

	/**
	 * 某一类的商家列表；结果1230，附带requestMark（500刷新，600加载更多）
	 */
	public void requestMerchants(String categoryId, int pageNo, int requestMark, HttpHelper httpHelper) {
		// requestMark is not sent to the server; it only comes back as the tag, so the handler for
		// 1230 knows whether to replace or extend its list.
		post("mct/getMerchantList.d", new String[] { "categoryId", categoryId, "pageNo", String.valueOf(pageNo) }, 1230, requestMark, false, httpHelper);
	}

	/**
	 * 按名称搜索商铺（type为搜索的类别）；结果1245，附带refreshMode
	 */
	public void searchShops(int type, String keyword, String pageNo, int refreshMode, HttpHelper httpHelper) {
		// pageNo is a String here and is sent as given, while requestMerchants takes an int;
		// refreshMode only returns as the tag.
		post("mct/searchMerchant.d", new String[] { "type", String.valueOf(type), "keyword", keyword, "pageNo", pageNo }, 1245, refreshMode, false, httpHelper);
	}

	/**
	 * 商家的广告（positionType为广告位）；结果1231
	 */
	public void requestMctAds(String merchantId, int positionType, HttpHelper httpHelper) {
		post("mct/getMerchantAds.d", new String[] { "merchantId", merchantId, "positionType", String.valueOf(positionType) }, 1231, null, false, httpHelper);
	}

	/**
	 * 商家的货架；结果REQUEST_SHELVES
	 */
	public void requestShelves(int merchantId, HttpHelper httpHelper) {
		post("mct/getShelfList.d", new String[] { "merchantId", String.valueOf(merchantId) }, REQUEST_SHELVES, null, false, httpHelper);
	}

	/**
	 * 商家的订单、预约、评价数；结果REQUEST_COUNTS
	 */
	public void requestCounts(int merchantId, HttpHelper httpHelper) {
		post("mct/getMerchantCounts.d", new String[] { "merchantId", String.valueOf(merchantId) }, REQUEST_COUNTS, null, false, httpHelper);
	}

	/**
	 * 货架中一格的商品；结果1233，附带tag（"货架序号,格序号"）
	 */
	public void getShelfGoods(int merchantId, int shelfId, int shelfItemId, String tag, HttpHelper httpHelper) {
		// Every shelf cell answers under the same code 1233, so the tag, for example "2,5", is
		// what tells the handler which cell the goods belong to.
		post("mct/getShelfGoods.d", new String[] { "merchantId", String.valueOf(merchantId), "shelfId", String.valueOf(shelfId), "shelfItemId", String.valueOf(shelfItemId) }, 1233, tag, false, httpHelper);
	}

	/**
	 * Forwards its arguments unchanged to getShelfGoods.
	 */
	public void fetchGoods(int merchantId, int shelfId, int shelfItemId, String tag, HttpHelper httpHelper) {
		getShelfGoods(merchantId, shelfId, shelfItemId, tag, httpHelper);
	}

	/**
	 * 全部商品，sortType为排序方式；结果1233
	 */
	public void requestGoodsList(int pageNo, int pageSize, int sortType, String keyword, HttpHelper httpHelper) {
		// Shares code 1233 with getShelfGoods, but the tag here is the Integer pageNo rather than
		// a shelf string, so a 1233 handler has to look at the tag to know which request answered.
		post("mct/getGoodsList.d", new String[] { "pageNo", String.valueOf(pageNo), "pageSize", String.valueOf(pageSize), "sortType", String.valueOf(sortType), "keyword", keyword }, 1233, pageNo, false, httpHelper);
	}

	public List<GoodsDetail> parseGoodsListResult(String json) {
		return parseDataList(json, null, GoodsDetail.class);
	}

	/**
	 * 商品详情；结果1244
	 */
	public void requestGoodsDetail(String goodsId, String merchantId, HttpHelper httpHelper) {
		post("mct/getGoodsDetail.d", new String[] { "goodsId", goodsId, "merchantId", merchantId }, 1244, null, false, httpHelper);
	}

	/**
	 * 商家的评价；结果1235，附带loadMode
	 */
	public void requestMctComments(int merchantId, int pageNo, int loadMode, HttpHelper httpHelper) {
		post("mct/getCommentList.d", new String[] { "merchantId", String.valueOf(merchantId), "pageNo", String.valueOf(pageNo) }, 1235, loadMode, false, httpHelper);
	}

	/**
	 * 收藏商铺；结果1247
	 */
	public void collectMerchant(String merchantId, HttpHelper httpHelper) {
		// The merchant id string is the tag, so the handler for 1247 knows which shop was
		// collected.
		post("mct/collectMerchant.d", new String[] { "merchantId", merchantId }, 1247, merchantId, true, httpHelper);
	}

	/**
	 * 取消收藏商铺；结果8，附带商铺id
	 */
	public void uncollectMerchant(String merchantId, HttpHelper httpHelper) {
		// Answers under code 8 with the merchant id as tag, pairing with collectMerchant's 1247.
		post("mct/uncollectMerchant.d", new String[] { "merchantId", merchantId }, 8, merchantId, true, httpHelper);
	}

	/**
	 * 本地收藏的商铺（按商家的用户id），没有时返回null
	 */
	public Merchant findCollectedMerchant(String belongUserId, String merchantUserId) {
		// Looks only at the local MerchantDAO table, matching belong_user and user_id; an empty
		// result gives null, and with several matches the first one in the list is returned.
		List<Merchant> list = MerchantDAO.getInstance(context).find(null, "belong_user=? and user_id=?", new String[] { belongUserId, merchantUserId }, null, null, null, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 下单、点单或预约（type：1订单，2预约，3点单），goods为商品的json，time为预约时间或送货地址；结果1248
	 */
	public void createOrder(String remark, String merchantCode, String phone, String time, String goods, String type, HttpHelper httpHelper) {
		// No tag is passed, so the 1248 handler has only the response itself to work from.
		post("order/createOrder.d", new String[] { "remark", remark, "merchantCode", merchantCode, "phone", phone, "time", time, "goods", goods, "type", type }, 1248, null, true, httpHelper);
	}

	/**
	 * 订单详情；结果TYPE_GET_ORDER
	 */
	public void fetchOrder(String orderCode, HttpHelper httpHelper) {
		// The order code goes back as the tag along with TYPE_GET_ORDER.
		post("order/getOrder.d", new String[] { "orderCode", orderCode }, TYPE_GET_ORDER, orderCode, false, httpHelper);
	}

	/**
	 * 用户取消订单；结果322，附带订单id
	 */
	public void cancelOrder(String orderId, HttpHelper httpHelper) {
		// Posts to the same path and answers under the same code 322 as refuseOrder, but sends
		// orderId instead of orderCode, and the tag is that id.
		post("order/cancelOrder.d", new String[] { "orderId", orderId }, 322, orderId, true, httpHelper);
	}

	/**
	 * 用户取消订单并说明理由；结果322
	 */
	public void refuseOrder(String orderCode, Integer type, String reason, String remark, HttpHelper httpHelper) {
		// String.valueOf on a null Integer gives the text "null", which would then be sent as the
		// type value.
		post("order/cancelOrder.d", new String[] { "orderCode", orderCode, "type", String.valueOf(type), "reason", reason, "remark", remark }, 322, orderCode, true, httpHelper);
	}

	/**
	 * 用户确认完成预约；结果TYPE_USER_CONFIRM_FINISH_ORDER
	 */
	public void U_confirmFinish(String orderId, Integer type, HttpHelper httpHelper) {
		// Answers under the same code as updateOrderState, so a handler of
		// TYPE_USER_CONFIRM_FINISH_ORDER sees only the order id tag, not which of the two calls it
		// was.
		post("order/confirmFinish.d", new String[] { "orderId", orderId, "type", String.valueOf(type) }, TYPE_USER_CONFIRM_FINISH_ORDER, orderId, true, httpHelper);
	}

	/**
	 * 改变订单状态（如完成）；结果TYPE_USER_CONFIRM_FINISH_ORDER
	 */
	public void updateOrderState(String orderId, Integer type, int orderStatus, HttpHelper httpHelper) {
		// orderStatus is sent as text; the order id comes back as the tag.
		post("order/updateOrderState.d", new String[] { "orderId", orderId, "type", String.valueOf(type), "orderStatus", String.valueOf(orderStatus) }, TYPE_USER_CONFIRM_FINISH_ORDER, orderId, true, httpHelper);
	}

	/**
	 * 订单中心里取消订单；结果123，附带订单
	 */
	public void cancelOrder(Order order, HttpHelper httpHelper) {
		// This Order overload sends only the order id, but answers under 123 with the whole Order
		// as tag, apart from the 322 of the String version.
		post("order/cancelOrder.d", new String[] { "orderId", order.getId() }, 123, order, true, httpHelper);
	}

	/**
	 * 订单中心里完成订单：预约由用户确认完成，其余改为完成状态；结果1249，附带订单
	 */
	public void finishOrder(Order order, HttpHelper httpHelper) {
		// Built before the type check, so a null type yields the text "null".
		String type = String.valueOf(order.getType());
		// The null check comes first, so the comparison is never made on a null type. A book order
		// goes to confirmFinish.d; any other type, including null, goes to updateOrderState.d with
		// status ORDER_BOOK_FINISH. Both answer under 1249 with the order as tag.
		if (order.getType() != null && order.getType() == Order.ORDER_TYPE_BOOK) {
			post("order/confirmFinish.d", new String[] { "orderId", order.getId(), "type", type }, 1249, order, true, httpHelper);
		} else {
			post("order/updateOrderState.d", new String[] { "orderId", order.getId(), "type", type, "orderStatus", String.valueOf(Order.ORDER_BOOK_FINISH) }, 1249, order, true, httpHelper);
		}
	}

	/**
	 * 订单中心里评价订单的商家；结果1250，附带订单
	 */
	public void submitComment(Order order, Comment comment, HttpHelper httpHelper) {
		// The type is fixed at "1", the merchant review in the other submitComment, and merchant
		// and order codes are read from the Order.
		post("order/submitComment.d", new String[] { "merchantCode", order.getMerchantCode(), "type", "1", "orderCode", order.getOrderCode(), "content", comment.getContent(), "level", String.valueOf(comment.getLevel()) }, 1250, order, true, httpHelper);
	}

	/**
	 * 评价订单的商家（type 1为评价商家）；结果TYPE_SUBMIT_COMMENT，附带评价
	 */
	public void submitComment(String merchantCode, int type, String orderCode, Comment comment, HttpHelper httpHelper) {
		// The Comment is the tag, so the TYPE_SUBMIT_COMMENT handler gets back the review it sent.
		post("order/submitComment.d", new String[] { "merchantCode", merchantCode, "type", String.valueOf(type), "orderCode", orderCode, "content", comment.getContent(), "level", String.valueOf(comment.getLevel()) }, TYPE_SUBMIT_COMMENT, comment, true, httpHelper);
	}

	/**
	 * 当前用户的订单或预约：status为0未完成、1已完成，type为订单类型（null为全部）；结果1239，附带loadMode
	 */
	public void getOrderBookList(String status, String type, int pageNo, int loadMode, HttpHelper httpHelper) {
		// Only status, type and pageNo are sent; loadMode comes back as the tag for the 1239
		// handler.
		post("order/getOrderList.d", new String[] { "status", status, "type", type, "pageNo", String.valueOf(pageNo) }, 1239, loadMode, false, httpHelper);
	}

	/**
	 * 删除订单或预约，orderIds以逗号分隔；结果1241
	 */
	public void deleteOrderBooks(String orderIds, String type, HttpHelper httpHelper) {
		// The same comma-separated ids string returns as the tag, so the 1241 handler knows which
		// rows were deleted.
		post("order/deleteOrders.d", new String[] { "orderIds", orderIds, "type", type }, 1241, orderIds, true, httpHelper);
	}

	/**
	 * 搜索商品（type为搜索范围：0本校、1全城）；结果1246，附带refreshMode
	 */
	public void searchGoods(int type, String keyword, String pageNo, int refreshMode, HttpHelper httpHelper) {
		// Same shape as searchShops but answers under 1246; refreshMode only returns as the tag.
		post("mct/searchGoods.d", new String[] { "type", String.valueOf(type), "keyword", keyword, "pageNo", pageNo }, 1246, refreshMode, false, httpHelper);
	}

	/**
	 * 申请开通商户（merchantType为类型编号，faceImg为图片json数组，其余图片为地址）；结果800
	 */
	public void applyMerchant(String applyName, String email, String idCardNum, String merchantType, String address,
			String phone3, String phone2, String phone1, String idCardImg, String merchantName,
			String averageConsumption, String faceImg, String licenseImg, String contactPhone, HttpHelper httpHelper) {
		// Every value is sent as the given string, with no tag, and the answer comes back under
		// code 800.
		post("mct/applyMerchant.d", new String[] { "applyName", applyName, "email", email, "idCardNum", idCardNum,
				"merchantType", merchantType, "address", address, "phone3", phone3, "phone2", phone2, "phone1", phone1,
				"idCardImg", idCardImg, "merchantName", merchantName, "averageConsumption", averageConsumption,
				"faceImg", faceImg, "licenseImg", licenseImg, "contactPhone", contactPhone }, 800, null, true, httpHelper);
	}
}
