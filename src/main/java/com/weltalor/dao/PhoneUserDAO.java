/*
 * Stores a user's phone contacts in the DBHelper database, keyed on user name and belonging user,
 * and can send messages through MessageSender when contacts are stored. saveAll merges an incoming
 * list entry by entry: it updates stored rows still in status 0, inserts new ones, and sends one
 * message per stored entry when asked to. Lists return only rows in status 0, and the bulk delete
 * keeps rows in status -1.
 */
package com.weltalor.dao;

import android.content.Context;

import com.weltalor.bean.SysMsgInfos;
import com.weltalor.bean.UserPhoneVo;
import com.weltalor.db.dao.TemplateDAO;
import com.weltalor.db.util.DBHelper;

import java.util.List;

/**
 * @describe:手机好友
 */
public class PhoneUserDAO extends TemplateDAO<UserPhoneVo> {
	private static PhoneUserDAO instance;
	private Context context;
	private MessageSender messageSender;

	private PhoneUserDAO(Context context) {
		super(new DBHelper(context));
		this.context=context;
		messageSender=MessageSender.getInstance(this.context );
	}

	public static PhoneUserDAO getInstance(Context context) {
		if (instance == null) {
			instance = new PhoneUserDAO(context);
		}
		return instance;
	}
	public UserPhoneVo findByUserNameAndBelongUser(String userName,String belongUserId){
		List<UserPhoneVo> userPhoneList= this.find(null, "user_name=? and belong_user_id=?", new String[]{userName,belongUserId}, null, null, null, null);
		if(userPhoneList!=null&&!userPhoneList.isEmpty()){
			return userPhoneList.get(0);
		}else
		return null;
	}
	public List<UserPhoneVo> findByBelongUserId(String belongUserId){
		return this.find(null, "belong_user_id=? and status=0", new String[]{belongUserId}, null, null, null, null);
	}
	public void updateStatus(String userName,String belongUserId,int status){
		UserPhoneVo pv=findByUserNameAndBelongUser(userName, belongUserId);
		if(pv!=null){
		    pv.setStatus(status);
		    this.update(pv);
		}
		  	
	}
	public void saveAll(List<UserPhoneVo> userPhoneList,String belongUserId,boolean isSendMessage){
		// A null list does nothing.
		if(userPhoneList!=null){
			boolean first=true;
			for(UserPhoneVo userPhoneVo:userPhoneList){
				boolean sendMessage=false;
				UserPhoneVo existUserPhoneVo = this.findByUserNameAndBelongUser(userPhoneVo.getUserName(), belongUserId);
				if(existUserPhoneVo!=null){
					// A stored contact whose status is not 0 is left unchanged and triggers no
					// message.
					if(existUserPhoneVo.getStatus()==0){
					   userPhoneVo.setIndex(existUserPhoneVo.getIndex());
					   this.update(userPhoneVo);
					   sendMessage=true;
					}
				}else{
					this.insert(userPhoneVo);
					sendMessage=true;
				}
				if(sendMessage&&isSendMessage){
					SysMsgInfos msgInfos=new SysMsgInfos();
					msgInfos.setCt(3);
					msgInfos.setT(1802);
					msgInfos.setBelong_user(belongUserId);
					msgInfos.setPass_id("1802");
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
		String sql="DELETE FROM 't_phone_user' WHERE belong_user_id=? and status !=-1";
		rawQuery(sql, new String[] { belongUserId });
	}

}
