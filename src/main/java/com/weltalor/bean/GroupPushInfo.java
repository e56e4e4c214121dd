/*
 * Holds the payload of a group push message: the sending account, the affected group in the small
 * GroupInfoBase form, the operating account, a role type, mute and review flags, and the message
 * text. It has only plain getters and setters and no logic. It declares no serialVersionUID, so
 * its serialized form depends on the exact shape of the class.
 */
package com.weltalor.bean;

import java.io.Serializable;

/**群相关推送消息体
 */
public class GroupPushInfo implements Serializable
{
	private long logId;//推送日志id
	private String smark;//推送备注信息
	private UserBase account;//发送推送人信息
	private GroupInfoBase group;//操作的群信息
	private UserBase operateAccount;//操作人信息
	private int roleType;//角色类型
	private int isGag;//是否设为禁言
	private int isAudit;//是否设置后台审核
	private String handleMsg;//推送信息
	
	public long getLogId()
	{
		return logId;
	}
	public void setLogId(long logId)
	{
		this.logId = logId;
	}
	public String getSmark()
	{
		return smark;
	}
	public void setSmark(String smark)
	{
		this.smark = smark;
	}
	public UserBase getAccount()
	{
		return account;
	}
	public void setAccount(UserBase account)
	{
		this.account = account;
	}
	
	public GroupInfoBase getGroup()
	{
		return group;
	}
	public void setGroup(GroupInfoBase group)
	{
		this.group = group;
	}
	public UserBase getOperateAccount()
	{
		return operateAccount;
	}
	public void setOperateAccount(UserBase operateAccount)
	{
		this.operateAccount = operateAccount;
	}
	public int getRoleType()
	{
		return roleType;
	}
	public void setRoleType(int roleType)
	{
		this.roleType = roleType;
	}
	public int getIsGag()
	{
		return isGag;
	}
	public void setIsGag(int isGag)
	{
		this.isGag = isGag;
	}
	public int getIsAudit()
	{
		return isAudit;
	}
	public void setIsAudit(int isAudit)
	{
		this.isAudit = isAudit;
	}
	public String getHandleMsg()
	{
		return handleMsg;
	}
	public void setHandleMsg(String handleMsg)
	{
		this.handleMsg = handleMsg;
	}
	
}
