/*
 * Builds list rows for notices, choosing the row view by the notice type. A notice whose type is
 * 900 gets an operation-notice row. Every other notice gets a system-notice row. Recycled views
 * are reused by type, and each row is bound to its notice.
 */
package com.weltalor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltalor.bean.NoticeInfo;
import com.weltalor.view.item.OperateNoticeItemView;
import com.weltalor.view.item.SysNoticeItemView;

import java.util.ArrayList;
import java.util.List;

import wk.frame.fragment.adapter.BaseImageAdapter;

public class NoticeAdapter extends BaseImageAdapter {

    private List<NoticeInfo> notices = new ArrayList<NoticeInfo>();
    private Context context;

    public void setNotices(List<NoticeInfo> list) {
        notices = list;
    }

    @Override
    public int getCount() {
        return notices != null ? notices.size() : 0;
    }

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getViewTypeCount() {
        // Declares three view types, but getItemViewType only ever returns 0 or 1.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        NoticeInfo info = notices.get(position);
        // Example: a notice with type 900 maps to view type 1, and a notice with type 5 maps to 0.
        if (info.getT() == 900) {
            return 1;
        }
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        NoticeInfo noticeInfo = notices.get(position);
        if (getItemViewType(position) == 0)// 系统消息
        {
            SysNoticeItemView sysNotice;
            if (convertView == null) {
                sysNotice = new SysNoticeItemView(context);
                view = sysNotice;
            } else {
                // The cast relies on the list view recycling views by view type. A view from the
                // other type's pool would throw ClassCastException.
                sysNotice = (SysNoticeItemView) convertView;
                view = sysNotice;
            }

            sysNotice.setSysNotice(noticeInfo);
        } else if (getItemViewType(position) == 1) {
            OperateNoticeItemView itemOperateNotice;
            if (convertView == null) {
                itemOperateNotice = new OperateNoticeItemView(context);
            } else {
                itemOperateNotice = (OperateNoticeItemView) convertView;
            }

            itemOperateNotice.setNoticeInfo(noticeInfo);
            view = itemOperateNotice;
        } else {
            // Builds a plain text row each time, without using convertView.
            TextView textView = new TextView(context);
            textView.setText("未知消息");
            view = textView;
        }

        return view;
    }
}
