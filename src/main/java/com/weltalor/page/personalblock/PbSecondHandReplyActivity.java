/*
 * Lets the user write a reply to one second-hand post and send it after confirming. onCreate takes
 * the post from appContext.extras under extraKey and creates the request and parsing helpers. The
 * right action-bar button trims the input, rejects empty text, and otherwise opens a confirm
 * dialog tagged 1231. Confirming with button 0 sends the stored text, and onResult toasts the
 * outcome and closes the screen when the success code comes back. The dialog is only created in
 * initHomeWatcher, so it must have run before the send button is pressed.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltalor.R;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

//二手回复
public class PbSecondHandReplyActivity extends ActivityBase implements
		WgActionBar.ActionBarListener {
	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	private EditText contentInput;

	/**
	 * The post being replied to. Its id, turned into text, is the target of the reply request.
	 */
	private PbSecondHandInfos secondHandInfos;
	private DlgOkCancel confirmDialog;
	private AppContext appContext6;
	private BbsRequestHelper replyRequest;
	private ChatMsgSender cacheManager;
	private ResponseParser responseParser;
	/**
	 * Holds the text between the button press and the confirmation. The dialog listener reads this
	 * field rather than the input box, so edits made while the dialog is open are not sent.
	 */
	String replyText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance is finished instead of rebuilt.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbSecondHandReplyActivity";
			secondHandInfos = (PbSecondHandInfos) appContext.extras.get(extraKey);
			setContentView(R.layout.activity_pb_reply);
			initViews();
			replyRequest = BbsRequestHelper.getInstance(this);
			cacheManager = ChatMsgSender.getInstance(this);
			responseParser = ResponseParser.getInstance(this);
			appContext6 = (AppContext) getApplication();
		}

	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_reply_page);
		actionBar.setTvTitle("对 TA 说");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("发送");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.pb_reply_page_wgllo_body);
		contentInput = (EditText) findViewById(R.id.pb_reply_page_et);
		loadDefaultColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// The text is trimmed first, so whitespace-only input such as "   " becomes "" and
			// gets the empty-content toast.
			replyText = contentInput.getText().toString().trim();
			if (TextUtils.isEmpty(replyText)) {
				ToastUtil.show(this, appContext.getString(R.string.content_cannot_be_empty));
			} else {
				// Tag 1231 must match the tag checked in the dialog listener set up in
				// initHomeWatcher.
				confirmDialog.showWithThemes(colorScheme, "确定无误并发布", 1231, 0);
			}
			break;
		default:
			break;
		}
	}

	private void sendReply(String content) {
		replyRequest.replyToSecondHand(secondHandInfos.getId()+"", content, httpHelper);
	}

	@Override
	public void onResult(String url, int id, Object desc) {
		// A null parse gives the network-failure toast, a non-success code shows the server's
		// message, and the success code toasts and then finishes this screen.
		ResultBaseNew result = responseParser.parseResult(url);
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());

		} else if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, "回复成功");
			finish();
		}
	}

	@Override
	protected void loadDefaultColorScheme() {
		super.loadDefaultColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	/**
	 * Creates the confirm dialog. Its listener sends the reply only for tag 1231 with button 0,
	 * and does nothing for other tags or buttons.
	 */
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setOkListener(new DlgOkCancel.OnOkCancelListener() {

			@Override
			public void onOkCancel(int tag, int scrId) {
				if (tag == 1231) {
					if (scrId == 0) {// 确定发布
						sendReply(replyText);
					}
				}
			}
		});
	}
}
