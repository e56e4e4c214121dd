/*
 * Shows one order, pick-up order or booking to its customer and lets them cancel it, confirm it
 * finished, comment on the shop, contact the merchant, or open the merchant and goods pages.
 * onCreate takes the Order from app.dataCache under cacheKey and builds the views. If that cached
 * order already has an id, it is drawn at once; otherwise initHomeWatcher fetches it by order
 * code. Every request result comes back through onRequestResult, which checks the reply envelope,
 * updates or replaces the shared order field, raises app events and calls bindOrder again to
 * redraw. Dialogs created in initHomeWatcher chain: a confirmation leads to either the
 * cancel-reason list or the finish request, and the comment dialog submits a comment.
 */
package com.weltalor.page.merchant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterGoodsGv;
import com.weltalor.bean.Comment;
import com.weltalor.bean.GoodsDetail;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.Order;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.DataManager;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.popup.DlgComment;
import com.weltalor.view.popup.DlgDoubleItem;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

public class MctOrderBookDetailActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, WgActionBar.OnActionBarListener, PullToRefreshView.OnHeaderRefreshListener {

	/* 内部变量 */
	Order order;
	private boolean refreshing;
	/**
	 * Item count from the last bind, used to size the goods grid frame.
	 */
	private int goodsCount;

	/**
	 * Dialog type for the cancel confirmation; onRequestResult also compares request codes against
	 * it.
	 */
	private final int REQ_CANCEL = 322;
	/**
	 * Dialog type for the finish confirmation, handed back by okCancelDlg as dialogType.
	 */
	private final int REQ_FINISH = 323;

	/* views */
	private WgActionBar actionBar;

	private WgLlo body;
	private FrameLayout goodsGvBody;
	private GridView goodsGridView;
	private AdapterGoodsGv goodsAdapter;

	private LinearLayout handleResultBlock;
	private TextView handleResultText;
	private LinearLayout refuseReasonBlock;
	private EmojiconTextView refuseReasonText;
	private LinearLayout priceCountBlock;
	private TextView priceCountText;
	private LinearLayout mobileBlock;
	private TextView mobileText;
	private LinearLayout addressBlock;
	private TextView addressHint;
	private TextView addressText;
	private LinearLayout orderTimeBlock;
	private TextView orderTimeText;
	private LinearLayout bookTimeBlock;
	private TextView bookTimeText;
	private LinearLayout remarkBlock;
	private EmojiconTextView remarkText;

	private WgLlo bottomLayout;
	private Button contactMctButton;
	private Button orderHandleButton;
	private Button goMctButton;

	/**
	 * DataManager singleton assigned in initHomeWatcher; it issues every network call here, and
	 * its TYPE_ constants identify which reply reached onRequestResult.
	 */
	DataManager orderRequest;
	private ResultParser resultParser;

	// 对话框
	private DlgDoubleItem doubleItemDlg;

	DlgNormalListView normalListDlg;
	private DlgOkCancel okCancelDlg;
	private DlgComment commentDlg;

