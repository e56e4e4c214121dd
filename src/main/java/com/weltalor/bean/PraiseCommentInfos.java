/*
 * Plain Serializable holder for one like or comment on a main post, joined to that post through
 * annId and to the acting user through userVo.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**
 * Declares no serialVersionUID, so Java computes one from the class shape, and adding or removing
 * fields breaks deserialization of copies stored earlier.
 */
public class PraiseCommentInfos implements Serializable{

		// 点赞评论用户
		private User userVo;
		// 评论或点赞时间
		private String createTime;
		// 内容
		private String content;
		// 评论或点赞用户名
		private String createUserName;
		// 0 点赞 1 评论
		private int type;
		// 主帖ID
		private int annId;
		// 主键id
		private int id;
		public User getUserVo() {
			return userVo;
		}
		public String getCreateTime() {
			return createTime;
		}
		public String getContent() {
			return content;
		}
		public String getCreateUserName() {
			return createUserName;
		}
		public int getType() {
			return type;
		}
		public int getAnnId() {
			return annId;
		}
		public int getId() {
			return id;
		}
		public void setUserVo(User userVo) {
			this.userVo = userVo;
		}
		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public void setCreateUserName(String createUserName) {
			this.createUserName = createUserName;
		}
		/**
		 * Takes any int; only 0 and 1 carry the meanings noted on the field.
		 */
		public void setType(int type) {
			this.type = type;
		}
		public void setAnnId(int annId) {
			this.annId = annId;
		}
		public void setId(int id) {
			this.id = id;
		}

}
