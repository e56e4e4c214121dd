/*
 * Shows a paged video list fetched by page index through the music service, refreshed by pull-down
 * and extended by pull-up. Requests are tagged 500 for page 1 and 600 for later pages; onResult
 * reads the tag of action 1233 back to close the matching indicator and, on failure, to step
 * pageIndex back. Bodies of action 1233 passed to onHttpFailed are parsed by VideoListLoadTask.
 * The adapter is attached only in init, and the progress view is shown or dismissed only after
 * setmProgressView supplies it.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterVideoCould;
import com.weltalor.api.MusicService;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.VideoInfos;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageVideoCouldList extends PullUpdataListView implements AdapterView.OnItemClickListener{
	Context context;
	AppContext appContext;
	private String logTag = "PageMusicCouldList";
	private ResponseParser resultParser;

	public AdapterVideoCould adapter;
	private WgProgressView progressView;
	
	public List<VideoInfos> videoList = new ArrayList<VideoInfos>();

	MusicService musicService;
	int requestCode;
	
	private int pageType;
	/**
	 * Value 1 is the first page; it is sent as a decimal string and picks the 500 or 600 request
	 * code.
	 */
	private int pageIndex = 1;
	private String keyword = "";
	/**
	 * Set for both pull-down and pull-up; onResult only closes indicators and rolls back pageIndex
	 * while it is set.
	 */
	private boolean refreshing;
	
	public PageVideoCouldList(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public PageVideoCouldList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		appContext = (AppContext) context.getApplicationContext();
		musicService = MusicService.getInstance(context);
		resultParser = ResponseParser.getInstance(context);

		adapter = new AdapterVideoCould(context);

		refreshView.setPullMode(true, false);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(0));
	}

	public void init() {
		listView.setAdapter(adapter);

	}
	
	public void removeVideo(VideoInfos videoInfos){
		// Removes the first element equal to the given object, then hands the list back to the
		// adapter.
		videoList.remove(videoInfos);
		adapter.setVideoInfos(videoList);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// A pull-down while a request is pending sends nothing new.
		if (!refreshing) {
			refreshing = true;
			pageIndex = 1;
			requestVideoList();
		}
	}

	@Override
	public void onResult(String jsonStr, int actionid, Object tag) {
		if (progressView != null) {
			progressView.dismiss();
		}
		if (actionid == 1233) {
			requestCode = (Integer) tag;
		}
		ResultBaseNew result = resultParser.parseResult(jsonStr);

		if (result == null) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			if (refreshing) {
				refreshing = false;
				if (requestCode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (requestCode == 600) {
					// A failed later page is undone, e.g. 4 back to 3, so the next pull-up
					// requests page 4 again.
					pageIndex--;
					refreshView.onFooterRefreshComplete();
				}
			}

			return;
		}
		if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, result.getMsg());
			if (refreshing) {
				refreshing = false;
				if (requestCode == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (requestCode == 600) {
					pageIndex--;
					refreshView.onFooterRefreshComplete();
				}

			}
			return;
		}

		if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			if (refreshing) {
				refreshing = false;
				if (requestCode == 500) {
					refreshView.onHeaderRefreshComplete(true);
				} else if (requestCode == 600) {
					refreshView.onFooterRefreshComplete();
				}

			}

			super.onResult(jsonStr, actionid, tag);
		}
	}

	@Override
	public void reloadData() {
		// Requests the current pageIndex without setting refreshing, so its response closes no
		// indicator and a failure leaves pageIndex unchanged.
		requestVideoList();
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		refreshing = true;
		// Advances the page before requesting. A failed load steps it back.
		pageIndex++;
		requestVideoList();
	}

	@Override
	public void onHttpFailed(String result, int actionId, Object tag) {
		super.onHttpFailed(result, actionId, tag);
		if (actionId == 1233) {
			requestCode = (Integer) tag;
		}
		switch (actionId) {
		case 1233: {
			// Parsed on AsyncTask's default executor.
			new VideoListLoadTask(this).execute(new String[] { result });
			break;
		}
		}
	}

	// 请求视频列表
	public void requestVideoList() {
		if (progressView != null) {
			progressView.show();
		}
		// Only the page index and request code are sent; keyword and pageType are not part of this
		// request.
		musicService.getVideoList("" + pageIndex, pageIndex == 1 ? 500 : 600, httpHelper);
	}

	public void setKey(String key) {
		this.keyword = key;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	public void setPageType(int pageType) {
		this.pageType = pageType;
	}

	public void setmProgressView(WgProgressView progressView) {
		this.progressView = progressView;
	}

}
