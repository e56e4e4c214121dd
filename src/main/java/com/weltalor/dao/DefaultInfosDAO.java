/*
 * Stores default info records, one per user_id, in the DBHelper database through a single lazily
 * created instance. save looks up the user's row with findByUserId and either overwrites that row
 * or inserts a new one.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.DefaultInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

public class DefaultInfosDAO extends TemplateDAO<DefaultInfos> {

	private static DefaultInfosDAO instance;

	private DefaultInfosDAO(Context context) {
		super(new DBHelper(context));
	}

	public static DefaultInfosDAO getInstance(Context context) {
		if (instance == null) {
			instance = new DefaultInfosDAO(context);
		}
		return instance;
	}
	
	public long save(DefaultInfos stanceData){
		DefaultInfos fi= findByUserId(stanceData.getUserId());
		
		if(fi!=null){
			// Copying the stored row's index makes update target that row instead of adding a
			// second one. This path returns 1, not update's result.
			stanceData.setIndex(fi.getIndex());
			instance.update(stanceData);
			return 1;
		}else{
		return instance.insert(stanceData);
		}
	}
	
	public DefaultInfos findByUserId(String userId) {
		
		List<DefaultInfos> stanceData = instance.find(null, "user_id=?",
				new String[] { "" + userId }, null, null, null, null);
		
		if (stanceData != null && stanceData.size() > 0) {
			return stanceData.get(0);
		} else
			return null;
	}
	
	

	public DefaultInfos queryByUserId(String userId) {
		return findByUserId(userId);
	}
}
