/*
 * Stores start-page images through a TemplateDAO built on a DBHelper made from the first caller's
 * context; clear and insertAll forward to the inherited clean and insert.
 */
package com.weltalor.db.dao;

import android.content.Context;

import com.weltalor.bean.StartPageInfo;
import com.weltalor.db.util.DBHelper;

import java.util.List;

/**
 * 启动页图片的本地保存（与com.weltalor.dao.StartPageInfoDAO同一张表，启动页从那里读取）。
 */
public class StartPageDao extends TemplateDAO<StartPageInfo> {

	private static StartPageDao instance;

	private StartPageDao(Context context) {
		super(new DBHelper(context));
	}

	public static synchronized StartPageDao getInstance(Context context) {
		if (instance == null) {
			instance = new StartPageDao(context);
		}
		return instance;
	}

	/**
	 * 清除全部启动页
	 */
	public void clear() {
		clean();
	}

	/**
	 * 插入启动页（order为0时按列表顺序）
	 */
	public List<Long> insertAll(int order, List<StartPageInfo> list) {
		// The order value is passed through untouched, and the returned id list is whatever insert
		// gives back.
		return insert(order, list);
	}
}
