/*
 * Holds one topic with its creator, group, counters and images. The two identifiers, id and
 * topicId, are kept in step by the getters: either getter copies topicId into id while id is still
 * 0. Images exist in two forms, a comma-separated string imgUrls and a parsed list of ImgInfo. The
 * string setter fills both forms, while the list setters replace only the list. getImgUrls returns
 * the list, building it from the string on first use.
 */
package com.weltalor.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wk.frame.bean.ImgInfo;

/**  
 * Filename:    TopicInfo.java  
 * Description: 主题信息实体
 */
public class TopicInfo implements Serializable {

	private static final long serialVersionUID = -41650375552269832L;

	private long topicId;// id为0时作为id使用
	private long id;// 主键id
	private long cardId;// 卡片id，业务关联id
	private UserVoInfo account;// 专题创建人
	private String topicName;// 专题名称
	private String content;// 内容
	private long groupId;// 小组id
	private String createTime;// 创建时间
	private String createUser;// 创建人名称
	private int status;// 状态
	private int peoples;// 参加人数
	private int comments;// 回复个数
	private String startTime;// 开始时间
	private String endTime;// 结束时间
	private String noOpinion;// 无意见
	private String squareOpinion;// 广场意见

	private GroupInfoBase group;
	private String imgUrls;

	private List<ImgInfo> imgUrlList;

	private int squarePeoples;// 广场参加人数
	private int noPeoples;// 没发意见人数
	private int squareLogs;// 广场意见条数
	private int noLogs;// 无意见条数

	public String getNoOpinion() {
		return noOpinion;
	}

	public void setNoOpinion(String noOpinion) {
		this.noOpinion = noOpinion;
	}

	public String getSquareOpinion() {
		return squareOpinion;
	}

	public void setSquareOpinion(String squareOpinion) {
		this.squareOpinion = squareOpinion;
	}

	/**
	 * E.g. with id 0 and topicId 7, id becomes 7 and 7 is returned; if both are 0, 0 is returned.
	 */
	public long getId() {
		if (id == 0) {
			id = topicId;
		}
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Performs the same copy into id but returns topicId itself, e.g. id 5 and topicId 0 return 0.
	 */
	public long getTopicId() {
		if (id == 0) {
			id = topicId;
		}
		return topicId;
	}

	public void setTopicId(long topicId) {
		this.topicId = topicId;
	}

	public long getCardId() {
		return cardId;
	}

	public void setCardId(long cardId) {
		this.cardId = cardId;
	}

	public UserVoInfo getAccount() {
		return account;
	}

	public void setAccount(UserVoInfo account) {
		this.account = account;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getPeoples() {
		return peoples;
	}

	public void setPeoples(int peoples) {
		this.peoples = peoples;
	}

	public int getComments() {
		return comments;
	}

	public void setComments(int comments) {
		this.comments = comments;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getSquarePeoples() {
		return squarePeoples;
	}

	public void setSquarePeoples(int squarePeoples) {
		this.squarePeoples = squarePeoples;
	}

	public int getNoPeoples() {
		return noPeoples;
	}

	public void setNoPeoples(int noPeoples) {
		this.noPeoples = noPeoples;
	}

	public int getSquareLogs() {
		return squareLogs;
	}

	public void setSquareLogs(int squareLogs) {
		this.squareLogs = squareLogs;
	}

	public int getNoLogs() {
		return noLogs;
	}

	public void setNoLogs(int noLogs) {
		this.noLogs = noLogs;
	}

	public GroupInfoBase getGroup() {
		return group;
	}

	public void setGroup(GroupInfoBase group) {
		this.group = group;
	}

	/**
	 * A null or empty string gives an empty list. The built list is cached, so later calls return
	 * the same object until a setter replaces it.
	 */
	public List<ImgInfo> getImgUrls() {
		if (imgUrlList == null) {
			if (TextUtils.isEmpty(imgUrls)) {
				imgUrlList = new ArrayList<ImgInfo>();
			} else {
				imgUrlList = getImgInfoList(imgUrls);
			}
		}
		return imgUrlList;
	}

	public void setImgUrls(String imgUrls) {
		// The string is stored before parsing because getImgInfoList splits the imgUrls field. A
		// null string here makes split throw.
		this.imgUrls = imgUrls;
		imgUrlList = getImgInfoList(imgUrls);
	}

	private List<ImgInfo> getImgInfoList(String urls) {
		List<ImgInfo> list = new ArrayList<ImgInfo>();
		// Splits on commas, making one ImgInfo per piece, e.g. "a.jpg,b.jpg" gives two entries.
		// String.split drops trailing empty pieces, so "a.jpg," gives one entry, while ",a.jpg"
		// gives an empty first entry.
		String[] temparray = imgUrls.split(",");
		for (String aTemparray : temparray) {
			ImgInfo temp = new ImgInfo();
			temp.setImgUrl(aTemparray);
			list.add(temp);
		}
		return list;
	}

	/**
	 * Replaces the list without touching the imgUrls string, so the two forms can then differ.
	 */
	public void setImgInfo(List<ImgInfo> imgUrlList) {
		this.imgUrlList = imgUrlList;
	}

	/**
	 * Wraps each string in a new ImgInfo while leaving imgUrls unchanged. A null list makes the
	 * loop throw.
	 */
	public void setImgUrls(List<String> imgUrlList) {
		this.imgUrlList = new ArrayList<ImgInfo>();
		for (String aTemparray : imgUrlList) {
			ImgInfo tempInfo = new ImgInfo();
			tempInfo.setImgUrl(aTemparray);
			this.imgUrlList.add(tempInfo);
		}
	}
}
