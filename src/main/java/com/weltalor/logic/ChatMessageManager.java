/*
 * Singleton that moves chat messages between the app, the local message store and the IM client.
 * Outgoing messages are saved by buildMessage to get a database index, then sendMessage sends them
 * as JSON in the extra of an empty TextMessage, privately or to a group. Incoming payloads reach
 * enqueueMessage through ImMessageListener, are parsed and queued in msgQueue, and ChatMsgHandler
 * drains that queue through receiveMessage, which stores and notifies. The registered chat
 * listener gets event 1001 for each stored incoming message and 101 for a failed send.
 */
package com.weltalor.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.weltalor.bean.ActInfo;
import com.weltalor.bean.ChatImgInfo;
import com.weltalor.bean.ChatVoiceInfo;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.OperationInfo;
import com.weltalor.bean.TopicInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.MsgDao;
import com.weltalor.global.App;

import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import wk.frame.app.AppEventListener;
import wk.frame.app.ImageUtil;
import wk.frame.helper.PatchManager;
import wk.frame.util.BitmapUtil;
import wk.frame.util.JsonUtils;
import wk.frame.util.TimeUtil;
import wk.frame.util.UrlUtils;
import wk.im.ImClient;

/**
 * 消息管理类
 */
public class ChatMessageManager {

	/**
	 * Only one listener is held; setting another replaces it, and null means no screen is told.
	 */
	private AppEventListener chatListener;

	/**
	 * @param tabUniversalChat
	 *            任意界面实现的UniversalChat接口，该界面的onEvent会接到事件通知
	 */
	public void setChatListener(AppEventListener tabUniversalChat) {
		chatListener = tabUniversalChat;
	}

	Context context;
	App app;

	private NotificationHelper notificationHelper;

	private static ChatMessageManager instance;
	/**
	 * 融云
	 */
	ImClient imClient;

	private String logTag = "LogicMsg";

	/**
	 * Writes each entry twice, under this class's tag and the app tag, and only in debug builds.
	 */
	protected void logMessage(Object cmd) {
		if (App.debug) {
			Log.i(logTag, logTag + "   " + cmd);
			Log.i(App.logTag, logTag + "    " + cmd);
		}
	}

	/**
	 * 创建并保存一条发出的消息，文本消息在已连接时直接发送
	 * 
	 * @param chatInfo
	 *            群/个人
	 * @param ct
	 *            会话类型
	 * @param t
	 *            文本/图片/语音
	 * @param bodyObject
	 *            文本内容、已保存至本地的图片地址或语音信息
	 * @return 创建的消息
	 */
	public MsgInfo buildMessage(Object chatInfo, int ct, int t, Object bodyObject) {
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setCt(ct);
		msgInfo.setT(t);
		// 1 marks an outgoing message; receiveMessage sets 0 for incoming ones.
		msgInfo.setInOrOut(1);
		msgInfo.setBelongAccount(app.updateNetworkType().getAccount());
		// -1 means no app timestamp is known, so the plain device time is used.
		if (app.timestamp == -1L) {
			msgInfo.setDate(TimeUtil.getCurrentTime());
		} else {
			msgInfo.setDate(TimeUtil.getCurrentTime(app.timestamp));
		}
		// ct 200 is a group chat keyed by group id; ct 100 is a one-to-one chat keyed by the peer
		// account; any other ct leaves the key unset.
		if (ct == 200) {
			msgInfo.setGroup(((GroupInfo) chatInfo).getGroupInfoBase());
			msgInfo.setKey("" + ((GroupInfo) chatInfo).getGroupId());
		} else if (ct == 100) {
			msgInfo.setChatWithUser(((UserVoInfo) chatInfo).getUserBase());
			msgInfo.setChatWithAccount("" + ((UserVoInfo) chatInfo).getAccount());
			msgInfo.setKey("" + ((UserVoInfo) chatInfo).getAccount());
		}
		msgInfo.setUser(app.updateNetworkType().getUserBase());
		
		// 发送的文本
		if (t == 0) {
			// Text is 1 when connected and 0 otherwise; images and voice start at -1.
			msgInfo.setIsOk(imClient.isConnected() ? 1 : 0);
			String body = (String) bodyObject;
			msgInfo.setBody(body);
			msgInfo.setBodyStr(body);
		} else if (t == 1) {
			// 发送的图片
			msgInfo.setIsOk(-1);
			String body = (String) bodyObject;
			ChatImgInfo chatImgInfo = new ChatImgInfo();
			chatImgInfo.setLocalPath(body);
			// Real dimensions come from the local file, and the thumbnail size is fitted to
			// getThirdScreenWidth.
			int[] size = BitmapUtil.getImageSize((String) bodyObject);
			chatImgInfo.setImgWidth(size[0]);
			chatImgInfo.setImgHeight(size[1]);
			int[] resultSize = BitmapUtil.getThumbnailSize(
					App.getConfig().getThirdScreenWidth(), size);
			chatImgInfo.setThumbnailWidth(resultSize[0]);
			chatImgInfo.setThumbnailHeight(resultSize[1]);
			msgInfo.setChatImgInfo(chatImgInfo);
		} else if (t == 2) {
			msgInfo.setIsOk(-1);
			ChatVoiceInfo chatVoiceInfo = (ChatVoiceInfo) bodyObject;
			msgInfo.setChatVoiceInfo(chatVoiceInfo);
		}
		// 先存储入数据库 生成id
		long id = MsgDao.getInstance(context).save(msgInfo);
		msgInfo.setIndex((int) id);
		// 发送

		// 文本直接发 设置状态
		
		if (imClient.isConnected() && t == 0) { 
			msgInfo.setIsOk(1);
			dispatchMessage(msgInfo);
		}
		return msgInfo;
	}

