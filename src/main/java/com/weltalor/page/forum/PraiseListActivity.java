/*
 * Shows the users who liked a post in a five-column grid, loaded 40 per page. initHomeWatcher
 * starts loading page 1, pulling the header reloads page 1, and pulling the footer asks for the
 * next page. Each request carries 500 (first page) or 600 (next page), which onResult reads back
 * from the tag to end the matching refresh. The user list itself is parsed and appended in
 * onSecondaryEvent for method 1108.
 */
package com.weltalor.page.forum;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterPraiseUserList;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class PraiseListActivity extends ActivityBase implements
		AdapterView.OnItemClickListener, WgActionBar.OnActionBarListener,
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	private WgActionBar actionBar;
	private GridView gridView;
	private PullToRefreshView refreshView;
	private int forumId;
	private RequestManager requestManager;
	/**
	 * Shared with the adapter, so clearing or appending here changes what the grid shows.
	 */
	private List<UserProperty> userProperties = new ArrayList<UserProperty>();
	private AdapterPraiseUserList adapter;

	/**
	 * Page last asked for; it starts at 1, goes up on each footer pull and drops back by one if
	 * that page fails.
	 */
	private int pageNoValue = 1;

	/**
	 * Grid items open a name card or a chat; the back button on the action bar leaves the page.
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_praise_list);
		actionBar.setTvTitle("觉得很赞");
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		refreshView = (PullToRefreshView) findViewById(R.id.praise_list_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		gridView = (GridView) findViewById(R.id.praise_list_gridview);
		gridView.setNumColumns(5);
		gridView.setVerticalSpacing(5);
		gridView.setCacheColorHint(0);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(this);
		adapter = new AdapterPraiseUserList(this);
		adapter.setHighlight(true);
		adapter.setUserList(userProperties);
		gridView.setAdapter(adapter);
		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads page 1; the 500 value makes onSecondaryEvent replace the list instead of appending
	 * to it.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNoValue = 1;
		requestManager.getPraiseList(forumId + "", pageNoValue + "",
				"40", 500, false, httpHelper);
	}

	/**
	 * On failure the refresh is ended without showing new data. For a failed next page,
	 * pageNoValue goes back: a failed request for page 3 leaves 2, so the next pull asks for 3
	 * again.
	 */
	@Override
	public void onResult(String result, int method, Object tag) {
		super.onResult(result, method, tag);
		int methodValue = (Integer) tag;
		ResultBaseNew rst = dataCache.parseResult(result);
		if (rst == null) {
			ToastUtil.showToast(this, appContext
					.getString(R.string.network_request_fail));
			if (methodValue == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (methodValue == 600) {
				pageNoValue = pageNoValue - 1;
				refreshView.onFooterRefreshComplete();
			}
			return;
		} else if (!rst.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (methodValue == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (methodValue == 600) {
				pageNoValue = pageNoValue - 1;
				refreshView.onFooterRefreshComplete();
			}
			ToastUtil.showToast(this, rst.getMsg());
			return;
		}

		if (rst.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (methodValue == 500) {
				refreshView.onHeaderRefreshComplete(true);
			} else if (methodValue == 600) {
				refreshView.onFooterRefreshComplete();
			}
			super.onResult(result, method, tag);
		}
	}

	/**
	 * Moves to the next page before the request, for example from 1 to 2 after the first 40 users.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNoValue = pageNoValue + 1;
		requestManager.getPraiseList(forumId + "", pageNoValue + "",
				"40", 600, false, httpHelper);
	}

	/**
	 * For method 1108 the parsed list is appended, or replaces the old list when the tag is 500.
	 * Fewer than 40 results turns the footer pull off, since no further page is expected.
	 */
	@Override
	public void onSecondaryEvent(String res, int method, Object tag) {
		super.onSecondaryEvent(res, method, tag);
		int methodValue = (Integer) tag;
		if (method == 1108) {
			List<UserProperty> list = dataCache.parsePraiseUsers(res);
			if (list != null) {
				if (userProperties != null
						&& methodValue == 500) {
					userProperties.clear();
					if (list.size() >= 40) {
						refreshView.setRefreshEnabled(true, true);
					} else {
						refreshView.setRefreshEnabled(true, false);
					}
				}

				// The title shows the running total of users listed.
				actionBar.setTvTitle((userProperties.size() + list.size()) + "人觉得很赞");
				userProperties.addAll(list);
				adapter.setUserList(userProperties);
				if (list.size() < 40) {
					refreshView.setRefreshEnabled(true, false);
				}
			} else {
				ToastUtil.showToast(this, "获取数据有误，请重试");
			}
		}

	}

	/**
	 * A recreated instance is finished; otherwise the post id is read from appContext.extras
	 * before the views are built.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "PraiseListActivity";
			forumId = (Integer) appContext.extras.get(extraKey);
			setContentView(R.layout.activity_praise_list);
			initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adapter != null) {
			adapter.setUserList(new ArrayList<UserProperty>());
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		refreshView.setBgColor(colorScheme[3]);
	}

	/**
	 * The request manager is created here, and the first page is requested with 500.
	 */
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		requestManager = RequestManager.getInstance(this);
		pageNoValue = 1;
		requestManager.getPraiseList(forumId + "", pageNoValue + "",
				"40", 500, true, httpHelper);
	}

	/**
	 * A user with no user name cannot be opened. Without nickImg only a name card with the user id
	 * is shown; otherwise a chat is opened, except with the current user, for whom nothing
	 * happens.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User user = new User();
		if (TextUtils.isEmpty(userProperties.get(position).getUserName())) {
			ToastUtil.showToast(this, appContext
					.getString(R.string.didnot_get_user_infos));
			return;
		} else {
			if (userProperties.get(position).getNickImg() == null) {
				user.setUserId(userProperties.get(position).getUserName());
				openPageWithExtra(NameCardActivity.class,
						AppConstants.EXTRA_USER_CARD, user);
				return;
			}
		}

		User chatUser = new User();
		chatUser.setUserId(userProperties.get(position).getUserName());
		chatUser.paseSecretInfos(userProperties.get(position).getNickImg());
		if (!chatUser.getUserId().equals(appContext.getCurrentUser().getUserId())) {
			appContext.startPageWithExtra(WkChatActivity.class,
					AppConstants.ACTION_OPEN_CHAT, chatUser);
		}
	}
}
