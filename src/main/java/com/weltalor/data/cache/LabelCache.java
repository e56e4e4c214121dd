/*
 * A label cache split by account and type. The caller passes the account and type; they are not
 * taken from the login. Each read, delete and insert method also has an alias: queryLabels,
 * deleteByAccount and save.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.LableInfo;

import java.util.List;

/**
 * 标签的本地缓存，按所属账号（公共标签为"wkxy"）和类型（0活动、1帖子、2人物、3组）存放。
 */
public class LabelCache extends CacheDao<LableInfo> {

	private static LabelCache instance;

	protected LabelCache(Context context) {
		super(context, LableInfo.class);
	}

	public static synchronized LabelCache getInstance(Context context) {
		if (instance == null) {
			instance = new LabelCache(context);
		}
		return instance;
	}

	/**
	 * 某账号某类型的标签
	 */
	public List<LableInfo> getLabels(String account, int type) {
		return query("belongAccount = ? AND type = ?", new String[] { account, String.valueOf(type) }, "_index ASC");
	}

	public List<LableInfo> queryLabels(String account, int type) {
		return getLabels(account, type);
	}

	/**
	 * 删除某账号某类型的标签
	 */
	public int deleteLabels(String account, int type) {
		return delete("belongAccount = ? AND type = ?", new String[] { account, String.valueOf(type) });
	}

	public int deleteByAccount(String account, int type) {
		return deleteLabels(account, type);
	}

	/**
	 * 插入标签（order为0时按列表顺序）
	 */
	public List<Long> insertLabels(int order, List<LableInfo> labels) {
		// This only inserts, so replacing one account-and-type set requires deleteLabels first. An
		// order other than 0 inserts from the end of the list.
		return insert(order, labels);
	}

	public List<Long> save(int order, List<LableInfo> labels) {
		return insert(order, labels);
	}
}
