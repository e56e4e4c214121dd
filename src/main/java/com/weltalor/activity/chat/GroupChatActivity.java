/*
 * Hosts a group chat. The GroupInfo arrives as the first event argument, and initView titles the
 * action bar with the group name and places a GroupChatFragment in the chat body. The popup menu
 * is created lazily, and its listener also gets the fragment. Back presses reach the fragment
 * before the activity.
 */
package com.weltalor.activity.chat;

import android.view.KeyEvent;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.dialog.TopRightMenu;

public class GroupChatActivity extends BaseActivity {
	@BindView(id = R.id.a_chat_action_bar)
	private WgActionBar actionBar;
	private GroupInfo groupInfo;

	private GroupChatFragment chatFragment;

	@Override
	public void onImagesChosen(List<String> imgs) {
		super.onImagesChosen(imgs);
		chatFragment.onImagesChosen(imgs);
	}

	@Override
	public void onStringEvent(String event, Object[] objs) {
		super.onStringEvent(event, objs);
		// initView reads groupInfo's name, so this event must arrive before initView runs.
		groupInfo = (GroupInfo) objs[0];
	}

	@Override
	protected void loadData() {
		super.loadData();
	}

	@Override
	protected void onInitData() {
		super.onInitData();
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setTitle(groupInfo.getGroupName());
		actionBar.setOnWgActionBarBaseListener(new GroupChatActionListener(this));

		chatFragment = new GroupChatFragment();
		chatFragment.setGroupInfo(groupInfo);
		replaceFragment(R.id.a_chat_body, chatFragment);
	}

	private TopRightMenu popupMenu;

	/**
	 * 标题栏左边的菜单：群聊的活动、PK话题（同群聊输入面板的这两项），关闭聊天
	 */
	final void showPopupMenu() {
		if (popupMenu == null) {
			popupMenu = new TopRightMenu(context, actionBar);
			// chatFragment is assigned in initView and is passed to the listener as it is when the
			// menu is first opened.
			popupMenu.setOnMenuSelectListener(new GroupChatMenuListener(this, chatFragment));
			popupMenu.setItems(new String[] { "活动", "PK话题", "关闭聊天" }, null);
		}
		popupMenu.showAtAnchor();
	}

	/**
	 * 按下键盘上返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press that the fragment keeps is returned as handled without reaching super.
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			boolean canBack = chatFragment.canGoBack();
			if (canBack) {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void initLayoutId() {
		super.initLayoutId();
		layoutId = R.layout.activity_chat;
	}
}
