/*
 * Looks up and removes drafts in the DBHelper database by their post time, and lists a user's
 * drafts by user_id, through one lazily created instance. Post time acts as the key: both lookup
 * and deletion use only the first matching row.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.Draft;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

/**
 * @describe:草稿
 */
public class DraftDAO extends TemplateDAO<Draft>{
	private static DraftDAO instance;
	
	
	private DraftDAO(Context context) {
		super(new DBHelper(context));
	}
	
	public static DraftDAO getInstance(Context context) {
		if (instance == null) {
			instance = new DraftDAO(context);
		}
		return instance;
	}
	
	
	public Draft findByPostTime(long posttime){
		List<Draft> draft = instance.find(null, "post_time=?", new String[]{""+posttime}, null, null, null, null);
		if(draft!=null&&draft.size()>0){
			return draft.get(0);
		}else
			return null;
	}
	
	public List<Draft> findByUserId(String userId){
	return	instance.find(null, "user_id=?", new String[]{userId}, null, null, null, null);
	}

	/**
	 * Returns the result of delete on the first draft with this post time, or 0 when no draft has
	 * that post time.
	 */
	public int  deleteByPostTime(long posttime){
		List<Draft> draft = instance.find(null, "post_time=?", new String[]{""+posttime}, null, null, null, null);
		if(draft!=null&&draft.size()>0){
			return instance.delete(draft.get(0).getId());
		}else
			return 0;
		
	}

	public Draft findByTime(long postTime) {
		return findByPostTime(postTime);
	}
}
