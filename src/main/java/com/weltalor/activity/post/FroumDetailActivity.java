/*
 * Post detail screen: a header view picked by forum type sits above a ListView of replies, with
 * pull-down refresh, pull-up paging, a reply bar and a more menu for reporting or deleting.
 * onStringEvent supplies the ForumInfo and the loadMode. initListeners handles the two modes: mode
 * 0 builds the header at once from the passed post and its inline replies; mode 1 requests the
 * replies first and builds the header when the response arrives. onResult dispatches server
 * responses by request id: replies (requestObject 100 for refresh, 200 for next page), delete,
 * report, a new reply, and the user's group role. pageIndex and the replies list are shared
 * between these paths, and replies is the list the adapter shows.
 */
package com.weltalor.activity.post;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.adapter.ReplyAdapter;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.PostReturnInfo;
import com.weltalor.bean.ReplyInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.CardLogic;
import com.weltalor.logic.GroupApi;
import com.weltalor.logic.HttpLogic;
import com.weltalor.view.dlg.PlainDialog;
import com.weltalor.view.item.ForumHeaderType0;
import com.weltalor.view.item.ForumHeaderType1;
import com.weltalor.view.item.ForumHeaderType2;
import com.weltalor.view.item.ForumHeaderType3;
import com.weltalor.view.item.ForumHeaderType4;
import com.weltalor.view.item.ForumHeaderType5;
import com.weltalor.view.item.ForumHeaderType8;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import chat.expression.widget.WgForumReplyBar;
import wk.frame.app.AppConstants;
import wk.frame.app.AppEventListener;
import wk.frame.app.ImageUtil;
import wk.frame.module.ui.BindView;
import wk.frame.util.TimeUtil;
import wk.frame.view.dialog.TopRightMenu;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * 帖子详情
 */
public class FroumDetailActivity extends BaseActivity {
	/**
	 * If a post arrives with more inline replies than this, for example 5, page 1 is requested
	 * from the server in initListeners.
	 */
	private static final int RESERVED_PAGE_SIZE = 3;

	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;

	public static final int REQUEST_REPLY = 102;

	private ForumHeaderType0 headerView0;
	private ForumHeaderType1 headerView1;
	private ForumHeaderType3 headerView3;
	private ForumHeaderType5 headerView5;
	private ForumHeaderType4 headerView4;
	private ForumHeaderType2 headerView2;
	private ForumHeaderType8 headerView8;

	private ReplyAdapter replyAdapter;

	private TopRightMenu moreMenu;

	public static final Integer[] reportMenuIcons = { R.drawable.detail_page_text_with_more_popup_report };
	public static final Integer[] deleteMenuIcons = { R.drawable.detail_page_text_with_more_popup_delate };

	public static final String[] reportMenuTitles = { "举报帖子" };
	public static final String[] deleteMenuTitles = { "删除帖子" };

	PlainDialog reportDialog;

	/** 帖子信息，内容、赞、评论等都会改变 */
	ForumInfo forumInfo;

	@BindView(id = R.id.wg_action_bar_base_title)
	private TextView titleText;

	@BindView(id = R.id.wg_action_bar_base_right_icon, click = true)
	private ImageView shareIcon;

	@BindView(id = R.id.wg_action_bar_base_right_more_icon, click = true)
	private ImageView moreIcon;

	@BindView(id = R.id.wg_action_bar_base_left_icon, click = true)
	private ImageView backIcon;

	@BindView(id = R.id.a_forum_detail_body)
	private PullToRefreshView refreshView;

	@BindView(id = R.id.a_forum_detail_list)
	private ListView replyListView;

	@BindView(id = R.id.a_forum_detail_reply_block)
	WgForumReplyBar replyBar;

	/*
	 * 角色设置
	 */
	private final int ROLE_ONE = 1;

	private final int ROLE_TWO = 2;

	private final int ROLE_THREE = 3;

	/** 身份判断：角色 */
	private int userRole = ROLE_ONE;

	/** 身份判断：作者是否是自己,默认 不是*/
	boolean isAuthor = false;

	/**
	 * Set only here in the code shown.
	 */
	private int replyState = 0;

	private List<ReplyInfo> replies = new ArrayList<ReplyInfo>();

	private final int REQUEST_GROUP_CARD = 120;
	private final int REQUEST_LIKE = 30;

	/* Loading */
	int pageIndex = 1;

	/** 0=进入时直接显示帖子，1=请求返回后再显示帖子 */
	private int loadMode = 0;

	/** [0]=回复的帖子，[1]=被回复的评论 */
	Object[] replyTargets = { null, null };

	/**
	 * A single listener object serves both the reply adapter and the reply bar.
	 */
	private AppEventListener replyListener = new ForumReplyListener(this);

