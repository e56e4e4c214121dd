/*
 * Shows the user's notices and chat entries as a pull-to-refresh list, and turns taps on them into
 * actions. The view registers itself as a listener on the shared ChatRecordDao. Each reported
 * update or deletion schedules refreshNotices, which reloads the notices in a background task. A
 * tap is routed by the notice's ct and t values to a chat screen, a detail screen or a confirm
 * dialog. The dialog's answer reaches onConfirm or onCancel, which either rewrite the stored
 * notice or send a request whose reply arrives in onResult, keyed by its tag. The fields groupId,
 * reason and inviteAccepted carry state from the tap or answer to that reply.
 */
package com.weltalor.page.forum;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.weltalor.R;
import com.weltalor.api.ApiClient;
import com.weltalor.api.BbsApi;
import com.weltalor.data.ResponseParser;
import com.weltalor.api.SessionManager;
import com.weltalor.adapter.AdapterChatInfos;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.config.ConfigStore;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.NoticeBbsBody;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.PbInfos;
import com.weltalor.bean.PbSecondHandInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.SignNoticeInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.dao.BbsDAO;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.contact.PhoneContactsActivity;
import com.weltalor.page.contact.RecommendFriendsActivity;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.personalblock.PbPostDetailActivity;
import com.weltalor.page.personalblock.PbReplyListActivity;
import com.weltalor.page.personalblock.PbSecondHandDetailActivity;
import com.weltalor.page.personalblock.PbSecondHandReplyListActivity;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;
import com.weltalor.view.widget.pullupdate.PullUpdataListView;

import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通知界面
 */
