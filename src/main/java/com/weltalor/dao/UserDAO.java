/*
 * Keeps a user's contacts as User rows in the t_user table, keyed on belonging user and user id.
 * Group reads attach a parsed face image to each user, group moves go through a raw update, and
 * several methods only forward to these. Listener calls happen in saveAndNotify, updateGroup,
 * updateIndexAndMarks and deleteByUserIdAndBelongUser, and in the methods that use them. save and
 * updateFromUser do not notify.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.api.ResponseParser;
import com.weltalor.bean.User;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

public class UserDAO extends TemplateDAO<User> {
	/**
	 * There is a single listener: setListener replaces any earlier one, and null turns
	 * notification off.
	 */
	private UserListener listener;
	private static UserDAO instance;
	private static ResponseParser imageLoader;

	private UserDAO(Context context) {
		super(new DBHelper(context));
	}

	public static UserDAO getInstance(Context context) {
		if (instance == null) {
			instance = new UserDAO(context);
			imageLoader = ResponseParser.getInstance(context);
		}
		return instance;
	}

	/**
	 * Copies the listed fields from user onto the stored row for this belonging user and user id,
	 * then updates it and returns update's result. It returns -1 when no row matches. Fields that
	 * are not copied, such as the group id and user_index, keep their stored values.
	 */
	public long updateFromUser(String belongUserId, User user) {
		List<User> exitUsers = this.find(null,"belong_user_id=? and user_id=?", new String[]{belongUserId,user.getUserId()}, null, null, null, null);
		long result=-1;
		if(exitUsers!=null&&!exitUsers.isEmpty()){
			User exitUser=exitUsers.get(0);
			exitUser.setAccountState(user.getAccountState());
			exitUser.setAge(user.getAge());
			exitUser.setBackground_img(user.getBackground_img());
			exitUser.setBirthday(user.getBirthday());
			exitUser.setCityId(user.getCityId());
			exitUser.setCommunity_ids(user.getCommunity_ids());
			exitUser.setCommunityDescription(user.getCommunityDescription());
			exitUser.setCreateDate(user.getCreateDate());
			exitUser.setDescription(user.getDescription());
			exitUser.setDistictId(user.getDistictId());
			exitUser.setEmail(user.getEmail());
			exitUser.setFriendCount(user.getFriendCount());
			exitUser.setFriendMarks(user.getFriendMarks());
			exitUser.setGender(user.getGender());
			exitUser.setId(user.getId());
			exitUser.setPhone(user.getPhone());
			exitUser.setProfileImgs(user.getProfileImgs());
			exitUser.setState(user.getState());
			exitUser.setUserGrade(user.getUserGrade());
			exitUser.setUserName(user.getUserName());
			exitUser.setUserStar(user.getUserStar());
			result=this.update(exitUser);
		}
		
		return result;
	}
	
	
	public List<User> findByGroupId(String groupId) {

		List<User> users = find(null, "group_id=?",
				new String[] { groupId }, null, null, null, null);

		// Each returned user gets a face image parsed from its profile image field.
		for (User i : users) {
			i.setUserFace(imageLoader.parseImg(i.getProfileImgs()));
		}

		return users;

	}

	public void saveAndNotify(User user) {
		this.insert(user);

		if (listener != null) {
			listener.onUserAdded(user);
		}
	}

	public void setListener(UserListener listener) {
		this.listener = listener;
	}
	public void updateGroup(String userId,String groupId,String belongUserId){

			// The raw update bypasses update(), and the listener receives null because no row is
			// read back.
			rawQuery("update t_user set group_id =? where user_id=? and belong_user_id=?", new String[] { groupId, userId, belongUserId });
			if (listener != null) {
				listener.onUserUpdated(null);
			}
	}

	public void updateIndexAndMarks(String belongUserId,String userId,String friendMarks,int index){
		// Only the first matching row changes. When no row matches, nothing is written and the
		// listener is not called.
		List<User> userList = this.find(null, "belong_user_id=? and user_id=?", new String[]{belongUserId,userId}, null, null, null, null);
		if(userList!=null&&!userList.isEmpty()){
			User user=userList.get(0);
			user.setUser_index(index);
			user.setFriendMarks(friendMarks);
		  this.update(user);
		  if (listener != null) {
			listener.onUserUpdated(user);
		  }
		}
	}
	public boolean exists(String userId, String belongUserId) {
		List<User> userList = this.find(null, "user_id=? and belong_user_id=?", new String[]{userId,belongUserId}, null, null, null, null);
		return (userList!=null&&!userList.isEmpty());
	}

	/**
	 * Upserts by user id under the fixed belonging user "wkxy". The stored match's index is copied
	 * so update hits that row. Returns -1 for null input, otherwise the result of update or
	 * insert.
	 */
	public long save(User newUser) {
		if(newUser==null)
			return -1;
		long result=-1;
		User o = findByUserIdAndBelongUser(newUser.getUserId(),"wkxy");
		if (o != null) {
			newUser.setIndex(o.getIndex());
			result = update(newUser);
		} else {
			result = insert(newUser);
		}
		return result;
	}

	public User findByUserIdAndBelongUser(String userId,String belongUserId) {
		List<User> users = find(null, "user_id=? and belong_user_id=?",
				new String[] { userId,belongUserId }, null, null, null, null);

		if (users != null&&!users.isEmpty())

			return users.get(0);
		else
			return null;
	}

	public List<User> findByBelongUserId(String belongUserId) {
		List<User> users = find(null, "belong_user_id=?",
				new String[] { belongUserId }, null, null, null, null);

		return users;
	}

	public User findLatestByBelongUserAndIsUser(String belongUserId,
												String isUser) {

		// Ordering by _index descending makes the first row the one with the highest _index for
		// this belonging user and isUser value; returns null when nothing matches.
		List<User> users = find(null, "belong_user_id=? and isUser=?",
				new String[] { belongUserId, isUser }, null, null,
				"_index desc", null);
		if (users != null&&!users.isEmpty())
			return users.get(0);
		else
			return null;
	}
    public void deleteByBelongUserId(String belongUserId){
    	String sql="DELETE FROM 't_user' WHERE belong_user_id=?";
    	rawQuery(sql, new String[] { belongUserId });
    }
	/**
	 * Removes the first stored match and passes the removed user to the listener. Returns false,
	 * without notifying, when no row matches.
	 */
	public boolean deleteByUserIdAndBelongUser(String userId,String belongUserId) {
		User exitUser = this.findByUserIdAndBelongUser(userId, belongUserId);
		if(exitUser==null){
			return false;
		}
		this.delete(exitUser.getIndex());
		if (listener != null) {
			listener.onUserDeleted(exitUser);
		}
		return true;
	}
	
	public List<User> searchByFriendMarks(String keyword,String belongUserId) {

		// The keyword is matched anywhere in friend_marks through a LIKE pattern, so % or _ inside
		// the keyword act as wildcards. An empty keyword becomes %% and matches every non-null
		// mark.
		List<User> users = find(null, "friend_marks like ? and belong_user_id=?",
				new String[] { "%" + keyword + "%", "" + belongUserId }, null, null, null, null);

		for (User i : users) {
			i.setUserFace(imageLoader.parseImg(i.getProfileImgs()));
		}

		return users;
	}

	public interface UserListener {
		public void onUserAdded(User user);

		public void onUserUpdated(User user);

		public void onUserDeleted(User user);
	}

	/**
	 * Pages through a user's contacts twenty at a time, with start_num as the row offset: "40"
	 * gives rows 41 to 60. With no order clause, row order is left to SQLite.
	 */
	public List<User> findPage(String uid, String start_num) {
		return find(null, "belong_user_id=?", new String[] { uid }, null, null,
					null, start_num + " , 20");
	}

	/**
	 * Same as deleteByUserIdAndBelongUser: false when the friend is not stored.
	 */
	public boolean deleteFriend(String userId, String belongUserId) {
		return deleteByUserIdAndBelongUser(userId, belongUserId);
	}

	public boolean deleteFollow(String userId, String belongUserId) {
		return deleteByUserIdAndBelongUser(userId, belongUserId);
	}

	public List<User> findGroupUserList(String groupId) {
		return findByGroupId(groupId);
	}

	public List<User> getUsersByGroup(String groupId) {
		return findByGroupId(groupId);
	}

	public void updateUserGroup(String userId, String groupId, String belongUserId) {
		updateGroup(userId, groupId, belongUserId);
	}

	/**
	 * Moves a stored contact into another group (for example the blacklist group). A null group id
	 * leaves the contact where it is.
	 */
	public void moveToGroup(String userId, String groupId, String belongUserId) {
		if (groupId != null) {
			updateGroup(userId, groupId, belongUserId);
		}
	}

	/**
	 * Files a user in a group (the blacklist group), as the server does: a stored contact is moved
	 * there, anyone else is stored in it.
	 */
	public void fileInGroup(String userId, User user, String groupId, String belongUserId) {
		if (exists(userId, belongUserId)) {
			moveToGroup(userId, groupId, belongUserId);
		} else if (groupId != null) {
			// A user who is not stored is given the ids and saved through saveAndNotify, so the
			// listener hears of it. With a null group id nothing is stored.
			user.setUserId(userId);
			user.setBelongUserId(belongUserId);
			user.setGroupId(groupId);
			saveAndNotify(user);
		}
	}
}