	/**
	 * The user is passed as a one-element intent payload. Comparing its account with the logged-in
	 * account chooses the own-forum page or another user's main page.
	 */
	void openUserPage(UserVoInfo user) {
		Object[] object = { user };
		if (user.getAccount().equals(app.getUserInfo().getAccount())) {
			app.openActivity(app.getCurrentActivity(), MyForumActivity.class, AppConstants.INTENT_TAG, object);
		} else {
			app.openActivity(app.getCurrentActivity(), OtherUserMainPageActivity.class, AppConstants.INTENT_TAG, object);
		}
	}

	/**
	 * @param userId
	 *            用户账户
	 * @param userName
	 */
	private void openUserPageByName(String userId, String userName) {
		// Only the nickname and account are filled, which is all openUserPage needs for its
		// comparison and payload.
		UserVoInfo replyUser = new UserVoInfo();
		replyUser.setNickName(userName);
		replyUser.setAccount(userId);
		openUserPage(replyUser);
	}

	@Override
	protected void onCreateView() {
		super.onCreateView();
		// The layout also holds PostDetailActivityNew's bar, body and reply bar holder, unused here.
		findViewById(R.id.post_detail_action_bar).setVisibility(View.GONE);
		findViewById(R.id.post_detail_body).setVisibility(View.GONE);
		findViewById(R.id.forum_root).setVisibility(View.GONE);
		titleText.setText("帖子详情");
		// Turns on both pull-down refresh and pull-up load-more.
		refreshView.setEnableRefreshAndLoad(true, true);

		// Built once here. Picking a reason goes to ForumDetailCardListener.
		reportDialog = new PlainDialog(context);
		reportDialog.setTitle("举报帖子");
		reportDialog.setItems(Constants.REPORT_REASONS);
		// 设置点击事件
		reportDialog.setOnItemSelectListener(new ForumDetailCardListener(this));
	}

	/**
	 * Resets loadMode to 0, so later responses only update the header instead of adding another.
	 * Only types 0 to 5 and 8 get a header, and any other type gets the adapter alone.
	 */
	private void addHeaderView() {
		loadMode = 0;
		// 根据帖子类型显示帖子内容(不同类型帖子有不同的头部布局)
		switch (forumInfo.getForumType()) {
		case 0:
			headerView0 = new ForumHeaderType0(context);
			headerView0.initView();
			headerView0.setForumInfos(forumInfo);
			replyListView.addHeaderView(headerView0);
			break;

		case 1:
			headerView1 = new ForumHeaderType1(context);
			headerView1.initView();
			headerView1.setForumInfos(forumInfo);
			replyListView.addHeaderView(headerView1);
			break;

		case 2:
			headerView2 = new ForumHeaderType2(context);
			headerView2.initView();
			headerView2.setForumInfos(forumInfo);
			replyListView.addHeaderView(headerView2);
			break;

		case 3:
			headerView3 = new ForumHeaderType3(context);
			headerView3.initView();
			headerView3.setForumInfos(forumInfo);
			replyListView.addHeaderView(headerView3);
			break;

		case 4:
			headerView4 = new ForumHeaderType4(context);
			headerView4.initView();
			headerView4.setForumInfos(forumInfo);
			replyListView.addHeaderView(headerView4);
			break;

		case 5:
			headerView5 = new ForumHeaderType5(context);
			headerView5.initView();
			headerView5.setForumInfos(forumInfo);
			replyListView.addHeaderView(headerView5);
			break;

		case 8:
			headerView8 = new ForumHeaderType8(context);
			headerView8.initView();
			headerView8.setForumInfos(forumInfo);
			replyListView.addHeaderView(headerView8);
			break;

		default:
			break;
		}

		// The header is added before setAdapter, which older Android ListView versions require.
		// The adapter is created anew on each call.
		replyAdapter = new ReplyAdapter(context);
		replyAdapter.setUniversal(replyListener);
		replyAdapter.setForum(forumInfo);
		replyListView.setAdapter(replyAdapter);
	}

