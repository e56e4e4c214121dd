package com.weltalor.page.forum;

import android.content.Context;
import android.content.Intent;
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
import com.weltalor.dao.ForumDao;
import com.weltalor.dataaccess.ForumService;
import com.weltalor.dataaccess.ResultParser;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.notification.ChatNotifier;
import com.weltalor.page.setting.ReplyInfosListActivity;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.WgReplyHint;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List of circle posts for the current user's community. A header row shows the unread reply hint
 * and opens the reply list when tapped.
 */
public class PageSchoolCircle extends PullUpdataListView implements View.OnClickListener { 	
	private String tag = "PageForum";
	
	// 未读回帖提示控件的索引
	public static int replyHintIndex = 312;
	// 贴子列表适配器
	public AdapterPost adapter;// 适配器
	/**
	 * 未读回帖提示控件
	 */
	WgReplyHint replyHint;
	ForumService forumManager;
	AppContext appContext;
	ForumDao forumDao;
	private ResultParser resultParser;
	private WgProgressView progressView;
	List<ForumInfos> forumList = new ArrayList<ForumInfos>();// 列表数据
	List<ForumInfos> forumCache = new ArrayList<ForumInfos>();// 列表数据

	/**
	 * 解析好的帖子：第一页（500）替换列表，后面的页接在末尾；空的一页表示没有更多了
	 */
	@SuppressWarnings("unchecked")
	protected void onDataLoaded(Object data) {
		isLoading = false;
		if (data == null) {
			return;
		}
		List<ForumInfos> list = (List<ForumInfos>) data;
		if (requestType == 500) {
			forumList.clear();
		}
		reachedEnd = list.isEmpty();
		forumList.addAll(list);
		adapter.setList(forumList);
	}

	@Override
	public void onRequestResult(String result, int taskId, Object param) {
		// Only task 400 updates requestType. Paging, rollback and failure handling follow the same
		// rules as in the friends list.
		if (taskId == 400) {
			requestType = (Integer) param;
		}
		ResultBaseNew resultBaseNew = resultParser.parse(result);
		if (resultBaseNew == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (requestType == 500) {
				refreshView.onHeaderRefreshComplete(false);// 表示刷新失败
			} else if (requestType == 600) {
				pageIndex--;
				refreshView.onFooterRefreshComplete();// 加载结束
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
			super.onRequestResult(result, taskId, param);
		}
	}

	@Override
	public void onPreRequest(String result, int taskId, Object param) {
		super.onPreRequest(result, taskId, param);
		if (taskId == 400) {
			requestType = (Integer) param;

			// 解析数据
			new AsyncTask<String, Integer, List<ForumInfos>>() {
				@SuppressWarnings("unchecked")
				@Override
				protected List<ForumInfos> doInBackground(String... params) {
					ResultBaseNew resultBase = resultParser.parse(params[0]);
					return (List<ForumInfos>) resultBase.getJson();
				}

				@Override
				protected void onPostExecute(List<ForumInfos> result) {
					onDataLoaded(result);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{result});
		}
	}

	public PageSchoolCircle(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PageSchoolCircle(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	// 初始信息
	Context context;

	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		forumManager = ForumService.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		forumDao = ForumDao.getInstance(context);
		// init alert
		replyHint = new WgReplyHint(context);
		replyHint.setIndex(replyHintIndex);
		replyHint.setOnClickListener(this);

		adapter = new AdapterPost(context);
		progressView = new WgProgressView(context);

		FrameLayout hover = new FrameLayout(context);
		hover.addView(replyHint);
		// The hint starts hidden, and only loadReplyCount makes it visible.
		listView.addHeaderView(hover);
		// 默认不显示
		replyHint.setVisibility(View.GONE);

		// 将拖动条透明，解决黑阴影
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);// 设置适配器
		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.new_split_line)));
		listView.setSelector(new ColorDrawable(0));
		// No divider under the header, and a 1-pixel line between posts.
		listView.setHeaderDividersEnabled(false);// header下不显示分割线
		listView.setDividerHeight(1);

