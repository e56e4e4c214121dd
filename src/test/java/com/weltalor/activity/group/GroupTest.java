package com.weltalor.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.activity.H5PageActivity;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.main.MainFromNoticeTest;
import com.weltalor.activity.msg.NoticeGroupMoreActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.post.PostScreensTest;
import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.view.dlg.PostTypeSelectPopup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import wk.handleimg.album.activity.WkAlbumActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class GroupTest extends BackendTest {

    /** Signs in (IM connected) and opens the older main screen as a tapped notice does, the screens it opened over itself left behind. */
    public static MainActivity main(String account) {
        App app = ChatTest.signIn(account);
        MainActivity main = MainFromNoticeTest.tapReplyNotice();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the notice's reply list and the start page over the main screen
        }
        return main;
    }

    /** A group screen from the intent the app started, shown. */
    public static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The resource of the image that shows at that place of an action bar's side, 0 where none shows. */
    private static int icon(View bar, int side, int index) {
        ImageView icon = (ImageView) ((ViewGroup) bar.findViewById(side)).getChildAt(index);
        return icon.isShown() ? shadowOf(icon.getDrawable()).getCreatedFromResId() : 0;
    }

    /** A few frames on, no layout pass has asked for another, and the button is at its holder's height. */
    private static void settled(View button) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertFalse(button.isLayoutRequested());
        assertEquals(((View) button.getParent()).getHeight(), button.getHeight());
    }

    /** 篮球队's group page, from its code read with the scan entry of the main screen's side menu. */
    static GroupInfoActivity basketballTeam(MainActivity main) {
        scan(main, "group?groupId=502&groupName=篮球队");
        return build(GroupInfoActivity.class, nextIntent(main, GroupInfoActivity.class));
    }

    static List<String> groupNames(MainActivity main, String account) {
        // the user's group list, opened from the groups row of the user page that the user's code opens
        OtherUserMainPageActivity page = next(scan(main, "account?" + account), OtherUserMainPageActivity.class);
        page.findViewById(R.id.personal_other_group).performClick();
        GroupListActivity list = build(GroupListActivity.class, nextIntent(page, GroupListActivity.class));
        waitUntil(() -> !list.groupList.isEmpty());
        List<String> names = new ArrayList<String>();
        for (GroupInfo g : list.groupList) {
            names.add(g.getGroupName());
        }
        return names;
    }

    @Test
    public void createdGroupShowsInTheGroupList() {
        MainActivity main = main("1002");
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.fm_main_group_add).performClick();
        GroupCreatActivity creat = build(GroupCreatActivity.class, nextIntent(main, GroupCreatActivity.class));
        EditText name = (EditText) creat.findViewById(R.id.a_create_group_name_input);
        // no name: refused with a hint, nothing sent
        creat.findViewById(R.id.a_group_creat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> creat.selectedLabel != null);
        name.setText("摄影小组");
        ((EditText) creat.findViewById(R.id.a_create_intr_input)).setText("周末外拍");
        creat.findViewById(R.id.a_group_creat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        nextIntent(creat, GroupForumActivity.class);

        assertTrue(groupNames(main, "1002").contains("摄影小组"));
    }

    @Test
    public void theGroupButtonsShowTheirWords() {
        MainActivity main = main("1001");
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(InputBarsTest.word(((ImageView) main.findViewById(R.id.fm_main_group_add)).getDrawable(), R.drawable.btn_add)); // 添加
        assertTrue(InputBarsTest.word(((ImageView) main.findViewById(R.id.fm_main_group_search)).getDrawable(), R.drawable.block_search)); // 搜索
        // a member's group page: 设置 on its action bar
        ImageView settings = (ImageView) ((ViewGroup) basketballTeam(main).findViewById(R.id.action_bar_llo_right)).getChildAt(1);
        waitUntil(() -> settings.getVisibility() == View.VISIBLE);
        assertTrue(InputBarsTest.word(settings.getDrawable(), R.drawable.groupinfo_icon_settings_normal));
    }

    @Test
    public void theGroupScreensSettleOnceShown() {
        ShadowChoreographer.setPaused(true); // frames come as the clock moves on, so a screen that never settles fails rather than spins
        try {
            MainActivity main = main("1002");
            FancyButton option = (FancyButton) basketballTeam(main).findViewById(R.id.a_groupinfo_btn_option);
            waitUntil(() -> "申请加群".equals(option.getTextViewObject().getText().toString()));
            settled(option);
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    @Test
    public void aGroupPageGoesBackAndOpensTheGroupsInfo() {
        MainActivity main = main("1001");
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView groups = (ListView) main.findViewById(R.id.follow_list);
        waitUntil(() -> groups.getAdapter().getCount() > groups.getHeaderViewsCount());
        groups.performItemClick(null, 1, 0);
        GroupForumActivity page = next(main, GroupForumActivity.class);
        // the post button shows the main screen's 添加 and opens the post types
        ImageView add = (ImageView) page.findViewById(R.id.a_main_tab_add);
        waitUntil(add::isShown);
        assertTrue(InputBarsTest.word(add.getDrawable(), R.drawable.btn_add));
        touch(add);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof PostTypeSelectPopup);
        View bar = page.findViewById(R.id.a_group_action_bar);
        assertEquals(R.drawable.general_icon_back_normal, icon(bar, R.id.action_bar_llo_left, 0));
        assertEquals(R.drawable.conversationpage_people_normal, icon(bar, R.id.action_bar_llo_right, 1));
        bar.findViewById(R.id.action_bar_llo_right).performClick();
        GroupInfoActivity info = build(GroupInfoActivity.class, nextIntent(main, GroupInfoActivity.class));
        View infoBar = info.findViewById(R.id.a_groupinfo_action_bar);
        assertEquals(R.drawable.general_icon_back_normal, icon(infoBar, R.id.action_bar_llo_left, 0));
        infoBar.findViewById(R.id.action_bar_llo_left).performClick();
        assertTrue(info.isFinishing());
    }

    @Test
    public void applyToJoinAValidatedGroup() {
        GroupInfoActivity info = basketballTeam(main("1002"));
        FancyButton option = (FancyButton) info.findViewById(R.id.a_groupinfo_btn_option);
        waitUntil(() -> "申请加群".equals(option.getTextViewObject().getText().toString()));
        option.performClick();
        // the request went out: the app tells the applicant to wait for the group's managers
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && PostScreensTest.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已发送申请,请耐心等待群管理审核.") != null);
        // its 确定 closes it
        TextView ok = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_notice_commit);
        assertEquals("确定", ok.getText().toString());
        touch(ok);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theNewGroupScreenShowsItsBarFaceAndRefreshButton() {
        ShadowChoreographer.setPaused(true); // frames come as the clock moves on, so a screen that never settles fails rather than spins
        String port = System.getProperty("http.proxyPort");
        GroupCreatActivity creat;
        FancyButton refresh;
        try {
            MainActivity main = main("1002");
            main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            main.findViewById(R.id.fm_main_group_add).performClick();
            // the labels can't be had while the server is out of reach: the refresh button shows with its block
            System.setProperty("http.proxyPort", "1");
            creat = build(GroupCreatActivity.class, nextIntent(main, GroupCreatActivity.class));
            refresh = (FancyButton) creat.findViewById(R.id.a_group_creat_lable_refresh);
            waitUntil(refresh::isShown);
            System.setProperty("http.proxyPort", port);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the block's first frames size the button
            settled(refresh);
        } finally {
            System.setProperty("http.proxyPort", port);
            ShadowChoreographer.setPaused(false); // a touch's click follows at once
        }
        assertEquals("刷新标签", refresh.getTextViewObject().getText().toString());
        touch(refresh);
        waitUntil(() -> creat.selectedLabel != null);
        assertFalse(refresh.isShown());

        // 返回, the title and 创建
        View bar = creat.findViewById(R.id.a_group_creat_action_bar);
        assertEquals(R.drawable.general_icon_back_normal, icon(bar, R.id.action_bar_llo_left, 0));
        assertEquals("创建群组", ((TextView) ((ViewGroup) bar).getChildAt(1)).getText().toString());
        TextView create = (TextView) ((ViewGroup) bar.findViewById(R.id.action_bar_llo_right)).getChildAt(0);
        assertTrue(create.isShown());
        assertEquals("创建", create.getText().toString());
        touch(create);
        // under load the touch's click can come a frame later
        waitUntil(() -> "请输入群组名称".equals(ShadowToast.getTextOfLatestToast()));
        // the face and its hint open the picker
        assertEquals("上传群头像", ((TextView) creat.findViewById(R.id.a_group_face_hint)).getText().toString());
        ImageView face = (ImageView) creat.findViewById(R.id.a_group_face);
        assertTrue(face.getHeight() > 0 && face.getDrawable() != null); // its placeholder shows
        touch(face);
        nextIntent(creat, WkAlbumActivity.class);
        touch(bar.findViewById(R.id.action_bar_llo_left));
        waitUntil(creat::isFinishing);
    }

    /** Makes a group with the join option of that word on the new group screen; the group made. */
    private static GroupInfo createGroup(MainActivity main, String name, String option) {
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.fm_main_group_add).performClick();
        GroupCreatActivity creat = build(GroupCreatActivity.class, nextIntent(main, GroupCreatActivity.class));
        waitUntil(() -> creat.selectedLabel != null);
        ((EditText) creat.findViewById(R.id.a_create_group_name_input)).setText(name);
        RadioButton[] options = { creat.findViewById(R.id.a_group_creat_apply_in_option0), creat.findViewById(R.id.a_group_creat_apply_in_option1) };
        RadioButton chosen = option.equals(options[0].getText().toString()) ? options[0] : options[1];
        assertEquals(option, chosen.getText().toString());
        touch(chosen);
        // the options are one choice
        assertTrue(chosen.isChecked());
        assertFalse((chosen == options[0] ? options[1] : options[0]).isChecked());
        touch(creat.findViewById(R.id.a_group_creat_action_bar).findViewById(R.id.action_bar_llo_right));
        return (GroupInfo) ((Object[]) nextIntent(creat, GroupForumActivity.class).getSerializableExtra("values"))[0];
    }

    /** The join button of the group's page, from its code read by the scan entry, once it reads a join word. */
    private static FancyButton joinButton(MainActivity main, GroupInfo group) {
        scan(main, "group?groupId=" + group.getGroupId() + "&groupName=" + group.getGroupName());
        FancyButton option = (FancyButton) build(GroupInfoActivity.class, nextIntent(main, GroupInfoActivity.class))
                .findViewById(R.id.a_groupinfo_btn_option);
        waitUntil(() -> option.getTextViewObject().getText().toString().matches("加入群组|申请加群") && requestsDone());
        return option;
    }

    @Test
    public void aNewGroupsJoinOptionDecidesHowOthersJoin() {
        MainActivity owner = main("1002");
        GroupInfo open = createGroup(owner, "自由小组", "允许任何人加入");
        GroupInfo checked = createGroup(owner, "审核小组", "需要验证才能加入");

        MainActivity other = main("1001");
        assertEquals("加入群组", joinButton(other, open).getTextViewObject().getText().toString());
        FancyButton apply = joinButton(other, checked);
        assertEquals("申请加群", apply.getTextViewObject().getText().toString());
        touch(apply);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && PostScreensTest.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已发送申请,请耐心等待群管理审核.") != null);

        // the owner finds the request in the group notices: the applicant's face there opens a chat with them
        NoticeGroupMoreActivity notices = GroupManageTest.groupNotices(main("1002"));
        ListView list = (ListView) notices.findViewById(R.id.a_notice_group_more);
        touch(list.getChildAt(0).findViewById(R.id.item_notice_face));
        assertEquals("1001", ((UserVoInfo) ((Object[]) nextIntent(notices, ChatActivity.class).getSerializableExtra("values"))[0]).getAccount());
    }

    @Test
    public void theSelectionsTaskBlocksOpenTheirTasks() {
        MainActivity main = main("1001");
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组, on its 精选 page
        View[] blocks = new View[2];
        waitUntil(() -> (blocks[0] = main.findViewById(R.id.item_header_selection_block_0)) != null && blocks[0].isShown()
                && (blocks[1] = main.findViewById(R.id.item_header_selection_block_1)).isShown() && requestsDone());
        touch(blocks[1]);
        String url = (String) ((Object[]) nextIntent(main, H5PageActivity.class).getSerializableExtra("values"))[0];
        assertTrue(url, url.contains("advId=2"));
    }
}