	private void requestLike(ForumInfo forumInfo) {
		GroupApi.getInstance(context).loadGroupUserInfo(REQUEST_LIKE, forumInfo.getGroup().getGroupId(), app.getUserInfo().getAccount(), getResultListener());
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		replyBar.setiUniversal(replyListener);

		// Slot 0 is the reply target post, set even when it is null. Slot 1 stays null until a
		// comment is picked as the target.
		replyTargets[0] = forumInfo;

		if (forumInfo != null) {
			if (loadMode == 0) {
				addHeaderView();

				// In mode 0 the inline replies fill the list before any request, and isAuthor is
				// computed only in this branch.
				if (forumInfo.getReplyList() != null && forumInfo.getReplyList().size() > 0) {
					replies.addAll(forumInfo.getReplyList());
					replyAdapter.setReplies(replies);

					// More than RESERVED_PAGE_SIZE inline replies means the page is fetched again
					// from the server, starting at page 1.
					if (forumInfo.getReplyList().size() > RESERVED_PAGE_SIZE) {
						pageIndex = 1;
						loadReplies();
					}

				}
				isAuthor = forumInfo.getCreateUserName().equals(app.getUserInfo().getAccount());
			} else {
				// Mode 1 shows nothing yet: the header is built in parseReplyResponse once page 1
				// arrives.
				pageIndex = 1;
				loadReplies();
			}

		}

		refreshView.setOnHeaderRefreshListener(new ForumDetailRefreshListener(this));
		refreshView.setOnFooterRefreshListener(new ForumDetailLoadMoreListener(this));

		// 获取用户在圈子中的角色
		if (forumInfo != null && forumInfo.getCartType() == 105) {
			GroupApi.getInstance(context).loadGroupUserInfo(REQUEST_GROUP_CARD, forumInfo.getGroup().getId(), app.getUserInfo().getAccount(),
					getResultListener());
		}

	}

	@Override
	protected void onDestroyView() {
		super.onDestroyView();
		refreshView.autoRefreshHeader();
	}

	final void loadReplies() {
		if (forumInfo != null) {
			// Requests the page named by the current pageIndex. Its result is handled in the
			// request id 1 branch of onResult.
			CardLogic.getInstance(context).loadCardReplies(1, "" + forumInfo.getId(), pageIndex, getResultListener());
		}
	}

	@Override
	public void onStringEvent(String tag, Object[] objects) {
		super.onStringEvent(tag, objects);
		if (objects != null && objects.length > 0) {
			// objects[0] must be a ForumInfo, and the optional objects[1] an Integer loadMode.
			forumInfo = (ForumInfo) objects[0];
			if (objects.length > 1) {
				loadMode = (Integer) objects[1];
			}
		}
	}

