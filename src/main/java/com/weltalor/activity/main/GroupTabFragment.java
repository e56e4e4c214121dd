/*
 * Hosts a three-page pager under a tab strip, with a header holding the avatar, an unread dot, and
 * add and search buttons. initPatchManager builds the SelectionPagerFragment, ForumListFragment
 * and GroupFragment pages and registers GroupPageChangeListener on the tab strip. setSlidingPane
 * may run before or after that, and the pane reaches the first page either way. String events
 * update the avatar or dot and are then passed on to every child that exists. The back check
 * defers to the first page while it is showing.
 */
package com.weltalor.activity.main;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.weltalor.R;
import com.weltalor.activity.group.SelectionPagerFragment;
import com.weltalor.activity.group.GroupCreatActivity;
import com.weltalor.activity.group.SearchGroupActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.msg.GroupFragment;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.App;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;

import java.util.ArrayList;
import java.util.List;

import wk.frame.fragment.adapter.FragmentTabAdapter;
import wk.frame.module.ui.BindView;
import wk.frame.util.UrlUtils;
import wk.frame.view.widget.WgCircle;
import wk.frame.view.widget.WgPagerSlidingTabStrip;
import wk.frame.view.widget.WgSlidingPaneLayout;

public class GroupTabFragment extends BaseFragment {

	/**
	 * 当前view的动画完成系数，和slidePane的系数应该一致
	 */
	private float slideOffset;

	/**
	 * Pages in adapter order, filled once in initPatchManager: index 0 is groupFragment, 1
	 * postFragment and 2 msgFragment.
	 */
	private List<wk.frame.app.BaseFragment> fragments = new ArrayList<>();
	
	/**
	 * 帖子界面
	 */
	private ForumListFragment postFragment;
	/**
	 * 聊天界面
	 */
	private GroupFragment msgFragment;
	/**
	 * 兴趣圈
	 */
	SelectionPagerFragment groupFragment;
	private FragmentTabAdapter pagerAdapter;
	
	@BindView(id = R.id.fm_main_group_header)
	private WgPagerSlidingTabStrip headerTabs;
	@BindView(id = R.id.fm_main_group_viewpager)
	private ViewPager viewPager;
	
	/**
	 * 头像
	 */
	@BindView(id = R.id.fm_main_group_face)
	private WgCircle faceView;
	/**
	 * 顶部点击区域
	 */
	@BindView(click = true, id = R.id.fm_main_group_left)
	private RelativeLayout leftPanel;
	/**
	 * 添加按钮
	 */
	@BindView(click = true, id = R.id.fm_main_group_add)
	private ImageButton addButton;
	/**
	 * 搜索按钮
	 */
	@BindView(click = true, id = R.id.fm_main_group_search)
	private ImageButton searchButton;
	/**
	 * 通讯消息提示
	 */
	@BindView(id = R.id.fm_main_group_dot)
	private ImageView dotView;
	
	/**
	 * Set by the host through setSlidingPane; onClick and onStringEvent read it without a null
	 * check, so they need it to have been set first.
	 */
	WgSlidingPaneLayout slidingPane;
	
	public GroupTabFragment() {
	}
	
	/**
	 * 根据slidePane的状态修改当前view
	 * @param slideOffset
	 */
	public void applySlideOffset(float slideOffset) {
		this.slideOffset = slideOffset;
		// Fades the header's left panel out as the pane opens: offset 0 gives alpha 1, offset 0.75
		// gives 0.25, and a fully open pane gives 0.
		leftPanel.setAlpha(1.0f - slideOffset);
	}
	
	public void hideDot() {
		if (dotView != null) {
			dotView.setVisibility(View.GONE);
		}
	}
	
	public void setSlidingPane(WgSlidingPaneLayout slidingPane) {
		this.slidingPane = slidingPane;
		// If the pane arrives before initPatchManager has created groupFragment, initPatchManager
		// forwards it later instead.
		if (groupFragment != null) {
			groupFragment.setSlidingPane(slidingPane);
		}
	}
	
