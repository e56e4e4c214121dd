/*
 * Shows reply messages in a list view, one WgReplyInfosItem row per ReplyMsgInfos entry.
 * setReplyList swaps in the data and triggers a redraw, getCount reports its size, and getView
 * binds the entry at each position into a recycled or newly built row.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.view.widget.WgReplyInfosItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterReplyInfos extends BaseListAdapter{
	private Context context;
	private List<ReplyMsgInfos> replyList=new ArrayList<ReplyMsgInfos>();
	public AdapterReplyInfos(Context context){
		this.context=context;
	}
	/**
	 * Keeps the caller's list reference as is, so later edits to that list appear only after
	 * another notify.
	 */
	public void setReplyList(List<ReplyMsgInfos> replyList) {
		this.replyList = replyList;
		this.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return replyList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WgReplyInfosItem wgReplyInfosItem=null;
		if(convertView==null){
			wgReplyInfosItem=new WgReplyInfosItem(context);
		}else{
			// The cast holds because this adapter produces only one row type, so any recycled view
			// is a row it built earlier.
			wgReplyInfosItem=(WgReplyInfosItem)convertView;
		}
		wgReplyInfosItem.setReplyMsgInfos(replyList.get(position));
		return wgReplyInfosItem;
	}

}
