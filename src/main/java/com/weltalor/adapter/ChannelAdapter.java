/*
 * Feeds a list of LableInfo labels to an adapter view, drawing each one as a CategoryTagView. The
 * list is held by reference, so addChannel, removeSelected and setChannels change the caller's
 * list too, and each of them refreshes the view through notifyDataSetChanged. The index that
 * removeSelected deletes is the one recorded by setSelected.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltalor.bean.LableInfo;
import com.weltalor.view.item.CategoryTagView;

import java.util.List;

import wk.frame.app.AppEventListener;

public class ChannelAdapter extends BaseAdapter {
	private Context context;
	private TextView titleView;
	public List<LableInfo> channels;
	private AppEventListener universal;


	public void setUniversal(AppEventListener universal) {
		this.universal = universal;
	}

	public Object getItem(int position) {
		return getChannel(position);
	}

	boolean visible = true;

	public ChannelAdapter(Context context, List<LableInfo> channelList) {
		this.context = context;
		channels = channelList;
	}

	public int getCount() {

		return channels == null ? 0 : channels.size();
	}

	public LableInfo getChannel(int position) {

		// A null or empty list gives null instead of throwing; a position past the end of a
		// non-empty list still throws.
		return channels == null || channels.size() == 0 ? null : channels
				.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public int selected=-1;
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Each call builds a new CategoryTagView, so no state from a recycled row carries over to
		// another label.
		CategoryTagView view = new CategoryTagView(context);
		view.setLableInfo(getChannel(position));
		return view;
		
	}

	public List<LableInfo> getChannels() {

		return channels;
	}

	public void addChannel(LableInfo channel) {
		channels.add(channel);
		notifyDataSetChanged();
	}

	public void setSelected(int position){
		selected=position;
		notifyDataSetChanged();
	}

	public void removeSelected() {
		// Removes by index, so selected must point inside the list; afterwards it returns to -1,
		// which means nothing is selected.
		channels.remove(selected);
		selected=-1;
		notifyDataSetChanged();
	}

	public void setChannels(List<LableInfo> list) {

		channels = list;
		notifyDataSetChanged();
	}
	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

}
