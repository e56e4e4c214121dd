/*
 * A fragment that hosts the contact list and carries out contact actions through a confirm dialog.
 * onCreateView builds the list and the dialog, gives the dialog to the list's group adapter and
 * fetches the service and DAO singletons, so it must run before any action arrives. onAction
 * receives an action key, reads the target User from appContext.dataMap under that same key and
 * asks for confirmation with a request code. onDialogResult maps that code to a service call that
 * carries a result id. onRequestResult then updates local storage for the friend-delete and
 * group-delete results.
 */
package com.weltalor.page.forum;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.R;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.User;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.api.BbsManager;
import com.weltalor.dataaccess.FriendManager;
import com.weltalor.global.AppConstants;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.BaseFragment;
import com.weltalor.page.contact.Move2GroupActivity;
import com.weltalor.view.popup.DlgAddContact;
import com.weltalor.view.popup.DlgCreateTeam;
import com.weltalor.view.popup.DlgOkCancel;

import io.rong.imlib.RongIMClient;

import java.util.List;

/**
 * 通信录Fragment 好友、群组列表
 * 
 */

@SuppressLint("ValidFragment")
public class WkChatContactsFragment extends BaseFragment implements DlgOkCancel.OnResultListener {

	private PageContactsList contactsList;
	private DlgOkCancel confirmDialog;
	private DlgAddContact addContactDialog;
	private DlgCreateTeam createTeamDialog;
	private FriendManager friendService;

	private RongManager imConnection;
	private  UserDAO userDao;
	private GroupNewDAO groupDao;
	private BbsManager shareService;
	private Context context;

	/**
	 * The stored context is used for dialogs, services and toasts, while the list view itself is
	 * built from getActivity().
	 */
	public WkChatContactsFragment(Context context) {
		this.context = context;
	}

	// confirmDialog参数
	private String tag = "WkChatContactsFragment";
	/**
	 * Request codes passed to showWithData that come back as the id in onDialogResult.
	 */
	private final int codeDeleteFriend = 123;
	private final int codeAddBlacklist = 124;
	private final int codeRemoveBlacklist = 125;
	private final int codeReserved127 = 127;
	private final int codeShareBbs = 129;
	private final int codeReserved130 = 130;
	private final int codeReserved131 = 131;
	private final int codeReserved132 = 132;

	// 数据接口用于处理各种结果
	private final int codeFriendDeleteResult = 412;
	private final int codeGroupMoveResult = 413;
	private final int codeGroupDeleteResult = 414;
	private final int codeReserved516 = 516;

	public PageContactsList getContactsList() {
		return contactsList;
	}

	@Override
	public void onDialogResult(int id, int what, Object obj) {
		// Deleting a friend and removing one from the blacklist both end in deleteFriend, and only
		// while the IM connection reports CONNECTED; otherwise only a toast is shown.
		switch (id) {
			case codeDeleteFriend:
			case codeRemoveBlacklist:
				User item = (User) obj;
				if (imConnection.connectionStatus != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
					ToastUtil.show(context, appContext.getString(R.string.im_is_not_connect));
				} else {
					friendService.deleteFriend(item.getGroupId(), appContext.getLoginUser().getUserId(),
							item.getUserId(), codeFriendDeleteResult, httpHelper);
				}
				break;
			case codeAddBlacklist:// 设置黑名单
				item = (User) obj;
				friendService.addToBlacklist(appContext.getLoginUser().getUserId(), item.getUserId(),
						codeGroupMoveResult, httpHelper);
				break;

			case codeShareBbs:// 分享牌子
				BbsInfos bbsInfos = (BbsInfos) obj;
				shareService.shareBbs(bbsInfos.getId() + "", bbsInfos
						.getCreateUserName(), appContext.getLoginUser().getUserId(), bbsInfos,
						httpHelper);
				break;
			// Group deletion uses the literal 126; its result returns as codeGroupDeleteResult
			// (414).
			case 126:
				GroupNew muc = (GroupNew) obj;
				friendService.deleteGroup(appContext.getLoginUser().getUserId(),
						muc.getId() + "", codeGroupDeleteResult, httpHelper);
				break;
		}
	}

