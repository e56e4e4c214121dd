/*
 * Points-exchange page that lists exchange notices in a pull-to-refresh list. initData broadcasts
 * the stored "积分兑换" notice as BROADCAST_BCR_010 when one exists. initView turns on detail display,
 * binds NoticeListAdapter to noticeList, starts the first background load through loadNotices and
 * installs the pull-down handler.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.NoticeListAdapter;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * 积分兑换消息页面
 * 
 */
@SuppressWarnings("deprecation")
public class NoticeOrderExchangeActivity extends BaseActivity
{
	/**
	 * Uses the same view ids and layout as the new-friends page.
	 */
	@BindView(id = R.id.a_notice_sys_more_action_bar)
	private WgActionBar actionBar;

	@BindView(id = R.id.a_notice_sys_more)
	private ListView listView;

	@BindView(id = R.id.a_notice_sys_more_body)
	PullToRefreshView refreshView;

	NoticeListAdapter adapter;

	List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

	final void loadNotices()
	{
		// Runs on the shared thread pool instead of AsyncTask's serial executor.
		new NoticeOrderLoadTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void initView()
	{
		super.initView();
		actionBar.setTitle("积分兑换");

		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar.setOnWgActionBarBaseListener(new NoticeOrderDialogListener(
				this));
		adapter = new NoticeListAdapter(context);
		adapter.setShowDetail(true);
		adapter.setNotices(noticeList);
		listView.setAdapter(adapter);
		loadNotices();

		refreshView.setOnHeaderRefreshListener(new NoticeOrderRefreshListener(this));
	}

	@Override
	protected void initData()
	{
		super.initData();
		NoticeInfo info = NoticeDao.getInstance(context)
				.getNotice(10001, "积分兑换");
		// No broadcast is sent when no stored notice matches.
		if (info != null)
		{
			Object[] data = new Object[] { info };
			sessionManager.sendAppBroadcast(Constants.BROADCAST_BCR_010, data);
		}
	}

	@Override
	protected void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.activity_notice_sys_more_list;
	}

}
