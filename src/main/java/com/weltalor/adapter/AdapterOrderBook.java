/*
 * Binds a list of Order objects to WgOrderItem rows, reusing a recycled row only when it is
 * already a WgOrderItem. Each setter stores its value and calls notifyDataSetChanged, so visible
 * rows are rebound. On every bind, getView hands the row the current dialogs, the theme if it is
 * non-null, and the edit mode.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.Order;
import com.weltalor.view.popup.DlgComment;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgOrderItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单/预约列表，每行一个 WgOrderItem。编辑模式下每行可勾选；两个对话框交给每一行去用（确认取消、评价）。
 * 主题为 null 时各行保持默认样式。
 */
public class AdapterOrderBook extends BaseListAdapter {

	private Context context;
	private int[] theme;
	private List<Order> dataList = new ArrayList<Order>();
	private boolean editMode;
	private DlgOkCancel dlgOkCancel;
	private DlgComment dlgComment;

	public AdapterOrderBook(Context context, int[] theme) {
		this.context = context;
		this.theme = theme;
	}

	/** The list is kept by reference; null shows nothing. */
	public void setDataList(List<Order> dataList) {
		this.dataList = dataList == null ? new ArrayList<Order>() : dataList;
		notifyDataSetChanged();
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
		notifyDataSetChanged();
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
		notifyDataSetChanged();
	}

	public void setDlgComment(DlgComment dlgComment) {
		this.dlgComment = dlgComment;
		notifyDataSetChanged();
	}

	public void setDlgOkCancel(DlgOkCancel dlgOkCancel) {
		this.dlgOkCancel = dlgOkCancel;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		// position must lie in 0..getCount()-1, or List.get throws.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so it does not stay with an order when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A convertView of any other type, or null, is dropped and a new row is built.
		WgOrderItem item = convertView instanceof WgOrderItem ? (WgOrderItem) convertView : new WgOrderItem(context);
		// Only a non-null theme is pushed to the row. With null, setTheme is not called at all.
		if (theme != null) {
			item.setTheme(theme);
		}
		// Both dialogs are set on every bind, even when null, so a recycled row always carries the
		// adapter's current ones.
		item.setmDlgOkCancel(dlgOkCancel);
		item.setmDlgComment(dlgComment);
		item.bind(dataList.get(position), editMode);
		return item;
	}
}
