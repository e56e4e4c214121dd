/*
 * Two-tab screen listing the notices the user joined and the ones they posted, each shown by a
 * PageNBList given its kind through setPageType (101 for joined, 100 for posted). initViews builds
 * the tabs, with tab 0 for joined and tab 1 for posted. initHomeWatcher later creates the DAOs,
 * the more-menu popup and the confirm dialog. The menu's single item asks for confirmation, and on
 * OK only the list of the tab currently shown is cleared.
 */
package com.weltalor.page.noticeBoard;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.R;
import com.weltalor.dao.ForumDao;
import com.weltalor.dao.NoticeDao;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgTabs;

import java.util.ArrayList;
import java.util.List;

/** 我的公告Activity **/
public class MyNbActivity extends ActivityBase implements
		ActionMorePopup.OnPopupItemListener, WgActionBar.OnActionBarListener {

	private PageNBList joinedList;// 我参与的公告
	private PageNBList postedList;// 我发布的公告

	private NoticeDao nbCacheDao;
	private ForumDao nbDao;

	private String[] menuLabels = new String[] { "清空当前" };

	private DlgOkCancel confirmDialog;

	private WgActionBar actionBar;
	private WgTabs tabs;
	private List<WgTabs.TabItem> tabItems = new ArrayList<WgTabs.TabItem>();

	private ActionMorePopup moreMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState();
		} else {
			pageTag = "MyNbActivity";
			setContentView(R.layout.activity_normal_tabs);
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_tabs);

		actionBar.setTvTitle("我的公告");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");

		actionBar.setOnActionBarListener(this);

		tabs = (WgTabs) findViewById(R.id.normal_tabs_body);
		tabs.setCorner(0);

		loadColorScheme();

		joinedList = new PageNBList(this);
		joinedList.bindAdapter();

		postedList = new PageNBList(this);
		postedList.bindAdapter();

		joinedList.setPageType(101);
		postedList.setPageType(100);

		// Cleared first so the tab list holds exactly these two items, in the order the dialog's
		// page-index check depends on.
		tabItems.clear();

		WgTabs.TabItem item1 = new WgTabs.TabItem();
		item1.setTitle("我参与的");
		item1.setContent(joinedList);
		tabItems.add(item1);

		WgTabs.TabItem item2 = new WgTabs.TabItem();
		item2.setTitle("我发布的");
		item2.setContent(postedList);
		tabItems.add(item2);

		tabs.setTabItems(0, tabItems, themeColors);
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// moreMenu is created in initHomeWatcher, so this tap needs that method to have run.
			moreMenu.show();
			break;
		}
	}

	@Override
	public void onPopupItemSelected(int popupId, int itemPosition) {
		// Position 0 is the only menu label; the actual clearing happens in the dialog's OK
		// handler.
		if (itemPosition == 0) {
			confirmDialog.showWithThemes(themeColors, "确定清空该页面全部记录？", 0, 0);
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		tabs.setBgColor(themeColors[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		nbDao = ForumDao.getInstance(this);
		nbCacheDao = NoticeDao.getInstance(this);

		// Anchored on the action bar, with its width taken from the right_box_width dimension and
		// its height wrapping the items.
		moreMenu = new ActionMorePopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		moreMenu.setMenuLabels(menuLabels);
		moreMenu.setThemeColors(themeColors);
		moreMenu.setOnPopupItemListener(this);

		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setListener(new DlgOkCancel.OnOkCancelListener() {
			@Override
			public void onOk(int requestCode) {
				// 清空当前页：第 0 页为我参与的，第 1 页为我发布的
				(tabs.getPage() == 0 ? joinedList : postedList).clearList();
			}
		});
	}

}
