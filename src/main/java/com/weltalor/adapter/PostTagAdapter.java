/*
 * Shows EventTagInfo tags as checkboxes inflated from a layout and keeps each tag's selector flag
 * in step with its checkbox through TagCheckListener, which reads tags and listener directly as
 * package-private fields. The optional OnItemCheckListener is asked on each change and can veto a
 * selection.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.weltalor.R;
import com.weltalor.bean.EventTagInfo;

import java.util.ArrayList;
import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class PostTagAdapter extends BaseImageAdapter{
	List<EventTagInfo> tags=new ArrayList<EventTagInfo>();
	private Context context;
	private int lastPosition;
	private int checkedCount=0;
	
	public PostTagAdapter(Context context){
		
		this.context=context;
	}
	
	public void setTags(List<EventTagInfo> tags) {
		this.tags = tags;
		notifyDataSetChanged();
	}
	OnItemCheckListener listener;
	public void setOnItemCheckListener(OnItemCheckListener listener){
		this.listener=listener;
		
	}
	@Override
	public int getCount() {
		return tags!=null?tags.size():0;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CheckBox item=null;
		if (convertView == null) {
			 // Inflating with the parent but false gives the checkbox the list's layout params
			 // without attaching it.
			 item = (CheckBox)LayoutInflater.from(context).inflate(R.layout.checkbox_postact_tag, parent, false);
		} else {
			item = (CheckBox) convertView;
		}
		// A fresh listener is set on every bind, so a recycled checkbox reports changes for the
		// row it now shows, and shows that row's stored selection.
		item.setOnCheckedChangeListener(null);
		item.setChecked(tags.get(position).isSelector());
		item.setOnCheckedChangeListener(new TagCheckListener(this, position));
		item.setText(tags.get(position).getTagName());
		return item;
	}
	public interface OnItemCheckListener{
		/**
		 * Returning true makes TagCheckListener clear the tag's stored selection.
		 */
		boolean onCheckChanged(CompoundButton checkBox, boolean isChecked);
		
	}
	
	
}
