package com.weltalor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.App;

import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wk.frame.app.AppConstants;

public class GroupTest extends BackendTest {

    static List<String> groupNames(App app) {
        // the user's group list, opened as the user page opens it
        app.launchActivityWithTag(null, GroupListActivity.class, AppConstants.INTENT_TAG,
                new Object[] { app.updateNetworkType() });
        Intent intent = shadowOf(app).getNextStartedActivity();
        GroupListActivity list = Robolectric.buildActivity(GroupListActivity.class, intent).create().start().postCreate(null).resume().get();
        waitUntil(() -> !list.groupList.isEmpty());
        List<String> names = new ArrayList<String>();
        for (GroupInfo g : list.groupList) {
            names.add(g.getGroupName());
        }
        return names;
    }

    @Test
    public void createdGroupShowsInTheGroupList() {
        App app = ChatTest.signIn("1002");
        GroupCreatActivity creat = Robolectric.buildActivity(GroupCreatActivity.class).create().start().postCreate(null).resume().get();
        EditText name = (EditText) creat.findViewById(R.id.a_create_group_name_input);
        // no name: refused with a hint, nothing sent
        creat.findViewById(R.id.a_group_creat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> creat.selectedLabel != null);
        name.setText("摄影小组");
        ((EditText) creat.findViewById(R.id.a_create_intr_input)).setText("周末外拍");
        creat.findViewById(R.id.a_group_creat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(creat).getNextStartedActivity()) != null);
        assertEquals(GroupForumActivity.class.getName(), next[0].getComponent().getClassName());

        assertTrue(groupNames(app).contains("摄影小组"));
    }

    static <T extends android.app.Activity> T open(App app, Class<T> screen, Object value) {
        app.launchActivityWithTag(null, screen, AppConstants.INTENT_TAG, new Object[] { value });
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
    }

    @Test
    public void applyToJoinAValidatedGroup() {
        GroupInfo team = new GroupInfo();
        team.setId(502);
        team.setGroupId(502);
        team.setGroupName("篮球队");
        App app = ChatTest.signIn("1002");
        GroupInfoActivity info = open(app, GroupInfoActivity.class, team);
        FancyButton option = (FancyButton) info.findViewById(R.id.a_groupinfo_btn_option);
        waitUntil(() -> "申请加群".equals(option.getTextViewObject().getText().toString()));
        option.performClick();
        // the request went out: the app tells the applicant to wait for the group's managers
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已发送申请,请耐心等待群管理审核."));
    }

    private static boolean shows(android.view.View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
