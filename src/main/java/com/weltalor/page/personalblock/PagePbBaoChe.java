/*
 * Shows a paged list of posts in a pull-to-refresh view, with an optional ad banner above it.
 * loadPage picks one of several BbsDataManager queries by pageType, passes the search key and the
 * page number, and tags each request 500 for page 1 and 600 for later pages. List responses (code
 * 1321) go to PbListResultTask, and code 3130 responses fill the banner with parsed photos. Only
 * list responses change the refreshing flag and the indicators. init does not bind the adapter, so
 * bindAdapter must be called before rows appear. A banner tap opens a screen chosen by the photo's
 * work type.
 */
package com.weltalor.page.personalblock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPbBaoCheList;
import com.weltalor.api.BbsDataManager;
import com.weltalor.api.ResultParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.PbBaoCheInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.merchant.MctMainPageActivity;
import com.weltalor.page.noticeBoard.ImgAndTextAdActivity;
import com.weltalor.page.noticeBoard.NbDetailActivity;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PagePbBaoChe extends PullUpdataListView implements com.weltalor.view.widget.WgADsBar.AdsBarListener {
	private String tag = "PagePbPost";
	/**
	 * Last 500/600 tag received with a list response, used to pick which indicator to close.
	 */
	int requestType;
	public AdapterPbBaoCheList adapter;
	public List<PbBaoCheInfos> pbInfosList = new ArrayList<PbBaoCheInfos>();
	BbsDataManager pbService;
	private WgADsBar adsBar;
	private List<PhotoInfos> photos = new ArrayList<PhotoInfos>();
	private ResultParser resultParser;
	AppContext appContext;
	/**
	 * Query selector read by loadPage; it defaults to 0 and is updated by setPageType and by each
	 * loadPage call.
	 */
	private int pageType;
	/**
	 * 标识：当前页是否正在刷新
	 */
	private boolean refreshing;
	private String cityId;
	private String key;
	private String commId;
	private int page = 1;// 当前的页数,默认为1
	Context context;

	public PagePbBaoChe(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public PagePbBaoChe(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		appContext = (AppContext) context.getApplicationContext();
		pbService = BbsDataManager.getInstance(context);
		resultParser = ResultParser.getInstance(context);
		adapter = new AdapterPbBaoCheList(context);
		this.pullToRefreshView.setPullEnabled(true, true);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
		// Uses the logged-in user's community by default; setCommId can replace it, and pageType 5
		// sends it.
		commId = appContext.getCommId(appContext.getLoginUser());
	}

	public void bindAdapter() {
		this.listView.setAdapter(adapter);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		this.refreshing = true;
		// Moves to the next page before loading, and a failed 600 response moves it back.
		page++;
		loadPage(pageType);
	}

	@Override
	public void onRequestFinished(String responseData, int requestCode, Object requestParams) {
		// requestType is a field that only list responses (1321) update. Other codes, such as the
		// ads response, leave the refresh state and the spinner alone.
		if (requestCode == 1321) {
			requestType = (Integer) requestParams;
		}
		// Responses of every code are parsed, so a failed ads response also shows a toast.
		ResultBaseNew baseVoNew = this.resultParser.parseResultBase(responseData);
		if (baseVoNew == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (this.refreshing && requestCode == 1321) {
				this.refreshing = false;
				switch (requestType) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(false);
					break;
				case 600:
					// Returns the page taken by the footer pull, so the next footer pull asks for
					// it again.
					page--;
					this.pullToRefreshView.onFooterRefreshComplete();
				}
			}
		} else if (!baseVoNew.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, baseVoNew.getMsg());
			if (this.refreshing && requestCode == 1321) {
				this.refreshing = false;
				switch (requestType) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(false);
					break;
				case 600:
					page--;
					this.pullToRefreshView.onFooterRefreshComplete();
				}
			}
		} else if (baseVoNew.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (this.refreshing && requestCode == 1321) {
				this.refreshing = false;
				switch (requestType) {
				case 500:
					this.pullToRefreshView.onHeaderRefreshComplete(true);
					break;
				case 600:
					this.pullToRefreshView.onFooterRefreshComplete();
				}
			}
			// Only a success code is passed on to the superclass.
			super.onRequestFinished(responseData, requestCode, requestParams);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// A header pull during a load skips the list request, but the ads request below is still
		// sent.
		if (!this.refreshing) {
			refreshing = true;
			page = 1;
			loadPage(pageType);
		}
		if (adsBar != null) {
			// Runs on every header pull while a banner is attached.
			resultParser.requestAds("15004", requestId);
		}
	}

	@Override
	public void onRequestSuccess(String responseData, int requestCode, Object requestParams) {
		super.onRequestSuccess(responseData, requestCode, requestParams);
		if (requestCode == 1321) {
			requestType = (Integer) requestParams;
		}
		switch (requestCode) {
		case 1321:
			PbListResultTask pbListResultTask = new PbListResultTask(PagePbBaoChe.this);
			pbListResultTask.execute(responseData);
			break;

		case 3130:
			if (adsBar != null) {
				// Replaces the photo list, and onAdClick indexes into this same list, so banner
				// positions must match it.
				photos = resultParser.parsePhotoInfos(responseData);
				adsBar.setImgs(photos);
			}
			break;
		}
	}

	/**
	 * 刷新，将当前页面重置为第一页
	 */
	public void refresh() {
		// Unlike onHeaderRefresh, this always reloads page 1, even while a pull is in flight.
		page = 1;// 当前的页数,默认为1
		refreshing = true;
		loadPage(pageType);
		if (adsBar != null) {
			resultParser.requestAds("15004", requestId);
		}
	}

	/**
	 * 清空信息集合
	 */
	public void clearInfos() {
		pbInfosList.clear();
		adapter.setPbList(pbInfosList);
	}

	/**
	 * 加在最前面
	 */
	public void addInfo(PbBaoCheInfos info) {
		// New items go to the top of the list, and the adapter gets the list again so it redraws.
		pbInfosList.add(0, info);
		adapter.setPbList(pbInfosList);
	}

	public void removeInfo(PbBaoCheInfos info) {
		for (int i = 0; i < pbInfosList.size(); i++) {
			PbBaoCheInfos b = pbInfosList.get(i);
			// Removes only the first entry whose id matches, then stops.
			if (b.getId() == info.getId()) {
				pbInfosList.remove(b);
				adapter.setPbList(pbInfosList);
				break;
			}
		}
	}

	/** 重新加载当前页面 */
	public void reload() {
		// Reloads the current page; for example, after two footer pulls it sends page "3" with tag
		// 600.
		loadPage(pageType);
	}

	public void resetPage() {
		// Only resets the counter; the next loadPage then asks for page 1 with tag 500.
		page = 1;
	}

	public List<PbBaoCheInfos> getmPbInfosList() {
		return pbInfosList;
	}

	public void setmPbInfosList(List<PbBaoCheInfos> pbInfosList) {
		this.pbInfosList = pbInfosList;
		adapter.setPbList(pbInfosList);
	}

	public void setPb_post_ads_bar(WgADsBar adsBar) {
		this.adsBar = adsBar;
		// Registers this view so banner taps arrive in onAdClick.
		adsBar.setWgADsBarListener(this);
	}

	@Override
	public void onAdClick(int i) {
		// An empty or null photo list makes taps do nothing; otherwise i must be a valid index
		// into photos.
		if (photos != null && photos.size() > 0) {
			final PhotoInfos photoInfos = photos.get(i);
			// Work types 0, 1, 2, 3 and 5 each open a different screen, and any other type is
			// ignored.
			if (photoInfos.getWorkType() == 0) {// 通知栏
				NbInfos nbInfos = new NbInfos();
				nbInfos.setId(photoInfos.getWorkId());
				appContext.openActivity(NbDetailActivity.class, AppConstants.EXTRA_INFOS, nbInfos);
			} else if (photoInfos.getWorkType() == 1) {// bbs
				BbsInfos bbsInfos = new BbsInfos();
				bbsInfos.setId(photoInfos.getWorkId());
				appContext.openActivity(OrgBbsNameCardActivity.class, AppConstants.EXTRA_BBS_INFOS, bbsInfos);
			}else if (photoInfos.getWorkType() == 2) {// url
				Uri uri = Uri.parse(photoInfos.getDetails());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The activity is started from the application context, which Android allows only
				// with FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} else if (photoInfos.getWorkType() == 3) {// 广告
				appContext.openActivity(ImgAndTextAdActivity.class, AppConstants.EXTRA_INFOS, photoInfos);
			} else if (photoInfos.getWorkType() == 5) {//商家
				appContext.openActivity(MctMainPageActivity.class, AppConstants.EXTRA_MCT_ID,
						Integer.valueOf(photoInfos.getWorkId()));
			}
		}
	}

	/** 设置分页类型 */
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	/** 设置社区id */
	public void setCommId(String commId) {
		this.commId = commId;
	}

	/** 设置城市id */
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/** 设置关键字 */
	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 按页获取数据，第一页用500，翻页用600
	 */
	public void loadPage(int pageType) {
		// Stores the type so footer pulls and reload reuse it; a type not listed below sends no
		// request.
		this.pageType = pageType;
		switch (pageType) {
		case 0:
			// Types 0 and 4 send the same district-based query.
			pbService.getPostList(key, appContext.getDistrictId(appContext.getLoginUser()), null, null, "" + page,
					page == 1 ? 500 : 600, requestId);
			break;
		case 4:
			pbService.getPostList(key, appContext.getDistrictId(appContext.getLoginUser()), null, null, "" + page,
					page == 1 ? 500 : 600, requestId);
			break;

		case 2:
			pbService.getSignedPostList(key, "" + page,
					page == 1 ? 500 : 600, requestId);
			break;

		case 3:
			pbService.getMyPostList(key, "" + page,
					page == 1 ? 500 : 600, requestId);
			break;
		case 5:
			pbService
					.getPostListByCommId(key, commId, null, null, "" + page,
							page == 1 ? 500 : 600, requestId);
			break;
		case 6:
			// Reads the current community at call time instead of the stored commId used by type
			// 5.
			pbService
					.getPostListByCommId(key, appContext.getCurrentCommId(), null, null, "" + page,
							page == 1 ? 500 : 600, requestId);
			break;
		}
	}

}
