/*
 * Robolectric tests of group management against the test backend: join requests, invitations,
 * member removal, group creation, reporting, the owner's taps on the group card, and going back
 * from the group screens. An action by one account is checked on another account's screens, so a
 * test opens a separate MainActivity per account and reaches the result through the pushed group
 * notices (groupNotices, openGroupNotice) or the member list (members, roleOf). Server answers and
 * pushes arrive asynchronously, so each step waits with waitUntil on text, toasts, dialogs or
 * adapter counts instead of asserting at once. Some state is reached only through private fields
 * read by reflection (addMemberButton, roleType), so renaming those fields breaks these tests.
 */
package com.weltalor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.weltalor.activity.personal.PersonalScreensTest.goesBack;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.H5PageActivity;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.msg.NoticeActivity;
import com.weltalor.activity.msg.NoticeGroupMoreActivity;
import com.weltalor.activity.personal.MyForumActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.personal.PersonalOneInfoUpdateActivity;
import com.weltalor.activity.post.UserListActivity;
import com.weltalor.activity.setting.GroupQrActivity;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.data.cache.NoticeDao;

import java.util.List;
import java.util.stream.IntStream;

import mehdi.sakout.fancybuttons.FancyButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Group managers' jobs: join requests, invites and removing members. */
public class GroupManageTest extends BackendTest {

    /** The join / enter button of 篮球队's group page. */
    private static FancyButton optionOf(MainActivity main) {
        // The same button serves both states, and its text tells them apart: a join label for
        // outsiders and an enter-chat label for members.
        return (FancyButton) GroupTest.basketballTeam(main).findViewById(R.id.a_groupinfo_btn_option);
    }

    private static String text(FancyButton button) {
        return button.getTextViewObject().getText().toString();
    }

    /** The group notices pushed to the user, once drawn: the side menu's 消息, then the group notices' row there. */
    static NoticeGroupMoreActivity groupNotices(MainActivity main) {
        NoticeDao dao = NoticeDao.getInstance(main);
        // Waits until the push has been stored before the menu is opened, so the notice list below
        // is built with it.
        waitUntil(() -> !dao.getGroupNotices().isEmpty());
        main.findViewById(R.id.fm_menu_notice).performClick();
        ListView rows = (ListView) next(main, NoticeActivity.class).findViewById(R.id.fm_notice_list);
        // A snapshot of the stored notices, used both for the expected row count and to find the
        // group notices' row position.
        List<NoticeInfo> all = dao.getAllNotices();
        // Waiting for the count to match the snapshot keeps the position computed below aligned
        // with the rows actually drawn.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == all.size());
        // The row is found by matching getT of the first stored group notice among entries whose
        // getCt is NoticeDao.CT_PUSH; getAsInt throws NoSuchElementException when no row matches.
        int t = dao.getGroupNotices().get(0).getT();
        rows.performItemClick(null, IntStream.range(0, all.size())
                .filter(i -> all.get(i).getCt() == NoticeDao.CT_PUSH && all.get(i).getT() == t).findFirst().getAsInt(), 0);
        NoticeGroupMoreActivity notices = GroupTest.build(NoticeGroupMoreActivity.class, nextIntent(main, NoticeGroupMoreActivity.class));
        ListView list = (ListView) notices.findViewById(R.id.a_notice_group_more);
        // Exactly one row is expected, so a test that leaves an extra group notice for the same
        // account keeps waiting here; getChildCount makes sure the row is laid out too.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() > 0);
        return notices;
    }

    /** The newest group notice pushed to the user: its own row in the group notice list. */
    private static <T extends Activity> T openGroupNotice(MainActivity main, Class<T> screen) {
        ListView list = (ListView) groupNotices(main).findViewById(R.id.a_notice_group_more);
        // The row view handles the click itself, so a freshly built row is clicked instead of
        // calling performItemClick on the list.
        list.getAdapter().getView(0, null, list).performClick();
        // The screen class must match the activity the notice row starts, or nextIntent finds
        // nothing of that type.
        return GroupTest.build(screen, nextIntent(main, screen));
    }

