/*
 * Shows a dark drop-down list of strings in a PopupWindow, built around a MenuView whose
 * MenuAdapter reads the popup's items, checkable flag and checkedIndex directly. setItems fills
 * the list, and show places it under the anchor's right edge. A tap records the checked row when
 * checking is on, dismisses the popup, then reports the row through onItemChosen, which subclasses
 * extend. The alias setters each forward to setPopupListener, setColorScheme, setItems or
 * setCheckable.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.weltalor.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 标题栏右侧弹出的菜单：一列文字，贴着锚点视图的右下角出现。点一项后告诉 PopupListener 行号和
 * 该项的 id（即它在 setItems 给出的列表里的序号）。可勾选时记住并标出最后点的一项。
 */
public class ActionMenuPopup extends PopupWindow implements AdapterView.OnItemClickListener {

	protected Context context;
	protected View anchorView;
	protected ListView listView;
	/** 同 listView：菜单列表，带着它的 adapter */
	public MenuView menuView;
	protected List<String> items = new ArrayList<String>();
	private MenuAdapter menuAdapter;
	private PopupListener popupListener;
	private boolean checkable = false;
	/**
	 * Row index marked as checked, or -1 for none. setItems resets it, so a mark never lands on a
	 * row of a new list.
	 */
	private int checkedIndex = -1;
	private int[] colorScheme;

	public ActionMenuPopup(Context context, View anchorView, int width, int height) {
		super(width, height);
		this.context = context;
		this.anchorView = anchorView;
		// listView and menuView refer to the same view, and the adapter is stored both here and on
		// the view, so either handle reaches it.
		listView = menuView = new MenuView(context);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(this);
		menuAdapter = menuView.adapter = new MenuAdapter();
		listView.setAdapter(menuAdapter);
		setContentView(listView);
		setBackgroundDrawable(new ColorDrawable(0xFF333333));
		setFocusable(true);
		setCancelable(true);
	}

	public void setItems(String[] menuItems) {
		setItems(Arrays.asList(menuItems));
	}

	public void setItems(List<String> menuItems) {
		// The list is copied, so later changes to the caller's list or array do not reach the menu
		// until setItems is called again.
		items = new ArrayList<String>(menuItems);
		checkedIndex = -1;
		menuAdapter.notifyDataSetChanged();
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
		menuAdapter.notifyDataSetChanged();
	}

	/** A cancelable menu closes on a touch outside it. */
	public void setCancelable(boolean cancelable) {
		setOutsideTouchable(cancelable);
	}

	/** Index 3 of the scheme is the background colour of the menu. */
	public void setColorScheme(int[] colorScheme) {
		this.colorScheme = colorScheme;
		// A scheme needs four or more entries; a shorter or null one is stored but leaves the
		// current background in place.
		if (colorScheme != null && colorScheme.length > 3) {
			setBackgroundDrawable(new ColorDrawable(colorScheme[3]));
		}
	}

	public void setPopupListener(PopupListener listener) {
		popupListener = listener;
	}

	public void setListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setOnItemClickListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setOnPopupItemClickListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setOnMenuItemClickListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setMoreMenuListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setOnPopupMenuActionListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setOnMenuClickListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setOnItemSelectedListener(PopupListener listener) {
		setPopupListener(listener);
	}

	public void setTheme(int[] colorScheme) {
		setColorScheme(colorScheme);
	}

	public void setThemeColors(int[] colorScheme) {
		setColorScheme(colorScheme);
	}

	public void setTheme2(int[] colorScheme) {
		setColorScheme(colorScheme);
	}

	public void setThemeRes(int[] colorScheme) {
		setColorScheme(colorScheme);
	}

	public void applyTheme(int[] colorScheme) {
		setColorScheme(colorScheme);
	}

	public void setSkin(int[] colorScheme) {
		setColorScheme(colorScheme);
	}

	public void setOptions(String[] menuItems) {
		setItems(menuItems);
	}

	public void setMenuItems(String[] menuItems) {
		setItems(menuItems);
	}

	public void setMenuLabels(String[] menuItems) {
		setItems(menuItems);
	}

	/** 单选：记住并标出最后点的一项 */
	public void setSingleChoice(boolean singleChoice) {
		setCheckable(singleChoice);
	}

	/** 换上配色后弹出 */
	public void show(int[] colorScheme) {
		setColorScheme(colorScheme);
		show();
	}

	public void show() {
		// Calling show while the popup is already open is ignored; the popup is not repositioned.
		if (isShowing()) {
			return;
		}
		// Aligns the popup's right edge with the anchor's. An anchor 300 px wide and a popup 200
		// px wide give an offset of 100, while a wider popup gets 0 and starts at the anchor's
		// left edge.
		int xoff = anchorView.getWidth() - getWidth();
		showAsDropDown(anchorView, xoff > 0 ? xoff : 0, 0);
	}

	public void toggle() {
		if (isShowing()) {
			dismiss();
		} else {
			show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (checkable) {
			checkedIndex = position;
			menuAdapter.notifyDataSetChanged();
		}
		dismiss();
		onItemChosen(view, position);
	}

	/** Tells the listener which row was chosen. */
	protected void onItemChosen(View view, int position) {
		if (popupListener != null) {
			// The row index is passed as both position and id. Because items keep their setItems
			// order, it is also the index into that list.
			popupListener.onMenuItemSelected(position, position);
		}
	}

	/** 菜单列表 */
	public class MenuView extends ListView {
		public MenuAdapter adapter;

		MenuView(Context context) {
			super(context);
		}
	}

	public class MenuAdapter extends BaseListAdapter {

		/** 标出第 position 项为已选（如按页面当前的选项预先选好），菜单随之可勾选 */
		public void setSelectedPosition(int position) {
			// Setting a selection also turns checking on, so a preselected row shows its mark
			// without a separate setCheckable call.
			checkable = true;
			checkedIndex = position;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CheckedTextView row = (CheckedTextView) convertView;
			if (row == null) {
				row = new CheckedTextView(context);
				// Padding of 12 dp converted to pixels, for example 24 px at density 2.0.
				int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
				row.setPadding(pad, pad, pad, pad);
				row.setTextColor(0xFFFFFFFF);
				row.setCheckMarkDrawable(android.R.drawable.checkbox_on_background);
			}
			row.setText(items.get(position));
			// Only the checked row of a checkable menu gets the mark. Recycled rows have both
			// their checked state and drawable reset, so no old mark carries over.
			row.setChecked(checkable && position == checkedIndex);
			row.setCheckMarkDrawable(checkable && position == checkedIndex
					? android.R.drawable.checkbox_on_background : 0);
			return row;
		}
	}

	/**
	 * 菜单项被选中。页面实现 onMenuItemSelected，或沿用旧名 onMenuItemClick、onAction。
	 */
	public interface PopupListener {
		/**
		 * Each default method forwards to the next, so implementing any one of the three is
		 * enough; onAction receives only the position.
		 */
		default void onMenuItemSelected(int position, int id) {
			onMenuItemClick(position, id);
		}

		default void onMenuItemClick(int position, int id) {
			onAction(position);
		}

		default void onAction(int position) {
		}
	}
}
