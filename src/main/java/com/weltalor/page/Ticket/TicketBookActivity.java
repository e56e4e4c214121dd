/*
 * Shows the ticket types for one event as a pull-to-refresh list, keeps running totals of the
 * selected tickets and their price, and hands the list on to TicketsBookCommitActivity. onCreate
 * takes a TicketInfos from appContext.dataMap under intentKey, builds the views and starts a
 * refresh. onHeaderRefresh and onFooterRefresh ask TicketBookApi for book infos, and onResponse
 * turns a successful request-code 983 reply into a new bookInfos list for the adapter.
 * selectedCount, totalPrice and bookInfos are shared state: count changes on a row go to
 * TicketNumChangeListener, a new list resets the totals, and the commit button only proceeds when
 * selectedCount is above zero.
 */
package com.weltalor.page.Ticket;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltalor.R;
import com.weltalor.adapter.AdapterTicketBook;
import com.weltalor.bean.Img;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.TicketBookInfos;
import com.weltalor.bean.TicketInfos;
import com.weltalor.dataaccess.TicketBookApi;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgBookTickets;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgItemTicketBook;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTicketsBookItem;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定票
 */

public class TicketBookActivity extends ActivityBase implements WgActionBar.OnActionBarListener,
		PullToRefreshView.OnHeaderRefreshListener {

	// 顶部标题栏
	private WgActionBar actionBar;
	// 票的详情
	private TicketInfos ticketInfo;
	// 主体View
	private WgLlo bodyLayout;
	// 顶部信息
	private WgTicketsBookItem headerItem;
	// 下拉刷新View
	private PullToRefreshView pullRefreshView;
	// 票类型列表
	private ListView listView;
	private AdapterTicketBook adapter;
	// 总票数、总价
	private TextView totalPriceView, totalNumView;
	// 提交预定
	private Button commitButton;
	// 预定票详细参数
	private DlgBookTickets detailDialog;
	// 附带的预定票信息
	List<TicketBookInfos> bookInfos = new ArrayList<>();
	/**
	 * Package-private like bookInfos. onResponse resets both to 0 whenever the list is reloaded,
	 * and onClick only opens the commit screen when selectedCount is above 0.
	 */
	int totalPrice = 0;
	int selectedCount = 0;

	private DisplayImageOptions imageOptions;
	// 票务预定相关接口
	private TicketBookApi ticketApi;

	/**
	 * 显示总价
	 */
	void showTotalPrice(int price) {
		// Only the number sits inside the font tag, so only the figure is colored; fromHtml turns
		// the markup into styled text.
		Spanned p = Html.fromHtml("预订总票价：<font color='-65536'>" + price + "</font> ￥");
		totalPriceView.setText(p);
	}

	// 初始化界面
	private void initViews() {
		// Header image options: placeholder drawables for loading, an empty URI and failure, with
		// memory and disk caching.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		actionBar = (WgActionBar) findViewById(R.id.action_bar_ticket_book);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("票务预订");
		// The right-hand label only reads as a seat-map link when the ticket has a seat URL;
		// OnActionBarClick checks the URL again before opening it.
		if (!TextUtils.isEmpty(ticketInfo.getSeatUrl())) {
			actionBar.setTvRight("座位图");
		} else {
			actionBar.setTvRight("");
		}

		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.ticket_book_body);
		bodyLayout.setCorner(0);

		/**
		 * ticket_book_header
		 */
		int width = (int) (appContext.getScreenInfo().scrW - 8 * appContext.getScreenInfo().density);
		int height = width / 3;
		headerItem = (WgTicketsBookItem) findViewById(R.id.ticket_book_header);
		headerItem.setItemSize(width, height);
		headerItem.setmInfos(ticketInfo);
		headerItem.getRTBtn().setVisibility(View.GONE);
		if (ticketInfo.gettImgs() != null && !ticketInfo.gettImgs().isEmpty()) {
			Img imgs = ticketInfo.gettImgs().get(0);
			// Picks the first image variant wider than the screen, trying small, then mid, then
			// original; with scrW 1080, small_w 720 and mid_w 1280 the mid URL is shown, and if
			// neither is wider the original is used.
			if (imgs.getSmall_w() > appContext.getScreenInfo().scrW) {
				imageLoader.displayImage(ticketInfo.gettImgs().get(0).getUrlSmall(),
						headerItem.getItemBg(), imageOptions);
			} else if (imgs.getMid_w() > appContext.getScreenInfo().scrW) {
				imageLoader.displayImage(ticketInfo.gettImgs().get(0).getUrlMid(),
						headerItem.getItemBg(), imageOptions);
			} else {
				imageLoader.displayImage(ticketInfo.gettImgs().get(0).getUrlOrg(),
						headerItem.getItemBg(), imageOptions);
			}
		}

		pullRefreshView = (PullToRefreshView) findViewById(R.id.ticket_book_list_contain);
		pullRefreshView.setOnHeaderRefreshListener(this);

		/**
		 * ticket_book_list
		 */
		listView = (ListView) findViewById(R.id.ticket_book_list);
		listView.setDivider(getResources().getDrawable(
				android.R.drawable.divider_horizontal_bright));
		totalPriceView = (TextView) findViewById(R.id.ticket_book_totle_price);
		this.showTotalPrice(0);
		totalNumView = (TextView) findViewById(R.id.ticket_book_totle_num);
		this.showTotalNum(0);
		commitButton = (Button) findViewById(R.id.ticket_book_commit);
		// The activity itself is the click listener; onClick filters for this button.
		commitButton.setOnClickListener(this);

		detailDialog = new DlgBookTickets(this);

		// Runs last in initViews because it styles actionBar, bodyLayout, commitButton and
		// detailDialog, which all have to exist first.
		loadColorScheme();

		adapter = new AdapterTicketBook(this);

		adapter.setItemListener(itemListener);
		listView.setAdapter(adapter);
	}

	/**
	 * Built at construction with this activity, before any view exists, and attached to the
	 * adapter in initViews.
	 */
	final private WgItemTicketBook.OnTicketNumChangeListener itemListener = new TicketNumChangeListener(this);

	final void showTotalNum(int number) {

		Spanned p = Html.fromHtml("预订总票数：<font color='-65536'>" + number + "</font> 张");
		totalNumView.setText(p);
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			String seatUrl = ticketInfo.getSeatUrl();
			if (!TextUtils.isEmpty(seatUrl)) {

				Uri uri = Uri.parse(seatUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				// The viewer is started through appContext instead of this activity, so the
				// new-task flag is set for the launch.
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(it);
			}
			break;
		default:
			break;

		}
	}

	@Override
	public void onFinishSignal(String signal) {
		super.onFinishSignal(signal);
		if (signal.equals(AppConstants.FINISH_SIGNAL)) {
			this.finish();
		}
	}

	@Override
	public void onResponse(String response, int reqcode, Object extra) {
		super.onResponse(response, reqcode, extra);

		// Failure paths come first: a null parse shows the generic network error and a non-success
		// code shows the server message. Both end a 983 refresh with false so the pull header
		// stops.
		ResultBaseNew resultBase = parser.parseResult(response);

		if (resultBase == null) {
			if (reqcode == 983) {
				pullRefreshView.onHeaderRefreshComplete(false);
			}
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			return;
		}

		if (!resultBase.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (reqcode == 983) {
				pullRefreshView.onHeaderRefreshComplete(false);
			}
			ToastUtil.show(this, resultBase.getMsg());
			return;
		}

		// 请求成功
		if (resultBase.getCode()
				.equals(appContext.getString(R.string.network_request_success_code))) {

			if (reqcode == 983) {

				pullRefreshView.onHeaderRefreshComplete(true);

				// The parsed list replaces bookInfos, so entries picked before the refresh are
				// dropped.
				bookInfos = ticketApi.parseTicketBooks(response);

				adapter.setTicketBooks(bookInfos);

				// A new list carries no selections, so the totals go back to 0.
				selectedCount = 0;
				totalPrice = 0;
				this.showTotalNum(0);
				this.showTotalPrice(0);
			}

		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The ticket id is converted to a string; the reply comes back through callback to
		// onResponse.
		ticketApi.loadBookInfos(ticketInfo.getId() + "", false, callback);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeColors[9]);
		bodyLayout.setBgColor(themeColors[3]);
		commitButton.setBackgroundResource(themeColors[2]);
		detailDialog.setColors(themeColors);

	}

	@Override
	protected void onFooterRefresh() {
		super.onFooterRefresh();

		ticketApi.loadBookInfos(ticketInfo.getId() + "", true, callback);
	}

	@Override
	public void onClick(View v) {
		if (v == commitButton) {
			// bookInfos is passed as a whole; TicketsBookCommitActivity keeps only entries with a
			// count above zero.
			if (selectedCount > 0) {
				openActivity(TicketsBookCommitActivity.class, AppConstants.EXTRA_DATA, bookInfos);
			} else {
				ToastUtil.show(this, "请选择需要预订的票");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed rather than rebuilt. This screen needs its data from
		// appContext.dataMap under intentKey.
		if (savedInstanceState != null) {
			exitActivity();
		} else {
			// initViews reads ticketInfo, so it must be non-null before setContentView and
			// initViews run.
			ticketInfo = (TicketInfos) appContext.dataMap.get(this.intentKey);

			if (ticketInfo == null) {
				exitActivity();
			} else {
				setContentView(R.layout.activity_ticket_book);
				initViews();
				// ticketApi has to be set before the refresh starts, since onHeaderRefresh calls
				// it.
				ticketApi = TicketBookApi.getInstance(this);
				// 打开即加载票种列表
				pullRefreshView.startRefresh();
			}
		}
	}
}
