/*
 * Holds one income entry, made of a position, an amount and a nickname, with plain accessors. The
 * amount is kept as a String and is never parsed here.
 */
package com.weltalor.bean;

import java.io.Serializable;

public class IncomeInfo implements Serializable
{
	private int position;
	private String incomeMoney;
	private String nickName;
	public int getPosition()
	{
		return position;
	}
	public void setPosition(int position)
	{
		this.position = position;
	}
	public String getIncomeMoney()
	{
		return incomeMoney;
	}
	public void setIncomeMoney(String incomeMoney)
	{
		this.incomeMoney = incomeMoney;
	}
	public String getNickName()
	{
		return nickName;
	}
	public void setNickName(String nickName)
	{
		this.nickName = nickName;
	}
}
