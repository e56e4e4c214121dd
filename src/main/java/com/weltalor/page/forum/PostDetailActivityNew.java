/*
 * Shows one forum post with its replies and handles everything a reader can do with it: reply by
 * text or voice, praise, share, collect, forward, report, delete, and for managers silence or
 * freeze the author. onCreate resolves the launching extra into forumInfos, and loadPost then
 * binds the list and builds the menus through updateMenu. Menu taps are routed by the current
 * menuMode in onMenuItemClick, and every server answer returns through onResult keyed by its flag.
 * forumInfos, replyTarget, attachmentPath, replying, selectMode and deleteReplyIds are shared
 * between these paths, so each send must finish in onResult before its state is reset.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.adapter.AppPreferences;
import com.weltalor.api.BbsApi;
import com.weltalor.api.ForwardApi;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.bean.UserPraiseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.page.login.NewStartActivity;
import com.weltalor.page.setting.SwitchCommunityActivity;
import com.weltalor.utils.DateUtil;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgNormalListView;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.ReplyItemView;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgPostItem;
import com.weltalor.view.widget.WgProgressView;
import com.weltalor.view.widget.WgReplyInputBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, the two popups, the action bar, the post header,
 * the reply bar and list visibility, so all those callbacks land in the methods below.
 */
public class PostDetailActivityNew extends ActivityBase implements View.OnClickListener,
		ActionMenuPopup.PopupListener, WgActionBar.OnActionBarListener, WgPostItem.WgPostItemListener,
		WgReplyInputBar.ReplyInputListener, PullToRefreshView.ListDisplayListener {

	/**
	 * Root container; the reply bar is appended to it at the bottom, after the list.
	 */
	private LinearLayout rootLayout;

	/**
	 * Hidden by default; shown by onReply, and in onResume only when keyboardOnResume is set.
	 */
	WgReplyInputBar replyBar;

	PagePostDetailsList postList;
	/**
	 * Header view of the list that renders the post itself; it is rebound after each reply, praise
	 * or reply deletion so its counts stay current.
	 */
	private WgPostItem postItem;

	public WgActionBar actionBar;
	public WgFlo bodyView;
	public ActionMenuPopup actionMenu;
	/**
	 * Second-level menu opened from the "管理操作" entry; its items and listener are rebuilt in
	 * updateMenu and in the 3132 branches of onResult.
	 */
	public ActionMenuPopup manageMenu;

	private ImageLoader imageLoader;
	private DisplayImageOptions faceOptions;
	private DisplayImageOptions imageOptions;
	private DisplayImageOptions onlyPicOptions;

	private TextView glanceText;
	private TextView reportButton;

	private View replyHintFoot;
	private View forumFooter;

	/**
	 * The post on screen; null after onCreate means the activity finishes, and onResult replaces
	 * it with the list's copy before handling any answer.
	 */
	ForumInfos forumInfos;

	/**
	 * Reply being answered; null sends the reply to the post itself, which is sent as reply id 0.
	 */
	ReplyInfos replyTarget;

	/**
	 * Path of an image picked for the reply; empty means no attachment, and resetAttachment
	 * restores that.
	 */
	String attachmentPath;
	/**
	 * Comment typed for a forward; it goes into the pending-forward preference, the request and
	 * the broadcast copy.
	 */
	String moodContent;

	RequestManager requestManager;

	/**
	 * True while the user ticks replies to delete; it switches the action bar buttons to cancel
	 * and confirm.
	 */
	boolean selectMode;

	/**
	 * Blocks a second send until the flag 600 result arrives; it is cleared before the answer is
	 * parsed, so a failed reply also unlocks the bar.
	 */
	private boolean replying;
	/**
	 * Set after an image comes back so onResume reopens the reply bar with the keyboard;
	 * onItemVisible clears it once the keyboard is shown.
	 */
	private boolean keyboardOnResume = false;

	ShowcaseView guide;

	DlgSendMsg sendMsgDialog;
	private DlgOption optionDialog;
	DlgOkCancel okCancelDialog;
	DlgNormalListView forwardDialog;
	private DlgNormalListView scopeDialog;

	public PostDetailActivityNew() {
		super();
	}

	private ReplyItemView.ReplyItemListener replyItemListener = new ReplyItemCallback(this);

	/**
	 * Dialogs are created first because optionDialog is handed to the header and the adapter
	 * below. The footer depends on extraKey: opened from a reply message the list gets a hint
	 * footer, otherwise a footer with the read count and report button, so glanceText and
	 * reportButton stay null in the first case.
	 */
	public void initViews() {

		initDialogs();

		rootLayout = (LinearLayout) findViewById(R.id.forum_root);

		actionBar = (WgActionBar) findViewById(R.id.post_detail_action_bar);
		actionBar.setTvLeft("返回");
		actionBar.setOnActionBarListener(this);

		bodyView = (WgFlo) findViewById(R.id.post_detail_body);
		bodyView.setCorner(0);

		actionMenu = new ActionMenuPopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width), LayoutParams.WRAP_CONTENT);
		// Overridden to false as soon as updateMenu runs.
		actionMenu.setCheckable(true);
		actionMenu.setPopupListener(this);
		actionMenu.setColorScheme(colorScheme);

		manageMenu = new ActionMenuPopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width), LayoutParams.WRAP_CONTENT);
		manageMenu.setCheckable(false);
		manageMenu.setColorScheme(colorScheme);

		actionBar.setTvTitle("帖子详情");

		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_error)
				.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		// Built with the same settings as imageOptions, but passed separately for posts with a
		// single picture.
		onlyPicOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.bg_loading_error)
				.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer()).build();

		// Avatars are rounded; a failed load shows a transparent image rather than an error
		// picture.
		faceOptions = new DisplayImageOptions.Builder().showImageOnFail(R.color.transparent).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getIntegerRes(R.integer.round_img_0))).build();

		// Kept gone until the list binds the post data.
		postItem = new WgPostItem(this, true);

		postItem.setImageLoader(imageLoader);
		postItem.setOptions(imageOptions);
		postItem.setOptionsFace(faceOptions);
		postItem.setOptionsOnlyOnePic(onlyPicOptions);
		postItem.setShowBbsFrom(true);
		postItem.setmHttpHelper(httpHelper);
		postItem.setVisibility(View.GONE);
		postItem.setOnWgPostItemListener(this);
		postItem.setmDlgOption(optionDialog);

		postList = new PagePostDetailsList(this, postItem);
		postList.setOnSizeChangedListener(this);
		postList.setOnPagePostDetailsListListener(new PostListHandler(this));
		postList.postAdapter.setReplyItemListener(replyItemListener);
		postList.postAdapter.setOptionDialog(optionDialog);

		bodyView.setBgColor(getResources().getColor(R.color.new_bg_grey));
		bodyView.addView(postList);

		replyBar = new WgReplyInputBar(this);
		replyBar.setVisibility(View.GONE);
		replyBar.setOnWgReplyInputBarListener(this);
		rootLayout.addView(replyBar);

		if (AppConstants.KEY_REPLY_MSG.equals(extraKey)) {
			replyHintFoot = LayoutInflater.from(this).inflate(R.layout.item_reply_hint_foot, null);
			postList.setItemReplyHintFoot(replyHintFoot);
		} else {
			forumFooter = LayoutInflater.from(this).inflate(R.layout.item_forum_footer, null);
			forumFooter.setBackgroundColor(getResources().getColor(R.color.new_bg_grey));
			postList.listView.addFooterView(forumFooter);
			glanceText = (TextView) forumFooter.findViewById(R.id.poster_glance);
			reportButton = (TextView) forumFooter.findViewById(R.id.poster_report);
			reportButton.setOnClickListener(this);
		}

		// The guide attaches to the right action bar text; singleShot lets ShowcaseView show it
		// only once for this id.
		showGuide();
	}

	/**
	 * bindForum must come first; updateMenu then reads forumInfos, and when only the id is known
	 * the empty create time leaves the right button blank.
	 */
	private void loadPost() {
		postList.bindForum(forumInfos, extraKey);
		updateMenu();
	}

	private void resetAttachment() {

		attachmentPath = "";

		replyBar.setHasAttachment(!TextUtils.isEmpty(attachmentPath));

	}

	/**
	 * Sends the forward stored by sendForward as "postId##userId##moodContent". For "12##u1##hi"
	 * the split gives three parts and records post 12 with comment "hi" for user "u1". With an
	 * empty comment, "12##u1##" splits into only two parts, because trailing empties are dropped,
	 * so nothing is recorded.
	 */
	private void sendSavedForward() {

		String infosStr = AppPreferences.getInstance(this).getString(AppConstants.PREF_PENDING_FORWARD, "");

		// stored as "postId##userId##moodContent"
		if (TextUtils.isEmpty(infosStr) || infosStr.split("##").length <= 2) {
			return;
		}

		String[] tem = infosStr.split("##");

		ForwardApi.getInstance(this).recordForward(Long.valueOf(tem[0]), tem[2], tem[1], 2, httpHelper);

	}

	/**
	 * Request 106 returns a picked image path; the reply bar shows the attachment and onResume
	 * reopens the keyboard.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 106 && data != null) {

			keyboardOnResume = true;

			attachmentPath = data.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);

			replyBar.setHasAttachment(!TextUtils.isEmpty(attachmentPath));

		}
	}

	/**
	 * A first back closes the open reply bar and drops its attachment; only a back press with the
	 * bar hidden leaves the page.
	 */
	@Override
	public void onBackPressed() {

		if (replyBar.getVisibility() == View.VISIBLE) {

			HideKeyboard(replyBar.inputEditText);

			replyBar.setVisibility(View.GONE);

			resetAttachment();

		} else {

			super.onBackPressed();
		}

	}

	/**
	 * Only the footer's report button is handled here; all other clicks go to the base class.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == reportButton) {

			showReportDialog();

		} else {

			super.onClick(v);
		}

	}

	/**
	 * A non-null saved state makes the activity finish instead of rebuilding. The shared layout's
	 * other bar, body and reply block are hidden. Views are built before the login check so
	 * replyBar exists for onResume even when the activity quits.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null) {
			finishSafely();
			return;
		}

		setContentView(R.layout.activity_forum_detail);
		// The layout also holds FroumDetailActivity's bar, list and reply bar, unused here.
		((View) findViewById(R.id.wg_action_bar_base_title).getParent()).setVisibility(View.GONE);
		findViewById(R.id.a_forum_detail_body).setVisibility(View.GONE);
		findViewById(R.id.a_forum_detail_reply_block).setVisibility(View.GONE);

		initViews();

		if (TextUtils.isEmpty(appContext.getCurrentUser().getUserId())) {
			finishSafely();
			openPage(NewStartActivity.class);
			return;
		}

		// The extra is looked up in appContext.extras under extraKey. A missing entry finishes the
		// activity; otherwise the key decides how the value is read.
		if (extraKey != null) {

			Object extra = appContext.extras.get(extraKey);

			if (extra == null) {

				finishSafely();

				return;

			} else if (extraKey.equals(AppConstants.KEY_REPLY_MSG)) {

				ReplyMsgInfos replyAt = (ReplyMsgInfos) extra;
				ForumInfos forum = replyAt.praseForumInfos();

				// The post is cloned so edits here do not touch the caller's object; a failed
				// clone leaves forumInfos null, which the check below turns into finish.
				try {
					forumInfos = forum.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

			} else if (extraKey.equals(AppConstants.KEY_FORUM_ID)) {
				// only the post id is known, the rest is loaded by the list
				int at = (Integer) extra;
				forumInfos = new ForumInfos();
				forumInfos.setId(at);

			} else {

				ForumInfos at = (ForumInfos) extra;

				try {
					forumInfos = at.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}

			}

		}

		if (forumInfos == null) {
			finishSafely();
			return;
		}

		// Must be set before any reply, forward or user action request is sent.
		requestManager = RequestManager.getInstance(this);

		loadPost();

	}

	/**
	 * replyBar is null only if onCreate finished before initViews.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (replyBar != null) {
			if (keyboardOnResume) {
				replyBar.setVisibility(View.VISIBLE);
				ShowKeyboard(replyBar.inputEditText);
			} else {
				replyBar.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Popups are dismissed so they are not left attached to a stopped window.
	 */
	@Override
	public void onStop() {
		super.onStop();

		if (actionMenu != null) {
			actionMenu.dismiss();
		}
		if (manageMenu != null) {
			manageMenu.dismiss();
		}

	}

	/**
	 * Picks the action bar menu for the post and viewer. An empty create time gives no menu. User
	 * type "2" gets admin items, and the manage list is then built from permissions: for a
	 * non-shared post with DELCARD 1 and SILENCED 1 but FROZEN 0 it becomes 修改可见范围, 删除帖子, 删除回复,
	 * 禁止发言, 恢复发言. Other users get owner or guest items, unless the post belongs to a circle. Cart
	 * type 5 always selects the short "shared" arrays.
	 */
	final void updateMenu() {

		if (actionMenu != null) {
			actionMenu.setCheckable(false);
		}

		if (TextUtils.isEmpty(forumInfos.getCreateTime())) {

			actionBar.setTvRight("");

		} else if (appContext.getCurrentUser().getType().equals("2")) {

			actionBar.setTvRight("更多");
			postList.postAdapter.setCanManage(true);

			menuItemList = new ArrayList<String>();

			if (forumInfos.getCartType() == 5) {

				menuMode = modeSharedAdmin;
				actionMenu.setItems(sharedAdminItems);

			} else {

				menuMode = modeDefaultAdmin;
				actionMenu.setItems(adminMenuItems);
				menuItemList.add("修改可见范围");

			}

			if (appContext.isCommunityManager(forumInfos.getCommunityId())
					&& user.getAuth().getDELCARD() == 1) {
				menuItemList.add("删除帖子");
			}

			menuItemList.add("删除回复");

			if (appContext.isCommunityMember(forumInfos.getCommunityId())
					&& user.getAuth().getSILENCED() == 1) {

				menuItemList.add("禁止发言");
				menuItemList.add("恢复发言");

			}

			if (appContext.isCommunityMember(forumInfos.getCommunityId())
					&& user.getAuth().getFROZEN() == 1) {

				menuItemList.add("冻结用户");
				menuItemList.add("解冻用户");

			}

			manageMenu.setPopupListener(new MenuItemHandler(this));
			manageMenu.setItems(menuItemList);

		} else {

			// A post with no creator name gets no menu at all for non-admins.
			if (!TextUtils.isEmpty(forumInfos.getCreateUserName())) {

				if (forumInfos.getBelongBbsId() <= 0 && forumInfos.getBbsId() <= 0) {

					if (forumInfos.getCreateUserName().equals(
							appContext.getCurrentUser().getUserId())) {
						// the current user wrote this post

						actionBar.setTvRight("更多");
						postList.postAdapter.setCanManage(true);

						if (forumInfos.getCartType() == 5) {
							menuMode = modeSharedOwner;
							actionMenu.setItems(sharedOwnerItems);

						} else {

							menuMode = modeDefaultOwnerPie;
							actionMenu.setItems(ownerMenuItems);

						}

					} else {
						actionBar.setTvRight("更多");
						postList.postAdapter.setCanManage(false);

						if (forumInfos.getCartType() == 5) {

							menuMode = modeSharedGuest;
							actionMenu.setItems(sharedGuestItems);

						} else {

							menuMode = modeDefaultGuest;
							actionMenu.setItems(guestMenuItems);

						}
					}

				} else {
					// post belongs to a circle: the menu is set up when the permission result arrives
					BbsApi
							.getInstance(this)
							.checkPermission(
									forumInfos.getBelongBbsId() > 0 ? (forumInfos.getBelongBbsId() + "")
											: (forumInfos.getBbsId() + ""),
									appContext.getCurrentUser().getUserId(), httpHelper);

				}
			}
		}

	}

	/**
	 * Shows "阅读 N" only for a positive count; it is skipped when the footer was not inflated.
	 */
	private void updateGlanceText() {

		if (glanceText == null || forumInfos == null) {
			return;
		}

		if (forumInfos.getGlanceCount() > 0) {

			glanceText.setVisibility(View.VISIBLE);
			glanceText.setText("阅读 " + forumInfos.getGlanceCount());

		} else {

			glanceText.setVisibility(View.GONE);

		}
	}

	/**
	 * Item positions must match the index cases in onMenuItemClick; for example index 4 of
	 * adminMenuItems is "管理操作" and opens manageMenu.
	 */
	private String[] adminMenuItems = { "分享帖子", "收藏帖子", "转发帖子", "推荐帖子", "管理操作" };
	private String[] ownerMenuItems = { "分享帖子", "收藏帖子", "转发帖子", "推荐帖子", "删除帖子", "删除回复" };
	private String[] guestMenuItems = { "分享帖子", "收藏帖子", "转发帖子", "推荐帖子", "举报帖子" };

	private String[] sharedAdminItems = { "分享帖子", "管理操作" };
	private String[] sharedOwnerItems = { "分享帖子", "删除帖子", "删除回复" };
	private String[] sharedGuestItems = { "分享帖子", "举报帖子" };

	/**
	 * Used alone as the menu in modeDefaultAdminManage, where index 0 deletes the post and index 1
	 * starts reply selection.
	 */
	private String[] deleteItems = { "删除帖子", "删除回复" };

	/**
	 * 0 means no menu mode, so onMenuItemClick ignores every tap.
	 */
	int menuMode = 0;

	private final int modeDefaultAdmin = 1;
	private final int modeDefaultGuest = 2;
	/**
	 * Set only from the permission answers in onResult, never from updateMenu.
	 */
	private final int modeDefaultAdminManage = 3;

	private final int modeSharedAdmin = 4;
	private final int modeSharedGuest = 5;
	private final int modeDefaultOwnerPie = 6;
	private final int modeSharedOwner = 7;

	List<String> menuItemList = new ArrayList<String>();

	/**
	 * listIndex is ignored; index is the position within the items array that was set for the
	 * current menuMode. A shared-owner tap at index 2 ("删除回复") therefore calls enterDeleteMode.
	 */
	@Override
	public void onMenuItemClick(int listIndex, int index) {

		switch (menuMode) {
		case modeSharedAdmin:

			if (index == 0) {

				shareForum();

			} else if (index == 1) {

				manageMenu.show();

			}

			break;

		case modeSharedGuest:

			if (index == 0) {

				shareForum();

			} else if (index == 1) {

				showReportDialog();

			}

			break;

		case modeSharedOwner:

			if (index == 0) {

				shareForum();

			} else if (index == 1) {

				confirmDelete();

			} else if (index == 2) {

				enterDeleteMode();

			}

			break;

		case modeDefaultAdmin:

			if (index == 0) {

				shareForum();

			} else if (index == 1) {

				showCollectConfirm();

			} else if (index == 2) {

				showForwardDialog();

			} else if (index == 3) {

				openContactSelect();

			} else if (index == 4) {

				manageMenu.show();

			}

			break;

		case modeDefaultAdminManage:

			if (index == 0) {

				confirmDelete();

			} else if (index == 1) {

				enterDeleteMode();

			}

			break;

		case modeDefaultOwnerPie:

			if (index == 0) {

				shareForum();

			} else if (index == 1) {

				showCollectConfirm();

			} else if (index == 2) {

				showForwardDialog();

			} else if (index == 3) {

				openContactSelect();

			} else if (index == 4) {

				confirmDelete();

			} else if (index == 5) {

				enterDeleteMode();

			}

			break;

		case modeDefaultGuest:

			if (index == 0) {

				shareForum();

			} else if (index == 1) {

				showCollectConfirm();

			} else if (index == 2) {

				showForwardDialog();

			} else if (index == 3) {

				openContactSelect();

			} else if (index == 4) {

				showReportDialog();

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Left cancels reply selection when it is active, otherwise it closes the page. Right confirms
	 * the selection, or opens the action menu when no selection is active.
	 */
	@Override
	public void OnActionBarClick(View v) {

		switch (v.getId()) {
		case R.id.action_bar_llo_left:

			if (selectMode) {

				selectMode = false;
				postList.postAdapter.setSelectMode(false);

				actionBar.setTvRight("更多");
				postList.refreshView.setRefreshEnabled(true, false);

			} else {

				finish();

			}

			break;

		case R.id.action_bar_llo_right:

			if (selectMode) {

				// An empty id string means nothing is ticked, so a toast is shown and no delete
				// dialog opens.
				if (TextUtils.isEmpty(deleteReplyIds)) {

					ToastUtil.show(this,
							appContext.getString(R.string.please_select_reply_to_del));

				} else {

					okCancelDialog.showWithThemes(colorScheme, "是否删除所选回复？", 0,
							requestDeleteReplies);

				}

			} else {

				actionMenu.show();

			}

			break;

		default:
			break;
		}

	}

	/**
	 * Right after an image is picked, the first visibility callback only reopens the keyboard.
	 * Every other callback posts a ScrollRunnable 200 ms later with the last visible item and the
	 * visible count.
	 */
	@Override
	public void onItemVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount,
			int lastVisibleItem) {

		if (keyboardOnResume && !TextUtils.isEmpty(attachmentPath)) {

			keyboardOnResume = false;
			ShowKeyboard(replyBar.inputEditText);

		} else {

			Runnable r = new ScrollRunnable(this, lastVisibleItem, visibleItemCount);
			handler.postDelayed(r, 200L);

		}

	}

	@Override
	public void onPraise(ForumInfos pos) {

		logDebug("onPraiseBtnClick ");
	}

	/**
	 * For someone else's post, the hint names the author. A shared post uses the second nickname
	 * entry when there are at least four, otherwise the hint stays null. Other posts use the local
	 * remark if one is set, else the user name, and both are emoji-parsed and colored. For the
	 * viewer's own post the reply target is cleared.
	 */
	@Override
	public void onReply(ForumInfos pos) {

		Spanned hint = null;

		logDebug("onReplyBtnClick ");

		if (!forumInfos.getCreateUserName().equals(appContext.getCurrentUser().getUserId())) {

			if (forumInfos.getCartType() == 5) {

				replyBar.setBtnAtVisible(false);

				if (forumInfos.getNickImg() != null && forumInfos.getNickImg().length >= 4) {
					hint = Html.fromHtml(ToastUtil.wrapColor(1, forumInfos.getNickImg()[1],
							AppConstants.HIGHLIGHT_COLOR, ""));
				}

			} else {

				replyBar.setBtnAtVisible(true);
				UserBaseInfos infos = (UserBaseInfos) appContext.getUserBaseInfosMap().get(
						forumInfos.getUserVo().getUserId());

				if (infos != null && !TextUtils.isEmpty(infos.getRemark())) {
					hint = Html
							.fromHtml(ToastUtil.wrapColor(1, EmojiParser.getInstance().parse(infos.getRemark()),
									AppConstants.HIGHLIGHT_COLOR, ""));
				} else {
					hint = Html.fromHtml(ToastUtil.wrapColor(1, EmojiParser.getInstance().parse(
							forumInfos.getUserVo().getUserName()), AppConstants.HIGHLIGHT_COLOR, ""));
				}
			}

			replyBar.inputEditText.setHint(hint);

		} else {

			replyTarget = null;
			replyBar.inputEditText.setHint("");

		}

		replyBar.setVisibility(View.VISIBLE);
		ShowKeyboard(replyBar.inputEditText);

	}

	/**
	 * Voice reply. The target's user id is sent only when that user is neither the viewer nor the
	 * post creator; for shared posts the name is the first nickname entry. The local ReplyInfos
	 * goes along as the request tag, so onResult can add it to the list under the returned id.
	 */
	@Override
	public void onSendVoice(String path, String duration) {

		if (replying) {
			return;
		}

		String userId = "";
		String username = "";

		if (replyTarget != null && !replyTarget.getUserVo().getUserId().equals(user.getUserId())
				&& !replyTarget.getUserVo().getUserId().equals(forumInfos.getCreateUserName())) {

			userId = replyTarget.getUserVo().getUserId();

			if (forumInfos.getCartType() == 5) {
				if (replyTarget.getNickImg() != null && replyTarget.getNickImg().length >= 4) {
					username = replyTarget.getNickImg()[0];
				}
			}
		}

		replying = true;

		ReplyInfos cache = new ReplyInfos();
		cache.setUser(appContext.getCurrentUser());
		cache.setCreateId(forumInfos.getCreateId());
		cache.setCardId(forumInfos.getId());
		cache.setSpeechTime(duration);
		cache.setSpeechUrl(path);
		cache.setUser(appContext.getCurrentUser());
		cache.setCreateTime(DateUtil.getCurrentDataStr());
		cache.setCreateUserName(appContext.getCurrentUser().getUserId());
		cache.setContent(AppConstants.VOICE_CONTENT);

		if (replyTarget != null) {
			cache.setReplyUserVo(replyTarget.getUserVo());
			if (replyTarget.getNickImg() != null) {
				cache.setReplyNickImg(replyTarget.getNickImg());
			}
		}

		requestManager.replyForumVoice(forumInfos.getId(), AppConstants.VOICE_CONTENT, replyTarget != null
				? replyTarget.getId()
				: 0, userId, username, path, duration + "", attachmentPath,
				forumInfos.getCartType(), cache, httpHelper);

	}

	@Override
	public void onSendText(String content) {

		// An empty text shows a toast and leaves replying false, so the user can try again.
		if (replying) {
			return;
		}

		if (TextUtils.isEmpty(content)) {

			ToastUtil.show(this, appContext.getString(R.string.content_cannot_be_empty));

		} else {

			HideKeyboard(replyBar.inputEditText);

			String userId = "";
			String username = "";

			// Unlike the voice path, only the viewer's own id is left out here; a reply to the
			// post creator still carries their id.
			if (replyTarget != null && !replyTarget.getUserVo().getUserId().equals(user.getUserId())) {
				userId = replyTarget.getUserVo().getUserId();
				if (forumInfos.getCartType() == 5) {

					if (replyTarget.getNickImg() != null && replyTarget.getNickImg().length >= 4) {
						username = replyTarget.getNickImg()[0];
					}

				}
			}

			replying = true;

			ReplyInfos infos = new ReplyInfos();
			infos.setUser(appContext.getCurrentUser());
			infos.setCreateId(forumInfos.getCreateId());
			infos.setCardId(forumInfos.getId());
			infos.setContent(content);
			infos.setUser(appContext.getCurrentUser());
			infos.setCreateTime(DateUtil.getCurrentDataStr());
			infos.setCreateUserName(appContext.getCurrentUser().getUserId());

			if (replyTarget != null) {
				infos.setReplyUserVo(replyTarget.getUserVo());
				if (replyTarget.getNickImg() != null) {
					infos.setReplyNickImg(replyTarget.getNickImg());
				}
			}

			requestManager.replyForum(forumInfos.getId(), content, replyTarget != null
					? replyTarget.getId()
					: 0, userId, username, attachmentPath, forumInfos.getCartType(), infos,
					httpHelper);
		}
	}

	/**
	 * A null parse result means a network failure. A non-success code is shown as its message,
	 * except for 3132, which still carries permission data. Success codes dispatch on flag, and
	 * each flag matches a request sent from this activity.
	 */
	@Override
	public void onResult(String result, int flag, Object requestTag) {
		super.onResult(result, flag, requestTag);

		if (flag == 600) {

			replying = false;
		}

		forumInfos = postList.getfInfos();

		ResultBaseNew infos = dataParser.parseResult(result);

		if (infos == null) {

			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));

		} else if (!infos.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {

			if (flag == 3132) {

				try {

					JSONObject json = new JSONObject(result);
					int count = json.getInt("bbsAuth");

					// bbsAuth 1 on a post whose cart type is neither 0 nor 1 restricts the page: @
					// is hidden, the author gets only the delete items, and everyone else gets no
					// menu.
					if (count == 1 && (forumInfos.getCartType() != 0)
							&& (forumInfos.getCartType() != 1)) {

						if (appContext.getCurrentUser().getUserId()
								.equals(forumInfos.getUserVo().getUserId())) {
							menuMode = modeDefaultAdminManage;
							actionBar.setTvRight("更多");
							replyBar.setBtnAtVisible(false);
							postList.postAdapter.setCanManage(true);
							actionMenu.setItems(deleteItems);

						} else {
							menuMode = 0;
							actionBar.setTvRight("");
							replyBar.setBtnAtVisible(false);
						}

					} else {

						replyBar.setBtnAtVisible(true);

						actionBar.setTvRight("更多");

						if (appContext.getCurrentUser().getUserId()
								.equals(forumInfos.getUserVo().getUserId())) {
							menuMode = modeDefaultAdmin;
							postList.postAdapter.setCanManage(true);
							actionMenu.setItems(adminMenuItems);
							menuItemList = new ArrayList<String>(Arrays.asList(deleteItems));
							manageMenu.setPopupListener(new MenuItemHandler(this));
							manageMenu.setItems(menuItemList);

						} else {
							menuMode = modeDefaultGuest;
							postList.postAdapter.setCanManage(false);
							actionMenu.setItems(guestMenuItems);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(this, infos.getMsg());
			}

		} else if (infos.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {

			// Reply accepted. The returned id stays 0 if it cannot be read. The cached reply gets
			// the anonymous nickname image when one is stored, is broadcast and appended, and the
			// bar is cleared and closed.
			if (flag == 600) {

				ToastUtil.show(this, appContext.getString(R.string.replay_success));

				int id = 0;

				try {
					id = new JSONObject(result).getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// requestTag is the ReplyInfos built in onSendText or onSendVoice and passed through the
				// request.
				ReplyInfos cache = (ReplyInfos) requestTag;

				if (appContext.loadSecret() != null) {
					cache.setNickImg(appContext.loadSecret().getNickNameImg());
				}
				cache.setId(id);

				sendBroadcastMsg(AppConstants.MSG_REPLY_ADDED, cache);

				postList.addReply(cache);

				replyBar.inputEditText.setText("");
				replyBar.setVisibility(View.GONE);
				replyTarget = null;

				postItem.bindForum(forumInfos, true, false);

				postItem.setHasReply(true);
				resetAttachment();

			} else if (flag == 1105) {

				forumInfos.setCheckPraise(true);
				UserPraiseInfos praiseInfos = new UserPraiseInfos();

				if (forumInfos.getCartType() == 5) {
					if (appContext.loadSecret() != null) {
						praiseInfos.setNickImg(appContext.loadSecret().getNickNameImg());
					}
				} else {
					praiseInfos.setName(appContext.getCurrentUser().getUserName());
				}

				praiseInfos.setUserName(appContext.getCurrentUser().getUserId());

				forumInfos.getPraiseUserList().add(0, praiseInfos);
				forumInfos.setPraiseCount(forumInfos.getPraiseCount() + 1);

				postItem.bindForum(forumInfos, true, false);

				appContext.sendExtraBroadcast(AppConstants.MSG_FORUM_UPDATED, forumInfos);

			} else if (flag == 1112) {

				forumInfos.setCheckPraise(false);
				forumInfos.setPraiseCount(forumInfos.getPraiseCount() - 1);

				for (int i = 0; i < forumInfos.getPraiseUserList().size(); i++) {
					if (((UserPraiseInfos) forumInfos.getPraiseUserList().get(i)).getUserName()
							.equals(appContext.getCurrentUser().getUserId())) {
						forumInfos.getPraiseUserList().remove(i);
					}
				}

				postItem.bindForum(forumInfos, true, false);

				appContext.sendExtraBroadcast(AppConstants.MSG_FORUM_UPDATED, forumInfos);

			} else if (flag == 3132) {

				// In the success form, data 0 or 1 also grants the manage menus, besides being the
				// author.
				try {
					JSONObject json = new JSONObject(result);

					int data = json.getInt("data");

					int count = json.getInt("bbsAuth");

					if (count == 1 && ((forumInfos.getCartType() != 0)
							&& (forumInfos.getCartType() != 1))) {

						if (appContext.getCurrentUser().getUserId()
								.equals(forumInfos.getUserVo().getUserId())
								|| data == 0 || data == 1) {
							menuMode = modeDefaultAdminManage;
							actionBar.setTvRight("更多");
							replyBar.setBtnAtVisible(false);
							postList.postAdapter.setCanManage(true);
							actionMenu.setItems(deleteItems);

						} else {
							menuMode = 0;
							actionBar.setTvRight("");
							replyBar.setBtnAtVisible(false);
						}

					} else {

						replyBar.setBtnAtVisible(true);

						actionBar.setTvRight("更多");

						if (appContext.getCurrentUser().getUserId()
								.equals(forumInfos.getUserVo().getUserId())
								|| data == 0 || data == 1) {
							menuMode = modeDefaultAdmin;
							postList.postAdapter.setCanManage(true);
							actionMenu.setItems(adminMenuItems);
							menuItemList = new ArrayList<String>(Arrays.asList(deleteItems));
							manageMenu.setPopupListener(new MenuItemHandler(this));
							manageMenu.setItems(menuItemList);

						} else {
							menuMode = modeDefaultGuest;
							postList.postAdapter.setCanManage(false);
							actionMenu.setItems(guestMenuItems);

						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else if (flag == 1107) {

				selectMode = false;
				postList.postAdapter.setSelectMode(false);
				postList.refreshView.setRefreshEnabled(true, false);
				actionBar.setTvRight("更多");
				ToastUtil
						.show(this, appContext.getString(R.string.del_reply_success));

				IntentMsgInfos cache = new IntentMsgInfos();
				cache.setPassId(forumInfos.getId() + "");
				cache.setPassStr(deleteReplyIds);

				if (deleteReplyIds.indexOf(",") != -1) {
					cache.setPassCount(deleteReplyIds.split(",").length);
					forumInfos.setReplyCount(forumInfos.getReplyCount()
							- deleteReplyIds.split(",").length);
				} else {
					cache.setPassCount(1);
					forumInfos.setReplyCount(forumInfos.getReplyCount() - 1);
				}

				postItem.bindForum(forumInfos, true, false);

				postList.removeReplies(deleteReplyIds);

				deleteReplyIds = "";

				sendBroadcastMsg(AppConstants.MSG_REPLIES_DELETED, cache);

			} else if (flag == 1102 || flag == 1103) {

				// Deleting the post tells other screens and closes this one.
				ToastUtil.show(this, appContext.getString(R.string.del_success));

				sendBroadcastMsg(AppConstants.MSG_FORUM_DELETED, forumInfos);

				finish();

			} else if (flag == 1104) {

				ToastUtil.show(this, appContext.getString(R.string.report_bbs_success));

			} else if (flag == 1109) {

				ToastUtil.show(this, appContext.getString(R.string.collect_success));

			} else if (flag == 1114) {

				// The new scope comes from the cartType field, chosen before the request was sent.
				ToastUtil.show(this, infos.getMsg());

				forumInfos.setCartType(cartType);
				sendBroadcastMsg(AppConstants.MSG_FORUM_SCOPE_CHANGED, forumInfos);

			} else if (flag == 1110) {

				// The returned id becomes the id of the broadcast copy, and then the stored
				// pending forward is recorded.
				buildForwardInfo(dataParser.parseId(result));

				sendSavedForward();

				ToastUtil.show(this, appContext.getString(R.string.transpond_success));

			} else if (flag == 5000) {
				AppContext current = appContext;
			} else if (flag == 1123) {
				// Flags 1123 to 1126 are the codes passed by silenceUser, restoreUser, freezeUser
				// and unfreezeUser.
				ToastUtil.show(context, "操作成功，该用户将不能进行聊天、发帖、回复、点赞等操作");

			} else if (flag == 1124) {
				ToastUtil.show(context, "恢复成功");

			} else if (flag == 1125) {
				ToastUtil.show(context, "操作成功，该用户已被冻结");

			} else if (flag == 1126) {
				ToastUtil.show(context, "解冻成功");
			}

		}

	}

	@Override
	public void onShare(ForumInfos pos) {

		shareForum();

	}

	private void shareForum() {
		ShareHelper.getInstance(this, colorScheme).share(this, postList, forumInfos);
	}

	/**
	 * The keyboard is hidden now and again by a HideKeyboardRunnable posted 300 ms later.
	 */
	@Override
	public void onListScrolled() {

		handler.postDelayed(new HideKeyboardRunnable(this), 300L);

		HideKeyboard(replyBar.inputEditText);
	}

	@Override
	public void onListTouched() {
		HideKeyboard(replyBar.inputEditText);
	}

	/**
	 * On a forum update, the header is rebound from the object stored in appContext.extras and the
	 * read count is refreshed.
	 */
	@Override
	public void showMessageDelayed(String message) {
		super.showMessageDelayed(message);
		if (message.equals(AppConstants.MSG_FORUM_UPDATED)) {
			ForumInfos cache = (ForumInfos) (appContext.extras.get(message));
			postItem.bindForum(cache, true, false);
			updateGlanceText();
		}
	}

	/**
	 * Selection starts only when replies exist. Pull-to-refresh is disabled so the list does not
	 * reload while replies are being ticked.
	 */
	final void enterDeleteMode() {

		if (postList.getReplyList().size() > 0) {

			deleteReplyIds = "";
			selectMode = true;

			actionBar.setTvRight("确认");

			postList.postAdapter.setSelectMode(true);
			postList.refreshView.setRefreshEnabled(false, false);

		} else {

			ToastUtil.show(this, appContext.getString(R.string.no_reply));

		}

	}

	/**
	 * The typed reason is delivered to SendMsgHandler with the requestReport tag.
	 */
	private void showReportDialog() {
		sendMsgDialog.showWithStyle(colorScheme, "请输入举报原因", 0, requestReport);
	}

	private void showCollectConfirm() {
		okCancelDialog.showWithThemes(colorScheme, "是否收藏该帖子？", 0, requestCollect);
	}

	/**
	 * Opens contact selection with type 303 and the post id, waiting for a result under
	 * requestContact.
	 */
	private void openContactSelect() {
		Intent intent = new Intent();
		intent.setClass(this, ContactSelectActivity.class);
		intent.putExtra(AppConstants.INTENT_TYPE, 303);
		intent.putExtra(AppConstants.INTENT_POST_ID, forumInfos.getId());
		startActivityForResult(intent, requestContact);
	}

	final void showScopeDialog() {
		scopeDialog.show(colorScheme, 0, "修改帖子展示范围", AppConstants.SCOPE_OPTIONS);
	}

	private void showForwardDialog() {
		forwardDialog.show(colorScheme, 0, "转发到", AppConstants.FORWARD_OPTIONS);
	}

	/**
	 * The comment is limited to 100 characters. The title follows forwardType: 0 school, 2 own
	 * page, 3 forwardTarget; any other value leaves it empty.
	 */
	final void showForwardInput() {
		sendMsgDialog.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
		sendMsgDialog.setInputHint("请输入评论");
		String title = "";
		switch (forwardType) {
		case 0:
			title = "转发到我的学校";
			break;
		case 2:
			title = "转发到我的主页";
			break;
		case 3:
			title = "转发到" + forwardTarget;
			break;
		default:
			break;
		}
		sendMsgDialog.showWithStyle(colorScheme, title, 0, requestForward);
	}

	/**
	 * The pending entry is saved before the request; for post 12, user "u1" and comment "hi" it is
	 * "12##u1##hi". A forwardSourceId other than -1 forwards by source id with cart type "0";
	 * otherwise the community parameter and forwardCartType are used.
	 */
	final void sendForward() {
		// kept until the forward succeeds, then synced by sendSavedForward()
		String pending = forumInfos.getId() + "##" + appContext.getCurrentUser().getUserId() + "##"
				+ moodContent;
		AppPreferences.getInstance(this).putString(AppConstants.PREF_PENDING_FORWARD, pending);
		if (forwardSourceId != -1) {
			requestManager.forwardForum("", "" + forwardSourceId, "0", "" + forumInfos.getId(),
					user.getCommunity_ids(), user.getId(), user.getUserId(), moodContent, httpHelper);
		} else {
			requestManager.forwardForum(appContext.getCommunityParam(user), "", "" + forwardCartType,
					"" + forumInfos.getId(), user.getCommunity_ids(), user.getId(), user.getUserId(),
					moodContent, httpHelper);
		}
	}

	/**
	 * The dialog is created on first use. While bbsList is null, a progress view is shown and
	 * LoadBbsTask is started; an empty list shows a toast instead of the dialog.
	 */
	final void showBbsForwardDialog() {
		if (bbsDialog == null) {
			bbsDialog = new DlgNormalListView(this);
			bbsDialog.setOnNormalListActionListener(new BbsListHandler(this));
		}
		if (bbsList == null) {
			if (bbsList == null) {
				if (progressView == null) {
					progressView = new WgProgressView(this);
				}
				if (progressView.isShowing()) {
					progressView.dismiss();
				}
				progressView.show();
				new LoadBbsTask(this).execute(new Void[0]);
			}
		} else if (bbsList.size() == 0) {
			ToastUtil.show(this, appContext.getString(R.string.have_no_bbs_in));
		} else {
			bbsDialog.show(colorScheme, 0, "转发到圈子", bbsList);
		}
	}

	/**
	 * Builds the local copy announced after a forward: a clone with the comment, the viewer as
	 * creator, the new id when non-zero, and reset counts and lists. When the post has a circle
	 * name and type, the id becomes the circle id; otherwise the original author is kept as the
	 * belong user. Forward types 1 and 3 are not broadcast.
	 */
	private ForumInfos buildForwardInfo(int newId) {
		ForumInfos infos = null;
		try {
			infos = forumInfos.clone();
			infos.setMoodContent(moodContent);
			infos.setUser(appContext.getCurrentUser());
			if (newId != 0) {
				infos.setId(newId);
			}
			infos.setCartType(forwardCartType);
			if (!TextUtils.isEmpty(forumInfos.getBbsName()) && !TextUtils.isEmpty("" + forumInfos.getBbsId())
					&& !TextUtils.isEmpty(forumInfos.getBbsType())) {
				infos.setCreateUserName(forumInfos.getCreateUserName());
				infos.setId(forumInfos.getBbsId());
				infos.setBbsName(forumInfos.getBbsName());
				infos.setBbsType(forumInfos.getBbsType());
			} else {
				new User().setUserId(forumInfos.getUserVo().getUserId());
				infos.setBelongUserName(forumInfos.getUserVo().getUserId());
				infos.setBelongName(forumInfos.getUserVo().getUserName());
			}
			infos.getReplyList().clear();
			infos.getPraiseUserList().clear();
			infos.setCreateUserName(appContext.getCurrentUser().getUserId());
			infos.setGlanceCount(0);
			infos.setPraiseCount(0);
			infos.setReplyCount(0);
			infos.setShareCount(0);
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		if (infos != null && forwardType != 1 && forwardType != 3) {
			sendBroadcastMsg(AppConstants.MSG_FORUM_FORWARDED, infos);
		}
		return infos;
	}

	/**
	 * The author only confirms; anyone else must enter a reason. Both dialogs use the
	 * requestDeletePost tag.
	 */
	final void confirmDelete() {
		if (forumInfos.getCreateUserName().equals(appContext.getCurrentUser().getUserId())) {
			okCancelDialog.showWithThemes(colorScheme, "是否删除该帖子？", 0, requestDeletePost);
		} else {
			sendMsgDialog.showWithStyle(colorScheme, "请输入删除理由", 0, requestDeletePost);
		}
	}

	/**
	 * The first argument is the result flag, handled in onResult as 1125.
	 */
	final void freezeUser() {
		if (forumInfos != null) {
			requestManager.bannedToFrozen(1125, forumInfos.getUserVo()
					.getUserId(), httpHelper);
		}
	}

	/**
	 * Answered in onResult as flag 1126.
	 */
	final void unfreezeUser() {
		if (forumInfos != null) {
			requestManager.recoverToFrozen(1126, forumInfos.getUserVo()
					.getUserId(), httpHelper);
		}
	}

	/**
	 * Answered in onResult as flag 1123.
	 */
	final void silenceUser() {
		if (forumInfos != null) {
			requestManager.bannedToSpeak(1123, forumInfos.getUserVo()
					.getUserId(), httpHelper);
		}
	}

	/**
	 * Answered in onResult as flag 1124.
	 */
	final void restoreUser() {
		if (forumInfos != null) {
			requestManager.recoverToSpeak(1124, forumInfos.getUserVo()
					.getUserId(), httpHelper);
		}
	}

	DlgNormalListView bbsDialog;
	/**
	 * Null means not loaded yet; an empty list means the user belongs to no circle.
	 */
	List<BbsInfos> bbsList;

	String forwardTarget;
	/**
	 * Tags passed to the dialogs; their handlers receive them back to tell which action was
	 * confirmed.
	 */
	private final int requestDeletePost = 3134;
	private final int requestReport = 3135;
	private final int requestDeleteReplies = 3136;
	private final int requestSpare = 3137;

	private final int requestForward = 3138;
	private final int requestCollect = 132;
	private final int requestSpare2 = 131;
	private final int requestSpare3 = 132;
	private final int requestContact = 104;
	int forwardCartType = 0;
	int forwardType = 0;
	/**
	 * -1 means no source id, so sendForward uses the community and cart type form.
	 */
	int forwardSourceId = -1;

	/**
	 * Opens community switching with operation 107 and passes the post along.
	 */
	final void openSwitchCommunity() {

		Intent i = new Intent(this, SwitchCommunityActivity.class);
		i.putExtra("operation_type", 107);
		i.putExtra("post_infos", forumInfos);
		startActivity(i);
	}

	/**
	 * Each dialog is created only once, and its handler is given this activity so it can call back
	 * into it.
	 */
	private void initDialogs() {

		if (okCancelDialog == null) {
			okCancelDialog = new DlgOkCancel(this);
			okCancelDialog.setOkListener(new OkCancelHandler(this));
		}

		if (optionDialog == null) {
			optionDialog = new DlgOption(this);
			optionDialog.setListener(new OptionHandler(this));
		}

		if (sendMsgDialog == null) {
			sendMsgDialog = new DlgSendMsg(this);
			sendMsgDialog.setOnSendListener(new SendMsgHandler(this));
		}

		if (scopeDialog == null) {
			scopeDialog = new DlgNormalListView(this);
			scopeDialog.setOnNormalListActionListener(new ScopeListHandler(this));
		}

		if (forwardDialog == null) {
			forwardDialog = new DlgNormalListView(this);
			forwardDialog.setOnNormalListActionListener(new ForwardListHandler(this));
		}
	}

	private void showGuide() {

		if (actionBar == null || actionBar.getTextViewRight() == null) {
			return;
		}

		ViewTarget target = new ViewTarget(actionBar.getTextViewRight());

		guide = new ShowcaseView.Builder(this).setTarget(target).setStyle(R.style.CustomShowcaseTheme2)
				.setContentTitle("点这里分享").setContentText("亲爱的，点击这里可以与好友分享有趣的帖子或者收藏帖子，快来试试吧！").hideOnTouchOutside().singleShot(10001002L)
				.setShowcaseEventListener(new ShareGuideListener(this)).build();

	}

	/**
	 * Comma-separated ids of ticked replies; empty means none are selected.
	 */
	String deleteReplyIds = "";

	/**
	 * Scope applied to forumInfos when the scope change answer (1114) arrives.
	 */
	int cartType = 0;

}