	@Override
	protected void onSetLayout() {
		super.onSetLayout();
		layoutId = R.layout.activity_forum_detail;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.wg_action_bar_base_left_icon:
			goBack();
			break;

		case R.id.wg_action_bar_base_right_icon:
			// The share text is built from the post and the app, then passed to HttpLogic.
			HttpLogic.getInstance(context).fetchShareEncrypt(forumInfo.getShareMsg(app));

			break;
		case R.id.wg_action_bar_base_right_more_icon:

			showMoreMenu();

			break;

		default:
			break;
		}
	}

	private void showMoreMenu() {
		// The menu is created once, but its items are set on every call, because isAuthor and
		// userRole can change after the role response.
		if (moreMenu == null) {
			moreMenu = new TopRightMenu(context, moreIcon);
			moreMenu.setOnMenuSelectListener(new ForumDetailOptionListener(this));
		}

		// The author and roles 2 or 3 get the delete item, everyone else the report item. For
		// example, roleType 0 gives userRole 3 and so the delete item.
		if (isAuthor || userRole == 2 || userRole == 3) {
			// 帖子的作者
			moreMenu.setItems(deleteMenuTitles, deleteMenuIcons);
		} else {
			// 通用的帖子
			moreMenu.setItems(reportMenuTitles, reportMenuIcons);
		}
		moreMenu.showAtAnchor();
	}

	/**
	 * Type 100 (refresh) replaces forumInfo from data.card and the list from data.replyList. Type
	 * 200 appends the page parsed from data. The list is cleared only after both parses succeed,
	 * so a JSONException keeps the old replies and leaves tempReply null.
	 */
	private void parseReplyResponse(int loadType, JSONObject result) {
		List<ReplyInfo> tempReply = null;
		if (loadType == 100) {
			try {
				forumInfo = (ForumInfo) jsonParser.parseObject(ForumInfo.class,
						result.getJSONObject("data").getString("card"));

				tempReply = jsonParser.parseList(result.getJSONObject("data").getString("replyList"),
						new ReplyListType(this));
				// 刷新时回复的数据要清空
				replies.clear();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else if (loadType == 200) {
			try {
				tempReply = jsonParser.parseList(result.getString("data"), new ReplyPageListType(this));
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		if (forumInfo != null) {
			// In mode 1 the header does not exist yet, so it is built here. Because addHeaderView
			// sets loadMode to 0, later refreshes only update the header.
			if (loadMode == 1) {
				addHeaderView();
			}
			// The cases must match those in addHeaderView, because the header field for the post's
			// type must already exist.
			switch (forumInfo.getForumType()) {
			case 0:
				headerView0.setForumInfos(forumInfo);
				break;

			case 1:
				headerView1.setForumInfos(forumInfo);
				break;

			case 2:
				headerView2.setForumInfos(forumInfo);
				break;

			case 3:
				headerView3.setForumInfos(forumInfo);
				break;

			case 4:
				headerView4.setForumInfos(forumInfo);
				break;

			case 5:
				headerView5.setForumInfos(forumInfo);
				break;

			case 8:
				headerView8.setForumInfos(forumInfo);
				break;

			default:
				break;
			}
			if (tempReply != null) {
				replies.addAll(tempReply);
				replyAdapter.setReplies(replies);

			} else {
				// When no list was parsed, pageIndex steps back by one, for example 3 to 2, so the
				// next load-more asks for the same page again.
				pageIndex--;
			}
		} else {
			// A null post after parsing, including a null card on refresh, closes the screen.
			goBack();
		}

	}

	/**
	 * Builds the reply just posted from the server id and the sent text, with the logged-in user
	 * as author. When replyTargets[1] holds a comment, that comment's author becomes the reply
	 * target.
	 */
	private void addLocalReply(long id, String content) {
		ForumInfo forum = (ForumInfo) replyTargets[0];
		ReplyInfo localReply = new ReplyInfo();
		localReply.setId(id);
		localReply.setCardId(forum.getId());
		localReply.setCreateTime(TimeUtil.getCurrentTime());
		localReply.setNickName(app.getUserInfo().getNickName());
		localReply.setCreateUserName(app.getUserInfo().getAccount());
		localReply.setUser(app.getUserInfo());
		if (replyTargets.length > 1 && replyTargets[1] != null) {
			localReply.setReplyNickName(((ReplyInfo) replyTargets[1]).getUser().getNickName());
			localReply.setReplyUserId(((ReplyInfo) replyTargets[1]).getCreateUserName());
		}
		localReply.setContent(content);

		Object[] values = { localReply };
		// 发送消息
		app.postEvent(Constants.BROADCAST_BCR_008, values);
		// Inserted at index 0 so the new reply shows first, ahead of the server-ordered pages.
		replies.add(0, localReply);
		replyAdapter.setReplies(replies);
		// 滚动到顶部
		replyListView.setSelection(0);
	}

	private void parseUserRole(JSONObject obj) {
		try {
			// roleType 0 or 1 maps to userRole 3, which allows delete. Any other value, or a
			// missing field, maps to 1.
			int role = obj.getJSONObject("data").getJSONObject("info").getInt("roleType");
			if (role == 0 || role == 1) {
				userRole = 3;
			} else {
				userRole = 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			userRole = 1;
		}
	}

	@Override
	public void onResult(int resultType, String resultContent, JSONObject resultObject, int resultCode, String resultMsg,
			String resultData, int requestId, Object requestObject) {
		super.onResult(resultType, resultContent, resultObject, resultCode, resultMsg, resultData, requestId, requestObject);

		// resultType 1 is the failure path. requestObject carries the load type given with the
		// request.
		if (resultType == 1) {
			// 加载回复列表失败
			if (requestId == 1) {
				int type = (Integer) requestObject;
				if (type == 100) {
					// A failed refresh ends the header animation with false and leaves the list
					// untouched.
					refreshView.onHeaderRefreshComplete(false);
				} else if (type == 200) {
					// A failed next-page load steps pageIndex back by one so the same page is
					// asked for again.
					pageIndex--;
					refreshView.onFooterRefreshComplete();
				}
			}

		} else if (resultType == 2) {
			switch (requestId) {
			// 加载回复列表
			case 1:
				int type = (Integer) requestObject;
				if (type == 100) {
					// The refresh or footer animation is finished before parsing, so it stops even
					// if parsing goes back.
					refreshView.onHeaderRefreshComplete(true);
				} else if (type == 200) {
					refreshView.onFooterRefreshComplete();
				}
				parseReplyResponse(type, resultObject);

				break;

			// 删除自己的帖子
			case 2:
				// After a delete, BCR_009 is broadcast with the deleted post and the screen
				// closes.
				Object[] extras = { forumInfo };
				app.postEvent(Constants.BROADCAST_BCR_009, extras);
				ImageUtil.showMessage(context, "删除帖子成功");
				goBack();
				break;

			// 举报帖子
			case 3:
				showToast("举报成功");
				break;

			// 回复（评论和回复一体）
			case REQUEST_REPLY:
				// The input is cleared on every successful reply. requestObject carries the sent
				// text, and a local copy is added only if the server returned an id object and a
				// target post exists.
				replyBar.getInput().setText("");

				PostReturnInfo returnInfo = (PostReturnInfo) jsonParser.parseObject(PostReturnInfo.class, resultData);
				if (returnInfo != null && replyTargets[0] != null) {
					addLocalReply(returnInfo.getId(), (String) requestObject);
				}
				break;

			// 查询用户角色
			case REQUEST_GROUP_CARD:
				// The role response changes which item showMoreMenu offers the next time it opens.
				parseUserRole(resultObject);
				break;

			default:
				break;
			}

		}

	}
}
