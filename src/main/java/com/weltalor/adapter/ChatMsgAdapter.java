/*
 * Supplies chat rows to a list in one of two modes. Built with a chat user, it holds an ImMsgInfos
 * list and getView hands every row to getImMsgView, which fills a WgChatBody frame and picks a
 * content view by message type; long presses and resend taps go out through MsgItemListener. Built
 * with only a context, imMsgs stays null and the MsgInfo list from setMsgs is shown in reverse
 * order as ChatItemView rows. getCount and getView both test imMsgs first to choose the mode.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.User;
import com.weltalor.global.HttpHelper;
import com.weltalor.view.emoji.EmojiParser;
import com.weltalor.view.item.ChatItemView;
import com.weltalor.view.widget.WgChatBody;
import com.weltalor.view.widget.WgChatImg;
import com.weltalor.view.widget.WgChatItemVoice;
import com.weltalor.view.widget.WgChatNameCard;

import java.util.ArrayList;
import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.fragment.adapter.BaseImageAdapter;

public class ChatMsgAdapter extends BaseImageAdapter {
	private AppEventListener universal;
	
	
	/**
	 * Starts empty so that the MsgInfo mode counts 0 rows before setMsgs is called.
	 */
	private List<MsgInfo> msgs=new ArrayList<MsgInfo>();
	private  Context context;
	public ChatMsgAdapter(Context context){
		
		this.context=context;
		
	}

	// ---------------- 聊天窗口（WkChatActivity）：ImMsgInfos 消息，旧的在前

	/** 聊天窗口的回调：长按消息、点发送失败的标记、列表需要滚到底、数据变了 */
	public interface MsgItemListener {
		void onMsgLongClick(View v, ImMsgInfos msg, boolean isResend);

		void onResend(ImMsgInfos msg);

		void onScroll();

		void onDataChanged();
	}

	/**
	 * Set only by the chat-user constructor and by setData; whether it is null decides which of
	 * the two row kinds is shown.
	 */
	private List<ImMsgInfos> imMsgs;
	private User chatUser;
	private int[] colorScheme;
	/** 0 普通聊天，1 匿名聊天（点头像不打开名片） */
	private int chatMode;
	private HttpHelper httpHelper;
	private MsgItemListener msgItemListener;

	public ChatMsgAdapter(Context context, User chatUser, int[] colorScheme) {
		this.context = context;
		this.chatUser = chatUser;
		this.colorScheme = colorScheme;
		this.imMsgs = new ArrayList<ImMsgInfos>();
	}

	public void setChatMode(int chatMode) {
		this.chatMode = chatMode;
		notifyDataSetChanged();
	}

	public void setHttpHelper(HttpHelper httpHelper) {
		this.httpHelper = httpHelper;
	}

	public void setListener(MsgItemListener listener) {
		this.msgItemListener = listener;
	}

	/** The list is kept by reference; a longer list than before asks the listener to scroll down. */
	public void setData(List<ImMsgInfos> msgs) {
		// Sizes are compared before the field is replaced. For example, going from 10 to 11
		// messages scrolls, while a refresh that keeps 10 does not; the first list given while
		// imMsgs is null always counts as growth.
		boolean grew = msgs != null && (imMsgs == null || msgs.size() > imMsgs.size());
		this.imMsgs = msgs;
		// The adapter is notified first, so the new rows already exist when the listener scrolls.
		notifyDataSetChanged();
		if (grew && msgItemListener != null) {
			msgItemListener.onScroll();
		}
	}

	public void removeMsg(ImMsgInfos msg) {
		// Removal matches by equals. A refresh happens only when an element was actually removed,
		// and it goes through the listener's onDataChanged if there is a listener, otherwise
		// through notifyDataSetChanged.
		if (imMsgs != null && imMsgs.remove(msg)) {
			if (msgItemListener != null) {
				msgItemListener.onDataChanged();
			} else {
				notifyDataSetChanged();
			}
		}
	}

	/** One row of the chat window: the sides, faces and time from WgChatBody, the content by type t. */
	private View getImMsgView(int position, View convertView) {
		final ImMsgInfos msg = imMsgs.get(position);
		// Only a recycled WgChatBody is reused; the content view inside it is still built new on
		// every bind.
		WgChatBody row = convertView instanceof WgChatBody ? (WgChatBody) convertView : new WgChatBody(context, null);
		row.setMsg(msg);
		// Tapping the faces is allowed only in ordinary chat, mode 0.
		row.setFacesClickable(chatMode == 0);
		View body;
		// Type 1 is an image, 2 is voice and 3 is a name card; every other value falls through to
		// a text bubble.
		if (msg.getT() == 1) {
			WgChatImg img = new WgChatImg(context);
			img.setmUser(chatUser);
			img.bindMsg(msg, httpHelper);
			body = img;
		} else if (msg.getT() == 2) {
			WgChatItemVoice voice = new WgChatItemVoice(context);
			voice.bindData(msg, httpHelper);
			body = voice;
		} else if (msg.getT() == 3) {
			WgChatNameCard card = new WgChatNameCard(context);
			card.bindData(msg, true);
			body = card;
		} else {
			TextView text = new TextView(context);
			// An in_out of 0 takes the other party's bubble; any other value takes the user's own
			// bubble.
			text.setBackgroundResource(msg.getIn_out() == 0 ? R.drawable.general_chatbubble_other_normal
					: R.drawable.general_chatbubble_me_normal);
			text.setText(EmojiParser.getInstance().parse(msg.getChat_msg()));
			body = text;
		}
		row.setBodyView(body, new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (msgItemListener != null) {
					// The third argument is true when is_ok is 0, the same condition under which a
					// click asks for a resend.
					msgItemListener.onMsgLongClick(v, msg, msg.getIs_ok() == 0);
				}
				// Returning true consumes the long press, so the click listener does not also fire
				// for it.
				return true;
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (msgItemListener != null && msg.getIs_ok() == 0) {
					msgItemListener.onResend(msg);
				}
			}
		});
		return row;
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
		// The chat-window list is used when present; otherwise the MsgInfo list is used, and a
		// null MsgInfo list gives 0.
		if (imMsgs != null) {
			return imMsgs.size();
		}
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
		if (imMsgs != null) {
			return getImMsgView(position, convertView);
		}
		// Reverse index: with 5 messages, position 0 reads index 4 and position 4 reads index 0.
		MsgInfo msgInfo=msgs.get(msgs.size()-position-1);
		
		//判断每两条消息的时间差是否大于30000，来决定是否显示时间
		boolean isShowTime=false;
		// The first row on screen has no row above it to compare with, so it never shows a time.
		if(position==0)
		{
			
		}
		else
		{
			// The row above sits one index later in the list. With 5 messages, position 2 reads
			// index 2 and compares it with index 3.
			MsgInfo fInfo=msgs.get(msgs.size()-position);
			// This is the current message's date minus the date of the row above, so an earlier or
			// equal date never shows the time.
			long day=msgInfo.getDate()-fInfo.getDate();
			if(day>30000){
				isShowTime=true;
			}
		}
		
		ChatItemView itemChat=null;
		
		// Every branch builds or reuses a ChatItemView and binds the message and the time flag.
		// Type 0 sets the listener on every bind, while the other branches set it only when the
		// view is created.
		if(msgInfo.getT()==0)
		{
			
			
			if(convertView==null){
				itemChat= new ChatItemView(context);
				
			}
			else {
				itemChat=(ChatItemView)convertView;
			}
			itemChat.setMsgInfo(msgInfo);
			itemChat.setiUniversal(universal);
			itemChat.setShowTime(isShowTime);
		}
		else if(msgInfo.getT()==1)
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
		else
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