public class PageChatInfos extends PullUpdataListView implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		ChatRecordDao.RecordListener, HttpHelper.ResultListener,
		DlgOkCancel.OnResultListener {

	/**
	 * Used when the view is inflated from a layout. The context field must be assigned before
	 * initView, because initView reads it for every helper lookup.
	 */
	public PageChatInfos(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Used when the view is built in code. It follows the same order as the layout constructor:
	 * context first, then initView.
	 */
	public PageChatInfos(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	private String tag = "PageChatInfos";
	public AdapterChatInfos chatAdapter;
	/**
	 * Backs the list. Click handlers index it by adapter position, so it must stay the same list
	 * and order that setNoticeList hands to the adapter.
	 */
	List<NoticeInfos> noticeList = new ArrayList<NoticeInfos>();
	ChatRecordDao noticeDAO;
	private GroupNewDAO groupDAO;
	private DlgOkCancel confirmDialog;
	private UserDAO userDAO;
	private ConfigStore messageHelper;
	private RongManager connectionHelper;
	private ChatMsgSender imHelper;
	private SessionManager accountHelper;
	private ApiClient friendHelper;
	AppContext appContext;
	/**
	 * These values are both dialog button types passed to confirmDialog and matched in onConfirm
	 * and onCancel. addFriendType is also passed as the request tag to sendAddFriend, so the reply
	 * lands in the addFriendType case of onResult.
	 */
	private final int addFriendType = 321;
	private final int deleteNoticeType = 322;
	private final int bbsApplyType = 323;
	private final int bbsInviteType = 324;
	private final int forumRemindType = 325;
	private final int pbRemindType = 326;
	private final int pbSecondHandType = 327;
	private final int pbRemindIgnoreType = 328;
	/**
	 * Set to true when a pull-down refresh starts.
	 */
	private boolean refreshing = false;
	/**
	 * Reset to 0 by every refreshNotices call, so a reload starts from the beginning.
	 */
	int loadOffset;
	/**
	 * Refusal reason, appended after a colon to the result text in the 3140 and 3142 cases of
	 * onResult. onConfirm sets it when an invitation is accepted.
	 */
	String reason = "";
	/**
	 * Read in the 3142 case of onResult to choose between the joined text and the refused text.
	 * onConfirm sets it to true before sending an acceptance.
	 */
	boolean inviteAccepted;
	private Context context;
	private DlgSendMsg sendMsgDialog;
	User currentUser;
	BbsApi bbsHelper;
	private DlgNotice noticeDialog;
	private ResponseParser responseParser;

	/**
	 * Looks up the shared helper singletons and registers this view with the notice DAO so that
	 * changes trigger refreshes. It then wires the adapter and click listeners, creates the
	 * reusable confirm and notice dialogs, and finally runs the initial loader synchronously on
	 * the calling thread.
	 */
	private void initView() {

		appContext = (AppContext) context.getApplicationContext();
		currentUser = appContext.getCurrentUser();
		responseParser = ResponseParser.getInstance(context);
		bbsHelper = BbsApi.getInstance(context);
		messageHelper = ConfigStore.getInstance(context);
		noticeDAO = ChatRecordDao.getInstance(context);
		noticeDAO.registerListener(this);
		groupDAO = GroupNewDAO.getInstance(context);
		userDAO = UserDAO.getInstance(context);
		connectionHelper = RongManager.getInstance(context);
		friendHelper = ApiClient.getInstance(context);
		imHelper = ChatMsgSender.getInstance(context);
		accountHelper = SessionManager.getInstance(context);
		chatAdapter = new AdapterChatInfos(context);
		listView.setAdapter(chatAdapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		listView.setBackgroundColor(getResources().getColor(
				R.color.new_bg_grey));

		confirmDialog = new DlgOkCancel(context);
		confirmDialog.setResultListener(this);
		noticeDialog = new DlgNotice(context);

		listView.setDivider(null);

		// 在当前线程中直接执行
		new InitChatInfosRunnable(this).run();
	}

	/**
	 * Posting through the view's handler runs the reload on the thread that owns the view. When
	 * the view is not attached, getHandler returns null and the change is dropped until the next
	 * refresh.
	 */
	@Override
	public void onNoticeUpdated(NoticeInfos n) {
		Handler h = getHandler();
		if (h != null) {
			h.post(new Runnable() {
				public void run() {
					refreshNotices();
				}
			});
		}
	}

	/**
	 * Handles deletions the same way as updates: it reloads the whole list rather than removing a
	 * single row.
	 */
	@Override
	public void onNoticeDeleted(NoticeInfos n) {
		Handler h = getHandler();
		if (h != null) {
			h.post(new Runnable() {
				public void run() {
					refreshNotices();
				}
			});
		}
	}

	/**
	 * Only a notice with ct 3 and t 101 is acted on. The notice is removed, and its body is parsed
	 * as a UserProperty. If parsing gives null, only the notice is removed and the contact row
	 * stays.
	 */
	@Override
	public void handleUserNotice(NoticeInfos infos) {
		// 刪除對方信息
		if (infos.getCt() == 3 && infos.getT() == 101) {
			noticeDAO.deleteNotice(infos);
			UserProperty user = JSONUtils.fromJson(
					infos.getBody(), UserProperty.class);
			if (user != null) {
				userDAO.deleteByUserIdAndBelongUser(user.getUserName(),
						currentUser.getUserId());
			}
		}
	}

	/**
	 * Runs on THREAD_POOL_EXECUTOR rather than the default serial executor, so a reload started
	 * while another is still running proceeds in parallel.
	 */
	public void refreshNotices() {
		this.loadOffset = 0;
		new LoadNoticesTask(this).executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Never returns null. A null list is replaced by an empty one before returning.
	 */
	public List<NoticeInfos> getNoticeList() {
		if (noticeList == null) {
			noticeList = new ArrayList<NoticeInfos>();
		}
		return noticeList;
	}

	/**
	 * Defers the first reload through the view's handler. Nothing happens if the view is not
	 * attached yet.
	 */
	@Override
	public void init() {
		Handler h = getHandler();
		if (h != null) {
			h.post(new Runnable() {
				public void run() {
					refreshNotices();
				}
			});
		}
	}

	/**
	 * groupId is looked up fresh on every tap. onConfirm later uses it when an add-friend request
	 * is approved, so the tap must come before the dialog answer.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		groupId = groupDAO.findIdByTypeAndUser("1", appContext.getCurrentUser()
				.getUserId());

		NoticeInfos infos = noticeList.get(position);

		// 聊天消息，打开聊天界面
		if (infos.getCt() == 0 || infos.getCt() == 2 || infos.getCt() == 5) {
			User user = new User();
			user.setUserId(infos.getChat_with_user());
			user.setUserName(infos.getTitle());
			user.setGender(infos.getFace_gender());
			user.setProfileImgs(infos.getFaceImg().getUrlSmall());
			// For ct 5 the chat opens only when the partner is not the current user, and it uses
			// KEY_CHAT_USER instead of KEY_USER_INFO.
			if (infos.getCt() == 5) {
				if (!user.getUserId().equals(
						appContext.getCurrentUser().getUserId())) {
					user.setUserName(infos.getTitle());
					startDetailActivity(WkChatActivity.class,
							AppConstants.KEY_CHAT_USER, user);
				}
			} else {
				startDetailActivity(WkChatActivity.class,
						AppConstants.KEY_USER_INFO, user);
			}
		} else if (infos.getCt() == 3) {

			// For t 100 a dialog with agree and refuse buttons is shown. Its answer returns to
			// onConfirm or onCancel with addFriendType and this notice.
			if (infos.getT() == 100) {
				String resultStr = ToastUtil.formatMessage(1, infos.getAddFriendBody()
						.getUserCardVo().getName(), "", "申请加为好友。");
				confirmDialog.showSpannedWithButtons(appContext.userType,
						Html.fromHtml(resultStr), addFriendType, 0, infos,
						"同意", "拒绝");
			} else if (infos.getT() == 102
					|| infos.getT() == 103
					|| infos.getT() == 201
					|| infos.getT() == 200
					|| infos.getT() == 203
					|| infos.getT() == 204
					|| infos.getT() == 208
					|| infos.getT() == 209) {

				// For this set of t values a tap only marks the notice read: the unread count goes
				// to 0, the status to 1, and the row is persisted. No screen opens.
				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);

			} else if (infos.getT() == 202) {
				// Builds the message from the applicant name and the circle name. For example,
				// with applicant Li, circle Run and no message, it becomes "Li申请加入圈子Run。"
				String resultStr = infos.getNoticeBbsApply().getUser_property()
						.getName()
						+ "申请加入圈子"
						+ infos.getNoticeBbsApply().getBbs_proprerty()
								.getBbsName();

				if (!TextUtils.isEmpty(infos.getNoticeBbsApply().getMsg())) {
					resultStr += "：" + infos.getNoticeBbsApply().getMsg();
				}
				resultStr += "。";
				confirmDialog.showTextWithButtons(appContext.userType,
						resultStr, bbsApplyType, 0, infos, "同意", "拒绝");
			} else if (infos.getT() == 207) {

				// The dialog appears only while the invitation has no result text. Once an answer
				// has stored one, tapping the notice again does nothing.
				if (infos.getNoticeBbsInvite() != null
						&& TextUtils.isEmpty(infos.getNoticeBbsInvite()
								.getResult())) {
					NoticeBbsBody bbs = infos.getNoticeBbsInvite().getBbs();
					UserProperty user = infos.getNoticeBbsInvite().getUser();
					String msg = infos.getNoticeBbsInvite().getMsg();
					String resultStr = user.getName() + "邀请你加入圈子"
							+ bbs.getBbsName();
					if (!TextUtils.isEmpty(msg)) {
						resultStr += msg;
					}
					resultStr += "。";
					confirmDialog.showTextWithButtons(appContext.userType,
							resultStr, bbsInviteType, 0, infos, "同意", "拒绝");
				}
			} else if (infos.getT() == 403) {
				// Same guard as for invitations: onConfirm and onCancel write "(已阅读)" or "(已忽略)"
				// into the result, so a handled reminder no longer opens the dialog.
				if (infos.getNoticeForumRemind() != null
						&& TextUtils.isEmpty(infos.getNoticeForumRemind()
								.getResult())) {
					String resultStr = "是否马上去阅读？";
					confirmDialog.showTextWithButtons(appContext.userType,
							resultStr, forumRemindType, 0, infos, "好的", "忽略");
				}
			} else if (infos.getT() == 404) {
				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);
				// The body JSON is parsed as a ForumInfos and handed to the post screen through
				// the shared extras map.
				ForumInfos item = JSONUtils.fromJson(infos.getBody(),
						ForumInfos.class);
				startDetailActivity(PostDetailActivityNew.class,
						AppConstants.KEY_FORUM, item);
			} else if (infos.getT() == 500) {

				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);
				// The body is parsed as a SignNoticeInfos, and its ActVo is wrapped in a new
				// ForumInfos because the sign-up screen reads a ForumInfos.
				SignNoticeInfos item = JSONUtils.fromJson(infos.getBody(),
						SignNoticeInfos.class);
				ForumInfos info = new ForumInfos();
				info.setPromotionInfos(item.getActVo());

				startDetailActivity(ForumSignUpDetailActivity.class,
						AppConstants.KEY_DETAIL, info);
			} else if (infos.getT() == 1802) {
				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);

				startDetailActivity(PhoneContactsActivity.class, "", null);
			} else if (infos.getT() == 1803) {
				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);

				startDetailActivity(RecommendFriendsActivity.class, "", null);
			} else if (infos.getT() == 800
					|| infos.getT() == 801
					|| infos.getT() == 802
					|| infos.getT() == 803
					|| infos.getT() == 807
					|| infos.getT() == 808
					|| infos.getT() == 809) {
				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);

				// The notice itself, not a parsed body, is passed to the reply list under
				// KEY_PB_REPLY.
				startDetailActivity(PbReplyListActivity.class,
						AppConstants.KEY_PB_REPLY, infos);

			} else if (infos.getT() == 804) {
				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);

				startDetailActivity(PbSecondHandReplyListActivity.class,
						AppConstants.KEY_PB_REPLY, infos);

			} else if (infos.getT() == 910
					|| infos.getT() == 911
					|| infos.getT() == 912
					|| infos.getT() == 913
					|| infos.getT() == 917
					|| infos.getT() == 918
					|| infos.getT() == 919) {

				// These reminder values share one dialog type, so all of them follow the
				// pbRemindType path in onConfirm and onCancel.
				confirmDialog.showTextWithButtons(appContext.userType,
						"是否马上去阅读？", pbRemindType, 0, infos, "好的", "忽略");
			} else if (infos.getT() == 914) {

				confirmDialog.showTextWithButtons(appContext.userType,
						"是否马上去阅读？", pbSecondHandType, 0, infos, "好的", "忽略");
			} else if (infos.getT() == 915) {

				// For t 915 the dialog uses pbRemindIgnoreType. onCancel handles that type
				// together with the other reminders.
				confirmDialog.showTextWithButtons(appContext.userType,
						"是否马上去阅读？", pbRemindIgnoreType, 0, infos, "好的", "忽略");
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so onItemClick does not also fire for the same
		// touch.
		NoticeInfos info = noticeList.get(position);
		confirmDialog.showTextWithButtons(appContext.userType, "确定删除该记录？",
				deleteNoticeType, 0, info, "确定", "取消");
		return true;
	}

	/**
	 * Dispatches the positive button of every confirm dialog by the type it was shown with. The
	 * notice arrives back as object.
	 */
	@Override
	public void onConfirm(int btnType, int
	 extraType, Object object) {

		if (btnType == addFriendType) {
			NoticeInfos infos = (NoticeInfos) object;
			// Uses the groupId saved by the preceding tap. Passing addFriendType as the tag routes
			// the server reply to the matching case in onResult.
			friendHelper.sendAddFriend(groupId, "",
					currentUser.getUserId(), infos.getAddFriendBody()
							.getUserCardVo().getUserName(), addFriendType,
					infos, httpHelper);
		} else if (btnType == bbsApplyType) {
			NoticeInfos infos = (NoticeInfos) object;
			bbsHelper.sendBbsApply(infos.getNoticeBbsApply()
					.getBbs_proprerty().getId(), currentUser.getUserId(),
					infos.getNoticeBbsApply().getUser_property().getUserName(),
					infos, httpHelper);

		} else if (btnType == bbsInviteType) {
			NoticeInfos infos = (NoticeInfos) object;
			// Both fields are set before the request is sent, because the reply handler for the
			// invitation reads them to build the stored result text.
			inviteAccepted = true;
			reason = "同意加入";
			bbsHelper.sendBbsInviteReply(infos.getNoticeBbsApply()
					.getBbs_proprerty().getId(), currentUser.getUserId(),
					infos.getNoticeBbsInvite().getUser().getUserName(),
					reason, 1, infos, httpHelper);
		} else if (btnType == deleteNoticeType) {
			NoticeInfos info = (NoticeInfos) object;
			noticeDAO.deleteNotice(info);
		} else if (btnType == forumRemindType) {
			// Writing the result text and re-serialising it into the body makes the persisted row
			// carry the answer. That non-empty result is what stops the dialog from appearing
			// again.
			NoticeInfos info = (NoticeInfos) object;
			info.setNotice_status(1);
			info.getNoticeForumRemind().setResult("(已阅读)");
			info.setBody(info.getNoticeForumRemind().toJsonStr());
			noticeDAO.updateNotice(info);

			startDetailActivity(PostDetailActivityNew.class,
					AppConstants.KEY_FORUM, info.getNoticeForumRemind()
							.getCardVo());

		} else if (btnType == pbRemindType) {
			NoticeInfos info = (NoticeInfos) object;
			info.setUnreaded_count(0);
			info.setNotice_status(1);
			info.getNoticePBRemind().setResult("(已阅读)");
			info.setBody(info.getNoticePBRemind().toJsonStr());
			noticeDAO.updateNotice(info);
			PbInfos item = new PbInfos();
			// pass_id and pass_id_2 must hold decimal integers, because Integer.parseInt throws on
			// anything else, including null.
			item.setId(Integer.parseInt(info.getPass_id()));
			item.setBlockId(Integer.parseInt(info.getPass_id_2()));
			startDetailActivity(PbPostDetailActivity.class,
					AppConstants.KEY_DETAIL, item);

		} else if (btnType == pbSecondHandType) {
			NoticeInfos info = (NoticeInfos) object;
			info.setUnreaded_count(0);
			info.setNotice_status(1);
			info.getNoticePBRemind().setResult("(已阅读)");
			info.setBody(info.getNoticePBRemind().toJsonStr());
			noticeDAO.updateNotice(info);
			PbSecondHandInfos item = new PbSecondHandInfos();
			item.setId(Integer.parseInt(info.getPass_id()));
			startDetailActivity(PbSecondHandDetailActivity.class,
					AppConstants.KEY_PB_REPLY, item);
		}
	}

	/**
	 * 忽略时使用
	 */
	@Override
	public void onCancel(int btnType, int extraType, Object object) {
		// Handles the negative button: refusing a friend request or circle request, or ignoring a
		// reminder.
		if (btnType == addFriendType) {

			// The rejection is sent over the IM connection only when it reports CONNECTED.
			// Otherwise a toast is shown and the notice stays unanswered, so it can be refused
			// again later.
			if (connectionHelper.connectionStatus == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
				NoticeInfos infos = (NoticeInfos) object;
				imHelper.rejectFriend(infos.getAddFriendBody().getUserCardVo()
						.getUserName(), accountHelper.getUserId());
				infos.setUnreaded_count(0);
				infos.setNotice_status(1);
				infos.getAddFriendBody().setResutStr(
						"你拒绝了"
								+ infos.getAddFriendBody().getUserCardVo()
										.getName() + "的好友申请。");

				infos.setBody(infos.getAddFriendBody().toJsonStr());
				noticeDAO.updateNotice(infos);

				noticeDialog.show(appContext.userType, "温馨提示",
						infos.getAddFriendBody().getResutStr());
			} else {
				ToastUtil.showToast(context,
						appContext.getString(R.string.im_is_not_connect));
			}
		} else if (btnType == bbsApplyType) {
			// The reason dialog is created on first use and then reused. The entered reason is
			// handled by the listener attached here.
			if (sendMsgDialog == null) {
				sendMsgDialog = new DlgSendMsg(context);
				sendMsgDialog.setOnSendExtraListener(new RefuseBbsApplyListener(this));
			}
			sendMsgDialog
					.show(appContext.userType, "请输入拒绝理由", 0, 0, object);

		} else if (btnType == bbsInviteType) {
			if (sendMsgDialog == null) {
				sendMsgDialog = new DlgSendMsg(context);
				sendMsgDialog.setOnSendExtraListener(new RefuseBbsInviteListener(this));
			}
			sendMsgDialog
					.show(appContext.userType, "请输入拒绝理由", 0, 0, object);
		} else if (btnType == forumRemindType) {
			// Marks the reminder handled with "(已忽略)" in its body. The reminder is not counted as
			// read for the unread badge.
			NoticeInfos infos = (NoticeInfos) object;
			infos.setNotice_status(1);
			infos.getNoticeForumRemind().setResult("(已忽略)");
			infos.setBody(infos.getNoticeForumRemind().toJsonStr());
			noticeDAO.updateNotice(infos);
		} else if (btnType == pbRemindType || btnType == pbSecondHandType
				|| btnType == pbRemindIgnoreType) {
			NoticeInfos info = (NoticeInfos) object;
			info.setNotice_status(1);
			info.getNoticePBRemind().setResult("(已忽略)");
			info.setBody(info.getNoticePBRemind().toJsonStr());
			noticeDAO.updateNotice(info);
		}
	}

	/**
	 * Handles replies to the requests sent from onConfirm, matched by tag. A reply that cannot be
	 * parsed shows the network-failure toast.
	 */
	@Override
	public void onResult(String result, int tag, Object object) {
		super.onResult(result, tag, object);

		ResultBaseNew rbn = responseParser.parseResult(result);
		if (rbn == null) {
			ToastUtil.showToast(context,
					appContext.getString(R.string.network_request_fail));
			return;
		}
		// On any non-success code the server message is shown. For tags 3133 and 3140 the notice
		// is then deleted, so that request cannot be answered again.
		if (!rbn.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.showToast(context, rbn.getMsg());
			switch (tag) {
			case 3133:
			case 3140:
				NoticeInfos info = (NoticeInfos) object;
				noticeDAO.deleteNotice(info);
				break;
			}
			return;
		}

		if (rbn.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			User user;
			NoticeInfos infos;
			String refusedText, resultText;
			BbsInfos bbs;
			switch (tag) {
			// On success the returned user is stored in the group found at tap time, and only if
			// no row exists for that user and owner, which avoids duplicates. The notice then
			// records that the two are friends, the list reloads, and a dialog shows the text.
			case addFriendType:// 同意添加好友
				user = friendHelper.getUser(result);
				if (user != null) {
					user.setGroupId(groupId);
					user.setBelongUserId(currentUser.getUserId());
					if (!userDAO.exists(user.getUserId(),
							user.getBelongUserId())) {
						userDAO.saveAndNotify(user);
					}
					infos = (NoticeInfos) object;
					infos.setNotice_status(1);
					infos.getAddFriendBody().setResutStr(
							infos.getAddFriendBody().getUserCardVo().getName()
									+ "已经是你的好友。");
					infos.setBody(infos.getAddFriendBody().toJsonStr());
					noticeDAO.updateNotice(infos);
					refreshNotices();

					noticeDialog.show(appContext.userType, "温馨提示", infos
							.getAddFriendBody().getResutStr());
				} else {
					ToastUtil.showToast(context,
							appContext.getString(R.string.add_friend_fail));
				}
				break;
			// Stores the acceptance sentence, built from the applicant and circle names, in the
			// apply body, then persists it.
			case 3133:
				infos = (NoticeInfos) object;
				infos.setNotice_status(1);
				infos.getNoticeBbsApply().setResult(
						"你已同意"
								+ infos.getNoticeBbsApply().getUser_property()
										.getName()
								+ "加入"
								+ infos.getNoticeBbsApply().getBbs_proprerty()
										.getBbsName() + "圈子的请求。");

				infos.setBody(infos.getNoticeBbsApply().toJsonStr());
				noticeDAO.updateNotice(infos);
				break;
			// With applicant Li, circle Run and an empty reason, the stored text is
			// "你已拒绝Li加入Run圈子的请求。" A non-empty reason is added after "：" before the full stop.
			case 3140:
				infos = (NoticeInfos) object;
				infos.setNotice_status(1);
				refusedText = "你已拒绝" + infos.getNoticeBbsApply().getUser_property()
						.getName()
						+ "加入"
						+ infos.getNoticeBbsApply().getBbs_proprerty()
								.getBbsName() + "圈子的请求";
				if (!TextUtils.isEmpty(reason)) {
					refusedText += "：" + reason;
				}
				refusedText += "。";
				infos.getNoticeBbsApply().setResult(refusedText);
				infos.setBody(infos.getNoticeBbsApply().toJsonStr());
				noticeDAO.updateNotice(infos);
				break;
			// Both sentences are built first and inviteAccepted picks one. The circle from the
			// reply is saved locally only when the invitation was accepted and the reply parsed.
			// It is filed under the group found with type "2" for the current user.
			case 3142:
				String joinedText;
				infos = (NoticeInfos) object;
				infos.setNotice_status(1);
				String bbsName = infos.getNoticeBbsInvite().getBbs()
						.getBbsName();
				joinedText = "你已加入" + bbsName + "圈子。";
				refusedText = "你拒绝了加入" + bbsName + "圈子的邀请";
				if (!TextUtils.isEmpty(reason)) {
					refusedText += "：" + reason;
				}
				refusedText += "。";
				bbs = bbsHelper.getBbsById(result);
				if (inviteAccepted && bbs != null) {
					bbs.setBelongUser(appContext.getCurrentUser().getUserId());
					bbs.setGroup_id(groupDAO.findIdByTypeAndUser(
							"2", appContext
									.getCurrentUser().getUserId()));
					BbsDAO.getInstance(context).save(bbs);
				}
				resultText = inviteAccepted ? joinedText : refusedText;
				infos.getNoticeBbsInvite().setResult(resultText);
				infos.setBody(infos.getNoticeBbsInvite().toJsonStr());
				infos.setNotice_status(1);
				noticeDAO.updateNotice(infos);
				break;
			}
		}

	}

	/**
	 * The payload travels through appContext.extras under key, and the intent carries only the
	 * key. FLAG_ACTIVITY_NEW_TASK is needed because context is not guaranteed to be an Activity.
	 */
	protected void startDetailActivity(Class<?> cls, String key, Object object) {
		Intent intent = new Intent();
		intent.setClass(context, cls);
		intent.putExtra(AppConstants.EXTRA_KEY, key);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		appContext.extras.put(key, object);
		context.startActivity(intent);
	}

	/**
	 * Broadcasts ACTION_NOTICE_UPDATE with key as the extra. A null object leaves any earlier
	 * entry under the same key in extras unchanged.
	 */
	protected void sendNoticeBroadcast(String key, Object object) {
		Intent intent = new Intent();
		intent.setAction(AppConstants.ACTION_NOTICE_UPDATE);
		intent.putExtra(AppConstants.ACTION_NOTICE_UPDATE, key);
		if (object != null) {
			appContext.extras.put(key, object);
		}
		context.sendBroadcast(intent);
	}

	/**
	 * Group id captured in onItemClick and read by onConfirm and onResult for add-friend requests.
	 */
	private String groupId;

	/**
	 * Shows the refresh indicator and reloads from the beginning.
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		super.onHeaderRefresh(view);
		refreshing = true;
		refreshView.setRefreshing(true);
		refreshNotices();
	}

	/**
	 * A null argument is ignored. Otherwise the list is sorted in place by NoticeInfos' natural
	 * order and shared with the adapter, so click positions index the same order that is
	 * displayed.
	 */
	public void setNoticeList(List<NoticeInfos> noticeList) {
		if (noticeList != null) {
			this.noticeList = noticeList;
			Collections.sort(this.noticeList);
			chatAdapter.setNoticeList(this.noticeList);
		}
	}

}
