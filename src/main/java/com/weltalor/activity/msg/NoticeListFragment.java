/*
 * Shows every cached notice in one list and routes taps to the screen that fits each notice.
 * Loading goes through NoticeListLoadTask, which replaces the notices list in the background and
 * hands it to the adapter. It runs at setup, on two broadcast events and on pull-down refresh. A
 * tap dispatches on the notice's ct value and, for ct 10001, on its t value. A long press opens a
 * delete dialog whose confirm listener removes the notice from NoticeDao and from notices.
 */
package com.weltalor.activity.msg;

import android.os.AsyncTask;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.adapter.NoticeListAdapter;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.BaseFragment;
import com.weltalor.global.Constants;

import java.util.ArrayList;
import java.util.List;

import wk.frame.module.ui.BindView;
import wk.frame.view.dialog.DialogHelper;
import wk.frame.view.refreshView.PullToRefreshView;

public class NoticeListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	@BindView(id = R.id.fm_notice_list_body)
	PullToRefreshView listBody;
	@BindView(id = R.id.fm_notice_list)
	private ListView noticeList;
	NoticeListAdapter adapter;
	private int firstVisible, lastVisible;
	private int selectedPosition;
	private final int requestCode = 19;
	/**
	 * loadNotices replaces this list object rather than refilling it; NoticeListLoadTask passes
	 * the new one to the adapter with setNotices.
	 */
	List<NoticeInfo> notices = new ArrayList<NoticeInfo>();

	@Override
	protected void onViewBound()
	{
		super.onViewBound();
	}

	@Override
	public void onCustomEvent(int type, Object[] params)
	{
		super.onCustomEvent(type, params);
	}

	@Override
	protected void onHandleMessage(Message msg)
	{
		super.onHandleMessage(msg);
	}

	/**
	 * NoticeListLoadTask passes false, because it calls this from a background thread where the
	 * adapter must not be notified.
	 */
	public void loadNotices(boolean refreshView)
	{
		notices = NoticeDao.getInstance(activity).getAllNotices();
		if (refreshView)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Moves a notice to the front: the first entry with a matching key is removed, then the given
	 * notice is inserted at index 0. If no key matches, the notice is simply added at the front
	 * and the list grows by one.
	 */
	private void moveNoticeToTop(NoticeInfo notice)
	{
		for (int i = 0; i < notices.size(); i++)
		{
			if (notices.get(i).getKey().equals(notice.getKey()))
			{
				notices.remove(i);
				break;
			}
		}
		notices.add(0, notice);
		adapter.notifyDataSetChanged();
	}

	private final int refreshRequestCode = 109;

	@Override
	public void onStringEvent(String type, Object[] params)
	{
		super.onStringEvent(type, params);
		// Either of these two broadcasts triggers a full background reload of the notice list.
		if (type.equals(Constants.BROADCAST_BCR_010)
				|| type.equals(Constants.BROADCAST_BCR_001))
		{
			loadNoticesInBackground();
		}
	}

	/**
	 * Runs on the shared thread pool executor rather than the default serial one, so this load
	 * does not queue behind other AsyncTasks.
	 */
	final void loadNoticesInBackground()
	{
		new NoticeListLoadTask(this)
		.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
	}

	@Override
	protected void initPatchManager()
	{
		listBody.setOnHeaderRefreshListener(new NoticeListRefreshListener(this));

		adapter = new NoticeListAdapter(activity);
		noticeList.setAdapter(adapter);
		noticeList.setOnItemClickListener(this);
		noticeList.setOnItemLongClickListener(this);
		// Gives the adapter the current, possibly empty, list before the first background load, so
		// it has a list to count from the start.
		adapter.setNotices(notices);

		loadNoticesInBackground();

	}

	@Override
	public void onPreCreateView()
	{
		super.onPreCreateView();
		layoutId = R.layout.fm_notice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id)
	{
		// This list has no header, so the position indexes notices directly, and out-of-range
		// positions are ignored.
		if (position < notices.size() && position >= 0)
		{
			NoticeInfo notice = notices.get(position);
			// ct 100 opens a chat with the notice's user, ct 200 opens the group's forum with both
			// the group and the notice, and ct 10001 dispatches further on t. Any other ct does
			// nothing.
			if (notice.getCt() == 100)
			{
				// ct=100的记录打开聊天页
				openActivityWithValues(ChatActivity.class, INTENT_TAG,
						new Object[] { notice.getChatWithUser() });
			} else if (notice.getCt() == 200)
			{
				// 进入群组论坛界面
				openActivityWithValues(GroupForumActivity.class, INTENT_TAG,
						new Object[] { notice.getGroup().toGroupInfo(), notice });
			} else if (notice.getCt() == 10001)
			{
				// Each t value opens its own list screen, and several of them share
				// NoticeGroupMoreActivity; a t value not listed here does nothing.
				if (notice.getT() == 801)
				{
					openActivity(NoticeAttentionMoreActivity.class);
				} else if (notice.getT() == 815)
				{
					openActivity(NoticeOrderExchangeActivity.class);
				} else if (notice.getT() == 806
						|| notice.getT() == 807
						|| notice.getT() == 816
						|| notice.getT() == 8161
						|| notice.getT() == 810
						|| notice.getT() == 818
						|| notice.getT() == 812
						|| notice.getT() == 820
						|| notice.getT() == 8201)
				{
					openActivity(NoticeGroupMoreActivity.class);
				} else if (notice.getT() == 601)
				{
					// The tag values 0 and 1 are the pushType values ReplyPushLoadTask checks when
					// it picks the 601 or 701 list.
					app2.launchActivityWithTag(app2.getCurrentActivity(),
							ReplyPushListActivity.class, INTENT_TAG, new Object[] { 0 });
				} else if (notice.getT() == 701)
				{
					app2.launchActivityWithTag(app2.getCurrentActivity(),
							ReplyPushListActivity.class, INTENT_TAG, new Object[] { 1 });
				} else if (notice.getT() == 20000)
				{
					app2.launchActivity(app2.getCurrentActivity(),
							SysPushListActivity.class);
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
								   int position, long id)
	{
		// The delete dialog receives this notice object, and its confirm listener removes that
		// object from notices. Returning true consumes the long press, so no click also fires.
		final NoticeInfo notice = notices.get(position);
		DialogHelper.showDialog(activity, "删除记录", "确定点击删除该条记录", "取消",
				new NoticeDeleteCancelListener(this), "确定",
				new NoticeDeleteConfirmListener(this, notice));
		return true;
	}
}
