/*
 * Keeps cached user records in a local table through the CacheDao base, with every row tagged by a
 * belongAccount and a userType. Single records go through save, which stamps the current time and
 * replaces any row with the same account and owner. saveUsers replaces a whole list of one
 * userType for the current account in one pass. saveUser, insertUser, getByType and save(int,
 * List) only forward to these. Reads filter by currentAccount(), except getVisitor, which searches
 * the SELF_ACCOUNT rows.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.UserVoInfo;

import java.util.List;

/**
 * 用户信息的本地缓存：登录用户本身（所属账号为"wkxy"），以及登录用户的关注、好友等列表
 * （所属账号为登录账号，userType区分列表）。
 */
public class UserDao extends CacheDao<UserVoInfo> {

	/** 登录用户本身的记录所属的账号 */
	public static final String SELF_ACCOUNT = "wkxy";

	/**
	 * One shared instance, created on the first getInstance call with the context given then;
	 * later contexts are ignored.
	 */
	private static UserDao instance;

	protected UserDao(Context context) {
		super(context, UserVoInfo.class);
	}

	public static synchronized UserDao getInstance(Context context) {
		if (instance == null) {
			instance = new UserDao(context);
		}
		return instance;
	}

	/**
	 * 保存用户：同一所属账号下同一账号只保留一条记录
	 */
	public long save(UserVoInfo user) {
		if (user == null) {
			return -1;
		}
		if (user.getBelongAccount() == null || user.getBelongAccount().length() == 0) {
			user.setBelongAccount(currentAccount());
		}
		user.setDate(System.currentTimeMillis());
		// Deleting before inserting keeps one row per account and belongAccount pair, so saving
		// the same user twice replaces the first row instead of adding a second.
		delete("account = ? AND belongAccount = ?", new String[] { user.getAccount(), user.getBelongAccount() });
		return insert(user);
	}

	/**
	 * 保存登录用户关注的某个用户
	 */
	public long saveUser(UserVoInfo user) {
		if (user == null) {
			return -1;
		}
		// Overwrites any owner already set, unlike save, which only fills in a blank one.
		user.setBelongAccount(currentAccount());
		return save(user);
	}

	/**
	 * 新增登录用户关注的某个用户
	 */
	public long insertUser(UserVoInfo user) {
		return saveUser(user);
	}

	/**
	 * 在登录用户的列表中按账号查找，没有时返回null
	 */
	public UserVoInfo findByAccount(String account) {
		return queryFirst("account = ? AND belongAccount = ?", new String[] { account, currentAccount() }, null);
	}

	/**
	 * 登录用户某一类列表（2关注、4好友）中的用户
	 */
	public List<UserVoInfo> getUsersByType(int type) {
		return query("belongAccount = ? AND userType = ?", new String[] { currentAccount(), String.valueOf(type) },
				"_index ASC");
	}

	public List<UserVoInfo> getByType(int type) {
		return getUsersByType(type);
	}

	/**
	 * 用新列表替换登录用户某一类列表
	 */
	public void saveUsers(int type, List<UserVoInfo> users) {
		// The old rows of this type are cleared before the null check, so passing null empties
		// that list.
		delete("belongAccount = ? AND userType = ?", new String[] { currentAccount(), String.valueOf(type) });
		if (users == null) {
			return;
		}
		long now = System.currentTimeMillis();
		for (UserVoInfo user : users) {
			user.setUserType(type);
			user.setDate(now);
			if (user.getBelongAccount() == null || user.getBelongAccount().length() == 0) {
				user.setBelongAccount(currentAccount());
			}
		}
		// Each user was stamped with the same time and type above, so a whole list shares one date
		// value.
		insert(0, users);
	}

	public void save(int type, List<UserVoInfo> users) {
		saveUsers(type, users);
	}

	/**
	 * 最近保存的游客身份，没有时返回null
	 */
	public UserVoInfo getVisitor() {
		// Sorting by date descending makes queryFirst return the most recently saved visitor among
		// the SELF_ACCOUNT rows.
		return queryFirst("belongAccount = ? AND isVisitor = 1", new String[] { SELF_ACCOUNT }, "date DESC");
	}
}
