/*
 * Builds outgoing one-to-one chat messages and sends each as a RongIM private TextMessage whose
 * content is the whole message JSON. Every send path ends in deliver, which sets is_ok to 1 on
 * success, or to 0 on error or when there is no connection, writes that status through
 * ImMsgDao.updateMsg without notifying the chat page, and broadcasts KEY_CHAT_REFRESH instead.
 * Messages made by newOutgoing start at is_ok -1 and carry the sender's profile in msgBody.
 * pase2Body is always called after the body text is filled and before delivery.
 */
package com.weltalor.chat;

import android.content.Context;

import com.weltalor.bean.ImMsgBody;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.SecretInfos;
import com.weltalor.bean.User;
import com.weltalor.bean.UserProperty;
import com.weltalor.bean.VoiceInfos;
import com.weltalor.dao.ImMsgDao;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.HttpHelper;
import com.weltalor.im.ImManager;
import com.weltalor.page.forum.RongManager;
import com.weltalor.utils.DateUtil;
import com.weltalor.utils.JSONUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/**
 * 单聊消息的发送：把消息（ImMsgInfos 的 JSON）通过即时通讯发给对方。发出时 is_ok 为 -1，
 * 结果回来后成功置 1、失败置 0（已存进聊天记录的消息一并改），并发出 KEY_CHAT_REFRESH 让聊天页刷新。
 */
public class ChatMsgSender {

	private static ChatMsgSender instance;
	private final AppContext appContext;

	protected ChatMsgSender(Context context) {
		this.appContext = (AppContext) context.getApplicationContext();
	}

	public static synchronized ChatMsgSender getInstance(Context context) {
		if (instance == null) {
			instance = new ChatMsgSender(context);
		}
		return instance;
	}

	/**
	 * 发一条文字消息，返回要存进聊天记录的消息。ct 为消息类型，5 为匿名聊天。
	 */
	public ImMsgInfos buildTextMsg(int ct, String toUserId, String text, User chatUser, HttpHelper httpHelper) {
		// newOutgoing fills the sender, the recipient, the date and the pending status, so only
		// the text is set here.
		ImMsgInfos msg = newOutgoing(ct, ImMsgInfos.MSG_TYPE_TXTE, toUserId, chatUser);
		msg.getMsgBody().setMsg(text);
		msg.setChat_msg(text);
		// Serialized only after the text is set, so the JSON that is sent contains it.
		msg.pase2Body();
		// Nothing is stored here; the caller saves the returned message, and a stored row picks up
		// the later status change only if it carries the same index.
		deliver(toUserId, msg);
		return msg;
	}

	/**
	 * 把 card 的名片发给 toUserId。
	 */
	public ImMsgInfos sendNameCard(int ct, String toUserId, User card, User chatUser, HttpHelper httpHelper) {
		ImMsgInfos msg = newOutgoing(ct, ImMsgInfos.MSG_TYPE_NAME_CARD, toUserId, chatUser);
		UserProperty property = toProperty(card);
		// The card owner's profile travels as JSON in the message text, and the same values are
		// copied into the pass_name_card fields of the local message.
		msg.getMsgBody().setMsg(JSONUtils.toJson(property));
		msg.setPass_name_card_id(property.getUserName());
		msg.setPass_name_card_name(property.getName());
		msg.setPass_name_card_face(property.getProfile_img());
		msg.setPass_name_card_gender(property.getGender());
		msg.setPass_name_card_community(property.getCommunity_description());
		msg.pase2Body();
		// 名片消息在这里记入聊天记录（调用处不另存）
		ImMsgDao.getInstance(appContext).saveMsg(msg, true);
		// saveMsg has already given the message its row index, so deliver's updateMsg reaches the
		// stored row instead of returning 0.
		deliver(toUserId, msg);
		return msg;
	}

	/** 重发已建好的消息（消息体已在 body 里，或在 msgBody 里） */
	public void sendMsg(String toUserId, ImMsgInfos msg, HttpHelper httpHelper) {
		// The body string is rebuilt only when it is missing, so a message whose body was already
		// serialized is resent exactly as it was.
		if (msg.getBody() == null && msg.getMsgBody() != null) {
			msg.pase2Body();
		}
		// Reset to pending so the message shows as sending until the callback sets 1 or 0.
		msg.setIs_ok(-1);
		deliver(toUserId, msg);
	}

	/**
	 * 图片或语音上传完后发出消息：按消息类型把地址（语音连同时长）写进消息体再发给 chat_with_user。
	 * notify 为真时发出后让聊天页刷新；save 为真表示消息已在聊天记录里，发送结果直接改在这条消息上。
	 */
	public void send(ImMsgInfos msg, boolean save, boolean notify) {
		// msgBody is recovered from the stored body string, with an empty body as the fallback, so
		// the setMsg calls below never act on null.
		if (msg.getMsgBody() == null) {
			msg.pase2MsgBody();
		}
		if (msg.getMsgBody() == null) {
			msg.setMsgBody(new ImMsgBody());
		}
		// An image's text is its URL; a voice message's text is VoiceInfos JSON holding the URL
		// and the duration as a string (a time of 12 becomes "12"); other types keep their
		// existing text.
		if (msg.getT() == ImMsgInfos.MSG_TYPE_IMG) {
			msg.getMsgBody().setMsg(msg.getChat_img_url());
		} else if (msg.getT() == ImMsgInfos.MSG_TYPE_VOICE) {
			VoiceInfos voice = new VoiceInfos();
			voice.setUrl(msg.getChat_voice_url());
			voice.setTime(String.valueOf(msg.getChat_voice_time()));
			msg.getMsgBody().setMsg(JSONUtils.toJson(voice));
		}
		msg.pase2Body();
		deliver(msg.getChat_with_user(), msg);
		// deliver broadcasts again once the result arrives; notify only adds one right after the
		// send is started.
		if (notify) {
			appContext.sendExtraBroadcast(AppConstants.KEY_CHAT_REFRESH, null);
		}
	}

