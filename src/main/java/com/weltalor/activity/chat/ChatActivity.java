/*
 * Hosts a one-to-one chat. It receives the chat partner as the first event argument, builds the
 * action bar and a PrivateChatFragment in initView, and asks the server whether to show the follow
 * hint. onResult handles both server replies by request ID. It toggles the hint layout and, after
 * a successful follow, saves the user locally with user type 1. Back presses go to the fragment
 * first, so an open input panel closes before the screen does.
 */
package com.weltalor.activity.chat;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.ServerApi;
import com.weltalor.view.widget.WgActionBar;

import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.view.dialog.TopRightMenu;

public class ChatActivity extends BaseActivity {
	public static final int ANY_MODE_ONE = 1;
	public static final int ANY_MODE_TWO = 2;
	public static final int ANY_MODE_THREE = 3;
	public static final int ANY_MODE_FOUR = 4;
	@BindView(id = R.id.a_chat_action_bar)
	private WgActionBar actionBar;

	// 当前聊天用户
	UserVoInfo chatUser;

	@BindView(id = R.id.a_chat_hint_attention)
	private LinearLayout attentHintLayout;
	@BindView(id = R.id.a_chat_attent, click = true)
	private FancyButton attentButton;

	private PrivateChatFragment chatFragment;

	@Override
	public void onImagesChosen(List<String> imgs) {
		super.onImagesChosen(imgs);
		chatFragment.onImagesChosen(imgs);
	}

	@Override
	public void onStringEvent(String event, Object[] objs) {
		super.onStringEvent(event, objs);
		// objs[0] must be a UserVoInfo, and initView reads chatUser's nickname, so this event has
		// to arrive before initView runs.
		chatUser = (UserVoInfo) objs[0];
		ServerApi.getInstance(context).loadAttentionStatus(
				FRIENDSHIP_REQUEST_ID, chatUser.getAccount(),
				createResultCallback());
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
	protected void onResume() {
		super.onResume();
		app.currentPageId = 400;// 聊天
	}

	@Override
	protected void initView() {
		super.initView();
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setRightButton(R.drawable.conversationpage_people_normal, "");
		actionBar.setTitle(chatUser.getNickName());
		actionBar.setOnWgActionBarBaseListener(new ChatActionListener(this));

		// The fragment is given the same chatUser object that onResult later updates with
		// setUserType.
		chatFragment = new PrivateChatFragment();
		chatFragment.setChatUser(chatUser);
		replaceFragment(R.id.a_chat_body, chatFragment);
	}

	private TopRightMenu popupMenu;

	/**
	 * 标题栏左边的菜单：聊天设置、关闭聊天
	 */
	final void showPopupMenu() {
		// The menu is built once on first use and then reused, so its listener and its two items
		// are set only once.
		if (popupMenu == null) {
			popupMenu = new TopRightMenu(context, actionBar);
			popupMenu.setOnMenuSelectListener(new ChatMenuListener(this));
			popupMenu.setItems(new String[] { "聊天设置", "关闭聊天" }, null);
		}
		popupMenu.showAtAnchor();
	}

	/**
	 * 按下键盘上返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Starts as true, so a back press that the fragment keeps is reported as handled and never
		// reaches super.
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

	@Override
	public void onClick(View view) {
		super.onClick(view);
		if (view == attentButton) {
			ServerApi.getInstance(context).addAttention(ATTENT_REQUEST_ID,
					chatUser.getAccount(), createResultCallback());
		}
	}

	@Override
	public void onResult(int requestType, String netJson, JSONObject jayParent,
			int code, String netState, String netContent, int requestID,
			Object requestObjects) {
		super.onResult(requestType, netJson, jayParent, code, netState,
				netContent, requestID, requestObjects);
		// Only requestType 2 replies are acted on here; other types reach the base class only.
		if (requestType == 2) {
			if (requestID == FRIENDSHIP_REQUEST_ID) {
				// netContent is parsed as a number: 1 or 3 shows the follow hint, and any other
				// value hides it.
				int friendShip = Integer.parseInt(netContent);
				if (friendShip == 1 || friendShip == 3) {
					attentHintLayout.setVisibility(View.VISIBLE);
				} else {
					attentHintLayout.setVisibility(View.GONE);
				}
			} else if (requestID == ATTENT_REQUEST_ID) {
				showMessage("添加关注成功");
				attentHintLayout.setVisibility(View.GONE);
				// Stores the user with type 1 so the local cache holds the updated type.
				chatUser.setUserType(1);
				UserDao.getInstance(context).saveUser(chatUser);
			}
		}
	}

	/**
	 * These request IDs tell the two ServerApi replies apart in onResult.
	 */
	private static final int ATTENT_REQUEST_ID = 123;
	private static final int FRIENDSHIP_REQUEST_ID = 125;
}
