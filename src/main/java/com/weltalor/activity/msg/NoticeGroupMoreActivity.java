/*
 * Group-message page that lists group notices in a pull-to-refresh list. initData broadcasts the
 * stored "群消息" notice as BROADCAST_BCR_010 when one exists. initView binds NoticeGroupAdapter to
 * noticeList and starts the first background load through loadNotices. Later BROADCAST_BCR_011
 * messages each carry one updated NoticeInfo, which updateNotice swaps into the list in place.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.NoticeGroupAdapter;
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
 * 群消息页面
 */
@SuppressWarnings({"deprecation","unchecked"})
public class NoticeGroupMoreActivity extends BaseActivity
{
	@BindView(id = R.id.a_notice_group_more_action_bar)
	private WgActionBar actionBar;

	@BindView(id = R.id.a_notice_group_more)
	private ListView listView;

	@BindView(id = R.id.a_notice_group_more_body)
	PullToRefreshView refreshView;

	NoticeGroupAdapter adapter;

	// Non-null from construction. updateNotice edits it in place.
	List<NoticeInfo> noticeList = new ArrayList<NoticeInfo>();

	final void loadNotices()
	{
		// Runs on the shared thread pool instead of AsyncTask's serial executor.
		new NoticeGroupLoadTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void initData()
	{
		super.initData();
		NoticeInfo info = NoticeDao.getInstance(context)
				.getNotice(10001, "群消息");
		if (info != null)
		{
			Object[] data = new Object[] { info };
			sessionManager.sendAppBroadcast(Constants.BROADCAST_BCR_010, data);
		}
	}

	@Override
	protected void initView()
	{
		super.initView();
		actionBar.setTitle("群消息");

		actionBar.setLeftButton(R.drawable.general_icon_back_normal,
				"");
		actionBar.setOnWgActionBarBaseListener(new NoticeGroupDialogListener(
				this));
		adapter = new NoticeGroupAdapter(context);
		adapter.setNotices(noticeList);
		listView.setAdapter(adapter);
		loadNotices();

		refreshView.setOnHeaderRefreshListener(new NoticeGroupRefreshListener(this));
	}

	public void updateNotice(NoticeInfo info)
	{
		// Replaces only the first entry whose index equals info's. For example, with indexes 3, 7
		// and 9, an info with index 7 replaces entry 1. With no match the list is left unchanged,
		// but the adapter is still notified.
		for (int i = 0; i < noticeList.size(); i++)
		{
			if (noticeList.get(i).getIndex() == info.getIndex())
			{
				noticeList.set(i, info);
				break;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void initLayoutRes()
	{
		super.initLayoutRes();
		layoutId = R.layout.activity_notice_group_more_list;
	}

	@Override
	public void onMessage(String tag, Object[] obj)
	{
		super.onMessage(tag, obj);

		// tag must be non-null. Messages with other tags or an empty payload are ignored, and
		// obj[0] must be a NoticeInfo.
		if (tag.equals(Constants.BROADCAST_BCR_011) && obj != null
				&& obj.length > 0)
		{
			NoticeInfo info = (NoticeInfo) obj[0];
			updateNotice(info);
		}
	}

}
