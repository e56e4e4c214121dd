/*
 * A pull-to-refresh list of posts with a reply-hint header on top. The list pages through posts: a
 * header refresh resets to page 1, and a footer refresh moves to the next page through loadMore.
 * Each answer comes back in onRequestResult, which completes the matching refresh UI and hands
 * successful results to the superclass. forumList backs the adapter, and every add, remove or
 * update method edits it in place and then pushes it back with setList or notifyDataSetChanged.
 * External callers feed in new posts, replies, praise and glance changes, which this class merges
 * by post id.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.notification.ChatNotifier;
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
import com.weltalor.page.setting.ReplyInfosListActivity;
import com.weltalor.view.widget.WgReplyHint;
import com.weltalor.view.widget.WgTabs;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 牌子信息帖子列表
 * 
 */
public class PageSecret extends PullUpdataListView implements View.OnClickListener {
	public AdapterPost adapter;
	/** 左下角“回到顶部”按钮，主界面按标签栏调整它的位置 */
	public ImageView iv_scroollToTop;
	private String tag = "PageFriends";
	/**
	 * Backing list for the adapter; lookups compare getId and stop at the first match, so a
	 * duplicate id after it is never touched.
	 */
	List<ForumInfos> forumList = new ArrayList<ForumInfos>();
	/**
	 * Static, so every instance shares it; it is handed to the reply hint through setIndex.
	 */
	public static int hintIndex = 123;
	WgReplyHint replyHint;
	ForumService forumService;
	private ResultParser bbsResultService;
	ForumDao forumDao;
	/**
	 * Taken from the request's param when the request id is 410; 500 means a first-page refresh
	 * and 600 means a load-more, and it picks which refresh UI onRequestResult completes.
	 */
	int loadType;
	
	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * One-based; loadMore raises it before requesting, and a failed load-more lowers it again so
	 * the next attempt asks for the same page.
	 */
	int page = 1;
	/**
	 * loading stops overlapping load-more requests; noMore makes loadMore show the "no more" toast
	 * instead of requesting.
	 */
	boolean loading = false, noMore = false;
	Context context;
	AppContext appContext;
	WgTabs tabs;

	public PageSecret(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PageSecret(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/** 点击帖子显示样式修改后，取消标记 */
	public void resetView() {
		if (replyHint != null)
			replyHint.setVisibility(View.GONE);
		if (tabs != null)
			tabs.showDot(1, false);
		ChatNotifier.getInstance(context).cancel(200);
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		forumService = ForumService.getInstance(context);
		bbsResultService = ResultParser.getInstance(context);
		forumDao = ForumDao.getInstance(context);

		// The hint is wrapped in a FrameLayout and added as a list header before setAdapter, which
		// older ListView versions require.
		replyHint = new WgReplyHint(context);
		replyHint.setOnClickListener(this);
		replyHint.setIndex(hintIndex);
		FrameLayout layout = new FrameLayout(context);
		layout.addView(replyHint);
		listView.addHeaderView(layout);

		adapter = new AdapterPost(context);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ScrollListener(this));
		iv_scroollToTop = ScrollTopButton.attach(this);

		// Runs last, once the hint exists, so the task can fill it.
		loadReplies();
	}

	/**
	 * While a request is running, this only closes the footer without a toast; with noMore set and
	 * nothing loading, it shows the toast. Otherwise, for example, page 2 becomes 3 and page 3 is
	 * requested.
	 */
	final void loadMore() {
		if (noMore || loading) {
			if (!loading)
				ToastUtil.show(context, context.getString(R.string.no_more_bbs));
			refreshView.onFooterRefreshComplete();
			return;
		}
		loading = true;
		page++;
		requestData();
	}

	/**
	 * Linear scan by id; returns null when no post matches.
	 */
	public ForumInfos findForum(int id) {
		ForumInfos infos = null;
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos card = forumList.get(i);
			if (card.getId() == id) {
				infos = card;
				break;
			}
		}
		return infos;
	}

