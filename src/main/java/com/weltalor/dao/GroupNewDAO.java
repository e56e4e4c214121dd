package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.GroupNew;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

public class GroupNewDAO extends TemplateDAO<GroupNew> {
	/**
	 * Only one listener is held; setListener replaces it, and only saveAndNotify calls it.
	 */
	private GroupNewListener listener;
	private static GroupNewDAO instance;

	private GroupNewDAO(Context context) {
		super(new DBHelper(context));
	}

	public static GroupNewDAO getInstance(Context context) {
		if (instance == null) {
			instance = new GroupNewDAO(context);
		}
		return instance;
	}
	/**
	 * Id of the first group of this type for the user, as a string, or null when there is none.
	 */
	public String findIdByTypeAndUser(String groupTypeId,String userId){
		List<GroupNew> gn = instance.find(null, "type=? and userId=?", new String[]{groupTypeId,userId}, null, null, null, null);

		if(gn!=null&&!gn.isEmpty()){
			return gn.get(0).getId()+"";
		}
		return null;
	}
	public List<GroupNew> findByUserId(String userId) {
		return instance.find(null, "userId=?", new String[] { userId }, null,
				null, null, null);
	}

	/**
	 * Insert comes first so the listener sees the new row.
	 */
	public void saveAndNotify(GroupNew gn) {
		this.insert(gn);

		if (listener != null) {
			listener.onChanged();
		}
	}

	public void setListener(GroupNewListener listener) {
		this.listener = listener;
	}

	/**
	 * Leaves out types '0', '2' and '3' as well as the group given by excludeId.
	 */
	public List<GroupNew> findOtherGroups(String userId, String excludeId) {
		String sql="SELECT * FROM `t_group_new` WHERE userId=? AND type != '0' AND type != '2' AND type != '3' AND id !=?";
		return instance.rawQuery(sql, new String[] { userId, excludeId });
	}
	/**
	 * 删除分组
	 * @param groupId
	 */
	public void deleteById(String groupId) {
		String sql = "DELETE FROM `t_group_new` WHERE id=?";
		rawQuery(sql, new String[] { groupId });
	}
	/**
	 * Removes all of the user's groups.
	 */
	public void deleteByUserId(String userId) {
		String groups = "DELETE FROM `t_group_new` WHERE userId=?";
		rawQuery(groups, new String[] { userId });
	}
	public interface GroupNewListener {
		public void onChanged();

	}

	public String getGroupId(String groupTypeId, String userId) {
		return findIdByTypeAndUser(groupTypeId, userId);
	}

	public String findGroup(String groupTypeId, String userId) {
		return findIdByTypeAndUser(groupTypeId, userId);
	}

	public List<GroupNew> getOtherGroups(String userId, String excludeId) {
		return findOtherGroups(userId, excludeId);
	}

	public void deleteGroup(String groupId) {
		deleteById(groupId);
	}

	/**
	 * Id of the user's group of this type, creating the group locally when it does not exist yet.
	 * A locally created group takes the negated type as its id (for example -3 for the shop group),
	 * which cannot clash with the positive ids the server gives.
	 */
	public String createGroup(String groupTypeId, String userId) {
		String id = findIdByTypeAndUser(groupTypeId, userId);
		if (id != null) {
			return id;
		}
		GroupNew group = new GroupNew();
		int type = Integer.parseInt(groupTypeId);
		group.setId(-type);
		group.setType(type);
		group.setUserId(userId);
		group.setGroupName(type == GroupNew.GROUP_TYPE_MY_MCT ? "我的商铺" : type == GroupNew.GROUP_TYPE_MY_BBS ? "我的圈子" : "我的分组");
		saveAndNotify(group);
		return String.valueOf(-type);
	}

	/**
	 * Stores the groups returned by the server: a group already stored for the same user and id
	 * is overwritten, any other is inserted.
	 */
	public void saveGgroupInfos(List<GroupNew> groups) {
		for (GroupNew group : groups) {
			List<GroupNew> exist = find(null, "id=? and userId=?", new String[] { String.valueOf(group.getId()), group.getUserId() }, null, null, null, null);
			if (exist.isEmpty()) {
				insert(group);
			} else {
				group.setIndex(exist.get(0).getIndex());
				update(group);
			}
		}
		if (listener != null) {
			listener.onChanged();
		}
	}
}
