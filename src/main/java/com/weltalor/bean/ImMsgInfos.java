/*
 * A chat message record that is stored in table t_im_msg and also exchanged as JSON. Only body,
 * ct, t and date are non-transient, so Gson and Java serialization carry just these. The transient
 * display fields still have column mappings. initData unpacks an ImMsgBody into those display
 * fields, choosing the branch by t, and fills the chat-partner fields. pase2Body and pase2MsgBody
 * convert between msgBody and its JSON text in body. t must therefore be set before initData.
 * msgBody must be filled, for example by paseUserInfo or paseSecretInfo, before pase2Body.
 */
package com.weltalor.bean;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;
import com.weltalor.utils.JSONUtils;
import com.weltalor.view.emoji.EmojiParser;

import java.io.Serializable;

/**
 * 描述:此类用于处理IM消息
 */

@Table(name = "t_im_msg")
public class ImMsgInfos implements Serializable, Cloneable, Comparable<ImMsgInfos> {

	/**
	 * Values for ct; of these, the shown code tests only TYPE_SECRET_MSG, in
	 * initChatUserInfos(User).
	 */
	public static final int TYPE_SINGLE_CHAT = 0;//单聊
	public static final int TYPE_MCT_CHAT = 2;//商家交流
	public static final int TYPE_SYS_CHAT = 3;//系统消息
	public static final int TYPE_MCT_MSG = 4;//商家推送
	public static final int TYPE_SECRET_MSG = 5;//太阳、雨神、月神
	public static final int TYPE_FRIENDS_MSG = 106;
	public static final int SYS_ADD_FRIEND = 100;//请求好友
	public static final int SYS_DEL_FRIEND = 101;//好友列表删除别人（被删除单没有收到好友删除消息）
	public static final int SYS_ADD_FRIEND_ACCEPT = 102;//同意好友
	public static final int SYS_ADD_FRIEND_REJECT = 103;//拒绝添加好友
	public static final int SYS_WK_CARD_ACCEPT = 108;//名片交换
	public static final int SYS_WK_CARD_REJECT = 109;//拒绝名片交换
	public static final int SYS_BBS_APPLY_SUCCESS = 200;//社区申请成功
	public static final int SYS_BBS_APPLY_REJECT = 201;//社区申请驳回
	public static final int SYS_BBS_APPLY_IN = 202;//申请加入社区
	public static final int SYS_BBS_APPLY_IN_ACCEPT = 203;//同意  申请加入圈子
	public static final int SYS_BBS_APPLY_IN_REJECT = 204;//拒绝  申请加入圈子
	public static final int SYS_BBS_QUIT = 205;//退出圈子
	public static final int SYS_BBS_DISMISS = 206;//解散圈子
	public static final int SYS_BBS_INVITE = 207;//邀请加入圈子
	public static final int SYS_BBS_INVITE_ACCEPT = 208;//同意   邀请加入圈子
	public static final int SYS_BBS_INVITE_REJECT = 209;//拒绝   邀请加入圈子
	public static final int SYS_WKMSG_NB = 306;//NB标题匹配
	public static final int SYS_WKMSG_POST = 405;//帖子标题匹配
	public static final int SYS_BBS_POST_AT = 401;//帖子@
	public static final int SYS_BBS_REPLY_AT = 402;//标题回复@
	public static final int SYS_BBS_REPLY = 400;//评论
	public static final int SYS_BBS_POST_NOTICE = 404;//3回合
	public static final int SYS_POST_REMIND = 403;//帖子提醒
	public static final int SYS_NB_APPLY_SUCCESS = 300;//nb申请成功
	public static final int SYS_NB_APPLY_REJECT = 301;//nb申请拒绝
	public static final int SYS_NB_SIGN_IN = 302;//多人报名
	public static final int SYS_NB_SIGN_IN_SUCCESS = 303;//NB报名通过
	public static final int SYS_NB_SIGN_IN_REJECT = 304;//NB报名拒绝
	public static final int SYS_WKMSG_BBS = 211;//参与圈子公告
	public static final int SYS_PROMOTION_SIGN_NOTICE = 500;//报名通告
	public static final int SYS_FRIEND_RECOMMEND = 107;//好友推荐
	public static final int SYS_WKMSG_URL = 111;//外部链接
	public static final int SYS_WKMSG_MCT = 112;//商家链接
	public static final int MCT_ACCEPT_ORDER = 600;//同意订单
	public static final int MCT_REJECT_ORDER = 601;//拒绝订单
	public static final int SYS_XINSHENGZHINAN_CALL = 910;//新生指南召集消息
	public static final int SYS_XINSHENGZHINAN_REPLY = 800;//新生指南回复消息
	public static final int SYS_JIANZHIXINXI_CALL = 911;
	public static final int SYS_JIANZHIXINXI_REPLY = 801;
	public static final int SYS_HUODONGZUDUI_CALL = 912;
	public static final int SYS_HUODONGZUDUI_REPLY = 802;
	public static final int SYS_TIAOZAOSHICHANG_CALL = 914;
	public static final int SYS_TIAOZAOSHICHANG_REPLY = 804;	
	public static final int SYS_BAOCHEXINXI = 806;
	public static final int SYS_BANGBANGMANG_CALL = 913;
	public static final int SYS_BANGBANGMANG_REPLY = 803;
	public static final int SYS_FANGWUCHUZU_CALL = 915;
	public static final int SYS_FANGWUCHUZU_REPLY = 805;
	public static final int SYS_LVYOUPINTUAN_CALL = 917;
	public static final int SYS_LVYOUPINTUAN_REPLY = 807;
	public static final int SYS_PINCHEDAIJIA_CALL = 916;
	public static final int SYS_JIUSHUHUANGOU_CALL = 918;
	public static final int SYS_JIUSHUHUANGOU_REPLY = 808;
	public static final int SYS_JIUYEXINXI_CALL = 919;
	public static final int SYS_JIUYEXINXI_REPLY = 809;
	public static final int SYS_SHOW_PHONE_FRIEND = 1802;
	public static final int SYS_SHOW_RECOMMEND_FRIEND = 1803;

