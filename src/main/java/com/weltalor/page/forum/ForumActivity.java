/*
 * Hosts a forum list page (PageSchool) under an action bar, together with a reply input bar and
 * several dialogs. The forumType value read from appContext.extras in initViews sets the titles
 * and decides what the right action-bar button does. Messages handled in showMessageDelayed carry
 * an AppConstants flag, and their payload sits in appContext.extras under that same flag; each one
 * either edits the list or opens the reply bar for a post or a reply. Sending text or voice sets
 * requesting and calls RequestManager. onResult action 600 clears requesting, builds a local
 * ReplyInfos and broadcasts ADD_REPLY, and action 1107 broadcasts REMOVE_REPLIES.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.R;
import com.weltalor.manager.SchoolListLoader;
import com.weltalor.api.RequestManager;
import com.weltalor.data.ResponseParser;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.page.setting.SwitchCommunityActivity;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.popup.DlgOption;
import com.weltalor.view.popup.DlgShowRole;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgFlo;
import com.weltalor.view.widget.WgReplyInputBar;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for the action bar, the reply input bar, the ok/cancel dialog and the popup
 * menu, so their callbacks all land in this class.
 */
public class ForumActivity extends ActivityBase implements WgActionBar.OnActionBarListener,
		WgReplyInputBar.ReplyInputListener, DlgOkCancel.OnAcceptListener, ActionMenuPopup.PopupListener {

	private PageSchool schoolPage;
	private WgFlo bodyLayout;
	private WgActionBar actionBar;
	private ReplyInfos currentReply;
	DlgOkCancel okCancelDialog;
	private DlgOption optionDialog;
	public ActionMenuPopup popupMenu;

	private String replyContent;
	WgReplyInputBar replyInputBar;
	private RequestManager replyRequester;

	private ForumInfos currentForum;
	/**
	 * Defaults to 3 and is replaced by the value from extras in initViews. Types 1 and 2 make the
	 * right button open post creation. Types 0, 3 and 4 make it open the community switcher.
	 */
	private int forumType = 3;

	String atUserName;
	boolean hasAtUser = false;

	/**
	 * Used as a case label in onAccept, so it has to stay a compile-time constant (a final field
	 * with a literal initializer).
	 */
	private final int replyRequestCode = 132;

	private String speechUrl;
	private String speechTime;
	/**
	 * Blocks a second send while one is in flight. onSendText and onSendRecord set it, and only an
	 * onResult call with action 600 clears it.
	 */
	boolean requesting;

	private DlgShowRole roleDialog;

	/**
	 * Matched in onActivityResult, together with RESULT_OK, to read the chosen community.
	 */
	private final int switchCommunityRequestCode = 515;

	public static final String[] schoolOptions = new String[] { "浏览本校", "其他学校" };

	private void openSwitchCommunity() {
		Intent switchCommunityIntent = new Intent(this, SwitchCommunityActivity.class);
		// The switcher is opened with operation_type 105, and its answer comes back under
		// switchCommunityRequestCode.
		switchCommunityIntent.putExtra("operation_type", 105);
		startActivityForResult(switchCommunityIntent, switchCommunityRequestCode);
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left:
			finish();
			break;
		case R.id.action_bar_llo_right:
			// Both post-creating types put forumType back into extras before openPage, so
			// CreateForumPostActivity can read which kind of post to make.
			if (forumType == 1) {
				appContext.playSoundEffect(1);
				appContext.extras.put("forumType", forumType);
				openPage(CreateForumPostActivity.class);
			} else if (forumType == 2) {
				appContext.playSoundEffect(1);
				appContext.extras.put("forumType", forumType);
				openPage(CreateForumPostActivity.class);
			} else if ((forumType == 0) || forumType == 3 || forumType == 4) {
				this.openSwitchCommunity();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onMenuItemSelected(int menuId, int index) {
		// Indexes follow schoolOptions. Index 0 keeps the current community: it saves it, shows
		// its description as the title and reloads the page. Index 1 opens the switcher.
		switch (index) {
		case 0:
			appContext.saveCommunityInfo();
			this.actionBar.setTvTitle(appContext.getCurrentUser().getCommunityDescription());
			this.schoolPage.finishLoading();
			break;
		case 1:
			this.openSwitchCommunity();
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccept(int whichDialog, int which, Object data) {
		// Only dialogs tagged replyRequestCode are handled, and their data must be the ReplyInfos
		// to delete. This method does not touch the local list.
		switch (whichDialog) {
		case replyRequestCode:
			final ReplyInfos parts = (ReplyInfos) data;
			replyRequester.deleteReply(appContext.getCurrentUser().getUserId(), parts.getId() + "", parts, httpHelper);
			break;
		default:
			break;
		}
	}

	@Override
	public void showMessageDelayed(String msgFlag) {
		super.showMessageDelayed(msgFlag);
		// A new post is added only when its cart type fits this page. forumType 1 accepts cart
		// type 5, and forumType 3 accepts cart type 1. Every other combination is ignored.
		if (AppConstants.ADD_FORUM.equals(msgFlag)) {
			final ForumInfos tmpForum = (ForumInfos) appContext.extras.get(msgFlag);
			if (tmpForum == null) {
				return;
			}
			if (forumType == 1) {
				if (tmpForum.getCartType() == 5) {
					schoolPage.addForum(tmpForum);
				}
			} else if (forumType == 3) {
				if (tmpForum.getCartType() == 1) {
					schoolPage.addForum(tmpForum);
				}
			}
		} else if (AppConstants.SHOW_FORUM_MENU.equals(msgFlag)) {
			currentForum = (ForumInfos) appContext.extras.get(msgFlag);
			if (currentForum != null) {
				showForumMenu();
			}
		} else if (AppConstants.ADD_REPLY.equals(msgFlag)) {
			final ReplyInfos tmpReply = (ReplyInfos) appContext.extras.get(msgFlag);
			if (tmpReply != null) {
				schoolPage.addReply(tmpReply);
			}
		} else if (AppConstants.REMOVE_FORUM.equals(msgFlag)) {
			final ForumInfos tmpForum = (ForumInfos) appContext.extras.get(msgFlag);
			if (tmpForum != null) {
				schoolPage.removeForum(tmpForum);
			}
		} else if (AppConstants.SHOW_FORUM_MENU.equals(msgFlag)) {
			showForumMenu();
		} else if (AppConstants.REPLY_FORUM.equals(msgFlag) && AppContext.launchCount != 2) {
			if (requesting) {
				ToastUtil.show(this, appContext.getString(R.string.please_wait));
				return;
			}
			// Clearing the voice fields and currentReply makes the next send a top-level reply:
			// onSendText then passes reply id 0 and an empty userName.
			speechTime = null;
			speechUrl = null;
			currentReply = null;
			currentForum = (ForumInfos) appContext.extras.get(msgFlag);
			if (currentForum != null) {
				replyInputBar.setVisibility(View.VISIBLE);
				replyInputBar.setInputMode(2);
				Spanned s = null;
				// For cart type 5, the hint uses nickImg[1] and only when the array has at least 4
				// entries. Otherwise the hint stays null and the @ button is left as it was.
				if (currentForum.getCartType() == 5) {
					if (currentForum.getNickImg() != null && currentForum.getNickImg().length >= 4) {
						replyInputBar.setBtnAtVisible(false);
						s = Html.fromHtml(ToastUtil.buildSpan(
								1,
								EmojiParser.getInstance().parse(currentForum.getNickImg()[1]),
								AppConstants.HTML_COLOR, ""));
					}
				} else {
					// For other cart types the @ button is shown, and the hint prefers the remark
					// stored for the author in the user map over the author's user name.
					replyInputBar.setBtnAtVisible(true);
					final UserBaseInfos userSecond = (UserBaseInfos) appContext.getUserBaseInfosMap()
							.get(currentForum.getUserVo().getUserId());
					s = Html.fromHtml(ToastUtil.buildSpan(
							1,
							EmojiParser.getInstance().parse(
									(userSecond == null || TextUtils.isEmpty(userSecond.getRemark())) ? currentForum
											.getUserVo().getUserName() : userSecond.getRemark()), AppConstants.HTML_COLOR,
							""));
				}
				replyInputBar.inputEditText.setHint(s);
				replyInputBar.inputEditText.requestFocus();
				ShowKeyboard(replyInputBar.inputEditText);
				// Drops any @ selection left over from an earlier reply.
				resetAtUser();
			}
		} else if (AppConstants.REPLY_REPLY.equals(msgFlag)) {
			if (requesting) {
				ToastUtil.show(this, appContext.getString(R.string.please_wait));
				return;
			}
			speechTime = null;
			speechUrl = null;
			// Replying to a reply. The parent post is looked up in the page by the reply's card
			// id, and a lookup miss only shows a toast.
			currentReply = (ReplyInfos) appContext.extras.get(msgFlag);
			if (currentReply != null) {
				currentForum = this.schoolPage.findForumById(currentReply.getCardId());
				if (currentForum == null) {
					ToastUtil.show(this, appContext.getString(R.string.get_bbs_infos_fail));
				} else {
					Spanned s = null;
					currentForum.setId(currentReply.getCardId());
					currentForum.setCreateId(currentForum.getCreateId());
					replyInputBar.setVisibility(View.VISIBLE);
					if (currentForum.getCartType() == 5) {
						if (currentReply.getNickImg() != null && currentReply.getNickImg().length >= 4) {
							replyInputBar.setBtnAtVisible(false);
							s = Html.fromHtml(ToastUtil.buildSpan(
									1,
									EmojiParser.getInstance().parse(currentReply.getNickImg()[1]),
									AppConstants.HTML_COLOR, ""));
						}
					} else {
						final UserBaseInfos userSecond = (UserBaseInfos) appContext.getUserBaseInfosMap()
								.get(currentReply.getUserVo().getUserId());
						// If someone else wrote the post, the hint names the reply's author,
						// preferring the stored remark. If the current user wrote the post, the
						// hint uses the post author's user name.
						if (!currentForum.getUserVo().getUserId().equals(user.getUserId())) {
							s = Html.fromHtml(ToastUtil.buildSpan(
									1,
									EmojiParser.getInstance().parse(
											(userSecond == null || TextUtils.isEmpty(userSecond.getRemark())) ? currentReply
													.getUserVo().getUserName() : userSecond.getRemark()),
									AppConstants.HTML_COLOR, ""));
						} else {
							s = Html.fromHtml(ToastUtil.buildSpan(1, currentForum.getUserVo().getUserName(),
									AppConstants.HTML_COLOR, ""));
						}
					}
					replyInputBar.inputEditText.setHint(s);
					replyInputBar.inputEditText.requestFocus();
					ShowKeyboard(replyInputBar.inputEditText);
				}
			}
		} else if (AppConstants.REMOVE_REPLIES.equals(msgFlag)) {
			// The payload matches what onResult builds for action 1107: the card id in passId, the
			// reply id in passStr and a count of 1.
			IntentMsgInfos passParts = (IntentMsgInfos) appContext.extras.get(msgFlag);
			if (passParts != null) {
				this.schoolPage.removeReplies(passParts);
			}
		} else if (AppConstants.ADD_REPLY_FROM_MSG.equals(msgFlag)) {
			final ReplyMsgInfos tmpReplyMsg = (ReplyMsgInfos) appContext.extras.get(msgFlag);
			if (tmpReplyMsg != null) {
				this.schoolPage.addReplyFromMsg(tmpReplyMsg);
			}
		} else if (AppConstants.UPDATE_FORUM.equals(msgFlag)) {
			final ForumInfos tmpForum = (ForumInfos) appContext.extras.get(msgFlag);
			if (tmpForum != null) {
				this.schoolPage.updateForumInfo(tmpForum);
			}
		}
	}

	@Override
	public void onResult(String s, int action, Object data) {
		super.onResult(s, action, data);
		// Cleared before the response is parsed, so a null or failed result still unlocks sending.
		if (action == 600) {
			requesting = false;
		}
		postSecondaryMessage();
		final ResultBaseNew result = dataParser.parse(s);
		if (result == null) {
			ToastUtil.show(this, appContext.getString(R.string.network_request_fail));
			return;
		} else if (!result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.show(this, result.getMsg());
		}
		if (result.getCode().equals(appContext.getString(R.string.network_request_success_code))) {
			// 600: reply sent
			if (action == 600) {
				ReplyInfos parts = (ReplyInfos) data;
				ToastUtil.show(this, appContext.getString(R.string.replay_success));
				// The local copy gets a client-side timestamp in the yyyy-MM-dd HH:mm:ss pattern,
				// not the server's time.
				final DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				final Date curDate = new Date();
				int replyId = 0;
				// The new id is read from the top-level "id" field of the response. If that field
				// is missing, the JSONException is only printed and the id stays 0.
				try {
					final JSONObject jsonObject = new JSONObject(s);
					replyId = jsonObject.getInt("id");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				final ReplyInfos tmpReply = new ReplyInfos();
				tmpReply.setId(replyId);
				tmpReply.setUser(appContext.getCurrentUser());
				tmpReply.setCreateId(currentForum.getCreateId());
				tmpReply.setCardId(currentForum.getId());
				tmpReply.setContent(replyContent);
				tmpReply.setUser(appContext.getCurrentUser());
				tmpReply.setCreateTime(format.format(curDate));
				tmpReply.setSpeechTime(speechTime);
				tmpReply.setSpeechUrl(speechUrl);
				tmpReply.setCreateUserName(appContext.getCurrentUser().getUserId());
				// data is the reply being answered, which onSendText passes as currentReply. When
				// it is null, replyUserVo stays unset and the reply shows as a top-level one.
				if (parts != null) {
					tmpReply.setReplyUserVo(parts.getUserVo());
				}
				// ADD_REPLY is the same flag that showMessageDelayed handles by calling
				// schoolPage.addReply. Afterwards the input is cleared and the bar is hidden.
				sendBroadcastAction(AppConstants.ADD_REPLY, tmpReply);
				replyInputBar.inputEditText.setText("");
				replyInputBar.setVisibility(View.GONE);
			// 1107: reply deleted
			} else if (action == 1107) {
				ToastUtil.show(this, appContext.getString(R.string.del_reply_success));
				// Turns the deleted reply into the IntentMsgInfos shape that the REMOVE_REPLIES
				// handler expects, with the ids passed as strings.
				ReplyInfos parts = (ReplyInfos) data;
				IntentMsgInfos passParts = new IntentMsgInfos();
				passParts.setPassId(parts.getCardId() + "");
				passParts.setPassStr(parts.getId() + "");
				passParts.setPassCount(1);
				sendBroadcastAction(AppConstants.REMOVE_REPLIES, passParts);
				resetAtUser();
			}
		}
	}

	public void initViews() {
		// forumType must be in extras before this activity starts; without it the activity
		// finishes. The key is removed once read, so each launch has to put it there again.
		Object tmpType = appContext.extras.get("forumType");
		if (tmpType == null) {
			finishSafely();
			return;
		}
		forumType = (Integer) tmpType;
		appContext.extras.remove("forumType");
		actionBar = (WgActionBar) findViewById(R.id.action_bar_bbs_page);
		// Type 1 gets the post button and type 2 has no right text. Every other type shows the
		// current community as the title and a switch button.
		if (forumType == 1) {
			actionBar.setTvLeft("校园");
			actionBar.setTvTitle("嘻游聊");
			actionBar.setTvRight("发帖");
		} else if (forumType == 2) {
			actionBar.setTvLeft("返回");
			actionBar.setTvTitle("同学圈");
		} else {
			actionBar.setTvLeft("返回");
			actionBar.setTvTitle(appContext.getCurrentCommunityError());
			actionBar.setTvRight("切换");
		}
		actionBar.setOnActionBarListener(this);
		bodyLayout = (WgFlo) findViewById(R.id.bbs_page_body);
		bodyLayout.setOnWgSizeChangedListener(new BodySizeListener(this));
		popupMenu = new ActionMenuPopup(this, actionBar, resources.getDimensionPixelSize(R.dimen.right_box_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupMenu.setCancelable(false);
		popupMenu.setPopupListener(this);
		popupMenu.setColorScheme(colorScheme);
		// The order of these items fixes the indexes handled in onMenuItemSelected.
		popupMenu.setItems(schoolOptions);
		optionDialog = new DlgOption(this);
		optionDialog.setListener(new OptionSelectListener(this));
		okCancelDialog = new DlgOkCancel(this);
		okCancelDialog.setAcceptListener(this);
		schoolPage = new PageSchool(this);
		schoolPage.setForumType(forumType);
		schoolPage.adapter.setOptionDialog(optionDialog);
		schoolPage.setTheme(colorScheme);
		bodyLayout.addView(schoolPage);
		replyInputBar = (WgReplyInputBar) findViewById(R.id.post_detail_reply);
		replyInputBar.setOnWgReplyInputBarListener(this);
		// Runs last because it styles actionBar and bodyLayout, which must already be found.
		loadColorScheme();
	}

	@Override
	public void onSendText(String s) {
		// Returns without any message while a send is pending. Empty text shows a toast and sends
		// nothing.
		if (requesting) {
			return;
		}
		replyContent = "";
		replyContent = s;
		boolean publishable = true;
		if (TextUtils.isEmpty(replyContent)) {
			publishable = false;
			ToastUtil.show(this, appContext.getString(R.string.content_cannot_be_empty));
		}
		if (publishable) {
			HideKeyboard(replyInputBar.inputEditText);
			String userName = "";
			if (currentReply == null) {
				userName = "";
			} else {
				// userName is the reply author's id, the person to notify. It is empty when that
				// author is the current user or equals the post's createUserName.
				userName = (currentReply.getUserVo().getUserId().equals(user.getUserId())
						|| currentReply.getUserVo().getUserId().equals(currentForum.getCreateUserName())) ? "" : currentReply
						.getUserVo().getUserId();
			}
			requesting = true;
			// Needs currentForum to be set by a REPLY_FORUM or REPLY_REPLY message first.
			// currentReply goes along as request data so that onResult can fill in replyUserVo.
			replyRequester.sendReply(currentForum.getId(), replyContent, (currentReply == null) ? 0 : currentReply
					.getId(), userName, null, atUserName, currentForum.getCartType(), currentReply, httpHelper);
		}
	}

	@Override
	public void onSendRecord(String voiceId, String length) {
		if (requesting) {
			return;
		}
		if (currentForum == null) {
			return;
		}
		// Kept so the local reply built in onResult carries the voice URL and length. The text
		// body is set to DEFAULT_REPLY_TEXT.
		speechUrl = voiceId;
		speechTime = length;
		String userName = "";
		if (currentForum != null) {
			// The post author is the default target. If currentReply is set, the target becomes
			// the reply's author, using the same own-author or creator exclusion as onSendText.
			userName = (currentForum.getUserVo().getUserId().equals(user.getUserId()) || currentForum
					.getUserVo().getUserId().equals(currentForum.getCreateUserName())) ? "" : currentForum
					.getUserVo().getUserId();
			if (currentReply != null) {
				userName = (currentReply.getUserVo().getUserId().equals(user.getUserId())
						|| currentReply.getUserVo().getUserId().equals(currentForum.getCreateUserName())) ? "" : currentReply
						.getUserVo().getUserId();
			}
			replyContent = AppConstants.DEFAULT_REPLY_TEXT;
		}
		replyContent = AppConstants.DEFAULT_REPLY_TEXT;
		requesting = true;
		replyRequester.sendVoiceReply(currentForum.getId(), replyContent, (currentReply == null) ? 0 : currentReply
				.getId(), userName, null, voiceId, "" + length, atUserName, currentForum.getCartType(), httpHelper);
	}

	public void showRoleDialogIfNeeded() {
		// Runs on every onResume, but only for forumType 1. The static showRole flag is used once:
		// it is cleared and the role dialog shown. Otherwise the community list is loaded.
		if (forumType != 1) {
			return;
		}
		if (ResponseParser.showRole) {
			ResponseParser.showRole = false;
			if (roleDialog == null) {
				roleDialog = new DlgShowRole(this);
			}
			roleDialog.show(actionBar);
		} else {
			SchoolListLoader.getInstance(this).loadCommunities();
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Index 9 of the scheme is the action-bar background, and index 3 is the body colour.
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyLayout.setBgColor(colorScheme[3]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 106: friends picked for an @ mention
		if (requestCode == 106) {
			if (data != null) {
				hasAtUser = true;
				atUserName = data.getStringExtra(AppConstants.AT_USER_EXTRA);
				this.replyInputBar.setAtSelected(TextUtils.isEmpty(atUserName) ? false : true);
			}
		} else if (resultCode == RESULT_OK && requestCode == this.switchCommunityRequestCode) {
			// Reads the four city and community extras, stores them in appContext, then refreshes
			// the title and reloads the page.
			if (data.getExtras() != null) {
				final String cityId = data.getStringExtra("selectedCityId");
				final String cityName = data.getStringExtra("selectedCityName");
				final String schoolId = data.getStringExtra("selectedCommId");
				final String schoolName = data.getStringExtra("selectedCommName");
				this.appContext.updateCommunity(schoolId, schoolName, cityId, cityName);
				this.actionBar.setTvTitle(appContext.getCurrentCommunityError());
				this.schoolPage.finishLoading();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored instance finishes instead of rebuilding. replyRequester is assigned only
		// after initViews, so initViews must not use it.
		if (savedInstanceState != null) {
			finishSafely();
		} else {
			logTag = "MyFavorCircleActivity";
			setContentView(R.layout.activity_bbs_page);
			initViews();
			replyRequester = RequestManager.getInstance(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showRoleDialogIfNeeded();
	}

	public void onInputBarCollapsed() {
		HideKeyboard(replyInputBar.inputEditText);
	}

	/**
	 * 打开表情面板时收起键盘
	 */
	@Override
	public void onExpressionClick() {
		onInputBarCollapsed();
	}

	/**
	 * 选要 @ 的好友，结果在 onActivityResult 的 106 里
	 */
	@Override
	public void onAtFriendClick() {
		Intent intent = new Intent();
		intent.setClass(this, ContactSelectActivity.class);
		intent.putExtra(AppConstants.EXTRA_SELECT_TYPE, 301);
		startActivityForResult(intent, 106);
	}

	/**
	 * Scrolling the list hides the keyboard.
	 */
	public void onListScrolled() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
			}

		}, 300);
		HideKeyboard(replyInputBar.inputEditText);
	}

	public void resetAtUser() {
		// Sets the name to empty, which makes setAtSelected receive false.
		atUserName = "";
		replyInputBar.setAtSelected(!TextUtils.isEmpty(atUserName));
	}

	public void showForumMenu() {
		// Needs currentForum. The SHOW_FORUM_MENU handler sets it before calling this, and the
		// share helper reports back to this activity.
		ShareHelper share = ShareHelper.create(this, colorScheme);
		share.setListener(this);
		share.share(this, schoolPage, currentForum);
	}

}
