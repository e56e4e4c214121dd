/*
 * Lists hot search keywords from a string array, one reused ItemNewsHotKey row per entry.
 * setHotKeys replaces the array and refreshes the view. The list is empty until a non-null array
 * arrives.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.weltalor.global.AppContext;
import com.weltalor.view.widget.ItemNewsHotKey;

/**
 * 热门搜索关键字列表
 * 
 * 
 */
public class AdapterNewsSearchHot extends BaseAdapter {

	private String[] hotKeys;
	private Context context;
	private AppContext appContext;

	public AdapterNewsSearchHot(Context context) {
		this.context = context;
		this.appContext = (AppContext) this.context.getApplicationContext();
	}

	public void setHotKeys(String[] hotKeys) {
		// A null array is ignored, so the previously shown keys stay on screen and no refresh is
		// sent.
		if (hotKeys != null) {
			this.hotKeys = hotKeys;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return hotKeys != null ? hotKeys.length : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		
		ItemNewsHotKey v = null;
		if (convertView == null) {
			v = new ItemNewsHotKey(context);
		} else
			v = (ItemNewsHotKey) convertView;
		// The position indexes the array directly. Because getCount reports its length, the
		// position stays in range.
		v.setHotKey(hotKeys[pos]);
		
		return v;
	}	

}
