/*
 * Collects the selected tickets handed over from the booking screen, shows them with their totals,
 * and submits the booking with the contact name, phone and note. onCreate takes a list of
 * TicketBookInfos from appContext.dataMap. initViews keeps only entries with a count above zero
 * and builds the comma-separated counts and ids that the submit call needs. The right action-bar
 * button checks the name and phone, then asks for confirmation; onConfirmOk calls commitBooks, and
 * a successful request-code 984 reply opens TicketCommitedActivity.
 */
package com.weltalor.page.Ticket;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.TicketBookInfos;
import com.weltalor.dataaccess.TicketBookApi;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.emoji.EmojiconEditText;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgItemTicketBookList;

import java.util.ArrayList;
import java.util.List;

/**
 * 预定提交
 */

public class TicketsBookCommitActivity extends ActivityBase implements DlgOkCancel.OnOkCancelListener,
		WgActionBar.OnActionBarListener {
	private String TAG = "TicketsBookCommitActivity";

	private WgActionBar actionBar;
	private List<TicketBookInfos> books = new ArrayList<TicketBookInfos>();

	private LinearLayout itemsContainer;
	// 总票数、总价
	private TextView totalPriceView, totalNumView;

	/**
	 * Parallel comma-separated lists, where the n-th count belongs to the n-th id; initViews
	 * builds them and onConfirmOk sends them.
	 */
	private String ticketNumbers = "";
	private String ticketIds = "";
	private int totalPrice = 0;
	private int totalNum = 0;

	private com.weltalor.view.emoji.EmojiconEditText nameView, phoneView, markView;

	private DlgOkCancel confirmDialog;

	private TicketBookApi ticketApi;

	private ScrollView scrollView;

	/**
	 * 显示总价
	 */
	private void showTotalPrice(int price) {
		Spanned p = Html.fromHtml("总票价：<font color='-65536'>" + price + "</font> ￥");
		totalPriceView.setText(p);
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_ticket_book_commit);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("预订提交");
		actionBar.setTvRight("提交");
		actionBar.setOnActionBarListener(this);

		itemsContainer = (LinearLayout) findViewById(R.id.ticket_book_commit_container);
		totalPriceView = (TextView) findViewById(R.id.ticket_book_commit_totle_price);
		totalNumView = (TextView) findViewById(R.id.ticket_book_commit_totle_num);

		nameView = (EmojiconEditText) findViewById(R.id.ticket_book_commit_name);
		// Emoji input is off for the name and phone and on only for the note.
		nameView.setEmojiInputable(false);
		phoneView = (EmojiconEditText) findViewById(R.id.ticket_book_commit_phone);
		phoneView.setEmojiInputable(false);
		markView = (EmojiconEditText) findViewById(R.id.ticket_book_commit_mark);
		markView.setEmojiInputable(true);

		scrollView = (ScrollView) findViewById(R.id.ticket_book_commit_scv);

		// Only entries with a count above zero are shown and counted; each row goes in at index 0,
		// so rows appear in reverse list order.
		for (int i = 0; i < books.size(); i++) {

			if (books.get(i).getNum() > 0) {

				WgItemTicketBookList wgItem = new WgItemTicketBookList(this);
				wgItem.setmInfos(books.get(i));

				itemsContainer.addView(wgItem, 0);

				// Same pricing rule as the booking screens: the discount price when it is above 0,
				// otherwise the full price, times the count.
				if (books.get(i).getDiscountPrice() > 0) {
					totalPrice = totalPrice + books.get(i).getDiscountPrice()
							* books.get(i).getNum();
				} else {
					totalPrice = totalPrice + books.get(i).getPrice() * books.get(i).getNum();
				}
				// Both strings get a trailing comma for each kept entry; for example, id 7 with 2
				// tickets then id 9 with 1 gives "2,1," and "7,9,".
				ticketNumbers = ticketNumbers + books.get(i).getNum() + ",";
				ticketIds = ticketIds + books.get(i).getId() + ",";
				totalNum = totalNum + books.get(i).getNum();
			}
		}

		// Drops the trailing comma, giving "2,1" and "7,9". This needs at least one entry with a
		// count above zero; the booking screen only opens this one when its selectedCount is above
		// 0.
		ticketNumbers = ticketNumbers.substring(0, ticketNumbers.length() - 1);
		ticketIds = ticketIds.substring(0, ticketIds.length() - 1);

		this.showTotalPrice(totalPrice);
		this.showTotalNum(totalNum);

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
			// The name is checked before the phone, so only the first missing field is reported.
			// ScrollView clamps the large y to its furthest scroll position, bringing the end of
			// the content into view.
			if (TextUtils.isEmpty(nameView.getWkText())) {
				ToastUtil.show(this, "请填写你的姓名");
				scrollView.scrollTo(0, 10000);
			} else if (TextUtils.isEmpty(phoneView.getWkText())) {
				ToastUtil.show(this, "请填写你的联系电话");
				scrollView.scrollTo(0, 10000);
			} else {
				// Submission waits for the confirm dialog; the actual request goes out in
				// onConfirmOk.
				confirmDialog.showWithThemes(themeColors, "确定无误并提交？", 0, 0);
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

		ResultBaseNew resultBase = parser.parseResult(response);

		if (resultBase == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			return;
		} else if (!resultBase.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
			return;
		}

		// 请求成功
		if (resultBase.getCode()
				.equals(appContext.getString(R.string.network_request_success_code))) {
			// Only the submit reply, request code 984, leads on to the result screen.
			if (reqcode == 984) {

				openActivity(TicketCommitedActivity.class);

				// FinishRunnable is posted with a 500 ms delay, and only while isResumed is true.
				if (isResumed)
					handler.postDelayed(new FinishRunnable(this), 500);
			}

		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeColors[9]);
	}

	@Override
	public void onConfirmOk(int which, int itemIndex) {

		// Sends the counts and ids built in initViews with the current text of the note, name and
		// phone fields, in the argument order commitBooks takes.
		ticketApi.commitBooks(ticketNumbers, markView.getWkText(), nameView.getWkText(),
				ticketIds, phoneView.getWkText(), callback);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			this.exitActivity();
		} else {
			// Unchecked cast: the entry is expected to be the list that TicketBookActivity passes
			// with EXTRA_DATA. A missing entry just finishes the screen.
			books = (List<TicketBookInfos>) appContext.dataMap.get(this.intentKey);
			if (books == null) {
				finish();
			} else {

				setContentView(R.layout.activity_ticket_book_commit);

				initViews();

				// The dialog and ticketApi are created after initViews; both are used only after a
				// click on the action bar.
				confirmDialog = new DlgOkCancel(this);
				confirmDialog.setOnOkCancelListener(this);

				ticketApi = TicketBookApi.getInstance(this);

			}
		}
	}
}
