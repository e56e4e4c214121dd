/*
 * Manages sign-up records in the t_signvo_infos table through one lazily created instance.
 * deleteSignVo removes a user's stored sign-up records for one announcement with a raw delete on
 * ann_id and belong_user.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.api.ResponseParser;
import com.weltalor.bean.SignVoInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;
import com.weltalor.global.AppContext;

public class SignVoDAO extends TemplateDAO<SignVoInfos> {
	private static SignVoDAO instance;
	private static ResponseParser imageLoader;
	private AppContext appContext;

	private SignVoDAO(Context context) {
		super(new DBHelper(context));
		// The application context is cast to AppContext, so the app's Application class must be
		// AppContext.
		appContext=(AppContext) context.getApplicationContext();
	}

	public static SignVoDAO getInstance(Context context) {
		if (instance == null) {
			instance = new SignVoDAO(context);
			imageLoader = ResponseParser.getInstance(context);
		}
		return instance;
	}
	
	

	/**
	 * 删除用户保存的某个公告的报名记录（处理过报名之后）
	 */
	public void deleteSignVo(String annId, String belongUserId) {
		rawQuery("DELETE FROM 't_signvo_infos' WHERE ann_id=? AND belong_user=?", new String[] { annId, belongUserId });
	}
}
