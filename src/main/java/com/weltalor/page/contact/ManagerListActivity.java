/*
 * Builds a contact page for managers entirely in code: a vertical root holds an action bar and a
 * weighted content area, which holds a hidden empty-state text. onCreate reads the block id from
 * the app-wide extras before initViews, because the title depends on it. The title and empty-state
 * text depend on whether extraKey is the ticket-manager key, and the title also depends on the
 * community id "2" together with block 15000. initHomeWatcher then adds a PageManagerList for that
 * block below the empty-state text.
 */
package com.weltalor.page.contact;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgLlo;

/**
 * 校园经理列表
 * 
 *
 */
public class ManagerListActivity extends ActivityBase implements WgActionBar.ActionBarListener {
	private WgActionBar actionBar;

	private int blockId = 0;

	/** 无数据提示 */
	private TextView emptyView;
	private WgLlo contentLayout;
	private LinearLayout rootLayout;
	private PageManagerList managerListPage;

	/**
	 * 初始化显示控件
	 */
	private void initViews() {
		actionBar = new WgActionBar(this);
		actionBar.setOnActionBarListener(this);
		actionBar.setTvLeft("返回");
		// extraKey must be non-null here, since equals is called on it.
		if (extraKey.equals(AppConstants.KEY_TICKET_MANAGER)) {
			actionBar.setTvTitle("联系票务经理");
		} else {
			// Needs blockId, which onCreate sets before it calls initViews.
			if (appContext.getCommunityIds().equals("2") && blockId == 15000) {
				actionBar.setTvTitle("联系小物");
			} else {
				actionBar.setTvTitle("联系悟空");
			}
		}
		rootLayout.addView(actionBar);

		// 内容区域
		contentLayout = new WgLlo(this);
		// A height of 0 with weight 1 lets the content fill the space left under the action bar.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		contentLayout.setLayoutParams(params);
		// Ten density-independent units converted to pixels; at density 2.0 the top and bottom
		// padding is 20 px each.
		int padding = (int) (appContext.getBaseInfosSmall().density * 10);
		contentLayout.setPadding(0, padding, 0, padding);

		emptyView = new TextView(this);
		if (extraKey.equals(AppConstants.KEY_TICKET_MANAGER)) {
			emptyView.setText("抱歉，请耐心等候工作人员联系");
		} else {
			emptyView.setText("抱歉，该校暂无校园经理");
		}
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		emptyView.setLayoutParams(params1);
		emptyView.setTextColor(0xFF555555);
		emptyView.setPadding(0, 0, 0, 100);
		emptyView.setGravity(Gravity.CENTER);
		// Starts hidden; nothing in this activity ever makes it visible.
		emptyView.setVisibility(View.GONE);

		contentLayout.addView(emptyView);
		rootLayout.addView(contentLayout);
		loadColorScheme();
	}

	/**
	 * 顶部按钮
	 */
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		contentLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		managerListPage = new PageManagerList(this);
		// The block id read in onCreate (0 when absent) is passed to the page before init.
		managerListPage.setModuleId(blockId);
		managerListPage.refreshView.setPullEnabled(true, false);
		managerListPage.init();
		contentLayout.addView(managerListPage);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			recoverFromSavedState();
		} else {
			logTag = "ManagerListActivity";
			// The extra is the Integer block id; pages opened without one (settings, cards) list
			// the managers of block 0.
			Object block = appContext.extras.get(extraKey);
			blockId = block == null ? 0 : (Integer) block;
			logDebug("blockId -- " + blockId);
			rootLayout = new LinearLayout(this);
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			setContentView(rootLayout);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (managerListPage != null) {
		}
	}
}