	@Override
	public void onAction(String key) {
		super.onAction(key);
		if (AppConstants.ACTION_ADD_CONTACT.equals(key)) {// 新建朋友
			if (addContactDialog == null) {
				addContactDialog = new DlgAddContact(context);
				addContactDialog.setTheme(theme);
			}
			addContactDialog.show();
		} else if (AppConstants.ACTION_CREATE_TEAM.equals(key)) {// 新建群组
			if (createTeamDialog == null) {
				createTeamDialog = new DlgCreateTeam(context);
				createTeamDialog.setTheme(theme);
			}
			createTeamDialog.show();
		} else if (AppConstants.ACTION_DELETE_FRIEND.equals(key)) {// 删除好友
			// The User is stored in dataMap under the action key itself; a missing entry ends the
			// action silently.
			User item = (User) appContext.dataMap.get(key);
			if (item == null)
				return;
			confirmDialog.showWithData(theme, "确定删除该好友？", codeDeleteFriend, 0,
					item);
		} else if (AppConstants.ACTION_ADD_BLACKLIST.equals(key)) {// 加入黑名单
			User item = (User) appContext.dataMap.get(key);
			if (item == null)
				return;
			confirmDialog
					.showWithData(theme, "确定将" + item.getUserName() + "加入黑名单？",
							codeAddBlacklist, 0, item);
		} else if (AppConstants.ACTION_REMOVE_BLACKLIST.equals(key)) {// 移出黑名单
			User item = (User) appContext.dataMap.get(key);
			if (item == null)
				return;
			confirmDialog.showWithData(theme, "是否将用户 " + item.getUserName()
					+ " 移出黑名单？", codeRemoveBlacklist, 0, item);
		} else if (AppConstants.ACTION_MOVE_GROUP.equals(key)) {// 移至其他组别
			User item = (User) appContext.dataMap.get(key);
			if (item == null)
				return;
			// Opens the move screen only when the user has at least one group other than the
			// contact's current one.
			List<GroupNew> groups = groupDao.getOtherGroups(appContext.getLoginUser().getUserId(),
					item.getGroupId());
			if (groups == null || groups.isEmpty()) {
				ToastUtil.show(context, appContext.getString(R.string.no_other_group));
			} else {
				openActivity(Move2GroupActivity.class, AppConstants.INTENT_DATA_KEY, item);
			}
		}
	}

	@Override
	public void onRequestResult(String key, int id, Object obj) {
		super.onRequestResult(key, id, obj);
		switch (id) {
			case codeFriendDeleteResult:
				// The result object is a friend hash string; the toast reports whether the local
				// delete succeeded.
				String friendHash = (String) obj;
				if (userDao.deleteFriend(friendHash, appContext.getLoginUser()
						.getUserId()))
					ToastUtil.show(context, appContext.getString(R.string.del_friend_success));
				else
					ToastUtil.show(context, appContext.getString(R.string.del_friend_fail));
				break;
			case codeGroupDeleteResult:
				String groupHash = (String) obj;
				groupDao.deleteGroup(groupHash);
				// After the group is removed locally, the contact list is reloaded.
				contactsList.loadContactsAsync();
				ToastUtil.show(context, appContext.getString(R.string.del_group_success));
				break;
		}
	}

	@Override
	public void log(Object obj) {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The confirm dialog gets its listener before it is handed to the group adapter, so
		// confirmations from list items come back to onDialogResult.
		contactsList = new PageContactsList(getActivity());
		confirmDialog = new DlgOkCancel(context);
		confirmDialog.setOnResultListener(this);
		contactsList.contactsListView.expandableListView.groupAdapter.setDlg(confirmDialog);
		/**
		 * 初始化联系人之间数据处理
		 */
		friendService = FriendManager.getInstance(context);
		shareService = BbsManager.getInstance(context);
		imConnection = RongManager.getInstance(context);

		groupDao = GroupNewDAO.getInstance(context);
		userDao = UserDAO.getInstance(context);
		return contactsList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		log("onDestroy in");
	}
}
