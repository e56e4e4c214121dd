/*
 * Shows a list of users as default-styled WgPersonItem rows. The list passed to the constructor is
 * read directly, and a null list gives zero rows.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.weltalor.bean.UserVoInfo;
import com.weltalor.view.widget.WgPersonItem;

import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class PersonListAdapter extends BaseImageAdapter {
    private List<UserVoInfo> users;
    private Context context;

    public PersonListAdapter(Context context, List<UserVoInfo> list) {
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
