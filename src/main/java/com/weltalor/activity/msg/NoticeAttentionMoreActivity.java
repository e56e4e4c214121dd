/*
 * New-friends page that lists attention notices in a pull-to-refresh list. initData looks up the
 * stored "被关注" notice and, if one exists, sends it as a BROADCAST_BCR_010 app broadcast. initView
 * binds PersonNoticeAdapter to noticeList, starts the first background load and installs the
 * item-click and pull-down handlers. Every load goes through loadNotices.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.PersonNoticeAdapter;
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
 * 新朋友页面
 * 
 */
@SuppressWarnings("deprecation")
public class NoticeAttentionMoreActivity extends BaseActivity
{
	@BindView(id = R.id.a_notice_sys_more_action_bar)
	private WgActionBar actionBar;

	@BindView(id = R.id.a_notice_sys_more)
	private ListView listView;

	@BindView(id = R.id.a_notice_sys_more_body)
	PullToRefreshView refreshView;

	PersonNoticeAdapter adapter;

	/**
	 * Created at construction, so it is non-null when initView hands it to the adapter.
	 */
	List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

	final void loadNotices()
	{
		// Runs on the shared thread pool instead of AsyncTask's serial executor, with one
		// empty-string parameter.
		new NoticeAttentionLoadTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	@Override
	protected void initView()
	{
		super.initView();
		actionBar.setTitle("新朋友");

		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar.setOnWgActionBarBaseListener(new NoticeAttentionDialogListener(
				this));
		adapter = new PersonNoticeAdapter(context);
		adapter.setNotices(noticeList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new NoticeAttentionItemClickListener(this));
		loadNotices();

		refreshView.setOnHeaderRefreshListener(new NoticeAttentionRefreshListener(this));
	}

	@Override
	protected void initData()
	{
		super.initData();
		NoticeInfo info = NoticeDao.getInstance(context)
				.getNotice(10001, "被关注");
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
