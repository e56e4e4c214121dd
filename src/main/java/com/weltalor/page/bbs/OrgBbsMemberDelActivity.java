/*
 * Lists a forum's members in a five-column grid for picking ones to remove, loading 40 per page
 * from the server. It hides entries whose getIsSys() is 0 or 1, and the entry whose
 * getUserBbsVo().getUserName() equals user.getUserId(). Members start as a copy of the list passed
 * through appContext.intentMsgMap. initHomeWatcher then creates the BbsApi and may fetch page 1.
 * Pull-down and pull-up request pages tagged 500 and 600, which onResult merges, filters and
 * shows. The Confirm button joins the selected names into selectedIds, which the 3134 result
 * splits to drop those entries.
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
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 移除成员界面
 */
public class OrgBbsMemberDelActivity extends ActivityBase implements
        AdapterView.OnItemClickListener, WgActionBar.WgActionBarListener,
		PullToRefreshView.HeaderRefreshListener, PullToRefreshView.RefreshListener {
	private PullToRefreshView refreshView;
	private GridView membersGrid;
	/**
	 * Last page requested: a header refresh resets it to 1, a footer refresh raises it, and a
	 * failed footer request steps it back.
	 */
	private int pageNo = 1;

	BbsApi requestManager;
	private IntentMsgInfos intentMsgInfos;
	int bbsId;

	/**
	 * The intent's member list. members holds a copy of its entries, so filtering and paging never
	 * change this list itself.
	 */
	private List<BbsUserInfos> initialUsers = new ArrayList<BbsUserInfos>();
	/**
	 * Backing list for the grid. The adapter and onItemClick both index into it, so positions
	 * match only while the adapter is handed this same list after each change.
	 */
	private List<BbsUserInfos> members = new ArrayList<>();

	private AdapterBbsUserList membersAdapter;

	private WgActionBar actionBar;

	/**
	 * User names chosen at the last Confirm tap, joined by commas; read again when the removal
	 * result arrives.
	 */
	String selectedIds = "";

	private DlgOkCancel confirmDialog;
	
	/**
	 * Removes matching entries from the list itself and returns the same list. After each removal
	 * the scan restarts at index 0 and size drops by one. For flags [2,0,1], index 1 is removed,
	 * the scan restarts, and the last entry is removed, leaving [2]. getUserBbsVo() is only read
	 * for entries whose flag is neither 0 nor 1.
	 */
	private List<BbsUserInfos> filterUsers(List<BbsUserInfos> users){
		int size = users.size(); 
		for(int i=0;i<size;i++){
			BbsUserInfos member = users.get(i);
			if(
					member.getIsSys() == 0 ||
					member.getIsSys() == 1 ||
					//清除自己
					member.getUserBbsVo().getUserName().equals(user.getUserId())){
				users.remove(member);
				i = -1;  //重新算是指针
				size--;
			}
		}
		return users;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			// A recreated instance is finished instead of rebuilt; only a fresh start reads the
			// intent data below.
			finishSafely();
		} else {
			logTag = "OrgBbsMemberDelActivity";
			intentMsgInfos = (IntentMsgInfos) appContext.intentMsgMap.get(extraKey);
			setContentView(R.layout.activity_bbs_members);
			initialUsers = intentMsgInfos.getmBbsUserInfos();
			members.addAll(initialUsers);
			// Filtering runs before initViews, so the grid's first draw already lacks the hidden
			// entries.
			members = filterUsers(members);
			bbsId = intentMsgInfos.getBbsId();
			initViews();
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_members);
		actionBar.setTvTitle("移除成员");
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("确认");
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
		membersAdapter.setPageType(1);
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

		// requestManager is only assigned here, so the refresh callbacks and onResult rely on this
		// having run first.
		requestManager = BbsApi.getInstance(this);
		// Fetches page 1 when no members were passed in, or when the passed list reaches
		// appContext.pageSize; a shorter non-empty list is shown as passed.
		if (members.size() == 0 || members.size() >= appContext.pageSize) {
			pageNo = 1;
			requestManager.requestBbsMembers(bbsId + "", pageNo + "",
					"40", 500, true, httpHelper);
		}
		
		confirmDialog = new DlgOkCancel(this);
		confirmDialog.setOkListener(new DelRemoveListener(this));
		
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// Builds selectedIds from selected entries. Selected users a and c give "a,c" once the
			// trailing comma is cut.
			StringBuffer sBuffer = new StringBuffer();
			for (int i=0;i<members.size();i++) {
				BbsUserInfos user = members.get(i);
				if (user.isSelected()) {
					sBuffer.append(user.getUserBbsVo().getUserName()+",");
				}
			}
			if (sBuffer.toString().endsWith(",")) {
				sBuffer.deleteCharAt(sBuffer.length()-1);
			}
			selectedIds = sBuffer.toString();
			
			if (!TextUtils.isEmpty(selectedIds)) {
				confirmDialog.showWithThemes(colorScheme, "确定将所选成员移除？", 0, 0);
			} else {
				ToastUtil.show(this, appContext
						.getString(R.string.didnot_select_menber_to_remove));
			}
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// A pull-down restarts at page 1; tag 500 makes onResult replace members instead of
		// appending to them.
		pageNo = 1;
		requestManager.requestBbsMembers(bbsId+"", pageNo+"", "40", 500, false, httpHelper);
	}

	@Override
	public void onResult(String requestCode, int httpResultType, Object exObject) {
		super.onResult(requestCode, httpResultType, exObject);

		// exObject carries the tag sent with the request: 500 for a first page, 600 for a
		// following page. type stays -1 when no tag came back.
		int type = -1;

		if (exObject != null) {
			type = (int) exObject;
		}

		ResultBaseNew result = dataCache.parseResult(requestCode);
		if (result == null) {
			ToastUtil.show(this,
					appContext.getString(R.string.network_request_fail));

			if (type != -1) {
				if (type == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (type == 600) {
					refreshView.onFooterRefreshComplete();
					// Undoes the step made by onFooterRefresh so the next pull-up asks for the
					// same page. For example, 3 becomes 4 on the pull and goes back to 3 here.
					pageNo -= 1;
				}
			}
		} else if (!result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (type != -1) {
				if (type == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (type == 600) {
					refreshView.onFooterRefreshComplete();
					pageNo -= 1;
				}
			}

			ToastUtil.show(this, result.getMsg());
		} else if (result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (httpResultType == 3131) {
				if (type != -1) {
					if (type == 500) {
						refreshView.onHeaderRefreshComplete(true);
					} else if (type == 600) {
						refreshView.onFooterRefreshComplete();
					}
				}
				List<BbsUserInfos> nindList = requestManager
						.parseBbsMembers(requestCode);

				if (type == 500) {
					// A first-page result replaces the whole list. The second setRefreshEnabled
					// argument is true only when a full page of 40 came back.
					members.clear();

					if (nindList.size() >= 40) {
						refreshView.setRefreshEnabled(true, true);
					} else {
						refreshView.setRefreshEnabled(true, false);
					}
				}

				members.addAll(nindList);
				
				// Filtering runs on the merged list, while both 40-entry checks count the
				// unfiltered server page, so hidden entries do not end paging early.
				members = filterUsers(members);

				membersAdapter.setUserList(members);

				if (nindList.size() < 40) {
					refreshView.setRefreshEnabled(true, false);
				}
			} else if (httpResultType == 3134) {
				logDebug("result -- "+requestCode);
				
				// Each name removes at most the first entry whose getUserName() matches it. The
				// break leaves the inner loop as soon as the list shrinks.
				String[] rems = selectedIds.split(",");
				
				for (int i=0;i<rems.length;i++) {
					for (int j=0;j<members.size();j++) {
						BbsUserInfos user = members.get(j);
						if (rems[i].equals(user.getUserName())) {
							members.remove(user);
							break;
						}
					}
				}
				
				membersAdapter.setUserList(members);
				// Sends the same comma-joined names with ACTION_BBS_MEMBERS_REMOVED.
				sendBroadcastAction(AppConstants.ACTION_BBS_MEMBERS_REMOVED, selectedIds);
				ToastUtil.show(this, appContext.getString(R.string.remove_success));
			}
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		pageNo += 1;
		requestManager.requestBbsMembers(bbsId+"", pageNo+"", "40", 600, false, httpHelper);
	}

	/**
	 * 浏览用户的名片
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		User userItem = new User();
		// position indexes members directly because the adapter was given this same list.
		BbsUserInfos bbsUserInfos = members.get(position);
		if (TextUtils.isEmpty(bbsUserInfos.getUserBbsVo().getUserName())) {
			ToastUtil.show(this, appContext
					.getString(R.string.didnot_get_user_infos));
		} else {
			// The emptiness check reads getUserBbsVo().getUserName(), while the card is opened
			// with the entry's own getUserName().
			userItem.setUserId(bbsUserInfos.getUserName());
			openPageWithExtra(NameCardActivity.class, AppConstants.KEY_NAME_CARD_USER, userItem);
		}
	}

}