	/*
	 * 方法区
	 */
	private void initViews() {
		// Every view is looked up from activity_order_book_details, so setContentView must run
		// first, as onCreate does; order must also already be set, since it is read below.
		actionBar = (WgActionBar) findViewById(R.id.action_bar_order_book_details);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("刷新");
		actionBar.setOnActionBarListener(this);

		body = (WgLlo) findViewById(R.id.order_book_details_body);
		body.setCorner(0);
		goodsGvBody = (FrameLayout) findViewById(R.id.order_book_details_gv_body);
		goodsGridView = (GridView) findViewById(R.id.order_book_details_gv);
		// bindOrder's grid height calculation assumes exactly these 4 columns.
		goodsGridView.setNumColumns(4);
		goodsGridView.setHorizontalSpacing(app.getImageSettings().GAP_IMG);
		goodsGridView.setVerticalSpacing(app.getImageSettings().GAP_IMG);
		priceCountText = (TextView) findViewById(R.id.order_book_detail_price_count);
		addressText = (TextView) findViewById(R.id.order_book_detail_address);
		mobileText = (TextView) findViewById(R.id.order_book_detail_mobile);
		remarkText = (EmojiconTextView) findViewById(R.id.order_book_detail_remark);
		refuseReasonBlock = (LinearLayout) findViewById(R.id.order_book_detail_refuse_reason_block);
		refuseReasonText = (EmojiconTextView) findViewById(R.id.order_book_detail_refuse_reason);
		handleResultText = (TextView) findViewById(R.id.order_book_detail_handle_result);

		bottomLayout = (WgLlo) findViewById(R.id.order_book_detail_bottom);
		contactMctButton = (Button) findViewById(R.id.order_book_contact_mct);
		contactMctButton.setOnClickListener(this);
		orderHandleButton = (Button) findViewById(R.id.order_book_detail_order_handle);
		orderHandleButton.setOnClickListener(this);
		goMctButton = (Button) findViewById(R.id.order_book_detail_go_2_mct);
		goMctButton.setOnClickListener(this);

		goodsAdapter = new AdapterGoodsGv(this);
		goodsAdapter.setShowPreferentialPrice(true);
		goodsGridView.setAdapter(goodsAdapter);
		goodsGridView.setOnItemClickListener(this);

		handleResultBlock = (LinearLayout) findViewById(R.id.order_book_detail_handle_result_block);
		priceCountBlock = (LinearLayout) findViewById(R.id.order_book_detail_price_count_block);
		mobileBlock = (LinearLayout) findViewById(R.id.order_book_detail_mobile_block);
		addressBlock = (LinearLayout) findViewById(R.id.order_book_detail_address_block);
		addressHint = (TextView) findViewById(R.id.order_book_detail_address_hint);
		orderTimeBlock = (LinearLayout) findViewById(R.id.order_book_detail_order_time_block);
		orderTimeText = (TextView) findViewById(R.id.order_book_detail_order_time);
		bookTimeBlock = (LinearLayout) findViewById(R.id.order_book_detail_book_time_block);
		bookTimeText = (TextView) findViewById(R.id.order_book_detail_book_time);
		remarkBlock = (LinearLayout) findViewById(R.id.order_book_detail_remark_block);

		// A cached order without an id is only a stub; initHomeWatcher fetches it, and the reply
		// calls bindOrder.
		if (!TextUtils.isEmpty(order.getId())) {
			bindOrder();
		}

		// Runs after all lookups because it styles the action bar, body, bottom layout and the
		// three buttons found above.
		loadColorScheme();
	}

