/*
 * Frame for a group's member list: it stores the GroupInfo passed as the first tag item and sets
 * up an action bar titled for group members, whose left button closes the page; initViews adds
 * nothing beyond the base class.
 */
package com.weltalor.activity.group;

import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.view.widget.WgActionBar;

import wk.frame.module.ui.BindView;

public class GroupMemberActivity extends BaseActivity {
    @BindView(id = R.id.a_groupinfo_action_bar)
    WgActionBar actionBar;
    private GroupInfo groupInfo;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_group_member;
    }

    @Override
    public void onTagData(String tag, Object[] data) {
        super.onTagData(tag, data);

        // The group is read only when at least one tag item is present; otherwise groupInfo stays
        // null.
        if (data != null && data.length > 0)
            groupInfo = (GroupInfo) data[0];

    }


    @Override
    protected void initHeader() {
        super.initHeader();
        actionBar.setTitle("群成员");
        actionBar.setLeftButton(R.drawable.ic_launcher, "");
        actionBar.setOnWgActionBarBaseListener(new WgActionBar.OnWgActionBarBaseListener() {
            @Override
            public void onBack() {
                finishPage();
            }

            @Override
            public void onRightAction() {

            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();

    }
}
