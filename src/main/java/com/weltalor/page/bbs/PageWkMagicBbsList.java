/*
 * A pull-to-refresh list of posts with an optional banner of ads. requestList asks for page pageNo
 * and sends code 500 for the first page or 600 for later ones. Replies tagged 3124 store that code
 * in responseCode, and onRequestResult uses it to close either the header or the footer refresh.
 * The shared refreshing flag and pageNo tie pulls to replies. Successful list replies go to
 * BbsListParseTask, while 3130 replies fill the banner. Local edits (remove, update, move to top,
 * clear) change bbsList and push it to the adapter.
 */
package com.weltalor.page.bbs;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterOrgBbsList;
import com.weltalor.api.BbsManager;
import com.weltalor.api.ResultParser;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.NbInfos;
import com.weltalor.bean.PhotoInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.merchant.MctMainPageActivity;
import com.weltalor.page.noticeBoard.ImgAndTextAdActivity;
import com.weltalor.page.noticeBoard.NbDetailActivity;
import com.weltalor.view.widget.WgADsBar;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageWkMagicBbsList extends PullUpdataListView implements
		AdapterView.OnItemClickListener, WgADsBar.AdsBarListener {
	/**
	 * Notified after each successful list reply, before the base class handles the result.
	 */
	private PageWkMagicBbsList.OnDataLoadedListener listener;
	private ResultParser dataParser;
	public AdapterOrgBbsList adapter;
	public List<BbsInfos> bbsList;
	// 广告条
	private WgADsBar adsBar;
	private List<PhotoInfos> photoList;
	BbsManager requestHelper;
	/**
	 * The page code from the last 3124 reply. 500 closes the header refresh and 600 closes the
	 * footer refresh.
	 */
	int responseCode;
	/**
	 * Selects the requestList branch. Any value other than the five listed cases sends no request,
	 * including the default 0.
	 */
	private int pageType;

	/**
	 * Set when a pull starts and cleared by the next 3124 reply. While set, header pulls are
	 * ignored.
	 */
	private boolean refreshing;
	private String keyword = "";
	String tag;
	private WgProgressView progressView;
	private boolean canBeEdited;
	private String logTag = "PageWkMagicBbsList";
	/**
	 * 1-based page counter. A footer pull increments it, a header pull resets it to 1, and a
	 * failed footer reply decrements it.
	 */
	private int pageNo = 1;
	
	Context context;
	AppContext appContext;

	public PageWkMagicBbsList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public PageWkMagicBbsList(Context mContext) {
		super(mContext);
		this.context = mContext;
		init();
	}

	private int[] themeColors = AppConstants.DEFAULT_THEME_COLORS;

	/**
	 * context must be assigned before this runs because appContext is derived from it. The adapter
	 * is created here but only shown once attachAdapter is called.
	 */
	private void init() {
		bbsList = new ArrayList<BbsInfos>();
		photoList = new ArrayList<PhotoInfos>();

		appContext = (AppContext) context.getApplicationContext();
		requestHelper = BbsManager.getInstance(context);
		dataParser = ResultParser.getInstance(context);

		adapter = new AdapterOrgBbsList(context);
		refreshView.setRefreshEnabled(true, false);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		// A transparent selector and cache hint mean rows get no highlight or cached background
		// colour.
		listView.setSelector(new ColorDrawable(0));
	}

	public void attachAdapter() {
		listView.setAdapter(adapter);
	}

	public void setOnPageWkMusicBbsListListener(OnDataLoadedListener listener) {
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * pos indexes photoList. workType picks the target: 0 opens a notice detail, 1 a post name
	 * card, 2 the details field as a URI, 3 the image-and-text ad page, and 5 a merchant page. Any
	 * other type does nothing.
	 */
	@Override
	public void onAdClick(int pos) {
		if (photoList != null && photoList.size() > 0) {
			PhotoInfos photoInfos = photoList.get(pos);
			if (photoInfos.getWorkType() == 0) {
				NbInfos nbInfos = new NbInfos();
				nbInfos.setId(photoInfos.getWorkId());
				appContext.startPageWithExtra(NbDetailActivity.class, AppConstants.EXTRA_INFOS, nbInfos);
			} else if (photoInfos.getWorkType() == 1) {
				BbsInfos bbsInfos = new BbsInfos();
				bbsInfos.setId(photoInfos.getWorkId());
				appContext.startPageWithExtra(OrgBbsNameCardActivity.class, AppConstants.EXTRA_BBS_INFOS,
						bbsInfos);
			} else if (photoInfos.getWorkType() == 2) {
				Uri uri = Uri.parse(photoInfos.getDetails());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// The intent is started from the application context, not an Activity, which
				// Android requires to carry FLAG_ACTIVITY_NEW_TASK.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
			} else if (photoInfos.getWorkType() == 3) {
				appContext.startPageWithExtra(ImgAndTextAdActivity.class, AppConstants.EXTRA_INFOS,
						photoInfos);// 图文广告界面
			} else if (photoInfos.getWorkType() == 5) {
				appContext.startPageWithExtra(MctMainPageActivity.class,AppConstants.EXTRA_MCT_ID, Integer.valueOf(photoInfos.getWorkId()));
			} 
		}
	}

	/**
	 * Removes only the first post whose id matches, then refreshes the adapter. If nothing
	 * matches, the list is left unchanged.
	 */
	public void removeBbs(BbsInfos bbsInfos) {
		for (int i = 0; i < bbsList.size(); ++i) {
			BbsInfos item = bbsList.get(i);
			if (item.getId() == bbsInfos.getId()) {
				bbsList.remove(item);
				adapter.setList(bbsList);
				break;
			}
		}
	}

	/**
	 * Unlike the header pull, this has no refreshing guard. pageNo is advanced before the request
	 * so that requestList asks for the next page.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		refreshing = true;
		pageNo++;
		requestList();
	}

	@Override
	public void onRequestResult(String result, int tag, Object extraTag) {
		if (progressView != null)
			progressView.dismiss();
		if (tag == 3124) {
			responseCode = (Integer) extraTag;
		}
		ResultBaseNew bResponseInfos = dataParser.parseBaseResult(result);
		// Every list reply closes the pending indicator so the pull gesture can end. The header is
		// told false on failure and true on success.
		if (bResponseInfos == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			// On failure, a header pull closes with false. A footer pull closes and steps pageNo
			// back, so the same page is requested again. Example: at page 3, pulling up asks for
			// page 4, and a failure returns pageNo to 3.
			if (refreshing && tag == 3124) {
				refreshing = false;
				if (responseCode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (responseCode == 600) {
					refreshView.onFooterRefreshComplete();
					pageNo--;
				}
			}
		} else if (!bResponseInfos.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, bResponseInfos.getMsg());
			if (refreshing && tag == 3124) {
				refreshing = false;
				if (responseCode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (responseCode == 600) {
					refreshView.onFooterRefreshComplete();
					pageNo--;
				}
			}
		} else if (bResponseInfos.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// On success, the header closes with true and pageNo keeps its new value.
			if (refreshing && tag == 3124) {
				refreshing = false;
				if (responseCode == 500) {
					refreshView.onHeaderRefreshComplete(true);
				} else if (responseCode == 600) {
					refreshView.onFooterRefreshComplete();
				}
			}
			if (listener != null) {
				listener.onDataLoaded();
			}
			// Only successful replies reach the base class handler.
			super.onRequestResult(result, tag, extraTag);
		}
	}

	@Override
	public void loadData() {
		// The banner request is sent only if setOrgTbListAdsBar was called before this.
		requestList();
		if (adsBar != null) {
			dataParser.requestBannerImages(
					"15019",
					requestCallback);
		}
	}

	/**
	 * Replaces the matching post in place, keeping its position.
	 */
	public void updateBbs(BbsInfos bbsInfos) {
		for (int i = 0; i < bbsList.size(); ++i) {
			BbsInfos item = bbsList.get(i);
			if (item.getId() == bbsInfos.getId()) {
				bbsList.set(i, bbsInfos);
				adapter.setList(bbsList);
				break;
			}
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		if (refreshing == false) {
			refreshing = true;
			// Resetting to 1 makes requestList send code 500, marking this reply as a header
			// refresh.
			pageNo = 1;
			requestList();
			if (adsBar != null) {
				dataParser.requestBannerImages(
						"15019",
						requestCallback);
			}
		}
	}

	@Override
	public void onRequestSuccess(String result, int tag, Object extraTag) {
		super.onRequestSuccess(result, tag, extraTag);
		// The code is stored here as well, so onRequestResult and this path see the same value.
		if (tag == 3124) {
			responseCode = (Integer) extraTag;
		}
		switch (tag) {
		case 3124:
			// Post parsing is handed to BbsListParseTask rather than done in this method.
			new BbsListParseTask(this).execute(result);
			break;
		case 3130:
			if (adsBar != null) {
				// Banner data is parsed only when an ads bar is attached. Otherwise photoList
				// keeps its previous contents.
				photoList = dataParser.parsePhotoList(result);
				adsBar.setImgs(photoList);
			}
			break;
		}
	}

	/**
	 * 列表请求
	 */
	public void requestList() {
		if (progressView != null) {
			progressView.show();
		}
		// pageNo is sent as a string along with the code, e.g. page 2 → "2" and 600. Case 30999
		// passes null where the other cases pass their own type string. Case 31000 also passes ""
		// instead of null as the second argument.
		switch (pageType) {
		case 30999:
			requestHelper.requestBbsList(null, null, keyword, tag,null, pageNo + "",
					pageNo == 1 ? 500 : 600, requestCallback);
			break;
		case 31000:
			requestHelper.requestBbsList(null, "", keyword, tag, "31000",
					pageNo + "", pageNo == 1 ? 500 : 600, requestCallback);
			break;
		case 31001:
			requestHelper.requestBbsList(null, null, keyword, tag, "31001",
					pageNo + "", pageNo == 1 ? 500 : 600, requestCallback);
			break;
		case 31002:
			requestHelper.requestBbsList(null, null, keyword, tag, "31002",
					pageNo + "", pageNo == 1 ? 500 : 600, requestCallback);
			break;
		case 31003:
			requestHelper.requestBbsList(null, null, keyword, tag, "31003",
					pageNo + "", pageNo == 1 ? 500 : 600, requestCallback);
			break;
		}
	}

	/**
	 * Moves the matching post to index 0 but inserts the passed object, so newer content replaces
	 * the old entry.
	 */
	public void moveBbsToTop(BbsInfos bbsInfos) {
		for (int i = 0; i < bbsList.size(); i++) {
			BbsInfos item = bbsList.get(i);
			if (item.getId() == bbsInfos.getId()) {
				bbsList.remove(item);
				bbsList.add(0, bbsInfos);
				adapter.setList(bbsList);
				break;
			}
		}
	}

	public void clearBbsList() {
		bbsList.clear();
		adapter.setList(bbsList);
	}

	public void setCanBeEdited(boolean canBeEdited) {
		this.canBeEdited = canBeEdited;
		adapter.setEditable(canBeEdited);
	}

	public void setKey(String key) {
		this.keyword = key;
	}

	public void setmProgressView(WgProgressView progressView) {
		this.progressView = progressView;
	}

	public void setTheme(int[] themeColors) {
		this.themeColors = themeColors;
		adapter.setTheme(themeColors);
	}

	/**
	 * Keeps the caller's list object itself, so later edits here also change the caller's list.
	 */
	public void setmPbInfosList(List<BbsInfos> bbsInfosList) {
		this.bbsList = bbsInfosList;
		adapter.setList(bbsList);
	}
	

	/**
	 * Registers this list for ad clicks. It must be called before loadData or onHeaderRefresh for
	 * banners to be requested.
	 */
	public void setOrgTbListAdsBar(WgADsBar adsBar) {
		this.adsBar = adsBar;
		this.adsBar.setWgADsBarListener(this);
	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public interface OnDataLoadedListener {
		public void onDataLoaded();
	}
}