	public void dispatchMessage(MsgInfo msgInfo) {
		sendMessage(msgInfo, true);
	}

	/**
	 * 分发消息
	 * 
	 * @param msgInfo
	 * @param isNotice
	 */
	public void sendMessage(MsgInfo msgInfo, boolean isNotice) {
		// 发送方的信息
		msgInfo.setUser(app.updateNetworkType().getUserBase());

		// The content stays empty; the whole message travels as JSON in the extra, which
		// enqueueMessage parses on the receiving side.
		TextMessage textMessage = TextMessage.obtain("");
		textMessage.setContent("");
		textMessage.setExtra(msgInfo.toJson());
		// 单聊、操作类消息
		if (msgInfo.getCt() == 100
				|| msgInfo.getCt() == 8) {
			imClient.setSendCallback(textMessage, new SendResultCallback(this, msgInfo));
			imClient.sendPrivateMessage(textMessage, msgInfo.getKey());
		}
		// 群消息
		else if (msgInfo.getCt() == 200) {
			imClient.sendGroupMessage(textMessage, msgInfo.getKey());
		}

		// dispatchMessage always passes true, so every dispatched message also goes to
		// notificationHelper.
		if (isNotice) {
			notificationHelper.handleIncomingMsg(msgInfo);
		}
	}

	/**
	 * 聊天消息没有发出（如对方已将自己加入黑名单）：标为发送失败并存下，刷新聊天界面（该行显示发送失败）；
	 * 没有存过的（操作类消息）不处理
	 * 
	 * @param msgInfo
	 */
	final void sendFailed(MsgInfo msgInfo) {
		// Messages that were never stored, such as type-8 messages, have no index and are skipped.
		if (msgInfo.getIndex() <= 0) {
			return;
		}
		msgInfo.setIsOk(0);
		MsgDao.getInstance(context).save(msgInfo);
		if (chatListener != null) {
			chatListener.onEvent(101, null);
		}
	}

	/**
	 * 取回一个消息管理对象
	 * 
	 * @param context
	 * @return 消息管理对象
	 */
	public static ChatMessageManager getInstance(Context context) {
		// Created on the first call; later calls ignore the context argument.
		if (instance == null) {
			instance = new ChatMessageManager(context);
		}
		return instance;
	}

	/**
	 * msgQueue and processing are shared with ChatMsgHandler, which reads them on the looper this
	 * handler is bound to.
	 */
	final int processWhat = 190;
	List<MsgInfo> msgQueue = new ArrayList<MsgInfo>();
	Handler handler = new ChatMsgHandler(this);

	private ChatMessageManager(Context context2) {
		this.context = context2;
		app = (App) this.context.getApplicationContext();
		notificationHelper = NotificationHelper.getInstance(this.context);
		// 融云
		imClient = ImClient.getInstance(context);
		// Routes every incoming IM message to enqueueMessage.
		imClient.setMessageListener(new ImMessageListener(this));
	}

	/**
	 * True while the handler is draining the queue, so enqueueMessage doesn't post a second start
	 * message.
	 */
	boolean processing;

