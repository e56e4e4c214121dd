/*
 * Shows the comments of one notice and lets the user add one. The NbInfos is read from
 * appGlobal.dataMap under dataKey and handed to a PageNbCommentList, which starts loading comments
 * straight away. The input bar's send button sends the typed text through ActionRequester. When
 * the send succeeds, onRequestResult builds the comment locally from userInfo and the sent text,
 * appends it to the list, and then empties the input.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.PraiseCommentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.ActionRequester;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgSimpleInputBar;

/** 公告评论列表 **/
public class NbCheckCommentListActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener 

{


	private NbInfos nbInfo;

	private ActionRequester commentApi;

	private WgActionBar actionBar;
	private WgLlo body;
	private PageNbCommentList commentList;
	private WgSimpleInputBar inputBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState();
		} else {
			pageTag = "NbCheckCommentListActivity";
			nbInfo = (NbInfos) appGlobal.dataMap.get(dataKey);
			setContentView(R.layout.activity_comment_page);
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_comment_page);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("评论列表");
		actionBar.setTvRight("");

		actionBar.setOnActionBarListener(this);

		body = (WgLlo) findViewById(R.id.comment_page_body);
		body.setCorner(0);
		// Top and bottom padding of 5 dp converted to pixels; for example, a density of 2.0 gives
		// 10 px.
		body.setPadding(0, (int) (5 * appGlobal.getScreenInfo().density), 0,
				(int) (5 * appGlobal.getScreenInfo().density));

		commentList = new PageNbCommentList(this);
		commentList.setmInfos(nbInfo);
		commentList.requestComments();
		body.addView(commentList);

		inputBar = (WgSimpleInputBar) findViewById(R.id.comment_page_input_bar);
		inputBar.sendButton.setOnClickListener(this);

		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		// The right label is blank, but a tap there still focuses the input and opens the
		// keyboard.
		case R.id.action_bar_llo_right:
			inputBar.inputEdit.requestFocus();
			ShowKeyboard(inputBar.inputEdit);
			break;
		}
	}

	@Override
	public void onRequestResult(String action, int resultCode, Object extra) {
		super.onRequestResult(action, resultCode, extra);

		ResultBaseNew resultBase = resultParser.parse(action);
		if (resultBase == null) {
			ToastUtil.show(this, appGlobal
					.getString(R.string.network_request_fail));
		} else if (!resultBase.getCode().equals(
				appGlobal
						.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
		} else if (resultBase
				.getCode()
				.equals(appGlobal
						.getString(R.string.network_request_success_code))
				&& resultCode == 1433) {
			// 评论发送成功，显示在列表中
			PraiseCommentInfos info = new PraiseCommentInfos();
			// Built from the current user and the text carried back in extra and stamped with the
			// current time, so the comment appears without fetching the list again.
			info.setUserVo(userInfo);
			info.setAnnId(nbInfo.getId());
			info.setContent((String) extra);
			info.setCreateTime(DateUtil.getCurrentDataStr());
			info.setCreateUserName(userInfo.getUserName());
			info.setType(0);
			commentList.addComment(info);

			// Cleared only after a successful send, so a failed send keeps the text for another
			// try.
			inputBar.inputEdit.setText("");
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		body.setBgColor(themeColors[3]);

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// commentApi is set here, so sending from onClick needs initHomeWatcher to have run.
		commentApi = ActionRequester.getInstance(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == inputBar.sendButton) {
			// Empty text sends nothing, but the keyboard is hidden either way.
			if (!TextUtils.isEmpty(inputBar.inputEdit.getText().toString()))
				commentApi.sendComment(inputBar.inputEdit.getWkText(),
						nbInfo.getId() + "", "0", inputBar.inputEdit
								.getText().toString(), requestCallback);
			HideKeyboard(inputBar.inputEdit);
		}
	}

}