	private void bindOrder() {
		// Shows the blocks common to every type, then shows or hides type-specific blocks and
		// picks the action button label from type and status.
		contactMctButton.setVisibility(View.VISIBLE);
		goMctButton.setVisibility(View.VISIBLE);
		handleResultBlock.setVisibility(View.VISIBLE);
		priceCountBlock.setVisibility(View.VISIBLE);

		// Delivery order: mobile and address are shown, with the address labelled as the delivery
		// address.
		if (order.getType() == Order.ORDER_TYPE_ORDER) {
			mobileBlock.setVisibility(View.VISIBLE);
			addressBlock.setVisibility(View.VISIBLE);
			orderTimeBlock.setVisibility(View.GONE);
			bookTimeBlock.setVisibility(View.GONE);
			orderHandleButton.setVisibility(View.VISIBLE);
			addressHint.setText("送货地址：");
			actionBar.setTvTitle("订单详情");

			// Refused hides the action button, accepted offers finishing, unfinished offers
			// cancelling; any other status keeps the previous label until the FINISH and TIMEOUT
			// checks further down.
			if (order.getOrderStatus() == Order.ORDER_BOOK_REFUSED) {
				orderHandleButton.setVisibility(View.GONE);
			} else if (order.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED
					|| order.getOrderStatus() == Order.ORDER_BOOK_REFUSED) {
				orderHandleButton.setText("完成订单");
			} else if (order.getOrderStatus() == Order.ORDER_BOOK_UNFINISH) {
				orderHandleButton.setText("取消订单");
			}

		} else if (order.getType() == Order.ORDER_TYPE_ORDER2) {
			// This type hides the mobile and labels the address as the user's own location.
			mobileBlock.setVisibility(View.GONE);
			addressBlock.setVisibility(View.VISIBLE);
			orderTimeBlock.setVisibility(View.GONE);
			bookTimeBlock.setVisibility(View.GONE);
			orderHandleButton.setVisibility(View.VISIBLE);
			addressHint.setText("我的位置：");
			actionBar.setTvTitle("点单详情");

			if (order.getOrderStatus() == Order.ORDER_BOOK_REFUSED) {
				orderHandleButton.setVisibility(View.GONE);
			} else if (order.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED) {
				orderHandleButton.setText("完成点单");
			} else if (order.getOrderStatus() == Order.ORDER_BOOK_UNFINISH) {
				orderHandleButton.setText("取消点单");
			}

		} else if (order.getType() == Order.ORDER_TYPE_BOOK) {
			// Booking: mobile and booking time are shown and the address is hidden.
			mobileBlock.setVisibility(View.VISIBLE);
			addressBlock.setVisibility(View.GONE);
			bookTimeBlock.setVisibility(View.VISIBLE);
			orderHandleButton.setVisibility(View.VISIBLE);
			orderTimeText.setText(DateUtil.friendly_time(order.getOrderTime()));
			bookTimeText.setText(DateUtil.friendly_time(order.getBookTime()));
			actionBar.setTvTitle("预约详情");

			if (order.getOrderStatus() == Order.ORDER_BOOK_REFUSED) {
				orderHandleButton.setVisibility(View.GONE);
			} else if (order.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED
					|| order.getOrderStatus() == Order.ORDER_BOOK_REFUSED) {
				orderHandleButton.setText("完成预约");
			} else if (order.getOrderStatus() == Order.ORDER_BOOK_UNFINISH) {
				orderHandleButton.setText("取消预约");
			}
		}
		// After the type branches, the order time block is shown for every type, overriding the
		// GONE set inside them.
		orderTimeBlock.setVisibility(View.VISIBLE);
		orderTimeText.setText(DateUtil.friendly_time(order.getOrderTime()));

		if (TextUtils.isEmpty(order.getOtherRemark())) {
			remarkBlock.setVisibility(View.GONE);
		} else {
			remarkText.setText(order.getOtherRemark());
			remarkBlock.setVisibility(View.VISIBLE);
		}

		// A finished order overrides the label chosen above: "0" in isComment offers writing a
		// comment, any other value offers viewing comments; a timed-out order has no action.
		if (order.getOrderStatus() == Order.ORDER_BOOK_FINISH) {
			orderHandleButton.setVisibility(View.VISIBLE);
			if (order.getIsComment().equals("0")) {
				orderHandleButton.setText("评价店铺");
			} else {
				orderHandleButton.setText("查看评价");
			}
		} else if (order.getOrderStatus() == Order.ORDER_BOOK_TIMEOUT) {
			orderHandleButton.setVisibility(View.GONE);
		}

		goodsCount = order.getList().size();

		// 4 columns, at most 3 rows shown
		int totalRow = goodsCount % 4 > 0 ? goodsCount / 4 + 1 : goodsCount / 4;
		// Rows are the ceiling of goods/4, capped at 3: 9 goods gives 9/4=2 plus 1 for the
		// remainder, so 3 rows; 14 goods gives 4, cut to 3.
		totalRow = totalRow <= 3 ? totalRow : 3;
		ViewGroup.LayoutParams params = goodsGvBody.getLayoutParams();
		// Each row takes one square image plus one gap, e.g. 2 rows with size 100 and gap 10 give
		// a 220 pixel frame.
		params.height = totalRow * (app.getImageSettings().SQUARE_IMG_SIZE + app.getImageSettings().GAP_IMG);
		goodsGvBody.setLayoutParams(params);

		// Once commented, the result line no longer shows the status text.
		if (order.getIsComment().equals("1")) {
			handleResultText.setText("你已对商家评价");
		} else {
			handleResultText.setText(AppConstants.getOrderStatusText(order.getOrderStatus(), order.getType()));
		}
		// Concatenating with "" turns the price into a String, so the TextView does not take it as
		// a resource id.
		priceCountText.setText(order.getOrderPrice() + "");
		addressText.setText(order.getOrderAddress());
		mobileText.setText(order.getOrderMobile());
		if (TextUtils.isEmpty(order.getRefuseReason())) {
			refuseReasonBlock.setVisibility(View.GONE);
		} else {
			refuseReasonBlock.setVisibility(View.VISIBLE);
			refuseReasonText.setText(order.getRefuseReason());
		}

		// The adapter gets the same list that onItemClick indexes by position.
		goodsAdapter.setItems(order.getList());
	}

