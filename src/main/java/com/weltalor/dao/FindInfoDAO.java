/*
 * Caches the discover page entries of the current user in the t_find table through one lazily
 * created instance. replaceAll clears every row belonging to the current user and then stores the
 * new list, so findByBelongUserId afterwards sees only the latest list.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.FindInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;
import com.weltalor.global.AppContext;

import java.util.List;

/**
 * @describe:发现页
 */
public class FindInfoDAO extends TemplateDAO<FindInfos> {
	private static FindInfoDAO instance;
	private Context context;
	private AppContext appContext;

	private FindInfoDAO(Context context) {
		super(new DBHelper(context));
		this.context=context;
		appContext=(AppContext) this.context.getApplicationContext();
	}

	public static FindInfoDAO getInstance(Context context) {
		if (instance == null) {
			instance = new FindInfoDAO(context);
		}
		return instance;
	}

	public void deleteByBelongUserId(String belongUserId) {
		String sql="DELETE FROM 't_find' WHERE belongUserId=?";
		rawQuery(sql, new String[] { belongUserId });
	}
	public void replaceAll(List<FindInfos> findInfos) {
		// This needs a logged-in user in AppContext. The delete has to come first, or the new
		// entries would sit alongside the old ones.
		deleteByBelongUserId(appContext.getCurrentUser().getUserId());
		insert(0, findInfos);
	}

	public List<FindInfos> findByBelongUserId(String belongUserId) {
		List<FindInfos> findInfosList = find(null, "belongUserId=?",
				new String[] { "" + belongUserId }, null, null, null, null);
		return findInfosList;
	}
}
