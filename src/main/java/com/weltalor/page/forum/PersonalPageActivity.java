/*
 * Shows a user's personal forum page: cover image, avatar, a PagePersonalMainPage list of posts,
 * and an inline reply bar for answering posts or replies. onCreate runs fillData then initViews to
 * build the views; initHomeWatcher then wires the request manager, dialogs and list loading.
 * Broadcast actions arrive through showMessageDelayed, which reads each payload from
 * appContext.extras under the action key and updates the list or opens the reply bar. Network
 * answers come back to onResult and are routed by the method code given to each request (600,
 * 1107, 1113). The isRequesting flag stops a second reply being sent while one is in flight.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.RequestManager;
import com.weltalor.api.ResponseParser;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.page.setting.MsgCenterActivity;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgReplyInputBar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPageActivity extends ActivityBase implements
		PagePersonalMainPage.PersonalPageListener, WgActionBar.OnActionBarListener,
		WgReplyInputBar.WgReplyInputBarListener {

	private final int maxInputLength = 132;
	private WgActionBar actionBar;
	private WgFlo bodyFlow;
	private PagePersonalMainPage mainPage;
	private User pageUser;
	private View topView, bottomView;
	/**
	 * True when the shown user is the logged-in user; it decides whether the "管理" menu label
	 * appears and whether the cover can be changed.
	 */
	private boolean isSelf;
	RequestManager requestManager;
	DlgOkCancel okCancelDlg;
	private DlgOption optionDialog;
	private DisplayImageOptions faceOptions, coverOptions;
	private ReplyInfos replyInfo;
	private ForumInfos forumInfo;
	WgReplyInputBar replyBar;
	/**
	 * Text of the last submitted reply, kept so onResult can build the local ReplyInfos after the
	 * server accepts it.
	 */
	private String replyContent;
	private String[] menuItems;
	private ActionMenuPopup popupMenu;
	/**
	 * Holds just the one compressed cover image; it is cleared and refilled on each pick.
	 */
	List<File> selectedFiles = new ArrayList<File>();
	/**
	 * Server path of the uploaded cover, set in the upload handler and stored on the current user
	 * when the 1113 request succeeds.
	 */
	String coverPath = "";

	/**
	 * Set by onVoiceSubmit and cleared when a new reply target is chosen, so a text reply built in
	 * onResult carries null speech fields.
	 */
	private String speechUrl, speechTime;

	/**
	 * hasAttachment decides the reply bar's visibility in onResume; isRequesting is set just
	 * before a reply request and cleared only by an onResult with method 600.
	 */
	boolean hasAttachment = false, isRequesting;
	String attachmentPath;

	/**
	 * Reads the shown user from appContext.extras and sets isSelf by comparing user ids; must run
	 * before initViews, which reads both.
	 */
	private void fillData() {
		pageUser = (User) appContext.extras.get(extraKey);
		if (pageUser.getUserId().equals(appContext.getCurrentUser().getUserId())) {
			isSelf = true;
		} else {
			isSelf = false;
		}
	}

	/**
	 * Positions follow the menuItems order built in initViews (0 to 3); any other position does
	 * nothing. Position 2 goes through onCoverLongClick, so it only acts for the page owner.
	 */
	final void handleMenuAction(int position) {
		switch (position) {
		case 0:
			openPage(CreateForumPostActivity.class);
			break;
		case 1:
			openPageWithExtra(MyCollectionActivity.class,
					AppConstants.EXTRA_USER_INFO, pageUser);
			break;
		case 2:
			onCoverLongClick();
			break;
		case 3:
			openPage(MsgCenterActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the action bar, body container, reply bar, cover and avatar, and popup menu; the
	 * body's size changes are passed to mainPage as its height.
	 */
	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_personal_main_page);
		actionBar.setTvTitle("个人主页");
		actionBar.setTvLeft("返回");
		if (isSelf) {
			actionBar.setTvRight("管理");
		} else {
			actionBar.setTvRight("");
		}
		actionBar.setOnActionBarListener(this);

		bodyFlow = (WgFlo) findViewById(R.id.personal_main_page_body);
		bodyFlow.setCorner(0);
		bodyFlow.setOnWgSizeChangedListener(new WgFlo.OnWgSizeChangedListener() {

			@Override
			public void OnWgSizeChanged(int w, int h, int oldw, int oldh) {
				mainPage.setBodyHeight(h);
			}
		});

		topView = findViewById(R.id.personal_main_page_body_top);
		bottomView = findViewById(R.id.personal_main_page_body_bottom);
		replyBar = (WgReplyInputBar) findViewById(R.id.personal_main_reply);
		replyBar.setOnWgReplyInputBarListener(this);

		// mainPage is created here, but its user, loading and listener are only set later in
		// initHomeWatcher.
		mainPage = new PagePersonalMainPage(this);
		bodyFlow.addView(mainPage);

		// Cover images use a zero corner radius with empty and error placeholders; avatars use the
		// radius from R.integer.round_img_0.
		coverOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();
		faceOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(getResources().getInteger(
						R.integer.round_img_0))).build();

		// With no background image URL the cover falls back to the bg_personal drawable rather
		// than loading from the network.
		if (!TextUtils.isEmpty(pageUser.getBackground_img())) {
			imageLoader.displayImage(pageUser.getBackground_img(), mainPage
					.getPersonalPageCover(), coverOptions, imageLoadListener);
		} else {
			mainPage.getPersonalPageCover().setBackgroundResource(
					R.drawable.bg_personal);
		}

		if (pageUser.getUserFace() != null) {
			imageLoader.displayImage(pageUser.getUserFace().getUrlSmall(), mainPage
					.getPersonalPageFace().getFace_iv(), faceOptions,
					imageLoadListener);
		}

		menuItems = new String[] { "发个帖子", "我的收藏", "设置封面", "消息中心" };
		popupMenu = new ActionMenuPopup(this, actionBar, resources
				.getDimensionPixelSize(R.dimen.right_box_width),
				LinearLayout.LayoutParams.WRAP_CONTENT);
		popupMenu.setItems(menuItems);
		popupMenu
				.setOnPopupMenuActionListener(new com.weltalor.view.popup.ActionMenuPopup.PopupListener() {

					@Override
					public void onAction(int position) {
						handleMenuAction(position);
					}
				});

		// Called last because it styles actionBar, bodyFlow and popupMenu, which must already
		// exist.
		loadColorScheme();
	}

	/**
	 * The right button opens the popup menu and the left one acts like the back key, so an open
	 * reply bar is closed first.
	 */
	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_right:
			popupMenu.show();
			break;
		case R.id.action_bar_llo_left:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "PersonalPageActivity";
		// A recreated instance is finished instead of rebuilt, so fillData and initViews run only
		// on a fresh start.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			setContentView(R.layout.activity_personal_main_page);
			fillData();
			initViews();
		}
	}

	/**
	 * mainPage is null when onCreate finished early, hence the check.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mainPage != null) {
			mainPage.clearData();
		}
	}

	/**
	 * Returning from the attachment picker keeps the reply bar open, because onActivityResult sets
	 * hasAttachment before onResume runs.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (replyBar != null) {
			replyBar.setVisibility((hasAttachment ? View.VISIBLE : View.GONE));
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (popupMenu != null) {
			popupMenu.dismiss();
		}
	}

	/**
	 * Each action's payload is read from appContext.extras under the action string itself; null
	 * payloads are ignored.
	 */
	@Override
	public void showMessageDelayed(String action) {
		super.showMessageDelayed(action);

		if (AppConstants.ACTION_REPLY_ADDED.equals(action)) {
			ReplyInfos reply = (ReplyInfos) appContext.extras.get(action);
			if (reply != null) {
				mainPage.addReply(reply);
			}
		} else if (AppConstants.ACTION_FORUM_ADDED.equals(action)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(action);
			if (forum != null) {
				mainPage.addForum(forum);
			}
		} else if (AppConstants.ACTION_FORUM_REMOVED.equals(action)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(action);
			if (forum != null) {
				mainPage.removeForum(forum);
			}
		} else if (AppConstants.ACTION_USER_UPDATED.equals(action)) {
			// Only refreshes when this page shows the current user; the current user replaces
			// pageUser so later reads see the update.
			if (pageUser.getUserId().equals(
					appContext.getCurrentUser().getUserId())) {
				pageUser = appContext.getCurrentUser();
				if (pageUser.getUserFace() != null) {
					imageLoader.displayImage(pageUser.getUserFace().getUrlSmall(), mainPage
							.getPersonalPageFace().getFace_iv(), faceOptions,
							imageLoadListener);
				}
			}
		} else if (AppConstants.ACTION_SHOW_FORUM_CARD.equals(action)) {
			showForumCard(action);
		} else if (AppConstants.ACTION_FORUM_REPLY.equals(action)
				&& (AppContext.launchCount != 2)) {
			// Answering a post directly: replyInfo is cleared so the submission carries reply id 0
			// and no @ target. This branch is skipped when AppContext.launchCount is 2.
			if (isRequesting) {
				ToastUtil.showToast(this, appContext.getString(R.string.please_wait));
				return;
			}
			speechTime = null;
			speechUrl = null;
			replyInfo = null;
			forumInfo = (ForumInfos) appContext.extras.get(action);
			if (forumInfo != null) {
				replyBar.setVisibility(View.VISIBLE);
				replyBar.inputEditText.requestFocus();
				// The hint shows the post author's remark when the user info map holds a non-empty
				// one, otherwise their user name, passed through EmojiParser.
				UserBaseInfos user = (UserBaseInfos) appContext
						.getUserBaseInfosMap().get(
								forumInfo.getUserVo().getUserId());
				Spanned hint = Html
						.fromHtml(ToastUtil
								.formatHtml(1,
										EmojiParser
												.getInstance()
												.parse(user != null
														&& !TextUtils
																.isEmpty(user
																		.getRemark()) ? user
														.getRemark()
														: forumInfo
																.getUserVo()
																.getUserName()),
										AppConstants.HINT_COLOR, ""));
				replyBar.inputEditText.setHint(hint);
				ShowKeyboard(replyBar.inputEditText);
			}
		} else if (AppConstants.ACTION_REPLY_TO_REPLY.equals(action)) {
			if (isRequesting) {
				ToastUtil.showToast(this, appContext.getString(R.string.please_wait));
				return;
			}
			speechTime = null;
			speechUrl = null;
			// Answering a reply: the target post is looked up in the loaded list by the reply's
			// card id; if it is not loaded, a toast is shown and the bar stays as it was.
			replyInfo = (ReplyInfos) appContext.extras.get(action);
			if (replyInfo != null) {
				forumInfo = mainPage.getForumById(replyInfo.getCardId());
				if (forumInfo != null) {
					// Copies the reply's card id and create id onto the post object, which later
					// become the new reply's card and create ids in onResult.
					forumInfo.setId(replyInfo.getCardId());
					forumInfo.setCreateId(replyInfo.getCreateId());
					replyBar.setVisibility(View.VISIBLE);

					UserBaseInfos user = (UserBaseInfos) appContext
							.getUserBaseInfosMap().get(
									replyInfo.getUserVo().getUserId());
					// When the reply was written by someone else the hint names that person; when
					// it is the current user's own reply, the hint names the post author instead.
					if (!replyInfo.getUserVo().getUserId().equals(this.user.getUserId())) {
						Spanned hint = Html.fromHtml(ToastUtil.formatHtml(
								1,
								EmojiParser
										.getInstance()
										.parse(user != null
												&& !TextUtils.isEmpty(user
														.getRemark()) ? user
												.getRemark() : replyInfo
												.getUserVo().getUserName()),
								AppConstants.HINT_COLOR, ""));
						replyBar.inputEditText.setHint(hint);
					} else {
						Spanned hint = Html.fromHtml(ToastUtil.formatHtml(1, forumInfo
								.getUserVo().getUserName(),
								AppConstants.HINT_COLOR, ""));
						replyBar.inputEditText.setHint(hint);
					}

					replyBar.inputEditText.requestFocus();
					ShowKeyboard(replyBar.inputEditText);
				} else {
					ToastUtil.showToast(this, appContext
							.getString(R.string.get_bbs_infos_fail));
				}
			}
		} else if (AppConstants.ACTION_REPLIES_REMOVED.equals(action)) {
			IntentMsgInfos info = (IntentMsgInfos) appContext.extras.get(action);
			if (info != null) {
				mainPage.removeReplies(info);
			}
		} else if (AppConstants.ACTION_REPLY_MSG_ADDED.equals(action)) {
			ReplyMsgInfos sysMsg = (ReplyMsgInfos) appContext.extras.get(action);
			if (sysMsg != null) {
				mainPage.addReplyMsg(sysMsg);
			}
		} else if (AppConstants.ACTION_FORUM_UPDATED.equals(action)) {
			ForumInfos forumInfo = (ForumInfos) appContext.extras.get(action);
			if (forumInfo != null) {
				mainPage.updateForum(forumInfo);
			}
		}
	}

	@Override
	public void onCoverClick() {

	}

	@Override
	public void onFaceClick() {
		openPageWithExtra(NameCardActivity.class,
				AppConstants.EXTRA_USER_INFO, pageUser);
	}

	/**
	 * Handles a picked cover image: it is compressed into a fresh temp JPEG, uploaded, and then
	 * sent to updateCover with code 1113, whose onResult branch saves coverPath.
	 */
	@Override
	public void onTextAction(String path, int type) {
		super.onTextAction(path, type);
		String savePath = AppConstants.TEMP_DIR + ImageUtils.getTempFileName()
				+ ".jpg";
		// The temp directory is emptied before compression writes savePath, so only the new file
		// remains afterwards.
		FileUtils.delAllFile(AppConstants.TEMP_DIR);
		ImageCompressor.compress(path, savePath);
		File file = new File(savePath);
		selectedFiles.clear();
		selectedFiles.add(file);
		postPrimaryMessage();
		dataCache.uploadFiles(selectedFiles, true, null, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				coverPath = bundle
						.getString(ResponseParser.RESPONSE_PARAMS_STRING);
				postSecondaryMessage();
				requestManager
						.updateCover(appContext.getCurrentUser().getUserId(), coverPath,
								null, 1113, httpHelper);
			}
		});
		// The local file is shown on the cover at once, before the upload or the cover update has
		// finished.
		imageLoader.displayImage("file://" + savePath, mainPage
				.getPersonalPageCover(), coverOptions);
	}

	@Override
	public void onCoverLongClick() {
		if (isSelf) {
			showMediaMenu(actionBar, 5, 1, 0);
		}
	}

	@Override
	public void onReplyInputHide() {
		HideKeyboard(replyBar.inputEditText);
	}

	/**
	 * Ignores taps while a reply is in flight and rejects empty text with a toast. The @ target is
	 * the replied user's id only when that user is not the current user; replying to a post sends
	 * reply id 0.
	 */
	@Override
	public void onReplySubmit(String content) {
		if (isRequesting) {
			return;
		}

		replyContent = "";
		replyContent = content;
		if (TextUtils.isEmpty(replyContent)) {
			ToastUtil.showToast(this, appContext
					.getString(R.string.content_cannot_be_empty));
			return;
		} else {
			HideKeyboard(replyBar.inputEditText);
			String atStr = "";
			if (replyInfo != null
					&& !replyInfo.getUserVo().getUserId()
							.equals(user.getUserId())) {
				atStr = replyInfo.getUserVo().getUserId();
			}
			isRequesting = true;
			requestManager.replyForum(forumInfo.getId(), replyContent,
					replyInfo != null ? replyInfo.getId() : 0, atStr, null,
					attachmentPath, forumInfo.getCartType(), replyInfo,
					httpHelper);
		}
	}

	/**
	 * Voice replies always send AppConstants.VOICE_REPLY_TEXT as the content, plus the recording
	 * URL and duration, which are also kept for the local copy built in onResult.
	 */
	@Override
	public void onVoiceSubmit(String url, String duration) {
		if (isRequesting) {
			return;
		}

		speechUrl = url;
		speechTime = duration;
		// An @ target is added only when replying to a reply whose author is neither the current
		// user nor the post's createUserName.
		String atStr = "";
		if (replyInfo != null
				&& !replyInfo.getUserVo().getUserId().equals(user.getUserId())
				&& !replyInfo.getUserVo().getUserId()
						.equals(forumInfo.getCreateUserName())) {
			replyContent = AppConstants.VOICE_REPLY_TEXT;
			atStr = replyInfo.getUserVo().getUserId();
		}
		replyContent = AppConstants.VOICE_REPLY_TEXT;
		isRequesting = true;
		requestManager.replyForumWithVoice(forumInfo.getId(), replyContent,
				replyInfo != null ? replyInfo.getId() : 0, atStr, null, url,
				duration + "", attachmentPath, forumInfo.getCartType(),
				httpHelper);
	}

	/**
	 * With the reply bar open, the first back press hides it and clears the attachment path; only
	 * a later press leaves the page.
	 */
	public void onBackPressed() {
		if (replyBar.getVisibility() == View.VISIBLE) {
			HideKeyboard(replyBar.inputEditText);
			replyBar.setVisibility(View.GONE);
			resetAttachment();
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent responseIntent) {
		super.onActivityResult(requestCode, resultCode, responseIntent);
		// Only request code 106 with a result code other than 1199 and a non-null intent records
		// an attachment; the @ indicator is on exactly when the returned path is non-empty.
		if (resultCode != 1199 && requestCode == 106
				&& responseIntent != null) {
			hasAttachment = true;
			attachmentPath = responseIntent
					.getStringExtra(AppConstants.EXTRA_PATH);
			replyBar
					.setAtSelected(TextUtils.isEmpty(attachmentPath) ? false
							: true);
		}
	}

	/**
	 * Empties the attachment path, so the indicator always ends up off; hasAttachment is left
	 * unchanged here.
	 */
	public void resetAttachment() {
		attachmentPath = "";
		replyBar.setAtSelected(TextUtils.isEmpty(attachmentPath) ? false : true);
	}

	/**
	 * Entries 9 and 3 of colorScheme style the bar and the body. The list theme is reapplied only
	 * when reloading, since initHomeWatcher sets it the first time.
	 */
	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyFlow.setBgColor(colorScheme[3]);
		popupMenu.setColorScheme(colorScheme);
		if (reloading) {
			mainPage.setTheme(colorScheme);
		}
	}

	/**
	 * Completes setup after the base class: the request manager used by every request here is
	 * created, and the list is bound to pageUser and started.
	 */
	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		topView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		requestManager = RequestManager.getInstance(this);
		// The list is reset before setmUser and init, so loading for pageUser starts from empty.
		mainPage.pageList.reset();
		mainPage.setmUser(pageUser);
		mainPage.init();
		mainPage.setOnPagePersonalMainPageListener(this);
		mainPage.setTheme(colorScheme);
		okCancelDlg = new DlgOkCancel(PersonalPageActivity.this);
		// Deletion proceeds only when the confirmed object is a ReplyInfos, and is sent with code
		// 1107, which onResult turns into a removal broadcast.
		okCancelDlg.setOkListener(new DlgOkCancel.OnDialogOkListener() {

			@Override
			public void onDialogOkClick(Object object) {
				if (object != null && (object instanceof ReplyInfos)) {
					ReplyInfos replyInfo = (ReplyInfos) object;
					requestManager.deleteReply(replyInfo.getId(), replyInfo, 1107,
							httpHelper);
				}
			}
		});
		optionDialog = new DlgOption(this);
		// Only the option whose text equals "删除" leads to the delete confirmation; other options
		// do nothing here.
		optionDialog.setListener(new DlgOption.OnDialogItemClickListener() {

			@Override
			public void onDialogItemClick(int position, String[] items) {
				if (("删除").equals(items[position])) {
					okCancelDlg.show();
				}
			}
		});
		mainPage.postAdapter.setOptionDialog(optionDialog);
	}

	@Override
	public void onListScroll() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

			}
		}, 300);
		HideKeyboard(replyBar.inputEditText);
	}

	public void showForumCard(String action) {
		ForumInfos forum = (ForumInfos) appContext.extras.get(action);
		ShareHelper.getInstance(this, colorScheme).show(this, mainPage, forum);
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
		if (replyBar.getVisibility() == View.VISIBLE) {
			ShowKeyboard(replyBar.inputEditText);
		}
	}

	/**
	 * A 600 result always clears isRequesting first, even on failure, so the user can retry; a
	 * null parse or a non-success code only shows a toast.
	 */
	@Override
	public void onResult(String res, int method, Object tag) {
		super.onResult(res, method, tag);
		if (method == 600) {
			isRequesting = false;
		}
		postSecondaryMessage();
		ResultBaseNew rst = dataCache.parseResult(res);
		if (rst == null) {
			ToastUtil.showToast(this, appContext
					.getString(R.string.network_request_fail));
			return;
		} else if (!rst.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.showToast(this, rst.getMsg());
			return;
		}

		if (rst.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			if (method == 1113) {
				ToastUtil.showToast(this, appContext
						.getString(R.string.update_bbs_cover_success));
				appContext.getCurrentUser().setBackground_img(coverPath);
				sendBroadcastAction(AppConstants.ACTION_USER_UPDATED, "");
			} else if (method == 600) {
				// The tag is treated as the ReplyInfos that was answered; it is null for a reply
				// to the post itself, and then no reply-to user is set.
				ReplyInfos relyInfo = (ReplyInfos) tag;
				ToastUtil.showToast(this, appContext
						.getString(R.string.replay_success));
				SimpleDateFormat formater = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date date = new Date();
				// The new reply's id comes from the response's "id" field and stays 0 if parsing
				// fails; its time is the local clock in yyyy-MM-dd HH:mm:ss form.
				int id = 0;
				try {
					id = new JSONObject(res).getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				ReplyInfos reply = new ReplyInfos();
				reply.setId(id);
				reply.setUser(appContext.getCurrentUser());
				reply.setCreateId(forumInfo.getCreateId());
				reply.setCardId(forumInfo.getId());
				reply.setContent(replyContent);
				reply.setUser(appContext.getCurrentUser());
				reply.setCreateTime(formater.format(date));
				reply.setSpeechTime(speechTime);
				reply.setSpeechUrl(speechUrl);
				reply.setCreateUserName(appContext.getCurrentUser().getUserId());
				if (relyInfo != null) {
					reply.setReplyUserVo(relyInfo.getUserVo());
				}
				// Sends the same action that showMessageDelayed handles by adding the reply to
				// mainPage, then clears and hides the reply bar.
				sendBroadcastAction(AppConstants.ACTION_REPLY_ADDED, reply);
				replyBar.inputEditText.setText("");
				replyBar.setVisibility(View.GONE);
				hasAttachment = false;
				resetAttachment();
			} else if (method == 1107) {
				ToastUtil.showToast(this, appContext
						.getString(R.string.del_reply_success));
				// Builds a removal notice with the post id, the reply id and a count of 1, handled
				// by mainPage.removeReplies through ACTION_REPLIES_REMOVED.
				ReplyInfos replyInfo = (ReplyInfos) tag;
				IntentMsgInfos info = new IntentMsgInfos();
				info.setPassId("" + replyInfo.getCardId());
				info.setPassStr("" + replyInfo.getId());
				info.setPassCount(1);
				sendBroadcastAction(AppConstants.ACTION_REPLIES_REMOVED, info);
				resetAttachment();
			}
		}
	}
}
