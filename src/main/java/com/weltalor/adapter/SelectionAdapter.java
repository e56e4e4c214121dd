/*
 * List adapter that binds each SelectionInfo to a SelectionItem row, reusing recycled rows and
 * redrawing whenever the selection list is replaced.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.SelectionInfo;
import com.weltalor.view.item.SelectionItem;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class SelectionAdapter extends BaseImageAdapter {
	private Context context;
	private List<SelectionInfo> selections;

	public SelectionAdapter(Context context) {
		this.context = context;
	}

	public void setSelections(List<SelectionInfo> selections) {
		this.selections = selections;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list yields no rows, so the list never asks getView for a position.
		return selections != null ? selections.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SelectionItem itemSelection;
		if (convertView == null) {
			itemSelection = new SelectionItem(context);
		} else {
			itemSelection = (SelectionItem) convertView;
		}
		itemSelection.setSelectionInfo(selections.get(position));
		return itemSelection;
	}
}
