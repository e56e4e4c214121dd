/*
 * Drives an expandable contacts list. Each GroupNew becomes a WgItemGroup header, and its members,
 * forums or a single placeholder become WgContactsListItem rows. setGroupList copies the groups
 * into the adapter's own list, redraws and broadcasts MSG_CONTACTS_UPDATED. Header clicks go
 * through onClick to the GroupClickListener, using the group position stored in the header's tag.
 * The theme array reaches every widget on each bind, while the DlgOkCancel is handed only to newly
 * created widgets.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.weltalor.bean.GroupNew;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.view.popup.DlgOkCancel;
import com.weltalor.view.widget.WgContactsListItem;
import com.weltalor.view.widget.WgItemGroup;

import java.util.ArrayList;
import java.util.List;

public class AdapterContactsList extends BaseExpandableListAdapter implements
		View.OnClickListener {
	private String tag = "AdapterContacts";
	private Context context;
	private LayoutInflater inflater;
	private AppContext appContext;
	private List<GroupNew> groupList = new ArrayList<GroupNew>();
	/**
	 * Applied to every header and row on each bind.
	 */
	private int[] theme = AppConstants.DEFAULT_THEME;
	/**
	 * Handed only to newly created widgets, so it must be set before the list is first drawn to
	 * reach all of them.
	 */
	private DlgOkCancel dlg;

	public AdapterContactsList(Context context) {
		this.context = context;
		appContext = (AppContext) this.context.getApplicationContext();
		inflater = LayoutInflater.from(this.context);
	}

	/**
	 * Writes each message under two log tags.
	 */
	private void logMessage(Object message) {
		Log.i(tag, tag + "   " + message);
		Log.i("Wukong", tag + "    " + message);
	}

	public List<GroupNew> getGroupList() {
		return groupList;
	}

	private GroupClickListener listener;

	public interface GroupClickListener {
		public void onGroupClick(int pos);
	}

	public void setListener(GroupClickListener listener) {
		this.listener = listener;
	}

	public void setDlg(DlgOkCancel dlg) {
		this.dlg = dlg;
		notifyDataSetChanged();
	}

	public void setGroupList(List<GroupNew> groups) {
		// A null list is ignored and the current groups stay; an empty list clears them and still
		// broadcasts.
		if (groups != null) {
			// Copies into the adapter's own list, so later changes to the caller's list do not
			// reach the view.
			groupList.clear();
			groupList.addAll(groups);
			notifyDataSetChanged();
			appContext.sendExtraBroadcast(AppConstants.MSG_CONTACTS_UPDATED, (Object)null);
		}
	}

	public void setTheme(int[] theme) {
		this.theme = theme;
		notifyDataSetChanged();
	}

	@Override
	public Object getChild(int groupPos, int childPos) {
		return null;
	}

	@Override
	public long getChildId(int groupPos, int childPos) {
		return childPos;
	}

	@Override
	public View getChildView(int groupPos, int childPos, boolean isLastChild,
			View v, ViewGroup arg4) {
		WgContactsListItem baseLayout = null;
		if (v == null) {
			baseLayout = new WgContactsListItem(context);
			baseLayout.setmDlgOkCancel(dlg);
		} else {
			baseLayout = (WgContactsListItem) v;
		}
		baseLayout.setTheme(theme);
		// The row receives the whole group plus the child index and picks its own data.
		baseLayout.bindItem(groupList.get(groupPos), childPos);
		return baseLayout;
	}

	@Override
	public int getChildrenCount(int groupPos) {
		int count = 0;
		// Only logs; the count for this case then stays 0 below.
		if (groupList == null) {
			logMessage("groupList == null");
		}
		// Groups of type -1, groups of other types and groups whose list is missing show one row
		if (groupPos != -1 && groupList != null && groupList.size() != 0) {
			// Example: a type 2 group with 4 forums has 4 children, a type 1 group with a null
			// member list has 1, a type 5 group has 1, and an empty member list gives 0.
			if (groupList.get(groupPos).getType() == -1) {
				count = 1;
			} else {
				if (groupList.get(groupPos).getType() == 1
						|| groupList.get(groupPos).getType() == 100
						|| groupList.get(groupPos).getType() == 0) {
					if (groupList.get(groupPos).getGroupMemberList() != null) {
						count = groupList.get(groupPos).getGroupMemberList()
								.size();
					} else {
						logMessage("getGroupMemberList == null");
						count = 1;
					}
				} else if (groupList.get(groupPos).getType() == 3) {
					if (groupList.get(groupPos).getGroupMemberList() != null) {
						count = groupList.get(groupPos).getGroupMemberList()
								.size();
					} else {
						logMessage("getMerchantList == null");
						count = 1;
					}
				} else if (groupList.get(groupPos).getType() == 2) {
					if (groupList.get(groupPos).getBbsList() != null) {
						count = groupList.get(groupPos).getBbsList().size();
					} else {
						logMessage("getBbsList == null");
						count = 1;
					}
				} else {
					count = 1;
				}
			}
		} else {
			count = 0;
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPos) {
		return groupList.get(groupPos).getGroupName();
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPos) {
		return groupPos;
	}

	@Override
	public View getGroupView(int groupPos, boolean isExpanded, View v,
			ViewGroup arg3) {
		WgItemGroup baseLayout = null;
		if (v == null) {
			baseLayout = new WgItemGroup(context);
			baseLayout.setmDlgOkCancel(dlg);
		} else {
			baseLayout = (WgItemGroup) v;
		}
		baseLayout.setTheme(theme);
		GroupNew gItem = groupList.get(groupPos);
		if (gItem != null) {
			baseLayout.bind(gItem, isExpanded);
			baseLayout.setTag(groupPos);
			baseLayout.setOnClickListener(this);
			// getChildrenCount never returns a negative value, so only type -1 hides the count; a
			// type 1 group with 12 members shows "12".
			if (getChildrenCount(groupPos) >= 0
					&& gItem.getType() != -1) {
				baseLayout.setMemberText((getChildrenCount(groupPos)) + "");
			} else {
				baseLayout.setMemberText("");
			}
		} else {
			logMessage("gItem == null");
		}
		return baseLayout;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are the positions themselves, so they hold only as long as the group list keeps its
		// order.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPos, int childPos) {
		return true;
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// The tag is the Integer position set in getGroupView.
			listener.onGroupClick((Integer) v.getTag());
		}
	}

}
