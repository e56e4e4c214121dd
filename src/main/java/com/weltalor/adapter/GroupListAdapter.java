/*
 * Shows a list of GroupInfo groups as GroupItemView rows and reuses recycled rows. The list given
 * to the constructor is kept by reference, and nothing here replaces it afterwards.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.GroupInfo;
import com.weltalor.view.widget.GroupItemView;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class GroupListAdapter extends BaseImageAdapter {
	
	private Context context;
	private List<GroupInfo> groups;
	public GroupListAdapter(Context context,List<GroupInfo> groups) {
		this.context = context;
		this.groups = groups;
	}
	@Override
	public int getCount() {

		// A null list counts as empty.
		return groups==null?0:groups.size();
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GroupItemView item=null;
		if (convertView == null) {
			item = new GroupItemView(context);
		} else {
			item = (GroupItemView) convertView;
		}
		
		GroupInfo temp = groups.get(position);
		// A null entry skips binding, so a recycled row keeps the content it showed before.
		if (temp != null) {
			item.setItem(temp);
		}
		
		return item;
	}
}
