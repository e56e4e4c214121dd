package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.MsgInfo;
import com.weltalor.view.item.ChatItemView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.fragment.adapter.BaseImageAdapter;

/**
 * Chat message list. Every message type is drawn by ChatItemView, so any recycled row can be cast
 * back to it.
 */
public class ChatMsgAdapter extends BaseImageAdapter {
	private AppEventListener universal;
	
	
	private List<MsgInfo> msgs=new ArrayList<MsgInfo>();
	private  Context context;
	public ChatMsgAdapter(Context context){
		
		this.context=context;
		
	}
	public void setUniversal(AppEventListener universal) {
		this.universal = universal;
	}
	
	
	public void setMsgs(List<MsgInfo> msgs) {
		this.msgs = msgs;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return msgs!=null?msgs.size():0;
	}

	
	@Override
	public int getViewTypeCount() {
			
			return 5;
		}
	/**
	 * 1图片，2语音，803活动，804、805主题
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows run in reverse list order. Row 0 shows the last list entry. With 5 messages,
		// position 0 reads index 4 and position 4 reads index 0.
		MsgInfo msgInfo=msgs.get(msgs.size()-position-1);
		
		//判断每两条消息的时间差是否大于30000，来决定是否显示时间
		boolean isShowTime=false;
		// The top row has nothing above it to compare with, so its time flag stays false.
		if(position==0)
		{
			
		}
		else
		{
			// This is the message shown in the row directly above. With 5 messages at position 2,
			// the current index is 2 and this one is index 3.
			MsgInfo fInfo=msgs.get(msgs.size()-position);
			// The difference is in whatever unit getDate returns. Only a gap above 30000 shows the
			// time.
			long day=msgInfo.getDate()-fInfo.getDate();
			if(day>30000){
				isShowTime=true;
			}
		}
		
		ChatItemView itemChat=null;
		
		if(msgInfo.getT()==0)
		{
			
			
			if(convertView==null){
				itemChat= new ChatItemView(context);
				
			}
			else {
				itemChat=(ChatItemView)convertView;
			}
			itemChat.setMsgInfo(msgInfo);
			itemChat.setShowTime(isShowTime);
		}
		else if(msgInfo.getT()==1)
		{
			

			if(convertView==null){
				itemChat= new ChatItemView(context);
				// The listener is attached only when the view is first built. A recycled view
				// keeps whatever it was built with.
				itemChat.setiUniversal(universal);
				
			}
			else {
				itemChat=(ChatItemView)convertView;
			}
			itemChat.setMsgInfo(msgInfo);
			itemChat.setShowTime(isShowTime);
		}
		else if(msgInfo.getT()==2)
		{
			
			if(convertView==null){
				itemChat= new ChatItemView(context);
				itemChat.setiUniversal(universal);
				
			}
			else {
				itemChat=(ChatItemView)convertView;
			}
			itemChat.setMsgInfo(msgInfo);
			itemChat.setShowTime(isShowTime);
		}
		else if(msgInfo.getT()==803)
		{
			
			if(convertView==null){
				itemChat= new ChatItemView(context);
				itemChat.setiUniversal(universal);
				
			}
			else {
				itemChat=(ChatItemView)convertView;
			}
			itemChat.setMsgInfo(msgInfo);
			itemChat.setShowTime(isShowTime);
		}
		else if(msgInfo.getT()==804||msgInfo.getT()==805)
		{
			
			if(convertView==null){
				itemChat= new ChatItemView(context);
				itemChat.setiUniversal(universal);
				
			}
			else {
				itemChat=(ChatItemView)convertView;
			}
			itemChat.setMsgInfo(msgInfo);
			itemChat.setShowTime(isShowTime);
		}
		return itemChat;
	}
	
}