	@Override
	public void OnActionBarClick(View v) {
		// Left goes back; right refetches the order by code, and the reply rebinds it.
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			orderRequest.fetchOrder(order.getOrderCode(), requestCallback);
			break;
		}

	}

	/**
	 * Every request here passes requestCallback, so all replies land in this method and are told
	 * apart by requestCode.
	 */
	@Override
	public void onRequestResult(String resultString, int requestCode, Object requestParams) {
		super.onRequestResult(resultString, requestCode, requestParams);

		ResultBaseNew resultBase = resultParser.parseResultBase(resultString);

		// No parsable envelope gives a generic failure toast; a non-success code shows the
		// server's own message.
		if (resultBase == null) {
			ToastUtil.show(this, app.getString(R.string.network_request_fail));
		} else if (!resultBase.getCode().equals(app.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
		} else if (resultBase.getCode().equals(app.getString(R.string.network_request_success_code))) {
			// Cancel toast text is picked from the raw type value; the page then closes and
			// broadcasts EVENT_ORDER_CANCELED with the order so other screens can react.
			if (requestCode == REQ_CANCEL) {
				if (order.getType() == 1) {
					ToastUtil.show(this, "取消订单成功");
				} else if (order.getType() == 3) {
					ToastUtil.show(this, "取消点单成功");
				} else if (order.getType() == 2) {
					ToastUtil.show(this, "取消预约成功");
				}

				this.finish();
				notifyEvent(AppConstants.EVENT_ORDER_CANCELED, order);
			} else if (requestCode == orderRequest.TYPE_GET_ORDER) {
				// A refresh replaces the whole order with the parsed reply before redrawing.
				order = orderRequest.parseOrder(resultString);
				bindOrder();
			} else if (requestCode == orderRequest.TYPE_USER_CONFIRM_FINISH_ORDER) {
				ToastUtil.show(this, "交易已完成");

				orderHandleButton.setText("评价店铺");
				order.setOrderStatus(Order.ORDER_BOOK_FINISH);
				notifyEvent(AppConstants.EVENT_ORDER_CHANGED, order);
				bindOrder();
			} else if (requestCode == orderRequest.TYPE_SUBMIT_COMMENT) {
				ToastUtil.show(this, "评价商铺成功");

				orderHandleButton.setText("查看评价");
				order.setIsComment("1");
				notifyEvent(AppConstants.EVENT_ORDER_CHANGED, order);
				bindOrder();
			}
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-to-refresh repeats the same fetch as the action bar's right button.
		refreshing = true;
		orderRequest.fetchOrder(order.getOrderCode(), requestCallback);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeColors[9]);
		body.setBgColor(themeColors[3]);
		bottomLayout.setBgColor(themeColors[3]);
		contactMctButton.setBackgroundResource(themeColors[2]);
		orderHandleButton.setBackgroundResource(themeColors[2]);
		goMctButton.setBackgroundResource(themeColors[2]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Both singletons are first obtained here, so the fetch below and every dialog callback
		// depend on this method having run.
		orderRequest = DataManager.getInstance(this);
		resultParser = ResultParser.getInstance(this);

		// Same empty-id test as in initViews: exactly one of the two paths, immediate bind or
		// fetch, runs.
		if (TextUtils.isEmpty(order.getId())) {
			orderRequest.fetchOrder(order.getOrderCode(), requestCallback);
		}

		okCancelDlg = new DlgOkCancel(this);
		okCancelDlg.setListener(new DlgOkCancel.OkCancelListener() {

			@Override
			public void onOkCancelDialogClose(int dialogType, int orderType, boolean agree, String reason, int rejectReason, Object bundle) {
				// Only an agreed dialog acts; a declined one just closes.
				if (agree) {
					if (dialogType == REQ_CANCEL) {
						// Cancelling goes through a reason list first; the request itself is sent
						// from normalListDlg's listener.
						normalListDlg.show(themeColors, AppConstants.dlgUserOrderCancel, "取消原因", getResources().getStringArray(R.array.order_cancel_reason));
					} else if (dialogType == REQ_FINISH) {
						// This local order is the payload given to showWithThemesPayload in
						// onClick and shadows the field inside this block.
						Order order = (Order) bundle;
						// Bookings are finished through U_confirmFinish; other types set the
						// FINISH state through updateOrderState.
						if (order.getType() == Order.ORDER_TYPE_BOOK) {
							orderRequest.U_confirmFinish(order.getId(), order.getType(), requestCallback);
						} else {
							orderRequest.updateOrderState(order.getId(), order.getType(), Order.ORDER_BOOK_FINISH, requestCallback);
						}
					}
				}
			}
		});

		// 拨打电话
		doubleItemDlg = new DlgDoubleItem(this);
		doubleItemDlg.setThemeColors(themeColors);
		doubleItemDlg.setListener(new DlgDoubleItem.ItemPickListener() {

			@Override
			public void onItemPick(int which, String item, Object valuePass) {
				// Item 0 opens a chat with the merchant, item 1 dials the merchant's mobile.
				if (which == 0) {// 给商家留言
					// 发消息会话
					openPage(WkChatActivity.class, AppConstants.KEY_MERCHANT_CHAT, order.getMerchant());
					move2Right();
				} else if (which == 1) {// 拨打商家电话
					if (order.getMerchant() != null) {
						Intent i = new Intent();
						i.setAction(Intent.ACTION_DIAL);
						i.setData(Uri.parse("tel:" + order.getMerchant().getMobile()));
						// resolveActivity is null when no app handles ACTION_DIAL, and
						// startActivity would then throw, so a toast is shown instead.
						if (i.resolveActivity(getPackageManager()) != null) {
							startActivity(i);
						} else {
							ToastUtil.show(MctOrderBookDetailActivity.this, "当前机型无法启动电话");
						}
					} else {
						ToastUtil.show(MctOrderBookDetailActivity.this, "无法获取商户信息");
					}
				}
			}
		});

		normalListDlg = new DlgNormalListView(this);
		normalListDlg.setListener(new DlgNormalListView.ListItemListener() {

			@Override
			public void onListItemSelect(int dialogType, int which, Object valuePass, boolean isConfirm) {
				if (dialogType == AppConstants.dlgUserOrderCancel) {
					String reason = null, remark = null;
					if (isConfirm) {
						// Index 5 is treated as free text: both reason and remark take valuePass.
						// Any other index reads the reason from order_cancel_reason with an empty
						// remark, e.g. which=2 gives the third entry and "".
						reason = which == 5 ? (String) valuePass : getResources().getStringArray(R.array.order_cancel_reason)[which];
						remark = which == 5 ? (String) valuePass : "";

						// The cancel goes out by order code and type with the chosen reason and
						// remark.
						orderRequest.refuseOrder(order.getOrderCode(), order.getType(), reason, remark, requestCallback);
					}
				}
			}
		});

		commentDlg = new DlgComment(this);
		commentDlg.setListener(new DlgComment.CommentSubmitListener() {

			@Override
			public void onCommentSubmit(Object orderObj, Object msgObj) {
				// A null message means nothing was written, so no request is sent.
				if (msgObj != null) {
					Comment comment = (Comment) msgObj;
					Order order = (Order) orderObj;
					// The comment is sent with the merchant code and order code taken from the
					// order the dialog was opened with.
					orderRequest.submitComment(order.getMerchantCode(), 1, order.getOrderCode(), comment, requestCallback);
				}
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Buttons dispatch by identity against the three fields set in initViews.
		super.onClick(v);
		if (v == contactMctButton) {// 联系商家
			if (order.getMerchant() != null) {
				doubleItemDlg.show(0, R.drawable.merchant_icon_message, R.drawable.merchant_icon_phone, null, null);
			} else {
				ToastUtil.show(this, "无法获取商户信息");
			}
		} else if (v == goMctButton) {// 前往商家
			if (order.getMerchantId() != null) {
				// The merchant id is held as a String and parsed to int for the merchant page key.
				openPage(MctMainPageActivity.class, AppConstants.KEY_MERCHANT_ID, Integer.parseInt(order.getMerchantId()));
			} else {
				ToastUtil.show(this, "无法获取商户信息");
			}
		} else if (v == orderHandleButton) {// 订单状态操作
			// The actions mirror the labels set in bindOrder: unfinished asks to cancel, accepted
			// asks to finish with the order as payload, finished opens the comment dialog or the
			// merchant's comments.
			if (order.getOrderStatus() == Order.ORDER_BOOK_UNFINISH) {
				// 取消
				if (order.getType() == Order.ORDER_TYPE_ORDER) {
					okCancelDlg.showWithThemes(themeColors, "确定取消该订单？", REQ_CANCEL, order.getType());
				} else if (order.getType() == Order.ORDER_TYPE_ORDER2) {
					okCancelDlg.showWithThemes(themeColors, "确定取消该点单？", REQ_CANCEL, order.getType());
				} else if (order.getType() == Order.ORDER_TYPE_BOOK) {
					okCancelDlg.showWithThemes(themeColors, "确定取消该预约？", REQ_CANCEL, order.getType());
				}

			} else if (order.getOrderStatus() == Order.ORDER_BOOK_ACCEPTED) {
				if (order.getType() == Order.ORDER_TYPE_ORDER) {
					okCancelDlg.showWithThemesPayload(themeColors, "确定完成该笔订单？", REQ_FINISH, 0, order);
				} else if (order.getType() == Order.ORDER_TYPE_ORDER2) {
					okCancelDlg.showWithThemesPayload(themeColors, "确定完成该笔点单？", REQ_FINISH, 0, order);
				} else if (order.getType() == Order.ORDER_TYPE_BOOK) {
					okCancelDlg.showWithThemesPayload(themeColors, "确定完成该笔预约？", REQ_FINISH, 0, order);
				}

			} else if (order.getOrderStatus() == Order.ORDER_BOOK_FINISH) {
				if (order.getIsComment().equals("0")) {
					commentDlg.show(themeColors, order);
				} else if (order.getMerchant() != null) {// 查看商家评论
					// Only the id is copied into a new Merchant for the comments page.
					Merchant merchant = new Merchant();
					merchant.setId(order.getMerchant().getId());
					openPage(MctEvaluateActivity.class, AppConstants.KEY_MERCHANT, merchant);
				} else {
					ToastUtil.show(this, "无法获取商户信息");
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Views and the cache lookup happen only on first creation; the saved-state path only
		// calls restoreState.
		if (savedInstanceState != null) {
			restoreState();
		} else {
			pageTag = "MctOrderBookDetailActivity";
			// The order is read from the shared cache under cacheKey and must be non-null, because
			// initViews reads it.
			order = (Order) app.dataCache.get(cacheKey);

			setContentView(R.layout.activity_order_book_details);
			initViews();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes order.getList() directly, matching the list given to the adapter; the
		// merchant name is copied onto the goods before its detail page opens.
		GoodsDetail goods = order.getList().get(position).getmDetail();
		goods.setMerchant_name(order.getMerchant().getMerchantName());

		openPage(MctGoodDetailActivity.class, AppConstants.KEY_GOODS_DETAIL, goods);
	}

}
