/*
 * Shows one activity post. It takes a ForumInfo from the opener and binds the activity it already
 * holds in loadData. It then asks CardLogic for fresh details and binds them again from the reply
 * in parseActDetail. Sign-up and follow taps change forumInfo's activity at once and send a
 * request. onRequestResult matches each reply by its request tag, updates the buttons, broadcasts
 * the changed forumInfo and ends the pull-to-refresh header. The top-right menu gets
 * FroumDetailActivity's delete items when isCreator is set and its report items otherwise, and
 * onGlobalLayout keeps the header image as tall as its holder.
 */
package com.weltalor.activity.post;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.personal.PersonalOneInfoUpdateActivity;
import com.weltalor.bean.ActInfo;
import com.weltalor.bean.ForumInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.global.Constants;
import com.weltalor.logic.CardLogic;
import com.weltalor.logic.HttpLogic;
import com.weltalor.view.dlg.PlainDialog;
import com.weltalor.view.widget.WgPersonItem;
import com.weltalor.view.widget.WgSettingDetail;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import chat.expression.widget.EmojiconTextView;
import wk.frame.module.ui.BindView;
import wk.frame.app.ImageUtil;
import wk.frame.util.TextViewUtil;
import wk.frame.view.dialog.TopRightMenu;
import wk.frame.view.refreshView.PullToRefreshView;

/**
 * 活动列表的详情页面
 */
public class ActDetailActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener {

	@BindView(id = R.id.ptr_holder)
	private PullToRefreshView refreshView;

	@BindView(click = true, id = R.id.wg_action_bar_base_right_icon)
	private ImageView rightIcon;
	@BindView(click = true, id = R.id.wg_action_bar_base_right_more_icon)
	private ImageView moreIcon;
	@BindView(click = true, id = R.id.wg_action_bar_base_left_icon)
	private ImageView leftIcon;

	@BindView(id = R.id.t_actdetail_title)
	private EmojiconTextView titleText;
	@BindView(id = R.id.t_actdetail_place)
	private EmojiconTextView placeText;
	@BindView(id = R.id.t_actdetail_time)
	private TextView timeText;
	@BindView(id = R.id.t_actdetail_type)
	private TextView typeText;

	@BindView(id = R.id.t_actdetail_creatphone)
	private TextView creatPhoneText;
	@BindView(id = R.id.t_actdetail_creatqq)
	private TextView creatQqText;

	@BindView(click = true, id = R.id.t_actdetail_signin)
	private TextView signInButton;
	@BindView(click = true, id = R.id.t_actdetail_attention)
	private TextView attentionButton;
	@BindView(click = true, id = R.id.wg_actd_etail_intr)
	WgSettingDetail introItem;
	@BindView(click = true, id = R.id.wg_act_detail_join_person)
	private WgSettingDetail joinPersonItem;
	@BindView(click = true, id = R.id.wg_actd_etail_start_person)
	private WgSettingDetail startPersonItem;
	private WgPersonItem chatPersonItem;

	@BindView(id = R.id.i_title_background)
	ImageView titleBackground;

	@BindView(id = R.id.i_title_background_holder)
	private LinearLayout titleBackgroundHolder;

