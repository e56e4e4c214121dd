package com.weltalor.dataaccess;

import android.content.Context;

import com.weltalor.api.RequestManager;
import com.weltalor.bean.Community;

import java.util.List;

/**
 * 帖子（好友圈、校园圈）接口。
 */
public class ForumService extends RequestManager {

	private static ForumService instance;

	protected ForumService(Context context) {
		super(context);
	}

	public static synchronized ForumService getInstance(Context context) {
		if (instance == null) {
			instance = new ForumService(context);
		}
		return instance;
	}

	public List<Community> parseCommunities(String json) {
		return parseDataList(json, null, Community.class);
	}
}