    @Test
    public void ownerAcceptsAJoinRequestAndTheApplicantBecomesAMember() {
        FancyButton apply = optionOf(GroupTest.main("1002"));
        // Tapping is held off until the button shows the join label, i.e. until the group state
        // for account 1002 has loaded.
        waitUntil(() -> "申请加群".equals(text(apply)));
        apply.performClick();
        // The dialog appearing is the only sign here that the request was sent.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // the owner of 篮球队 gets the request pushed over IM into the group notices
        GroupApplyInActivity accept = openGroupNotice(GroupTest.main("1003"), GroupApplyInActivity.class);
        // The title names the group, so this checks the notice opened is the request for this
        // group.
        assertEquals("申请加入群组 篮球队", ((TextView) accept.findViewById(R.id.a_group_apply_in_smark_title)).getText().toString());
        accept.findViewById(R.id.a_group_apply_in_agree).performClick();
        TextView result = (TextView) accept.findViewById(R.id.a_group_apply_in_handle_result);
        // The result text appears only after the agree call has been answered.
        waitUntil(() -> "您已同意该申请".equals(result.getText().toString()));

        // the applicant now finds herself a member of the group
        FancyButton option = optionOf(GroupTest.main("1002"));
        // A fresh main screen for the applicant, so the button state comes from a new load and not
        // from the screen used to apply.
        waitUntil(() -> "进入群聊".equals(text(option)));
    }

    @Test
    public void invitedFriendAcceptsAndTheInviteBecomesAJoinRequest() throws Exception {
        // 小明, an ordinary member of 篮球队, invites his friend 小红 with the group page's add button
        GroupInfoActivity info = GroupTest.basketballTeam(GroupTest.main("1001"));
        // The add button has no view id to find it by, so it is read from the private field.
        java.lang.reflect.Field add = GroupInfoActivity.class.getDeclaredField("addMemberButton");
        add.setAccessible(true);
        View addButton = (View) add.get(info);
        // The button is shown only once the group page has loaded the member's rights, so it is
        // waited for before the tap.
        waitUntil(() -> addButton.getVisibility() == View.VISIBLE);
        addButton.performClick();
        GroupMenberInviteActivity invite = GroupTest.build(GroupMenberInviteActivity.class, nextIntent(info, GroupMenberInviteActivity.class));
        View confirm = invite.findViewById(R.id.a_contacts_selecte_action_bar).findViewById(R.id.action_bar_llo_right);
        // nothing ticked: refused, nothing sent
        confirm.performClick();
        // Confirming with nothing ticked must produce this toast, so the empty case is refused on
        // the client before anything is sent.
        waitUntil(() -> "未选中邀请加入的好友".equals(ShadowToast.getTextOfLatestToast()));
        ListView friends = (ListView) invite.findViewById(R.id.contacts_list);
        // Exactly one friend is expected after the header rows, so that friend sits at position
        // getHeaderViewsCount.
        waitUntil(() -> friends.getAdapter().getCount() == friends.getHeaderViewsCount() + 1);
        friends.performItemClick(null, friends.getHeaderViewsCount(), 0);
        confirm.performClick();
        waitUntil(() -> "邀请好友成功".equals(ShadowToast.getTextOfLatestToast()));

        // 小红 finds the invite in her group notices and accepts it; an ordinary member's invite
        // still needs the managers, so accepting sends a join request
        GroupInviteInActivity invited = openGroupNotice(GroupTest.main("1002"), GroupInviteInActivity.class);
        assertEquals("小明 邀请您加入群组", ((TextView) invited.findViewById(R.id.a_group_invite_in_smark_title)).getText().toString());
        invited.findViewById(R.id.a_group_invite_in_agree).performClick();
        // Accepting shows a dialog rather than entering the group, matching the invite being
        // turned into a join request.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the owner now has 小红's request
        openGroupNotice(GroupTest.main("1003"), GroupApplyInActivity.class);
    }

