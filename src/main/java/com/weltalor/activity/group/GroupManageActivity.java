/*
 * Shows one group member's profile and lets the viewer remove that member, change their manager
 * role or toggle a gag on them. onTagData must run before initViews, because initViews reads the
 * member and the viewer's own role to fill the header and set the two switches. Each switch change
 * and the remove button sends a GroupApi request tagged with one of the request codes, and
 * onResponse matches those codes on the reply. Tapping the member header opens either the viewer's
 * own forum page or the other user's main page.
 */
package com.weltalor.activity.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltalor.R;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.bean.GroupUserInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.BaseActivity;
import com.weltalor.logic.GroupApi;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.WgSwitchButton;

import org.json.JSONObject;

import wk.frame.module.ui.BindView;
import wk.frame.view.widget.WgCircle;

/**
 * 管理群成员
 *
 */
public class GroupManageActivity extends BaseActivity implements WgSwitchButton.OnSwitchChangeListener {

    /**
     * Request codes tag each GroupApi call so that onResponse can tell the replies apart; they
     * must stay distinct from one another.
     */
    public static final int REQUEST_REMOVE_MEMBER = 0x7b;
    public static final int REQUEST_SET_MANAGER = 0x1c8;
    public static final int REQUEST_SET_GAG = 0x315;
    @BindView(id = R.id.a_group_manage_bar)
    WgActionBar actionBar;
    @BindView(id = R.id.wg_group_member_header)
    WgCircle memberHeader;
    @BindView(id = R.id.wg_group_member_name)
    TextView memberName;
    @BindView(id = R.id.wg_group_member_sex)
    ImageView memberSex;
    @BindView(id = R.id.r_group_set_manager)
    WgSwitchButton managerSwitch;
    @BindView(id = R.id.r_group_set_gag)
    WgSwitchButton gagSwitch;
    @BindView(id = R.id.wg_group_member_school)
    TextView memberSchool;
    @BindView(id = R.id.wg_group_member_info_holder, click = true)
    RelativeLayout memberInfoHolder;
    @BindView(id = R.id.r_group_set_manager_holder)
    RelativeLayout managerHolder;
    @BindView(id = R.id.t_remove_member, click = true)
    TextView removeMemberView;
    public GroupUserInfo groupUserInfo;
    /**
     * Viewer's role in the group, defaulting to 1 when no role is passed; only 0 keeps the manager
     * row visible.
     */
    private int userRole = 1;

    @Override
    protected void initLayout() {
        super.initLayout();
        layoutId = R.layout.activity_group_member_manage;
    }

    @Override
    protected void initHeader() {
        super.initHeader();
    }

    @Override
    public void onTagData(String tag, Object[] data) {
        super.onTagData(tag, data);

        // Both items are needed: data[0] is the member and data[1] is the viewer's role as an
        // Integer; with fewer than two items neither field changes.
        if (data != null && data.length > 1) {
            groupUserInfo = (GroupUserInfo) data[0];
            userRole = (int) data[1];
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // Only a viewer with role 0 may change manager status, so for every other role the manager
        // row is hidden.
        if (userRole != 0)
            managerHolder.setVisibility(View.GONE);

        actionBar.setLeftButton(R.drawable.general_icon_back_normal, "");
        actionBar.setOnWgActionBarBaseListener(new WgActionBar.OnWgActionBarBaseListener() {
            @Override
            public void onBack() {
                finishPage();
            }

            @Override
            public void onRightAction() {

            }
        });

        UserVoInfo temp = groupUserInfo.getAccountVo();
        if (temp != null) {
            sessionManager.loadImage(temp.getHeadImg(), memberHeader);
            memberName.setText(temp.getNickName());
            // Gender 1 shows the male icon, and any other value shows the female icon.
            if (temp.getGender() == 1)
                memberSex.setImageResource(R.drawable.general_icon_sex_man);
            else
                memberSex.setImageResource(R.drawable.general_icon_sex_woman);
            memberSchool.setText(temp.getFacultyName());
        }

        // Role type 2 is shown as not a manager; any other role type, including 0 and 1, turns the
        // switch on.
        if (groupUserInfo.getRoleType() == 2)
            managerSwitch.setmSwitchOn(false);
        else
            managerSwitch.setmSwitchOn(true);

        managerSwitch.setOnSwitchChangeListener(this);
        gagSwitch.setOnSwitchChangeListener(this);

        // The switch is set off only when isGag is 0; other values leave it as the layout set it.
        if (groupUserInfo.getIsGag() == 0)
            gagSwitch.setmSwitchOn(false);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.wg_group_member_info_holder:
                if (groupUserInfo.getAccountVo() == null)
                    break;
                Object[] objects = {groupUserInfo.getAccountVo()};
                // Comparing account ids decides which profile page opens: the viewer's own account
                // goes to MyForumActivity and anyone else to OtherUserMainPageActivity, and both
                // receive the member's UserVoInfo as the only tag item.
                if (groupUserInfo.getAccountVo().getAccount().equals(sessionManager.getCurrentUser().getAccount()))
                    startPage(MyForumActivity.class, launchMode, objects);
                else
                    startPage(OtherUserMainPageActivity.class, launchMode, objects);
                break;

            case R.id.t_remove_member:
                removeMember();
                break;
        }
    }

    private void removeMember() {
        GroupApi.getInstance(context).removeGroupUser(REQUEST_REMOVE_MEMBER, groupUserInfo.getGroupId(), groupUserInfo.getUserId(), createCallback());
    }

    private void setManagerState(boolean on) {
        // Maps the switch to a role type: on sends 1 and off sends 2, the value that initViews
        // reads as not a manager.
        int roleType = 2;
        if (on)
            roleType = 1;
        GroupApi.getInstance(context).setUserRole(REQUEST_SET_MANAGER, groupUserInfo.getGroupId(), groupUserInfo.getUserId(), roleType, createCallback());
    }

    private void setGagState(boolean on) {
        // On sends isGag 1 and off sends 0, matching the 0 check in initViews.
        int isGag = 1;
        if (!on)
            isGag = 0;
        GroupApi.getInstance(context).setGag(REQUEST_SET_GAG, groupUserInfo.getGroupId(), groupUserInfo.getUserId(), isGag, createCallback());
    }

    @Override
    public void onResponse(int source, String url, JSONObject resultObj, int errorNo, String errorMsg, String errorLog, int requestCode, Object requestObj) {
        super.onResponse(source, url, resultObj, errorNo, errorMsg, errorLog, requestCode, requestObj);

        // Only replies with source 2 are handled; all three requests show the same success toast,
        // and the screen stays open after a removal.
        if (source == 2)
            switch (requestCode) {
                case REQUEST_REMOVE_MEMBER:
                    showToast("操作成功");
                    break;
                case REQUEST_SET_MANAGER:
                    showToast("操作成功");
                    break;
                case REQUEST_SET_GAG:
                    showToast("操作成功");
                    break;


            }

    }

    @Override
    public void onSwitchChanged(WgSwitchButton view, boolean isOn) {
        // Both switches share this listener, so the switch id picks which request is sent.
        switch (view.getId()) {
            case R.id.r_group_set_manager:
                setManagerState(isOn);
                break;
            case R.id.r_group_set_gag:
                setGagState(isOn);
                break;
        }
    }


}
