/*
 * Shows a list of names in a PopupWindow half the screen wide, dropped below an anchor. setData
 * swaps the list that NameAdapter reads. A tap reports the row and its offset inside the list,
 * then dismisses the popup. Every dismissal, whether by tap or outside touch, reaches the
 * listener's onDismiss through this class's own OnDismissListener.
 */
package com.weltalor.view.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.adapter.BaseListAdapter;
import com.weltalor.global.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 论坛首页的小区列表：挂在参照控件下方弹出，选中一项或收起都通知 OnCommunityPopupListener。
 * 主题数组的第 9 项是背景色资源。
 */
public class CommunityPopup extends PopupWindow implements AdapterView.OnItemClickListener,
		PopupWindow.OnDismissListener {

	public interface OnCommunityPopupListener {
		/** relativeX / relativeY：被点的一行相对列表的位置 */
		void onSelected(int position, int relativeX, int relativeY);

		void onDismiss();
	}

	private Context context;
	private AppContext appContext;
	private ListView listView;
	private List<String> names = new ArrayList<String>();
	private NameAdapter adapter;
	private OnCommunityPopupListener listener;

	public CommunityPopup(Context context, AppContext appContext, int[] theme) {
		super(context);
		this.context = context;
		this.appContext = appContext;
		listView = new ListView(context);
		adapter = new NameAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setContentView(listView);
		// Half of the screen width from the AppContext base info, for example 360 px on a screen
		// 720 px wide.
		setWidth(appContext.getBaseInfos().scrW / 2);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setOnDismissListener(this);
		setTheme(theme);
	}

	public void setTheme(int[] theme) {
		// The theme needs at least ten entries to supply entry 9 as a drawable resource.
		// Otherwise, including when the theme is null, the background is plain white.
		if (theme != null && theme.length > 9) {
			setBackgroundDrawable(context.getResources().getDrawable(theme[9]));
		} else {
			setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.white)));
		}
	}

	public void setListener(OnCommunityPopupListener listener) {
		this.listener = listener;
	}

	public void setData(List<String> names) {
		// The list is kept by reference, not copied. A null list shows as empty because getCount
		// then returns 0.
		this.names = names;
		adapter.notifyDataSetChanged();
	}

	/** Shows below the anchor, yOffset pixels lower. */
	public void show(View anchor, int yOffset) {
		showAsDropDown(anchor, 0, yOffset);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (listener != null) {
			// getLeft and getTop are relative to the ListView, so scrolling changes the reported Y
			// for the same row.
			listener.onSelected(position, view.getLeft(), view.getTop());
		}
		// Dismissing after onSelected means the listener sees the selection first and then
		// onDismiss.
		dismiss();
	}

	@Override
	public void onDismiss() {
		if (listener != null) {
			listener.onDismiss();
		}
	}

	private class NameAdapter extends BaseListAdapter {
		@Override
		public int getCount() {
			return names == null ? 0 : names.size();
		}

		@Override
		public Object getItem(int position) {
			return names.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
			int pad = context.getResources().getDimensionPixelSize(R.dimen.new_20px);
			text.setPadding(pad, pad, pad, pad);
			text.setTextAppearance(context, R.style.TEXT_WHITE_30PX_100A);
			text.setText(names.get(position));
			return text;
		}
	}
}