    /** The member list, opened from the group page's member row. */
    private static ListView members(MainActivity main) {
        GroupInfoActivity info = GroupTest.basketballTeam(main);
        info.findViewById(R.id.wg_group_member).performClick();
        UserListActivity users = GroupTest.build(UserListActivity.class, nextIntent(info, UserListActivity.class));
        ListView list = (ListView) users.findViewById(R.id.list_sign);
        // The list is returned only after it has at least one row, so callers can read the count
        // straight away.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        return list;
    }

    /** The signed-in user's role in the group, as the member list keeps it (2 until it is answered). */
    private static int roleOf(UserListActivity users) {
        // A failed reflection becomes an AssertionError, so callers need no throws clause and the
        // test fails with the cause.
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
        MainActivity main = GroupTest.main("1003");
        ListView list = members(main);
        // Two rows: the owner and the one member.
        assertEquals(2, list.getAdapter().getCount());
        // Until roleType leaves 2 the list holds its starting value, so the tap below waits for
        // the owner's actual role.
        waitUntil(() -> roleOf((UserListActivity) list.getContext()) != 2); // the owner's role answered too
        // the owner's row comes first; the member's row opens the manage page
        list.performItemClick(null, 1, 1);
        GroupManageActivity manage = GroupTest.build(GroupManageActivity.class, nextIntent((Activity) list.getContext(), GroupManageActivity.class));
        manage.findViewById(R.id.t_remove_member).performClick();
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));

        // A freshly opened member list, so the count comes from a new load: one row, the owner
        // alone.
        assertEquals(1, members(main).getAdapter().getCount());
    }

    @Test
    public void aNewGroupShowsInTheGroupListAtOnce() {
        com.weltalor.activity.main.MainActivity main = GroupTest.main("1002");
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The group fragment may sit directly in the activity or one level down in a child
        // manager, so both levels are searched; get throws if neither holds one.
        android.support.v4.app.Fragment groups = main.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> java.util.stream.Stream.concat(java.util.stream.Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(f -> f instanceof com.weltalor.activity.msg.GroupFragment).findFirst().get();
        ListView list = (ListView) groups.getView().findViewById(R.id.follow_list);
        // The list is loaded before creating, so the later search runs against the same list the
        // fragment keeps showing.
        waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());

        main.findViewById(R.id.fm_main_group_add).performClick();
        GroupCreatActivity creat = GroupTest.build(GroupCreatActivity.class, nextIntent(main, GroupCreatActivity.class));
        // The create screen must have a label selected before the confirm tap.
        waitUntil(() -> creat.selectedLabel != null);
        ((android.widget.EditText) creat.findViewById(R.id.a_create_group_name_input)).setText("摄影小组");
        creat.findViewById(R.id.a_group_creat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        // Only non-header rows are cast to GroupSortModel; the list is never refreshed by the
        // test, so the new group must appear through the fragment's own update.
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
        GroupInfoActivity info = GroupTest.basketballTeam(GroupTest.main("1001"));
        waitUntil(() -> info.groupInfo != null);
        info.findViewById(R.id.a_groupinfo_action_bar).findViewById(R.id.action_bar_llo_right).performClick(); // the settings icon
        GroupSettingActivity setting = GroupTest.build(GroupSettingActivity.class, nextIntent(info, GroupSettingActivity.class));
        setting.findViewById(R.id.r_group_report).performClick();
        android.support.v7.widget.RecyclerView reasons = ((com.afollestad.materialdialogs.MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog's RecyclerView is measured and laid out by hand at a fixed size so that its
        // rows exist as children to click.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 480, 800);
        // Clearing earlier toasts keeps an old success toast from satisfying the wait below.
        ShadowToast.reset();
        // Child 1 is the second reason in the dialog's list.
        reasons.getChildAt(1).performClick(); // 欺诈信息
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 考研互助组's group page, from its code read with the scan entry of the main screen's side menu. */
    private static GroupInfoActivity studyGroup(MainActivity main) {
        // The scanned text carries the group's id and name, which the scan entry turns into an
        // intent for the group page.
        scan(main, "group?groupId=501&groupName=考研互助组");
        return GroupTest.build(GroupInfoActivity.class, nextIntent(main, GroupInfoActivity.class));
    }

    @Test
    public void theOwnerTapsTheGroupsCardOwnerTopicAndIntroduction() {
        GroupInfoActivity info = studyGroup(GroupTest.main("1001")); // 小明 owns 考研互助组
        TextView topic = (TextView) info.findViewById(R.id.t_group_topic_content);
        // requestsDone is also awaited so no pending load changes the page while it is being
        // touched.
        waitUntil(() -> "说说你的看法".equals(topic.getText().toString()) && requestsDone());
        touch(info.findViewById(R.id.item_group_header));
        // nextIntent here only checks that the card tap started GroupQrActivity.
        nextIntent(info, GroupQrActivity.class);
        touch(info.findViewById(R.id.wg_accountvo_header));
        nextIntent(info, MyForumActivity.class);
        touch(topic);
        // The H5 page receives its arguments as an Object array under "values", whose first
        // element is expected to be a URL string holding the topic id.
        assertTrue(((String) ((Object[]) nextIntent(info, H5PageActivity.class).getSerializableExtra("values"))[0]).contains("topicId=701"));
        touch(info.findViewById(R.id.a_group_introduce));
        // The introduction screen gets the current introduction text as its first value, so the
        // owner edits from it.
        assertEquals("一起准备考研，互相督促", ((Object[]) nextIntent(info, PersonalOneInfoUpdateActivity.class).getSerializableExtra("values"))[0]);
    }

    @Test
    public void theGroupScreensGoBack() {
        MainActivity main = GroupTest.main("1001");
        GroupInfoActivity info = studyGroup(main);
        waitUntil(() -> info.groupInfo != null && requestsDone());
        info.findViewById(R.id.a_groupinfo_action_bar).findViewById(R.id.action_bar_llo_right).performClick(); // the settings icon
        // The settings screen is checked to go back using its content root as the view handed to
        // goesBack.
        goesBack(GroupTest.build(GroupSettingActivity.class, nextIntent(info, GroupSettingActivity.class)), android.R.id.content);

        View member = info.findViewById(R.id.wg_group_member);
        ((ScrollView) member.getParent().getParent()).scrollTo(0, member.getTop()); // the member row, below the fold
        shadowOf(Looper.getMainLooper()).idle();
        touch(member);
        UserListActivity users = GroupTest.build(UserListActivity.class, nextIntent(info, UserListActivity.class));
        ListView list = (ListView) users.findViewById(R.id.list_sign);
        // Waits for both rows and the answered role, so the tap opens the manage page as for an
        // owner.
        waitUntil(() -> list.getAdapter().getCount() == 2 && roleOf(users) != 2);
        list.performItemClick(null, 1, 1); // 小红's row
        goesBack(GroupTest.build(GroupManageActivity.class, nextIntent(users, GroupManageActivity.class)), android.R.id.content);
        // The member list goes back through its action bar rather than the content root.
        goesBack(users, R.id.a_signlist_action_bar);

        // 小红's groups, from the groups row of her page
        OtherUserMainPageActivity page = next(scan(main, "account?1002"), OtherUserMainPageActivity.class);
        page.findViewById(R.id.personal_other_group).performClick();
        GroupListActivity groups = GroupTest.build(GroupListActivity.class, nextIntent(page, GroupListActivity.class));
        // groupList is read directly; going back is checked only after the list has entries.
        waitUntil(() -> !groups.groupList.isEmpty());
        goesBack(groups, R.id.a_signlist_action_bar);
    }
}
