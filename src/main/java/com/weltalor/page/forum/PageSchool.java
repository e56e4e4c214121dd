/*
 * Shows a paged list of forum posts behind a reply-hint header that starts hidden, loading page 1
 * on pull-down and later pages on pull-up. setForumType picks one of five request endpoints and
 * clears the list. It then either replays a cached response for that type, community and user, or
 * requests page 1. Each request is tagged 500 for page 1 and 600 for later pages; onResult reads
 * that code to close the matching refresh indicator and, on failure, to undo the page step. Bodies
 * passed to onHttpFailed under action 400 go to loadCacheAsync and are parsed off the UI thread,
 * while the add, remove and update methods edit forumList in place and hand it back to the
 * adapter.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.config.ConfigStore;
import com.weltalor.bean.DataCacheInfo;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.DataCacheInfoDAO;
import com.weltalor.dao.ForumDao;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.setting.ReplyInfosListActivity;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.WgReplyHint;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageSchool extends PullUpdataListView implements View.OnClickListener {
	Context context;
	AppContext appContext;
	private String logTag = "PageSchool";
	private ResponseParser resultParser;

	public AdapterPost adapter;
	private AdapterPost.EmptyStateListener postListener;
	/**
	 * Posts currently shown; the adapter is handed this same list after each edit, and its size
	 * decides whether pageCursor is sent.
	 */
	List<ForumInfos> forumList = new ArrayList<ForumInfos>();
	/**
	 * Emptied together with forumList whenever the list type changes.
	 */
	List<ForumInfos> cachedForumList = new ArrayList<ForumInfos>();

	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;// 主题颜色
	RequestManager forumRequester;
	/**
	 * Sent only while forumList is not empty, so a freshly cleared list always requests with an
	 * empty cursor.
	 */
	String pageCursor = "";
	/**
	 * Value 1 means the first page; it picks the 500 or 600 request code and is stepped back when
	 * a later-page request fails.
	 */
	int pageNumber = 1;
	/**
	 * Code of the request whose response is being handled, 500 for the first page and 600 for a
	 * later one; action 400 responses overwrite it from their tag.
	 */
	int requestCode = 500;

	ForumDao daoFactory;
	/**
	 * Selects the endpoint in requestForumList, 0 to 4; with 1, addForum only accepts posts whose
	 * cart type is 5.
	 */
	int forumType = 0;

	protected WgProgressView progressView;
	/**
	 * Guards for an in-flight later-page load and pull-down refresh; loadNextPage refuses to start
	 * while either is set.
	 */
	boolean loadingMore = false;
	boolean refreshing = false;

	public PageSchool(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PageSchool(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		forumRequester = RequestManager.getInstance(context);
		resultParser = ResponseParser.getInstance(context);
		daoFactory = ForumDao.getInstance(context);

		replyHint = new WgReplyHint(context);
		replyHint.setIndex(hintIndex);
		replyHint.setOnClickListener(this);
		adapter = new AdapterPost(context);
		FrameLayout hintLinear = new FrameLayout(context);
		hintLinear.addView(replyHint);
		// The header is added before setAdapter, which older Android versions require for
		// addHeaderView; it takes list position 0 above every post.
		listView.addHeaderView(hintLinear);
		replyHint.setVisibility(View.GONE);
		listView.setCacheColorHint(0);
		listView.setAdapter(adapter);
		refreshView.setBackgroundResource(R.drawable.bg_post_loading);

		listView.setDivider(new ColorDrawable(context.getResources().getColor(R.color.new_split_line)));
		listView.setSelector(new ColorDrawable(0));
		listView.setDividerHeight(1);

		this.listView.setOnScrollListener(new SchoolNewsScrollListener(this));
		// Queues message 0 on the reply-hint handler half a second after setup; addReply and
		// addReplyFromMsg queue the same message.
		handler.sendEmptyMessageDelayed(0, 500);

		postListener = new PostListEmptyListener(this);
		adapter.setListener(postListener);
		// The progress view is created once, for every list whether or not it sets a type; onResult
		// cancels it.
		progressView = new WgProgressView(context);
		progressView.setOnDismissListener(new ProgressDismissListener(this));

	}

	/**
	 * 加载下一页数据
	 */
	final void loadNextPage() {
		// While only a pull-down refresh is running the no-more toast shows; while a page load is
		// already running no toast shows. In both cases the footer spinner is closed so it does
		// not stay open.
		if (loadingMore || refreshing) {
			if (!loadingMore) {
				ToastUtil.show(context, context.getString(R.string.no_more_bbs));
			}
			refreshView.onFooterRefreshComplete();
			return;
		}

		// The flag is set before the page step so a second pull-up during this request returns
		// early above; if the request fails, onResult clears it and decrements pageNumber.
		loadingMore = true;
		pageNumber++;
		requestForumList();
	}

	/**
	 * Linear search by post id; returns the first match, or null when no loaded post has that id.
	 */
	public ForumInfos findForumById(int id) {
		ForumInfos forumInfos;
		for (int i = 0; i < forumList.size(); i++) {
			forumInfos = forumList.get(i);
			if (forumInfos.getId() == id) {
				return forumInfos;
			}
		}
		return null;
	}

	public void init() {
		if (replyHint != null) {
			replyHint.setVisibility(View.GONE);
		}

		ConfigStore.getInstance(context).setPageState(200);
	}

	/**
	 * 添加新发的帖子到bbs
	 * 
	 * @param forumInfos
	 */
	public void addForum(ForumInfos forumInfos) {

		// Reads as: accept any post unless the list type is 1, where only cart type 5 goes in.
		// Accepted posts go to the top and the list scrolls to position 0.
		if ((forumType == 1 && forumInfos.getCartType() == 5) || forumType != 1) {
			forumList.add(0, forumInfos);
			adapter.setForumInfos(forumList);
			listView.setSelection(0);
		}
	}

	/**
	 * 删除回帖
	 * 
	 * @param intentMsgInfo
	 */
	public void removeReplies(IntentMsgInfos intentMsgInfo) {
		ForumInfos fInfo = null;
		for (int i = 0; i < forumList.size(); i++) {
			// passId is a string, so each post id is turned into text for the comparison.
			if (intentMsgInfo.getPassId().equals("" + forumList.get(i).getId())) {
				fInfo = forumList.get(i);
				break;
			}
		}
		if (fInfo != null) {
			String[] replyIdsStr = null;
			// With no comma, passStr must be one integer id or Integer.parseInt throws
			// NumberFormatException; for example "17" removes reply 17, while "17,21" takes the
			// split branch and removes both.
			if (intentMsgInfo.getPassStr().indexOf(",") == -1) {// 只有一个回复
				for (int i = 0; i < fInfo.getReplyList().size(); i++) {
					if (fInfo.getReplyList().get(i).getId() == Integer.parseInt(intentMsgInfo.getPassStr())) {
						fInfo.getReplyList().remove(i);
						break;
					}
				}
			} else {// 多个id，用逗号分开
				replyIdsStr = intentMsgInfo.getPassStr().split(",");

				for (int j = 0; j < replyIdsStr.length; j++) {
					for (int i = 0; i < fInfo.getReplyList().size(); i++) {
						if (replyIdsStr[j].equals("" + fInfo.getReplyList().get(i).getId())) {
							fInfo.getReplyList().remove(i);
							// Only the first reply with each id is removed, and breaking right
							// after the removal keeps the shifted indexes from being walked.
							break;
						}
					}
				}
			}
			// The count drops by passCount, not by how many replies were actually found; zeroing
			// passCount afterwards means a repeat call with the same object subtracts nothing
			// more.
			fInfo.setReplyCount(fInfo.getReplyCount() - intentMsgInfo.getPassCount());
			intentMsgInfo.setPassCount(0);
			adapter.setForumInfos(forumList);
		}
	}

	/**
	 * 添加新发的回复
	 * 
	 * @param reply
	 */
	public void addReply(ReplyInfos reply) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forumInfos = forumList.get(i);
			if (forumInfos.getId() == reply.getCardId()) {
				for (int j = 0; j < forumInfos.getReplyList().size(); j++) {
					// A reply already present by id is skipped, and the early return also skips
					// the delayed handler message below.
					if (forumInfos.getReplyList().get(j).getId() == reply.getId()) {
						logMessage("回帖已经有了");
						return;
					}
				}
				// New replies go to the front, and the post's reply count rises by one.
				forumInfos.getReplyList().add(0, reply);
				forumInfos.setReplyCount(forumInfos.getReplyCount() + 1);
				adapter.setForumInfos(forumList);
				break;
			}
		}
		handler.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * 根据推送消息，更新帖子
	 * 
	 * @param postMsg
	 */
	public void addReplyFromMsg(ReplyMsgInfos postMsg) {
		ReplyInfos reply = forumRequester.convertToReplyInfos(postMsg);
		// Messages of type 401 leave the list untouched; only the handler message is sent.
		if (postMsg.getT() != 401) {
			for (int i = 0; i < forumList.size(); i++) {
				ForumInfos forumInfos = forumList.get(i);
				if (forumInfos.getId() == reply.getCardId()) {
					for (int j = 0; j < forumInfos.getReplyList().size(); j++) {
						if (forumInfos.getReplyList().get(j).getId() == reply.getId()) {
							logMessage("回帖已经有了");
							return;
						}
					}
					// Unlike addReply, this path inserts without changing the reply count and
					// refreshes through notifyDataSetChanged.
					forumInfos.getReplyList().add(0, reply);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}
		handler.sendEmptyMessageDelayed(0, 500);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Resets to page 1 so requestForumList tags the request 500; within onResult, refreshing
		// is cleared only on the failure paths.
		refreshing = true;
		pageNumber = 1;
		requestForumList();
	}

	/**
	 * The intent carries only the key; the value itself is stored in the shared appContext.extras
	 * map under that key, and a later call with the same key replaces it.
	 */
	protected void startActivityWithExtra(Class<?> cls, String key, Object extra) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(AppConstants.INTENT_KEY, key);
		appContext.extras.put(key, extra);
		context.startActivity(intent);
	}

	/**
	 * Writes each message twice, under this class's tag and under a second fixed tag.
	 */
	protected void logMessage(Object msg) {
		Log.i(logTag, logTag + "   " + msg);
		Log.i("Wukong", logTag + "    " + msg);
	}

	@Override
	public void onResult(String jsonStr, int actionid, Object tag) {
		// Only action 400 reads the request code from its tag and cancels the progress view; other
		// actions reuse the last requestCode, which starts at 500.
		if (actionid == 400) {
			requestCode = (Integer) tag;
			progressView.cancel();
		}
		ResultBaseNew result = resultParser.parseResult(jsonStr);
		// A null parse counts as a network failure. For code 500 the refresh flag is cleared and
		// the header is closed as failed. For 600 the step from loadNextPage is undone, e.g. page
		// 3 back to 2, so the next pull-up asks for page 3 again.
		if (result == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (requestCode == 500) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(false);
			} else if (requestCode == 600) {
				pageNumber--;
				refreshView.onFooterRefreshComplete();
				if (loadingMore) {
					loadingMore = false;
				}
			}
			return;
		}
		// A parsed response with a non-success code gets the same rollback, with the server's
		// message shown instead.
		if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, result.getMsg());
			if (requestCode == 500) {
				refreshing = false;
				refreshView.onHeaderRefreshComplete(false);
			} else if (requestCode == 600) {
				pageNumber--;
				refreshView.onFooterRefreshComplete();
				if (loadingMore) {
					loadingMore = false;
				}
			}
			return;
		}
		// On success only the indicator is closed; the loading flags are left as they are here.
		if (requestCode == 500) {
			refreshView.onHeaderRefreshComplete(true);
		} else if (requestCode == 600) {
			refreshView.onFooterRefreshComplete();
		}

		// The parent only receives responses whose code equals the success code; it hands them on
		// to onHttpFailed, which parses and shows the posts.
		super.onResult(jsonStr, actionid, tag);
	}

	/**
	 * 更新帖子的属性
	 * 
	 * @param forumInfos
	 */
	public void updateForumInfo(ForumInfos forumInfos) {
		if (forumList != null) {
			for (int i = 0; i < forumList.size(); i++) {
				ForumInfos oldForumInfos = forumList.get(i);
				// Only the praise flag, glance count, praise count and praise user list are copied
				// onto the loaded post; its other fields and its position stay unchanged.
				if (oldForumInfos.getId() == forumInfos.getId()) {
					oldForumInfos.setCheckPraise(forumInfos.getCheckPraise());
					oldForumInfos.setGlanceCount(forumInfos.getGlanceCount());
					oldForumInfos.setPraiseCount(forumInfos.getPraiseCount());
					oldForumInfos.setPraiseUserList(forumInfos.getPraiseUserList());
					forumList.set(i, oldForumInfos);
					adapter.setForumInfos(forumList);
					break;
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		loadNextPage();
	}

	@Override
	public void onHttpFailed(String result, int actionId, Object tag) {
		super.onHttpFailed(result, actionId, tag);
		switch (actionId) {
		case 400: {
			// The tag is stored as requestCode before the body is handed to the cache load task.
			requestCode = (Integer) tag;
			// The delayed result of a successful request: its posts are parsed and shown.
			loadCacheAsync(result);
			break;
		}
		}
	}

	/**
	 * 列表为空时显示空白页
	 */
	public void checkEmpty() {
		// Shows the empty view when no post is loaded; nothing here hides it again once posts
		// arrive.
		if (forumList.size() == 0)
			refreshView.showEmptyView();
	}

	/**
	 * 在bbs列表中删除某个帖子
	 * 
	 * @param forumInfos
	 */
	public void removeForum(ForumInfos forumInfos) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forum = forumList.get(i);
			if (forum.getId() == forumInfos.getId()) {
				// Removes the first post with the same id and stops, so the loop never continues
				// over shifted indexes.
				forumList.remove(forum);
				adapter.setForumInfos(forumList);
				break;
			}
		}
	}

	/**
	 * 加载结束
	 */
	public void finishLoading() {
		refreshView.onLoadComplete();
	}

	/**
	 * 加载帖子
	 */
	public void requestForumList() {
		// 按列表类型请求，第一页为500，后续页为600
		if (forumType == 0) {
			// Types 0, 3 and 4 send pageCursor only when posts are already loaded; types 1 and 2
			// page by number alone, and any other type sends no request.
			forumRequester.getForumList(pageNumber == 1 ? 500 : 600, pageNumber, forumList.size() > 0 ? pageCursor : "", httpHelper);
		} else if (forumType == 1) {
			forumRequester.getForumListByType(null, pageNumber == 1 ? 500 : 600, pageNumber, httpHelper);
		} else if (forumType == 2) {
			forumRequester.getForumListByPage(pageNumber == 1 ? 500 : 600, pageNumber, httpHelper);
		} else if (forumType == 3) {
			// Type 3 filters by the current user's community ids, type 4 by the ids held on the
			// app context.
			forumRequester.getForumListByCommunity(pageNumber == 1 ? 500 : 600, pageNumber, appContext.getCurrentUser().getCommunity_ids(),
					forumList.size() > 0 ? pageCursor : "", httpHelper);
		} else if (forumType == 4) {
			forumRequester.getForumListByCommunity(pageNumber == 1 ? 500 : 600, pageNumber, appContext.getCommunityIds(),
					forumList.size() > 0 ? pageCursor : "", httpHelper);
		}
	}

	/**
	 * 异步加载数据
	 */
	public void loadDataAsync() {
		// Runs DataLoadTask on AsyncTask's default executor, unlike loadCacheAsync.
		new DataLoadTask(this).execute(new Void[0]);
	}

	/**
	 * A field initializer, so the handler exists before initView runs from the constructors and
	 * queues its first message.
	 */
	Handler handler = new ReplyHintHandler(this);

	@Override
	public void onClick(View v) {
		if (v == replyHint) {
			startActivityWithExtra(ReplyInfosListActivity.class, AppConstants.KEY_REPLY_INFOS, 3);
			// The hint is hidden half a second after the reply list screen is started.
			postDelayed(new Runnable() {

				@Override
				public void run() {
					replyHint.setVisibility(View.GONE);
				}
			}, 500);
		}
	}

	WgReplyHint replyHint;
	/**
	 * Static, so every instance shares the same index; each instance reads it once when building
	 * its hint.
	 */
	public static int hintIndex = 312;

	boolean changedComm;

	public void setChangedComm(boolean changedComm) {
		this.changedComm = changedComm;
	}

	public void setForumType(int forumType) {
		// Paging is reset and both lists are emptied before loading, so posts of the previous type
		// never mix with the new ones.
		this.pageNumber = 1;
		this.forumType = forumType;
		if (forumList != null) {
			forumList.clear();
		}
		if (cachedForumList != null) {
			cachedForumList.clear();
		}
		adapter.notifyDataSetChanged();

		// The cache is looked up by type, the app context's community ids and the current user's
		// id; a hit replays the stored response without a network request, and a miss requests
		// page 1.
		DataCacheInfo dataCacheInfo = DataCacheInfoDAO.getInstance(context).findByTypeCommunityUser(this.forumType, appContext.getCommunityIds(),
				appContext.getCurrentUser().getUserId());
		if (dataCacheInfo != null) {
			loadCacheAsync(dataCacheInfo.getCache());
		}else {
			requestForumList();
		}
	}

	private void loadCacheAsync(String response) {
		// Uses the thread pool executor so cache parsing can run alongside other AsyncTasks
		// instead of queueing on the serial default executor.
		new CacheLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] { response });
	}

	/**
	 * 设置选中的帖子
	 * 
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		listView.setSelection(position);
	}

	public void setTheme(int[] colors) {
		this.themeColors = colors;
		adapter.setColors(colors);
	}
}
