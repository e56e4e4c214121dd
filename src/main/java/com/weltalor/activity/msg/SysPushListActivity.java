/*
 * System-notice page that lists notices in a pull-to-refresh list. initData starts the background
 * load and then updates the stored notice state. initView sets the title, binds NoticeAdapter to
 * sysList and installs the pull-down handler.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.NoticeAdapter;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import java.util.ArrayList;
import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.refreshView.PullToRefreshView;

@SuppressWarnings("deprecation")
public class SysPushListActivity extends BaseActivity
{
	@BindView(id = R.id.a_reply_list_action_bar)
	private WgActionBar actionBar;

	@BindView(id = R.id.a_reply_list)
	private ListView listView;

	@BindView(id = R.id.a_reply_list_body)
	PullToRefreshView refreshView;

	NoticeAdapter adapter;

	/**
	 * Created at construction and handed to the adapter in initView.
	 */
	List<NoticeInfo> sysList = new ArrayList<NoticeInfo>();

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
		actionBar.setOnWgActionBarBaseListener(new SysPushDialogListener(this));
	}

	final void loadSysPush()
	{
		// Runs on the shared thread pool instead of AsyncTask's serial executor.
		new SysPushLoadTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void initData()
	{
		super.initData();
		loadSysPush();


		// Runs right after the load starts. executeOnExecutor returns at once, so this update does
		// not wait for the load to finish.
		NoticeDao.getInstance(context).updateNoticeState(
				10001, 20000);
	}

	@Override
	protected void initView()
	{
		super.initView();
		actionBar.setTitle("系统通知");

		adapter = new NoticeAdapter(context);
		listView.setAdapter(adapter);
		adapter.setNotices(sysList);

		refreshView.setOnHeaderRefreshListener(new SysPushRefreshListener(this));
	}
}
