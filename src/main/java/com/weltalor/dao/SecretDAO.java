/*
 * Stores secret info records in the t_secret table. save deletes any stored record with the same
 * belonging user and short name before inserting, so each such pair keeps a single row.
 * findByBelongUserId lists a user's records ordered by _index descending.
 */
package com.weltalor.dao;

import android.content.Context;
import android.util.Log;

import com.weltalor.bean.SecretInfos;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

public class SecretDAO extends TemplateDAO<SecretInfos> {
	private static SecretDAO instance;
	private String tag="SecretDAO";

	private SecretDAO(Context context) {
		super(new DBHelper(context));
	}

	public static SecretDAO getInstance(Context context) {
		if (instance == null) {
			instance = new SecretDAO(context);
		}
		return instance;
	}
	
	public void save(SecretInfos secreTetInfos){
		
		List<SecretInfos> secretList = instance.find(null, "belongUserId=? and shortName=?", new String[]{""+secreTetInfos.getBelongUserId(),secreTetInfos.getShortName()}, null, null, null, null);
		if(secretList!=null&&secretList.size()>0){
			log("update  "+secreTetInfos.getCreateTime()+"  "+secretList.get(0).getCreateTime());
			// Delete and insert are used instead of update, so the record is written as a fresh
			// row.
			delete(secretList.get(0).getIndex());
			insert(secreTetInfos);
		}else{
			log("inserItem  "+secreTetInfos.getCreateTime());
			insert(secreTetInfos);
		}
	}
	/**
	 * Each message goes to the log twice, once under the class tag and once under a fixed second
	 * tag.
	 */
	protected void log(Object o){
		Log.i(tag, tag+"   "+o);
		Log.i("Wukong", tag+"    "+o);

	}

	public void deleteByBelongUserId(String belongUserId) {
		
		String sql="DELETE FROM 't_secret' WHERE belongUserId=?";
		rawQuery(sql, new String[] { belongUserId });
	}
	public List<SecretInfos> findByBelongUserId(String belongUserId) {
		List<SecretInfos> findInfoList = instance.find(null,
				"belongUserId=?", new String[] { "" + belongUserId }, null,
				null, "_index DESC", null);
		return findInfoList;
	}
}
