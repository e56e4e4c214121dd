/*
 * Shows users as WgContactsItem rows for picking contacts. Mode 0 picks one row, tracked by
 * selectedPos; mode 1 picks several, up to AppConstants.MAX_AT_FRIENDS, tracked by checkedList and
 * selectedCount. Rows report clicks through onItemClick, which reads the position from the row tag
 * and redraws. setUserList must come before setSelectedIds, because it resets checkedList to one
 * false flag per user for setSelectedIds to mark. getSelectedIdsString and getSelectedNames read
 * the marks back in list order, and the alternate getters and setter forward to the first set.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.global.ToastUtil;
import com.weltalor.view.widget.WgContactsItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AdapterContactCard extends BaseListAdapter implements
        WgContactsItem.ContactItemClickListener {
    private Context context;
    private AppContext appContext;
    private List<User> userList = new ArrayList<User>();
    /**
     * -1 means no row is picked in mode 0.
     */
    private int selectedPos = -1;
    /**
     * Holds the ids from the last setSelectedIds call, or after getSelectedIdsString a fresh list
     * of the currently checked ids.
     */
    private List<String> selectedIds = new ArrayList<String>();
    private int mode = 0;
    /**
     * Number of true flags in checkedList, kept in step by onItemClick, setSelectedIds and
     * setUserList.
     */
    private int selectedCount = 0;
    /**
     * One flag per user for mode 1, in the same order as userList.
     */
    private List<Boolean> checkedList = new ArrayList<Boolean>();

    public AdapterContactCard(Context context) {
        this.context = context;
        appContext = (AppContext) this.context.getApplicationContext();
    }

    public int getSelectedPos(){
    	return selectedPos;
    }
    /**
     * Triggers no redraw; rows show the new mode only on their next bind.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    // Mode 0 keeps a single selection; mode 1 toggles items up to the allowed count
    @Override
    public void onItemClick(View v) {
        int pos = (Integer) v.getTag();
        if (mode == 0) {
            selectedPos = pos;
        } else if (mode == 1) {
            // Clicks on positions that have no flag, such as before setUserList, change nothing.
            if (checkedList.size() > pos
                    && checkedList.get(pos) != null) {
                // Below the limit any row toggles. At the limit a checked row can still be
                // unchecked, which frees a slot, but an unchecked row only brings up the toast
                // naming the limit.
                if (selectedCount <= AppConstants.MAX_AT_FRIENDS) {
                    boolean checked = checkedList.get(pos);
                    if (selectedCount < AppConstants.MAX_AT_FRIENDS) {
                        if (!checked) {
                            // 选中
                            selectedCount++;
                        } else {
                            // 取消选中
                            selectedCount--;
                        }
                        checkedList.set(pos, !checked);
                    } else if (selectedCount == AppConstants.MAX_AT_FRIENDS) {
                        if (checked) {
                            // 取消选中
                            selectedCount--;
                            checkedList.set(pos, !checked);
                        } else {
                            ToastUtil.show(
                                    context,
                                    context.getString(R.string.at_friend_count_hint)
                                            + AppConstants.MAX_AT_FRIENDS
                                            + context.getString(R.string.at_friend_count_hint_tail));
                        }
                    }
                } else {
                    // Reached only when the count is already above the limit, for example after
                    // setSelectedIds marked more ids than allowed; then no row changes.
                    ToastUtil.show(
                            context,
                            context.getString(R.string.at_friend_count_hint)
                                    + AppConstants.MAX_AT_FRIENDS
                                    + context.getString(R.string.at_friend_count_hint_tail));
                }
            }
        }
        // Redraws in every mode, even when nothing changed.
        notifyDataSetChanged();
    }

    public void setSelectedIds(String selectedListIdsStr) {
        if (!TextUtils.isEmpty(selectedListIdsStr)) {
            // An empty or null string keeps the previous selectedIds, so marks from an earlier
            // call are applied again.
            selectedIds = Arrays.asList(selectedListIdsStr.split(","));
            // 设置选中状态
        }
        // Needs one flag per user, which setUserList provides. Only unmarked users are counted, so
        // repeating the same ids does not double the count. No limit check is made and no redraw
        // is triggered.
        for (int i = 0; i < userList.size(); i++) {
            if (selectedIds.contains(userList.get(i).getUserId()) && !checkedList.get(i)) {
                checkedList.set(i, true);
                selectedCount++;
            }
        }
    }

    /**
     * Clears all checks and the count; selectedPos is left unchanged.
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
        checkedList.clear();
        selectedCount = 0;
        for (int i = 0; i < userList.size(); i++) {
            checkedList.add(false);
        }
        notifyDataSetChanged();
    }

    public String getSelectedIdsString() {
        // Example: users u1, u2, u3 with u1 and u3 checked give "u1,u3" after the trailing comma
        // is cut; with nothing checked the result is an empty string.
        String ids = "";
        selectedIds = new ArrayList<String>();
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i)) {
                selectedIds.add(userList.get(i).getUserId());
                ids += userList.get(i).getUserId() + ",";
            }
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        return ids;
    }

    /** 同 getSelectedIdsString、getSelectedPos、setMode（选人页所用的名字） */
    public String getSelectedIds() {
        return getSelectedIdsString();
    }

    public int getSelectedIndex() {
        return getSelectedPos();
    }

    public void setSelectMode(int mode) {
        setMode(mode);
    }

    /** Names of the checked users, comma-joined in list order, e.g. "张三,李四"; none gives "". */
    public String getSelectedNames() {
        StringBuilder names = new StringBuilder();
        // Bounded by both lists so that lists of different lengths do not throw.
        for (int i = 0; i < checkedList.size() && i < userList.size(); i++) {
            if (checkedList.get(i)) {
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(userList.get(i).getUserName());
            }
        }
        return names.toString();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public int getCount() {
        return userList.size();
    }

    public Object getItem(int pos) {
        return pos;
    }

    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        WgContactsItem innerContactRow = null;
        if (convertView == null) {
            innerContactRow = new WgContactsItem(context);
        } else {
            innerContactRow = (WgContactsItem) convertView;
        }
        User user = userList.get(pos);
        // Mode 0 highlights only the picked row; any other mode shows the row's own check flag.
        if (mode == 0) {
            innerContactRow.setSelected(pos == selectedPos);
        } else {
            innerContactRow.setSelected(checkedList.get(pos));
        }
        innerContactRow.setUser(user);
        // onItemClick reads this position back from the tag.
        innerContactRow.setTag(pos);
        innerContactRow.setOnWgContactsItemListener(this);
        return innerContactRow;
    }

}
