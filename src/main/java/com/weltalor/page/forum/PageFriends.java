/*
 * Shows a paged list of friends' posts in a pull-to-refresh list and keeps it in step with post
 * and reply changes made elsewhere. A header pull resets to page 1 and requests type 500. A footer
 * pull, or scrolling to the last row while idle, goes through loadMore, which advances pageIndex
 * and requests type 600. For task 410, onPreRequest parses the post list on a pool thread and
 * hands it to onDataLoaded, while onRequestResult checks the result code, ends the header or
 * footer animation and rolls pageIndex back after a failed page. forumList is the one list given
 * to the adapter; the add, remove and update methods edit it or its posts in place and then push
 * it to the adapter again.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dataaccess.ForumService;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgReplyHint;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示列表内容，继承PullUpdataListView类
 *
 */
public class PageFriends extends PullUpdataListView implements View.OnClickListener {
	private String tag = "PageFriends";

	// 未读回帖提示控件的索引
	public static int replyHintIndex = 123;
	// 贴子列表适配器
	public AdapterPost adapter;// 适配器
	/**
	 * 未读回帖提示控件
	 */
	private WgReplyHint replyHint;
	ForumService forumManager;// 业务逻辑层
	AppContext appContext;
	private ResultParser resultParser;// 解析器

	/**
	 * Posts in display order, passed to the adapter by reference after each change; a type 500
	 * load replaces the contents and a type 600 load appends to them.
	 */
	List<ForumInfos> forumList = new ArrayList<ForumInfos>();// 列表数据

	/**
	 * 解析好的帖子：第一页（500）替换列表，后面的页接在末尾；空的一页表示没有更多了
	 */
	@SuppressWarnings("unchecked")
	protected void onDataLoaded(final Object data) {
		// Cleared before the null check, so a load whose parse gave nothing still lets loadMore
		// run again.
		isLoading = false;
		if (data == null) {
			return;
		}
		List<ForumInfos> list = (List<ForumInfos>) data;
		// Only a page 1 load starts over; with 20 posts shown, a 20-post type 600 page makes 40.
		if (requestType == 500) {
			forumList.clear();
		}
		// An empty page sets reachedEnd, so loadMore stops requesting and shows the no-more toast
		// instead.
		reachedEnd = list.isEmpty();
		forumList.addAll(list);
		adapter.setList(forumList);
	}

	// 分页显示
	public void requestData() {
		// Page 1 is requested as type 500 and any later page as 600, the two values the result
		// handlers branch on.
		forumManager.getFriendPosts(
				(pageIndex == 1 ? 500
						: 600), pageIndex,
				callback);
	}

