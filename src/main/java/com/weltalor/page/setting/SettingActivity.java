/*
 * Runs the settings screen, where each section is a setting bar whose switch shows or hides a body
 * layout, and where buttons open other pages, start a QR scan or ask for confirmation first.
 * onCreate sets the layout and calls initViews, which finds the views, wires this activity as
 * their listener and then calls initThemes; initThemes depends on themeBody having been found
 * first. The request managers and the shared confirm dialog that the click handlers use are
 * created in initHomeWatcher. A password change is sent in onClick and its reply is handled in
 * onResult. A scan result returns through onActivityResult into handleScanResult.
 */
package com.weltalor.page.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.page.forum.RongManager;
import com.weltalor.manager.FeedbackRequest;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.dao.UserDAO;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ManagerListActivity;
import com.weltalor.page.contact.PhoneContactsActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;
import com.weltalor.view.widget.WgScrollView;
import com.weltalor.view.widget.WgSettingBar;
import com.weltalor.view.widget.WgSwitchButton;
import com.zxing.activity.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This one object is the listener for the action bar, every setting bar, button, switch and the
 * theme grid, so each handler tells its sources apart by comparing view identity or view id.
 */
public class SettingActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, DlgOkCancel.OnAcceptListener,
		WgActionBar.ActionBarListener, WgSettingBar.OnSettingBarListener,
		WgSwitchButton.OnSwitchChangeListener {
	/**
	 * Pairs a text resource with a background drawable for one theme; the adapter reads only the
	 * background.
	 */
	private class ThemeItem {
		int textRes, backgroundRes;

		public int getBackgroundRes() {
			return backgroundRes;
		}

		public void setBackgroundRes(int backgroundRes) {
			this.backgroundRes = backgroundRes;
		}

		public void setTextRes(int textRes) {
			this.textRes = textRes;
		}

	}

	/**
	 * Shows one TextView per theme. getItem returns null and getItemId returns 0, so the click
	 * handler can rely only on the position.
	 */
	private class ThemeAdapter extends BaseListAdapter {
		List<ThemeItem> items = new ArrayList<ThemeItem>();

		/**
		 * Keeps the given list reference instead of a copy and refreshes the grid straight away.
		 */
		private void setItems(List<ThemeItem> items) {
			this.items = items;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView textView;
			// A new TextView gets its colour, size, gravity and height once; a recycled view keeps
			// them. The height comes from itemHeight, which stays 0 until initThemes assigns it.
			if (convertView == null) {
				textView = new TextView(SettingActivity.this);
				textView.setTextColor(Color.WHITE);
				textView.setTextSize(appContext.getSizeConfig().TEXT_SIZE_NORMAL3);
				textView.setGravity(Gravity.CENTER);
				textView.setHeight(itemHeight);
			} else {
				textView = (TextView) convertView;
			}
			// The background is set on both paths, so a recycled view always shows the theme at
			// its new position.
			textView.setBackgroundResource(items.get(position)
					.getBackgroundRes());
			return textView;
		}
	}

	WgScrollView scrollView;// 整个页面的ScrollView

	private WgLlo bodyLayout;// 主体LinearLayout
	private WgSettingBar msgCenterBar;// 消息中心
	private WgSettingBar themeBar;// 换肤SettingBar
	private WgSettingBar pswBar;// 修改密码SettingBar
	private WgSettingBar qrcodeBar;// 二维码SettingBar
	private WgSettingBar notificationBar;// 消息推送SettingBar
	private WgSettingBar commonBar;// 通用SettingBar
	private WgSettingBar cacheBar;// 缓存SettingBar
	private WgSettingBar updateBar;// 检查更新SettingBar
	private WgSettingBar feedbackBar;// 意见反馈SettingBar
	private WgSettingBar aboutBar;// 关于SettingBar
	private WgSettingBar musicBar;// 音乐SettingBar
	private WgSettingBar exitBar;// 退出登录SettingBar

	private LinearLayout qrcodeBody;// 二维码SettingBar下的内容
	private LinearLayout pswBody;// 修改密码SettingBar下的内容
	private LinearLayout themeBody;// 换肤SettingBar下的内容
	private LinearLayout notificationBody;
	private LinearLayout pushBody;// 消息推送SettingBar下的内容
	private LinearLayout commonBody;// 通用SettingBar下的内容
	private LinearLayout cacheBody;// 缓存SettingBar下的内容
	private LinearLayout feedbackBody;// 意见反馈SettingBar下的内容
	private LinearLayout exitBody;// 退出登录SettingBar下的内容

	private GridView themeGrid;// 换肤GridView
	private EditText oldPswInput;// 旧密码输入框
	private EditText newPswInput1;// 新密码输入框1
	private EditText newPswInput2;// 新密码输入框2
	private Button changePswButton;// 修改密码按钮
	private Button cleanAllButton;// 清空全部缓存按钮
	private Button cleanChatButton;// 清空聊天缓存按钮
	private Button cleanImgButton;// 清空图像缓存按钮
	private Button cleanMediaButton;// 清空影音缓存按钮
	private Button accountQuitButton;// 注销账号按钮
	private Button accountExitButton;// 退出app按钮
	private Button scanQrcodeButton;// 扫描二维码按钮
	private Button myQrcodeButton;// 我的二维码按钮
	private Button wkxyQrcodeButton;// 应用二维码按钮
	private Button personalAddressButton;// 个人通讯录按钮
	private Button phoneContactButton;// 手机联系人按钮
	private Button commitFeedbackButton;// 提交意见按钮
	private Button onlineFeedbackButton;// 在线反馈按钮
	private Button onlineCommentButton;// 在线评论按钮
	private Button contactManagerButton;// 联系人管理按钮

	private WgSwitchButton vibrateSwitch;// 震动反馈开关
	private WgSwitchButton voiceSwitch;// 声音反馈开关
	private WgSwitchButton imgSwitch;// 无图模式开关

	private WgActionBar actionBar;// Action栏

	/**
	 * One dialog is shared by every cache and account confirmation; the type passed to
	 * showWithThemes tells the cases apart.
	 */
	DlgOkCancel confirmDialog;// 对话框
	private DlgNotice noticeDialog;// 对话框

	private ChatMsgSender cacheCleaner;// 清空缓存manager
	RongManager appManager;
	FeedbackRequest accountManager;// 账号设置Manager

	/**
	 * Read from R.dimen.setting_page_padding in initThemes and used only to size themeBody.
	 */
	private int pagePadding;// 页面内边距
	/**
	 * One sixth of the screen width once initThemes runs; 0 before that.
	 */
	private int itemHeight = 0;// 换肤TextView高度

	/**
	 * Type codes handed to confirmDialog.showWithThemes to mark which action the user is
	 * confirming: logout, exit, or one of four cache clears.
	 */
	private final int logoutType = 1;
	private final int exitType = 2;
	private final int cleanAllType = 3;
	private final int cleanChatType = 4;
	private final int cleanImgType = 5;
	private final int cleanMediaType = 6;

	/**
	 * Filled by initThemes; a list index is the position that onItemClick passes to changeTheme.
	 */
	private List<ThemeItem> themeItems = new ArrayList<ThemeItem>();

	/**
	 * The only type onAccept acts on.
	 */
	private final int appActionType = 130;

	/**
	 * GONE rather than INVISIBLE, so a collapsed section takes no room in the scrolling body.
	 */
	private void setViewVisible(View view, boolean visible) {
		if (visible)
			view.setVisibility(View.VISIBLE);
		else
			view.setVisibility(View.GONE);
	}

	/**
	 * Builds nine themes in a fixed order, shows them in a three-column grid and sizes themeBody
	 * to fit three rows. The order matters because onItemClick hands the grid position straight to
	 * changeTheme.
	 */
	private void initThemes() {
		ThemeItem theme;

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_BOY);
		theme.setBackgroundRes(R.drawable.theme_boy_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_GIRL);
		theme.setBackgroundRes(R.drawable.theme_girl_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_CHOCOLATE);
		theme.setBackgroundRes(R.drawable.theme_chocolate_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_MEDITERRANEAN);
		theme.setBackgroundRes(R.drawable.theme_mediterranean_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_BLUEBERRY);
		theme.setBackgroundRes(R.drawable.theme_blueberry_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_PHANTOM);
		theme.setBackgroundRes(R.drawable.theme_phantom_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_ORANGE);
		theme.setBackgroundRes(R.drawable.theme_orange_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_BLACK);
		theme.setBackgroundRes(R.drawable.theme_black_a);
		themeItems.add(theme);

		theme = new ThemeItem();
		theme.setTextRes(com.weltalor.global.AppConstants.THEME_NATURE);
		theme.setBackgroundRes(R.drawable.theme_nature_a);
		themeItems.add(theme);

		ThemeAdapter adapter = new ThemeAdapter();

		themeGrid = (GridView) findViewById(R.id.setting_gv_theme);// 换肤GridView
		themeGrid.setNumColumns(3);
		themeGrid.setVerticalSpacing(appContext.getSizeConfig().GAP_IMG);
		themeGrid.setHorizontalSpacing(appContext.getSizeConfig().GAP_IMG);
		themeGrid.setAdapter(adapter);
		themeGrid.setOnItemClickListener(this);

		// Items are set after setAdapter, so the grid redraws through notifyDataSetChanged.
		adapter.setItems(themeItems);

		// 调整themeGrid尺寸
		pagePadding = getDimensionPixel(R.dimen.setting_page_padding);
		// Example: a 1080-pixel-wide screen gives 1080 / 6 = 180 pixels per theme tile.
		itemHeight = appContext.getSizeConfig().scrW / 6;
		// With tiles of 180, a padding of 24 and a gap of 10, the body is 180*3 + 24*2 + 10*3 =
		// 618 pixels tall.
		ViewGroup.LayoutParams params = themeBody.getLayoutParams();
		// 父布局 高度=(item高度+竖直间隔)*行数 + 父布局padding*2
		params.height = itemHeight * 3 + pagePadding * 2
				+ appContext.getSizeConfig().GAP_IMG * 3;
		themeBody.setLayoutParams(params);
	}

	/** 最近一次扫描到的文字 */
	String scanResult = "";

	/**
	 * A result starting with "school:" loses every "school:" occurrence, and the text before the
	 * first ';' becomes the user id: "school:42;x" opens the name card for a User whose only set
	 * field is id "42". Any other text is shown in an OK/cancel dialog whose OK goes to
	 * ScanResultListener.
	 */
	private void handleScanResult(String result) {
		scanResult = result;
		if (result.startsWith("school:")) {
			String userId = result.replace("school:", "")
					.split(";")[0];

			User temp = new User();
			temp.setUserId(userId);

			openPageWithExtra(NameCardActivity.class,
					com.weltalor.global.AppConstants.EXTRA_USER, temp);
		} else {
			DlgOkCancel dlgOkCancel = new DlgOkCancel(this);
			dlgOkCancel.setOkListener(new ScanResultListener(this));
			dlgOkCancel.showWithThemes(appContext.themeColors, "扫描结果：\n" + result, 0, 0);
		}

	}

	/**
	 * Runs once from onCreate. The views must be found before listeners are attached and before
	 * initThemes, which sizes themeBody.
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_setting);
		actionBar.setTvTitle("设置");
		actionBar.setTvLeft("返回");

		scrollView = (WgScrollView) findViewById(R.id.setting_scv);// 整个页面的ScrollView
		bodyLayout = (WgLlo) findViewById(R.id.setting_wgflo_body);

		bodyLayout.setCorner(0);// 设置外边角为矩形
		msgCenterBar = (WgSettingBar) findViewById(R.id.setting_bar_msg_center);
		qrcodeBar = (WgSettingBar) findViewById(R.id.setting_bar_qrcode);
		pswBar = (WgSettingBar) findViewById(R.id.setting_bar_psw);
		notificationBar = (WgSettingBar) findViewById(R.id.setting_bar_notification);
		commonBar = (WgSettingBar) findViewById(R.id.setting_bar_common);
		cacheBar = (WgSettingBar) findViewById(R.id.setting_bar_cache);
		notificationBar.setOnClickListener(this);
		themeBar = (WgSettingBar) findViewById(R.id.setting_bar_theme);
		updateBar = (WgSettingBar) findViewById(R.id.setting_bar_update);
		feedbackBar = (WgSettingBar) findViewById(R.id.setting_bar_feeback);
		aboutBar = (WgSettingBar) findViewById(R.id.setting_bar_about);
		musicBar = (WgSettingBar) findViewById(R.id.setting_bar_wk_music);
		musicBar.setTextColor(getResources().getColor(
				R.color.new_bg_music_red));
		exitBar = (WgSettingBar) findViewById(R.id.setting_bar_exit);

		qrcodeBody = (LinearLayout) findViewById(R.id.setting_bar_qrcode_body);
		pswBody = (LinearLayout) findViewById(R.id.setting_psw_body);
		themeBody = (LinearLayout) findViewById(R.id.setting_theme_body);
		notificationBody = (LinearLayout) findViewById(R.id.setting_bar_notification_body);
		pushBody = (LinearLayout) findViewById(R.id.setting_bar_push_body);
		commonBody = (LinearLayout) findViewById(R.id.setting_bar_common_body);
		cacheBody = (LinearLayout) findViewById(R.id.setting_bar_cache_body);
		cacheBody = (LinearLayout) findViewById(R.id.setting_bar_cache_body);
		feedbackBody = (LinearLayout) findViewById(R.id.setting_bar_feeback_body);
		exitBody = (LinearLayout) findViewById(R.id.setting_bar_exit_body);

		changePswButton = (Button) findViewById(R.id.setting_chang_psw_commit);
		cleanAllButton = (Button) findViewById(R.id.setting_clean_all);
		cleanChatButton = (Button) findViewById(R.id.setting_clean_chat);
		cleanImgButton = (Button) findViewById(R.id.setting_clean_img);
		cleanMediaButton = (Button) findViewById(R.id.setting_clean_media);
		accountQuitButton = (Button) findViewById(R.id.setting_account_quit);
		accountExitButton = (Button) findViewById(R.id.setting_account_exit);
		contactManagerButton = (Button) findViewById(R.id.setting_contact_manager);
		scanQrcodeButton = (Button) findViewById(R.id.setting_scan_qrcode);
		myQrcodeButton = (Button) findViewById(R.id.setting_my_qrcode);
		wkxyQrcodeButton = (Button) findViewById(R.id.setting_wkxy_qrcode);
		personalAddressButton = (Button) findViewById(R.id.setting_personal_address);
		phoneContactButton = (Button) findViewById(R.id.setting_phone_contact);
		commitFeedbackButton = (Button) findViewById(R.id.setting_commit_feeback);
		onlineFeedbackButton = (Button) findViewById(R.id.setting_online_feeback);
		onlineCommentButton = (Button) findViewById(R.id.setting_online_comment);

		oldPswInput = (EditText) findViewById(R.id.setting_input_old_psw);

		// When getIsUser is 1, the old password field is filled with the user id and locked, so
		// that id is what gets sent as the old password. onResult clears the flag after a
		// successful change, and the field is editable again the next time this screen is built.
		if (1 == appContext.getCurrentUser().getIsUser()) {
			oldPswInput.setText(appContext.getCurrentUser().getUserId());
			oldPswInput.setEnabled(false);
		} else {
			oldPswInput.setEnabled(true);
		}

		newPswInput1 = (EditText) findViewById(R.id.setting_input_new_psw1);
		newPswInput2 = (EditText) findViewById(R.id.setting_input_new_psw2);

		voiceSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_voice);
		imgSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_img_switch);
		vibrateSwitch = (WgSwitchButton) findViewById(R.id.setting_btn_vibrate);

		actionBar.setOnActionBarListener(this);
		themeBar.setOnWgSettingBarListener(this);
		exitBar.setOnWgSettingBarListener(this);
		pswBar.setOnWgSettingBarListener(this);
		feedbackBar.setOnWgSettingBarListener(this);
		commonBar.setOnWgSettingBarListener(this);
		cacheBar.setOnWgSettingBarListener(this);
		qrcodeBar.setOnWgSettingBarListener(this);
		qrcodeBar.setOnWgSettingBarListener(this);
		msgCenterBar.setOnWgSettingBarListener(this);
		msgCenterBar.setOnClickListener(this);

		changePswButton.setOnClickListener(this);
		cleanAllButton.setOnClickListener(this);
		cleanChatButton.setOnClickListener(this);
		cleanImgButton.setOnClickListener(this);
		cleanMediaButton.setOnClickListener(this);
		scanQrcodeButton.setOnClickListener(this);
		myQrcodeButton.setOnClickListener(this);
		wkxyQrcodeButton.setOnClickListener(this);
		aboutBar.setOnClickListener(this);
		musicBar.setOnClickListener(this);

		updateBar.setOnClickListener(this);
		accountQuitButton.setOnClickListener(this);
		accountExitButton.setOnClickListener(this);
		contactManagerButton.setOnClickListener(this);
		phoneContactButton.setOnClickListener(this);
		personalAddressButton.setOnClickListener(this);
		commitFeedbackButton.setOnClickListener(this);
		onlineFeedbackButton.setOnClickListener(this);
		onlineCommentButton.setOnClickListener(this);

		vibrateSwitch.setOnSwitchChangeListener(this);
		voiceSwitch.setOnSwitchChangeListener(this);
		imgSwitch.setOnSwitchChangeListener(this);
		vibrateSwitch.setEnableScroll(false);
		voiceSwitch.setEnableScroll(false);
		imgSwitch.setEnableScroll(false);
		// Switches start from the values stored in appContext, the same ones onSwitchChanged
		// writes back.
		voiceSwitch.setmSwitchOn(appContext.isVoiceFeedbackOn());
		vibrateSwitch.setmSwitchOn(appContext.isVibrateFeedbackOn());
		imgSwitch.setmSwitchOn(appContext.isNoImageMode());

		// 初始化换肤
		initThemes();

		// 初始化皮肤显示
		loadColorScheme();
	}

	/**
	 * The type is handed to ClearCacheTask unchanged.
	 */
	final void runTask(int type) {
		new ClearCacheTask(this, type).execute();
	}

	/**
	 * Request code 0; onActivityResult does not check the request code, so any RESULT_OK reply is
	 * treated as a scan.
	 */
	private void startScan() {
		Intent intent = new Intent();
		intent.setClass(this, CaptureActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * Only the left area of the action bar is handled, and it acts like the back key.
	 */
	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {

		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only on appActionType by calling appContext.confirmAppAction; every other type is
	 * ignored.
	 */
	@Override
	public void onAccept(int type, int subType, Object extra) {
		switch (type) {
		case appActionType:
			appContext.confirmAppAction();
			break;

		default:
			break;
		}
	}

	/**
	 * Finds the switch by identity, stores the new state in appContext and shows a toast naming
	 * the feature and whether it is now on or off.
	 */
	@Override
	public void onSwitchChanged(WgSwitchButton wgSwitchButton, boolean checked) {
		if (wgSwitchButton == voiceSwitch) {
			appContext.setVoiceFeedbackOn(checked);
			com.weltalor.global.ToastUtil.show(SettingActivity.this, checked ? "已开启声音反馈"
					: "已关闭声音反馈");
		} else if (wgSwitchButton == vibrateSwitch) {
			appContext.setVibrateFeedbackOn(checked);
			com.weltalor.global.ToastUtil.show(SettingActivity.this, checked ? "已开启震动反馈"
					: "已关闭震动反馈");
		} else if (wgSwitchButton == imgSwitch) {
			appContext.setNoImageMode(checked);
			com.weltalor.global.ToastUtil.show(SettingActivity.this, checked ? "已开启无图模式"
					: "已关闭无图模式");
		}
	}

	/**
	 * Replies are checked in order. An unparsable reply shows the network failure toast, and a
	 * reply whose code is not the success code shows the server's message. Only after both checks
	 * does a CHANGE_PASSWORD reply go on to the success test.
	 */
	@Override
	public void onResult(String result, int reqType, Object extra) {
		super.onResult(result, reqType, extra);
		ResultBaseNew responseBaseData = dataCache.parseResult(result);
		if (responseBaseData == null) {
			com.weltalor.global.ToastUtil.show(this,
					appContext.getString(R.string.network_request_fail));
			return;
		}
		if (!responseBaseData.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			com.weltalor.global.ToastUtil.show(this, responseBaseData.getMsg());
			return;
		}

		if (responseBaseData.getCode().equals(
				appContext.getString(R.string.network_request_success_code))
				&& reqType == FeedbackRequest.CHANGE_PASSWORD) {
			// accountManager decides success from the raw reply, since a success code alone is not
			// taken as a changed password.
			if (accountManager.isChangePasswordSuccess(result)) {
				// Read before the inputs are cleared below; only an accepted change is saved.
				itemAdapter.savePassword(newPswInput1.getText().toString());
				com.weltalor.global.ToastUtil.show(this, "密码修改成功");
				// Clears the flag and saves the user through UserDAO, so it still holds when the
				// user is loaded again.
				if (1 == appContext.getCurrentUser().getIsUser()) {
					appContext.getCurrentUser().setIsUser(0);
					UserDAO.getInstance(this).save(appContext.getCurrentUser());
				}
			} else {
				com.weltalor.global.ToastUtil.show(this, "密码修改失败");
			}
			// All three inputs are emptied whether the change succeeded or failed.
			oldPswInput.setText("");
			newPswInput1.setText("");
			newPswInput2.setText("");
		}
	}

	/**
	 * Maps a setting bar id to its body and shows or hides it. Opening the exit bar also queues an
	 * ExitRunnable on handler, which then runs after this callback has returned.
	 */
	@Override
	public void onSwitched(boolean on, int wgSettingBarId) {
		switch (wgSettingBarId) {
		case R.id.setting_bar_qrcode:
			setViewVisible(qrcodeBody, on);
			break;
		case R.id.setting_bar_psw:
			setViewVisible(pswBody, on);
			break;
		case R.id.setting_bar_theme:
			setViewVisible(themeBody, on);
			break;
		case R.id.setting_bar_push:
			setViewVisible(pushBody, on);
			break;
		case R.id.setting_bar_common:
			setViewVisible(commonBody, on);
			break;
		case R.id.setting_bar_cache:
			setViewVisible(cacheBody, on);
			break;
		case R.id.setting_bar_feeback:
			setViewVisible(feedbackBody, on);
			break;
		case R.id.setting_bar_exit:
			setViewVisible(exitBody, on);
			if (on) {
				handler.post(new ExitRunnable(SettingActivity.this));
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Gets the three manager singletons used by the click and result handlers. The null check
	 * keeps one confirmDialog with one OkListener across repeated calls, while noticeDialog is
	 * replaced on every call.
	 */
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		appManager = RongManager.getInstance(this);
		accountManager = FeedbackRequest.getInstance(this);
		cacheCleaner = ChatMsgSender.getInstance(this);

		if (confirmDialog == null) {
			confirmDialog = new DlgOkCancel(this);
			confirmDialog.setOkListener(new OkListener(SettingActivity.this));
		}

		noticeDialog = new DlgNotice(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reads the "result" extra only when the scan activity reports RESULT_OK; a cancelled scan
		// changes nothing.
		if (resultCode == RESULT_OK) {
			String result = data.getStringExtra("result");
			handleScanResult(result);
		}
	}

	/**
	 * Dispatches on view identity after the base class has handled the click. Cache and account
	 * buttons only open confirmDialog with their type code, so nothing is deleted or logged out
	 * here.
	 */
	@Override
	public void onClick(View v, boolean isDoubleClick) {
		super.onClick(v, isDoubleClick);
		if (v == aboutBar) {
			openPage(AboutWukongActivity.class);
		} else if (v == musicBar) {
			appContext.openWebPage("http://www.music-site.example/music.html",
					"云雀乐听-与最简单的声音对话");
		} else if (v == phoneContactButton) {
			openPage(PhoneContactsActivity.class);
		} else if (v == msgCenterBar) {
			openPage(MsgCenterActivity.class);
		} else if (v == notificationBar) {
			openPage(MsgSettingActivity.class);
		} else if (v == updateBar) {// 检查更新
			com.weltalor.global.AppUpdateChecker.getInstance(this).checkUpdate(this, true, true, false);
		} else if (v == scanQrcodeButton) {// 扫描二维码
			startScan();
		} else if (v == personalAddressButton) {// 个人名片
			openPage(DefaultInfosActivity.class);
		} else if (v == myQrcodeButton) {
			openPage(QrCodeActivity.class);
		} else if (v == wkxyQrcodeButton) {
			openPage(WkxyAppQrCodeActivity.class);
		} else if (v == changePswButton) {// 修改密码
			// Checks run in order, and the first failure shows its toast. The old and new
			// passwords each need at least 6 characters ("abc12" fails), and the two new entries
			// must match. Only then is the request sent through httpHelper, and its reply comes
			// back to onResult as FeedbackRequest.CHANGE_PASSWORD.
			if (oldPswInput.getText().length() < 6) {
				com.weltalor.global.ToastUtil.show(this, "请正确输入密码");
			} else if (newPswInput1.getText().length() < 6) {
				com.weltalor.global.ToastUtil.show(this, "新密码长度不能少于6位");
			} else if (!newPswInput1.getText().toString()
					.equals(newPswInput2.getText().toString())) {
				com.weltalor.global.ToastUtil.show(this, "请确认两次输入的密码一致");
			} else {
				accountManager.changePassword(oldPswInput.getText().toString(), newPswInput1
						.getText().toString(), newPswInput2.getText()
						.toString(), httpHelper);
			}
		} else if (v == cleanAllButton) {
			confirmDialog.showWithThemes(appContext.themeColors, "是否删除所有缓存？", 0,
					cleanAllType);
		} else if (v == cleanChatButton) {
			confirmDialog.showWithThemes(appContext.themeColors, "是否删除聊天缓存？", 0,
					cleanChatType);
		} else if (v == cleanImgButton) {
			confirmDialog.showWithThemes(appContext.themeColors, "是否删除图片缓存？", 0,
					cleanImgType);
		} else if (v == cleanMediaButton) {
			confirmDialog.showWithThemes(appContext.themeColors, "是否删除影音缓存？", 0,
					cleanMediaType);
		} else if (v == accountQuitButton) {// 注销
			confirmDialog.showWithThemes(appContext.themeColors, "是否注销当前帐号？", 0,
					logoutType);
		} else if (v == accountExitButton) {// 退出
			confirmDialog.showWithThemes(appContext.themeColors, "退出APP后将不能接收离线消息，是否退出？",
					0, exitType);
		} else if (v == contactManagerButton) {
			openPage(ManagerListActivity.class);
		} else if (v == commitFeedbackButton) {
			openPage(SuggestionActivity.class);
		} else if (v == onlineFeedbackButton) {
			// Opens the feedback library's own screen; nothing is returned to this activity.
			FeedbackAgent agent = new FeedbackAgent(this);
			agent.startFeedbackActivity();
		} else if (v == onlineCommentButton) {
			appContext.openOnlineComment();
		}
	}

	/**
	 * A restored instance is finished at once, without a layout or views, so initViews runs only
	 * on a fresh start.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "SettingActivity";
			setContentView(R.layout.activity_setting);
			initViews();
		}
	}

	/**
	 * Changes the current user's theme to the grid position, which matches the order set in
	 * initThemes (0 is the first theme added), and then broadcasts ACTION_THEME_CHANGED with no
	 * extra.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 更换主题
		appContext.changeTheme(appContext.getCurrentUser(), position);
		sendBroadcastAction(com.weltalor.global.AppConstants.ACTION_THEME_CHANGED, (Object) null);
	}

}
