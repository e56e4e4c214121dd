/*
 * Shows one user's posts as a single ForumListFragment of type 4. The fragment is bound to the
 * user passed as the first tag argument and placed in the page body. A RESULT_OK return for
 * REQUEST_REFRESH reloads that list. Events are forwarded to the current fragment only while it is
 * visible.
 */
package com.weltalor.activity.personal;

import android.content.Intent;

import com.weltalor.R;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import org.json.JSONObject;

import wk.frame.module.ui.BindView;

public class PersonalOtherForumActivity extends BaseActivity {

	@BindView(id = R.id.a_my_forum_action_bar)
	private WgActionBar actionBar;

	private UserVoInfo userInfo;

	private Object[] tagArgs;

	private ForumListFragment forumFragment;
	
	
	/**
	 * Request code checked in onActivityResult; a RESULT_OK return carrying it triggers
	 * refreshForumList.
	 */
	private static final int REQUEST_REFRESH = 1;

 
	@Override
	public void onTagData(String tag, Object[] objects) {
		super.onTagData(tag, objects);
		if (objects != null && objects.length > 0)
			userInfo = (UserVoInfo) objects[0];
	}

	@Override
	protected void initListeners() {
		super.initListeners();
	}

	@Override
	protected void initData() {
		super.initData();
		forumFragment = new ForumListFragment();
		forumFragment.setForumType(4);
		forumFragment.setUserInfo(userInfo);
		// The fragment must have its type and user set before it is placed, since both are given
		// through setters rather than arguments.
		replaceFragment(R.id.a_my_forum_body, forumFragment);
		actionBar.setTitle("个人动态");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
		actionBar.setOnWgActionBarBaseListener(new OtherForumActionListener(this));
	}

	@Override
	protected void setLayout() {
		super.setLayout();
		layoutResId = R.layout.activity_my_forum;
	}
	
	private final int requestCodeA = 101;
	
	private final int requestCodeB = 102;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_REFRESH:
					forumFragment.refreshForumList();
					break;
			}
		}
	}

	@Override
	public void onEvent(String msg, Object[] objects) {
		super.onEvent(msg, objects);
		// After base handling, an event reaches the current fragment only if one exists and is
		// visible; otherwise it is not forwarded.
		if (currentFragment != null) {
			if (currentFragment.visible) {
				currentFragment.onEvent(msg, objects);
			}
		}
	}
	
	private boolean loaded = false;

	@Override
	public void onRequestResult(int resultType, String resultContent, JSONObject resultObject,
			int resultCode, String resultMsg, String resultData, int requestId,
			Object requestObject) {
		super.onRequestResult(resultType, resultContent, resultObject, resultCode, resultMsg,
				resultData, requestId, requestObject);
	}

}
