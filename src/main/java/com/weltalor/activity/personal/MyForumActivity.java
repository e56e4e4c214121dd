/*
 * Hosts a user page whose content depends on whose page it is. onTagData takes the UserVoInfo
 * passed in through the intent tag. initViews compares that user's account with the current user's
 * to choose the page. The owner sees a ForumListFragment of type 4 with an edit button, and anyone
 * else sees an OtherUserFragment, each swapped into the body frame. Results with REQUEST_REFRESH
 * reload the post list, and onMessage passes events on to the current fragment.
 */
package com.weltalor.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import java.util.List;

import org.json.JSONObject;

import wk.frame.bean.ImgInfo;
import wk.frame.module.ui.BindView;

public class MyForumActivity extends BaseActivity {
	/**
	 * This request code is matched in onActivityResult to reload the post list.
	 */
	private static final int REQUEST_REFRESH = 0x1;
	@BindView(id = R.id.a_my_forum_body)
	private FrameLayout container;
	@BindView(id=R.id.a_my_forum_action_bar)
	private WgActionBar actionBar;
	UserVoInfo user;
	ForumListFragment postFragment;
	private OtherUserFragment profileFragment;
	private Object[] args;
	private final int requestOne = 101;
	private final int requestTwo = 102;
	/**
	 * This stays false until initViews finds that the passed user's account equals the current
	 * user's.
	 */
	boolean isOwner = false;// 默认为他人页

	/**
	 * The user is passed as a one-element array under INTENT_TAG, which is the shape onTagData
	 * reads back from index 0. A match on the current account reopens this activity, and any other
	 * account opens OtherUserMainPageActivity.
	 */
	private void openUserPage(final UserVoInfo user) {
		Object[] objects = { user };
		// The comparison reads the account through getUserBase(), so the passed user needs a
		// non-null user base.
		if (user.getUserBase().getAccount().equals(app.getCurrentUser().getAccount())) {
			openActivityWithValues(MyForumActivity.class, INTENT_TAG, objects);
		} else {
			openActivityWithValues(OtherUserMainPageActivity.class, INTENT_TAG,
					objects);
		}
	}

	/**
	 * Builds a minimal UserVoInfo holding only a nickname and an account before delegating to the
	 * other overload.
	 */
	private void openUserPage(String userId, String userName) {
		UserVoInfo replyUser = new UserVoInfo();
		replyUser.setNickName(userName);
		replyUser.setAccount(userId);
		openUserPage(replyUser);
	}

	@Override
	public void onTagData(String tag, Object[] data) {
		super.onTagData(tag, data);
		// Only the first element is used. Empty or null data closes the screen, because initViews
		// dereferences user.
		if (data != null && data.length > 0) {
			Object objects[] = data;
			user = (UserVoInfo) objects[0];
		} else {
			// user不能为null
			closeActivity();
		}
	}

	@Override
	protected void initHeader() {
		super.initHeader();
	}

	@Override
	protected void initViews() {
		super.initViews();
		// This relies on onTagData having set user, since it calls getAccount() on it.
		if (user.getAccount().equals(app.getCurrentUser().getAccount())) {
			isOwner = true;
		}

		if (isOwner) {
			showOwnPage();
		} else {
			showOtherPage();
		}

		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new MyForumActionListener(this));
		
	}

	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_my_forum;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results act, and only REQUEST_REFRESH is handled.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_REFRESH:
				postFragment.refreshForumList();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onMessage(String type, Object[] values) {
		super.onMessage(type, values);
		// Events are forwarded only when a current fragment exists and its stopped flag is true.
		if (currentFragment != null && currentFragment.stopped) {
			currentFragment.onStringEvent(type, values);
		}
	}

	@Override
	public void onResponse(int type, String content, JSONObject result,
			int status, String msg, String data, int request, Object tag) {
		super.onResponse(type, content, result, status, msg, data, request, tag);
	}

	/**
	 * Copies each image URL in list order; an empty list gives an empty array.
	 */
	private String[] extractImageUrls(List<ImgInfo> list) {
		String[] result = new String[list.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = list.get(i).getImgUrl();
		}
		return result;
	}

	private void showOwnPage() {
		// An existing post fragment is reused rather than recreated.
		if (postFragment == null) {
			postFragment = new ForumListFragment();
		}
		postFragment.setForumType(4);
		postFragment.setUserInfo(user);
		replaceBaseFragment(R.id.a_my_forum_body, postFragment);
		actionBar.setTitle("我的个人主页");
		actionBar.setRightButton(0, "编辑");
	}

	/**
	 * Shows the same type-4 post list as showOwnPage under a different title. It leaves the right
	 * button untouched.
	 */
	public void showDynamicPage() {
		if (postFragment == null) {
			postFragment = new ForumListFragment();
		}
		postFragment.setForumType(4);
		postFragment.setUserInfo(user);
		replaceBaseFragment(R.id.a_my_forum_body, postFragment);
		actionBar.setTitle("个人动态");
	}

	/**
	 * A new OtherUserFragment is created on every call, unlike the reused post fragment.
	 */
	private void showOtherPage() {
		profileFragment = new OtherUserFragment();
		profileFragment.setUserInfo(user);
		replaceBaseFragment(R.id.a_my_forum_body, profileFragment);
		actionBar.setTitle("个人主页");
	}
}
