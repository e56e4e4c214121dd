/*
 * Shows a user's collected forum posts through a CollectionAdapter placed inside the body layout,
 * with a reply bar for answering posts or replies. Broadcast actions arrive in showMessageDelayed,
 * each reading its payload from appContext.extras under the action name, and either update the
 * adapter or open the reply bar with currentForum and currentReply set. onSendText posts the reply
 * using that pair; a success on port 600 builds a local ReplyInfos and broadcasts it, and the
 * adapter then adds it. A picked image is compressed and uploaded as a cover, and keepReplyBar and
 * atUser carry the reply state across the friend picker and onResume.
 */
package com.weltalor.page.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.weltalor.R;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ShareHelper;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.contact.ContactSelectActivity;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.api.RequestManager;
import com.weltalor.utils.FileUtils;
import com.weltalor.utils.ImageUtils;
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

public class MyCollectionActivity extends ActivityBase implements
		WgActionBar.OnActionBarListener, WgReplyInputBar.ReplyInputListener {
	private WgActionBar actionBar;
	private WgFlo bodyFlow;
	private View bodyBottom;
	WgReplyInputBar replyBar;
	/**
	 * Friend chosen for @ in ContactSelectActivity; empty means none, and it is sent with the
	 * reply.
	 */
	String atUser;

	private boolean isOwner;
	private User collectionUser;

	RequestManager forumService;
	private ForumInfos currentForum;
	private ReplyInfos currentReply;
	private String replyContent;
	private CollectionAdapter collectionAdapter;

	List<File> tempImgFiles = new ArrayList<File>();
	/**
	 * Written to the current user's background when the port 1000 response succeeds.
	 */
	String coverImgPath = "";

	/**
	 * Keeps the reply bar open through onResume after returning from the friend picker; every
	 * other resume hides the bar.
	 */
	boolean keepReplyBar = false;

	private void checkOwner() {
		// The collection owner comes from appContext.extras under dataKey; isOwner is true only
		// when that user's id equals the logged-in user's.
		collectionUser = (User) appContext.extras.get(dataKey);
		if (collectionUser.getUserId().equals(appContext.getCurrentUser().getUserId())) {
			isOwner = true;
		} else {
			isOwner = false;
		}
	}

	private void initViews() {
		actionBar = (WgActionBar) findViewById(R.id.action_bar_personal_main_page);
		actionBar.setTvTitle("我的收藏");
		actionBar.setTvLeft("返回");
		if (isOwner) {
			// Only the owner gets the right-hand label, and tapping it just shows a not-available
			// toast.
			actionBar.setTvRight("管理");
		} else {
			actionBar.setTvRight("");
		}

		actionBar.setOnActionBarListener(this);

		bodyFlow = (WgFlo) findViewById(R.id.personal_main_page_body);
		bodyFlow.setCorner(0);
		// The listener gets this activity, so layout size changes in the body are handled by the
		// activity.
		bodyFlow.setOnWgSizeChangedListener(new SizeChangedListener(this));

		bodyBottom = findViewById(R.id.personal_main_page_body_bottom);
		replyBar = (WgReplyInputBar) findViewById(R.id.personal_main_reply);
		replyBar.setOnWgReplyInputBarListener(this);

		// Only created here; init(), theming and adding to the layout wait until initHomeWatcher.
		collectionAdapter = new CollectionAdapter(this, collectionUser);

		loadColorScheme();
	}

	@Override
	public void OnActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_llo_left: {
			onBackPressed();
			break;
		}
		case R.id.action_bar_llo_right: {
			ToastUtil.showToast(this, appContext.getString(R.string.func_unopened));
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void showMessageDelayed(String action) {
		super.showMessageDelayed(action);
		if (AppConstants.replyAddedAction.equals(action)) {
			ReplyInfos reply = (ReplyInfos) appContext.extras.get(action);
			if (reply != null) {
				collectionAdapter.addReply(reply);
			}
		} else if (AppConstants.forumLoadedAction.equals(action)
				|| AppConstants.forumChangedAction.equals(action)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(action);
			if (forum != null) {
				collectionAdapter.refreshForum(forum);
			}
		} else if (AppConstants.forumDetailAction.equals(action)) {
			ForumInfos forum = (ForumInfos) appContext.extras.get(action);
			if (forum != null) {
				collectionAdapter.updateForum(forum);
			}
		} else {
			if (AppConstants.userRefreshAction.equals(action)) {
				if (collectionUser.getUserId().equals(
						appContext.getCurrentUser().getUserId())) {
					collectionUser = appContext.getCurrentUser();
				}
			} else if (AppConstants.shareAction.equals(action)) {
				showShare(action);
			} else if (AppConstants.replyToForumAction.equals(action)
					&& AppContext.launchCount != 2) {
				// Replying to the post itself, so currentReply is cleared and postReply sends
				// reply id 0.
				currentForum = (ForumInfos) appContext.extras.get(action);
				currentReply = null;
				if (currentForum != null) {
					// reply
					replyBar.setVisibility(View.VISIBLE);
					replyBar.inputEditText.requestFocus();
					ShowKeyboard(replyBar.inputEditText);
				}
			} else if (AppConstants.replyToReplyAction.equals(action)) {
				currentReply = (ReplyInfos) appContext.extras.get(action);
				if (currentReply != null) {
					// The forum is looked up among the posts loaded in the adapter by the reply's
					// card id; if it is not there, the reply cannot be sent.
					currentForum = collectionAdapter
							.findForumById(currentReply.getCardId());
					if (currentForum == null) {
						ToastUtil.showToast(this, appContext.getString(R.string.get_bbs_infos_fail));
					} else {
						// The card id and creator id are copied from the reply, and the reply
						// request reads them.
						currentForum.setId(currentReply.getCardId());
						currentForum.setCreateId(currentReply.getCreateId());
						// show keyboard here
						replyBar.setVisibility(View.VISIBLE);
						// The hint names the reply's author, but when that is the current user it
						// names the post's author instead.
						if (!currentReply.getUserVo().getUserId()
								.equals(user.getUserId())) {
							Spanned replyHint = Html.fromHtml(ToastUtil
									.formatReplyHint(1, currentReply.getUserVo()
											.getUserName(),
											AppConstants.replyHintColor, ""));
							replyBar.inputEditText.setHint(replyHint);
						} else {
							Spanned replyHint = Html.fromHtml(ToastUtil
									.formatReplyHint(1, currentForum
											.getUserVo().getUserName(),
											AppConstants.replyHintColor, ""));
							replyBar.inputEditText.setHint(replyHint);
						}
						replyBar.inputEditText.requestFocus();
						ShowKeyboard(replyBar.inputEditText);
					}
				}
			} else if (AppConstants.intentMsgAction.equals(action)) {
				IntentMsgInfos intentMsgInfos = (IntentMsgInfos) appContext.extras
						.get(action);
				if (intentMsgInfos != null) {
					collectionAdapter.addIntentMsg(intentMsgInfos);
				}
			} else if (AppConstants.replyMsgAction.equals(action)) {
				ReplyMsgInfos msgInfo = (ReplyMsgInfos) appContext.extras
						.get(action);
				if (msgInfo != null) {
					collectionAdapter.addReplyMsg(msgInfo);
				}
			} else if (AppConstants.forumRemoveAction.equals(action)) {
				ForumInfos forum = (ForumInfos) appContext.extras.get(action);
				if (forum != null) {
					collectionAdapter.removeForum(forum);
				}
			}
		}
	}

	@Override
	public void onTextAction(String text, int imgsType) {
		super.onTextAction(text, imgsType);

		// The file name is computed before the directory is emptied, and the image is then
		// compressed to that path, so only the new cover remains.
		String toFilePath = AppConstants.tempDir + ImageUtils.getTempFileName()
				+ ".jpg";
		FileUtils.delAllFile(AppConstants.tempDir);
		tempImgFiles.clear();
		ImageCompressor.compress(text, toFilePath);

		File file = new File(toFilePath);
		tempImgFiles.add(file);

		// Paired with the postSecondaryMessage that runs for every response in onResult.
		postPrimaryMessage();

		dataCache.uploadFiles(tempImgFiles, true, null, new CoverUploadCallback(
				MyCollectionActivity.this));
	}

	@Override
	public void onResult(String json, int port, Object object) {
		super.onResult(json, port, object);
		postSecondaryMessage();

		ResultBaseNew result = dataCache.parseResult(json);
		if (result == null) {
			ToastUtil.showToast(this, appContext.getString(R.string.network_request_fail));
		} else if (!result.getCode().equals(
				appContext.getString(R.string.network_request_success_code))) {
			ToastUtil.showToast(this, result.getMsg());
		} else {
			if (result.getCode().equals(
					appContext.getString(R.string.network_request_success_code))) {
				// Port 1000 is the cover update: the new background is stored on the current user
				// and a refresh is broadcast.
				if (port == 1000) {
					ToastUtil.showToast(this, appContext.getString(R.string.update_bbs_cover_success));
					appContext.getCurrentUser().setBackground_img(coverImgPath);
					sendBroadcastAction(AppConstants.userRefreshAction, "");
				} else if (port == 600) {
					ReplyInfos reply = (ReplyInfos) object;
					ToastUtil.showToast(this, appContext.getString(R.string.replay_success));
					DateFormat format1 = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date date = new Date();
					int replyid = 0;
					try {
						JSONObject jsonObjRecv = new JSONObject(json);
						// The new reply id is read from the "id" field of the response; if it is
						// missing or invalid, the id stays 0.
						replyid = jsonObjRecv.getInt("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					ReplyInfos replyInfos = new ReplyInfos();
					replyInfos.setId(replyid);
					replyInfos.setUser(appContext.getCurrentUser());
					// Creator and card ids come from currentForum, so it must still hold the post
					// that was replied to.
					replyInfos.setCreateId(currentForum.getCreateId());
					replyInfos.setCardId(currentForum.getId());

					replyInfos.setContent(replyContent);
					replyInfos.setUser(appContext.getCurrentUser());
					// The creation time is local device time in "yyyy-MM-dd HH:mm:ss" form, not a
					// value from the server.
					replyInfos.setCreateTime(format1.format(date));
					// When the response object is a reply, its author becomes the user being
					// replied to.
					if (reply != null) {
						replyInfos.setReplyUserVo(reply.getUserVo());
					}

					// The adapter receives this through showMessageDelayed under replyAddedAction.
					sendBroadcastAction(AppConstants.replyAddedAction, replyInfos);

					HideKeyboard(replyBar.inputEditText);
					// The bar is reset 200 ms later so the keyboard has time to close first.
					handler.postDelayed(new ReplyResetRunnable(this), 200L);
					resetReplyInput();
				} else if (AppConstants.replyAddedAction.equals(result)) {
					ForumInfos forum = (ForumInfos) appContext.extras
							.get(result);
					if (forum != null) {
						collectionAdapter.refreshReplies(currentForum);
					}
				}
			}
		}
	}

	public void resetReplyInput() {
		atUser = "";
		keepReplyBar = false;
		// Since atUser was just emptied, this always marks the @ button as not selected.
		replyBar.setAtSelected(!TextUtils.isEmpty(atUser));
	}

	@Override
	public void onSendText(String replyContent) {
		// post to server
		this.replyContent = "";
		this.replyContent = replyContent;

		if (TextUtils.isEmpty(this.replyContent)) {
			ToastUtil.showToast(this, appContext.getString(R.string.content_cannot_be_empty));
		} else {
			String replyUserId = "";
			// A target user id is sent only when answering someone else's reply and the second
			// check also passes; otherwise it stays empty.
			if (currentReply != null
					&& !currentReply.getUserVo().getUserId()
							.equals(user.getUserId())) {
				if (!currentReply.getUserVo().getUserId()
						.equals(currentForum.getCreateUserName())) {
					replyUserId = currentReply.getUserVo().getUserId();
				}
			}

			// A reply id of 0 means the reply goes to the post itself; currentReply is also passed
			// along as the request's object.
			forumService.postReply(currentForum.getId(), this.replyContent,
					(currentReply != null ? currentReply.getId() : 0),
					replyUserId, null, atUser, currentForum.getCartType(),
					currentReply, httpHelper);
		}
	}

	@Override
	public void onSendRecord(String title, String titleDelay) {
	}

	/**
	 * 设置Dialog的分享
	 */
	public void showShare(String port) {
		ForumInfos forum = (ForumInfos) appContext.extras.get(port);
		ShareHelper sharer = ShareHelper.newInstance(this, colorScheme);
		sharer.share(this, collectionAdapter, forum);
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		actionBar.setBackgroundResource(colorScheme[9]);
		bodyFlow.setBgColor(colorScheme[3]);
		// On the first load initHomeWatcher themes the adapter after init(); only a reload
		// re-themes it here.
		if (reloading) {
			collectionAdapter.setTheme(colorScheme);
		}
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();

		bodyBottom.setVisibility(View.VISIBLE);
		forumService = RequestManager.getInstance(this);

		// init() must run before the adapter is themed and added to the body.
		collectionAdapter.init();

		collectionAdapter.setTheme(colorScheme);
		bodyFlow.addView(collectionAdapter);
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
		// Reopens the keyboard if the reply bar was left open when data reloaded.
		if (replyBar.getVisibility() == View.VISIBLE) {
			ShowKeyboard(replyBar.inputEditText);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A result code of 1199 is ignored; request 106 comes from onAtFriendClick.
		if (resultCode != 1199) {
			if (requestCode == 106 && data != null) {
				// Set so the next onResume, which follows this callback, keeps the bar visible.
				keepReplyBar = true;
				atUser = data.getStringExtra(AppConstants.intentExtraKey);
				replyBar.setAtSelected(!TextUtils.isEmpty(atUser));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The first back press closes an open reply bar and clears its state instead of leaving
		// the page.
		if (replyBar.getVisibility() == View.VISIBLE) {
			HideKeyboard(replyBar.inputEditText);
			replyBar.setVisibility(View.GONE);
			resetReplyInput();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "MyCollectionActivity";
		if(savedInstanceState != null) {
			this.finishSafely();
		} else {
			setContentView(R.layout.activity_my_collection);
			// Must run before initViews, which reads isOwner for the right label and passes collectionUser
			// to the adapter.
			this.checkOwner();
			this.initViews();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The adapter is null when onCreate finished early for a restored instance.
		if (collectionAdapter != null) {
			collectionAdapter.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (replyBar != null) {
			// Hides the bar on resume unless it is being kept open after the friend picker.
			replyBar.setVisibility(keepReplyBar ? View.VISIBLE : View.GONE);
		}
	}

	public void onReplyInputHide() {
		HideKeyboard(replyBar.inputEditText);
	}

	/**
	 * 打开表情面板时收起键盘
	 */
	@Override
	public void onExpressionClick() {
		onReplyInputHide();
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

	public void onListScroll() {
		// The keyboard is hidden at once, and the bar itself is handled 300 ms later.
		handler.postDelayed(new ReplyBarHideRunnable(this), 300);
		HideKeyboard(replyBar.inputEditText);
	}

}
