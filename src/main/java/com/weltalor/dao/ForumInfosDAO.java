/*
 * Reads forum info records from the DBHelper database through one lazily created instance.
 * findByCreateUserName returns every record whose createUserName equals the given name exactly; no
 * pattern matching is applied.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.ForumInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

public class ForumInfosDAO extends TemplateDAO<ForumInfos> {

	private static ForumInfosDAO instance;

	private ForumInfosDAO(Context context) {
		super(new DBHelper(context));
	}

	public static ForumInfosDAO getInstance(Context context) {
		if (instance == null) {
			instance = new ForumInfosDAO(context);
		}
		return instance;
	}

	public List<ForumInfos> findByCreateUserName(String createUserName) {
		List<ForumInfos> forumInfoList = find(null,
				"createUserName=?", new String[] { createUserName }, null,
				null, null, null);
		return forumInfoList;

	}
}
