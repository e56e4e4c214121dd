/*
 * Shows a pull-to-refresh list of forum posts for the current user's community, with a reply hint
 * header and a spacer footer. Posts cached in ForumDao load first, then pages come from the server
 * via requestForumList. Page 1 uses loadMode 500 (refresh) and later pages use 600 (load more).
 * For a refresh, onPreRequest first shows the cached response for that URL. onResponse appends
 * load-more pages and sets noMoreData when a page is empty. Other public methods edit forumList in
 * place (replies, praise, glance counts, removal) and push it to the adapter.
 */
package com.weltalor.page.forum;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPost;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ForumListInfos;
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
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.page.setting.ReplyInfosListActivity;
import com.weltalor.view.widget.WgReplyHint;
import com.weltalor.view.widget.WgTabs;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子列表
 * */
public class PageForum extends PullUpdataListView implements View.OnClickListener
{
	public AdapterPost adapter;
	/** 左下角“回到顶部”按钮，主界面按标签栏调整它的位置 */
	public ImageView iv_scroollToTop;
	/** 列表底部的留白：最后一条帖子能滚到页面底部浮着的按钮上面 */
	public View bottomBlock;
	WgTabs tabs;
	WgReplyHint replyHint;
	/**
	 * Static, so every instance uses the same hint index.
	 */
	public static int replyHintIndex = 312;
	Context context;
	AppContext appContext;
	private String logTag = "PageForum";
	ForumService requestHelper;
	private ResultParser dataHelper;
	/**
	 * Posts shown by the adapter; most edits change this list and then pass it back through
	 * setData.
	 */
	List<ForumInfos> forumList = new ArrayList<ForumInfos>();
	List<ForumInfos> forumCache=new ArrayList<ForumInfos>();
	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;
	/**
	 * loadMode is 500 for a refresh and 600 for load more, taken from the request param. pageNo is
	 * the last requested page, starting at 1.
	 */
	int loadMode,pageNo=1;
	/**
	 * loadingMore blocks overlapping load-more requests. noMoreData is set when a page comes back
	 * empty and reset on pull-down refresh.
	 */
	boolean loadingMore = false,noMoreData=false;
	boolean  changedComm;
	ForumDao dao;
	
	public PageForum(Context c)
	{
		super(c);
		context = c;
		initViews();
	}

