/*
 * Shows NoticeInfo notices as NoticeListItemView rows. A detail flag, fixed on each row when it is
 * created, is passed along to that row.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.NoticeInfo;
import com.weltalor.view.item.NoticeListItemView;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class NoticeListAdapter extends BaseImageAdapter {
	
	private List<NoticeInfo> notices;
	private Context context;
	private boolean showDetail;
	
	public void setNotices(List<NoticeInfo> notices) {
		this.notices = notices;
		notifyDataSetChanged();
		
	}
	
	public NoticeListAdapter(Context context){
		this.context=context;
	}
	
	/**
	 * Does not refresh by itself and is read only when a row is created, so it has to be set
	 * before the rows are built.
	 */
	public void setShowDetail(boolean b){
		this.showDetail=b;
	}

	@Override
	public int getCount() {
		return notices!=null?notices.size():0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeListItemView itemNotice=null;
		if(convertView==null)
		{
			itemNotice=new NoticeListItemView(context);
			// Applied only at creation, so a recycled row keeps the flag it was given then.
			itemNotice.setShowDetail(showDetail);
		}
		else {
			itemNotice=(NoticeListItemView)convertView;
		}
		itemNotice.setNoticeInfo(notices.get(position));
		return itemNotice;
	}

}