	public void notifyDataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Inserts at the top without a duplicate check and scrolls to it; addBbsCard is the checked
	 * entry point.
	 */
	public void addCard(ForumInfos infos) {
		forumList.add(0, infos);
		adapter.setList(forumList);
		listView.setSelection(0);
	}

	/** 拉取到的圈子帖子：属于本列表（cartType 5）且还没有时放到最前 */
	public void addBbsCard(ForumInfos infos) {
		if (infos.getCartType() == 5 && findForum(infos.getId()) == null) {
			addCard(infos);
		}
	}

	/** 删除帖子 */
	public void removeForum(ForumInfos infos) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos item = forumList.get(i);
			if (item.getId() == infos.getId()) {// 本地数据和要删除的数据相等
				forumList.remove(item);
				adapter.setList(forumList);
				break;
			}
		}
	}

	/**
	 * passId must parse as an int, or parseInt throws. passStr holds one reply id or
	 * comma-separated ids: "3,7" removes the first reply with id 3, then the first with id 7. The
	 * reply count drops by passCount, which is then zeroed, so applying the same infos again
	 * subtracts nothing.
	 */
	public void removeReplies(IntentMsgInfos infos) {
		ForumInfos upInfos = null;
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos item = forumList.get(i);
			if (item.getId() == Integer.parseInt(infos.getPassId())) {// 相同的帖子
				upInfos = item;
				break;
			}
		}
		if (upInfos == null)
			return;

		// 删除本地信息
		if (infos.getPassStr().indexOf(",") == -1) {// 单个回帖
			for (int i = 0; i < upInfos.getReplyList().size(); i++) {
				if (upInfos.getReplyList().get(i).getId() == Integer
						.parseInt(infos.getPassStr())) {
					upInfos.getReplyList().remove(i);
					break;
				}
			}
		} else {// 多个回帖
			String[] ids = infos.getPassStr().split(",");
			for (int i = 0; i < ids.length; i++) {
				for (int j = 0; j < upInfos.getReplyList().size(); j++) {
					if (upInfos.getReplyList().get(j).getId() == Integer
							.parseInt(ids[i])) {
						upInfos.getReplyList().remove(j);
						break;
					}
				}
			}
		}
		upInfos.setReplyCount(upInfos.getReplyCount() - infos.getPassCount());
		infos.setPassCount(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Ignores a reply whose id is already in the post's list; otherwise puts it first and adds one
	 * to the reply count.
	 */
	public void addReply(ReplyInfos replyCard) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forumCard = forumList.get(i);
			if (forumCard.getId() == replyCard.getCardId()) {
				for (int j = 0; j < forumCard.getReplyList().size(); j++) {
					if (forumCard.getReplyList().get(j).getId() == replyCard.getId()) {
						log("回帖已经有了");
						return;
					}
				}
				forumCard.getReplyList().add(0, replyCard);
				forumCard.setReplyCount(forumCard.getReplyCount() + 1);
				adapter.setList(forumList);
				break;
			}
		}
	}

	/**
	 * Unlike addReply, this does not change the reply count. For cart type 5 it reloads the reply
	 * hint even when no post matched, but a duplicate reply returns before the reload.
	 */
	public void addReplyFromMsg(ReplyMsgInfos info) {
		ReplyInfos replyCard = forumService.toReplyInfos(info);
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos forumCard = forumList.get(i);
			if (forumCard.getId() == replyCard.getCardId()) {
				for (int j = 0; j < forumCard.getReplyList().size(); j++) {
					if (forumCard.getReplyList().get(j).getId() == replyCard.getId()) {
						log("回帖已经有了");
						return;
					}
				}
				forumCard.getReplyList().add(0, replyCard);
				adapter.setList(forumList);
				break;
			}
		}
		if (info.getReplyBbsBodyInfos().getCardData().getCartType() == 5) {
			loadReplies();
		}
	}

	/**
	 * Only the praise, praise-user and glance fields are copied into the existing item; the item's
	 * other fields keep their local values.
	 */
	public void updateForum(ForumInfos infos) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos item = forumList.get(i);
			if (item.getId() == infos.getId()) {
				item.setCheckPraise(infos.getCheckPraise());
				item.setGlanceCount(infos.getGlanceCount());
				item.setPraiseCount(infos.getPraiseCount());
				item.setPraiseUserList(infos.getPraiseUserList());
				forumList.set(i, item);
				adapter.setList(forumList);
				break;
			}
		}
	}
	
	/** 响应浏览，更新界面 */
	public void increaseGlance(ForumInfos info) {
		for (int i = 0; i < forumList.size(); i++) {
			ForumInfos item = forumList.get(i);
			if (item.getId() == info.getId()) {
				item.setGlanceCount(item.getGlanceCount() + 1);
				notifyDataChanged();
				break;
			}
		}
	}

	/** 检查是否为空 */
	public void checkEmpty() {
		// With no posts loaded, asks the refresh view for a header refresh.
		if (forumList.size() == 0)
			refreshView.headerRefreshing();
	}

	// 第一页用500（刷新），之后用600（加载更多）
	public void requestData() {
		forumService.loadPostList(null,
				page == 1 ? 500 : 600,
				page, handler);
	}

	/**
	 * execute() uses AsyncTask's default serial executor, unlike the post parse task below.
	 */
	public void loadReplies() {
		new ReplyHintLoadTask(this).execute();
	}

	// 立即刷新
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Clears noMore and resets to page 1, so the following load-more asks for page 2.
		noMore = false;
		page = 1;
		requestData();
	}

	// 加载更多
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		loadMore();
	}

	@Override
	public void onPreRequest(String tag, int what, Object obj) {
		super.onPreRequest(tag, what, obj);
		// For request id 410 the parse runs on the thread pool, so it does not queue behind serial
		// tasks such as the reply-hint load.
		if (what == 410) {
			loadType = (Integer) obj;
			new SecretPostParseTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,tag);
		}
	}

	protected void log(Object obj) {

	}

	@Override
	public void onRequestResult(String resultStr, int tag, Object param) {
		// Three outcomes: an unparsable result, a non-success code and success. On either failure
		// a load-more is rolled back: for example, a failed request for page 3 sets page to 2,
		// closes the footer and clears loading. On success the code is compared with the
		// success-code string resource, and the refresh UI is completed before the superclass
		// consumes the result.
		if (tag == 410) {
			loadType = (Integer) param;
		}
		ResultBaseNew bbsResult = bbsResultService.parseResult(resultStr);
		if (bbsResult == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (loadType == 500)
				refreshView.onHeaderRefreshComplete(false);
			else if (loadType == 600) {
				page--;
				refreshView.onFooterRefreshComplete();
				if (loading)
					loading = false;
			}
		} else if (!bbsResult.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, bbsResult.getMsg());
			if (loadType == 500)
				refreshView.onHeaderRefreshComplete(false);
			else if (loadType == 600) {
				page--;
				refreshView.onFooterRefreshComplete();
				if (loading)
					loading = false;
			}
		} else {
			if (loadType == 500)
				refreshView.onHeaderRefreshComplete(true);
			else if (loadType == 600)
				refreshView.onFooterRefreshComplete();
			super.onRequestResult(resultStr, tag, param);
		}
	}

	@Override
	public void onClick(View v) {
		// Opens the reply list with type 5, then runs HintClickTask 500 ms later on this view.
		if (v == replyHint) {
			appContext.openActivity(ReplyInfosListActivity.class, AppConstants.INTENT_DATA_KEY, Integer.valueOf(5));
			postDelayed(new HintClickTask(this), 500L);
		}
	}

	public void setSelectedPosition(int index) {
		listView
				.setSelection(index);
	}

	/**
	 * Keeps the theme and forwards it to the adapter.
	 */
	public void setTheme(int[] theme) {
		this.theme = theme;
		adapter.setTheme(theme);
	}

	public void setmWgTabs(WgTabs tabs) {
		this.tabs = tabs;
	}
}
