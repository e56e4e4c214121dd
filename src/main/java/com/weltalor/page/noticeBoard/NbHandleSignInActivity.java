/*
 * Reviews sign-up requests for one notice. onCreate reads an IntentMsgInfos from pageData that
 * gives the starting position and the notice id (passId), and initView builds a PageNbHandleSignIn
 * for that notice and shows the chosen filter. Single rows are approved or rejected from adapter
 * callbacks, and batches from the two bottom buttons. Both paths store ids in selectedIds and open
 * the confirm dialog or the reject-reason dialog, which are created in onViewsReady. A successful
 * code 1441 result then removes or updates the matching entries in signInList, pushes the list
 * back to the page and clears the cached SignVo rows for the notice.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.api.ActionRequester;
import com.weltalor.adapter.AdapterNbHandleSignIn;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.dao.SignVoDAO;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

import java.util.List;

public class NbHandleSignInActivity extends ActivityBase implements AdapterNbHandleSignIn.SignInActionListener, WgActionBar.OnActionBarListener {

	ActionRequester dataService;

	WgActionBar actionBar;
	WgLlo bottomBlock;
	private Button passButton;
	private Button rejectButton;

	private ActionMorePopup actionMenu;
	private String[] menuItems = {"报名审核", "查看未处理", "查看已通过", "查看已拒绝"};

	PageNbHandleSignIn signInPage;
	private WgLlo bodyView;

	private DlgOkCancel passConfirmDialog;
	DlgSendMsg rejectMsgDialog;

	private IntentMsgInfos msgInfos;
	/**
	 * Selects the list filter: 0 to 3 each have their own title, 100 is also titled as
	 * unprocessed, and only 1 and 100 allow multi-select.
	 */
	int position = 0;
	/**
	 * Holds the notice id from IntentMsgInfos; it is passed to the page and used to clear cached
	 * sign-ins after each successful review.
	 */
	String passId = "";
	/**
	 * A snapshot of the page list taken when a review starts; onRequestResult edits this list, not
	 * a newly fetched one.
	 */
	private List<SignVoInfos> signInList;
	/**
	 * Comma-separated ids for the pending review, for example "5" for one row or "5,9," for a
	 * batch.
	 */
	String selectedIds = "";

	private void initView() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_page);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("查看");
		bodyView = (WgLlo) findViewById(R.id.normal_page_body);
		bodyView.setCorner(0);

		bottomBlock = (WgLlo) findViewById(R.id.normal_page_bottom_block);
		passButton = (Button) findViewById(R.id.normal_page_bottom_btn0);
		passButton.setOnClickListener(this);
		passButton.setText("通过所选项");
		rejectButton = (Button) findViewById(R.id.normal_page_bottom_btn1);
		rejectButton.setOnClickListener(this);
		rejectButton.setText("拒绝所选项");

		// All five themed views are looked up above this point, because loadColorScheme touches
		// each of them.
		loadColorScheme();

		actionMenu = new ActionMorePopup(this, actionBar, resHelper.getDimensionPixelSize(R.dimen.right_box_width), LinearLayout.LayoutParams.WRAP_CONTENT);
		actionMenu.setMenuItems(menuItems);
		actionMenu.setListener(new PopupMenuListener(this));
		actionMenu.setTheme2(theme);

		signInPage = new PageNbHandleSignIn(this);
		signInPage.setAnnId(passId);
		signInPage.setTheme(theme);
		bodyView.addView(signInPage);
		signInPage.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		signInPage.loadPage(position, 1);
		signInPage.adapter.setListener(this);
		// showPosition reads signInPage.adapter, so it can run only after the page is built.
		showPosition();

	}

	/** Gives the title, the bottom block and the checkboxes for position; the filter menu calls it too. */
	void showPosition() {
		if (position == 0)
			actionBar.setTvTitle("报名审核");
		else if (position == 1)
			actionBar.setTvTitle("未处理");
		else if (position == 2)
			actionBar.setTvTitle("已通过");
		else if (position == 3)
			actionBar.setTvTitle("已拒绝");
		else if (position == 100)
			actionBar.setTvTitle("未处理");
		// The checkboxes and the pass/reject bar appear only for the unprocessed filters, which
		// are the only ones that offer batch review.
		if (position == 1 || position == 100) {
			bottomBlock.setVisibility(View.VISIBLE);
			signInPage.adapter.setShowCb(true);
		} else {
			bottomBlock.setVisibility(View.GONE);
			signInPage.adapter.setShowCb(false);
		}
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			actionMenu.show();
			break;
		}
	}

	@Override
	public void onSignAction(int sAction, SignVoInfos sign) {
		// Action codes from the adapter: 0 approves one row after confirmation, 1 asks for a
		// reject reason, and 100 toggles the row's checkbox for a later batch. The dialogs exist
		// only after onViewsReady has run.
		if (sAction == 0) {
			signInList = signInPage.getmList();
			selectedIds = sign.getId() + "";
			passConfirmDialog.showWithThemesPayload(theme, "确定通过报名申请？", 0, 0, selectedIds);
		} else if (sAction == 1) {
			signInList = signInPage.getmList();
			selectedIds = sign.getId() + "";
			rejectMsgDialog.show(theme, "请输入拒绝的理由", 1, 0, selectedIds);
		} else if (sAction == 100) {
			sign.setSelected(!sign.isSelected());
			signInPage.adapter.notifyDataSetChanged();
		}
	}

	/** 批量处理 */
	private void batchReview(int decision) {
		signInList = signInPage.getmList();

		// Each selected row adds its id and a trailing comma, so ids 5 and 9 give "5,9,". If
		// nothing is selected, the string stays empty and only a toast is shown.
		StringBuffer signInIds = new StringBuffer();
		for (int i = 0; i < signInList.size(); i++) {
			SignVoInfos info = signInList.get(i);
			if (info.isSelected()) {
				signInIds.append(info.getId() + "");
				signInIds.append(",");
			}
		}
		selectedIds = signInIds.toString();

		if (!TextUtils.isEmpty(selectedIds)) {
			if (decision == 0) {
				signInList = signInPage.getmList();
				passConfirmDialog.showWithThemesPayload(theme, "确定通过报名申请？", 0, 0, selectedIds);
			} else if (decision == 1) {
				signInList = signInPage.getmList();
				rejectMsgDialog.show(theme, "请输入拒绝的理由", 1, 0, selectedIds);
			}
		} else {
			ToastUtil.show(this, "请选择需要审核的项目");
			return;
		}

	}

	@Override
	public void onRequestResult(String requestKey, int requestCode, Object status) {
		super.onRequestResult(requestKey, requestCode, status);
		ResultBaseNew resultBase = resultParser.getResult(requestKey);
		if (resultBase == null) {
			ToastUtil.show(this, appGlobal.getString(R.string.network_request_fail));
		} else if (!resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, resultBase.getMsg());
		} else if (resultBase.getCode().equals(appGlobal.getString(R.string.network_request_success_code))) {
			if (requestCode == 1441) {
				// 请求处理 SignIn 的回调
				IntentMsgInfos info = (IntentMsgInfos) status;
				// A comma marks a batch. split drops the trailing empty piece, so "5,9," gives
				// ["5","9"]. Each id is matched against signInList, and the inner loop breaks
				// after the first match, so removing that element does not disturb the scan.
				if (info.getPassStr().indexOf(",") != -1) {
					String[] ids = info.getPassStr().split(",");
					for (int i = 0; i < ids.length; i++)
						if (!TextUtils.isEmpty(ids[i]))
							for (int j = 0; j < signInList.size(); j++)
								if (signInList.get(j).getId() == Integer.parseInt(ids[i])) {
									// A passId of "1" or "100" removes the row from the list; "0"
									// keeps the row and writes passInt as its new status.
									if (info.getPassId().equals("1") || info.getPassId().equals("100"))
										// passId 为1，page为 未处理 表明操作是拒绝操作，并且需要在list中删除该数据
										signInList.remove(j);
									else if (info.getPassId().equals("0"))
										signInList.get(j).setStatus(info.getPassInt());
									break;
								}
				} else if (!TextUtils.isEmpty(info.getPassStr())) {
					for (int i = 0; i < signInList.size(); i++)
						if (signInList.get(i).getId() == Integer.parseInt(info.getPassStr())) {
							if (info.getPassId().equals("1") || info.getPassId().equals("100"))
								// passId 为1，page为 未处理 表明操作是拒绝操作，并且需要在list中删除该数据
								signInList.remove(i);
							else if (info.getPassId().equals("0"))
								signInList.get(i).setStatus(info.getPassInt());
							break;
						}
				}
				// The edited list is pushed back so the page shows the removals and status
				// changes.
				signInPage.setmList(signInList);
				// The cached sign-in rows for this notice and user are deleted after every
				// successful review.
				SignVoDAO.getInstance(this).deleteSignVo(passId, appGlobal.getCurrentUser().getUserId());
				ToastUtil.show(this, "操作成功");
			}
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(theme[9]);
		actionBar.setOnActionBarListener(this);
		bodyView.setBgColor(theme[3]);
		bottomBlock.setBgColor(theme[3]);
		passButton.setBackgroundResource(theme[2]);
		rejectButton.setBackgroundResource(theme[2]);
	}

	@Override
	protected void onViewsReady() {
		super.onViewsReady();

		passConfirmDialog = new DlgOkCancel(this);
		passConfirmDialog.setListener(new PassConfirmListener(this));

		rejectMsgDialog = new DlgSendMsg(this);
		rejectMsgDialog.editText.setHint("你的报名未被批准，非常抱歉，感谢你的支持！");
		rejectMsgDialog.setListener(new RejectConfirmListener(this));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == passButton)
			batchReview(0);
		else if (v == rejectButton)
			batchReview(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance exits instead of being rebuilt from pageData.
		if (savedInstanceState != null)
			// 获取到的系统重启时保存的信息对象
			exitPage();
		else {
			tag = "NbHandleSignInActivity";
			msgInfos = (IntentMsgInfos) appGlobal.pageData.get(dataKey);
			position = msgInfos.getPosition();
			passId = msgInfos.getPassId();

			setContentView(R.layout.activity_normal_page);
			initView();

			dataService = ActionRequester.getInstance(this);
		}
	}
}
