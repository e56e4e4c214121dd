/*
 * Message page that places a NoticeListFragment in its body and forwards every broadcast message
 * to it. The action bar listener closes the page only when it receives event type 1.
 */
package com.weltalor.activity.msg;

import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

public class NoticeActivity extends BaseActivity
{

	@BindView(id = R.id.a_notice_body)
	private FrameLayout bodyLayout;
	@BindView(id = R.id.a_notice_action_bar)
	private WgActionBar actionBar;

	private NoticeListFragment noticeFragment;

	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		actionBar.setTitle("消息");
		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar
				.setOnWgActionBarBaseListener(new NoticeExpressionListener(this));

	}

	@Override
	protected void initData()
	{
		super.initData();
	}

	@Override
	protected void initView()
	{
		super.initView();
		noticeFragment = new NoticeListFragment();
		// The fragment is only created here, so noticeFragment stays null until initView runs.
		replaceFragment(R.id.a_notice_body, noticeFragment);
	}

	// 一进来就运行的代码
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.activity_notice;
	}
	
	@Override
	public void onMessage(String tag, Object[] obj)
	{
		super.onMessage(tag, obj);
		
		// Messages that arrive before initView has created the fragment are dropped.
		if(noticeFragment!=null){
			noticeFragment.onStringEvent(tag, obj);
		}
	}

}
