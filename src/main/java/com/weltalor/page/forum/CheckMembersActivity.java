/*
 * Shows the sign-up or vote member list of a forum promotion as a five-column pull-to-refresh grid
 * and opens a member's card or chat on tap. initHomeWatcher sets up the request manager and loads
 * page 1; header pulls reload page 1 and footer pulls fetch the next page. onResult checks the
 * response envelope, ends the refresh animation and rolls back pageIndex on failure.
 * onSecondaryEvent parses the members and either replaces or extends memberList, which the adapter
 * also holds.
 */
package com.weltalor.page.forum;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.weltalor.R;
import com.weltalor.adapter.AdapterMembersList;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.ForumInfos;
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

public class CheckMembersActivity extends ActivityBase implements AdapterView.OnItemClickListener,
		WgActionBar.ActionBarListener, PullToRefreshView.HeaderRefreshListener, PullToRefreshView.RefreshListener {
	private WgActionBar actionBar;
	private GridView membersGridView;
	private AdapterMembersList membersAdapter;
	private PullToRefreshView refreshView;
	private ForumInfos forumInfo;
	/**
	 * Shared with the adapter through setUsers, so clearing or appending here changes what the
	 * grid shows.
	 */
	private List<UserProperty> memberList = new ArrayList<UserProperty>();
	/**
	 * One-based page number: raised before a footer request and lowered again when that request
	 * fails or returns nothing.
	 */
	private int pageIndex = 1;
	/**
	 * Assigned only in initHomeWatcher, so the refresh handlers rely on it having run first.
	 */
	private RequestManager requestManager;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// A restored instance is finished rather than rebuilt, because forumInfo comes from
		// appContext.pageData and would not be restored with the saved state.
		if (arg0 != null) {
			finishSafely();
		} else {
			logTag = "CheckMembersActivity";
			forumInfo = (ForumInfos) appContext.pageData.get(extraKey);
			setContentView(R.layout.activity_bbs_members);
			initViews();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_members);
		actionBar.setTvLeft("返回");
		// getIsVote picks the list type: 0 is sign-ups and 1 is votes; any other value leaves the
		// title unset.
		if (forumInfo.getPromotionInfos().getIsVote() == 0) {
			actionBar.setTvTitle("报名列表");
		} else if (forumInfo.getPromotionInfos().getIsVote() == 1) {
			actionBar.setTvTitle("投票列表");
		}
		actionBar.setOnActionBarListener(this);
		// 初始化下拉刷新组件
		refreshView = (PullToRefreshView) findViewById(R.id.members_body);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterRefreshListener(this);
		membersGridView = (GridView) findViewById(R.id.members_gridview);
		// Five columns, no cache colour hint and a transparent selector, so tapped cells show no
		// highlight.
		membersGridView.setNumColumns(5);
		membersGridView.setVerticalSpacing(5);
		membersGridView.setCacheColorHint(0);
		membersGridView.setSelector(new ColorDrawable(0));
		membersGridView.setOnItemClickListener(this);
		membersAdapter = new AdapterMembersList(this);
		membersAdapter.setUsers(memberList);
		membersGridView.setAdapter(membersAdapter);
		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The page is reset, so the ternary below yields 500, the value onResult and
		// onSecondaryEvent treat as a full reload.
		pageIndex = 1;
		if (forumInfo.getPromotionInfos().getIsVote() == 0) {
			requestManager.requestSignUpMembers(null, pageIndex, pageIndex == 1 ? 500
					: 600, forumInfo.getPromotionInfos().getId(), httpHelper);
		} else if (forumInfo.getPromotionInfos().getIsVote() == 1) {
			requestManager.requestVoteMembers(
					forumInfo.getCartType(),
					pageIndex,
					pageIndex == 1 ? 500 : 600,
					forumInfo.getPromotionInfos().getId(),
					httpHelper);
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// pageIndex is at least 1, so after this increment the value is at least 2 and the ternary
		// always passes 600, meaning append.
		pageIndex += 1;
		if (forumInfo.getPromotionInfos().getIsVote() == 0) {
			requestManager.requestSignUpMembers(null, pageIndex, pageIndex == 1 ? 500
					: 600, forumInfo.getPromotionInfos().getId(), httpHelper);
		} else if (forumInfo.getPromotionInfos().getIsVote() == 1) {
			requestManager.requestVoteMembers(
					forumInfo.getCartType(),
					pageIndex,
					pageIndex == 1 ? 500 : 600,
					forumInfo.getPromotionInfos().getId(),
					httpHelper);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		User user = new User();
		// 跳转到对应的用户名片界面
		UserProperty userInfo = memberList.get(position);
		String uId = userInfo.getUserName();
		if (TextUtils.isEmpty(uId)) {
			ToastUtil.show(this, appContext.getString(R.string.didnot_get_user_infos));
		} else {
			// For cart type 5 the tap opens a chat with a user built from the member's nickImg
			// data; the chat is skipped when the member is the current user.
			if (forumInfo.getCartType() == 5) {
				User u = new User();
				u.paseSecretInfos(userInfo.getNickImg());
				u.setUserId(userInfo.getUserName());
				if (!u.getUserId().equals(appContext.getCurrentUser().getUserId())) {
					appContext.openPage(WkChatActivity.class, AppConstants.EXTRA_CHAT_USER, u);
				}
			} else {
				// Otherwise only the user id is passed to the name card page.
				user.setUserId(uId);
				openPageWithExtra(NameCardActivity.class, AppConstants.EXTRA_NAME_CARD_USER, user);
			}
		}
	}

	@Override
	public void onSecondaryEvent(String request, int methodName, Object targetObject) {
		super.onSecondaryEvent(request, methodName, targetObject);
		List<UserProperty> result = null;
		// For sign-up lists (getIsVote 0) the request manager parses; every other value goes to
		// the vote parser.
		if (methodName == 1120) {
			int code = (Integer) targetObject;
			if (forumInfo.getPromotionInfos().getIsVote() == 0) {
				result = requestManager.parseSignUpMembers(request);
			} else {
				result = dataParser.parseVoteMembers(request);
			}
			if (result == null || result.size() <= 0) {
				ToastUtil.show(this, appContext.getString(R.string.no_more_bbs));
				// An empty next page undoes the increment from onFooterRefresh, so the next pull
				// asks for the same page again.
				if (code == 600) {
					pageIndex -= 1;
				}
				return;
			}
			// A 500 reload replaces the list; a 600 page is appended after the existing members.
			if (code == 500) {
				memberList.clear();
			}
			memberList.addAll(result);
			// The footer pull stays enabled only while the last page has at least pageSize
			// entries.
			if (result.size() >= appContext.pageSize) {
				refreshView.setPullEnabled(true, true);
			} else {
				refreshView.setPullEnabled(true, false);
			}
			membersAdapter.setUsers(memberList);
		}

	}

	@Override
	public void onResult(String result, int methodName, Object targetObject) {
		int code = (Integer) targetObject;
		ResultBaseNew resultBase = dataParser.parseResultBase(result);
		// A response that cannot be parsed is handled like an error code: the matching refresh
		// animation stops, and a failed next page rolls pageIndex back.
		if (resultBase == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			if (code == 500) {
				refreshView.onHeaderRefreshComplete(false);
			} else if (code == 600) {
				refreshView.onFooterRefreshComplete();
				pageIndex -= 1;
			}
		} else {
			if (!resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
				if (code == 500) {
					refreshView.onHeaderRefreshComplete(false);
				} else if (code == 600) {
					refreshView.onFooterRefreshComplete();
					pageIndex -= 1;
				}
				ToastUtil.show(this, resultBase.getMsg());
			} else {
				// Only a success code reaches super.onResult; the refresh animation is ended
				// before it.
				if (resultBase.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
					if (code == 500) {
						refreshView.onHeaderRefreshComplete(true);
					} else if (code == 600) {
						refreshView.onFooterRefreshComplete();
					}
					super.onResult(result, methodName, targetObject);
				}
			}
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// colorScheme is indexed by the base class's scheme slots: 9 for the action bar background
		// and 3 for the refresh view.
		actionBar.setBackgroundResource(colorScheme[9]);
		refreshView.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		requestManager = RequestManager.getInstance(this);
		pageIndex = 1;
		// The first page is always loaded as a 500 reload, since pageIndex was just set to 1.
		if (forumInfo.getPromotionInfos().getIsVote() == 0) {
			requestManager.requestSignUpMembers(null, pageIndex, pageIndex == 1 ? 500
					: 600, forumInfo.getPromotionInfos().getId(), httpHelper);
		} else if (forumInfo.getPromotionInfos().getIsVote() == 1) {
			requestManager.requestVoteMembers(
					forumInfo.getCartType(),
					pageIndex,
					pageIndex == 1 ? 500 : 600,
					forumInfo.getPromotionInfos().getId(),
					httpHelper);
		}
	}

}
