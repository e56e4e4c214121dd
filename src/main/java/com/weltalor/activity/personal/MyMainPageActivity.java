/*
 * Shows a user's posts. onTagData stores the UserVoInfo passed in, initViews places a type-4
 * ForumListFragment for that user in the body frame, and onMessage forwards events to that
 * fragment.
 */
package com.weltalor.activity.personal;

import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.layout.HeaderPersonal;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

public class MyMainPageActivity extends BaseActivity{
	@BindView(id = R.id.a_my_main_page_action_bar)
	private WgActionBar actionBar;
	@BindView(id = R.id.a_my_main_page_body)
	private FrameLayout container;
	private ForumListFragment postFragment;
	@BindView(id = R.id.a_my_main_page_personal)
	private HeaderPersonal personalHeader;
	private UserVoInfo user;

	@Override
	public void onTagData(String tag, Object[] data) {
		super.onTagData(tag, data);
		// The first element is taken without a check, so data must hold at least one UserVoInfo.
		Object objects[] = data;
		user = (UserVoInfo) objects[0];
	}

	@Override
	protected void initViews() {
		super.initViews();
		// The fragment is configured with the user from onTagData before it is placed in the body
		// frame.
		postFragment = new ForumListFragment();
		postFragment.setUserInfo(user);
		postFragment.setForumType(4);
		replaceBaseFragment(R.id.a_my_main_page_body, postFragment);
	}
	@Override
	protected void initLayout() {
		super.initLayout();
		layoutResId = R.layout.activity_my_main_page;
	}
	@Override
	public void onMessage(String type, Object[] values) {
		super.onMessage(type, values);
		// The null check covers messages that arrive before initViews has created the fragment.
		if(postFragment != null) {
			postFragment.onStringEvent(type, values);
		}
	}
}
