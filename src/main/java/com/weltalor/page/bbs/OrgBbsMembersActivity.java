/*
 * Shows a club's or circle's members in a read-only five-column grid that loads 50 per page from
 * the server. The intent's member list appears first. initHomeWatcher then always requests page 1,
 * whose successful result replaces that list. Pull-down reloads page 1 with tag 500, and pull-up
 * appends the next page with tag 600. onResult ends the refresh animation, undoes a failed
 * pull-up's page step, and sets from each page's size whether pull-up stays enabled. Tapping a
 * cell opens that member's name card.
 */
package com.weltalor.page.bbs;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterBbsUserList;
import com.weltalor.api.BbsApi;
import com.weltalor.bean.BbsUserInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 社团/圈子成员界面
 */
public class OrgBbsMembersActivity extends ActivityBase implements
        AdapterView.OnItemClickListener, WgActionBar.WgActionBarListener,
		PullToRefreshView.HeaderRefreshListener, PullToRefreshView.RefreshListener {
	private PullToRefreshView refreshView;
	private GridView membersGrid;
	/**
	 * Last page requested: a header refresh resets it to 1, a footer refresh raises it, and a
	 * failed footer request steps it back.
	 */
	private int pageNo = 1;

	private BbsApi requestManager;
	private IntentMsgInfos intentMsgInfos;
	/**
	 * 小于10000为社团，否则为圈子
	 */
	private int groupType = 0;
	private int bbsId;

	/**
	 * Shared by the adapter and onItemClick, so grid positions index straight into it.
	 */
	private List<BbsUserInfos> members = new ArrayList<>();

	private AdapterBbsUserList membersAdapter;

	private WgActionBar actionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "OrgBbsMembersActivity";
			intentMsgInfos = (IntentMsgInfos) appContext.intentMsgMap.get(extraKey);
			setContentView(R.layout.activity_bbs_members);
			List<BbsUserInfos> nowMember = intentMsgInfos.getmBbsUserInfos();
			// A missing list leaves members empty until the first page arrives.
			if(nowMember != null){
				members.addAll(nowMember);
			}
			// passId must hold a decimal integer; otherwise Integer.parseInt throws
			// NumberFormatException during onCreate.
			groupType = Integer.parseInt(intentMsgInfos
					.getPassId());
			bbsId = intentMsgInfos.getBbsId();
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_members);
		
		if (groupType < 10000) {
			actionBar.setTvTitle("社团成员");
			
		} else {
			actionBar.setTvTitle("圈子成员");
		}
		
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);
		
		refreshView = (PullToRefreshView) findViewById(R.id.members_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);

		membersGrid = (GridView) findViewById(R.id.members_gridview);

		int mSpacing = 5;

		membersGrid.setNumColumns(5);
		membersGrid.setVerticalSpacing(mSpacing);
		membersGrid.setCacheColorHint(0);
		//去除点击后的黑色背景
		membersGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		membersGrid.setOnItemClickListener(this);

		membersAdapter = new AdapterBbsUserList(this);
		membersAdapter.setUserList(members);

		membersGrid.setAdapter(membersAdapter);

		loadColorScheme();
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		refreshView.setBgColor(colorScheme[3]);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (membersAdapter!=null) {
			// Hands the adapter an empty list so it no longer references members once the screen
			// is destroyed.
			membersAdapter.setUserList(new ArrayList<BbsUserInfos>());
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// requestManager is only assigned here, so the refresh callbacks rely on this having run
		// first.
		requestManager = BbsApi.getInstance(this);
		pageNo = 1;
		// Page 1 is fetched on every start, whatever list came through the intent.
		requestManager.requestBbsMembers(bbsId + "", pageNo + "",
				"50", 500, true, httpHelper);
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		pageNo = 1;
		requestManager.requestBbsMembers(bbsId+"", pageNo+"", "50", 500, false, httpHelper);
	}

	@Override
	public void onResult(String requestCode, int httpResultType, Object exObject) {
		super.onResult(requestCode, httpResultType, exObject);

		// Unboxed without a null check, so every request from this screen must carry a tag; each
		// of the three here passes 500 or 600.
		int type = (int) exObject;

		ResultBaseNew result = dataCache.parseResult(requestCode);
		if (result == null) {
			ToastUtil.show(this,
					appContext.getString(R.string.network_request_fail));

			if (type == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (type == 600) {
				// Undoes the step made by onFooterRefresh so the next pull-up asks for the same
				// page again.
				pageNo -= 1;
				refreshView.onFooterRefreshComplete();
			}
		} else if (!result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (type == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (type == 600) {
				pageNo -= 1;
				refreshView.onFooterRefreshComplete();
			}

			ToastUtil.show(this, result.getMsg());
		} else if (result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			// On success, the refresh animation ends before the result type is checked.
			if (type == 500) {
				refreshView.onHeaderRefreshComplete(true);
			} else if (type == 600) {
				refreshView.onFooterRefreshComplete();
			}
			if (httpResultType == 3131) {
				List<BbsUserInfos> nindList = requestManager
						.parseBbsMembers(requestCode);

				if (type == 500) {
					// A first-page result replaces the list. The second setRefreshEnabled argument
					// is true only for a full page: 50 entries keep it on, 37 turn it off.
					members.clear();

					if (nindList.size() >= 50) {
						refreshView.setRefreshEnabled(true, true);
					} else {
						refreshView.setRefreshEnabled(true, false);
					}
				}

				members.addAll(nindList);

				membersAdapter.setUserList(members);

				// A short page from a pull-up also switches the second flag off, so paging stops
				// after the last partial page.
				if (nindList.size() < 50) {
					refreshView.setRefreshEnabled(true, false);
				}
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNo += 1;
		requestManager.requestBbsMembers(bbsId+"", pageNo+"", "50", 600, false, httpHelper);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User userItem = new User();
		// The emptiness check reads getUserBbsVo().getUserName(), while the card is opened with
		// the entry's own getUserName().
		BbsUserInfos bbsUserInfos = members.get(position);
		if (TextUtils.isEmpty(bbsUserInfos.getUserBbsVo().getUserName())) {
			ToastUtil.show(this, appContext
					.getString(R.string.didnot_get_user_infos));
		} else {
			userItem.setUserId(bbsUserInfos.getUserName());
			openPageWithExtra(NameCardActivity.class, AppConstants.KEY_NAME_CARD_USER, userItem);
		}
	}

}
