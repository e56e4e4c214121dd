/*
 * Shows one existing booking read-only: its ticket type header, each booked ticket line with its
 * amount, the contact name, phone and note, and totals worked out from the booked lines. onCreate
 * takes a TicketBookedInfos from appContext.dataMap under intentKey and closes when it is missing.
 * initViews then builds every view from that one object, so it must run after setContentView and
 * before anything reads the view fields. The book-more button reopens TicketBookActivity for the
 * same ticket type, and the seat-map action opens the type's seat URL in a viewer.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.weltalor.R;
import com.weltalor.bean.Img;
import com.weltalor.bean.TicketBookedInfos;
import com.weltalor.dataaccess.TicketBookApi;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiconTextView;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgItemTicketBookList;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgTicketsBookItem;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class TicketBookDetailActivity extends ActivityBase implements WgActionBar.OnActionBarListener,
		PullToRefreshView.OnHeaderRefreshListener {

	/**
	 * Assigned only in onCreate; every view and total on this screen is derived from it.
	 */
	private TicketBookedInfos bookedInfo;
	private TicketBookApi ticketApi;

	private DisplayImageOptions imageOptions;
	// 顶部标题栏
	private WgActionBar actionBar;
	// 主体View
	private WgLlo bodyLayout;
	// 顶部信息
	private WgTicketsBookItem headerItem;
	// 票类型列表
	private LinearLayout itemsContainer;
	// 总票数、总价
	private TextView totalPriceView, totalNumView;

	/**
	 * Running sums built by initViews from the booked lines, starting at 0.
	 */
	private int totalPrice = 0;
	private int totalNum = 0;

	private List<WgItemTicketBookList> items = new ArrayList<WgItemTicketBookList>();

	private com.weltalor.view.emoji.EmojiconTextView nameView, phoneView, markView;

	private Button moreButton;

	/**
	 * 显示总价
	 */
	private void showTotalPrice(int price) {
		Spanned p = Html.fromHtml("总票价：<font color='-65536'>" + price + "</font> ￥");
		totalPriceView.setText(p);
	}

	private void initViews() {
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_loading)
				.showImageForEmptyUri(R.drawable.bg_loading_empty).showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		actionBar = (WgActionBar) findViewById(R.id.action_bar_ticket_book_datail);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("票务预订详情");
		// The seat-map label shows only when the ticket type has a seat URL; the click handler
		// checks the URL again.
		if (!TextUtils.isEmpty(bookedInfo.getTicketTypeInfo().getSeatUrl())) {
			actionBar.setTvRight("座位图");
		} else {
			actionBar.setTvRight("");
		}
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.ticket_book_detail_body);
		bodyLayout.setCorner(0);

		itemsContainer = (LinearLayout) findViewById(R.id.ticket_book_detail_container);
		// Each booked line writes its amount into the ticket's num before the widget gets it, so
		// the row shows the booked count. Rows go in at index i, keeping list order.
		for (int i = 0; i < bookedInfo.getRegisterInfoList().size(); i++) {
			WgItemTicketBookList wgItem = new WgItemTicketBookList(this);
			bookedInfo.getRegisterInfoList().get(i).getTicketVo()
					.setNum(bookedInfo.getRegisterInfoList().get(i).getAmount());

			wgItem.setmInfos(bookedInfo.getRegisterInfoList().get(i).getTicketVo());

			itemsContainer.addView(wgItem, i);
			// A line's price uses the discount price when it is above 0, otherwise the full price,
			// times the amount. For example, lines (discount 80, price 100, amount 2) and
			// (discount 0, price 100, amount 3) give 160 + 300 = 460 over 5 tickets.
			if (bookedInfo.getRegisterInfoList().get(i).getTicketVo()
					.getDiscountPrice() > 0) {
				totalPrice = totalPrice
						+ bookedInfo.getRegisterInfoList().get(i).getTicketVo()
								.getDiscountPrice()
						* bookedInfo.getRegisterInfoList().get(i).getAmount();
			} else {
				totalPrice = totalPrice
						+ bookedInfo.getRegisterInfoList().get(i).getTicketVo()
								.getPrice()
						* bookedInfo.getRegisterInfoList().get(i).getAmount();
			}
			totalNum = totalNum
					+ bookedInfo.getRegisterInfoList().get(i).getAmount();
		}
		/**
		 * ticket_book_header
		 */
		int width = (int) (appContext.getScreenInfo().scrW - 8 * appContext.getScreenInfo().density);
		int height = width / 3;
		// The header is made in code and inserted at index 0 after the loop, so it sits above
		// every ticket row, and each row moves down by one.
		headerItem = new WgTicketsBookItem(this);
		headerItem.setItemSize(width, height);
		headerItem.setmInfos(bookedInfo.getTicketTypeInfo());
		headerItem.getRTBtn().setVisibility(View.GONE);
		if (bookedInfo.getTicketTypeInfo().gettImgs() != null
				&& !bookedInfo.getTicketTypeInfo().gettImgs().isEmpty()) {
			Img imgs = bookedInfo.getTicketTypeInfo().gettImgs().get(0);
			// Uses the first image variant wider than the screen, small before mid, and falls back
			// to the original.
			if (imgs.getSmall_w() > appContext.getScreenInfo().scrW) {
				imageLoader.displayImage(bookedInfo.getTicketTypeInfo().gettImgs().get(0)
						.getUrlSmall(), headerItem.getItemBg(), imageOptions);
			} else if (imgs.getMid_w() > appContext.getScreenInfo().scrW) {
				imageLoader.displayImage(bookedInfo.getTicketTypeInfo().gettImgs().get(0)
						.getUrlMid(), headerItem.getItemBg(), imageOptions);
			} else {
				imageLoader.displayImage(bookedInfo.getTicketTypeInfo().gettImgs().get(0)
						.getUrlOrg(), headerItem.getItemBg(), imageOptions);
			}
		}
		itemsContainer.addView(headerItem, 0);

		totalPriceView = (TextView) findViewById(R.id.ticket_book_detail_totle_price);
		totalNumView = (TextView) findViewById(R.id.ticket_book_detail_totle_num);
		// The totals are shown only after the loop has finished summing.
		this.showTotalNum(totalNum);
		this.showTotalPrice(totalPrice);

		nameView = (EmojiconTextView) findViewById(R.id.ticket_book_detail_name);
		phoneView = (EmojiconTextView) findViewById(R.id.ticket_book_detail_phone);
		markView = (EmojiconTextView) findViewById(R.id.ticket_book_detail_mark);

		// Booking contact details are shown as entered: the name, the first phone and the note.
		nameView.setText(bookedInfo.getFirstName());
		phoneView.setText(bookedInfo.getLinkPhone1());
		markView.setText(bookedInfo.getMessage());

		moreButton = (Button) findViewById(R.id.ticket_book_detail_book_more);
		moreButton.setOnClickListener(this);

		// Runs last because it styles actionBar, bodyLayout and moreButton, all of which are
		// assigned above.
		loadColorScheme();

	}

	private void showTotalNum(int number) {

		Spanned p = Html.fromHtml("共：<font color='-65536'>" + number + "</font> 张");
		totalNumView.setText(p);
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			String seatUrl = bookedInfo.getTicketTypeInfo().getSeatUrl();
			if (!TextUtils.isEmpty(seatUrl)) {
				Uri uri = Uri.parse(seatUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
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
	public void onHeaderRefresh(PullToRefreshView view) {
		// The booking id is converted to a string; the reply goes through callback.
		ticketApi.loadBookInfos(bookedInfo.getId() + "", false, callback);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeColors[9]);
		bodyLayout.setBgColor(themeColors[3]);
		moreButton.setBackgroundResource(themeColors[2]);

	}

	@Override
	protected void onFooterRefresh() {
		super.onFooterRefresh();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == moreButton) {
			// Opens the booking screen for this booking's ticket type; TicketBookActivity casts
			// what it finds under its intentKey to TicketInfos and closes if that is null.
			appContext.openActivity(TicketBookActivity.class, AppConstants.EXTRA_DATA,
					bookedInfo.getTicketTypeInfo());
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is closed, because the booking data comes from appContext.dataMap
		// under intentKey.
		if (savedInstanceState != null) {
			this.exitActivity();
		} else {
			// A missing entry closes the screen before any layout is set, since initViews
			// dereferences bookedInfo throughout.
			bookedInfo = (TicketBookedInfos) appContext.dataMap.get(this.intentKey);

			if (bookedInfo == null) {
				exitActivity();
			} else {
				setContentView(R.layout.activity_ticket_book_detail);

				initViews();

				// Set after initViews; only onHeaderRefresh uses it.
				ticketApi = TicketBookApi.getInstance(this);
			}
		}
	}
}