		listView.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_IDLE:
					// List positions include the header rows. With one header and 20 posts, the
					// last post sits at position 20, so that is when the next page loads.
					if ((view.getLastVisiblePosition() == (adapter.getCount() - 1 + listView.getHeaderViewsCount()))&& (!isLoading)) {
						loadMore();
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});
		// 加载回帖计数
		loadReplyCount();
	}

	/**
	 * 加载更多
	 */
	final void loadMore() {
		if (isLoading || reachedEnd) {
			if (!isLoading) {
				ToastUtil.show(context,context.getString(R.string.no_more_bbs));
			}
			refreshView.onFooterRefreshComplete();// 结束加载更多
			return;
		}
		isLoading = true;
		pageIndex++;
		requestData();
	}

	boolean isLoading = false;
	boolean reachedEnd = false;

	/**
	 * Only the key travels in the Intent. The object itself is put in appContext.dataMap under
	 * that key, replacing any earlier entry.
	 */
	protected void startPageWithData(Class<?> target, String key, Object data) {
		Intent i = new Intent();
		i.setClass(context, target);
		i.putExtra(AppConstants.INTENT_DATA_KEY, key);
		appContext.dataMap.put(key, data);
		context.startActivity(i);
	}

	/**
	 * 移除帖子
	 * 
	 * @param forumInfos
	 */
	public void removeForum(ForumInfos forumInfos) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos listed = forumList.get(i);
			if (listed.getId() == forumInfos.getId()) {
				forumList.remove(listed);
				adapter.setList(forumList);
				break;
			}
		}
	}

	// 移除帖子中的回帖(信息)
	public void removeReplies(IntentMsgInfos intentMsg) {
		ForumInfos forumInfos = null;
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos candidate = forumList.get(i);
			// passId is compared as text against each post id, so a non-numeric value simply finds
			// nothing. The single-id branch below still uses parseInt and throws on such input.
			if (intentMsg.getPassId().equals("" + candidate.getId())) {
				forumInfos = candidate;
				break;
			}
		}
		if (forumInfos != null) {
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
						// Comma lists are also compared as text, so an entry such as " 15" with a
						// space matches no reply.
						if (ids[k].equals(""
								+ forumInfos.getReplyList().get(j).getId())) {
							forumInfos.getReplyList().remove(j);
							break;
						}
					}
				}
			}
			// The reply count drops by passCount rather than by replies removed. passCount is
			// zeroed so it is not applied twice.
			forumInfos.setReplyCount(forumInfos.getReplyCount()
					- intentMsg.getPassCount());
			intentMsg.setPassCount(0);
			adapter.setList(forumList);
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
	public void addReply(ReplyInfos replyBody) {// 用于发布新回复的时候回调执行
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forumInfo = forumList.get(i);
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
	public void addReplyFromMsg(ReplyMsgInfos replyMsg) {
		// A reply is inserted only when its post belongs to the current user's community. The
		// post's reply count is left unchanged.
		if (appContext.getCommunityId(appContext.getCurrentUser()).equals(
				"" + replyMsg.getReplyBbsBodyInfos().getCardData()
						.getCommunityId())) {
			ReplyInfos replyBody = forumManager.toReplyInfos(replyMsg);// 获取回帖记录
			// 添加到列表
			for (int i = 0; i < forumList.size(); i++) {
				ForumInfos forumInfo = forumList.get(i);
				if (forumInfo.getId() == replyBody.getCardId()) {
					for (int j = 0; j < forumInfo.getReplyList().size(); j++) {
						if (forumInfo.getReplyList().get(j).getId() == replyBody
								.getId()) {
							showMessage("回帖已经有了");
							// An already present reply returns early, which also skips reloading
							// the unread count below.
							return;
						}
					}
					forumInfo.getReplyList().add(0, replyBody);
					adapter.notifyDataSetChanged();// 通知重绘
					break;
				}
			}
		}
		// The unread count is reloaded for every card type except 5, whether or not the reply was
		// inserted.
		if (replyMsg.getReplyBbsBodyInfos().getCardData().getCartType() != 5) {
			loadReplyCount();
		}
	}

	int requestType;

	/**
	 * This also copies the glance count, which updateForumPraise in the friends list does not.
	 */
	public void updateForum(ForumInfos forumInfos) {
		if (forumList != null) {
			for (int i = 0; i < forumList.size(); i++) {
				ForumInfos forumInfo = forumList.get(i);
				if (forumInfo.getId() == forumInfos.getId()) {
					forumInfo.setCheckPraise(forumInfos.getCheckPraise());
					forumInfo.setGlanceCount(forumInfos.getGlanceCount());
					forumInfo.setPraiseCount(forumInfos.getPraiseCount());
					forumInfo.setPraiseUserList(forumInfos.getPraiseUserList());
					forumList.set(i, forumInfo);// 置入列表
					adapter.setList(forumList);
					return;
				}
			}
		}
	}

	/** 按ID查找帖子 */
	public ForumInfos findForumById(int id) {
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
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		reachedEnd = false;
		pageIndex = 1;
		requestData();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		loadMore();
	}

	/** 当前页码 */
	int pageIndex = 1;

	public void showLoading() {
		refreshView.headerRefreshing();
	}

	/**
	 * 隐藏回帖提醒
	 */
	public void hideReplyHint() {
		if (replyHint != null) {
			replyHint.setVisibility(View.GONE);
		}
		// Hiding the hint also clears notification 200 from ChatNotifier.
		ChatNotifier.getInstance(context).clear(200);
	}

	public void loadReplyCount() {

		new AsyncTask<Void, Void, List<ReplyMsgInfos>>() {

			@Override
			protected List<ReplyMsgInfos> doInBackground(Void... params) {
				try {
					// An exception yields null, and the hint is then left as it was.
					return forumDao.getReplyMsgs(0, 2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<ReplyMsgInfos> result) {
				if (result != null) {
					replyHint.setCount(result.size());
				}
				// The hint is shown when messages exist but never hidden here when the count is
				// zero. Only hideReplyHint hides it.
				if (result != null && result.size() > 0) {
					replyHint.setVisibility(View.VISIBLE);
				}
			};
		}.execute(new Void[0]);

	}

	@Override
	public void onClick(View v) {
		if (v == replyHint) {
			startPageWithData(ReplyInfosListActivity.class, AppConstants.REPLY_INFOS_KEY, 3);
			// The hint is hidden 500 ms after the reply list is started, not at the moment of the
			// tap.
			postDelayed(new Runnable() {
				@Override
				public void run() {
					hideReplyHint();
				}
			}, 500L);
		}
	}

	public void setTheme(int[] themeColor) {
		themeColors = themeColor;
		adapter.setTheme(themeColor);
	}

	/**
	 * themeColors stays null until setTheme is called. The friends list instead starts from
	 * AppConstants.THEME_DEFAULT.
	 */
	private int[] themeColors;

	// 分页显示
	public void requestData() {
		// Posts are filtered by the community id of the current user. The 500/600 type follows the
		// same rule as in the friends list.
		forumManager.getCirclePosts(
				(pageIndex == 1 ? 500
						: 600), pageIndex,
				appContext.getCommunityId(appContext.getCurrentUser()), callback);
	}

	public void setSelectedPosition(int pos) {
		listView.setSelection(pos);
	}
}
