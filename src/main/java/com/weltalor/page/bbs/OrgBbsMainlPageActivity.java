/*
 * Shows one board's main page from the BbsInfos handed over in appContext.extras: an
 * OrgBbsMainPage sits inside a WgFlo body, with an action bar for back and posting and a reply
 * input bar at the bottom. Page events reach this activity through showMessageDelayed, which reads
 * each payload from appContext.extras under the message name and either updates the page or aims
 * the reply bar at a post or a reply through currentForum and currentReply. sendReply and
 * sendSpeechReply send what was typed, set requesting, and onResult builds the new reply locally
 * when a result with tag 600 succeeds. The DAO, the requesters and the dialogs are created in
 * initHomeWatcher, so sending, applying and handling results all need that method to have run
 * first.
 */
package com.weltalor.page.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.weltalor.R;
import com.weltalor.api.BbsApi;
import com.weltalor.api.RequestManager;
import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.dao.BbsDAO;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.forum.CreateForumPostActivity;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgNotice;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.popup.DlgSendMsg;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgReplyInputBar;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：首页
 */
public class OrgBbsMainlPageActivity extends ActivityBase implements
		OrgBbsMainPage.OrgBbsMainPageListener, WgActionBar.ActionBarListener,
		WgReplyInputBar.ReplyInputListener {

	private WgActionBar actionBar;
	private WgFlo bodyFlow;
	private View bodyTopView;
	private View bodyBottomView;

	WgReplyInputBar replyInputBar;

	private OrgBbsMainPage bbsPage;
	private DlgNotice noticeDlg;
	private ActionMenuPopup rightBoxPopup;
	private DlgSendMsg sendMsgDlg;

	DlgOkCancel okCancelDlg;

	private DisplayImageOptions imageOptions;

	/**
	 * 数据库
	 */
	private BbsDAO bbsDao;

	/**
	 * 弹窗选项
	 */
	private String[] actionItems = { "发个帖子", "发个公告" };

	final int replyCode = 132;
	/**
	 * Request code handed to the confirm dialog when following a board that needs no audit.
	 */
	final int joinCode = 133;

	RequestManager replyRequester;
	BbsApi requestSender;

	/**
	 * Set when a text or speech reply is sent and cleared only by a result with tag 600, so
	 * further sends and reply targets are refused until then.
	 */
	boolean requesting;

	private DlgOption optionDlg;

	/**
	 * Path of the image chosen for the next reply; it is sent with the reply, and resetReplyState
	 * sets it back to "".
	 */
	String pendingImagePath;
	private String replyContent;
	/**
	 * Target of the next reply: currentForum is the post, and currentReply is the reply being
	 * answered, or null when answering the post itself.
	 */
	private ForumInfos currentForum;
	ReplyInfos currentReply;
	/**
	 * Kept so the reply built in onResult can carry the voice clip; both are cleared whenever a
	 * new reply target is chosen.
	 */
	private String speechUrl;
	private String speechTime;

	/**
	 * Board shown by this page, taken from appContext.extras in onCreate and updated by results,
	 * auth changes and the cover upload.
	 */
	BbsInfos bbsInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated activity is closed rather than rebuilt, and a missing BbsInfos closes it
		// too, so no view is built and bbsPage stays null in both cases.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "OrgBbsMainlPageActivity";
			bbsInfo = (BbsInfos) appContext.extras.get(extraKey);
			if (bbsInfo == null) {
				finishSafely();
			} else {
				setContentView(R.layout.activity_bbs_main_page);
				initViews();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// bbsPage is null when onCreate finished early, hence the check.
		if (bbsPage != null) {
			bbsPage.clearAll();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (replyInputBar != null) {
			// The reply bar comes back only when an image is waiting, and the keyboard opens only
			// when that image has a path.
			replyInputBar.setVisibility(hasPendingImage ? View.VISIBLE
					: View.GONE);
			if (!TextUtils.isEmpty(pendingImagePath)) {
				ShowKeyboard(replyInputBar.inputEditText);
			}
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_main_page);
		
		actionBar.setTvLeft("返回");
		// The board with this one id gets no right-hand label; every other board shows the post
		// label.
		if (bbsInfo != null && bbsInfo.getId() == 1825886837)
			actionBar.setTvRight("");
		else
			actionBar.setTvRight("发帖");
		
		actionBar.setOnActionBarListener(this);

		bodyFlow = (WgFlo) findViewById(R.id.bbs_main_page_body);
		bodyFlow.setCorner(0);
		bodyFlow.setOnWgSizeChangedListener(new BodySizeListener(this));

		bodyTopView = findViewById(R.id.bbs_main_page_body_top);

		bodyBottomView = findViewById(R.id.bbs_main_page_body_bottom);
		replyInputBar = (WgReplyInputBar) findViewById(R.id.bbs_main_page_reply);
		replyInputBar.setOnWgReplyInputBarListener(this);

		bbsPage = new OrgBbsMainPage(this, bbsInfo);
		bodyFlow.addView(bbsPage);

		// A stored background URL is loaded into the cover; without one a stock drawable is used,
		// chosen by bbsType above 3.
		if (!TextUtils.isEmpty(bbsInfo.getBackgroundImg())) {
			imageLoader.displayImage(bbsInfo.getBackgroundImg(),
					bbsPage.getBbsPageCover(), imageOptions, imageLoadListener);
		} else {
			// 设置背景图
			bbsPage.getBbsPageCover().setBackgroundResource(
					bbsInfo.getBbsType() > 3 ? R.drawable.bg_tongcheng
							: R.drawable.bg_bbs);
		}

		// bbsType below 10000 gets the club title, and any higher value gets the circle title.
		if (bbsInfo.getBbsType() < 10000) {
			actionBar.setTvTitle("社团主页");
		} else {
			actionBar.setTvTitle("圈子主页");
		}

		loadColorScheme();

		// 弹出窗
		rightBoxPopup = new ActionMenuPopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		rightBoxPopup.setThemeColors(colorScheme);
		rightBoxPopup.setOnItemClickListener(new ActionItemListener(this));

		noticeDlg = new DlgNotice(this);
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// userAuth 0 or 1 opens a menu offering a post or an announcement; any other value,
			// the default 3 included, goes straight to the post editor with bbsInfo.
			if (userAuth == 0 || userAuth == 1) {
				rightBoxPopup.setItems(actionItems);
				rightBoxPopup.show();
			} else {
				openPageWithExtra(CreateForumPostActivity.class, AppConstants.EXTRA_CREATE_POST,
						bbsInfo);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Desc:收到消息处理
	 * 
	 * @param msgwhat
	 */
	@Override
	public void showMessageDelayed(String msgwhat) {
		super.showMessageDelayed(msgwhat);
		// Each branch reads its payload from appContext.extras under the same key as the message
		// and ignores a null payload.
		if (AppConstants.MSG_REPLY_ADDED.equals(msgwhat)) {
			ReplyInfos item = (ReplyInfos) appContext.extras.get(msgwhat);
			if (item != null) {
				bbsPage.addReply(item);
			}
		} else if (AppConstants.MSG_FORUM_ADDED.equals(msgwhat)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(msgwhat);
			if (forum != null) {
				bbsPage.addForum(forum);
			}
		} else if (AppConstants.MSG_FORUM_REMOVED.equals(msgwhat)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(msgwhat);
			if (forum != null) {
				bbsPage.removeForum(forum);
			}
		} else if (AppConstants.MSG_FORUM_MENU.equals(msgwhat)) {
			showForumMenu(msgwhat);
		} else if (AppConstants.MSG_REPLY_FORUM.equals(msgwhat)
				&& AppContext.launchCount != 2) {

			// This branch is skipped when AppContext.launchCount is 2; while a reply is still
			// being sent, the user only gets a please-wait toast and the target is left as it is.
			if (requesting) {
				ToastUtil.show(this, appContext.getString(R.string.please_wait));
				return;
			}

			speechUrl = null;
			speechTime = null;
			currentReply = null;
			currentForum = (ForumInfos) appContext.extras.get(msgwhat);

			currentReply = null;
			
			// currentReply is null here, so the reply goes to the post itself and sendReply sends
			// reply id 0.
			if (currentForum != null) {
				replyInputBar.setVisibility(View.VISIBLE);
				replyInputBar.inputEditText.requestFocus();

				// The hint uses the author's remark from the user map when one is set, otherwise
				// the author's user name, passes it through the emoji parser and wraps it in HTML
				// in the hint colour.
				UserBaseInfos userbase = appContext.getUserBaseInfosMap()
						.get(currentForum.getUserVo().getUserId());
				Spanned html = Html.fromHtml(ToastUtil.buildHtml(
						1,
						EmojiParser
								.getInstance()
								.parse((userbase != null && !TextUtils.isEmpty(userbase.getRemark())) ? userbase
										.getRemark() : currentForum
										.getUserVo().getUserName()),
						AppConstants.HINT_COLOR, ""));
				replyInputBar.inputEditText.setHint(html);

				ShowKeyboard(replyInputBar.inputEditText);
			}

		}  else if (AppConstants.MSG_REPLY_TO_REPLY.equals(msgwhat)) {

			if (requesting) {
				ToastUtil.show(this, appContext.getString(R.string.please_wait));
				return;
			}

			speechUrl = null;
			speechTime = null;
			currentReply = (ReplyInfos) appContext.extras.get(msgwhat);
			if (currentReply != null) {
				// The post is looked up among those loaded on the page; its id and creator are
				// then overwritten from the reply, so the request goes to the reply's card.
				currentForum = bbsPage.findForumById(currentReply
						.getCardId());
				if (currentForum != null) {
					currentForum.setId(currentReply.getCardId());
					currentForum.setCreateId(currentReply.getCreateId());
					replyInputBar.setVisibility(View.VISIBLE);

					UserBaseInfos userbase = appContext
							.getUserBaseInfosMap().get(
									currentReply.getUserVo().getUserId());

					// When the reply belongs to someone else, the hint names that person by remark
					// or name; when it is the user's own reply, the hint names the post's author.
					if (!currentReply.getUserVo().getUserId()
							.equals(user.getUserId())) {
						Spanned html = Html.fromHtml(ToastUtil
								.buildHtml(1,
										EmojiParser
												.getInstance()
												.parse((userbase != null && !TextUtils
														.isEmpty(userbase
																.getRemark())) ? userbase
														.getRemark()
														: currentReply
																.getUserVo()
																.getUserName()),
										AppConstants.HINT_COLOR, ""));
						replyInputBar.inputEditText.setHint(html);
					} else {
						Spanned html = Html.fromHtml(ToastUtil.buildHtml(1,
								currentForum.getUserVo().getUserName(),
								AppConstants.HINT_COLOR, ""));
						replyInputBar.inputEditText.setHint(html);
					}
					replyInputBar.inputEditText.requestFocus();
					ShowKeyboard(replyInputBar.inputEditText);
				} else {
					ToastUtil.show(this,
							appContext.getString(R.string.get_bbs_infos_fail));
				}
			}

		} else if (AppConstants.MSG_REPLY_REMOVED.equals(msgwhat)) {
			IntentMsgInfos item = (IntentMsgInfos) appContext.extras
					.get(msgwhat);
			if (item != null) {
				bbsPage.removeReply(item);
			}
		} else if (AppConstants.MSG_REPLY_MSG_ADDED.equals(msgwhat)) {
			ReplyMsgInfos item = (ReplyMsgInfos) appContext.extras
					.get(msgwhat);
			if (item != null) {
				bbsPage.addReplyMsg(item);
			}
		} else if (AppConstants.MSG_FORUM_UPDATED.equals(msgwhat)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(msgwhat);
			if (forum != null) {
				bbsPage.updateForum(forum);
			}
		} else if (AppConstants.MSG_FORUM_CREATED.equals(msgwhat)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(msgwhat);
			if (forum != null) {
				bbsPage.addForum(forum);
			}
		}
	}

	/**
	 * Set when an image comes back with request code 106; onResume uses it to decide whether the
	 * reply bar is shown.
	 */
	boolean hasPendingImage = false;

	@Override
	public void onTextAction(String url, int pos) {
		super.onTextAction(url, pos);
		// The temp folder is emptied before the new JPEG is written, so it holds only the latest
		// compressed cover.
		String newFileName = AppConstants.TEMP_IMAGE_DIR
				+ ImageUtils.getTempFileName() + ".jpg";

		FileUtils.delAllFile(AppConstants.TEMP_IMAGE_DIR);
		ImageCompressor.compress(url, newFileName);
		File file = new File(newFileName);
		imageFiles.add(file);

		dataCache.uploadFiles(imageFiles, true, null,
				new ImageUploadCallback(this));
		imageLoader.displayImage("file://" + newFileName,
				bbsPage.getBbsPageCover(), imageOptions, imageLoadListener);
	}

	/**
	 * Files passed to uploadFiles; coverImageUrl is the URL that a result with tag 3138 stores as
	 * the board background.
	 */
	List<File> imageFiles = new ArrayList<File>();
	String coverImageUrl = "";

	@Override
	public void onResult(String requestKey, int tag, Object response) {
		super.onResult(requestKey, tag, response);

		// requesting is cleared for tag 600 before the code is checked, so a failed reply can be
		// retried.
		if (tag == 600) {
			requesting = false;
		}

		postSecondaryMessage();
		ResultBaseNew br = dataCache.getResult(requestKey);

		// A missing result gives a network-failure toast, and a code other than the success code
		// shows the server's message; only success reaches the tag branches.
		if (br == null) {
			ToastUtil.show(this, appContext
					.getString(R.string.network_request_fail));
		} else if (!br.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, br.getMsg());
		} else {
			if (br.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				// The new cover is saved both in bbsInfo and in the database through bbsDao.
				if (tag == 3138) {
					ToastUtil.show(this, appContext.getString(R.string.update_bbs_cover_success));
					bbsInfo.setBackgroundImg(coverImageUrl);
					bbsDao.update(bbsInfo);
				} else if (tag == 600) {
					ReplyInfos postedReply = (ReplyInfos) response;
					ToastUtil.show(this,
							appContext.getString(R.string.replay_success));

					DateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date curDate = new Date();
					// The new reply id is read from requestKey parsed as JSON; if parsing fails,
					// id stays 0.
					int id = 0;
					try {
						JSONObject json = new JSONObject(requestKey);
						id = json.getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The reply is built on the device from currentForum, the typed content, the
					// voice fields and the current time in yyyy-MM-dd HH:mm:ss form, and it takes
					// the reply-user from the response when there is one.
					ReplyInfos item = new ReplyInfos();
					item.setId(id);
					item.setUser(appContext.getCurrentUser());
					item.setCreateId(currentForum.getCreateId());
					item.setCardId(currentForum.getId());
					item.setContent(replyContent);
					item.setUser(appContext.getCurrentUser());
					item.setCreateTime(df.format(curDate));
					item.setSpeechTime(speechTime);
					item.setSpeechUrl(speechUrl);
					item.setCreateUserName(appContext.getCurrentUser()
							.getUserId());
					if (postedReply != null) {
						item.setReplyUserVo(postedReply.getUserVo());
					}
					// The MSG_REPLY_ADDED branch of showMessageDelayed handles this message by
					// adding the reply to the page, after which the bar is emptied and hidden.
					sendBroadcastAction(AppConstants.MSG_REPLY_ADDED,
							item);
					replyInputBar.inputEditText.setText("");
					replyInputBar.setVisibility(View.GONE);
					resetReplyState();
				} else if(tag == 3133){
					ToastUtil.show(this, appContext.getString(R.string.apply_in_success));
					bbsPage.setApplyVisible(false);
					// After joining, the apply button is hidden, userAuth becomes 2, the board is
					// saved locally and MSG_BBS_JOINED is broadcast.
					userAuth = 2;
					bbsDao.save(bbsInfo);
					appContext.sendExtraBroadcast(AppConstants.MSG_BBS_JOINED, null);
				} else if(tag == 3139){
					ToastUtil.show(this, appContext.getString(R.string.apply_bbs_send));
				} else if (tag == 1107) {
					ToastUtil.show(this,
							appContext.getString(R.string.del_reply_success));
					ReplyInfos item = (ReplyInfos) response;
					// passId carries the card id and passStr the reply id, both as strings, for
					// the MSG_REPLY_REMOVED branch, which calls bbsPage.removeReply.
					IntentMsgInfos msg = new IntentMsgInfos();
					msg.setPassId("" + item.getCardId());
					msg.setPassStr("" + item.getId());
					msg.setPassCount(1);
					sendBroadcastAction(AppConstants.MSG_REPLY_REMOVED, msg);
				}

			}
		}
	}

	@Override
	public void onNbStateChanged(int userAuth) {
		// The new auth is copied into bbsInfo; auth 0 or 1 always shows the post label, and any
		// other value hides it only for the board with that one id.
		this.userAuth = userAuth;

		if (this.userAuth == 0
				|| this.userAuth == 1) {
			actionBar.setTvRight("发帖");
		} else {
			if (bbsInfo.getId() == 1825886837)
				actionBar.setTvRight("");
			else
				actionBar.setTvRight("发帖");
		}
		bbsInfo.setBbsUserAuth(this.userAuth);
	}

	@Override
	public void onCoverClick() {
		showMediaMenu(actionBar, 5, 1, 0);
	}

	@Override
	public void onBackPressed() {
		// Back closes the reply bar and clears the image; that press does not leave the page.
		if (replyInputBar.getVisibility() == View.VISIBLE) {
			HideKeyboard(replyInputBar.inputEditText);
			replyInputBar.setVisibility(View.GONE);
			resetReplyState();
			return;
		}
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	/**
	 * Starts at 3, so until onNbStateChanged reports a value, the right button opens the post
	 * editor and not the menu.
	 */
	private int userAuth = 3;

	@Override
	public void sendReply(String content) {
		if (requesting) {
			return;
		}

		replyContent = content;
		if (TextUtils.isEmpty(replyContent)) {
			ToastUtil.show(this,
					appContext.getString(R.string.please_input_reply_content));
		} else {
			HideKeyboard(replyInputBar.inputEditText);
			String userId = "";

			// A person id is sent only when answering someone else's reply whose author is not the
			// post's createUserName. For example, if user A answers B's reply on C's post, B's id
			// is sent; if B is C, "" is sent.
			if (currentReply != null
					&& !currentReply.getUserVo().getUserId()
							.equals(user.getUserId())) {
				if (!currentReply.getUserVo().getUserId()
						.equals(currentForum.getCreateUserName())) {
					userId = currentReply.getUserVo().getUserId();
				}
			}
			// The reply id is 0 when answering the post directly; pendingImagePath goes with the
			// text.
			requesting = true;
			replyRequester.sendReply(currentForum.getId(), replyContent,
					(currentReply != null ? currentReply.getId() : 0), userId,
					null, pendingImagePath, currentForum.getCartType(),
					currentReply, httpHelper);

		}
	}

	@Override
	public void sendSpeechReply(String speechUrl, String time) {
		if (requesting) {
			return;
		}

		this.speechUrl = speechUrl;
		this.speechTime = time;

		// The target id follows the same rule as sendReply, and every branch sends the fixed
		// speech text as the content.
		String userId = "";

		if (currentReply != null
				&& !currentReply.getUserVo().getUserId()
						.equals(user.getUserId())) {
			if (!currentReply.getUserVo().getUserId()
					.equals(currentForum.getCreateUserName())) {
				replyContent = AppConstants.SPEECH_REPLY_CONTENT;
				userId = currentReply.getUserVo().getUserId();
			} else {
				replyContent = AppConstants.SPEECH_REPLY_CONTENT;
			}
		} else {
			replyContent = AppConstants.SPEECH_REPLY_CONTENT;
		}

		requesting = true;
		replyRequester.sendSpeechReply(currentForum.getId(), replyContent,
				(currentReply != null ? currentReply.getId() : 0), userId,
				null, speechUrl, "" + time, pendingImagePath,
				currentForum.getCartType(), httpHelper);
	}

	@Override
	public void onApplyClick() {
		// isAudit 0 follows the board after a confirm dialog; any other value asks for a reason to
		// join in the send-message dialog.
		if(bbsInfo.getIsAudit()==0){
			okCancelDlg.showWithThemes(colorScheme, "确定关注该圈子？",
					joinCode, 0);
		}else{
			sendMsgDlg.showWithStyle(colorScheme, "申请加入的理由", 0, 0);
		}
	}

	@Override
	public void onFaceClick() {
		openPageWithExtra(OrgBbsNameCardActivity.class, AppConstants.EXTRA_NAME_CARD,
				bbsInfo);
	}

	/**
	 * Desc:广播弹出菜单
	 */
	public void showForumMenu(String msgwhat) {
		ForumInfos forum = (ForumInfos) appContext.extras
				.get(msgwhat);
		ShareHelper shareUtil = ShareHelper.create(this, colorScheme);
		shareUtil.share(this, bbsPage, forum);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// colorScheme is indexed by slot, 9 for the action bar and 3 for the body; the page is
		// re-themed here only when reloading, because initHomeWatcher themes it the first time.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyFlow.setBgColor(colorScheme[3]);
		if (reloading)
			bbsPage.setTheme(colorScheme);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		// Everything created here is used later by results, replies and dialogs; the top and
		// bottom views are shown and the page loads its data before its listener is set.
		bbsDao = BbsDAO.getInstance(this);

		bodyTopView.setVisibility(View.VISIBLE);
		bodyBottomView.setVisibility(View.VISIBLE);
		bbsPage.refreshView.refreshData();
		bbsPage.init();
		bbsPage.setTheme(colorScheme);
		bbsPage.setOnOrgBbsMainPageListener(this);
		bbsPage.setTheme(colorScheme);
		// Empty URIs and failed loads show placeholder drawables, and a corner radius of 0 draws
		// the cover square.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_loading_empty)
				.showImageOnFail(R.drawable.bg_loading_error)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(0)).build();

		replyRequester = RequestManager.getInstance(this);
		requestSender = BbsApi.getInstance(this);
		sendMsgDlg = new DlgSendMsg(this);
		sendMsgDlg.setOnSendListener(new SendMsgListener(this));

		okCancelDlg = new DlgOkCancel(this);
		okCancelDlg.setOkListener(new OkCancelListener(this));

		optionDlg = new DlgOption(this);
		optionDlg.setListener(new OptionListener(this));
		bbsPage.adapter.setOptionDlg(optionDlg);
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
		if (replyInputBar.getVisibility() == View.VISIBLE) {
			ShowKeyboard(replyInputBar.inputEditText);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 106 with data is handled; hasPendingImage is set even when the path is
		// empty, but the at-marker is lit only when it is not.
		if (requestCode == 106 && data != null) {
			hasPendingImage = true;
			pendingImagePath = data.getStringExtra(AppConstants.EXTRA_IMAGE_PATH);
			replyInputBar.setAtSelected(!TextUtils.isEmpty(pendingImagePath));
		}
	}

	@Override
	public void hideReplyKeyboard() {
		HideKeyboard(replyInputBar.inputEditText);
	}

	@Override
	public void onBodyClick() {
		// The keyboard is hidden at once and BodyKeyboardHideTask runs again after 300 ms.
		handler.postDelayed(new BodyKeyboardHideTask(this), 300L);
		HideKeyboard(replyInputBar.inputEditText);
	}

	public void resetReplyState() {
		// The image path and hasPendingImage are both cleared.
		pendingImagePath = "";
		hasPendingImage = false;
		// Since the path is now "", this always turns the at-marker off.
		replyInputBar.setAtSelected(!TextUtils.isEmpty(pendingImagePath));
	}
}
