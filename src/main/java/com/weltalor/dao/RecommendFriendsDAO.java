/*
 * Stores a user's recommended friends in the DBHelper database, keyed on user name and belonging
 * user, and can send messages through MessageSender when entries are stored. saveAll merges an
 * incoming list entry by entry: it updates stored rows still in status 0, inserts new ones, and
 * sends one message per stored entry when asked to. Lists return only rows in status 0, and the
 * bulk delete keeps rows in status -1.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.SysMsgInfos;
import com.weltalor.bean.UserRecommendVo;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

/**
 * @describe:推荐好友
 */
public class RecommendFriendsDAO extends TemplateDAO<UserRecommendVo> {
	private static RecommendFriendsDAO instance;
	private Context context;
	private MessageSender messageSender;

	private RecommendFriendsDAO(Context context) {
		super(new DBHelper(context));
		this.context=context;
		messageSender=MessageSender.getInstance(this.context );
	}

	public static RecommendFriendsDAO getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendFriendsDAO(context);
		}
		return instance;
	}
	public UserRecommendVo findByUserNameAndBelongUser(String userName,String belongUserId){
		List<UserRecommendVo> userRecommendList= this.find(null, "user_name=? and belong_user_id=?", new String[]{userName,belongUserId}, null, null, null, null);
		if(userRecommendList!=null&&!userRecommendList.isEmpty()){
			return userRecommendList.get(0);
		}else
		return null;
	}
	public List<UserRecommendVo> findByBelongUserId(String belongUserId){
		return this.find(null, "belong_user_id=? and status=0", new String[]{belongUserId}, null, null, null, null);
	}
	public void updateStatus(String userName,String belongUserId,int status){
		UserRecommendVo pv=findByUserNameAndBelongUser(userName, belongUserId);
		if(pv!=null){
		    pv.setStatus(status);
		    this.update(pv);
		}
		  	
	}
	public void saveAll(List<UserRecommendVo> userRecommendList,String belongUserId,boolean isSendMessage){
		// A null list does nothing.
		if(userRecommendList!=null){
			boolean first=true;
			for(UserRecommendVo userRecommendVo:userRecommendList){
				boolean sendMessage=false;
				UserRecommendVo existUserRecommendVo = this.findByUserNameAndBelongUser(userRecommendVo.getUserName(), belongUserId);
				if(existUserRecommendVo!=null){
					// A stored entry whose status is not 0 is left unchanged and triggers no
					// message.
					if(existUserRecommendVo.getStatus()==0){
					   userRecommendVo.setIndex(existUserRecommendVo.getIndex());
					   this.update(userRecommendVo);
					   sendMessage=true;
					}
				}else{
					this.insert(userRecommendVo);
					sendMessage=true;
				}
				if(sendMessage&&isSendMessage){
					SysMsgInfos msgInfos=new SysMsgInfos();
					msgInfos.setCt(3);
					msgInfos.setT(1803);
					msgInfos.setBelong_user(belongUserId);
					msgInfos.setPass_id("1803");
					// first is passed as true only for the first message sent in this call, and as
					// false for every later one.
					messageSender.send(msgInfos, true, first);
					first=false;
				}
			}
		}
	}
	public void deleteByBelongUserId(String belongUserId){
		// Rows with status -1 survive this delete; all other rows of the belonging user are
		// removed.
		String sql="DELETE FROM 't_recommend_user' WHERE belong_user_id=? and status !=-1";
		rawQuery(sql, new String[] { belongUserId });
	}

}
