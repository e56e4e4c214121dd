/*
 * Lists system notices, one WgSysMsgItem row per NoticeInfos entry. setNoticeInfos replaces the
 * backing list and redraws. getView reuses the recycled row when one is given and binds the notice
 * at that position.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.NoticeInfos;
import com.weltalor.view.widget.WgSysMsgItem;

import java.util.ArrayList;
import java.util.List;

public class AdapterSysMsgCenter extends BaseListAdapter{
	private Context context;
	private LayoutInflater inflater;
	private List<NoticeInfos> noticeInfos=new ArrayList<NoticeInfos>();
	public AdapterSysMsgCenter(Context context){
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public void setNoticeInfos(List<NoticeInfos> noticeInfos) {
		// Stores the given reference directly; a null list would make the next getCount throw.
		this.noticeInfos = noticeInfos;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return noticeInfos.size();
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
		WgSysMsgItem wgSysMsgItem =null;
		if(convertView==null){
			wgSysMsgItem =new WgSysMsgItem(context);
		}else{
			// The cast relies on every recycled view being a WgSysMsgItem made by this adapter.
			wgSysMsgItem=(WgSysMsgItem)convertView;
		}
		wgSysMsgItem.setNoticeInfos(noticeInfos.get(position));
		return wgSysMsgItem;
	}

}
