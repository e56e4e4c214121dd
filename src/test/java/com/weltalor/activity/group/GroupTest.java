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

import com.weltalor.BackendTest;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.main.MainFromNoticeTest;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.post.PostScreensTest;
import com.weltalor.R;
import com.weltalor.bean.GroupInfo;
import com.weltalor.global.App;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import org.junit.Test;
import org.robolectric.Robolectric;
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
        MainActivity main = main("1002");
        FancyButton option = (FancyButton) basketballTeam(main).findViewById(R.id.a_groupinfo_btn_option);
        waitUntil(() -> "申请加群".equals(option.getTextViewObject().getText().toString()));
        settled(option);
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.findViewById(R.id.fm_main_group_add).performClick();
        GroupCreatActivity creat = build(GroupCreatActivity.class, nextIntent(main, GroupCreatActivity.class));
        waitUntil(() -> creat.selectedLabel != null);
        settled(creat.findViewById(R.id.a_group_creat_lable_refresh));
    }

    @Test
    public void aGroupPageGoesBackAndOpensTheGroupsInfo() {
        MainActivity main = main("1001");
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView groups = (ListView) main.findViewById(R.id.follow_list);
        waitUntil(() -> groups.getAdapter().getCount() > groups.getHeaderViewsCount());
        groups.performItemClick(null, 1, 0);
        View bar = next(main, GroupForumActivity.class).findViewById(R.id.a_group_action_bar);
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
    }
}
