/*
 * Shows a paged, pull-to-refresh list of second-hand listings with an optional ad bar, using the
 * same request cycle as PagePbPost. loadPage picks one of five BbsRequestHelper queries by
 * pageType, sending pageNum with a refresh request on page 1 and an append request after that.
 * onResult closes the indicator for 1333 replies and passes successes to the superclass.
 * onHttpFailed sends 1333 payloads to PbSecondHandLoadTask and parses 3130 payloads into ad
 * images. bindAdapter must be called to attach the adapter, and ad banners are always requested
 * with the fixed string "15000".
 */
package com.weltalor.page.personalblock;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPbSecondHandPost;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.bbs.OrgBbsNameCardActivity;
import com.weltalor.page.forum.ImgAndTextAdActivity;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgADsBar.AdsBarListener;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PagePbSecondHand extends PullUpdataListView implements
		OnItemClickListener, AdsBarListener {
	AppContext appContext;
	AdapterPbSecondHandPost adapter;

	/** 个人版块数据对象 **/
	private ResponseParser pbDataHelper;

	BbsRequestHelper pbRequest;

	/** 是否允许编辑 **/
	private boolean canBeEdited;

	/**
	 * Set by a header or footer pull and cleared only when a 1333 reply reaches onResult;
	 * refreshData does not set it.
	 */
	private boolean isRefreshing;

	/** 广告对象 **/
	private List<PhotoInfos> adPhotos = new ArrayList<PhotoInfos>();

	/**
	 * Optional; ads are requested, shown and clickable only after setmADsBar2.
	 */
	private WgADsBar adsBar;

	/** 页面标识 **/
	private int pageType;

	/** 搜索关键字 **/
	private String key;

	/** 小区ID **/
	private String commId;

	/** 城市ID **/
	private String cityId;

	/** 默认颜色方案 **/
	private int[] theme = AppConstants.DEFAULT_THEME;

	/** 个人版块对象集合 **/
	List<PbSecondHandInfos> pbInfosList = new ArrayList<PbSecondHandInfos>();

	private int pageNum = 1;

	/** 上次请求类型 **/
	int lastRequestType;

	private String TAG = "PagePbSecondHand";

	Context context;

	public PagePbSecondHand(Context context) {
		super(context);
		this.context = context;
		initPage();
	}

	public PagePbSecondHand(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPage();
	}

	/**
	 * Creates the adapter without attaching it, which bindAdapter does. commId stays null until
	 * setCommId.
	 */
	private void initPage() {
		appContext = (AppContext) context.getApplicationContext();
		pbRequest = BbsRequestHelper.getInstance(context);
		pbDataHelper = ResponseParser.getInstance(context);
		adapter = new AdapterPbSecondHandPost(context);
		refreshView.setPullEnabled(true, true);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
	}

	/**
	 * Only resets the page to 1; unlike PagePbPost.init it does not attach the adapter.
	 */
	public void init() {
		pageNum = 1;
	}

	@Override
	public void onAdItemClick(int position) {
		// Ignored until a 3130 reply has filled adPhotos; unknown work types do nothing.
		if (adPhotos == null || adPhotos.size() <= 0)
			return;
		PhotoInfos photo = adPhotos.get(position);
		int type = photo.getWorkType();
		if (type == 1) {// 组织
			BbsInfos bbsInfo = new BbsInfos();
			bbsInfo.setId(photo.getWorkId());
			appContext.startPageWithExtra(OrgBbsNameCardActivity.class,
					AppConstants.PAGE_ORG_BBS_NAME_CARD, bbsInfo);
		} else if (type == 2) {// 链接
			Uri uri = Uri.parse(photo.getDetails());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			appContext.startActivity(intent);
		} else if (type == 3) {// 图文广告
			appContext.startPageWithExtra(ImgAndTextAdActivity.class,
					AppConstants.PAGE_IMG_AND_TEXT_AD, photo);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/** 发布了个人版块信息，在界面上添加 **/
	public void addPbInfo(PbSecondHandInfos newPbInfo) {
		// New listings go on top, and the adapter is given the same list again.
		pbInfosList.add(0, newPbInfo);
		adapter.setInfos(pbInfosList);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// Both the page load and the ad request are skipped while a load is pending.
		if (!isRefreshing) {
			isRefreshing = true;
			pageNum = 1;
			loadPage(pageType);
			if (adsBar != null) {
				pbDataHelper.loadAdBanners("15000", httpHelper);
			}
		}
	}

	@Override
	public void onResult(String jsonResult, int requestCode, Object extraData) {
		// Only 1333 replies carry the Integer request type used below.
		if (requestCode == 1333) {
			lastRequestType = (Integer) extraData;
		}
		ResultBaseNew baseResult = pbDataHelper.parseBaseResult(jsonResult);

		if (baseResult == null) {
			ToastUtil.show(
					context,
					appContext
							.getString(R.string.network_request_fail));
			// Here the indicator closes only for a code 1333 response while isRefreshing is set.
			if (requestCode == 1333 && isRefreshing) {

				isRefreshing = false;
				if (lastRequestType == pbRequest.REQUEST_TYPE_REFRESH) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (lastRequestType == pbRequest.REQUEST_TYPE_APPEND) {
					refreshView.onFooterLoadComplete();
					// Steps back one page; a failed page 2 leaves pageNum at 1.
					pageNum -= 1;
				}
			}
		} else {
			if (!baseResult
					.getCode()
					.equals(appContext
							.getString(R.string.network_request_success_code))) {
				// A non-success code shows the server message and then rolls back the same way as
				// a network failure.
				ToastUtil.show(context, baseResult.getMsg());
				if (requestCode == 1333 && isRefreshing) {

					isRefreshing = false;
					if (lastRequestType == pbRequest.REQUEST_TYPE_REFRESH) {
						refreshView.onHeaderRefreshComplete(false);
					} else if (lastRequestType == pbRequest.REQUEST_TYPE_APPEND) {
						refreshView.onFooterLoadComplete();
						pageNum -= 1;
					}
				}
			} else {
				if (baseResult.getCode()
						.equals(appContext
								.getString(R.string.network_request_success_code))) {
					// Success closes the matching indicator, and the superclass then handles the
					// payload for any request code.
					if (requestCode == 1333 && isRefreshing) {

						isRefreshing = false;
						if (lastRequestType == pbRequest.REQUEST_TYPE_REFRESH) {
							refreshView.onHeaderRefreshComplete(true);
						} else if (lastRequestType == pbRequest.REQUEST_TYPE_APPEND) {
							refreshView.onFooterLoadComplete();
						}
					}
					super.onResult(jsonResult, requestCode, extraData);
				}
			}
		}
	}

	@Override
	public void onLoadComplete() {
		refreshView.onLoadComplete();
	}

	/** 按页面类型加载数据 **/
	public void loadPage(final int pageType) {
		// Types 0 and 2 read the current user's city or community ids, type 3 uses the commId
		// field, and types 1 and 4 pass only key and page. Any other type sends nothing.
		this.pageType = pageType;
		switch (this.pageType) {
		case 0:

			pbRequest.loadCitySecondHand(key,
					appContext.getCityIdOf(appContext.getCurrentUser()), null,
					null, pageNum + "",
					pageNum == 1 ? pbRequest.REQUEST_TYPE_REFRESH
							: pbRequest.REQUEST_TYPE_APPEND, httpHelper);

			break;

		case 1:

			pbRequest.loadMySecondHand(key, pageNum + "",
					pageNum == 1 ? pbRequest.REQUEST_TYPE_REFRESH
							: pbRequest.REQUEST_TYPE_APPEND, httpHelper);
			break;

		case 2:

			pbRequest.loadCommunitySecondHand(key, appContext.getCommunityIdsOf(appContext
					.getCurrentUser()), null, pageNum + "",
					pageNum == 1 ? pbRequest.REQUEST_TYPE_REFRESH
							: pbRequest.REQUEST_TYPE_APPEND, httpHelper);
			break;

		case 3:
			pbRequest.loadCommunitySecondHand(key, commId, null, pageNum + "",
					pageNum == 1 ? pbRequest.REQUEST_TYPE_REFRESH
							: pbRequest.REQUEST_TYPE_APPEND, httpHelper);
			break;

		case 4:

			pbRequest.loadSecondHandByKey(key, pageNum + "",
					pageNum == 1 ? pbRequest.REQUEST_TYPE_REFRESH
							: pbRequest.REQUEST_TYPE_APPEND, httpHelper);
			break;

		default:
			break;
		}
	}

	/** 在界面上删除个人版块信息，网络端已经删除 **/
	public void removePbInfo(PbSecondHandInfos infoToBeRemoved) {
		for (int i = 0; i < pbInfosList.size(); i++) {
			PbSecondHandInfos info = pbInfosList.get(i);
			// Matches by id and removes only the first match.
			if (info.getId() == infoToBeRemoved.getId()) {
				pbInfosList.remove(info);
				adapter.setInfos(pbInfosList);
				break;
			}
		}
	}

	@Override
	public void onFooterLoadMore(PullToRefreshView view) {
		super.onFooterLoadMore(view);
		// pageNum rises before loading so the request is an append; onResult lowers it again if
		// that page fails.
		isRefreshing = true;
		pageNum += 1;
		loadPage(pageType);
	}

	@Override
	public void onHttpFailed(String errorJson, int requestCode,
			Object extraData) {
		super.onHttpFailed(errorJson, requestCode, extraData);
		if (requestCode == 1333) {
			lastRequestType = (Integer) extraData;
		}
		switch (requestCode) {
		case 1333:
			// The payload goes to PbSecondHandLoadTask; isRefreshing stays as it is on this path.
			new PbSecondHandLoadTask(this).execute(errorJson);
			break;
		/** 广告 **/
		case 3130:
			if (adsBar != null) {
				adPhotos = pbDataHelper.parseAdPhotos(errorJson);
				adsBar.setImgs(adPhotos);
			}
			break;
		default:
			break;
		}
	}

	public void bindAdapter() {
		listView.setAdapter(adapter);
	}

	/**
	 * Leaves isRefreshing unchanged, so its 1333 reply closes an indicator only if a pull had
	 * already set the flag.
	 */
	public void refreshData() {
		pageNum = 1;
		loadPage(pageType);
		if (adsBar != null) {
			pbDataHelper.loadAdBanners("15000", httpHelper);
		}
	}

	/**
	 * Repeats the query at the current pageNum, which is 1 before any footer pull and so sends a
	 * refresh.
	 */
	public void reloadPage() {
		loadPage(pageType);
	}

	public void clearPbInfos() {
		pbInfosList.clear();
		adapter.setInfos(pbInfosList);
	}

	public void setCanBeEdited(boolean canBeEdited) {
		this.canBeEdited = canBeEdited;
		adapter.setCanBeEdited(canBeEdited);
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setCommId(String commId) {
		this.commId = commId;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
		adapter.setButtonColors(theme);
	}

	/**
	 * Registers this view for ad clicks; from then on, refreshes request ads too.
	 */
	public void setmADsBar2(WgADsBar adsBar) {
		this.adsBar = adsBar;
		adsBar.setWgADsBarListener(this);
	}

}
