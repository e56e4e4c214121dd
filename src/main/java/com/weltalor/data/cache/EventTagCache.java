/*
 * An event-tag cache with no per-account scoping. Reads return every row in insertion order, and
 * clearAll deletes all rows. saveAll only inserts, so replacing the set requires clearAll first.
 */
package com.weltalor.data.cache;

import android.content.Context;

import com.weltalor.bean.EventTagInfo;

import java.util.List;

/**
 * 活动标签的本地缓存。
 */
public class EventTagCache extends CacheDao<EventTagInfo> {

	private static EventTagCache instance;

	protected EventTagCache(Context context) {
		super(context, EventTagInfo.class);
	}

	public static synchronized EventTagCache getInstance(Context context) {
		if (instance == null) {
			instance = new EventTagCache(context);
		}
		return instance;
	}

	public List<EventTagInfo> getAll() {
		return query(null, null, "_index ASC");
	}

	public int clearAll() {
		return delete(null, null);
	}

	public List<Long> saveAll(int order, List<EventTagInfo> tags) {
		return insert(order, tags);
	}
}
