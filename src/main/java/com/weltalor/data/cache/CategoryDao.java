/*
 * A category cache keyed by owning account. Reads sort by position, then by insertion id, so
 * categories with equal position keep their insert order. save only inserts, so replacing an
 * account's categories requires deleteByAccount first.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.CategoryInfo;

import java.util.List;

/**
 * 分类的本地缓存，按所属账号存放。
 */
public class CategoryDao extends CacheDao<CategoryInfo> {

	private static CategoryDao instance;

	protected CategoryDao(Context context) {
		super(context, CategoryInfo.class);
	}

	public static synchronized CategoryDao getInstance(Context context) {
		if (instance == null) {
			instance = new CategoryDao(context);
		}
		return instance;
	}

	public List<CategoryInfo> getByAccount(String account) {
		return query("belongAccount = ?", new String[] { account }, "position ASC, _index ASC");
	}

	public int deleteByAccount(String account) {
		return delete("belongAccount = ?", new String[] { account });
	}

	public List<Long> save(int order, List<CategoryInfo> list) {
		return insert(order, list);
	}
}
