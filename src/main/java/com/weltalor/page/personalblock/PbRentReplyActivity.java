/*
 * Lets the user write a reply to one rental post and send it after confirming. onCreate reads the
 * post from app.sharedData under dataKey and sets up the views and data managers. The send button
 * trims the input, rejects empty text and shows a confirmation dialog tagged 1231. The dialog's
 * onOk sends the saved text only for that tag, and onRequestResult reports the outcome, closing
 * the screen on the success code.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.weltalor.R;
import com.weltalor.api.BbsDataManager;
import com.weltalor.api.ResultParser;
import com.weltalor.im.ImManager;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

public class PbRentReplyActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener {

	private WgActionBar actionBar;
	private WgLlo bodyLayout;
	private ImManager blockApi;
	private BbsDataManager replyApi;
	private ResultParser resultParser;
	private DlgOkCancel confirmDialog;
	private EditText contentInput;
	private PbRentInfos rentInfos;
	private AppContext appContext;
	/**
	 * Set on each send tap and read later by the dialog's onOk, so the text that is sent is the
	 * text that was checked.
	 */
	String replyText;// 回复的内容

	// 初始化UI控件
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_reply_page);
		actionBar.setTvTitle("对 TA 说");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("发送");
		actionBar.setOnActionBarListener(this);

		bodyLayout = (WgLlo) findViewById(R.id.pb_reply_page_wgllo_body);
		contentInput = (EditText) findViewById(R.id.pb_reply_page_et);
		loadColorScheme();
	}

	private void sendReply(String content) {
		// The post id is turned into a String by concatenation before it is passed to the reply
		// request.
		replyApi.sendRentReply("" + rentInfos.getId(), content, requestListener);
	}

	// 实现OnActionBarListener的方法
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// 检查内容不为空
			replyText = contentInput.getText().toString().trim();
			// Because the text is trimmed first, input made only of spaces counts as empty and is
			// rejected.
			if (TextUtils.isEmpty(replyText)) {
				ToastUtil.show(this, app.getString(R.string.content_cannot_be_empty));
			} else {
				// The flag 1231 passed here comes back as params in onOk, which sends the reply
				// only when it matches.
				confirmDialog
						.show(themeRes, "确定无误并发布", 1231, 0);
			}
			break;
		}
	}

	@Override
	public void onRequestResult(String url, int requestCode, Object params) {
		// A null parse result means the request failed; a non-success code shows the server's
		// message; only the success code toasts and finishes the activity.
		ResultBaseNew result = resultParser.parseResult(url);
		if (result == null) {
			ToastUtil.show(this, app.getString(R.string.network_request_fail));
			return;
		} else {
			if (!result.getCode().equals(
					app.getString(R.string.network_request_success_code))) {
				ToastUtil.show(this, result.getMsg());
				return;
			} else {
				if (result.getCode().equals(
						app.getString(R.string.network_request_success_code))) {
					ToastUtil.show(this, "回复成功");
					finish();
				}
			}
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeRes[9]);
		bodyLayout.setBgColor(themeRes[3]);
	}

	@Override
	protected void onLayoutReady() {
		super.onLayoutReady();
		// The dialog exists only after the layout is ready, so the send button depends on
		// onLayoutReady having run.
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setOnDialogListener(new DlgOkCancel.OnDialogListener() {

			@Override
			public void onOk(Object params) {
				int flag = (Integer) params;
				if (flag == 1231) {// 提交回复
					sendReply(replyText);
				}
			}

			@Override
			public void onCancel(Object params) {
				// 关闭dialog
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// 通常是应用被回收后的恢复
			restartApp();
		} else {
			pageName = "PbRentReplyActivity";

			// 获取参数
			try {
				// If the stored object cannot be cast, the failure is reported through notifyData
				// and the layout is still built.
				rentInfos = (PbRentInfos) app.sharedData.get(dataKey);
			} catch (Exception e) {
				notifyData(AppConstants.LOAD_PARAM_FAIL, "");
			}
			// 设置布局文件
			setContentView(R.layout.activity_pb_reply);
			initViews();
			// 网络连接
			replyApi = BbsDataManager.getInstance(this);
			blockApi = ImManager.getInstance(this);
			resultParser = ResultParser.getInstance(this);
			appContext = ((AppContext) this.getApplication());
		}
	}

}
