/*
 * Extends the drop-down menu with four extra listener kinds, each stored in its own field. They
 * are called in a fixed order after the base popup has dismissed itself and told its
 * PopupListener. Every listener gets the tapped row index, repeated wherever a second id is
 * expected.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

/**
 * 标题栏“更多”按钮的菜单，样子同 ActionMenuPopup。点一项后把弹窗本身、被点的行和行号交给
 * OnItemClickListener，由它决定是否关闭。
 */
public class ActionMorePopup extends ActionMenuPopup {

	private OnItemClickListener itemClickListener;
	private OnPopupItemListener popupItemListener;
	private OnMoreListener moreListener;
	private OnPopupItemClickListener popupItemClickListener;

	public ActionMorePopup(Context context, View anchorView, int width, int height) {
		super(context, anchorView, width, height);
	}

	/**
	 * This overload takes the popup-aware listener type; the inherited
	 * setOnItemClickListener(PopupListener) still sets the base listener.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnPopupItemListener(OnPopupItemListener listener) {
		popupItemListener = listener;
	}

	public void setOnMoreListener(OnMoreListener listener) {
		moreListener = listener;
	}

	public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
		popupItemClickListener = listener;
	}

	@Override
	protected void onItemChosen(View view, int position) {
		// Calling super first notifies the base PopupListener before any listener of this class.
		super.onItemChosen(view, position);
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, view, position);
		}
		if (popupItemListener != null) {
			popupItemListener.onPopupItemSelected(position, position);
		}
		if (moreListener != null) {
			moreListener.onMenuSelected(position, position);
		}
		if (popupItemClickListener != null) {
			// The inner ListView stands in as the AdapterView parent, and the row index is also
			// passed as the long id.
			popupItemClickListener.onPopupItemClick(listView, view, position, position);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(PopupWindow pop, View view, int position);
	}

	/** popupId 与 itemPosition 都是被点的行号 */
	public interface OnPopupItemListener {
		void onPopupItemSelected(int popupId, int itemPosition);
	}

	/** 两个参数都是被点的行号 */
	public interface OnMoreListener {
		void onMenuSelected(int position, int id);
	}

	/** 同 AdapterView.OnItemClickListener：菜单的列表、被点的行、行号，id 也是行号 */
	public interface OnPopupItemClickListener {
		void onPopupItemClick(AdapterView<?> parent, View view, int position, long id);
	}
}
