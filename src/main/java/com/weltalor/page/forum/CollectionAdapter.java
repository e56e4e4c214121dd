/*
 * A pull-to-refresh list of the posts a user has collected. Pulling down requests page 1 in mode
 * 500, and pulling up requests the next page in mode 600. onResult closes the matching indicator,
 * checks the reply code and passes the body to ParseTask, which replaces or extends forumList on
 * the main thread. The other public methods patch posts already in forumList from reply, delete
 * and update events, then redraw the adapter.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.api.ApiParser;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的帖子列表（下拉刷新、上拉加载更多），并随回复、删除等消息更新列表中的帖子。
 */
public class CollectionAdapter extends PullUpdataListView {
	/** 每页的帖子数 */
	private static final int PAGE_SIZE = 20;
	private final User owner;
	private final RequestManager requester;
	private final AdapterPost adapter;
	private final List<ForumInfos> forumList = new ArrayList<ForumInfos>();
	/**
	 * Page numbers start at 1. pageNo is raised before a page-up request and lowered again if that
	 * request fails.
	 */
	private int pageNo = 1;
	/**
	 * 500 means a first-page load and 600 a following page. The mode picks which indicator to
	 * close and whether results replace or extend the list.
	 */
	private int loadMode = 500;

	public CollectionAdapter(Context context, User owner) {
		super(context);
		this.owner = owner;
		requester = RequestManager.getInstance(context);
		adapter = new AdapterPost(context);
		listView.setAdapter(adapter);
		listView.setDivider(null);
	}

	/**
	 * 加载第一页
	 */
	public void init() {
		refreshView.headerRefreshing();
	}

	public void setTheme(int[] colors) {
		adapter.setColors(colors);
	}

	private void request() {
		// A null owner is requested with an empty user id.
		requester.requestCollectedForums(loadMode, pageNo, owner == null ? "" : owner.getUserId(), httpHelper);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		pageNo = 1;
		loadMode = 500;
		request();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		pageNo++;
		loadMode = 600;
		request();
	}

	@Override
	public void onResult(String data, int type, Object flag) {
		// The indicator is closed whether or not the reply succeeds.
		if (loadMode == 500) {
			refreshView.onHeaderRefreshComplete(true);
		} else {
			refreshView.onFooterRefreshComplete();
		}
		if (!ApiParser.parseResult(data).getCode().equals(getContext().getString(R.string.network_request_success_code))) {
			ToastUtil.show(getContext(), getContext().getString(R.string.network_request_fail));
			// Undoing the increment makes the next pull-up ask for the same page again. For
			// example, a failed page 3 leaves pageNo at 2.
			if (loadMode == 600) {
				pageNo--;
			}
			return;
		}
		// Parsing runs off the main thread, and the superclass handler is called only for
		// successful replies.
		new ParseTask().execute(data);
		super.onResult(data, type, flag);
	}

	private class ParseTask extends AsyncTask<String, Void, List<ForumInfos>> {
		/**
		 * The mode is fixed when the task is created, so a later pull does not change how this
		 * reply is merged.
		 */
		private final int mode = loadMode;

		@Override
		protected List<ForumInfos> doInBackground(String... params) {
			return ApiParser.parseDataList(params[0], null, ForumInfos.class);
		}

		@Override
		protected void onPostExecute(List<ForumInfos> result) {
			if (mode == 500) {
				forumList.clear();
			}
			if (result != null) {
				forumList.addAll(result);
			}
			// A null result, or a short page such as 12 posts against PAGE_SIZE 20, means there
			// are no more posts. This notice is shown only for page-up loads.
			if (mode == 600 && (result == null || result.size() < PAGE_SIZE)) {
				ToastUtil.show(getContext(), getContext().getString(R.string.no_more_bbs));
			}
			adapter.setForumInfos(forumList);
			// When there are no posts, the list is made INVISIBLE, so it keeps its space in the
			// layout.
			listView.setVisibility(forumList.isEmpty() ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Linear search by id; the first match wins, and null means the post is not listed.
	 */
	private ForumInfos find(int forumId) {
		for (ForumInfos forum : forumList) {
			if (forum.getId() == forumId) {
				return forum;
			}
		}
		return null;
	}

	/**
	 * 列表中 id 对应的帖子，没有时返回 null
	 */
	public ForumInfos findForumById(int forumId) {
		return find(forumId);
	}

	public void addReply(ReplyInfos reply) {
		ForumInfos forum = find(reply.getCardId());
		if (forum != null) {
			// The reply goes to the front of the post's replies and the count rises by one.
			// Replies for posts not in the list are dropped.
			forum.getReplyList().add(0, reply);
			forum.setReplyCount(forum.getReplyCount() + 1);
			adapter.setForumInfos(forumList);
		}
	}

	/**
	 * 用新数据替换列表中的同一帖子
	 */
	public void refreshForum(ForumInfos forum) {
		for (int i = 0; i < forumList.size(); i++) {
			if (forumList.get(i).getId() == forum.getId()) {
				forumList.set(i, forum);
				adapter.setForumInfos(forumList);
				return;
			}
		}
	}

	/**
	 * 只更新点赞和浏览数
	 */
	public void updateForum(ForumInfos forum) {
		// Only praise count, view count and praise state are copied into the listed object;
		// replies and other fields stay as they were.
		ForumInfos old = find(forum.getId());
		if (old != null) {
			old.setPraiseCount(forum.getPraiseCount());
			old.setGlanceCount(forum.getGlanceCount());
			old.setCheckPraise(forum.getCheckPraise());
			adapter.setForumInfos(forumList);
		}
	}

	public void refreshReplies(ForumInfos forum) {
		if (forum != null) {
			refreshForum(forum);
		}
	}

	/**
	 * 删除回复的消息：passId 是帖子 id，passStr 是以逗号分隔的回复 id
	 */
	public void addIntentMsg(IntentMsgInfos msg) {
		ForumInfos forum = null;
		for (ForumInfos f : forumList) {
			// passId is text, so each post id is converted to a string before comparing.
			if (String.valueOf(f.getId()).equals(msg.getPassId())) {
				forum = f;
				break;
			}
		}
		if (forum == null || msg.getPassStr() == null) {
			return;
		}
		// Each id removes at most its first matching reply; ids with no match are skipped.
		for (String id : msg.getPassStr().split(",")) {
			for (int i = 0; i < forum.getReplyList().size(); i++) {
				if (id.equals(String.valueOf(forum.getReplyList().get(i).getId()))) {
					forum.getReplyList().remove(i);
					break;
				}
			}
		}
		// The count falls by passCount, not by the number of replies removed, and never below 0 (5
		// minus 7 gives 0). Zeroing passCount means applying the same message again subtracts
		// nothing.
		forum.setReplyCount(Math.max(0, forum.getReplyCount() - msg.getPassCount()));
		msg.setPassCount(0);
		adapter.setForumInfos(forumList);
	}

	public void addReplyMsg(ReplyMsgInfos msg) {
		addReply(requester.convertToReplyInfos(msg));
	}

	public void removeForum(ForumInfos forum) {
		ForumInfos old = find(forum.getId());
		if (old != null) {
			// The instance found by id is removed, not the argument, so matching goes by id.
			forumList.remove(old);
			adapter.setForumInfos(forumList);
		}
	}

	/**
	 * 页面关闭时取消未完成的请求
	 */
	public void release() {
		// Clearing the result listener detaches this view from pending replies. The list is
		// emptied, but the adapter is not redrawn.
		httpHelper.setResultListener(null);
		forumList.clear();
	}
}
