/*
 * Lists communities in rows inflated from item_community_list. The first line joins province, city
 * and address with spaces, and the second line shows the community name. getCommunity gives
 * callers the item at a position, and setCommunityList swaps the data and redraws.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.bean.CommunitySimple;

import java.util.ArrayList;
import java.util.List;

public class AdapterCommunity extends BaseListAdapter {
	private Context context;
	private List<CommunitySimple> communityList;
	
	public AdapterCommunity(Context context){
		this.context = context;
		communityList = new ArrayList<CommunitySimple>();
	}

	public CommunitySimple getCommunity(int idx) {
		return communityList.get(idx);
	}

	public void setCommunityList(List<CommunitySimple> communityList) {
		this.communityList = communityList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return communityList.size();
	}

	@Override
	public Object getItem(int pos) {
		return getCommunity(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup arg2) {
		LinearLayout baseLayout = null;
		if (v == null) {
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied against the list.
			baseLayout = (LinearLayout) LayoutInflater.from(context).inflate(
					R.layout.item_community_list, null);
		} else {
			baseLayout = (LinearLayout) v;
		}
		TextView title = (TextView) baseLayout.findViewById(R.id.list_title);
		TextView text = (TextView) baseLayout.findViewById(R.id.list_text_two_line);
		CommunitySimple downStair = getCommunity(pos);
		// A null entry leaves the texts of a recycled row as they were.
		if (downStair != null) {
			// Example: province "A", city "B", address "C" gives "A B C"; a null part is printed
			// as "null".
			title.setText(downStair.getProvinceName() + " "
					+ downStair.getCityName() + " " + downStair.getAddress());
			text.setText(downStair.getCommunityName());
		}
		return baseLayout;
	}
}