	@Override
	public void onRequestResult(final String result, final int taskId, final Object param) {
		if (taskId == 410) {
			requestType = (Integer) param;
		}
		ResultBaseNew resultBaseNew = resultParser.parse(result);
		// A null parse and a non-success code are handled alike: a 500 failure ends the header
		// refresh as failed, and a 600 failure undoes loadMore's increment, so if page 3 fails
		// pageIndex returns to 2 and the next loadMore asks for page 3 again.
		if (resultBaseNew == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (requestType == 500) {
				refreshView.onHeaderRefreshComplete(false);// 表示刷新失败
			} else if (requestType == 600) {
				pageIndex--;
				refreshView.onFooterRefreshComplete();// 加载结束
				// Cleared here as well, so a failed page does not leave loadMore blocked.
				if (isLoading)
					isLoading = false;
			}
		} else if (!resultBaseNew.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, resultBaseNew.getMsg());
			if (requestType == 500) {
				refreshView.onHeaderRefreshComplete(false);// 表示刷新失败
			} else if (requestType == 600) {
				pageIndex--;
				refreshView.onFooterRefreshComplete();// 加载结束
				if (isLoading)
					isLoading = false;
			}
		} else {
			if (requestType == 500) {
				refreshView.onHeaderRefreshComplete(true);// 表示刷新成功
			} else if (requestType == 600) {
				refreshView.onFooterRefreshComplete();// 加载结束
			}
			// Only a success reaches the base handler; the list itself is filled by the background
			// parse started in onPreRequest.
			super.onRequestResult(result, taskId, param);
		}
	}

	@Override
	public void onPreRequest(final String result, final int taskId, final Object param) {
		super.onPreRequest(result, taskId, param);
		// The list is parsed on a pool thread. onDataLoaded then receives it on the UI thread.
		if (taskId == 410) {
			requestType = (Integer) param;
			// 在子线程中解析数据
			new AsyncTask<String, Integer, List<ForumInfos>>() {
				@Override
				protected void onPostExecute(final List<ForumInfos> result) {
					onDataLoaded(result);
				}

				@SuppressWarnings("unchecked")
				@Override
				protected List<ForumInfos> doInBackground(final String... params) {
					// Parses the raw text again on the pool thread and casts its json payload to
					// the post list.
					ResultBaseNew resultBase = resultParser.parse(params[0]);
					return (List<ForumInfos>) resultBase.getJson();
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{result});
		}
	}

	public PageFriends(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PageFriends(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	// 初始信息
	Context context;

	/**
	 * Must run from each constructor after context is set, because every object built here comes
	 * from it; listView and refreshView are inherited.
	 */
	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		forumManager = ForumService.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		// init alert
		replyHint = new WgReplyHint(context);
		// The hint sits in a FrameLayout added as a list header, so list position 0 is that header
		// and posts start at 1.
		replyHint.setIndex(replyHintIndex);
		FrameLayout hover = new FrameLayout(context);
		hover.addView(replyHint);
		listView.addHeaderView(hover);

		adapter = new AdapterPost(context);
		listView.setDivider(null);// 解决下横线
		// 将拖动条透明，解决黑阴影
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter);// 设置适配器

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, final int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// getCount includes the header row, so this fires once the final row is
					// visible and no page is loading.
					if ((view.getLastVisiblePosition() == view.getCount() - 1)&& (!isLoading)) {
						loadMore();
					}
					break;
				}
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {

			}
		});
	}

	/**
	 * 加载更多
	 */
	final void loadMore() {
		// When reachedEnd is set and nothing is loading, the user gets the no-more toast; either
		// way the footer animation is closed.
		if (isLoading || reachedEnd) {
			if (!isLoading) {
				ToastUtil.show(context,context.getString(R.string.no_more_bbs));
			}
			refreshView.onFooterRefreshComplete();// 结束加载更多
			return;
		}
		isLoading = true;
		// Incremented before the request, so requestData asks for the next page as type 600.
		pageIndex++;
		requestData();
	}

	@Override
	public void onClick(final View v) {

	}

	public void setSelectedPosition(final int pos) {
		listView.setSelection(pos);
	}

	boolean isLoading = false;
	boolean reachedEnd = false;

	/**
	 * 移除帖子
	 * 
	 * @param forumInfos
	 */
	public void removeForum(final ForumInfos forumInfos) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos listed = forumList.get(i);
			// Only the first post with a matching id is removed.
			if (listed.getId() == forumInfos.getId()) {
				forumList.remove(listed);
				adapter.setList(forumList);
				break;
			}
		}
	}

	// 移除帖子中的回帖(信息)
	public void removeReplies(final IntentMsgInfos intentMsg) {
		ForumInfos forumInfos = null;
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos candidate = forumList.get(i);
			// passId carries the post id as text; Integer.parseInt throws NumberFormatException if
			// it is not a number.
			if (candidate.getId() == Integer.parseInt(intentMsg.getPassId())) {
				forumInfos = candidate;
				break;
			}
		}
		if (forumInfos != null) {
			// passStr holds one reply id or a comma-separated list; each id removes at most one
			// matching reply.
			if (intentMsg.getPassStr().indexOf(",") == -1) {
				for (int i = 0; i < forumInfos.getReplyList().size(); i++) {
					if (forumInfos.getReplyList().get(i).getId() == Integer
							.parseInt(intentMsg.getPassStr())) {
						forumInfos.getReplyList().remove(i);
						break;
					}
				}
			} else {
				String[] ids = intentMsg.getPassStr().split(",");
				for (int k = 0; k < ids.length; k++) {
					for (int j = 0; j < forumInfos.getReplyList().size(); j++) {
						if (forumInfos.getReplyList().get(j).getId() == Integer.parseInt(ids[k])) {
							forumInfos.getReplyList().remove(j);
							break;
						}
					}
				}
			}
			// The count drops by passCount, not by how many replies were found: passStr "7,9" with
			// passCount 2 turns 10 into 8. Zeroing passCount stops a second call with the same
			// message from lowering it again.
			forumInfos.setReplyCount(forumInfos.getReplyCount()
					- intentMsg.getPassCount());
			intentMsg.setPassCount(0);
			// The replies were edited in place, so a redraw is enough without setList.
			adapter.notifyDataSetChanged();
		}
		/**
		 * 此处有一个问题需要注意 ,
		 * 千万千万不要处理更新forumList将加入"return forumList"给方法外调用
		 * ,因为引用类型的必须在某个地方结束引用,不然会导致在某个操作上它的值一变,所有用到它的地方也相继发生改变.
		 * 所以说在list的使用上要根据自己的需求合适选择，是更新原有保存的"quote"
		 * 还是新建一个新的所拥有的quote保存另外的信息
		 */
	}

	/**
	 * 添加回帖
	 * 
	 * @param replyBody
	 */
	public void addReply(final ReplyInfos replyBody) {// 用于发布新回复的时候回调执行
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forumInfo = forumList.get(i);
			// A reply is matched to its post through cardId; if no loaded post has that id,
			// nothing is added.
			if (forumInfo.getId() == replyBody.getCardId()) {
				for (int j = 0; j < forumInfo.getReplyList().size(); j++) {
					// 如果已存在此回复，直接返回
					if (forumInfo.getReplyList().get(j).getId() == replyBody.getId()) {
						showMessage("回帖已经有了");
						return;
					}
				}
				// 将回复添加进帖子
				forumInfo.getReplyList().add(0, replyBody);
				forumInfo.setReplyCount(forumInfo.getReplyCount() + 1);// 递增一条回帖
				adapter.setList(forumList);
				return;
			}
		}
	}

	/**
	 * 把回帖加入到列表
	 * 
	 * @param replyMsg
	 */
	public void addReplyFromMsg(final ReplyMsgInfos replyMsg) {
		// The message is turned into a reply first; unlike addReply, this path leaves the post's
		// reply count unchanged.
		ReplyInfos replyBody = forumManager.toReplyInfos(replyMsg);// 获取回帖记录
		// 添加到列表
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forumInfo = forumList.get(i);
			if (forumInfo.getId() == replyBody.getCardId()) {
				for (int j = 0; j < forumInfo.getReplyList().size(); j++) {
					if (forumInfo.getReplyList().get(j).getId() == replyBody.getId()) {
						showMessage("回帖已经有了");
						return;
					}
				}
				forumInfo.getReplyList().add(0, replyBody);
				adapter.setList(forumList);// 通知重绘
				return;
			}
		}
	}

	public void updateForumPraise(final ForumInfos forumInfos) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forumInfo = forumList.get(i);
			if (forumInfo.getId() != forumInfos.getId()) {
				continue;
			}
			// Only the praise flag, count and user list are copied; the listed object stays, so
			// set puts the same instance back.
			forumInfo.setCheckPraise(forumInfos.getCheckPraise());
			forumInfo.setPraiseCount(forumInfos.getPraiseCount());
			forumInfo.setPraiseUserList(forumInfos.getPraiseUserList());
			forumList.set(i, forumInfo);// 置入列表
			adapter.setList(forumList);
			return;
		}
	}

	/** 新发的帖子放到最前面 */
	public void addForum(final ForumInfos forum) {
		forumList.add(0, forum);
		adapter.setList(forumList);
		// Position 0 is the reply hint header, so this scrolls to the very top.
		listView.setSelection(0);
	}

	/*
	 * 朋友圈页沿用的名字，转到上面的同一实现
	 */
	public void removeReply(final IntentMsgInfos intentMsg) {
		removeReplies(intentMsg);
	}

	public void addReplyFromMessage(final ReplyMsgInfos replyMsg) {
		addReplyFromMsg(replyMsg);
	}

	public void updateForumStats(final ForumInfos forumInfos) {
		updateForumPraise(forumInfos);
	}

	/** 列表按当前数据重绘 */
	public void refreshAdapter() {
		// Needed after changing a post from findForumById, which returns the listed object itself.
		adapter.notifyDataSetChanged();
	}

	/** 按ID查找帖子 */
	public ForumInfos findForumById(final int id) {
		// Returns the first post with that id, or null if none is loaded.
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forum = forumList.get(i);
			if (forum.getId() == id)
				return forum;
		}
		return null;
	}

	public void checkEmptyState() {
		if (forumList.size() == 0) {
			refreshView.headerRefreshing();
		}
	}

	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Clearing reachedEnd and returning to page 1 lets paging resume after the type 500 load
		// replaces the list.
		reachedEnd = false;
		pageIndex = 1;
		requestData();
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		super.onFooterRefresh(view);
		loadMore();
	}

	/** 当前页码 */
	int pageIndex = 1;
	int requestType;

	public void setTheme(final int[] themeColor) {
		// Kept here and passed to the adapter, which draws the rows with these colors.
		themeColors = themeColor;
		adapter.setTheme(themeColor);
	}

	private int[] themeColors = AppConstants.THEME_DEFAULT;
}
