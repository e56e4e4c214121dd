/*
 * Lists either received comments or received likes, chosen by a push type read from the launch
 * tag. initData updates the matching stored notice state and then broadcasts BROADCAST_BCR_010
 * with no payload. initView sets the title, binds ReplyPushAdapter, starts the first background
 * load, and installs the pull-down and item-click handlers.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.ReplyPushAdapter;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.view.widget.WgActionBar;

import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * 收到的赞或者评论页
 */
@SuppressWarnings("deprecation")
public class ReplyPushListActivity extends BaseActivity
{
	@BindView(id = R.id.a_reply_list_action_bar)
	private WgActionBar actionBar;

	@BindView(id = R.id.a_reply_list)
	private ListView listView;

	@BindView(id = R.id.a_reply_list_body)
	PullToRefreshView refreshView;

	ReplyPushAdapter adapter;

	List<NoticeInfo> replyList;

	/**
	 * 0 means comments and 1 means likes. Any other value updates no state and leaves the title
	 * unset.
	 */
	int pushType = 0;

	@Override
	public void onTagData(String tag, Object[] obj)
	{
		super.onTagData(tag, obj);
		// obj must hold an Integer at index 0. A null or empty array throws here.
		pushType = (Integer) obj[0];
	}

	@Override
	protected void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.activity_reply_push_list;
	}

	@Override
	protected void initActionBar()
	{
		super.initActionBar();
		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar.setOnWgActionBarBaseListener(new ReplyPushDialogListener(this));
	}

	final void loadReplies()
	{
		// Runs on the shared thread pool instead of AsyncTask's serial executor.
		new ReplyPushLoadTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void initData()
	{
		super.initData();
		if (pushType == 0)
		{
			NoticeDao.getInstance(context).updateNoticeState(
					10001, 601);
		} else if (pushType == 1)
		{
			NoticeDao.getInstance(context).updateNoticeState(
					10001, 701);
		}
		// Sent even when pushType matched neither case.
		sessionManager.sendAppBroadcast(Constants.BROADCAST_BCR_010, (Object[]) null);
	}

	@Override
	protected void initView()
	{
		super.initView();

		if (pushType == 0)
		{
			actionBar.setTitle("收到的评论");
		} else if (pushType == 1)
		{
			actionBar.setTitle("收到的喜欢");
		}

		adapter = new ReplyPushAdapter(context);
		listView.setAdapter(adapter);
		loadReplies();

		refreshView
				.setOnHeaderRefreshListener(new ReplyPushRefreshListener(this));

		listView.setOnItemClickListener(new ReplyPushItemClickListener(this));
	}

}
