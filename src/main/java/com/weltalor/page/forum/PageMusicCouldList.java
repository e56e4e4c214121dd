/*
 * Shows a paged music list with pull-down refresh and pull-up paging, filled from server replies.
 * requestMusicList asks for the page in pageIndex and tags the request 500 for the first page or
 * 600 for later pages; the tag returns as endCode and is kept in statusCode. loadingMore marks a
 * pull in progress: onResult closes the matching indicator and, when a later page fails, steps
 * pageIndex back. The list is parsed and merged in onHttpFailed, where a first page replaces
 * musicList and later pages are appended before the adapter is updated. init must be called to
 * attach the adapter.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterMusicCould;
import com.weltalor.api.ApiParser;
import com.weltalor.api.MusicService;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.MusicInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import java.util.ArrayList;
import java.util.List;

public class PageMusicCouldList extends PullUpdataListView implements
		AdapterView.OnItemClickListener {
	Context context;
	private String tag = "PageMusicCouldList";
	MusicService musicService;

	private ResponseParser dataService;

	public List<MusicInfos> musicList = new ArrayList<MusicInfos>();
	private boolean loadingMore;// 是否正在刷新或加载
	/**
	 * Starts at 1; header refresh resets it to 1, and footer refresh advances it before
	 * requesting.
	 */
	private int pageIndex = 1;// 分页代码
	public AdapterMusicCould musicAdapter;// 适配器

	AppContext appContext;

	/**
	 * Holds the tag of the last music-list reply; other callback codes leave it unchanged.
	 */
	int statusCode;// 500 刷新, 600 加载更多

	private WgProgressView progressView;

	private String searchKey = "";

	/**
	 * @Description: 构造函数
	 * @param context
	 */
	public PageMusicCouldList(Context context) {
		super(context);
		this.context = context;
		initViews();

	}

	/**
	 * @Description: 构造函数
	 * @param context
	 * @param attrs
	 */
	public PageMusicCouldList(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	/**
	 * @Desc:初始化页面
	 */
	private void initViews() {
		appContext = (AppContext) context.getApplicationContext();
		musicService = MusicService.getInstance(context);
		dataService = ResponseParser.getInstance(context);
		musicAdapter = new AdapterMusicCould(context);
		this.refreshView.setPullEnabled(true, false);
		this.listView.setCacheColorHint(0);
		// A zero colour for the cache hint and the selector keeps rows from showing a tinted
		// background while scrolling or a highlight when pressed.
		this.listView.setSelector(new ColorDrawable(0));

	}

	/**
	 * @Desc:设置适配器
	 */
	public void init() {
		// initViews only creates the adapter, and rows appear only after this call attaches it.
		listView.setAdapter(musicAdapter);
	}

	/**
	 * removeMusic
	 * 
	 * @Desc:从列表中更新（取消点赞的时候）
	 */
	public void removeMusic(MusicInfos info) {

		// Removal matches by the item's equals, and then the whole list is handed to the adapter
		// again.
		musicList.remove(info);
		musicAdapter.setMusicList(musicList);

	}

	// ////////////////////下拉刷新实现////////////////////////

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		// While a pull is already in progress, this refresh does nothing beyond the base class.
		if (!loadingMore) {
			loadingMore = true;
			pageIndex = 1;
			requestMusicList();// 请求数据
		}
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		super.onFooterRefresh(view);
		// The page is advanced before the request, and a failed request moves it back.
		loadingMore = true;
		// For example, on page 3 a pull-up requests page 4 tagged 600; if that reply fails,
		// onResult moves pageIndex back to 3.
		pageIndex++;
		requestMusicList();
	}

	/**
	 * 接收服务器返回信息
	 */
	@Override
	public void onResult(String result, int callbackCode, Object endCode) {

		if (null != progressView)
			progressView.dismiss();

		if (callbackCode == 1232) {// music list
			statusCode = (Integer) endCode;// 跟据状态吗返回数据
		}

		ResultBaseNew responseResult = dataService.parseResult(result);

		if (null == responseResult) {
			ToastUtil.show(context, appContext.getString(R.string.network_request_fail));
			// Indicators are closed only when a pull started this request: a 500 failure closes
			// the header as failed, and a 600 failure undoes the page advance.
			if (loadingMore) {
				loadingMore = false;
				if (statusCode == 500) {
					refreshView.finishHeaderRefresh(false);
				} else if (statusCode == 600) {
					pageIndex--;
					refreshView.onFooterRefreshComplete();
				}

			}

		} else if (!responseResult.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(context, responseResult.getMsg());
			if (loadingMore) {
				loadingMore = false;
				if (statusCode == 500) {
					refreshView.finishHeaderRefresh(false);
				} else if (statusCode == 600) {
					pageIndex--;
					refreshView.onFooterRefreshComplete();
				}

			}
		} else if (responseResult.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (loadingMore) {
				loadingMore = false;
				if (statusCode == 500) {
					refreshView.finishHeaderRefresh(true);
				} else if (statusCode == 600) {
					refreshView.onFooterRefreshComplete();
				}

			}

			// The base class handles a successful reply after the indicators are closed.
			super.onResult(result, callbackCode, endCode);// 刷新UI
		}

	}

	/**
	 * 获取焦点后重新加载页面数据
	 */
	@Override
	public void reloadData() {
		// Requests the current pageIndex without setting loadingMore, so onResult leaves the pull
		// indicators alone for this reply.
		requestMusicList();
	}

	@Override
	public void onHttpFailed(String errorMsg, int callbackCode, Object endCode) {
		super.onHttpFailed(errorMsg, callbackCode, endCode);
		switch (callbackCode) {
		case 1232:// music list
			statusCode = (Integer) endCode;
			// The list is parsed off the UI thread; a first page (500) replaces it, a later one is
			// added to its end, and the indicator is updated on the UI thread.
			new AsyncTask<String, Void, List<MusicInfos>>() {

				@Override
				protected List<MusicInfos> doInBackground(String... params) {
					return ApiParser.parseDataList(params[0], null, MusicInfos.class);
				}

				@Override
				protected void onPostExecute(List<MusicInfos> result) {
					// If parsing yields null, a 500 tag still clears the list, so the adapter
					// shows it empty.
					if (statusCode == 500) {
						refreshView.finishHeaderRefresh(true);
						musicList.clear();
					} else if (statusCode == 600) {
						refreshView.onFooterRefreshComplete();
					}
					if (result != null) {
						musicList.addAll(result);
					}
					musicAdapter.setMusicList(musicList);
				}

			}.execute(errorMsg);
			break;
		default:
			break;

		}

	}

	/**
	 * @Desc: 请求音乐列表：pageIndex--->第几页
	 */
	public void requestMusicList() {

		if (null != progressView) {
			 progressView.show();
		}

		// The tag follows the page number: page 1 sends 500, and page 2 and later send 600.
		musicService.getMusicList(pageIndex + "",
				pageIndex == 1 ? 500
						: 600, httpHelper);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * setKey
	 * 
	 * @Desc:设置关键字
	 */
	public void setKey(String key) {
		this.searchKey = key;
	}

	private int pageType;

	public void setPageType(int type) {
		this.pageType = type;
	}

	/**
	 * May stay null, since every show and dismiss checks for it first.
	 */
	public void setmProgressView(WgProgressView progressView) {
		this.progressView = progressView;
	}

}
