/*
 * Shows a paged, pull-to-refresh list of block posts with an optional ad bar. loadPage chooses a
 * BbsRequestHelper query from pageType, and for types 1 and 2 also from blockId; it sends pageNum
 * with a refresh request on page 1 and an append request otherwise. A header pull resets pageNum
 * to 1 and a footer pull raises it. Replies arrive in onResult, which closes the matching
 * indicator, rolls back a failed append and passes successes to the superclass, or in
 * onHttpFailed, which hands 1333 payloads to PbPostLoadTask and turns 3130 payloads into ad
 * images. Callers call init to attach the adapter and setBlockId before types that need blockType.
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
import com.weltalor.adapter.AdapterPbPost;
import com.weltalor.api.BbsRequestHelper;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.PbInfos;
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

/**
 * refreshView, listView and httpHelper used below come from PullUpdataListView.
 */
public class PagePbPost extends PullUpdataListView implements
		OnItemClickListener, AdsBarListener {
	AppContext appContext;
	public AdapterPbPost adapter;

	/** 个人版块数据对象 **/
	private ResponseParser pbDataHelper;

	BbsRequestHelper bbsRequestHelper;

	/** 是否允许编辑 **/
	private boolean canBeEdited;

	/**
	 * Set when a header pull, footer pull or refreshData starts a page load, and cleared when a
	 * 1333 reply reaches onResult. While it is set, a header pull loads no page.
	 */
	private boolean isRefreshing;

	/**
	 * 1-based page sent to the server; page 1 makes loadPage ask for a refresh, and any higher
	 * page asks for an append.
	 */
	private int pageNum = 1;

	/** 页面标识 **/
	int pageType;

	/** 搜索关键字 **/
	private String key;

	/** 小区ID **/
	private String commId;

	/** 城市ID **/
	private String cityId;

	/** 版块ID **/
	int blockId;

	/** 论坛版块类型 **/
	private int blockType;

	/** 默认颜色方案 **/
	private int[] theme = AppConstants.DEFAULT_THEME;

	/** 个人版块对象集合 **/
	public List<PbInfos> pbInfosList = new ArrayList<PbInfos>();

	/** 广告对象 **/
	private List<PhotoInfos> adPhotos = new ArrayList<PhotoInfos>();

	/**
	 * Optional. While it is null, no ad banners are requested or parsed, and no ad clicks arrive
	 * because the listener is registered only in setPb_post_ads_bar.
	 */
	private WgADsBar adsBar;

	/** 上次请求类型 **/
	int lastRequestType;

	private String TAG = "PagePbPost";

	Context context;

	public PagePbPost(Context context) {
		super(context);
		this.context = context;
		initPage();
	}

	public PagePbPost(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initPage();
	}

	/**
	 * Runs from both constructors after context is stored, since every helper is taken from it.
	 * The adapter is created here but attached only by init. commId starts as the current user's
	 * community ids until setCommId replaces it.
	 */
	private void initPage() {
		appContext = (AppContext) context.getApplicationContext();
		bbsRequestHelper = BbsRequestHelper.getInstance(context);
		pbDataHelper = ResponseParser.getInstance(context);
		adapter = new AdapterPbPost(context);
		refreshView.setPullEnabled(true, true);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));

		commId = appContext.getCommunityIdsOf(appContext.getCurrentUser());
	}

	public void init() {
		listView.setAdapter(adapter);
	}

	@Override
	public void onAdItemClick(int position) {
		// Clicks are ignored until a 3130 reply has filled adPhotos; a work type other than 1, 2
		// or 3 does nothing.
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
			// Needed because the activity is started from the application context rather than from
			// an Activity.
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
	public void addPbInfo(PbInfos newPbInfo) {
		// New posts go to the top, and the adapter is handed the same list again so it shows the
		// insertion.
		pbInfosList.add(0, newPbInfo);
		adapter.setInfos(pbInfosList);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);

		// A pull while a load is pending starts no second page load, yet the ads below are
		// requested on every pull.
		if (!isRefreshing) {
			isRefreshing = true;
			pageNum = 1;
			loadPage(pageType);

		}

		if (adsBar != null) {
			pbDataHelper.loadAdBanners(blockId + "", httpHelper);
		}
	}

	@Override
	public void onResult(String jsonResult, int requestCode, Object extraData) {
		// Only 1333 replies carry the Integer request type; for other codes lastRequestType keeps
		// its previous value.
		if (requestCode == 1333) {
			lastRequestType = (Integer) extraData;
		}
		ResultBaseNew baseResult = pbDataHelper.parseBaseResult(jsonResult);

		if (baseResult == null) {
			ToastUtil.show(
					context,
					appContext
							.getString(R.string.network_request_fail));

			// A failed 1333 reply clears isRefreshing and closes the indicator it came from. For
			// an append, pageNum steps back: a failed page 3 leaves 2, so the next footer pull
			// asks for 3 again, and pageNum never goes below 1.
			if (isRefreshing) {
				if (requestCode == 1333) {
					isRefreshing = false;
					if (lastRequestType == bbsRequestHelper.REQUEST_TYPE_REFRESH) {
						refreshView.onHeaderRefreshComplete(false);
					} else if (lastRequestType == bbsRequestHelper.REQUEST_TYPE_APPEND) {
						refreshView.onFooterLoadComplete();
						if (pageNum > 1) {
							pageNum -= 1;
						}
					}
				}
			}
		} else {
			// A reply with a non-success code shows the server message and runs the same indicator
			// and page rollback as a network failure.
			if (!baseResult
					.getCode()
					.equals(appContext
							.getString(R.string.network_request_success_code))) {
				ToastUtil.show(context, baseResult.getMsg());

				if (isRefreshing) {
					if (requestCode == 1333) {
						isRefreshing = false;
						if (lastRequestType == bbsRequestHelper.REQUEST_TYPE_REFRESH) {
							refreshView.onHeaderRefreshComplete(false);
						} else if (lastRequestType == bbsRequestHelper.REQUEST_TYPE_APPEND) {
							refreshView.onFooterLoadComplete();
							if (pageNum > 1) {
								pageNum -= 1;
							}
						}
					}
				}
			} else {
				if (baseResult.getCode()
						.equals(appContext
								.getString(R.string.network_request_success_code))) {
					// Success closes the header with true or closes the footer and keeps pageNum.
					// The superclass then handles the payload for any request code.
					if (isRefreshing) {
						if (requestCode == 1333) {
							isRefreshing = false;
							if (lastRequestType == bbsRequestHelper.REQUEST_TYPE_REFRESH) {
								refreshView.onHeaderRefreshComplete(true);
							} else if (lastRequestType == bbsRequestHelper.REQUEST_TYPE_APPEND) {
								refreshView.onFooterLoadComplete();
							}
						}
					}
					super.onResult(jsonResult, requestCode, extraData);
				}
			}
		}
	}

	/** 按页面类型加载数据 **/
	public void loadPage(final int pageType) {

		// Storing the type lets reload, refreshData and both pull callbacks repeat the same query.
		this.pageType = pageType;
		switch (this.pageType) {
		case 0:
			// Every city query here uses the current user's city; types 0 and 4 send identical
			// requests.
			bbsRequestHelper.loadCityBlockPosts(key, appContext.getCityIdOf(appContext
					.getCurrentUser()), blockType + "", null, pageNum + "",
					pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
							: bbsRequestHelper.REQUEST_TYPE_APPEND, httpHelper);

			break;
		case 1:
			// blockId and blockType must be set through setBlockId first. A type 1 page with a
			// blockId not listed here sends no request, and so does a type 2 page for ids other
			// than the first three.
			if (blockId == 15002 || blockId == 15003 || blockId == 15010) {

				bbsRequestHelper.loadCityBlockPosts(key, appContext.getCityIdOf(appContext
						.getCurrentUser()), blockType + "", "1", pageNum + "",
						pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
								: bbsRequestHelper.REQUEST_TYPE_APPEND,
						httpHelper);

			} else if (blockId == 15006) {

				bbsRequestHelper.loadPostsByBlockType(blockType + "", pageNum + "",
						pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
								: bbsRequestHelper.REQUEST_TYPE_APPEND,
						httpHelper);

			}
			break;
		case 2:

			if (blockId == 15002 || blockId == 15003 || blockId == 15010) {

				bbsRequestHelper.loadCityBlockPosts(key, appContext.getCityIdOf(appContext
						.getCurrentUser()), blockType + "", "0", pageNum + "",
						pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
								: bbsRequestHelper.REQUEST_TYPE_APPEND,
						httpHelper);

			}
			break;
		case 3:
			bbsRequestHelper.loadPostsByBlockType(blockType + "", pageNum + "",
					pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
							: bbsRequestHelper.REQUEST_TYPE_APPEND, httpHelper);

			break;
		case 4:

			bbsRequestHelper.loadCityBlockPosts(key, appContext.getCityIdOf(appContext
					.getCurrentUser()), blockType + "", null, pageNum + "",
					pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
							: bbsRequestHelper.REQUEST_TYPE_APPEND, httpHelper);
			break;
		case 5:
			// Uses the commId field, unlike types 6 and 7, which pass the current user's community
			// ids directly.
			bbsRequestHelper.loadCommunityPosts(key, blockType + "", commId, null, pageNum + "",
					pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
							: bbsRequestHelper.REQUEST_TYPE_APPEND, httpHelper);

			break;
		case 6:
			bbsRequestHelper.loadFlaggedPosts("1", key, blockType + "",
					appContext.getCommunityIdsOf(appContext
							.getCurrentUser()), null, pageNum + "",
					pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
							: bbsRequestHelper.REQUEST_TYPE_APPEND,
					httpHelper);

			break;
		case 7:
			bbsRequestHelper.loadFlaggedPosts("2", key, blockType + "",
					appContext.getCommunityIdsOf(appContext
							.getCurrentUser()), null, pageNum + "",
					pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
							: bbsRequestHelper.REQUEST_TYPE_APPEND,
					httpHelper);

			break;
		case 8:
			bbsRequestHelper.searchPostsByKey(key, blockType + "", pageNum + "",
					pageNum == 1 ? bbsRequestHelper.REQUEST_TYPE_REFRESH
							: bbsRequestHelper.REQUEST_TYPE_APPEND, httpHelper);

			break;
		default:
			break;
		}
	}

	/** 在界面上删除个人版块信息，网络端已经删除 **/
	public void removePbInfo(PbInfos infoToBeRemoved) {
		// Matches by id rather than by object, removes only the first match, and leaves the list
		// unchanged if nothing matches.
		for (int i = 0; i < pbInfosList.size(); i++) {
			PbInfos info = pbInfosList.get(i);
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
		// Does not check isRefreshing. pageNum rises before loading so loadPage sends an append
		// (page 1 becomes 2), and onResult lowers it again if that page fails.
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
			// The 1333 payload is handed to PbPostLoadTask with this view; isRefreshing is not
			// touched on this path.
			new PbPostLoadTask(this).execute(errorJson);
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

	/**
	 * Repeats the query with the current pageNum; after two footer pulls from page 1 it fetches
	 * page 3 as an append.
	 */
	public void reload() {
		loadPage(pageType);
	}

	/** 收藏状态变化处理 **/
	public void onCollectChanged(PbInfos info) {
		/** 我的收藏 添加删除的收藏 **/
		if (pageType == 8) {
			// Applies only on type 8 pages. A collected post is put on top; an uncollected one is
			// removed by equals, not by id.
			if (info.isCollected()) {
				pbInfosList.add(0, info);
				adapter.setInfos(pbInfosList);
			} else {
				pbInfosList.remove(info);
				adapter.setInfos(pbInfosList);
			}
		}
	}

	public void resetPageNum() {
		pageNum = 1;
	}

	/**
	 * Unlike a header pull, it loads even while a request is pending. It also reloads the ads when
	 * an ad bar is set.
	 */
	public void refreshData() {
		pageNum = 1;
		isRefreshing = true;

		loadPage(pageType);

		if (adsBar != null) {
			pbDataHelper.loadAdBanners(blockId + "", httpHelper);
		}
	}

	public void clearPbInfos() {
		pbInfosList.clear();
		adapter.setInfos(pbInfosList);
	}

	public List<PbInfos> getmPbInfosList() {
		return pbInfosList;
	}

	/**
	 * Derives the blockType that loadPage sends: 15006 gives 2, sent as "2". Ids not listed keep
	 * the previous blockType, which is 0 by default.
	 */
	public void setBlockId(int blockId) {

		this.blockId = blockId;

		if (blockId == 15002) {
			blockType = 1;
		} else if (blockId == 15003) {
			blockType = 0;
		} else if (blockId == 15006) {
			blockType = 2;
		} else if (blockId == 15010) {
			blockType = 3;
		} else if (blockId == 15011) {
			blockType = 4;
		} else if (blockId == 15012) {
			blockType = 5;
		} else if (blockId == 15015) {
			blockType = 6;
		}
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

	/**
	 * Only records the type; nothing loads until reload, refreshData or a pull.
	 */
	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setPb_post_ads_bar(WgADsBar adsBar) {
		this.adsBar = adsBar;
		adsBar.setWgADsBarListener(this);
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
		adapter.setButtonColors(theme);
	}

	public void setmPbInfosList(List<PbInfos> pbInfosList) {
		this.pbInfosList = pbInfosList;
		adapter.setInfos(this.pbInfosList);
	}

}
