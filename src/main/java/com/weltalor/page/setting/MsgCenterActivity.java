/*
 * Message center with two swipeable pages, replies and system notices, switched either by swiping
 * WgTabs or by tab buttons in the action bar. The pager's own tab bar is hidden: onTabSelected
 * mirrors swipes into the action bar, and action bar tab clicks go through selectTab to the pager.
 * initHomeWatcher creates the DAOs, the overflow menu and the clear dialog, then starts loading
 * both pages. The menu's single item asks for confirmation, and onOk runs ClearMessagesTask.
 */
package com.weltalor.page.setting;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.weltalor.R;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.dao.ForumDao;
import com.weltalor.global.AppContext;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgTabs;

import java.util.ArrayList;
import java.util.List;

/*
 * description:消息中心
 */
public class MsgCenterActivity extends ActivityBase implements DlgOkCancel.OnOkListener, ActionMenuPopup.PopupListener,
		WgActionBar.OnActionBarListener {
	private ActionMenuPopup moreMenu;
	private DlgOkCancel clearDialog;
	PageReplyMsgCenter replyPage;
	PageSysMsgCenter sysPage;
	ForumDao msgDao;
	ChatRecordDao sysMsgDao;

	WgActionBar actionBar;
	WgTabs tabs;
	private List<WgTabs.TabItem> tabItems = new ArrayList<WgTabs.TabItem>();
	/**
	 * Single overflow entry; onMenuItemSelected reacts only to id 0.
	 */
	private String[] menuItems = { "清空当前" };
	/**
	 * Labels for the action bar tabs; the pages carry their own titles in tabItems.
	 */
	String tabTitles[] = { "回复", "系统" };

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_msg_center);
		actionBar.setTvTitle("消息中心");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("操作");
		actionBar.setOnActionBarListener(this);

		tabs = (WgTabs) findViewById(R.id.msg_center_body);
		loadColorScheme();

		sysPage = new PageSysMsgCenter(this);
		replyPage = new PageReplyMsgCenter(this);
		sysPage.setmProgressView(progressView);
		// Page type 3 is the same value that onDestroy passes to markRead.
		replyPage.setPageType(3);
		replyPage.setmProgressView(progressView);

		// Cleared first so that repeated calls do not append duplicate tabs.
		tabItems.clear();
		WgTabs.TabItem item = new WgTabs.TabItem();
		item.setTitle("回复列表");
		item.setView(replyPage);
		tabItems.add(item);

		item = new WgTabs.TabItem();
		item.setTitle("系统消息");
		item.setView(sysPage);
		tabItems.add(item);

		actionBar.setTabMode(true);
		actionBar.setTab(tabTitles);
		// Starts on page 0 with the pager tab bar hidden, so the action bar tabs are the only
		// visible tabs.
		tabs.setTabs(0, tabItems, colorScheme);
		tabs.setTabBarHidden(true);

		tabs.setOnWgTabsListener(new WgTabs.OnTabListener() {
			@Override
			public void onTabSelected(int index, int tabId) {
				// Keeps the action bar highlight in step with swipes.
				actionBar.selectTab(tabId);
			}

			@Override
			public void onTabReselected(int index, int tabId, boolean isSame) {
			}

			@Override
			public void onTabLongPressed(int tabId) {
			}
		});
	}

	/**
	 * Maps action bar tab ids to pager pages: 0 to the first page, 1 to the second.
	 */
	private void selectTab(int tabId) {
		switch (tabId) {
		case 0:
			tabs.setPage(0);
			break;
		case 1:
			tabs.setPage(1);
			break;
		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.tab_layout1:
			selectTab(0);
			break;
		case R.id.tab_layout2:
			selectTab(1);
			break;
		case R.id.tab_layout3:
			// Only two pages exist, so id 2 matches no case in selectTab and leaves the page
			// unchanged.
			selectTab(2);
			break;
		case R.id.action_bar_llo_right:
			moreMenu.show();
			break;
		}
	}

	@Override
	public void onMenuItemSelected(int position, int id) {
		if (id == 0) {
			clearDialog.showWithThemes(colorScheme, "确定清空该页面全部记录？", 0, 0);
		}
	}

	@Override
	public void onOk(int what, int mark) {
		ClearMessagesTask task = new ClearMessagesTask(this);
		task.execute();
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Uses actionBar, replyPage and sysPage from initViews, so it depends on initViews having
		// run first.
		msgDao = ForumDao.getInstance(this);
		sysMsgDao = ChatRecordDao.getInstance(this);
		moreMenu = new ActionMenuPopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width), LayoutParams.WRAP_CONTENT);
		moreMenu.setItems(menuItems);
		moreMenu.setColorScheme(colorScheme);
		moreMenu.setPopupListener(this);
		clearDialog = new DlgOkCancel(this);
		clearDialog.setOkListener(this);

		// Both pages start loading here, after the menu and the dialog exist.
		replyPage.requestReplies(500);
		sysPage.loadNotices(500);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
			return;
		}
		setContentView(R.layout.activity_msg_center);
		initViews();

		// 清理状态栏
		NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// Removes the notifications with ids 200, 300 and 400 from the status bar when the center
		// opens.
		mNotificationManager.cancel(200);
		mNotificationManager.cancel(300);
		mNotificationManager.cancel(400);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Marks type 3 records as read for the current user on exit; with an empty user id nothing
		// is marked.
		if (!TextUtils.isEmpty(appContext.getCurrentUser().getUserId())) {
			ForumDao.getInstance(this).markRead(appContext.getCurrentUser().getUserId(), "3");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sets the shared static counter to 4 on every resume.
		AppContext.launchCount = 4;
	}

}
