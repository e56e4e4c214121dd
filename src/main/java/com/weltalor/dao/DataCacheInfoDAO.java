/*
 * Keeps cached data records in the V1DBHelper database, one per cache type, community and current
 * user. save updates a record that already carries an id. Otherwise it looks up the stored match
 * for the current user and overwrites it, and it inserts only when no match exists.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.DataCacheInfo;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.V1DBHelper;
import com.weltalor.global.AppContext;

import java.util.List;

/**
 * @describe:本地数据缓存
 */
public class DataCacheInfoDAO extends TemplateDAO<DataCacheInfo> {
	private static DataCacheInfoDAO instance;
	private Context context;
	private AppContext appContext;
	
	private DataCacheInfoDAO(Context context) {
		super(new V1DBHelper(context));
		this.context=context;
		appContext=(AppContext) this.context.getApplicationContext();
	}

	public static DataCacheInfoDAO getInstance(Context context) {
		if (instance == null) {
			instance = new DataCacheInfoDAO(context);
		}
		return instance;
	}
	public long save(DataCacheInfo dataCacheInfo,String commId){
		if(dataCacheInfo.get_id()>-1){
			return update(dataCacheInfo);
		}else{
			// This needs a logged-in user, because the current user's id from AppContext is part
			// of the lookup key. A stored record with the same type and community but another
			// belonging user is therefore left untouched.
			DataCacheInfo existTmp = this.findByTypeCommunityUser(dataCacheInfo.getType(),commId,appContext.getCurrentUser().getUserId());
			if(existTmp!=null&&existTmp.get_id()>0){
				dataCacheInfo.set_id(existTmp.get_id());
				return update(dataCacheInfo);
			}else{
				return insert(dataCacheInfo);
			}
		}
	}
	public DataCacheInfo findByTypeCommunityUser(int type,String commId,String belongUserId){
		List<DataCacheInfo> tmpList= this.find(null, "type=? and commId=? and belongUserId=?", new String[]{""+type,commId,""+belongUserId}, null, null, null, null);
		if(tmpList!=null&&tmpList.size()>0){
			return tmpList.get(0);
		}else{
			return null;
		}
	}

}
