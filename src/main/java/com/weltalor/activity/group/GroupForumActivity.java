/*
 * Hosts a group's page as two swipeable tabs: the group home list first and the group chat second.
 * The home list is a ForumListFragment with forum type 3; the chat is a GroupChatFragment. The
 * GroupInfo passed as the first parameter feeds both fragments and the action bar title, and
 * initData reads it without a null check. When a NoticeInfo comes as the second parameter,
 * GroupForumNoticeTask is posted after 300 ms. Picked images go to the chat fragment, the back key
 * is filtered through it, and broadcasts reach fragments whose stopped flag is set.
 */
package com.weltalor.activity.group;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.weltalor.R;
import com.weltalor.activity.chat.GroupChatFragment;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.adapter.TitlePagerAdapter;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.TabTitleView;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

import wk.frame.app.BaseFragment;
import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgPagerSlidingTabStrip;

/**
 * 群论坛
 */
public class GroupForumActivity extends BaseActivity {

	@BindView(click=true,id = R.id.a_group_go_to_news)
	private FancyButton goToNewsButton;
	@BindView(click=true,id = R.id.a_group_go_to_selection)
	private FancyButton goToSelectionButton;
	@BindView(id = R.id.a_group_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.pager_tab_strip)
	private WgPagerSlidingTabStrip tabStrip;
	@BindView(id = R.id.v_group_pager)
	ViewPager viewPager;
	private GroupChatFragment chatFragment;
	private ForumListFragment postFragment;
	private TitlePagerAdapter pagerAdapter;
	GroupInfo groupInfo;
	private final int firstRequestId = 101;
	private final int secondRequestId = 102;
	private Object[] pendingArgs;

	@Override
	protected void onResume() {
		super.onResume();
		// Set back to 500 each time the page comes to the front.
		app.pollInterval = 500;
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutId = R.layout.activity_group_forum;
	}

	@Override
	public void onReceiveParams(String tag, Object[] objects) {
		super.onReceiveParams(tag, objects);
		if (objects != null && objects.length > 0) {
			groupInfo = (GroupInfo) objects[0];
			// Only a NoticeInfo in the second position triggers the delayed task; other extra
			// parameters are ignored.
			if (objects.length > 1 && objects[1] instanceof NoticeInfo) {
				handler.postDelayed(new GroupForumNoticeTask(this), 300);
			}
		}
	}

	@Override
	public void onImagesSelected(List<String> imgPaths) {
		super.onImagesSelected(imgPaths);
		// All selected images go to the chat tab, whichever tab is showing.
		chatFragment.addImages(imgPaths);
	}

	@Override
	protected void initWidget() {
		super.initWidget();
	}

	private View createTabTitleView(String title) {
		TabTitleView tempTabTitle = new TabTitleView(
				context);
		tempTabTitle.setTitle(title);
		return tempTabTitle;
	}

	@Override
	protected void initData() {
		super.initData();
		
		chatFragment = new GroupChatFragment();
		chatFragment.setGroupInfo(groupInfo);

		postFragment = new ForumListFragment();
		postFragment.setForumType(3);
		postFragment.setGroup(groupInfo);

		// List order sets tab order: the home list is tab 0 and the chat is tab 1.
		List<BaseFragment> fragmentList = new ArrayList<BaseFragment>();
		postFragment.setTabView(createTabTitleView("群主页"));
		chatFragment.setTabView(createTabTitleView("群聊"));
		fragmentList.add(postFragment);
		fragmentList.add(chatFragment);
		// 初始化ViewPager和适配器
		pagerAdapter = new TitlePagerAdapter(this,
				getSupportFragmentManager());
		pagerAdapter.setFragments(fragmentList);
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setRightButton(R.drawable.conversationpage_people_normal, "");
		// Dereferences groupInfo, so a page opened without parameters fails here.
		actionBar.setTitle(groupInfo.getGroupName());
		actionBar.setOnWgActionBarBaseListener(new GroupForumActionBarListener(this));
		tabStrip.setOnPageChangeListener(new GroupForumPageChangeListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is passed on to super only when chatFragment.canGoBack() returns true. Otherwise
		// true is returned, the key is consumed and the page stays open.
		boolean breakChain = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean isBackHandledLocal = chatFragment
					.canGoBack();
			if (isBackHandledLocal) {
				breakChain = super.onKeyDown(keyCode, event);
			}
		} else {
			// Keys other than back get the default handling.
			breakChain = super.onKeyDown(keyCode, event);
		}
		return breakChain;
	}

	@Override
	public void onBroadcastReceived(String msg, Object[] objects) {
		super.onBroadcastReceived(msg, objects);
		// Events go only to fragments whose stopped flag is set. postFragment is checked
		// separately from the current fragment.
		if (currentFragment != null&&currentFragment.stopped) {
			currentFragment.onStringEvent(msg, objects);
		}
		if (postFragment != null&&postFragment.stopped) {
			postFragment.onStringEvent(msg, objects);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == goToNewsButton) {

		} else if (v == goToSelectionButton) {

		}
	}

	@Override
	public void onHttpResult(int resultType, String resultContent, JSONObject resultObject, int resultCode,
                  String resultMsg, String resultData, int requestId, Object requestObject) {
		super.onHttpResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, requestObject);
	}
}
