/*
 * A serializable group record that is stored in table t_group_new through the column annotations
 * and read or written as JSON under the Gson names. Besides its scalar fields, it carries a member
 * list that is built lazily. getGroupMemberList turns the locally loaded users, or else the
 * merchants, into GroupMemberInfos entries, but only while its cached list is null. Setting either
 * local list clears that cache. So does reading one while it is non-null. The next
 * getGroupMemberList then rebuilds the entries in the local list's current order. bbsList is
 * likewise created empty on its first read.
 */
package com.weltalor.bean;

import com.google.gson.annotations.SerializedName;
import com.weltalor.db.annotation.Column;
import com.weltalor.db.annotation.Id;
import com.weltalor.db.annotation.Table;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Table(name = "t_group_new")
public class GroupNew implements Serializable {

	public static final int GROUP_TYPE_MNG = -1;
	public static final int GROUP_TYPE_BLACKLIST = 0;
	public static final int GROUP_TYPE_MY_FRIEND = 1;
	public static final int GROUP_TYPE_MY_BBS = 2;
	public static final int GROUP_TYPE_MY_MCT = 3;
	public static final int GROUP_TYPE_TEAM = 100;

	/**
	 * index is the primary key and is stored in column _index, while id is a separate column.
	 */
	@Id
	@Column(length = 20, name = "_index", type = "")
	@SerializedName("index")
	private int index;//唯一标示
	@Column(length = 100, name = "id", type = "Integer")
	@SerializedName("id")
	private int id;//id
	@Column(length = 100, name = "userId", type = "String")
	@SerializedName("userId")
	private String userId;//用户i标示
	@Column(length = 100, name = "groupName", type = "String")
	@SerializedName("groupName")
	private String groupName;//分组名字
	@Column(length = 5, name = "group_Count", type = "Integer")
	@SerializedName("group_Count")
	private int group_Count;
	@Column(length = 5, name = "rank", type = "Integer")
	@SerializedName("rank")
	private int rank;
	@Column(length = 5, name = "isSys", type = "Integer")
	@SerializedName("isSys")
	private int isSys;
	@Column(length = 5, name = "type", type = "Integer")
	@SerializedName("type")
	private int type;//组类型，好友分组为1，板块分组为2

	@SerializedName("bbsList")
	private List<BbsInfos> bbsList;
	@SerializedName("groupMemberList")
	private List<GroupMemberInfos> groupMemberList;
	/**
	 * Being transient, these local lists are skipped by Gson and by Java serialization; they reach
	 * JSON only after getGroupMemberList converts them.
	 */
	private transient List<User> groupMember;
	private transient List<Merchant> merchant;

	/**
	 * hasNews starts at 1 and has no column mapping; Gson still writes it under its field name.
	 */
	private int hasNews = 1;

	/**
	 * Never returns null: a missing list is replaced by an empty one that is kept, so later adds
	 * to it persist.
	 */
	public List<BbsInfos> getBbsList() {
		if (bbsList == null) {
			bbsList = new ArrayList<BbsInfos>();
		}
		return bbsList;
	}

	/**
	 * Users take precedence: when both local lists are set, the merchants are ignored, and when
	 * neither is set the result stays empty. For example, groupMember [u1, u2] yields two entries
	 * carrying u1 then u2.
	 */
	public List<GroupMemberInfos> getGroupMemberList() {
		if (groupMemberList == null) {
			groupMemberList = new ArrayList<GroupMemberInfos>();
			// 从本地读出的成员（用户或商家）按当前顺序转成成员列表
			if (groupMember != null) {
				for (User user : groupMember) {
					GroupMemberInfos member = new GroupMemberInfos();
					member.setUserVo(user);
					groupMemberList.add(member);
				}
			} else if (merchant != null) {
				for (Merchant m : merchant) {
					GroupMemberInfos member = new GroupMemberInfos();
					member.setMerchantVo(m);
					groupMemberList.add(member);
				}
			}
		}
		return groupMemberList;
	}

	/**
	 * 从本地读出的分组成员（用户），可以排序；成员列表随之重建
	 */
	public List<User> getGroupMember() {
		// The cache is dropped because the caller may reorder the returned list in place, and the
		// next getGroupMemberList must follow that order.
		if (groupMember != null) {
			groupMemberList = null;
		}
		return groupMember;
	}

	/**
	 * Replacing the user list invalidates the converted member list, so it is rebuilt from the new
	 * users on next read.
	 */
	public void setGroupMember(List<User> groupMember) {
		this.groupMember = groupMember;
		this.groupMemberList = null;
	}

	/**
	 * 从本地读出的收藏商铺；成员列表随之重建
	 */
	public List<Merchant> getMerchant() {
		if (merchant != null) {
			groupMemberList = null;
		}
		return merchant;
	}

	/**
	 * Same invalidation as setGroupMember; merchants are used only when no user list is set.
	 */
	public void setMerchant(List<Merchant> merchant) {
		this.merchant = merchant;
		this.groupMemberList = null;
	}

	public String getGroupName() {
		return groupName;
	}

	public int getGroup_Count() {
		return group_Count;
	}

	public int getHasNews() {
		return hasNews;
	}

	public int getId() {
		return id;
	}

	public int getIndex() {
		return index;
	}

	public int getIsSys() {
		return isSys;
	}

	public int getRank() {
		return rank;
	}

	public int getType() {
		return type;
	}

	public String getUserId() {
		return userId;
	}

	/**
	 * Passing null here makes the next getBbsList create and keep a new empty list.
	 */
	public void setBbs(List<BbsInfos> bbsList) {
		this.bbsList = bbsList;
	}

	/**
	 * A list set here is returned as is until a local-list setter, or a local-list getter with a
	 * non-null list, clears it.
	 */
	public void setGroupMemberList(List<GroupMemberInfos> groupMemberList) {
		this.groupMemberList = groupMemberList;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public void setGroup_Count(int group_Count) {
		this.group_Count = group_Count;
	}

	public void setHasNews(int hasNews) {
		this.hasNews = hasNews;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsSys(int isSys) {
		this.isSys = isSys;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