	/**
	 * 处理消息
	 * 
	 * @param msgInfo
	 */
	final void receiveMessage(MsgInfo msgInfo) {
		// A null message is one that enqueueMessage could not parse; it is dropped, with a toast
		// only in debug builds.
		if (msgInfo != null) {
			msgInfo.setBelongAccount(app.updateNetworkType().getAccount());
			msgInfo.setInOrOut(0);
		} else {
			if (App.debug) {
				ImageUtil.makeMsg(context, "对方给你发了莫名其妙的信息");
			}
			return;
		}

		// 个人、群消息需要存储
		boolean isNeedNotice = true;
		// ct 100 and 200 are stored; 999 is neither stored nor notified; 8 goes to
		// handleSpecialMsg; any other ct is notified without being stored.
		if (msgInfo.getCt() == 100 || msgInfo.getCt() == 200) {
			isNeedNotice = saveMessage(msgInfo);
		} else if (msgInfo.getCt() == 999) {
			// 不做处理
		} else if (msgInfo.getCt() == 8) {
				isNeedNotice = handleSpecialMsg(msgInfo);
		}
		// 发通知
		if (isNeedNotice && msgInfo.getCt() != 999) {
			notificationHelper.handleIncomingMsg(msgInfo);
		}
	}

	public boolean handleSpecialMsg(MsgInfo msgInfo) {
		// 803 carries an ActInfo and is turned into a group message for its group. It is marked
		// outgoing when the actor is the current account.
		if (msgInfo.getT() == 803) {
			ActInfo actInfo = (ActInfo) PatchManager
					.getInstance(context)
					.parseObject(ActInfo.class, msgInfo.getBodyStr());
			if (actInfo != null) {
				msgInfo.setActInfo(actInfo);
				msgInfo.setCt(200);
				msgInfo.setKey(actInfo.getGroupId());
				msgInfo.setGroup(actInfo.getGroup());
				if (actInfo.getAccountVo().getAccount()
						.equals(app.updateNetworkType().getAccount())) {
					msgInfo.setInOrOut(1);
					msgInfo.setUser(app.updateNetworkType().getUserBase());
				} else {
					msgInfo.setInOrOut(0);
					msgInfo.setUser(actInfo.getAccountVo().getUserBase());
				}
				saveMessage(msgInfo);
			}
		} else if (msgInfo.getT() == 804
				|| msgInfo.getT() == 805) {
			// 804 and 805 carry a TopicInfo and are recast into a group message the same way.
			TopicInfo topicInfo = (TopicInfo) PatchManager.getInstance(context)
					.parseObject(TopicInfo.class, msgInfo.getBodyStr());
			if (topicInfo != null) {
				msgInfo.setTopicInfo(topicInfo);
				msgInfo.setCt(200);
				msgInfo.setKey(topicInfo.getGroupId() + "");
				msgInfo.setGroup(topicInfo.getGroup());
				if (topicInfo.getAccount().getAccount()
						.equals(app.updateNetworkType().getAccount())) {
					msgInfo.setInOrOut(1);
					msgInfo.setUser(app.updateNetworkType().getUserBase());
				} else {
					msgInfo.setInOrOut(0);
					msgInfo.setUser(topicInfo.getAccount().getUserBase());
				}
				saveMessage(msgInfo);
			}
		}
		else if (msgInfo.getT() == 806
				|| msgInfo.getT() == 807) {

		}
		else if (msgInfo.getT() == 810
				|| msgInfo.getT() == 812) {

		}
		else if (msgInfo.getT() == 816) {

		}
		else if (msgInfo.getT() == 818) {

		}
		else if (msgInfo.getT() == 820) {

		}
		// Always true, so every type-8 message is followed by a notification.
		return true;
	}

