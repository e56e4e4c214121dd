/*
 * Runs a one-to-one chat screen whose partner comes from appContext.extras or the intent, chosen
 * by extraKey: anonymous, user, merchant, serialized user or a forwarded message. onCreate
 * resolves chatWithUserId and finishes if it stays empty, then builds the views, the adapter and
 * msgCt (5 for anonymous, else 0). Text, image, voice, name-card and resent messages are built as
 * ImMsgInfos and handed to ImMsgDao.saveMsg; the dao calls back into onDataChanged and
 * onStatusChanged to refresh the list. Network replies for event 2342 set a message's is_ok to 1
 * or 0 and write it back through the dao. initHomeWatcher relies on the dao, views and chatSource
 * that onCreate set first.
 */
package com.weltalor.page.contact;

import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.weltalor.R;
import com.weltalor.adapter.ChatMsgAdapter;
import com.weltalor.chat.ChatMsgSender;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.IntentMsgInfos;
import com.weltalor.bean.Merchant;
import com.weltalor.bean.ResultBaseNew;
import com.weltalor.bean.User;
import com.weltalor.bean.UserBaseInfos;
import com.weltalor.bean.UserProperty;
import com.weltalor.bean.VoiceInfos;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.dao.ImMsgDao;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.page.ActivityBase;
import com.weltalor.page.imgprocess.ImageCompressor;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.SysUtils;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.popup.DlgMsgOption;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgChatInputBlock;
import com.weltalor.view.widget.WgHintNetWorkStatus;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天窗口
 */
