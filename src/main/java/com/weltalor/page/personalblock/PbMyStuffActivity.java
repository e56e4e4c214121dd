/*
 * Hosts one list page for a block id, which is read from appContext.pageExtras on a fresh start.
 * initViews styles the action bar and body, then adds a second-hand list for 15000 or a post list
 * for four other ids. No data loads until initHomeWatcher reloads that page with editing enabled.
 * The right action-bar button opens the matching create page, and onDestroy clears the second-hand
 * list.
 */
package com.weltalor.page.personalblock;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.weltalor.R;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgActionBar.ActionBarListener;
import com.weltalor.view.widget.WgFlo;

/** 我的信息页面 **/
public class PbMyStuffActivity extends ActivityBase implements
		OnClickListener, ActionBarListener {
	/** 内容布局 **/
	private WgFlo bodyLayout;

	/** 二手信息列表 **/
	private PagePbSecondHand secondHandPage;

	/** 帖子列表 **/
	private PagePbPost postPage;

	/** 顶部导航栏 **/
	private WgActionBar actionBar;

	/** 版块ID **/
	private int pageId;

	/**
	 * Needs setContentView first. The color scheme is loaded after both views are found, because
	 * its override styles them, and before addBlockPage so the page receives colorScheme.
	 */
	private void initViews() {
		/** 顶部导航栏 **/
		actionBar = (WgActionBar) findViewById(R.id.action_bar_my_pb_post);
		actionBar.setTvTitle("我的信息");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("发帖");
		actionBar.setOnActionBarListener(this);

		/** 内容区域 **/
		bodyLayout = (WgFlo) findViewById(R.id.my_pb_post_body);

		loadDefaultColorScheme();
		addBlockPage();
	}

	/** 添加版块 **/
	private void addBlockPage() {

		// Any other id adds no page, leaving both page fields null.
		if (pageId == 15000) {
			secondHandPage = new PagePbSecondHand(this);
			secondHandPage.bindAdapter();
			secondHandPage.setTheme(colorScheme);
			secondHandPage.setPageType(1);

			bodyLayout.addView(secondHandPage);

		} else if (pageId == 15003 || pageId == 15006 || pageId == 15002
				|| pageId == 15010) {
			postPage = new PagePbPost(this);
			postPage.init();
			postPage.setTheme(colorScheme);
			// setBlockId comes before any load so that blockType is set for the type 3 query.
			postPage.setBlockId(pageId);
			postPage.setPageType(3);

			bodyLayout.addView(postPage);

		}
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		// Also accepts 15011, 15012 and 15015, which get a create page even though addBlockPage
		// shows no list for them.
		case R.id.action_bar_llo_right:
			/** 发布 **/
			if (pageId == 15000) {
				openPageWithExtra(PbSecondHandPostCreateActivity.class,
						AppConstants.PAGE_PB_SECOND_HAND_POST_CREATE,
						new PbSecondHandInfos());
			} else if (pageId == 15003 || pageId == 15006 || pageId == 15002
					|| pageId == 15010 || pageId == 15011 || pageId == 15012
					|| pageId == 15015) {
				PbInfos newInfo = new PbInfos();
				newInfo.setBlockId(pageId);
				openPageWithExtra(PbPostCreateActivity.class,
						AppConstants.PAGE_PB_POST_CREATE, newInfo);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void showMessageDelayed(String message) {
		super.showMessageDelayed(message);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void loadDefaultColorScheme() {
		super.loadDefaultColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance is finished instead of rebuilt, so pageId is read only on a fresh
		// start.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PbMyStuffActivity";
			// pageExtras must hold an Integer under extraKey; the cast unboxes it.
			pageId = (Integer) appContext.pageExtras.get(extraKey);
			setContentView(R.layout.activity_my_pb_list);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// bodyLayout is set only once initViews has run, and only the second-hand list is cleared.
		if (bodyLayout != null) {
			if (pageId == 15000) {
				secondHandPage.clearPbInfos();
			}
		}

	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Relies on the pages created in initViews. The first reload runs at pageNum 1, so it asks
		// for a refresh.
		if (pageId == 15000) {

			secondHandPage.reloadPage();
			secondHandPage.setCanBeEdited(true);
		} else if (pageId == 15003 || pageId == 15006 || pageId == 15002
				|| pageId == 15010) {

			postPage.setBlockId(pageId);
			postPage.setCanBeEdited(true);
			postPage.reload();
		}
	}
}
