/*
 * Shows a list of users as WgPersonItem rows, with the list style applied when each row is
 * created. The list is taken in the constructor and read directly, and a null list gives zero
 * rows.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.UserVoInfo;
import com.weltalor.view.widget.WgPersonItem;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class PersonAdapter extends BaseImageAdapter {
    private List<UserVoInfo> users;
    private Context context;

    public PersonAdapter(Context context, List<UserVoInfo> list) {
        this.context = context;
        users = list;
    }

    @Override
    public int getCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WgPersonItem item;
        if (convertView == null) {
            item = new WgPersonItem(context);
            // The style is applied only to new rows. Recycled rows already carry it.
            item.applyListStyle();
        } else {
            item = (WgPersonItem) convertView;
        }

        UserVoInfo temp = users.get(position);
        // A null entry does not rebind the row, so a recycled row keeps showing the previous user.
        if (temp != null) {
            item.setItem(temp);
        }

        return item;
    }
}