	/**
	 * Values for t that initData branches on; MSG_TYPE_NAME_CARD is handled only by the User
	 * overload.
	 */
	public static final int MSG_TYPE_TXTE = 0;// 文本消息
	public static final int MSG_TYPE_IMG = 1;// 图片消息
	public static final int MSG_TYPE_VOICE = 2;// 语音消息

	public static final int MSG_TYPE_NAME_CARD = 3;// 名片交换消息

	/**
	 * index starts at -1 and stays there until setIndex; being transient, it is never in the JSON.
	 */
	@Id
	@Column(length = 10, name = "_index", type = "")
	private transient int index = -1; // 当前自身id

	/**
	 * body holds msgBody as JSON text, written by pase2Body and read back by pase2MsgBody.
	 */
	@SerializedName("body")
	@Column(length = 2000, name = "body", type = "String")
	private String body;// 消息体
	@SerializedName("ct")
	@Column(length = 10, name = "ct", type = "Integer")
	private int ct;// 消息类型
	@SerializedName("t")
	@Column(length = 10, name = "t", type = "Integer")
	// 消息内容类型（0:文本，1：图片，2：语音）
	private int t;

	@SerializedName("date")
	@Column(length = 20, name = "date", type = "String")
	private String date;

	/**
	 * Fields from here are filled by initData or setters, are transient for Gson and Java
	 * serialization, yet still carry column mappings.
	 */
	@Column(length = 2000, name = "chat_msg", type = "String")
	private transient String chat_msg;// 文本消息内容
	@Column(length = 500, name = "chat_img_url", type = "String")
	private transient String chat_img_url;// 图片消息链接
	@Column(length = 500, name = "chat_img_local", type = "String")
	private transient String chat_img_local;// 本地图片消息链接
	@Column(length = 500, name = "chat_voice_url", type = "String")
	private transient String chat_voice_url;// 语音消息链接
	@Column(length = 500, name = "chat_voice_local", type = "String")
	private transient String chat_voice_local;// 本地语音消息链接
	@Column(length = 10, name = "chat_voice_time", type = "Integer")
	private transient int chat_voice_time;// 语音消息时长
	@Column(length = 50, name = "chat_with_user", type = "String")
	private transient String chat_with_user;
	@Column(length = 50, name = "chat_with_user_name", type = "String")
	private transient String chat_with_user_name;
	@Column(length = 500, name = "chat_with_user_face", type = "String")
	private transient String chat_with_user_face;
	@Column(length = 10, name = "chat_with_user_gender", type = "Integer")
	private transient int chat_with_user_gender;
	@Column(length = 500, name = "chat_community_name", type = "String")
	private transient String chat_community_name;
	@Column(length = 50, name = "belong_user", type = "String")
	private transient String belong_user;// 本聊天消息所属
	@Column(length = 5, name = "in_out", type = "Integer")
	private transient int in_out;// 此消息是发出还是接收 ，0：发出；1：接收
	@Column(length = 5, name = "is_ok", type = "Integer")
	private transient int is_ok;
	/**
	 * msgBody has no column of its own, so it reaches the table only as the JSON in body after
	 * pase2Body.
	 */
	private transient ImMsgBody msgBody;
	// 名片
	@Column(length = 50, name = "pass_name_card_id", type = "String")
	private transient String pass_name_card_id;// id
	@Column(length = 50, name = "pass_name_card_name", type = "String")
	private transient String pass_name_card_name;// 名字
	@Column(length = 50, name = "pass_name_card_community", type = "String")
	private transient String pass_name_card_community;// 社区名称
	@Column(length = 500, name = "pass_name_card_face", type = "String")
	private transient String pass_name_card_face;// 头像
	@Column(length = 10, name = "pass_name_card_gender", type = "Integer")
	private transient int pass_name_card_gender;// 性别

