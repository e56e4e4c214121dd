package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.CommunityRecent;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

/**
 * 最近访问社区数据操作对象
 * 
 */
public class CommunityRecentDAO extends TemplateDAO<CommunityRecent> {

	private static CommunityRecentDAO instance;

	private CommunityRecentDAO(Context context) {
		super(new DBHelper(context));
	}

	public static CommunityRecentDAO getInstance(Context context) {
		if (instance == null) {
			instance = new CommunityRecentDAO(context);
		}
		return instance;
	}

	/**
	 * First row matching both commId and belongUserId of the given record, or null when none
	 * match.
	 */
	public CommunityRecent findByCommunityAndUser(CommunityRecent communityRecent) {
		List<CommunityRecent> communityRecents = instance.find(null, "commId=? and belongUserId=?", new String[]{communityRecent.getCommId(),communityRecent.getBelongUserId()},
				null, null, null, null);
		
		if (communityRecents != null && communityRecents.size() > 0) {
			return communityRecents.get(0);
		} else
			return null;
	}
	/**
	 * A user's recent communities, highest _index first.
	 */
	public List<CommunityRecent> findByBelongUserId(String belongUserId) {

		List<CommunityRecent> communityRecents = instance.find(null,
				"belongUserId=?", new String[] { belongUserId }, null, null,
				"_index DESC", null);

		return communityRecents;
	}
	/**
	 * Keyed on community and user: a match is deleted and the record inserted anew, so each pair
	 * stays a single row and the latest visit has the highest _index.
	 */
	public void save(CommunityRecent communityRecent) {
		
		CommunityRecent existCommunityRecent = this.findByCommunityAndUser(communityRecent);

		if (existCommunityRecent != null) {
			instance.delete(existCommunityRecent.getIndex());
		}
		instance.insert(communityRecent);
	}

	/**
	 * A user's recent communities, oldest first, so index 0 is the one to drop when the list is
	 * full.
	 */
	public List<CommunityRecent> getRecentList(String belongUserId) {
		return find(null, "belongUserId=?", new String[] { belongUserId }, null, null, "_index ASC", null);
	}
}