	/**
	 * 接到一条消息
	 * 
	 * @param msgBody
	 */
	void enqueueMessage(String msgBody) {
		// 长度为0的消息
		if (TextUtils.isEmpty(msgBody)) {
			if (App.debug) {
				ImageUtil.makeMsg(context, "对方给你发了莫名其妙的信息");
			}
			return;
		}
		// A payload that fails to parse still yields null and is queued; receiveMessage discards
		// it.
		MsgInfo msgInfo = JsonUtils.fromJson(msgBody, MsgInfo.class);
		if (msgInfo != null) {
			try {
				// Keeps the raw body string, since later steps parse sizes or voice data from it.
				// If "body" is missing, the exception is printed and bodyStr stays unset.
				msgInfo.setBodyStr(new JSONObject(msgBody).getString("body"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 缓存msg
		msgQueue.add(msgInfo);
		// Starts a drain only when none is running; a drain in progress picks the new entry up
		// itself.
		if (!processing) {
			handler.sendEmptyMessage(processWhat);
		}

	}

	private boolean saveMessage(MsgInfo msgInfo) {
		// Group messages are keyed by their group's id; one-to-one messages by the sender's
		// account, which also becomes the chat partner.
		if (msgInfo.getCt() == 200) {
			msgInfo.setGroup(msgInfo.getGroup());
			msgInfo.setKey(msgInfo.getGroup().getGroupId() + "");
		} else if (msgInfo.getCt() == 100) {
			msgInfo.setChatWithAccount(msgInfo.getUser()
					.getAccount());
			msgInfo.setKey(msgInfo.getUser().getAccount());
		}

		msgInfo.setChatWithUser(msgInfo.getUser());
		msgInfo.setBelongAccount(app.updateNetworkType().getAccount());

		if (msgInfo.getT() == 1) {
			// Image dimensions are parsed from the body string, not from a downloaded file.
			int[] size = UrlUtils.parseImageSize(msgInfo.getBodyStr());
			ChatImgInfo chatImgInfo = new ChatImgInfo();
			chatImgInfo.setImgUrl(msgInfo.getBody());
			chatImgInfo.setImgWidth(size[0]);
			chatImgInfo.setImgHeight(size[1]);
			int[] resultSize = BitmapUtil.getThumbnailSize(
					App.getConfig().getThirdScreenWidth(), size);
			chatImgInfo.setThumbnailWidth(resultSize[0]);
			chatImgInfo.setThumbnailHeight(resultSize[1]);
			msgInfo.setChatImgInfo(chatImgInfo);
		} else if (msgInfo.getT() == 2) {
			// Voice details are parsed from the raw body JSON.
			ChatVoiceInfo chatVoiceInfo = (ChatVoiceInfo) JsonUtils.fromJson(
					msgInfo.getBodyStr(), ChatVoiceInfo.class);
			msgInfo.setChatVoiceInfo(chatVoiceInfo);
		} else if (msgInfo.getT() == 803) {

		} else if (msgInfo.getT() == 804) {

		} else if (msgInfo.getT() == 805) {

		}

		long id = MsgDao.getInstance(context).save(msgInfo);
		msgInfo.setIndex((int) id);
		if (chatListener != null) {
			Object[] objects = { msgInfo };
			// Event 1001 hands the stored message to the open chat screen.
			chatListener.onEvent(1001, objects);
		}
		return true;
	}

	/**
	 * Wraps an OperationInfo under an operation field to form a message body.
	 */
	class OperationBody {

		OperationInfo operation;

		public void setOperation(OperationInfo msgData) {
			this.operation = msgData;
		}
	}

	/**
	 * Builds a ct 8, t 900 operation message to a fixed key and dispatches it, so it takes the
	 * private-send path and triggers a notification.
	 */
	public void sendTestMessage() {
		TextMessage.obtain("");
		MsgInfo msgInfo = new MsgInfo();
		msgInfo.setCt(8);
		msgInfo.setT(900);
		msgInfo.setInOrOut(1);
		OperationInfo operationInfo = new OperationInfo();
		operationInfo.setTitle("资讯消息");
		operationInfo.setIntroduction("这是一个帖子");
		operationInfo
				.setContent("<html><body>图书封面<br><table width='200' border='1' ><tr><td><a onclick='alert(\"Java Web开发速学宝典\")' ><img style='margin:10px' src='http://images.china-pub.com/ebook45001-50000/48015/cover.jpg' width='100'/></a></td><td><a onclick='alert(\"大象--Thinking in UML\")' ><img style='margin:10px' src='http://images.china-pub.com/ebook125001-130000/129881/zcover.jpg' width='100'/></td></tr><tr><td><img style='margin:10px' src='http://images.china-pub.com/ebook25001-30000/27518/zcover.jpg' width='100'/></td><td><img  style='margin:10px' src='http://images.china-pub.com/ebook30001-35000/34838/zcover.jpg' width='100'/></td></tr></table></body></html>");
		operationInfo
				.setCoverImg("http://img.campus-app.example/5efd6ad79896505daf66e44d9097cfc8");
		OperationBody msgTest = new OperationBody();
		msgTest.setOperation(operationInfo);
		msgInfo.setBody(msgTest);
		msgInfo.setKey("1000502");
		dispatchMessage(msgInfo);
	}
}
