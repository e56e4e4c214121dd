/*
 * A per-account cache of the user's groups. Every query and delete filters by the current account,
 * which is read again on each call, so the same call returns different groups after an account
 * switch.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.GroupInfo;

import java.util.List;

/**
 * 登录用户所在的群的本地缓存（所属账号为登录账号，date为同步时间）。
 */
public class GroupDao extends CacheDao<GroupInfo> {

	private static GroupDao instance;

	protected GroupDao(Context context) {
		super(context, GroupInfo.class);
	}

	public static synchronized GroupDao getInstance(Context context) {
		if (instance == null) {
			instance = new GroupDao(context);
		}
		return instance;
	}

	/**
	 * 登录用户的全部群
	 */
	public List<GroupInfo> getGroups() {
		return query("belongAccount = ?", new String[] { currentAccount() }, "_index ASC");
	}

	public List<GroupInfo> getAll() {
		return getGroups();
	}

	/**
	 * 按群名查找（包含关键字）
	 */
	public List<GroupInfo> searchGroups(String groupName) {
		// The keyword is wrapped as %keyword%, so a null or empty name matches every group of the
		// account. Any % or _ in the keyword acts as a wildcard.
		return query("belongAccount = ? AND groupName LIKE ?", new String[] { currentAccount(),
				"%" + (groupName == null ? "" : groupName) + "%" }, "_index ASC");
	}

	/**
	 * 按群id查找，没有时返回null
	 */
	public GroupInfo findGroup(String groupId) {
		return queryFirst("belongAccount = ? AND groupId = ?", new String[] { currentAccount(), groupId }, null);
	}

	/**
	 * 保存一个群：已有同id的群时替换
	 */
	public long saveGroup(GroupInfo group) {
		if (group == null) {
			return -1;
		}
		group.setBelongAccount(currentAccount());
		// A date of 0 is treated as unset and replaced with the current time; any other date is
		// kept.
		if (group.getDate() == 0) {
			group.setDate(System.currentTimeMillis());
		}
		// Any stored copy is deleted first so the group appears once. The new row gets a new id
		// and moves to the end of the _index order.
		deleteGroup(String.valueOf(group.getGroupId()));
		return insert(group);
	}

	public long save(GroupInfo group) {
		return saveGroup(group);
	}

	/**
	 * 用新列表替换登录用户的全部群
	 */
	public void saveGroups(List<GroupInfo> groups) {
		// The account's rows are cleared even when groups is null, which leaves no groups stored.
		delete("belongAccount = ?", new String[] { currentAccount() });
		if (groups == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (GroupInfo group : groups) {
			// Every group gets the current account and one shared timestamp, which replaces any
			// date it already had.
			group.setBelongAccount(currentAccount());
			group.setDate(now);
		}
		insert(0, groups);
	}

	/**
	 * 删除一个群
	 */
	public int deleteGroup(String groupId) {
		return delete("belongAccount = ? AND groupId = ?", new String[] { currentAccount(), groupId });
	}
}
