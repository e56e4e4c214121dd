/*
 * Shows grouped contacts through an AdapterContactsList, with a search text row as the list
 * header. On each scroll event it maps the top row to its group. When that group is expanded and
 * has partly left the top, the caller's floating header is bound to the group and shown; otherwise
 * it is hidden.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.weltalor.adapter.AdapterContactsList;
import com.weltalor.bean.GroupNew;

import java.util.List;

/**
 * 分组联系人列表。列表头是一个“搜索”按钮；setHeaderView 给出的分组头在某个展开的分组滚出顶部时
 * 浮在列表上方，显示这个分组。
 */
public class WgExpanableListview extends ExpandableListView implements AbsListView.OnScrollListener {

	/**
	 * The adapter holds the group list; the set, get and theme methods below all pass through to
	 * it.
	 */
	public AdapterContactsList groupAdapter;
	public TextView searchButton;
	private WgItemGroup headerView;

	public WgExpanableListview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WgExpanableListview(Context context) {
		super(context);
		init();
	}

	private void init() {
		searchButton = new TextView(getContext());
		searchButton.setText("搜索");
		int pad = (int) (10 * getResources().getDisplayMetrics().density);
		searchButton.setPadding(pad, pad, pad, pad);
		// The header is added before setAdapter, which older Android versions require.
		addHeaderView(searchButton);
		groupAdapter = new AdapterContactsList(getContext());
		setAdapter(groupAdapter);
		setOnScrollListener(this);
	}

	/** The floating group header; it stays hidden until an expanded group scrolls past the top. */
	public void setHeaderView(WgItemGroup headerView) {
		this.headerView = headerView;
	}

	public void setGroupItemList(List<GroupNew> items) {
		groupAdapter.setGroupList(items);
	}

	public List<GroupNew> getGroupItemList() {
		return groupAdapter.getGroupList();
	}

	public void setTheme(int[] theme) {
		groupAdapter.setTheme(theme);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (headerView == null) {
			return;
		}
		// firstVisibleItem is a flat position that counts the search header. For the header, the
		// packed result has group -1, which the range check below rules out.
		long packed = getExpandableListPosition(firstVisibleItem);
		int type = getPackedPositionType(packed);
		int group = getPackedPositionGroup(packed);
		// Shown while the first row is a child of an expanded group, or that group's own row has
		// started to leave the top.
		boolean show = false;
		if (group >= 0 && group < groupAdapter.getGroupCount() && isGroupExpanded(group)) {
			if (type == PACKED_POSITION_TYPE_CHILD) {
				show = true;
			} else if (type == PACKED_POSITION_TYPE_GROUP) {
				View first = getChildAt(0);
				// A group row with a negative top has begun to scroll off, so the floating header
				// takes its place.
				show = first != null && first.getTop() < 0;
			}
		}
		if (show) {
			// The floating header shows the same group that is at the top of the list.
			headerView.bind(groupAdapter.getGroupList().get(group), true);
			headerView.setVisibility(VISIBLE);
		} else {
			headerView.setVisibility(GONE);
		}
	}
}