	/**
	 * Last holder height seen by onGlobalLayout; because it starts at 0, the first measured
	 * non-zero height resizes the header image.
	 */
	private int layoutHeight = 0;
	/**
	 * One LayoutParams instance, shared by every WgPersonItem this page creates, both for the
	 * starter row and for each member.
	 */
	ViewGroup.LayoutParams wrapLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.WRAP_CONTENT);

	private TopRightMenu moreMenu;
	ForumInfo forumInfo;
	/**
	 * Set in loadData by comparing the post's creator name with the current account; showMoreMenu
	 * reads it only when it first builds the menu.
	 */
	boolean isCreator = false;
	private static final int TYPE_SUCCESS = 1;
	private static final int TYPE_FAILURE_CODE = 3;
	private static final int REQUEST_ACT_DETAIL = 4;
	/**
	 * Package-visible request tag; onRequestResult answers a reply tagged 5 with a success toast.
	 */
	static final int REQUEST_REPORT = 5;

	PlainDialog shareDialog;

	/**
	 * Takes the ForumInfo passed as the first value; if the post has no activity, or its activity
	 * id is 0, the page closes at once.
	 */
	@Override
	public void onDataReceived(String from, Object[] info) {
		super.onDataReceived(from, info);
		if (info != null && info.length > 0)
			forumInfo = (ForumInfo) info[0];
		// 没有活动信息时直接关闭页面
		if (forumInfo.getAct() == null || forumInfo.getAct().getId() == 0L)
			closeActivity();
	}

	@Override
	protected void initViews() {
		super.initViews();
		TextViewUtil.setupTextView(titleText);

		refreshView.setEnableRefreshAndLoad(true, false);
		refreshView.setOnHeaderRefreshListener(new ActDetailRefreshListener(this));

		// Built once here; the chosen report reason is handed to ActDetailCardListener.
		shareDialog = new PlainDialog(context);
		shareDialog.setTitle("举报帖子");
		shareDialog.setItems(Constants.REPORT_REASONS);
		shareDialog.setOnItemSelectListener(new ActDetailCardListener(this));

		// Listens to layout passes of the header holder so onGlobalLayout can copy its height onto
		// titleBackground.
		titleBackgroundHolder.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		ActInfo tempAct = forumInfo.getAct();
		if (tempAct != null) {
			// 创建者的设定
			if (!TextUtils.isEmpty(forumInfo.getCreateUserName()))
				this.isCreator = forumInfo.getCreateUserName().equals(sessionManager.getCurrentUser().getAccount());
			// Binds what forumInfo already holds first, so the page shows content before the
			// detail request returns.
			bindActInfo(tempAct);
			loadActDetail();
		}
	}

	final void loadActDetail() {
		// Request tag REQUEST_ACT_DETAIL (4) comes back as resultIs 4 in onRequestResult, which
		// sends it to the detail parser.
		CardLogic.getInstance(context).loadActInfo(REQUEST_ACT_DETAIL, forumInfo.getAct().getId(), null,
				getRequestCallback(), false);
	}

	/**
	 * Fills every header field and the starter row from tempAct; it runs once from loadData and
	 * again after each detail reply.
	 */
	private void bindActInfo(ActInfo tempAct) {
		// 有图片的情况下
		String imgUrl = forumInfo.getAct().getActImgUrls();
		// The header image is loaded only when a URL exists; otherwise titleBackground keeps
		// whatever the layout gives it.
		if (!TextUtils.isEmpty(imgUrl)) {
			sessionManager.displayImageWithListener(forumInfo.getAct().getActImgUrls(), titleBackground, new AvatarLoadCallback(this));
		}

		// isJoin and isAttention are ints where 1 means done; any other value shows the
		// call-to-action text.
		signInButton.setText(tempAct.isJoin() == 1 ? "已经报名" : "报名参加");
		attentionButton.setText(tempAct.isAttention() == 1 ? "已经关注" : "关注活动");

		titleText.setText(tempAct.getActName());
		// Joins three parts with single spaces: province A, city B and address C give "A B C".
		placeText.setText(tempAct.getProvinceName() + " " + tempAct.getCityName() + " " + tempAct.getActAddress());
		timeText.setText(tempAct.getBeginTime() + " - " + tempAct.getEndTime());

		typeText.setText(tempAct.getTagNames());

		introItem.setTitle("活动介绍");
		introItem.setDetail(tempAct.getActContent());

		joinPersonItem.setTitle("报名成员");
		joinPersonItem.setSubTitle(tempAct.getUserNum() + "人");

		startPersonItem.setTitle("发起人");

		if (!TextUtils.isEmpty(tempAct.getCreateQQ())) {
			creatQqText.setText(tempAct.getCreateQQ());
			creatQqText.setVisibility(TextView.VISIBLE);
		} else {
			creatQqText.setVisibility(TextView.GONE);
		}

		if (!TextUtils.isEmpty(tempAct.getCreateUserMobile())) {
			creatPhoneText.setText(tempAct.getCreateUserMobile());
			creatPhoneText.setVisibility(TextView.VISIBLE);
		} else {
			creatPhoneText.setVisibility(TextView.GONE);
		}

		// chatPersonItem is made once and reused, so a second bind replaces its data instead of
		// creating another row.
		if (chatPersonItem == null) {
			chatPersonItem = new WgPersonItem(context);
			chatPersonItem.setLayoutParams(wrapLayoutParams);
		}
		chatPersonItem.setItem(forumInfo.getAccountVo());
		// The chat button stays only when the post's account differs from the current user; on the
		// user's own activity it is hidden.
		if (!forumInfo.getAccountVo().getAccount().equals(sessionManager.getCurrentUser().getAccount())) {
			TextView chatBtn = chatPersonItem.getChatButton();
			chatBtn.setText("对话");
			chatBtn.setOnClickListener(new ActDetailChatClickListener(this));
			int padding = getResources().getDimensionPixelSize(R.dimen.new_10px);
			chatBtn.setPadding(0, padding, 0, padding);
		} else {
			chatPersonItem.getChatButton().setVisibility(TextView.GONE);
		}

		// Clearing first keeps the starter row at exactly one child across repeated binds.
		startPersonItem.clearItems();
		startPersonItem.addItem(chatPersonItem);

	}

	/**
	 *
	 * @param type				结果类型
	 * @param resultContent		返回字符串
	 * @param resultObject		返回Json对象
	 * @param resultCode		返回编码
	 * @param resultMsg			提示消息
	 * @param resultData		返回数据域字符串
	 * @param resultIs			请求编号
	 * @param requestObject			请求参数
	 */
	@Override
	public void onRequestResult(int type, String resultContent, JSONObject resultObject, int resultCode, String resultMsg,
			String resultData, int resultIs, Object requestObject) {
		super.onRequestResult(type, resultContent, resultObject, resultCode, resultMsg, resultData, resultIs, requestObject);

		// Type 1 only stops the header refresh, passing false; type 2 handles the reply by its
		// request tag and then stops the refresh, passing true.
		if (type == 1) {
			refreshView.onHeaderRefreshComplete(false);
		} else if (type == 2) {
			// Each success broadcast carries the same forumInfo, whose activity onClick has
			// already changed.
			Object[] par = new Object[] { forumInfo };
			switch (resultIs) {
			// Tag 1 is the tag onClick passes to signUpAct; the button text changes only here,
			// after the server accepts.
			case 1:
				signInButton.setText("已经报名");
				sessionManager.broadcast(Constants.BROADCAST_BCR_007, par);
				showToast(resultMsg);
				break;
			// Tag 2 broadcasts BCR_009 and closes the page after the delete toast.
			case 2:
				sessionManager.broadcast(Constants.BROADCAST_BCR_009, par);
				showToast("删除帖子成功");
				closeActivity();
				break;
			// Tag 3 is the tag onClick passes to collectObj when following.
			case 3:
				attentionButton.setText("已经关注");
				sessionManager.broadcast(Constants.BROADCAST_BCR_007, par);
				showToast(resultMsg);
				break;
			case REQUEST_ACT_DETAIL:
				handleResult(resultObject);
				parseActDetail(resultObject);
				break;
			case REQUEST_REPORT:
				showToast("举报成功");
				break;
			default:
				break;
			}
			refreshView.onHeaderRefreshComplete(true);
		}
	}

	/**
	 * Reads data.act and data.actUser from the detail reply. It replaces forumInfo's activity and
	 * user, keeping a sign-up or follow made while the reply was on its way, then binds the header
	 * and the member list again. A JSONException is only logged, and the earlier binding stays on
	 * screen.
	 */
	private void parseActDetail(JSONObject resultObject) {
		try {
			ActInfo actInfo = (ActInfo) jsonParser.parseObject(ActInfo.class,
					resultObject.getJSONObject("data").getString("act"));
			// Keeps the larger flag: if the user tapped sign-up (local 1) and the reply still says
			// 0, max(0, 1) keeps 1.
			actInfo.setIsJoin(Math.max(actInfo.isJoin(), forumInfo.getAct().isJoin()));
			actInfo.setIsAttention(Math.max(actInfo.isAttention(), forumInfo.getAct().isAttention()));
			List<UserVoInfo> userList = jsonParser.parseList(resultObject.getJSONObject("data").getString("actUser"),
					new ActDetailUserListType(this));
			forumInfo.setUser(actInfo.getAccountVo());
			forumInfo.setAct(actInfo);
			bindActInfo(actInfo);
			bindUserList(userList);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Rebuilds the member row from scratch on each call; an empty list leaves it with no children.
	 */
	private void bindUserList(List<UserVoInfo> userList) {
		// 获取人数以及列表
		joinPersonItem.clearItems();
		for (int i = 0; i < userList.size(); i++) {
			WgPersonItem tempIte = new WgPersonItem(context);
			tempIte.setLayoutParams(wrapLayoutParams);
			UserVoInfo temp = userList.get(i);
			tempIte.setItem(temp);
			joinPersonItem.addItem(tempIte);
		}
	}

	@Override
	protected void initLayoutId() {
		super.initLayoutId();
		layoutId = R.layout.activity_act_detail;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.wg_actd_etail_intr:
			openActivityWithValues(PersonalOneInfoUpdateActivity.class, "20",
					new Object[] { forumInfo.getAct().getActContent() });
			break;
		case R.id.t_actdetail_signin:
			// The isJoin == 0 check stops a second tap from signing up twice; an ended activity
			// gets a toast and no request.
			if (forumInfo.getAct().isJoin() == 0) {
				if (!forumInfo.getAct().isEnded()) {
					// Local state changes before the request is sent: the flag, the refresh mark,
					// the sign-up list and the count, so 12 members become 13. The count on screen
					// follows only when bindActInfo runs again.
					forumInfo.getAct().setIsJoin(1);
					forumInfo.setIsNeedRefresh(1);
					forumInfo.getAct().getSignUserList().add(sessionManager.getCurrentUser());
					forumInfo.getAct().setUserNum(forumInfo.getAct().getUserNum() + 1);
					CardLogic.getInstance(context).signUpAct(1, Long.valueOf(forumInfo.getAct().getId()),
							getRequestCallback());
				} else {
					ImageUtil.showToast(context, "活动已结束");
				}
			}
			break;
		case R.id.t_actdetail_attention:
			// Follow works like sign-up, but it changes only the attention flag and the refresh
			// mark before calling collectObj.
			if (forumInfo.getAct().isAttention() == 0) {
				if (!forumInfo.getAct().isEnded()) {
					forumInfo.getAct().setIsAttention(1);
					forumInfo.setIsNeedRefresh(1);
					CardLogic.getInstance(context).collectObj(3, 1, Long.valueOf(forumInfo.getAct()
							.getId()), sessionManager.getCurrentUser().getToken(), getRequestCallback());
				} else {
					ImageUtil.showToast(context, "活动已结束");
				}
			}
			break;
		case R.id.wg_act_detail_join_person:
			// 活动报名列表
			openActivityWithValues(UserListActivity.class, INTENT_TAG, new Object[] { 3, forumInfo });
			break;
		case R.id.wg_actd_etail_start_person:
			// 活动发起人
			Object[] object = new Object[] { forumInfo.getAccountVo() };
			// Opens MyForumActivity when the starter is the current account and
			// OtherUserMainPageActivity for anyone else.
			if (forumInfo.getAccountVo().getUserBase().getAccount().equals(sessionManager.getCurrentUser().getAccount())) {
				openActivityWithValues(MyForumActivity.class, INTENT_TAG, object);
			} else {
				openActivityWithValues(OtherUserMainPageActivity.class, INTENT_TAG, object);
			}
			break;
		case R.id.wg_action_bar_base_left_icon:
			this.closeActivity();
			break;
		case R.id.wg_action_bar_base_right_icon:
			HttpLogic.getInstance(context).fetchShareEncrypt(forumInfo.getShareMsg(sessionManager));
			break;
		case R.id.wg_action_bar_base_right_more_icon:
			showMoreMenu();
			break;
		}
	}

	private void showMoreMenu() {
		// The menu and its items are built on first use only, so the item set depends on isCreator
		// at that moment.
		if (moreMenu == null) {
			moreMenu = new TopRightMenu(context, moreIcon);
			moreMenu.setOnMenuSelectListener(new MoreMenuListener(this));
			if (isCreator) {
				moreMenu.setItems(FroumDetailActivity.deleteMenuTitles, FroumDetailActivity.deleteMenuIcons);
			} else {
				moreMenu.setItems(FroumDetailActivity.reportMenuTitles, FroumDetailActivity.reportMenuIcons);
			}
		}
		moreMenu.showAtAnchor();
	}

	@Override
	public void onGlobalLayout() {
		// Resizes only when the height changes, so later layout passes with the same height do
		// nothing.
		if (layoutHeight != titleBackgroundHolder.getHeight()) {
			layoutHeight = titleBackgroundHolder.getHeight();
			ImageUtil.setViewSize(titleBackground, ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight);
		}
	}
}
