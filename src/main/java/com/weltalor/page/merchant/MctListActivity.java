/*
 * Shows the merchant list of one block. onCreate reads the block index from app.dataMap, and
 * initViews then sets the title from app.blockList, wires the action bar and builds the popup
 * menu. setupContent creates the PageMctList for that index and adds it to the container.
 * updateTheme styles the views, the popup and the list when it exists. onDestroy releases the list
 * page and onStop dismisses the popup.
 */
package com.weltalor.page.merchant;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.popup.ActionMorePopup;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgLlo;

/**
 * Lists the merchants of the block with id selectedIndex in app.blockList, with a popup menu for
 * opening a shop.
 */
public class MctListActivity extends ActivityBase  implements WgActionBar.OnActionBarListener {
	/**
	 * 集市商家列表页面
	 */
	private PageMctList listPage;
	/** 底层容器 */
	private FrameLayout baseLayout;

	/** 顶部操作条 */
	private WgActionBar actionBar;
	private WgLlo bodyLayout;

	private WgFlo listContainer;

	/**
	 * Opened by the right action bar button and dismissed in onStop.
	 */
	private ActionMorePopup menuPopup;

	/**
	 * 当前选择的商家cate
	 */
	int selectedIndex = -1;
	
	/**
	 * The item clicks are handled by MctListMenuListener, which initPopup attaches.
	 */
	private String[] menuItems = { "申请开店", AppConstants.MENU_CANCEL};


	@Override
	public void onPostInit() {
		super.onPostInit();
	}

	/**
	 * 初始化子View
	 */
	private void initViews() {

		baseLayout = (FrameLayout) findViewById(R.id.shop_list_base);

		actionBar = (WgActionBar) findViewById(R.id.action_bar_shop_list);
		// selectedIndex is a block id in app.blockList (filled at start-up); the -1 default is
		// replaced in onCreate.
		actionBar.setTvTitle(app.blockList.get(
				selectedIndex).getBlockName());
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("申请");
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgLlo) findViewById(R.id.shop_list_body);
		bodyLayout.setCorner(0);
		listContainer = (WgFlo) findViewById(R.id.shop_list_list);

		initPopup();
		// updateTheme comes after initPopup because it calls menuPopup.setTheme without a null
		// check; listPage is still null at this point, so it is skipped there.
		updateTheme();
	}

	/**
	 * 初始化下举操作框
	 */
	private void initPopup() {
		menuPopup = new ActionMorePopup(this, actionBar,
				resources.getDimensionPixelSize(
						R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		menuPopup.setItems(menuItems);
		menuPopup
				.setOnItemClickListener(new MctListMenuListener(
						this));
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		/** 左侧主按钮 ***/
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		/** 右侧主按钮 ***/
		case R.id.action_bar_llo_right:
			// 打开操作框
			menuPopup.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void updateTheme() {
		super.updateTheme();
		actionBar.setBackgroundResource(theme[9]);
		bodyLayout.setBgColor(theme[3]);
		// listPage exists only after setupContent has run.
		if (listPage != null) {
			listPage.setTheme(theme);
		}
		menuPopup.setTheme(theme);
	}

	@Override
	protected void setupContent() {
		super.setupContent();
		listPage = new PageMctList(this);
		// The block index is set before the page is added, so the list knows which block it shows.
		listPage.setBlockIndex(selectedIndex);
		listContainer.addView(listPage);
		listPage.setTheme(theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// On re-creation initViews is skipped, which is why onStop checks menuPopup and
			// onDestroy checks listPage for null.
			restoreFromSavedState();
		} else {
			pageName = "MctListActivity";
			// selectedIndex must be assigned before initViews, which uses it to look up the title
			// in app.blockList.
			selectedIndex = (Integer) app.dataMap
					.get(launchKey);
			setContentView(R.layout.activity_shop_list);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (listPage != null) {
			listPage.release();
			listPage = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (menuPopup != null) {
			menuPopup.dismiss();
		}
	}



}
