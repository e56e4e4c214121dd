/*
 * Lets the user pick one of their followed circles and returns it to the caller. initHomeWatcher
 * shows the circles cached for the current user straight away, then asks FriendManager for a fresh
 * list. onDataReceived parses the reply on an AsyncTask, and on success loadCachedBbs reloads the
 * list from the DAO. Pulling the list header sends the same request again, and onRequestResult
 * stops the refresh indicator on every outcome. The confirm button returns the adapter's selected
 * circle in the result intent.
 */
package com.weltalor.page.noticeBoard;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterBbs;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.dao.BbsDAO;
import com.weltalor.dataaccess.FriendManager;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/** 选择公告归属圈子Activity **/
public class NbBbsSelectActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener, PullToRefreshView.OnHeaderRefreshListener


{

	/**
	 * Request code sent with every circle-list request, both from initHomeWatcher and from
	 * onHeaderRefresh.
	 */
	private final int bbsRequestCode = 323;


	private BbsDAO bbsDao;
	FriendManager bbsApi;

	AdapterBbs adapter;
	List<BbsInfos> bbsList = new ArrayList<BbsInfos>();


	private WgActionBar actionBar;
	private PullToRefreshView refreshView;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			restoreState();
		} else {
			pageTag = "NbBbsSelectActivity";
			setContentView(R.layout.activity_normal_refresh_list);
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_normal_refresh);
		actionBar.setTvLeft("返回");
		actionBar.setTvTitle("选择需要同步的圈子");
		actionBar.setTvRight("确定");
		actionBar.setOnActionBarListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.normal_refresh_body);
		refreshView.setOnHeaderRefreshListener(this);

		listView = (ListView) findViewById(R.id.normal_refresh_body_list);
		listView.setDivider(null);
		listView.setCacheColorHint(0);
		listView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		loadColorScheme();
	}





	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// With no circles there is nothing to choose, so a toast is shown and the page stays
			// open.
			if (bbsList.size() > 0) {
				// The adapter tracks the selection, and its position indexes bbsList, the same
				// list the adapter was given.
				BbsInfos bbs = bbsList.get(adapter.getSelectedPosition());
				Intent intent = new Intent();
				// The circle is returned under the extra name bbs, with result code 0.
				intent.putExtra("bbs", bbs);
				NbBbsSelectActivity.this.setResult(0, intent);
				NbBbsSelectActivity.this.finish();
			} else {
				ToastUtil.show(this, "你还没关注任何圈子");
			}
			break;
		}
	}

	@Override
	public void onRequestResult(String action, int resultCode, Object extra) {
		super.onRequestResult(action, resultCode, extra);

		ResultBaseNew resultBase = resultParser.parse(action);
		if (resultBase == null) {
			ToastUtil.show(this, appGlobal
					.getString(R.string.network_request_fail));
			// Every branch turns off the pull-to-refresh spinner, so it stops whatever the reply
			// was.
			refreshView.setRefreshing(false);
		} else if (!resultBase.getCode().equals(
				appGlobal
						.getString(R.string.network_request_success_code))) {
			refreshView.setRefreshing(false);
			ToastUtil.show(this, resultBase.getMsg());
		} else if (resultBase
				.getCode()
				.equals(appGlobal
						.getString(R.string.network_request_success_code))) {
			refreshView.setRefreshing(false);
			super.onRequestResult(action, resultCode, extra);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// bbsApi is assigned in initHomeWatcher, and the reply comes back through requestCallback
		// just like the first load.
		bbsApi.requestBbsList(userInfo.getUserId(), bbsRequestCode, false,
				requestCallback);
	}

	@Override
	public void onDataReceived(String action, int tag, Object obj) {
		super.onDataReceived(action, tag, obj);
		// Parsing, including the DAO update, runs on the task's background thread; the list is
		// updated on the main thread in onPostExecute.
		new onDataReceiveTask().execute(action);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();

		actionBar.setBackgroundResource(themeColors[9]);
		refreshView.setBgColor(themeColors[3]);
	}

	/**
	 * bbsList is filled from the local DAO for the current user before the network request goes
	 * out. showProgress is hidden again when the reply has been handled.
	 */
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		bbsApi = FriendManager.getInstance(this);
		bbsDao = BbsDAO.getInstance(this);
		bbsList = bbsDao.queryByUserId(appGlobal.getCurrentUser().getUserId());

		adapter = new AdapterBbs(this);
		listView.setAdapter(adapter);
		adapter.setData(bbsList);

		bbsApi.requestBbsList(userInfo.getUserId(), bbsRequestCode,
				false, requestCallback);

		showProgress();
	}

	@Override
	protected void onStop() {
		// Pending requests are cancelled before the base class stops the activity.
		cancelRequests();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// adapter exists only once initHomeWatcher has run; the emptied list is pushed to it so it
		// holds no old rows.
		if (adapter != null) {
			bbsList.clear();
			adapter.setData(bbsList);
		}
	}

	/**
	 * The reply is the user's circle list. parseGetMyBbsList receives bbsDao, so the local table
	 * is updated.
	 */
	class onDataReceiveTask extends AsyncTask<String, Integer, ResultBaseNew> {

		@Override
		protected ResultBaseNew doInBackground(String... params) {
			ResultBaseNew resultBase = resultParser.parseGetMyBbsList(
						params[0], bbsDao, false);

			return resultBase;
		}

		@Override
		protected void onPostExecute(ResultBaseNew result) {
			// The progress view is dismissed on all three outcomes: here, on a failing code, or
			// inside loadCachedBbs.
			if (result == null) {
				progressView.dismiss();
				ToastUtil.show(NbBbsSelectActivity.this,
						appGlobal
								.getString(R.string.network_request_fail));
			} else if (!result.getCode().equals(
					appGlobal.getString(R.string.network_request_success_code))) {
				progressView.dismiss();
				ToastUtil.show(NbBbsSelectActivity.this, result.getMsg());
			} else if (result.getCode().equals(
					appGlobal.getString(R.string.network_request_success_code))) {

				loadCachedBbs();

			}

		}

	}

	private void loadCachedBbs() {

		// The list is cleared and refilled in place rather than replaced, then setData is called
		// again so the adapter shows the new rows.
		bbsList.clear();

		List<BbsInfos> tmp = bbsDao.queryByUserId(appGlobal.getCurrentUser()
				.getUserId());
		for (BbsInfos info : tmp) {
			bbsList.add(info);
		}

		adapter.setData(bbsList);

		progressView.dismiss();
	}

}
