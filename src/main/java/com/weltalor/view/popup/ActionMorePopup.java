package com.weltalor.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 标题栏“更多”按钮的菜单，样子同 ActionMenuPopup。点一项后把弹窗本身、被点的行和行号交给
 * OnItemClickListener，由它决定是否关闭。
 */
public class ActionMorePopup extends ActionMenuPopup {

	private OnItemClickListener itemClickListener;

	public ActionMorePopup(Context context, View anchorView, int width, int height) {
		super(context, anchorView, width, height);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	@Override
	protected void onItemChosen(View view, int position) {
		super.onItemChosen(view, position);
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, view, position);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(PopupWindow pop, View view, int position);
	}
}
