/*
 * Shows a pull-to-refresh list of board posts with an optional ad banner, paging through results
 * from BbsApi. A header pull resets to page 1 and a footer pull moves to the next page.
 * requestData picks the request arguments from pageType and tags each call 500 for the first page
 * or 600 for later pages. Replies come back through onResult and onHttpFailed, where that tag
 * decides which refresh indicator is closed and whether a failed load-more rolls pageIndex back.
 * pageType must be set before any request, since the default value of 0 sends nothing.
 */
package com.weltalor.page.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterOrgBbsList;
import com.weltalor.api.BbsApi;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.forum.ImgAndTextAdActivity;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageWkMusicBbsList extends PullUpdataListView implements AdapterView.OnItemClickListener, WgADsBar.AdsBarListener
{
	private String TAG = "PageInterestBbsList";
	AppContext appContext;
	public AdapterOrgBbsList adapter;
	public List<BbsInfos> infosList = new ArrayList<BbsInfos>();
	Context context;

	private List<PhotoInfos> photoList = new ArrayList<PhotoInfos>();
	private WgADsBar adsBar;
	
	private int[] theme = AppConstants.DEFAULT_THEME;// 主题
	private boolean canBeEdited;
	String categoryId;
	private int pageType;
	/**
	 * Current page, counted from 1; page 1 is requested with tag 500 and any higher page with 600.
	 */
	int pageIndex = 1;
	private ResponseParser dataRequester;
	private WgProgressView progressView;
	BbsApi bbsRequester;
	private String keyword = "";
	
	/**
	 * Set when a list request starts and cleared by onResult only for action 3124; header pulls
	 * are ignored while it is set, but footer pulls do not check it.
	 */
	private boolean isRefreshing;
	/**
	 * Request tag read from the exception argument of action 3124 callbacks; it is compared with
	 * 500 for a first-page refresh and 600 for load-more.
	 */
	int errorCode;
	private OnPageWkMusicBbsListListener listener;
	
	public PageWkMusicBbsList(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}

	public PageWkMusicBbsList(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView()
	{
		appContext = (AppContext) context.getApplicationContext();
		bbsRequester = BbsApi.getInstance(context);
		dataRequester = ResponseParser.getInstance(context);
		adapter = new AdapterOrgBbsList(context);
		refreshView.setPullEnabled(true, false);
		listView.setDivider(null);// 去除listView分割线
		listView.setCacheColorHint(0);// 避免拖动时背景变黑
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));// 去除点击时的背景
	}

	/**
	 * Attaches the adapter built in initView; until this runs the list has no adapter and shows no
	 * rows.
	 */
	public void init()
	{
		listView.setAdapter(adapter);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view)
	{
		super.onHeaderRefresh(view);
		if (!isRefreshing)
		{
			isRefreshing = true;
			pageIndex = 1;
			requestData();
			
			if (adsBar != null)
			{
				// Ads are fetched only when an ad bar was supplied through setOrgTbListAdsBar.
				dataRequester.requestAds("15014", httpHelper);
			}
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view)
	{
		super.onFooterRefresh(view);
		// There is no isRefreshing guard here, so each pull advances the page; for example, a pull
		// from page 2 requests page 3 with tag 600.
		isRefreshing = true;
		pageIndex += 1;
		requestData();

	}

	public void onRefreshStarted()
	{
		// Reloads at the current pageIndex instead of resetting to 1, and leaves isRefreshing
		// unset, so onResult closes no refresh indicator for this call.
		requestData(); //主动更新

		if (adsBar != null)
		{
			dataRequester.requestAds("15014", httpHelper);
		}
	}

	public void moveToTop(BbsInfos item)
	{
		// Matches by id with ==, moves only the first match to the front as the given object, and
		// leaves the list unchanged when nothing matches.
		for (int i = 0; i < infosList.size(); i++)
		{
			BbsInfos kid = infosList.get(i);
			if (kid.getId() == item.getId())
			{
				infosList.remove(kid);
				infosList.add(0, item);
				adapter.setBbsList(infosList);
				break;
			}
		}
	}

	public void removeInfo(BbsInfos item)
	{
		// Removes only the first entry whose id matches; the break ends the scan right after the
		// list shrinks.
		for (int i = 0; i < infosList.size(); i++)
		{
			BbsInfos kid = infosList.get(i);
			if (kid.getId() == item.getId())
			{
				infosList.remove(kid);
				adapter.setBbsList(infosList);
				break;
			}
		}
	}

	public void replaceInfo(BbsInfos item)
	{
		for (int i = 0; i < infosList.size(); i++)
		{
			BbsInfos kid = infosList.get(i);
			// Keeps the position by swapping in the new object at index i, so a post at index 4
			// stays at index 4.
			if (kid.getId() == item.getId())
			{
				infosList.set(i, item);
				adapter.setBbsList(infosList);
				break;
			}
		}
	}

	public void clearInfos()
	{
		infosList.clear();
		adapter.setBbsList(infosList);
	}
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
	{
	}

	@Override
	public void onHttpFailed(String content, int action, Object exception)
	{
		super.onHttpFailed(content, action, exception);
		if (action==3124) {
			// The exception argument is cast to Integer for this action, so it must carry the
			// request tag rather than a Throwable.
			errorCode=(Integer) exception;
		}

		switch (action)
		{
			case 3130:
				if (adsBar != null)
				{
					// Stores the parsed photos because onItemAction indexes this same list by
					// banner position.
					photoList = dataRequester.parsePhotoList(content);
					adsBar.setImgs(photoList);
				}

				break;
			case 3124:
				// List content for this action is handed to WkMusicBbsParseTask together with this
				// view.
				new WkMusicBbsParseTask(this).execute(content);
				break;
			default:
				break;
		}
	}

	@Override
	public void onResult(String content, int action, Object exception)
	{
		if (progressView != null)
		{
			progressView.dismiss();
		}
		if (action==3124) {
			errorCode=(Integer) exception;
		}
		// A null parse is treated as a network failure; a non-null result is compared with the
		// success code string.
		ResultBaseNew bbsResult = dataRequester.parseResult(content);
		if (bbsResult == null)
		{
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (isRefreshing && action==3124)
			{
				isRefreshing = false;
				// A failed first-page refresh closes the header with false. A failed load-more
				// steps pageIndex back, for example from 3 to 2, so the next footer pull asks for
				// page 3 again.
				if (errorCode==500) {
					refreshView.onHeaderRefreshComplete(false);
				}else if (errorCode==600) {
					pageIndex -= 1;
					refreshView.onFooterRefreshComplete();
				}
			}
		} else
		{
			if (!bbsResult.getCode().equals(appContext.getString(R.string.network_request_success_code)))
			{
				//不成功时
				ToastUtil.show(context, bbsResult.getMsg());
				if (isRefreshing && action==3124)
				{
					isRefreshing = false;
					if (errorCode==500) {
						refreshView.onHeaderRefreshComplete(false);
					}else if (errorCode==600) {
						pageIndex -= 1;
						refreshView.onFooterRefreshComplete();
					}
				}
			} else if (bbsResult.getCode().equals(appContext.getString(R.string.network_request_success_code)))
			{
				//成功时
				if (isRefreshing && action==3124)
				{
					isRefreshing = false;
					if (errorCode==500) {
						// On success the header closes with true, and load-more keeps the advanced
						// pageIndex.
						refreshView.onHeaderRefreshComplete(true);
					}else if (errorCode==600) {
						refreshView.onFooterRefreshComplete();
					}
				}
				// The keyword is kept after a successful load, so later pages stay filtered until
				// setKey is called again.
				if (listener != null)
				{
					listener.onDataChanged();
				}
				// The listener is notified before the base class's onResult receives the content.
				super.onResult(content, action, exception);
			}
		}
	}

	public void requestData()
	{
		if (progressView != null)
		{
			progressView.show();
		}
		// 500: 首页刷新, 600: 加载更多
		switch (pageType)
		{
			case 30000:
				// For example, pageIndex 1 sends page "1" with tag 500, and pageIndex 2 sends "2"
				// with tag 600. The 3100x types pass "3000x" as the fifth argument, 32000 passes
				// an empty second argument, and any other pageType sends nothing.
				bbsRequester.requestBbsList(null, null, keyword, categoryId, null, pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			case 31000:
				bbsRequester.requestBbsList(null, null, keyword, categoryId, "30000", pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			case 31001:
				bbsRequester.requestBbsList(null, null, keyword, categoryId, "30001", pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			case 31002:
				bbsRequester.requestBbsList(null, null, keyword, categoryId, "30002", pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			case 31003:
				bbsRequester.requestBbsList(null, null, keyword, categoryId, "30003", pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			case 31004:
				bbsRequester.requestBbsList(null, null, keyword, categoryId, "30004", pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			case 31005:
				bbsRequester.requestBbsList(null, null, keyword, categoryId, "30005", pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			case 32000:
				bbsRequester.requestBbsList(null, "", keyword, categoryId, null, pageIndex + "",  pageIndex == 1?500:600, httpHelper);
				break;
			default:
				break;
		}
	}

	public interface OnPageWkMusicBbsListListener
	{
		public void onDataChanged();
	}

	@Override
	public void onItemAction(int position)
	{
		if (photoList != null && photoList.size() > 0)
		{

			// position indexes photoList directly. workType 1 opens a name card with a BbsInfos
			// that holds only the id, 2 opens the details string as a URI, and 3 opens the
			// image-and-text page; any other value does nothing.
			PhotoInfos pi = photoList.get(position);
			if (pi.getWorkType() == 1)
			{
				BbsInfos item = new BbsInfos();
				item.setId(pi.getWorkId());
				appContext.startPageWithExtra(OrgBbsNameCardActivity.class, AppConstants.EXTRA_BBS_INFOS, item);
			}
			else if (pi.getWorkType() == 2)
			{

				Uri uri = Uri.parse(pi.getDetails());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
				// application context rather than from an Activity.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			}
			else if (pi.getWorkType() == 3)
			{
				appContext.startPageWithExtra(ImgAndTextAdActivity.class, AppConstants.EXTRA_PHOTO_INFOS, pi);
			}

		}
	}

	public void setKey(String key)
	{
		// The keyword is used by every later requestData call, including load-more pages.
		this.keyword = key;
	}

	public void setCanBeEdited(boolean canBeEdited)
	{
		this.canBeEdited = canBeEdited;
		// Also switches the adapter into or out of selectable mode.
		adapter.setSelectable(canBeEdited);
	}

	public void setmProgressView(WgProgressView progressView)
	{
		this.progressView = progressView;
	}

	public void setTheme(int[] theme)
	{
		this.theme = theme;
		adapter.setItemSizes(theme);
	}

	public void setPageType(int pageType)
	{
		this.pageType = pageType;
	}

	public void setmPbInfosList(List<BbsInfos> mPbInfosList)
	{
		// Keeps the caller's list object, so moveToTop, removeInfo, replaceInfo and clearInfos
		// change that same list.
		this.infosList = mPbInfosList;
		adapter.setBbsList(infosList);
	}

	public void setOnPageWkMusicBbsListListener(OnPageWkMusicBbsListListener listener)
	{
		this.listener = listener;
	}

	public void setOrgTbListAdsBar(WgADsBar mAdsBar)
	{
		this.adsBar = mAdsBar;
		// Registers this view for banner taps, which reach onItemAction; a non-null bar also turns
		// on ad requests during refresh.
		adsBar.setWgADsBarListener(this);
	}
}
