/*
 * An offline cache of forum-list JSON. It is stored through TemplateDAO in the V1DBHelper
 * database, not the shared cache database, with one entry per list type and logged-in account.
 * save reuses the stored entry when it finds one.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.DataCacheInfo;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.V1DBHelper;
import com.weltalor.global.App;

import java.util.List;

/**
 * 帖子列表的离线缓存：每种列表（type）为登录用户保存最近一次的json。
 */
public class ForumCacheDao extends TemplateDAO<DataCacheInfo> {

	private static ForumCacheDao instance;
	private App app;

	private ForumCacheDao(Context context) {
		super(new V1DBHelper(context));
		app = (App) context.getApplicationContext();
	}

	public static synchronized ForumCacheDao getInstance(Context context) {
		if (instance == null) {
			instance = new ForumCacheDao(context);
		}
		return instance;
	}

	private String account() {
		String account = app.updateNetworkType().getAccount();
		// A null account becomes "" so it remains a valid bind argument.
		return account == null ? "" : account;
	}

	/**
	 * 某种列表的缓存，没有时返回null
	 */
	public DataCacheInfo getCacheByType(int type) {
		// If duplicate rows exist, the one with the highest _id is returned.
		List<DataCacheInfo> list = find(null, "type=? and belongUserId=?", new String[] { String.valueOf(type),
				account() }, null, null, "_id DESC", "1");
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 保存某种列表的json（替换旧的缓存）
	 */
	public long save(int type, String json) {
		DataCacheInfo info = getCacheByType(type);
		if (info == null) {
			info = new DataCacheInfo();
			info.setType(type);
			info.setBelongUserId(account());
		}
		info.setCache(json);
		info.setDate(System.currentTimeMillis());
		// An entry loaded from the table has an id and is updated in place; a new entry is
		// inserted. For example, the first save for type 3 inserts, and the next one overwrites
		// its cache and date.
		if (info.get_id() > 0) {
			return update(info);
		}
		return insert(info);
	}
}
