/*
 * Provides one lazily created DAO for start page info on the DBHelper database. It adds no queries
 * of its own, so callers use the TemplateDAO methods directly.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.StartPageInfo;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

public class StartPageInfoDAO extends TemplateDAO<StartPageInfo>{

    private static StartPageInfoDAO instance;


	private StartPageInfoDAO(Context context) {
		super(new DBHelper(context));
	}

	public static StartPageInfoDAO getInstance(Context context) {
		if (instance == null) {
			instance = new StartPageInfoDAO(context);
		}
		return instance;
	}
	
	
	
}
