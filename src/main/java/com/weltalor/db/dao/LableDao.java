/*
 * Exposes the label cache under shorter names through one lazily created instance whose query and
 * delete pass account and type unchanged to the inherited getLabels and deleteLabels, and return
 * their results as they are.
 */
package com.weltalor.db.dao;

import android.content.Context;

import com.weltalor.bean.LableInfo;
import com.weltalor.data.cache.LabelCache;

import java.util.List;

/**
 * 标签的本地缓存，与com.weltalor.data.cache.LabelCache是同一张表。
 */
public class LableDao extends LabelCache {

	private static LableDao instance;

	private LableDao(Context context) {
		super(context);
	}

	public static synchronized LableDao getInstance(Context context) {
		if (instance == null) {
			instance = new LableDao(context);
		}
		return instance;
	}

	/** 某账号某类型的标签 */
	public List<LableInfo> query(String account, int type) {
		return getLabels(account, type);
	}

	/** 删除某账号某类型的标签 */
	public int delete(String account, int type) {
		return deleteLabels(account, type);
	}
}
