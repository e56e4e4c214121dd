/*
 * Holds one reply to a card, mapped field by field from JSON keys through @SerializedName, with
 * plain getters and setters. It is also built by hand: ReplyMsgInfos.praseForumInfos fills one
 * through the setters from a stored reply message and adds it to a card's reply list.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyInfos implements Serializable{
	/**
	 * Fixed serialization version, so serialized forms stay readable after recompiling as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = -2541876827242387014L;
	
	/**
	 * The replied-to user is read from the replyUserVo key, while the author's own user data goes
	 * into userVo, which is read from the userCardVo key instead.
	 */
	@SerializedName("replyUserVo")
	private User replyUserVo;
		/**
		用户名*/
		@SerializedName("nickName")
		private String nickName;
		@SerializedName("createId")
		private int createId;
		/**
		用户头像*/
		@SerializedName("nickImg")
		private String[] nickImg;
		/**
		内容*/
		@SerializedName("content")
		private String content;
		@SerializedName("replyNickImg")
		private String[]replyNickImg;
		@SerializedName("createTime")
		private String createTime;
		/**
		 * Starts at -1; Gson builds this class through its no-argument constructor, so when the
		 * JSON has no cardId the value stays -1 rather than 0.
		 */
		@SerializedName("cardId")
		private int cardId = -1;
		@SerializedName("createUserName")
		private String createUserName;
		/**
		reply_id*/
		@SerializedName("id")
		private int id;
		
		/**用户信息*/
		@SerializedName("userCardVo")
		private User userVo;
		
		@SerializedName("speechUrl")
		private String speechUrl; 
		
		@SerializedName("speechTime")
		private String speechTime; 

		public int getCardId() {
			return cardId;
		}

		public String getContent() {
			return content;
		}

		public int getCreateId() {
			return createId;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getCreateUserName() {
			return createUserName;
		}

		public int getId() {
			return id;
		}

		public String[] getNickImg() {
			return nickImg;
		}

		public String getNickName() {
			return nickName;
		}

		public String[] getReplyNickImg() {
			return replyNickImg;
		}

		public User getReplyUserVo() {
			return replyUserVo;
		}

		public String getSpeechTime() {
			return speechTime;
		}

		public String getSpeechUrl() {
			return speechUrl;
		}

		public User getUserVo() {
			return userVo;
		}

		public void setCardId(int cardId) {
			this.cardId = cardId;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public void setCreateId(int createId) {
			this.createId = createId;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setCreateUserName(String createUserName) {
			this.createUserName = createUserName;
		}

		public void setId(int id) {
			this.id = id;
		}

		public void setNickImg(String[] nickImg) {
			this.nickImg = nickImg;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setReplyNickImg(String[] replyNickImg) {
			this.replyNickImg = replyNickImg;
		}

		public void setReplyUserVo(User replyUserVo) {
			this.replyUserVo = replyUserVo;
		}

		public void setSpeechTime(String speechTime) {
			this.speechTime = speechTime;
		}

		public void setSpeechUrl(String speechUrl) {
			this.speechUrl = speechUrl;
		}

		/**
		 * Writes the same field as setUserVo, so either setter replaces the author data that
		 * getUserVo returns.
		 */
		public void setUser(User userVo) {
			this.userVo = userVo;
		}

		public void setUserVo(User userVo) {
			this.userVo = userVo;
		}

}