	@Override
	protected void clearNeedsInit() {
		super.clearNeedsInit();
		// Each time init is cleared the dot is re-read from the notice store, so an unread count
		// of 0 hides it.
		dotView.setVisibility(NoticeDao.getInstance(activity).getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void initPatchManager() {
		super.initPatchManager();
		
		refreshAvatar();
		
		pagerAdapter = new FragmentTabAdapter(activity, getFragmentManager());
		pagerAdapter.setTitles(new String[]{"精选", "动态", "群组"});
		viewPager.setAdapter(pagerAdapter);
		// A limit of 3 covers every page of this three-page pager, so all pages stay alive while
		// switching.
		viewPager.setOffscreenPageLimit(3);
		
		postFragment = new ForumListFragment();
		postFragment.setForumType(8);
		
		groupFragment = new SelectionPagerFragment();
		
		msgFragment = new GroupFragment();
		
		// Covers the case where setSlidingPane ran before the pages existed.
		if (slidingPane != null) {
			groupFragment.setSlidingPane(slidingPane);
		}
		
		// This order fixes the page indexes that GroupPageChangeListener and canGoBack rely on,
		// with groupFragment at 0.
		fragments.add(groupFragment);
		fragments.add(postFragment);
		fragments.add(msgFragment);
		pagerAdapter.setFragments(fragments);
		
		headerTabs.setTabTextStyles(R.style.TEXT_BLACK_30PX_87A, R.style.TEXT_ORANGE_30PX_100A);
		headerTabs.setViewPager(viewPager);
		headerTabs.setOnPageChangeListener(new GroupPageChangeListener(this));
	}

	@Override
	public void onPreCreateView() {
		super.onPreCreateView();
		layoutId = R.layout.fm_main_group;
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == leftPanel) {
			slidingPane.openPane();
		} else if (v == addButton) {
			// An account whose visitor flag is 1 is sent to login instead of the group creation
			// screen.
			if(app2.updateNetworkType().getIsVisitor() == 1){
				app2.openActivity(app2.getCurrentActivity(), LoginActivity.class);
			}else{
				openActivity(GroupCreatActivity.class);
			}
		} else if (v == searchButton) {
			openActivity(SearchGroupActivity.class);
		}
	}
	
	/**
	 * 刷新头像
	 */
	private void refreshAvatar() {
		// A non-empty account that is not a visitor gets its head image at avatar size; an empty
		// account or a visitor gets the default drawable.
		if (!TextUtils.isEmpty(app2.updateNetworkType().getAccount()) && (app2.updateNetworkType().getIsVisitor() != 1)) {
			String avatarUrl = app2.updateNetworkType().getHeadImg();
			app2.displayImage(UrlUtils.buildSquareUrl(avatarUrl, 0, App.getScreen().getAvatarSize()), faceView);
		} else {
			faceView.setImageResource(R.drawable.group_selected_header);
		}
	}
	
	@Override
	public void onStringEvent(String key, Object[] args) {
		super.onStringEvent(key, args);
		// BROADCAST_BCR_001 reloads the avatar. BROADCAST_BCR_014 shows the dot only while the
		// pane is closed, because the pane listener hides all dots once the pane is open.
		if (key.equals(Constants.BROADCAST_BCR_001)) {
			refreshAvatar();
		} else if (!slidingPane.isOpen() && key.equals(Constants.BROADCAST_BCR_014)) {
			dotView.setVisibility(View.VISIBLE);
		}
		// Every event, including the ones handled above, is forwarded to each child fragment that
		// has been created.
		if (postFragment != null) {
			postFragment.onStringEvent(key, args);
		}
		if(groupFragment!=null)
		{
			groupFragment.onStringEvent(key, args);
		}
		if (msgFragment != null) {
			msgFragment.onStringEvent(key, args);
		}
	}

	@Override
	public boolean canGoBack() {
		// On page 0 the back decision belongs to the selection page; every other page allows going
		// back.
		if (viewPager.getCurrentItem() == 0) {
			return groupFragment.canGoBack();
		}
		return true;
	}
}