	/**
	 * The chat partner as a User object, set by initData and not mapped to any column.
	 */
	private transient User chatWithUser;

	/**
	 * Every new instance starts with an empty body, so paseUserInfo, paseSecretInfo and pase2Body
	 * have one to work on.
	 */
	public ImMsgInfos() {
		if (msgBody == null) {
			msgBody = new ImMsgBody();
		}
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares msgBody, chatWithUser and the string
	 * references with this instance.
	 */
	@Override
	public ImMsgInfos clone() throws CloneNotSupportedException {
		return (ImMsgInfos) super.clone();
	}

	/**
	 * Orders by index ascending, so a message with index -1 sorts before any with an assigned
	 * index. The same object compares as 0.
	 */
	@Override
	public int compareTo(ImMsgInfos another) {
		// r stays -1 when this index is smaller. Examples: index 3 against 5 gives -1; 5 against 3
		// gives 1; two distinct messages both at -1 give 0.
		int r = -1;
		if (this != another) {
			if (this.index >= another.index) {
				r = this.index > another.index ? 1 : 0;
			}
		} else {
			r = 0;
		}
		return r;
	}

	public String getBelong_user() {
		return belong_user;
	}

	public String getBody() {
		return body;
	}

	public User getChatWithUser() {
		return chatWithUser;
	}

	public String getChat_community_name() {
		return chat_community_name;
	}

	public String getChat_img_local() {
		return chat_img_local;
	}

	public String getChat_img_url() {
		return chat_img_url;
	}

	public String getChat_msg() {
		return chat_msg;
	}

	public String getChat_voice_local() {
		return chat_voice_local;
	}

	public int getChat_voice_time() {
		return chat_voice_time;
	}

	public String getChat_voice_url() {
		return chat_voice_url;
	}

	public String getChat_with_user() {
		return chat_with_user;
	}

	public String getChat_with_user_face() {
		return chat_with_user_face;
	}

	public int getChat_with_user_gender() {
		return chat_with_user_gender;
	}

	public String getChat_with_user_name() {
		return chat_with_user_name;
	}

	public int getCt() {
		return ct;
	}

	public String getDate() {
		return date;
	}

	public int getIn_out() {
		return in_out;
	}

	public int getIndex() {
		return index;
	}

	public int getIs_ok() {
		return is_ok;
	}

	/**
	 * Never returns null: a body cleared through setMsgBody(null) is replaced by an empty one
	 * here.
	 */
	public ImMsgBody getMsgBody() {
		if (msgBody == null) {
			msgBody = new ImMsgBody();
		}
		return msgBody;
	}

	public String getPass_name_card_community() {
		return pass_name_card_community;
	}

	public String getPass_name_card_face() {
		return pass_name_card_face;
	}

	public int getPass_name_card_gender() {
		return pass_name_card_gender;
	}

	public String getPass_name_card_id() {
		return pass_name_card_id;
	}

	public String getPass_name_card_name() {
		return pass_name_card_name;
	}

	public int getT() {
		return t;
	}

	/**
	 * Takes id, name and image URL from the merchant; unlike the User overload, it leaves gender
	 * and community untouched.
	 */
	public void initChatUserInfos(MctProperty mct) {
		setChat_with_user(mct.getUserId());
		setChat_with_user_name(mct.getMerchantName());
		setChat_with_user_face(mct.getMerchantUrl());
	}

	/**
	 * Copies id, name, small face URL, gender and community description from the user, so user and
	 * its getUserFace() must be non-null.
	 */
	public void initChatUserInfos(User user) {
		if (this.ct == TYPE_SECRET_MSG) {
			setChat_with_user(user.getUserId());
		} else {
			setChat_with_user(user.getUserId());
		}
		setChat_with_user_name(user.getUserName());
		setChat_with_user_face(user.getUserFace().getUrlSmall());
		setChat_with_user_gender(user.getGender());
		setChat_community_name(user.getCommunityDescription());
	}

	/**
	 * Merchant variant: mct must be non-null, and it has no name-card branch. Text is stored
	 * without EmojiParser. For any t other than 0, 1 or 2, only the body and partner fields
	 * change.
	 */
	public ImMsgInfos initData(ImMsgBody msg, MctProperty mct) {
		setMsgBody(msg);
		setChatWithUser(mct.pase2User());
		initChatUserInfos(mct);
		if (getT() == MSG_TYPE_TXTE) {
			setChat_msg(msg.getMsg());
		} else if (getT() == MSG_TYPE_IMG) {
			setChat_img_url(msg.getMsg());
		} else if (getT() == MSG_TYPE_VOICE) {
			// For voice, msg holds JSON for VoiceInfos; its time string is parsed with
			// Integer.parseInt, so "12" gives 12 and a non-numeric or null time throws.
			VoiceInfos voiceInfos = JSONUtils.fromJson(msg.getMsg(), VoiceInfos.class);
			setChat_voice_time(Integer.parseInt(voiceInfos.getTime()));
			setChat_voice_url(voiceInfos.getUrl());
		}
		return this;
	}

	/**
	 * When msg is null, a new empty instance is returned and this one is left unchanged. Otherwise
	 * this one is filled and returned, so callers should use the return value.
	 */
	public ImMsgInfos initData(ImMsgBody msg, User user) {
		ImMsgInfos messageImInfos = this;
		if (msg == null) {
			messageImInfos = new ImMsgInfos();
		} else {
			setMsgBody(msg);
			setChatWithUser(user);
			// Reads the partner back from chatWithUser, which was just set, so a null user fails
			// here.
			initChatUserInfos(chatWithUser);
			if (getT() == MSG_TYPE_TXTE) {
				// Text is passed through EmojiParser.parse before it is stored for display.
				setChat_msg(EmojiParser.getInstance().parse(msg.getMsg()));
			} else if (getT() == MSG_TYPE_NAME_CARD) {
				// For a name card, msg holds UserProperty JSON. Its userName becomes the card id
				// and its name becomes the card name.
				UserProperty userProperty = JSONUtils.fromJson(msg.getMsg(), UserProperty.class);
				setPass_name_card_community(userProperty.getCommunity_description());
				setPass_name_card_face(userProperty.getProfile_img());
				setPass_name_card_gender(userProperty.getGender());
				setPass_name_card_id(userProperty.getUserName());
				setPass_name_card_name(userProperty.getName());
			} else if (getT() == MSG_TYPE_IMG) {
				setChat_img_url(msg.getMsg());
			} else if (getT() == MSG_TYPE_VOICE) {
				VoiceInfos voiceInfos = JSONUtils.fromJson(msg.getMsg(), VoiceInfos.class);
				setChat_voice_time(Integer.parseInt(voiceInfos.getTime()));
				setChat_voice_url(voiceInfos.getUrl());
			}
		}
		return messageImInfos;
	}

	/**
	 * Serializes the current msgBody through ImMsgBody.toString; a msgBody set to null beforehand
	 * makes this throw.
	 */
	public void pase2Body() {
		setBody(msgBody.toString());
	}

	/**
	 * Replaces msgBody with whatever JSONUtils parses from body, which may be null for a missing
	 * body.
	 */
	public void pase2MsgBody() {
		setMsgBody(JSONUtils.fromJson(body, ImMsgBody.class));
	}

	/**
	 * Attaches the secret profile as the sender property and records the user as owner. Gender "0"
	 * maps to 0 and any other string to 1, while a null gender throws.
	 */
	public void paseSecretInfo(User user, SecretInfos coun1) {
		UserProperty userProperty = new UserProperty();
		userProperty.setName(coun1.getNikeName());
		userProperty.setGender(coun1.getGender().equals("0") ? 0 : 1);
		userProperty.setProfile_img(coun1.getFaceUrl());
		// The property's userName is the real user's id, while its name and image come from the
		// secret profile.
		userProperty.setUserName(user.getUserId());
		if (msgBody == null) {
			msgBody = new ImMsgBody();
		}
		msgBody.setUser_property(userProperty);
		setBelong_user(user.getUserId());
	}

	/**
	 * Builds the sender property from the user's own name, gender, small face URL and id, and
	 * records that id as belong_user.
	 */
	public void paseUserInfo(User user) {
		UserProperty userProperty = new UserProperty();
		userProperty.setName(user.getUserName());
		userProperty.setGender(user.getGender());
		userProperty.setProfile_img(user.getUserFace().getUrlSmall());
		userProperty.setUserName(user.getUserId());
		if (msgBody == null) {
			msgBody = new ImMsgBody();
		}
		msgBody.setUser_property(userProperty);
		setBelong_user(user.getUserId());
	}

	public void setBelong_user(String belong_user) {
		this.belong_user = belong_user;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setChatWithUser(User chatWithUser) {
		this.chatWithUser = chatWithUser;
	}

	public void setChat_community_name(String chat_community_name) {
		this.chat_community_name = chat_community_name;
	}

	public void setChat_img_local(String chat_img_local) {
		this.chat_img_local = chat_img_local;
	}

	public void setChat_img_url(String chat_img_url) {
		this.chat_img_url = chat_img_url;
	}

	public void setChat_msg(String chat_msg) {
		this.chat_msg = chat_msg;
	}

	public void setChat_voice_local(String chat_voice_local) {
		this.chat_voice_local = chat_voice_local;
	}

	public void setChat_voice_time(int chat_voice_time) {
		this.chat_voice_time = chat_voice_time;
	}

	public void setChat_voice_url(String chat_voice_url) {
		this.chat_voice_url = chat_voice_url;
	}

	public void setChat_with_user(String chat_with_user) {
		this.chat_with_user = chat_with_user;
	}

	public void setChat_with_user_face(String chat_with_user_face) {
		this.chat_with_user_face = chat_with_user_face;
	}

	public void setChat_with_user_gender(int chat_with_user_gender) {
		this.chat_with_user_gender = chat_with_user_gender;
	}

	public void setChat_with_user_name(String chat_with_user_name) {
		this.chat_with_user_name = chat_with_user_name;
	}

	public void setCt(int ct) {
		this.ct = ct;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setIn_out(int in_out) {
		this.in_out = in_out;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIs_ok(int is_ok) {
		this.is_ok = is_ok;
	}

	public void setMsgBody(ImMsgBody msgBody) {
		this.msgBody = msgBody;
	}

	public void setPass_name_card_community(String pass_name_card_community) {
		this.pass_name_card_community = pass_name_card_community;
	}

	public void setPass_name_card_face(String pass_name_card_face) {
		this.pass_name_card_face = pass_name_card_face;
	}

	public void setPass_name_card_gender(int pass_name_card_gender) {
		this.pass_name_card_gender = pass_name_card_gender;
	}

	public void setPass_name_card_id(String pass_name_card_id) {
		this.pass_name_card_id = pass_name_card_id;
	}

	public void setPass_name_card_name(String pass_name_card_name) {
		this.pass_name_card_name = pass_name_card_name;
	}

	public void setT(int t) {
		this.t = t;
	}

	/**
	 * Gson writes only the non-transient instance fields body, ct, t and date, and by default
	 * omits a null body or date.
	 */
	public String toJsonStr() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * toString gives the same JSON as toJsonStr.
	 */
	@Override
	public String toString() {
		return toJsonStr();
	}

}
