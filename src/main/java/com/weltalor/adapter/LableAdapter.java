/*
 * Lists LableInfo labels as LableItemView rows. Each bind passes the row the shared listener, its
 * position and its label; an optional config array is applied only to rows when they are first
 * created.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.LableInfo;
import com.weltalor.view.item.LableItemView;

import java.util.List;

import wk.frame.app.AppEventListener;
import wk.frame.fragment.adapter.BaseImageAdapter;

//标签使用
public class LableAdapter extends BaseImageAdapter {
	
	private Context context;
	private List<LableInfo> labels;
	private AppEventListener universal;
	/**
	 * Read only when a row is created, so a setLabelConfig call after rows exist affects only rows
	 * built later.
	 */
	private Object[] labelConfig;
	
	public void setLabelConfig(Object[] labelConfig) {
		this.labelConfig = labelConfig;
	}
	public void setUniversal(AppEventListener universal) {
		this.universal = universal;
	}
	public LableAdapter(Context context){
		this.context=context;
	}
	/**
	 * Kept by reference and refreshed at once; a null list shows as empty.
	 */
	public void setLabels(List<LableInfo> labels) {
		this.labels = labels;
		notifyDataSetChanged();
		
	}

	
	
	@Override
	public int getCount() {
		return labels!=null?labels.size():0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LableItemView itemLable=null;
		if(convertView==null){
			itemLable=new LableItemView(context);
			if(labelConfig!=null)
				itemLable.setLableConfig(labelConfig);
		}else {
			itemLable=(LableItemView)convertView;
		}
		// The listener and position are reset on every bind, because a recycled row may now stand
		// for a different position.
		itemLable.setiUniversal(universal);
		itemLable.setPosition(position);
		itemLable.setLableInfo(labels.get(position));
		return itemLable;
	}
	
}
