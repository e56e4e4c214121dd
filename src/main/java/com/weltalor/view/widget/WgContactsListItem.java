/*
 * Wraps one list row that shows either a contact or a forum entry. Each instance creates one
 * WgContactsItem, with its long-press menu enabled, and one WgContactsBbsItem up front. bindItem
 * switches between them: it clears its children, fills the chosen child from the group's list at
 * the given position, adds that child and stretches it to full width. setTheme forwards the theme
 * to the forum child only.
 */
package com.weltalor.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.weltalor.bean.BbsInfos;
import com.weltalor.bean.GroupMemberInfos;
import com.weltalor.bean.GroupNew;
import com.weltalor.global.AppConstants;
import com.weltalor.view.popup.DlgOkCancel;

/**
 * 联系人列表 总项， 包含 联系人项，论坛项
 */
public class WgContactsListItem extends FrameLayout {
    private String tag = "WgContactsItem";


    private WgContactsItem contactItem;
    private WgContactsBbsItem bbsItem;

    private LayoutInflater inflater;

    private GroupNew group;
    private int position;

    private int[] theme = AppConstants.DEFAULT_THEME;
    private DlgOkCancel dialog;
    private Context context;

    public WgContactsListItem(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public WgContactsListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public WgContactsListItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void initView() {
        inflater = LayoutInflater.from(context);
        contactItem = new WgContactsItem(context);
        contactItem.setIsContactListActivity(true);
        bbsItem = new WgContactsBbsItem(context);
    }


    /**
     * Group types 1, 100 and 0 show a contact taken from getGroupMemberList(), and type 2 shows a
     * forum taken from getBbsList(); any other type leaves the row empty. position must be in
     * range for the list that is read.
     */
    public void bindItem(GroupNew group, int position) {
        this.group = group;
        this.position = position;

        // Both children are reused across binds, and addView throws if a child still has a parent,
        // so the previously shown child is detached here first.
        this.removeAllViews();

        if (group.getType() == 1
                || group.getType() == 100
                || group.getType() == 0) {

            contactItem.setUser(((GroupMemberInfos) group.getGroupMemberList().get(position)).getUserVo());
            addView(contactItem);
            // addView gives a child without params the defaults, so getLayoutParams is non-null
            // here; the params are then set to full width with wrapped height.
            ViewGroup.LayoutParams layoutParams = contactItem.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            contactItem.setLayoutParams(layoutParams);
        } else if (group.getType() == 2) {

            bbsItem.setBbsInfos((BbsInfos) group.getBbsList().get(position));
            addView(bbsItem);
            ViewGroup.LayoutParams layoutParams = bbsItem.getLayoutParams();
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            bbsItem.setLayoutParams(layoutParams);
        }
    }


    public void setTheme(int[] theme) {
        this.theme = theme;
        bbsItem.setTheme(theme);
    }

    public void setmDlgOkCancel(DlgOkCancel dialog) {
        this.dialog = dialog;
    }


}