public class WkChatActivity extends ActivityBase implements ChatMsgAdapter.MsgItemListener,
		ImMsgDao.MsgDaoListener, DlgMsgOption.OnMsgOptionClickListener, WgActionBar.ActionBarListener,
		WgChatInputBlock.InputBlockListener, PullToRefreshView.RefreshListener,
		PullToRefreshView.ListDisplayListener {

	// ============================================ view start===
	WgActionBar actionBar;
	/**
	 * Its measured size becomes the target size of the custom background, and any size change
	 * scrolls the list to the bottom.
	 */
	PullToRefreshView pullRefreshView;
	ListView msgList;
	WgChatInputBlock inputBlock;
	private WgHintNetWorkStatus networkHint;
	// 背景
	public static int viewWidth = 0;
	/**
	 * Both are static, so the last chat screen that ran initHomeWatcher sets the size that every
	 * instance uses to scale a background picked later in onTextAction.
	 */
	public static int viewHeight = 0;
	ImageButton bgImage;
	// ============================================ view end===

	// =============================== data start===
	// adapter
	ChatMsgAdapter msgAdapter;
	// 聊天用户信息
	User chatUser;
	private Merchant merchant;
	private UserBaseInfos userBaseInfo;
	// im msg dao
	ImMsgDao msgDao;

	// 聊天记录dao
	ChatRecordDao chatRecordDao;
	// msg provider
	ChatMsgSender msgBuilder;
	private DlgMsgOption msgOptionDlg;
	// ok cancel dlg
	DlgOkCancel okCancelDlg;
	// 正在刷新
	boolean isRefreshing;
	/**
	 * In this class it is only cleared in onDestroy and then given to the adapter, which leaves
	 * the adapter with an empty list.
	 */
	List<ImMsgInfos> pendingMsgs = new ArrayList<ImMsgInfos>();
	// 右键弹出框
	private ActionMenuPopup rightMenuPopup;
	/**
	 * Points at either defaultMenuItems or bgMenuItems, and its first entry is rewritten in place
	 * for the chat source. It stays null until initHomeWatcher or a background pick assigns it.
	 */
	String[] menuItems;
	private Bitmap bgBitmap;
	// =============================== data end===

	// ============private data
	String chatWithUserId = "";
	/**
	 * Left at modeUser (0) for the serialized-user and forwarded-message entry paths, because only
	 * the first three branches in onCreate assign it.
	 */
	int chatSource = 0;
	private final int modeUser = 0;
	private final int modeMerchant = 1;
	private final int modeAnonymous = 2;
	private final int requestCodeCamera = 100;
	private final int requestCodeGallery = 200;
	private final int requestCodeNameCard = 300;
	private final int requestCodeTranspond = 400;
	/**
	 * onTextAction compares its arg with this value to tell a picked background apart from a
	 * picked chat image.
	 */
	final int requestCodeBackground = 500;
	/**
	 * The first entry is overwritten at runtime: for anonymous chats it becomes the send-my-card
	 * label.
	 */
	String[] defaultMenuItems = { "查看名片", "清空记录", "自定义背景" };
	/**
	 * Used only while a custom background file exists; its extra fourth entry offers a return to
	 * the default background.
	 */
	private String[] bgMenuItems = { "查看名片", "清空记录", "自定义背景", "默认聊天背景" };

	// 消息类型，匿名聊天为5
	int msgCt = 0;
	// ===private data end===

	private void sendImage(int ct, String chat_img_local) {
		// 消息实体
		ImMsgInfos msg = new ImMsgInfos();
		// msgCt is passed in as ct, and ct 5 selects the anonymous identity from loadSecret
		// instead of the current user's profile.
		msg.setCt(ct);
		// t 1 marks an image; resendMsg uses the same t values (0 text, 1 image, 2 voice, 3 sent
		// directly).
		msg.setT(1);
		msg.setIn_out(1);
		if (ct == 5) {
			msg.paseSecretInfo(appContext.getCurrentUser(),
					appContext.loadSecret());
		} else {
			msg.paseUserInfo(appContext.getCurrentUser());
		}
		// 添加回归属
		msg.setBelong_user(this.user.getUserId());
		msg.setChat_with_user(chatWithUserId);
		msg.getMsgBody().setMsg(chat_img_local);
		// -1 means not yet confirmed; onSecondaryEvent later sets 1 on success or 0 on failure,
		// and resendMsg only replaces originals that hold 0.
		msg.setIs_ok(-1);
		msg.setDate(DateUtil.getCurrentDataStr());
		msg.setChatWithUser(chatUser);
		msg.setChat_img_local(chat_img_local);
		msg.setChat_with_user_face(chatUser.getUserFace().getUrlSmall());
		msg.setChat_with_user_gender(chatUser.getGender());
		msg.setChat_with_user_name(chatUser.getUserName());
		msgDao.saveMsg(msg, true);
	}

	/**
	 * Sends a recorded voice clip. It rejects a null path with one toast, and a missing file or
	 * one of 500 bytes or less with another, so very short recordings never reach the dao.
	 */
	private void sendVoice(String chat_voice_local, String chat_voice_time) {
		// 消息实体
		if (chat_voice_local != null) {
			File file = new File(chat_voice_local);
			if (!file.exists() || file.length() <= 500) {
				ToastUtil.show(this,
						appContext.getString(R.string.voice_file_not_exists));
				return;
			}
			if (file != null) {
				ImMsgInfos msg = new ImMsgInfos();
				if (msgCt == 5) {
					msg.paseSecretInfo(appContext.getCurrentUser(),
							appContext.loadSecret());
				} else {
					msg.paseUserInfo(appContext.getCurrentUser());
				}
				msg.setChat_with_user(chatWithUserId);
				msg.setIn_out(1);
				msg.setCt(msgCt);
				msg.setT(2);
				msg.setDate(DateUtil.getCurrentDataStr());
				// 设置消息体
				VoiceInfos voiceInfos = new VoiceInfos();
				voiceInfos.setUrl(chat_voice_local);
				voiceInfos.setTime(chat_voice_time);
				msg.setChat_voice_local(chat_voice_local);
				// chat_voice_time must be a decimal integer string or parseInt throws; the int
				// overload always supplies one, e.g. 7 becomes "7" and then 7 again.
				msg.setChat_voice_time(Integer.parseInt(chat_voice_time));
				// The message body text is the VoiceInfos string form, which holds the local path
				// and duration.
				msg.getMsgBody().setMsg(voiceInfos.toString());
				msg.setIs_ok(-1);
				msg.setBelong_user(this.user.getUserId());
				msg.setChatWithUser(chatUser);
				msgDao.saveMsg(msg, true);
			}
		} else {
			ToastUtil.show(this,
					appContext.getString(R.string.send_voice_fail));
		} 
	}

	/**
	 * Builds a fresh copy of a message and sends it again, stamped with the current time and the
	 * current user as owner.
	 */
	void resendMsg(ImMsgInfos original) {
		ImMsgInfos msg = null;
		try {
			msg = original.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		// A failed original (is_ok 0) in this same chat is deleted from both the dao and the
		// adapter, so the resent copy replaces it instead of appearing twice.
		if (original.getIs_ok() == 0
				&& original.getChat_with_user().equals(chatWithUserId)) {
			msgDao.deleteMsg(original, true);
			msgAdapter.removeMsg(original);
		}
		msg.setDate(DateUtil.getCurrentDataStr());
		msg.setBelong_user(this.user.getUserId());
		msg.setIn_out(1);
		msg.pase2MsgBody();
		if (msg.getCt() != 5) {
			// Anonymous messages (ct 5) never get the sender's user property attached, so the real
			// identity stays out of the body.
			msg.getMsgBody().setUser_property(new UserProperty().init(this.user));
		}
		msg.pase2Body();
		msg.initData(msg.getMsgBody(), chatUser);
		msg.setChatWithUser(chatUser);
		// Only ct 0, 2 and 5 are saved again. Text is rebuilt through buildTextMsg, which replaces
		// the clone. t 3 goes straight to sendMsg. Images and voice are marked pending (-1) before
		// saving.
		if (msg.getCt() == 0 || msg.getCt() == 2 || msg.getCt() == 5) {
			if (msg.getT() == 0) {
				// Text is rebuilt with this screen's msgCt and chat id rather than the clone's
				// stored values.
				msg = msgBuilder.buildTextMsg(msgCt, chatWithUserId, msg.getChat_msg(),
						chatUser, this.httpHelper);
			} else if (msg.getT() == 3) {
				msgBuilder.sendMsg(chatWithUserId, msg, httpHelper);
			} else if (msg.getT() == 1) {
				msg.setIs_ok(-1);
			} else if (msg.getT() == 2) {
				msg.setIs_ok(-1);
			}
			msgDao.saveMsg(msg, true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		logTag = "WkChatActivity";

		// Runs setup only on a fresh start with a logged-in user; a recreated instance or a
		// missing user ends in finishSafely instead.
		if (savedInstanceState == null && this.user != null) {
			msgBuilder = ChatMsgSender.getInstance(this);
			msgDao = ImMsgDao.getInstance(this);
			msgDao.setListener(this);
			chatRecordDao = ChatRecordDao.getInstance(this);
			if (this.extraKey.equals(AppConstants.KEY_ANONYMOUS_CHAT)) {
				chatSource = modeAnonymous;
				chatUser = (User) this.appContext.extras.get(this.extraKey);
				if (chatUser != null) {
					// replace removes every "s" in the id, not only a leading one; for example
					// "s1024" becomes "1024".
					chatUser.setUserId(chatUser.getUserId().replace("s", ""));// 去掉前面加的标识
					// The global current-chat id is also set in onResume and cleared in onStop, so
					// it names this partner only while the screen is visible.
					AppContext.currentChatUserId = chatUser.getUserId();
					chatWithUserId = chatUser.getUserId();
				}
			} else if (this.extraKey.equals(AppConstants.KEY_USER_CHAT)) {
				chatSource = modeUser;
				chatUser = (User) this.appContext.extras.get(this.extraKey);
				if (chatUser != null) {
					AppContext.currentChatUserId = chatUser.getUserId();
					chatWithUserId = chatUser.getUserId();
				}
			} else if (this.extraKey.equals(AppConstants.KEY_MERCHANT_CHAT)) {
				chatSource = modeMerchant;
				// 商铺
				merchant = (Merchant) this.appContext.extras
						.get(this.extraKey);
				if (merchant != null) {
					chatUser = merchant.prase2User();
					AppContext.currentChatUserId = merchant.getUserId();
					chatWithUserId = merchant.getUserId();
				}
			} else if (this.extraKey.equals(AppConstants.KEY_SERIALIZED_CHAT_USER)) {
				// This path and the forwarded-message path leave chatSource at modeUser and do not
				// set AppContext.currentChatUserId here; onResume sets it.
				chatUser = (User) this.getIntent().getSerializableExtra(
						AppConstants.KEY_SERIALIZED_CHAT_USER);
				chatWithUserId = chatUser.getUserId();
			} else if (this.extraKey.endsWith(AppConstants.KEY_TRANSPOND_MSG)) {
				// 转发消息
				IntentMsgInfos msgInfos = (IntentMsgInfos) this.appContext.extras
						.get(this.extraKey);
				chatUser = msgInfos.getPassUser();
				chatWithUserId = chatUser.getUserId();
				// The forwarded message is passed on after a 500 ms delay through PassMsgTask,
				// after the rest of onCreate has run.
				handler.postDelayed(new PassMsgTask(this, msgInfos), 500);
			}

			// finish() does not stop execution, so onCreate returns right after it.
			if (TextUtils.isEmpty(chatWithUserId)) {
				ToastUtil.show(this,
						this.appContext.getString(R.string.data_wrong));
				finish();
				return;
			}

			setContentView(R.layout.activity_wk_chat);
			// initViews must run after chatSource is known, because it hides the name-card button
			// for anonymous chats.
			initViews();

			msgAdapter = new ChatMsgAdapter(this, chatUser, colorScheme);
			if (chatSource == modeAnonymous) {
				// Mode 1 tells the adapter the chat is anonymous; mode 0 covers user, merchant and
				// the other entry paths.
				msgAdapter.setChatMode(1);
			} else {
				msgAdapter.setChatMode(0);
			}
			msgAdapter.setHttpHelper(httpHelper);
			msgAdapter.setListener(this);
			msgList.setAdapter(msgAdapter);
			msgCt = 0;
			if (chatSource == modeAnonymous) {
				msgCt = 5;
			}

			new InitDataTask(this).execute();
			// The cached base info supplies the contact's remark, which onResume prefers over the
			// user name as the title.
			userBaseInfo = this.appContext.getUserBaseInfosMap().get(
					chatUser.getUserId());

			// 取消通知
			NotificationManager manager = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Removes the notification posted under id 100.
			manager.cancel(100);
		} else {
			finishSafely();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		pendingMsgs.clear();
		if (msgAdapter != null) {
			msgAdapter.setData(pendingMsgs);
		}
		if (bgBitmap != null) {
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the page type flag to 3 whenever this screen returns to the foreground.
		AppContext.currentPageType = 3;
		if (inputBlock != null) {
			inputBlock.hideExpressionPanels();
		}
		if (chatUser != null) {
			AppContext.currentChatUserId = chatUser.getUserId();
			if (chatSource == modeAnonymous) {
				// Anonymous chats show a fixed title unless the partner has a non-empty name,
				// which then replaces it.
				actionBar.setTvTitle("匿名聊天");
				if (!TextUtils.isEmpty(chatUser.getUserName())) {
					actionBar.setTvTitle(chatUser.getUserName());
				}
			} else if (chatSource == modeUser) {
				actionBar.setTvTitle((userBaseInfo == null || TextUtils
						.isEmpty(userBaseInfo.getRemark())) ? chatUser
						.getUserName() : userBaseInfo.getRemark());
			} else if (chatSource == modeMerchant) {
				actionBar.setTvTitle(merchant.getMerchantName());
			}
		}
		// 如果没有网络，显示网络状态信息
		if (networkHint != null) {
			// Shows the offline hint whenever no network is connected at resume time.
			networkHint
					.setVisibility(SysUtils.isNetworkConnected(this) ? View.GONE
							: View.VISIBLE);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppContext.currentChatUserId = "";
		// Records that the chat screen is no longer visible.
		itemAdapter.put(AppConstants.KEY_CHAT_VISIBLE, false);
	}

	/**
	 * 选择中用户的名片
	 */
	@Override
	public void sendNameCard() {

		// The request code is sent both as an intent extra and as the result code, so the contact
		// picker can tell why it was opened.
		Intent intent = new Intent();
		intent.setClass(this, ContactSelectActivity.class);
		intent.putExtra(AppConstants.KEY_REQUEST_CODE, requestCodeNameCard);
		startActivityForResult(intent, requestCodeNameCard);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled pick is ignored only because its data intent is
		// null.
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case requestCodeNameCard:
			// 名片
			if (data != null) {
				User baseInfo = (User) data
						.getSerializableExtra("name_card");
				// The chosen contact is sent as a card to the current partner, using msgCt so an
				// anonymous chat sends it as type 5.
				msgBuilder.sendNameCard(msgCt, chatUser.getUserId(), baseInfo, chatUser,
						this.httpHelper);
			}
			break;
		case requestCodeTranspond:
			if (data != null) {
				User transpondUser = (User) data
						.getSerializableExtra("t_user");
				ImMsgInfos msg = (ImMsgInfos) data
						.getSerializableExtra("imMsgInfos");
				IntentMsgInfos hintMsgInfos = new IntentMsgInfos();
				// The chosen message is retargeted to the current chat id, then a new chat screen
				// for the chosen user is opened with the forward key, where onCreate posts
				// PassMsgTask.
				msg.setChat_with_user(chatWithUserId);
				hintMsgInfos.setPassMsg(msg);
				hintMsgInfos.setPassUser(transpondUser);
				openPageWithFlags(WkChatActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK, AppConstants.KEY_TRANSPOND_MSG, hintMsgInfos);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an open expression panel and only leaves the screen when the panel
		// is already closed.
		if (inputBlock.getIsExpanded()) {
			inputBlock.hideExpressionPanels();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onMsgStored(ImMsgInfos msg) {
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The current item count is the offset, so each pull loads the messages older than the
		// ones already shown.
		isRefreshing = true;
		loadHistory(msgAdapter.getCount());
	}

	/**
	 * 加载更多消息
	 * 
	 * @param totalCount
	 *            已经加载的信息总数，上界
	 */
	public void loadHistory(int totalCount) {
		// The count goes to both the task constructor and execute.
		new LoadHistoryTask(this, totalCount).execute(new Integer[] { totalCount });
	}

	@Override
	public void showMessageDelayed(String intent) {
		super.showMessageDelayed(intent);
		if ("roster.newmessage".equals(intent)) {
			ImMsgInfos msg = (ImMsgInfos) appContext.extras.get("msg");
		} else if (AppConstants.KEY_NETWORK_STATUS.equals(intent)) {
			// 网络状态
			if (networkHint != null) {
				// A missing status is treated as disconnected, so the hint is shown.
				Boolean status = (Boolean) appContext.extras.get(intent);
				if (status != null) {
					networkHint
							.setVisibility(status.booleanValue() ? View.GONE
									: View.VISIBLE);
				} else {
					networkHint.setVisibility(View.VISIBLE);
				}
			}
		} else if (AppConstants.KEY_CHAT_REFRESH.equals(intent) && msgAdapter != null) {
			msgAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void loadColorScheme() {
		super.loadColorScheme();
		// Requires actionBar to be assigned, which is why initViews calls this only after finding
		// it.
		actionBar.setBackgroundResource(colorScheme[9]);
	}

	@Override
	protected void initHomeWatcher() {
		super.initHomeWatcher();
		// Clears the unread count for this chat; msgCt as a string ("0" or "5") keeps normal and
		// anonymous counts separate.
		chatRecordDao.resetUnreadCount(chatWithUserId, this.user.getUserId(),
				msgCt + "");
		// 获取聊天背景
		viewWidth = pullRefreshView.getWidth();
		viewHeight = pullRefreshView.getHeight();
		String bgPath = itemAdapter.get(AppConstants.KEY_CHAT_BG_PATH, "");
		if (!TextUtils.isEmpty(bgPath)) {
			File file = new File(bgPath);
			if (file.exists()) {
				// Decodes at screen size, then scales to the list area; for example a 720x1280
				// decode into a 720x1100 view scales by 1.0 and about 0.86.
				bgBitmap = ImageCompressor.decodeBitmap(bgPath,
						appContext.getBaseInfos().scrW,
						appContext.getBaseInfos().scrH);
				float scaleWidth = ((float) viewWidth)
						/ bgBitmap.getWidth();
				float scaleHeight = ((float) viewHeight)
						/ bgBitmap.getHeight();
				// 取得想要缩放的matrix参数
				Matrix matrix = new Matrix();
				matrix.setScale(scaleWidth, scaleHeight);
				bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0,
						bgBitmap.getWidth(), bgBitmap.getHeight(), matrix,
						false);
				bgImage.setImageBitmap(bgBitmap);
				menuItems = bgMenuItems;
				if (chatSource == modeAnonymous) {
					menuItems[0] = "发送我的名片";
				} else {
					menuItems[0] = "查看名片";
				}
			} else {
				// A stored background path whose file is gone is cleared so it is not tried again.
				itemAdapter.put(AppConstants.KEY_CHAT_BG_PATH, "");
				bgImage.setBackgroundColor(0xffe5e5e5);
				menuItems = defaultMenuItems;
				if (chatSource == modeAnonymous) {
					menuItems[0] = "发送我的名片";
				} else {
					menuItems[0] = "查看名片";
				}
			}
		} else {
			bgImage.setBackgroundColor(0xffe5e5e5);
			menuItems = defaultMenuItems;
			if (chatSource == modeAnonymous) {
				menuItems[0] = "发送我的名片";
			} else {
				menuItems[0] = "查看名片";
			}
		}
		// 右键弹出框
		rightMenuPopup = new ActionMenuPopup(this, actionBar,
				resources.getDimensionPixelSize(R.dimen.right_box_width),
				-2);
		rightMenuPopup.setColorScheme(colorScheme);
		rightMenuPopup.setOnItemClickListener(new MenuItemClickListener(this));

		// 更换主题
		rightMenuPopup.setColorScheme(colorScheme);
		// 初始化提示对话框
		okCancelDlg = new DlgOkCancel(this);
		// Confirming this dialog clears the chat history through ClearChatListener.
		okCancelDlg.setOkListener(new ClearChatListener(this));
	}

	/**
	 * 初始化组件，布局
	 */
	private void initViews() {
		// action bar
		actionBar = (WgActionBar) this.findViewById(R.id.action_bar_wk_chat);
		actionBar.setOnActionBarListener(this);
		actionBar.setTvLeft("返回");
		actionBar.setTvRight("更多");
		// 加载框
		pullRefreshView = (PullToRefreshView) this
				.findViewById(R.id.wk_chat_msg_body);
		pullRefreshView.setOnSizeChangedListener(this);
		pullRefreshView.setOnHeaderRefreshListener(this);

		networkHint = (WgHintNetWorkStatus) this
				.findViewById(R.id.wk_chat_hint);
		networkHint.setHint("亲爱的，你的聊天信号貌似不给力呀 ...");
		networkHint.setVisibility(View.GONE);

		// 消息列表
		msgList = (ListView) this.findViewById(R.id.wk_chat_msg_list);
		msgList.setDivider(null);
		msgList.setCacheColorHint(0);
		// A transparent selector and cache hint keep list taps from drawing over the chat
		// background.
		msgList.setSelector(new ColorDrawable(0));

		// 输入框
		inputBlock = (WgChatInputBlock) this.findViewById(R.id.wk_chat_input);
		if (chatSource == modeAnonymous) {
			// 匿名消息不显示名片选项
			inputBlock.getNameCardBtn().setVisibility(View.GONE);
		} else {
			inputBlock.getNameCardBtn().setVisibility(View.VISIBLE);
		}
		inputBlock.setOnWgChatInputBlock(this);

		// 加载背景
		bgImage = (ImageButton) this.findViewById(R.id.wk_chat_bg);
		bgImage.setBackgroundColor(0xffe5e5e5);
		loadColorScheme();
	}

	@Override
	public void onTextAction(String action, int arg) {
		super.onTextAction(action, arg);
		// 8 is the value passed first to startCameraCapture and startGalleryPick, so camera and
		// gallery results both come here as a file path; empty files are rejected.
		if (arg == 8 || arg == requestCodeGallery) {
			File file = new File(action);
			if (file.exists() && file.length() > 0) {
				sendImage(msgCt, action);
			} else {
				ToastUtil.show(this, action
						+ "\n"
						+ this.appContext
								.getString(R.string.img_file_not_exists));
			}
		} else if (arg == requestCodeBackground) {
			// The new path is stored before it is checked; a missing file then resets the stored
			// path to empty and restores the plain background.
			itemAdapter.put(AppConstants.KEY_CHAT_BG_PATH, action);
			if (!TextUtils.isEmpty(action)) {
				if (new File(action).exists()) {
					bgBitmap = ImageCompressor.decodeBitmap(action,
							appContext.getBaseInfos().scrW,
							appContext.getBaseInfos().scrH);
					float scaleWidth = ((float) viewWidth)
							/ bgBitmap.getWidth();
					float scaleHeight = ((float) viewHeight)
							/ bgBitmap.getHeight();
					// 取得想要缩放的matrix参数
					Matrix matrix = new Matrix();
					matrix.setScale(scaleWidth, scaleHeight);
					bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0,
							bgBitmap.getWidth(), bgBitmap.getHeight(), matrix,
							false);
					bgImage.setImageBitmap(bgBitmap);
					menuItems = bgMenuItems;
					if (chatSource == modeAnonymous) {
						menuItems[0] = "发送我的名片";
					} else {
						menuItems[0] = "查看名片";
					}
				} else {
					bgImage.setBackgroundColor(0xffe5e5e5);
					itemAdapter.put(AppConstants.KEY_CHAT_BG_PATH, "");
					menuItems = defaultMenuItems;
				}
			} else {
				bgImage.setBackgroundColor(0xffe5e5e5);
				menuItems = defaultMenuItems;
			}
		} 
	}

	@Override
	public void onMsgLongClick(View v, ImMsgInfos msg, boolean isResend) {
		// The option dialog is created once and reused, with this activity handling delete, copy,
		// resend and forward.
		if (msgOptionDlg == null) {
			msgOptionDlg = new DlgMsgOption(this);
			// 直接管理删除消息的移除
			msgOptionDlg.setOnOptionClickListener(this);
		}
		if (appContext.isVibrateEnabled()) {
			appContext.vibrate();
		}
		// Anchored to the parent of the pressed view, so the dialog lines up with the whole
		// message row.
		msgOptionDlg.showAt((View) v.getParent(), msg, isResend);
	}

	/**
	 * Copying uses the older text-only ClipboardManager.setText, which the annotation covers.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onOptionSelected(int option, ImMsgInfos msg, boolean isResend) {
		switch (option) {
		case R.id.dlg_msg_option_del:
			// 删除消息
			msgDao.deleteMsg(msg, true);
			msgAdapter.removeMsg(msg);
			break;
		case R.id.dlg_msg_option_copy:
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(msg.getChat_msg());
			break;
		case R.id.dlg_msg_option_resend:
			// 重发消息
			resendMsg(msg);
			break;
		case R.id.dlg_msg_option_transpond:
			// 转发消息
			Intent intent = new Intent();
			intent.setClass(this, MsgTranspondActivity.class);
			intent.putExtra(AppConstants.KEY_EXTRA, AppConstants.KEY_TRANSPOND_MSG);
			// The message goes through the shared extras map under the forward key, and the intent
			// carries only that key's name.
			appContext.extras.put(AppConstants.KEY_TRANSPOND_MSG, msg);
			startActivityForResult(intent, requestCodeTranspond);
			break;
		}
	}

	@Override
	public void sendText(String msg) {
		ImMsgInfos info = msgBuilder.buildTextMsg(msgCt, chatWithUserId, msg,
				chatUser, this.httpHelper);
		// Text is saved as soon as it is built; the send result later arrives through
		// onSecondaryEvent.
		msgDao.saveMsg(info, true);
	}

	@Override
	public void sendImage() {
		// 获取拍照的图片地址
		startCameraCapture(8, -1, requestCodeCamera);
	}

	@Override
	public void sendPhoto() {
		startGalleryPick(8, -1, requestCodeGallery);
	}

	@Override
	public void onScroll() {
		// Posted to the handler so the scroll runs after the current layout pass.
		handler.post(new ScrollTask(this));
	}

	@Override
	public void onDataChanged() {
		msgAdapter.notifyDataSetChanged();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The 200 ms delay lets the list settle at its new size before scrolling to the newest
		// message.
		handler.postDelayed(new ScrollToBottomTask(this), 200);
	}

	/**
	 * 重发消息
	 */
	@Override
	public void onResend(ImMsgInfos msg) {
		// The resend runs after a 200 ms delay on the handler, not inside the adapter's click
		// callback.
		handler.postDelayed(new MsgResendTask(this, msg), 200);
	}

	@Override
	public void onStatusChanged(ImMsgInfos msg) {
		// Status changes from the dao are applied through the handler by MsgStatusTask.
		handler.post(new MsgStatusTask(this, msg));
	}

	@Override
	public void onSecondaryEvent(String action, int event, Object data) {
		super.onSecondaryEvent(action, event, data);
		// A null parse result counts as a failed request; for event 2342 the message in data is
		// marked failed (0) and saved, and other events show a generic network toast.
		ResultBaseNew result = dataCache.parseResult(action);
		if (result == null) {
			if (event == 2342) {
				// 失败
				ImMsgInfos msg = (ImMsgInfos) data;
				msg.setIs_ok(0);
				msgDao.updateMsg(msg);
			} else {
				ToastUtil.show(this,
						appContext.getString(R.string.network_request_fail));
			}
		} else {
			if (!result.getCode().equals(
					this.appContext
							.getString(R.string.network_request_success_code))) {
				// 判断是否是消息发送
				if (event == 2342) {
					// 失败
					ImMsgInfos msg = (ImMsgInfos) data;
					msg.setIs_ok(0);
					msgDao.updateMsg(msg);
				} else {
					ToastUtil.show(this, result.getMsg());
				}
			} else {
				if (result.getCode().equals(
						this.appContext
								.getString(R.string.network_request_success_code))) {
					if (event == 2342) {
						// 成功
						ImMsgInfos msg = (ImMsgInfos) data;
						// A success code for event 2342 confirms the message; other successful
						// events need no handling here.
						msg.setIs_ok(1);
						msgDao.updateMsg(msg);
					}
				}
			}
		}
	}

	@Override
	public void sendVoice(String path, int time) {
		// Turns the duration into a string for the two-argument overload, which parses it back.
		sendVoice(path, time + "");
	}

	@Override
	public void onNetworkChanged(boolean disconnected) {
		super.onNetworkChanged(disconnected);
	}

	@Override
	public void OnActionBarClick(View view) {
		switch (view.getId()) {
		case R.id.action_bar_llo_left:
			// The keyboard is hidden before going back so it does not stay open over the previous
			// screen.
			HideKeyboard(inputBlock.inputBox);
			onBackPressed();
			break;
		case R.id.action_bar_llo_right:
			// The menu takes whatever menuItems holds at click time, so background changes are
			// reflected without rebuilding the popup.
			rightMenuPopup.setItems(menuItems);
			rightMenuPopup.show();
			break;
		}
	}

}
