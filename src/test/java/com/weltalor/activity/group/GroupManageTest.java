package com.weltalor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.activity.msg.NoticeGroupMoreActivity;
import com.weltalor.activity.post.UserListActivity;
import com.weltalor.bean.GroupInfo;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.App;

import mehdi.sakout.fancybuttons.FancyButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group managers' jobs: join requests, invites and removing members. */
public class GroupManageTest extends BackendTest {

    private static GroupInfo team() {
        GroupInfo team = new GroupInfo();
        team.setId(502);
        team.setGroupId(502);
        team.setGroupName("篮球队");
        return team;
    }

    /** The join / enter button of 篮球队's group page. */
    private static FancyButton optionOf(App app) {
        return (FancyButton) GroupTest.open(app, GroupInfoActivity.class, team()).findViewById(R.id.a_groupinfo_btn_option);
    }

    private static String text(FancyButton button) {
        return button.getTextViewObject().getText().toString();
    }

    private static <T extends Activity> T build(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).create().start().postCreate(null).resume().get();
    }

    /** The newest group notice pushed to the user, opened from the group notice list as its row does. */
    private static <T extends Activity> T openGroupNotice(App app, Class<T> screen) {
        waitUntil(() -> !NoticeDao.getInstance(app).getGroupNotices().isEmpty());
        NoticeGroupMoreActivity notices = Robolectric.buildActivity(NoticeGroupMoreActivity.class).create().start().postCreate(null).resume().get();
        ListView list = (ListView) notices.findViewById(R.id.a_notice_group_more);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).performClick();
        return build(screen, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void ownerAcceptsAJoinRequestAndTheApplicantBecomesAMember() {
        App app = ChatTest.signIn("1002");
        FancyButton apply = optionOf(app);
        waitUntil(() -> "申请加群".equals(text(apply)));
        apply.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // the owner of 篮球队 gets the request pushed over IM into the group notices
        ChatTest.signIn("1003");
        GroupApplyInActivity accept = openGroupNotice(app, GroupApplyInActivity.class);
        assertEquals("申请加入群组 篮球队", ((TextView) accept.findViewById(R.id.a_group_apply_in_smark_title)).getText().toString());
        accept.findViewById(R.id.a_group_apply_in_agree).performClick();
        TextView result = (TextView) accept.findViewById(R.id.a_group_apply_in_handle_result);
        waitUntil(() -> "您已同意该申请".equals(result.getText().toString()));

        // the applicant now finds herself a member of the group
        FancyButton option = optionOf(ChatTest.signIn("1002"));
        waitUntil(() -> "进入群聊".equals(text(option)));
    }

    @Test
    public void invitedFriendAcceptsAndTheInviteBecomesAJoinRequest() throws Exception {
        // 小明, an ordinary member of 篮球队, invites his friend 小红 with the group page's add button
        App app = ChatTest.signIn("1001");
        GroupInfoActivity info = GroupTest.open(app, GroupInfoActivity.class, team());
        java.lang.reflect.Field add = GroupInfoActivity.class.getDeclaredField("addMemberButton");
        add.setAccessible(true);
        View addButton = (View) add.get(info);
        waitUntil(() -> addButton.getVisibility() == View.VISIBLE);
        addButton.performClick();
        GroupMenberInviteActivity invite = build(GroupMenberInviteActivity.class, shadowOf(info).getNextStartedActivity());
        View confirm = invite.findViewById(R.id.a_contacts_selecte_action_bar).findViewById(R.id.action_bar_llo_right);
        // nothing ticked: refused, nothing sent
        confirm.performClick();
        waitUntil(() -> "未选中邀请加入的好友".equals(ShadowToast.getTextOfLatestToast()));
        ListView friends = (ListView) invite.findViewById(R.id.contacts_list);
        waitUntil(() -> friends.getAdapter().getCount() == friends.getHeaderViewsCount() + 1);
        friends.performItemClick(null, friends.getHeaderViewsCount(), 0);
        confirm.performClick();
        waitUntil(() -> "邀请好友成功".equals(ShadowToast.getTextOfLatestToast()));

        // 小红 finds the invite in her group notices and accepts it; an ordinary member's invite
        // still needs the managers, so accepting sends a join request
        ChatTest.signIn("1002");
        GroupInviteInActivity invited = openGroupNotice(app, GroupInviteInActivity.class);
        assertEquals("小明 邀请您加入群组", ((TextView) invited.findViewById(R.id.a_group_invite_in_smark_title)).getText().toString());
        invited.findViewById(R.id.a_group_invite_in_agree).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the owner now has 小红's request
        ChatTest.signIn("1003");
        openGroupNotice(app, GroupApplyInActivity.class);
    }

    /** The member list, opened from the group page's member row. */
    private static ListView members(App app) {
        GroupInfoActivity info = GroupTest.open(app, GroupInfoActivity.class, team());
        info.findViewById(R.id.wg_group_member).performClick();
        UserListActivity users = build(UserListActivity.class, shadowOf(info).getNextStartedActivity());
        ListView list = (ListView) users.findViewById(R.id.list_sign);
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** The signed-in user's role in the group, as the member list keeps it (2 until it is answered). */
    private static int roleOf(UserListActivity users) {
        try {
            java.lang.reflect.Field role = UserListActivity.class.getDeclaredField("roleType");
            role.setAccessible(true);
            return role.getInt(users);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void ownerRemovesAMemberWhoThenLeavesTheMemberList() {
        App app = ChatTest.signIn("1003");
        ListView list = members(app);
        assertEquals(2, list.getAdapter().getCount());
        waitUntil(() -> roleOf((UserListActivity) list.getContext()) != 2); // the owner's role answered too
        // the owner's row comes first; the member's row opens the manage page
        list.performItemClick(null, 1, 1);
        GroupManageActivity manage = build(GroupManageActivity.class, shadowOf((Activity) list.getContext()).getNextStartedActivity());
        manage.findViewById(R.id.t_remove_member).performClick();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(1, members(app).getAdapter().getCount());
    }

    /** The next screen the app started, from the given activity or else through the application. */
    private static <T extends Activity> T nextScreen(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return build(screen, intent != null ? intent : shadowOf(from.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aNewGroupShowsInTheGroupListAtOnce() {
        com.weltalor.activity.main.MainActivity main = com.weltalor.activity.main.MainFromNoticeTest.mainFromReplyNotice("1002", new String[1]);
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        android.support.v4.app.Fragment groups = main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> java.util.stream.Stream.concat(java.util.stream.Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(f -> f instanceof com.weltalor.activity.msg.GroupFragment).findFirst().get();
        ListView list = (ListView) groups.getView().findViewById(R.id.follow_list);
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        main.findViewById(R.id.fm_main_group_add).performClick();
        GroupCreatActivity creat = nextScreen(main, GroupCreatActivity.class);
        waitUntil(() -> creat.selectedLabel != null);
        ((android.widget.EditText) creat.findViewById(R.id.a_create_group_name_input)).setText("摄影小组");
        creat.findViewById(R.id.a_group_creat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(() -> {
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                if ("摄影小组".equals(((com.weltalor.activity.msg.GroupSortModel) list.getAdapter().getItem(i)).getGroup().getGroupName())) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void aGroupIsReported() {
        schoolLogin("1001");
        GroupInfoActivity info = GroupTest.open((App) main(), GroupInfoActivity.class, team());
        waitUntil(() -> info.groupInfo != null);
        new GroupInfoActionBarListener(info).onActionBarClick(chat.expression.widget.WgActionBarBase.ACTION_RIGHT);
        GroupSettingActivity setting = nextScreen(info, GroupSettingActivity.class);
        setting.findViewById(R.id.r_group_report).performClick();
        android.support.v7.widget.RecyclerView reasons = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        reasons.measure(0, 0);
        reasons.layout(0, 0, 480, 800);
        ShadowToast.reset();
        reasons.getChildAt(1).performClick(); // 欺诈信息
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static android.app.Application main() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }
}