	/** 语音上传完后发出语音消息 */
	public void loadVoice(String toUserId, ImMsgInfos msg, HttpHelper httpHelper) {
		// The recipient is taken from msg.getChat_with_user() inside send; the toUserId argument
		// is not used for delivery.
		msg.setIs_ok(-1);
		send(msg, true, false);
	}

	/** 图片上传完后发出图片消息 */
	public void loadMedia(String toUserId, ImMsgInfos msg, HttpHelper httpHelper) {
		msg.setIs_ok(-1);
		send(msg, true, false);
	}

	/** 拒绝 userName 的好友申请，userId 为处理申请的本人 */
	public void rejectFriend(String userName, String userId) {
		ImManager.getInstance(appContext).refuseFriend(userName, userId);
	}

	public void sendRefuseFriend(String userName, User user) {
		// A null user is sent on as an empty user id.
		rejectFriend(userName, user == null ? "" : user.getUserId());
	}

	/**
	 * in_out 1 marks the message as outgoing and is_ok -1 as pending. A current user must exist,
	 * because its id is read without a null check.
	 */
	private ImMsgInfos newOutgoing(int ct, int t, String toUserId, User chatUser) {
		User me = appContext.getCurrentUser();
		ImMsgInfos msg = new ImMsgInfos();
		msg.setCt(ct);
		msg.setT(t);
		msg.setIn_out(1);
		msg.setIs_ok(-1);
		msg.setDate(DateUtil.getCurrentDataStr());
		msg.setBelong_user(me.getUserId());
		msg.setChat_with_user(toUserId);
		ImMsgBody body = new ImMsgBody();
		SecretInfos secret = appContext.loadSecret();
		// The anonymous identity is used only for the secret type and only when stored secret info
		// exists; in every other case the real profile from toProperty is attached.
		if (ct == ImMsgInfos.TYPE_SECRET_MSG && secret != null) {
			// 匿名聊天以匿名身份出现，userName 仍是真实账号
			UserProperty property = new UserProperty();
			property.setName(secret.getNikeName());
			// A gender of "0" maps to 0; any other value, including null, maps to 1.
			property.setGender("0".equals(secret.getGender()) ? 0 : 1);
			property.setProfile_img(secret.getFaceUrl());
			property.setUserName(me.getUserId());
			body.setUser_property(property);
		} else {
			body.setUser_property(toProperty(me));
		}
		msg.setMsgBody(body);
		// chatUser is optional; when given, the peer's name, gender, community and small face URL
		// are copied onto the message.
		if (chatUser != null) {
			msg.setChatWithUser(chatUser);
			msg.setChat_with_user_name(chatUser.getUserName());
			msg.setChat_with_user_gender(chatUser.getGender());
			msg.setChat_community_name(chatUser.getCommunityDescription());
			if (chatUser.getUserFace() != null) {
				msg.setChat_with_user_face(chatUser.getUserFace().getUrlSmall());
			}
		}
		return msg;
	}

	/**
	 * Note the mapping: UserProperty.userName receives the user id and name receives the user's
	 * display name; the face is set only when the user has one.
	 */
	private UserProperty toProperty(User user) {
		UserProperty property = new UserProperty();
		property.setUserName(user.getUserId());
		property.setName(user.getUserName());
		property.setGender(user.getGender());
		property.setCommunity_description(user.getCommunityDescription());
		if (user.getUserFace() != null) {
			property.setProfile_img(user.getUserFace().getUrlSmall());
		}
		return property;
	}

	private void deliver(String toUserId, final ImMsgInfos msg) {
		// With no RongIM connection the message is marked failed at once and is not queued for a
		// later send.
		RongIMClient connection = RongManager.getInstance(appContext).connection;
		if (connection == null) {
			msg.setIs_ok(0);
			ImMsgDao.getInstance(appContext).updateMsg(msg, false);
			appContext.sendExtraBroadcast(AppConstants.KEY_CHAT_REFRESH, null);
			return;
		}
		// Both callbacks persist the status with notify false and broadcast KEY_CHAT_REFRESH, so
		// the chat page learns the result from the broadcast rather than from onStatusChanged.
		connection.sendMessage(Conversation.ConversationType.PRIVATE, toUserId, TextMessage.obtain(msg.toJsonStr()), null,
				null, new RongIMClient.SendMessageCallback() {
					@Override
					public void onSuccess(Integer messageId) {
						msg.setIs_ok(1);
						ImMsgDao.getInstance(appContext).updateMsg(msg, false);
						appContext.sendExtraBroadcast(AppConstants.KEY_CHAT_REFRESH, null);
					}

					@Override
					public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
						msg.setIs_ok(0);
						ImMsgDao.getInstance(appContext).updateMsg(msg, false);
						appContext.sendExtraBroadcast(AppConstants.KEY_CHAT_REFRESH, null);
					}
				}, null);
	}
}
