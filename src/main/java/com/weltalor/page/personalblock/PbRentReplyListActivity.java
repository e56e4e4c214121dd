/*
 * Shows one rental post as the list header, with its replies below, pull-to-refresh paging and a
 * text-only input bar for new replies. A notification launch parses the post and one pushed reply
 * from the notice's JSON body and adds a footer hint; any other launch reads the post from
 * app.sharedData. onLayoutReady creates the adapter and either shows the pushed reply or starts a
 * refresh. Reply loads use request code 1325 with token 500 for a refresh from page 1 or 600 for
 * the next page, and posting uses 1326. onDataReceived merges list data, while onRequestResult
 * finishes the refresh UI, undoes the page step on failure and inserts a successful reply.
 */
package com.weltalor.page.personalblock;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.api.BbsDataManager;
import com.weltalor.api.ResultParser;
import com.weltalor.adapter.AdapterPbReplyList;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.PbRentInfos;
import com.weltalor.bean.PbReplyInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserProperty;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgPbPostItem;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PbRentReplyListActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener, WgReplyInputBar.OnReplyInputBarListener,
		// 进行刷新
		PullToRefreshView.OnFooterRefreshListener,
		PullToRefreshView.OnHeaderRefreshListener {
	// 底部提示view
	private View footerHint;
	private PbRentInfos rentInfos;
	private PbReplyInfos pushReply;
	private WgActionBar actionBar;
	private WgReplyInputBar replyInputBar;

	private AdapterPbReplyList adapter;
	/**
	 * The page number starts at 1; load-more increments it before the request and it is
	 * decremented when that request fails or returns nothing, so it always names the last page
	 * shown.
	 */
	private int pageIndex = 1;
	private List<PbReplyInfos> replies = new ArrayList<PbReplyInfos>();

	private WgPbPostItem headerItem;
	/**
	 * Set by both refresh and load-more, and cleared by the first result that completes the
	 * refresh widget, so each request completes it once.
	 */
	private boolean loadingMore;

	private ResultParser rentApi;
	private BbsDataManager replyApi;
	private PullToRefreshView refreshView;
	private ListView replyListView;

	// 初始化UI控件
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_pb_reply_list);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("回应列表");
		actionBar.setTvRight("详情");
		actionBar.setOnActionBarListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.pb_reply_list_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		headerItem = new WgPbPostItem(this);
		headerItem.getReplyInfosShowBlock().setVisibility(View.GONE);
		headerItem.setmPbRentInfos(rentInfos);
		
		// A post with exactly one face image shows that image; a null list, an empty list or
		// several images fall back to the poster's avatar.
		if (rentInfos.getFaceImg() != null && rentInfos.getFaceImg().size() == 1) {
			imageLoadHelper.loadImage(
					rentInfos.getFaceImg().get(0),
					app.getScreenConfig().SQUARE_IMG_SIZE,
					headerItem.imageBlock.getIvBg(), null, null);
		} else {
			imageLoadHelper.loadImage(rentInfos.getUserVo().getUserFace(), app
					.getScreenConfig().SQUARE_IMG_SIZE, headerItem.imageBlock.getIvBg(),
					null, null);
		}

		replyListView = (ListView) findViewById(R.id.pb_reply_list);
		replyListView.setDivider(null);
		replyListView.setCacheColorHint(0);
		replyListView.setSelector(new ColorDrawable(0));
		// The post header is added here, before onLayoutReady sets the adapter.
		replyListView.addHeaderView(headerItem);

		replyInputBar = (WgReplyInputBar) findViewById(R.id.pb_reply_list_inputbox);
		replyInputBar.setShowAtFriendBtn(false);
		replyInputBar.setTextOnly(true);
		replyInputBar.setOnWgReplyInputBarListener(this);

		loadColorScheme();
		// Only the notification path has a footerHint at this point, because onCreate inflates it
		// there before initViews runs.
		if(pushReply!=null){
			replyListView.addFooterView(footerHint);
		}
	}

	// 实现OnActionBarListener的方法
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// 显示详情-跳转到详情界面
			openActivityWithData(PbRentDetailActivity.class,
					AppConstants.KEY_PB_RENT_INFO, rentInfos);
			break;
		}
	}

	@Override
	public void onInputDismiss() {
		HideKeyboard(replyInputBar.inputEdit);
	}

	@Override
	public void onReplyDraftChanged(String in, String draft) {
	}

	@Override
	public void onReplySubmit(String content) {
		// On success, the 1326 branch of onRequestResult reads params as the reply text, puts it
		// at the top and clears the input.
		replyApi.sendRentReply("" + rentInfos.getId(), content, requestListener);
		HideKeyboard(replyInputBar.inputEdit);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A refresh restarts at page 1 with token 500, so its result replaces the list instead of
		// appending to it.
		pageIndex = 1;
		loadingMore = true;
		replyApi.loadReplies("" + rentInfos.getId(), "" + pageIndex, 500,
				requestListener);
		if (footerHint != null)
			footerHint.setVisibility(View.GONE);
	}

	@Override
	public void onLoadMore(PullToRefreshView view) {
		// Incremented before the request; both the empty-result and the failure paths undo the
		// step.
		pageIndex++;
		loadingMore = true;
		replyApi.loadMoreReplies("" + rentInfos.getId(), "" + pageIndex, 600,
				requestListener);
	}

	@Override
	public void onDataReceived(String url, int requestCode, Object params) {
		super.onDataReceived(url, requestCode, params);
		// Null or empty results return before the list is touched; an empty later page ends the
		// load-more. A full page, at least app.pageSize items, re-enables footer loading.
		if (requestCode == 1325) {
			List<PbReplyInfos> result = replyApi.parseReplies(url);
			if (result == null) {
				ToastUtil.show(this, "数据有问题");
				return;
			} else if (result.size() == 0) {
				// An empty next page undoes the increment and sets the refresh state to (true,
				// false); an empty refresh only shows a toast and leaves the current list as it
				// is.
				if ((Integer) params == 600) {
					pageIndex--;
					ToastUtil.show(this, app.getString(R.string.no_more_bbs));
					refreshView.setRefreshState(true, false);
				} else
					ToastUtil.show(this, "暂无回应信息");
				return;
			} else {
				int status = (Integer) params;
				// Token 500 replaces the list and 600 appends to it; with a page size of 10, a
				// refresh returning 10 re-enables the footer, and a following page of 3 grows the
				// list to 13 without changing that state.
				if (status == 500) {
					replies.clear();
				}
				replies.addAll(result);
				adapter.setData(replies);
				if (result.size() == 0) {
					ToastUtil.show(this, app.getString(R.string.no_more_bbs));
					refreshView.setRefreshState(true, false);
				} else if (result.size() >= app.pageSize) {
					refreshView.setRefreshState(true, true);
				}
			}
		}
	}

	@Override
	public void onRequestResult(String url, int requestCode, Object params) {
		// Errors for both reply loads and reply posting arrive here; list data itself is merged in
		// onDataReceived.
		ResultBaseNew result = rentApi.parseResult(url);

		if (result == null) {
			ToastUtil.show(this, "网络访问失败");
			// Only a failed load-more (token 600) rolls the page number back, because only
			// load-more moved it forward.
			if (requestCode == 1325 && (Integer) params == 600)
				pageIndex--;
			// A load-more completes the footer, and anything else completes the header refresh
			// with false.
			if (loadingMore) {
				loadingMore = false;
				if (requestCode == 1325 && (Integer) params == 600)
					refreshView.onFooterRefreshComplete();
				else
					refreshView.onRefreshComplete(false);
			}
		} else if (!result.getCode().equals(
				app.getString(R.string.network_request_success_code))) {
			if (requestCode == 1325) {
				ToastUtil.show(this, "获取评论列表失败，请重试");
			} else if (requestCode == 1326) {
				ToastUtil.show(this, "回应失败，请重试");
			}

			if (requestCode == 1325 && (Integer) params == 600)
				pageIndex--;
			if (loadingMore) {
				loadingMore = false;
				if (requestCode == 1325 && (Integer) params == 600)
					refreshView.onFooterRefreshComplete();
				else
					refreshView.onRefreshComplete(false);
			}
		} else {
			// On success only the refresh widget is completed here, matching the token to the
			// header (500) or footer (600) side.
			if (requestCode == 1325) {
				int token = (Integer) params;
				if (token == 500) {
					if (loadingMore) {
						loadingMore = false;
						refreshView.onRefreshComplete(true);
					}
				} else if (token == 600) {
					if (loadingMore) {
						loadingMore = false;
						refreshView.onFooterRefreshComplete();
					}
				}
			} else if (requestCode == 1326) {
				// 发表回复成功-刷新上最新的回复
				PbReplyInfos newReply = new PbReplyInfos();
				newReply.setId(rentInfos.getId());
				newReply.setCreateTime(DateUtil.getCurrentDataStr());
				newReply.setContent((String) params);
				newReply.setUserVo(new UserProperty().init(app.getCurrentUser()));
				replies.add(0, newReply);
				adapter.setData(replies);
				replyInputBar.inputEdit.setText("");
				ToastUtil.show(this, "回应成功");
			}
			// The superclass sees the result only on the success path.
			super.onRequestResult(url, requestCode, params);
		}
	}

	@Override
	public void onEmptyAction() {
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(themeRes[9]);
		refreshView.setBgColor(themeRes[3]);
	}

	@Override
	protected void onLayoutReady() {
		super.onLayoutReady();
		// A footer hint already inflated in onCreate for the notification path is reused, not
		// replaced.
		if (footerHint == null) {
			footerHint = LayoutInflater.from(this).inflate(
					R.layout.item_reply_hint_foot, null);
			footerHint.setOnClickListener(this);
		}
		adapter = new AdapterPbReplyList(this);
		replyListView.setAdapter(adapter);
		rentApi = ResultParser.getInstance(this);
		replyApi = BbsDataManager.getInstance(this);
		// A notification launch shows only the pushed reply and makes no request; tapping the
		// footer hint starts the first real refresh.
		if(pushReply!=null){
			replies.add(pushReply);
			adapter.setData(replies);
		}else{
			refreshView.startRefresh();
		}
		}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == footerHint) {
			// The hint hides itself before starting the refresh, so it disappears even though the
			// refresh handler also hides it.
			footerHint.setVisibility(View.GONE);
			refreshView.startRefresh();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// 通常是应用被回收后的恢复
			restartApp();
		} else {
			pageName = "PbReplyListActivity";
			// 获取参数
			if(dataKey.equals(AppConstants.KEY_NOTICE_RENT_REPLY)){
				NoticeInfos result=(NoticeInfos) app.sharedData.get(dataKey);
				try {
					// The notice body must hold the keys rentalVo, replyUserVo and replyContent;
					// the pushed reply's time comes from the notice's date.
					JSONObject json = new JSONObject(result.getBody());
					rentInfos = JSONUtils.fromJson(json.getString("rentalVo"),
							PbRentInfos.class);
					pushReply=new PbReplyInfos();
					UserProperty replyUser=JSONUtils.fromJson(json.getString("replyUserVo"), UserProperty.class);
					pushReply.setUserVo(replyUser);
					pushReply.setContent(json.getString("replyContent"));
					pushReply.setCreateTime(result.getDate());
					footerHint = LayoutInflater.from(this).inflate(
							R.layout.item_reply_hint_foot, null);
					footerHint.setOnClickListener(this);
				} catch (JSONException e) {
					e.printStackTrace();
					// Malformed JSON restarts the app and returns before any layout is set.
					restartApp();
					return;
				}
			}else{
				rentInfos = (PbRentInfos) app.sharedData.get(dataKey);
			}
			// 设置布局文件
			setContentView(R.layout.activity_pb_reply_list);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null when onLayoutReady never ran, as on the restore path, so the list is
		// cleared only when one exists.
		if(adapter!=null){
			replies.clear();
			adapter.setData(replies);
		}
	}
}
