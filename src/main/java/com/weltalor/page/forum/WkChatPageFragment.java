package com.weltalor.page.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.page.PagerAdapterFragments;
import com.weltalor.global.AppConstants;
import com.weltalor.page.BaseFragment;
import com.weltalor.view.popup.DlgOkCancel;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天信息界面 通信录好友,会话聊天消息
 * 
 */

@SuppressLint("ValidFragment")
public class WkChatPageFragment extends BaseFragment implements View.OnClickListener {
	private View rootView;
	RelativeLayout chatTab, contactsTab;
ViewPager viewPager;
	private TextView chatTabText, contactsTabText;
	private LinearLayout navigationBar;
	public WkChatNoticesFragment noticesFragment;
	ImageView chatDot;
	private ImageView contactsDot;
	public WkChatContactsFragment contactsFragment;
	private PagerAdapterFragments pagerAdapter;

	private String tag = "WkChatPageFragment";
	private int tabWidth = 0;
	/**
	 * Index 0 is contacts and 1 is notices. onClick, updateDot and onResume all rely on this
	 * order.
	 */
	private List<Fragment> pages = new ArrayList<Fragment>();
	private int[] theme = AppConstants.DEFAULT_THEME;
	Context context;
	int status = 0;
	float touchX, touchY;
	private DlgOkCancel dialog;

	public WkChatPageFragment(Context context) {
		super();
		this.context = context;
		// Built once here with the constructor context, before any view exists.
		dialog = new DlgOkCancel(this.context);
		dialog.setOnResultListener(new DialogResultListener(this));

	}

	/** 拿到界面控件的引用 */
	private void initViews() {
		navigationBar = (LinearLayout) rootView
				.findViewById(R.id.fm_wk_chat_navigation_bar);
		viewPager = (ViewPager) rootView.findViewById(R.id.fm_wk_chat_viewpager);

		noticesFragment = new WkChatNoticesFragment(getActivity());
		contactsFragment = new WkChatContactsFragment(getActivity());
		// 将Fragment放置到数组中，方便后面读取使用
		pages.add(contactsFragment);
		pages.add(noticesFragment);
		// 拿到Viewpager管理器
		pagerAdapter = new PagerAdapterFragments(getActivity(), getActivity()
				.getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.setFragments(pages);

		// Density times 250 in px, for example 2.0 gives 500.
		tabWidth = (int) (appContext.getScreenInfo().getDensity() * 250.0F);

		// 为VIewPager添加滑动变化事件
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
		chatTab = (RelativeLayout) rootView
				.findViewById(R.id.fm_wk_chat_navigation_bar_chat);
		contactsTab = (RelativeLayout) rootView
				.findViewById(R.id.fm_wk_chat_navigation_bar_contacts);
		chatTabText = (TextView) rootView.findViewById(R.id.text_liaoliao);
		contactsTabText = (TextView) rootView.findViewById(R.id.text_contacts);
		chatDot = (ImageView) rootView.findViewById(R.id.fm_wk_liaoliao_dot);
		contactsDot = (ImageView) rootView
				.findViewById(R.id.fm_wk_chat_dot);

		// 为联系人的Tab添加事件监控
		contactsTab.setOnClickListener(this);
		// 对聊天Tab触摸进行事件的捕获
		chatTab.setOnTouchListener(new NavTouchListener(this));
		// 页面从通讯录开始
		selectTab(contactsTab);
	}

	/** 按Tab更新视图显示 */
	final void selectTab(View v) {
		// Both tabs return to their default look first, then only v is highlighted.
		chatTabText.setTextColor(getResources().getColor(R.color.white));
		contactsTabText.setTextColor(getResources().getColor(R.color.white));
		int padding = (int) getResources().getDimension(R.dimen.top_tab_padding);
		contactsTab.setBackgroundResource(R.drawable.bg_top_tab_left);
		chatTab.setBackgroundResource(R.drawable.bg_top_tab_right);

		// Padding is set after setBackgroundResource, which can replace padding with the
		// drawable's own.
		contactsTab.setPadding(padding, padding, padding, padding);
		chatTab.setPadding(padding, padding, padding, padding);
		v.setBackgroundColor(getResources().getColor(R.color.transparent));
		if (v == chatTab) {
			
			chatTabText.setTextColor(getResources()
					.getColor(R.color.new_bg_blue));
			// Selecting a tab clears its unread dot.
			if (chatDot.getVisibility() == View.VISIBLE)
				chatDot.setVisibility(View.GONE);
		} else if (v == contactsTab) {
			

			contactsTabText.setTextColor(getResources().getColor(
					R.color.new_bg_blue));
			if (contactsDot.getVisibility() == View.VISIBLE)
				contactsDot.setVisibility(View.GONE);
		}
	}

	public ViewPager getViewPager() {
		return viewPager;
	}

	/**
	 * 收到新的聊天消息：不在会话页时显示红点，并刷新会话列表
	 */
	public void onNewMessage(int fromId, int topicId) {
		updateDot(2, 1);
		loadData();
	}

	/**
	 * 重新加载会话列表
	 */
	public void loadData() {
		PageChatInfos chatList = noticesFragment == null ? null : noticesFragment.getChatList();
		if (chatList != null) {
			chatList.refreshNotices();
		}
	}

	/** 更新小红点 */
	public void updateDot(int type, int showDot) {
		if (viewPager != null) {
			int currentItem = viewPager.getCurrentItem();
			if (type == 1) {// 通信录
				if (currentItem != 0)
					contactsDot.setVisibility(showDot == 1 ? View.VISIBLE
							: View.GONE);
			} else if (type == 2) {// 消息
				if (currentItem != 1)
					chatDot.setVisibility(showDot == 1 ? View.VISIBLE : View.GONE);
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		log("status -- " + status);
		// status moves to 3 so a repeated message doesn't open the dialog again.
		if (status == 1) {
			status = 3;
			dialog.show(theme, "确定删除全部记录？", 0, 0);
		}

	}

	@Override
	public void log(Object obj) {
	}

	/** 点击事件响应 */
	@Override
	public void onClick(View v) {
		if (v == contactsTab) {// 通信录
			viewPager.setCurrentItem(0);
			selectTab(contactsTab);
		} else if (v == chatTab) {// 会话列表
			viewPager.setCurrentItem(1);
			selectTab(chatTab);
		}
	}

	/**
	 * 创建fragment加载视图界面
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A null root means no layout params come from the container.
		rootView = LayoutInflater.from(context)
				.inflate(R.layout.fm_wk_main_chat, null);
		initViews();
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("onDestroy in");
	}

	@Override
	public void onResume() {
		super.onResume();
		if (viewPager != null) {
			int currentItem = viewPager.getCurrentItem();
			// Dots for the page already on screen are cleared on return.
			if (contactsDot.getVisibility() == View.VISIBLE
					&& currentItem == 0)
				contactsDot.setVisibility(View.GONE);
			if (chatDot.getVisibility() == View.VISIBLE && currentItem == 1)
				chatDot.setVisibility(View.GONE);
		}
	}

}