	public PageForum(Context c, AttributeSet attrs)
	{
		super(c, attrs);
		context = c;
		initViews();

	}
	private void initViews()
	{
		this.appContext = ((AppContext) context.getApplicationContext());

		requestHelper = ForumService.getInstance(context);
		dataHelper = ResultParser.getInstance(context);
		this.dao=ForumDao.getInstance(context);
		
		this.replyHint = new WgReplyHint(context);
		replyHint.setIndex(replyHintIndex);
		replyHint.setOnClickListener(this);

		this.adapter = new AdapterPost(context);

		FrameLayout replyLayout=new FrameLayout(context);
		replyLayout.addView(this.replyHint);
		this.listView.addHeaderView(replyLayout);
		bottomBlock = new View(context);
		bottomBlock.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.tab_height)));
		// The footer is not selectable and is tab_height tall.
		this.listView.addFooterView(bottomBlock, null, false);

		replyHint.setVisibility(View.GONE);
		
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

				// Fires when scrolling stops with the last visible position at or past the last
				// item; header and footer are included in the count.
				if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= (view.getCount() - 1)))
				{  
					loadNextPage();
				}
			}

			

			@Override
			public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
			}
		});
		iv_scroollToTop = ScrollTopButton.attach(this);
		
		// Local posts show at once, before any network request.
		this.loadLocalForums();
	}
	
	
	final void loadNextPage(){
		// pageNo rises before the request, so requestForumList picks mode 600; the failure paths
		// in onRequestResult roll it back.
		if (!loadingMore && !noMoreData)
		{
			loadingMore = true;
			pageNo++;
			requestForumList();
		}
		else{
			// The no-more toast appears only when no load is running; the load-more indicator is
			// always finished.
			if(!loadingMore){ 
				ToastUtil.show(context, context.getString(R.string.no_more_bbs));
			}
			pullView.finishLoadMore();
		}
	}
	public ForumInfos findForumById(int id)
	{
		ForumInfos forum = null;

		// Linear scan; returns the first post with the id, or null.
		for (int i = 0; i < forumList.size(); i++)
		{
			forum = forumList.get(i);
			if (forum.getId() == id)
			{
				break;
			}
			else forum = null;
		}

		return forum;
	}

	public void refreshAdapter()
	{
		this.adapter.notifyDataSetChanged();
	}

	public void addCard(ForumInfos forum)
	{
		this.forumList.add(0, forum);
		this.adapter.setData(forumList);
		// Scrolls to the top so the new post is seen.
		listView.setSelection(0);
	}
	
	public void removeReply(IntentMsgInfos replyDelNotify)
	{ 
		ForumInfos bs=null;
		for(int i=0;i<forumList.size();i++)
		{
			// The post is matched by comparing passId with the id as a string.
			if(replyDelNotify.getPassId().equals(""+forumList.get(i).getId()))
			{
				bs=forumList.get(i);
				break;
			}
		}

		if(bs!=null)
		{
			// A passStr without a comma is one id; "12,15" removes both. Each id removes at most
			// its first matching reply.
			if(replyDelNotify.getPassStr().indexOf(",")==-1)
			{
				for(int i=0;i<bs.getReplyList().size();i++)
				{	
					if(((ReplyInfos)bs.getReplyList().get(i)).getId()==Integer.parseInt(replyDelNotify.getPassStr()))
					{
						bs.getReplyList().remove(i);
						break;
					}
				}

			}
			else
			{
				// 有多条
				String[] replies=replyDelNotify.getPassStr().split(",");
				for(int i=0;i<replies.length;i++)
				{
					for(int j=0;j<bs.getReplyList().size();j++)
					{	
						if(replies[i].equals(""+((ReplyInfos)bs.getReplyList().get(j)).getId()))
						{
							bs.getReplyList().remove(j);
							break;
						}
					}
				}
			}


			// Subtracts passCount (count 5, passCount 1 gives 4) and then zeroes it, so the same
			// notice applied again changes nothing.
			bs.setReplyCount(bs.getReplyCount()-replyDelNotify.getPassCount());
			replyDelNotify.setPassCount(0);
			adapter.setData(forumList);
		}
	}
	
	public void addReply(ReplyInfos reply)
	{
		ForumInfos bs;
		for(int i=0;i<forumList.size();i++)
		{
			bs=forumList.get(i);
			if(bs.getId()==reply.getCardId())
			{
				// 找到帖子
				for(int j=0;j<bs.getReplyList().size();j++)
				{
					// A reply id already under the post only shows a message; otherwise the reply
					// goes first and the count rises by one.
					if(((ReplyInfos)bs.getReplyList().get(j)).getId()==reply.getId())
					{
						// 判重
						showMessage("回帖已经有了");
						return;
					}
				}

				bs.getReplyList().add(0, reply);
				bs.setReplyCount(bs.getReplyCount()+1);
				adapter.setData(forumList);
				break;
			}
		}
	}
	
	public void addReplyFromMessage(ReplyMsgInfos rmi)
	{
		// 确定是否同一机构下
		if(appContext.getCommunityId(appContext.getCurrentUser()).equals(""+rmi.getReplyBbsBodyInfos().getCardData().getCommunityId()))
		{
			ReplyInfos r=requestHelper.toReplyInfos(rmi);

			ForumInfos bs;
			for(int i=0;i<forumList.size();i++)
			{
				bs=forumList.get(i);
				if(bs.getId()==r.getCardId())
				{
					// 找到帖子
					for(int j=0;j<bs.getReplyList().size();j++)
					{
						if(((ReplyInfos)bs.getReplyList().get(j)).getId()==r.getId())
						{
							// 判重
							showMessage("回帖已经有了");
							return;
						}
					}

					bs.getReplyList().add(0, r);
					adapter.notifyDataSetChanged();
					break;
				}
			}
		}

		// Reloads from the local database unless the post's cart type is 5, whether or not the
		// community matched.
		if(rmi.getReplyBbsBodyInfos().getCardData().getCartType()!=5)
		{
			// 刷新数据
			this.loadLocalForums();
		}
	}


	@Override 
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view); 
		loadNextPage();
	}  
	

	protected void startActivityWithData(Class<?> cls, String flag, Object obj)
	{
		Intent i = new Intent();
		i.setClass(context, cls);
		i.putExtra(AppConstants.EXTRA_DATA_KEY, flag);
		appContext.dataCache.put(flag, obj);
		context.startActivity(i);
	}

	protected void onDataReceived(Object obj)
	{

	} 
	@Override
	public void onRequestResult(String requestUrl, int resultCode, Object objReqParam)
	{
		
		// For request 400, loadMode comes from the param.
		if(resultCode==400) loadMode=(Integer)objReqParam;
		ResultBaseNew resultInfo = dataHelper.parseResult(requestUrl);
		if (resultInfo == null)
		{
			// 获取网络端帖子信息失败
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			
			if (loadMode == 500) //刷新数据
			{
				pullView.finishRefresh(false);
			}
			else if(loadMode == 600) //加载更多
			{
				// A failed load-more rolls pageNo back, so a retry asks for the same page.
				pageNo--;
				pullView.finishLoadMore();
				if(loadingMore)loadingMore=false;
			}
		}  
		else if (!resultInfo.getCode().equals(appContext.getString(R.string.network_request_success_code)))
		{
			ToastUtil.show(context, resultInfo.getMsg());
			if (loadMode == 500)pullView.finishRefresh(false); //刷新数据
			else if(loadMode == 600){
				pageNo--;
				pullView.finishLoadMore();
				if(loadingMore)loadingMore=false;
			}
		}
		else 
		{
			if(loadMode == 500)pullView.finishRefresh(true);//刷新数据
			else if(loadMode == 600)pullView.finishLoadMore();
			
			// Only successful results reach the base handling.
			super.onRequestResult(requestUrl, resultCode, objReqParam);
		}
	}

	@Override
	public void onResponse(String data, int type, Object flag)
	{
		// 加载更多：下一页的帖子接在列表后面，空页就是没有更多了
		if (loadMode == 600)
		{
			List<ForumInfos> more = dataHelper.toForumInfos(dataHelper.parseForumList(data).getForumList());
			// An empty page sets noMoreData, after which loadNextPage only shows the no-more
			// toast.
			noMoreData = more.isEmpty();
			forumList.addAll(more);
			adapter.setData(forumList);
			loadingMore = false;
		}
	}

	public void updateForumStats(ForumInfos forum)
	{
		if(forumList !=null)
		{
			for (int i = 0; i < forumList.size(); i++)
			{
				ForumInfos f = forumList.get(i);
				if (f.getId() == forum.getId())
				{
					// Copies the praise flag, glance count, praise count and praise users onto the
					// existing post object.
					f.setCheckPraise(forum.getCheckPraise());
					f.setGlanceCount(forum.getGlanceCount());
					f.setPraiseCount(forum.getPraiseCount());
					f.setPraiseUserList(forum.getPraiseUserList());
					forumList.set(i, f);
					adapter.setData(forumList);
					break;
				}
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) 
	{
		super.onHeaderRefresh(view);
		// Resets paging, so a refresh asks for page 1 in mode 500.
		noMoreData=false;
		this.pageNo=1;
		this.requestForumList();
	}

	@Override
	public void onPreRequest(String requestUrl, int requestCode,
			Object objReqParam) {
		super.onPreRequest(requestUrl, requestCode, objReqParam);
		if(requestCode==400)
		{
			this.loadMode = (Integer) objReqParam; 
			new AsyncTask<String,Integer,String>()
			{

				@Override
				protected String doInBackground(String... params) {
					// The cached response for the URL is read off the main thread.
					String result=dao.getCachedResult(requestUrl);
					return result; 
				}

				@Override
				protected void onPostExecute(String result) {
					// Used only for a refresh. forumList becomes a new list and pageNo resets to
					// 1; parse errors are printed and dropped.
					if(TextUtils.isEmpty(result)) return;										
					if(loadMode==500&&result!=null)
					{
						// 刷新
						ForumListInfos forumsInfos=dataHelper.parseForumList(result);
						try
						{
							forumList =dataHelper.toForumInfos(forumsInfos.getForumList());
							pageNo=1;
							adapter.setData(forumList);
						} 
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestUrl);
		}
	}

	public void resetView()
	{
		if (this.replyHint != null) this.replyHint.setVisibility(View.GONE);

		if(this.tabs!=null) this.tabs.setTabState(0, false);

		// Cancels the notification with id 200.
		ChatNotifier.getInstance(context).cancel(200);
	}


	public void increaseGlance(ForumInfos forum)
	{ 
		ForumInfos f;
		for (int i = 0; i < forumList.size(); i++)
		{
			f = forumList.get(i);
			if (f.getId() == forum.getId())
			{
				// Adds one to the first matching post's glance count.
				f.setGlanceCount(f.getGlanceCount()+1);
				refreshAdapter();
				break; 
			}
		}
	}

	public void checkEmptyState()
	{
		if(forumList.size()==0)this.pullView.startRefresh();
	}

	public void toggleForum(ForumInfos f)
	{

		boolean found=false;
 
		for(int i=0;i<forumList.size();i++)
		{
			if(forumList.get(i).getId()==f.getId())
			{
				found=true;
				// A loaded post whose cart type is not 0 is removed. An absent post with cart type
				// 0 is added at the front. A loaded post with cart type 0 stays as it is.
				if(f.getCartType()!=0)
				{
					forumList.remove(i);
					this.refreshAdapter();
				}
				break;
			}
		}
		
		if(!found&&f.getCartType()==0)
		{
			forumList.add(0, f);
			this.refreshAdapter();
		}
	}

	public void showEmptyState()
	{
		this.pullView.startRefresh();
	}

	public void removeForum(ForumInfos forum)
	{ 
		ForumInfos f;
		for (int i = 0; i < forumList.size(); i++)
		{
			f = forumList.get(i);
			if (f.getId() == forum.getId())
			{

				// Removes the first post with the same id.
				forumList.remove(f);
				adapter.setData(forumList);
				break;
			}
		}
	}
	
	public void requestForumList()
	{
		// For example, pageNo 1 sends mode 500 and pageNo 3 sends mode 600.
		requestHelper.getForumList(pageNo == 1 ? 500 : 600, pageNo, appContext.getCommunityId(appContext.getCurrentUser()), callback);
	}
	
	public void loadLocalForums()
	{
		new AsyncTask<Void, Void, List<ForumInfos>>()
		{

			@Override
			protected List<ForumInfos> doInBackground(Void... params)
			{
				// Queried on a background thread by the user's community id.
				List<ForumInfos> result = dao.queryForums(appContext.getCommunityId(appContext.getCurrentUser()));
				return result;
			}

			@Override
			protected void onPostExecute(List<ForumInfos> result)
			{
				// A null result leaves the list alone; otherwise its contents are replaced in
				// place.
				if (result != null)
				{
					forumList.clear();
					forumList.addAll(result);
					adapter.setData(forumList);
					adapter.notifyDataSetChanged();
				}
			} 

		}.execute();
	}
	

	@Override
	public void onClick(View v)
	{

		if (v == replyHint) 
		{
			// Opens the reply list with 3 passed through dataCache under the flag, and hides the
			// hint 500 ms later.
			this.startActivityWithData(ReplyInfosListActivity.class, AppConstants.FLAG_REPLY_LIST, 3);
			postDelayed(new Runnable()
			{

				@Override
				public void run()
				{
					replyHint.setVisibility(View.GONE);
				}
			},500);
		} 
	}
	
	/**
	 * 拉取到的圈子帖子：属于本列表（cartType 0）且还没有时放到最前
	 */
	public void addBbsCard(ForumInfos forum)
	{
		// Ignored when the post already shows or its cart type is not 0.
		if (forum.getCartType() == 0 && findForumById(forum.getId()) == null)
		{
			addCard(forum);
		}
	}

	/**
	 * 选要 @ 的好友：由所在页面打开，选好的 id 回到页面的 onActivityResult（106）
	 */
	public void openAtPicker()
	{
		Intent intent = new Intent(context, ContactSelectActivity.class);
		intent.putExtra(AppConstants.EXTRA_SELECT_TYPE, 301);
		((Activity) context).startActivityForResult(intent, 106);
	}

	public void setChangedComm(boolean changedComm) {
		this.changedComm = changedComm;
	}

	public void setSelectedPosition(int postion) {
		listView.setSelection(postion);
	}

	public void setTheme(int[] colors) {
		this.themeColors = colors;
		// Colors are passed on to the adapter too.
		adapter.setTheme(colors);
	}

	public void setmWgTabs(WgTabs tabs) {
		this.tabs = tabs;
	}
}
