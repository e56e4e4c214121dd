/*
 * Walks the personal screens against the test backend. It covers the side menu's entries, other
 * users' pages reached by scanning their code, and the counts and blocks on their profile tab. It
 * also covers activity lists, the profile editor with its one-field and school pickers, and the
 * forum personal page reached from a name card. Shared helpers build the main screen and its
 * MenuFragment, find fragments through nested managers, read list rows as text and pick items from
 * MaterialDialog lists. Tests chain these helpers, taking each new screen from the one before.
 * Idling the main looper after a step lets posted work, popups and dialogs settle before
 * assertions.
 */
package com.weltalor.activity.personal;

import static com.weltalor.activity.post.PostScreensTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.H5PageActivity;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.activity.group.GroupListActivity;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.main.MenuFragment;
import com.weltalor.activity.post.ForumListFragment;
import com.weltalor.activity.post.FroumDetailActivity;
import com.weltalor.activity.post.UserListActivity;
import com.weltalor.activity.setting.UserQrActivity;
import com.weltalor.page.forum.CreateForumPostActivity;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PersonalPageActivity;
import com.weltalor.page.forum.PostDetailActivityNew;
import com.weltalor.page.forum.WkMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The personal pages as the side menu and the lists open them: own and other users' pages, activities, school. */
public class PersonalScreensTest extends BackendTest {

    /**
     * Runs the main looper's tasks that fall due within one second of emulated time, so posted UI
     * work and delayed messages take effect before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The main screen with its side menu: for an account, as a tapped notice opens it after the
     * school login; without one, opened by itself.
     */
    private static MenuFragment menu(String account) {
        // A null account builds a bare main screen with no login; any other account goes through
        // GroupTest.main for that account.
        MainActivity main = account != null ? com.weltalor.activity.group.GroupTest.main(account)
                : Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Removes the start page's intent from the started-activity queue, so later lookups see
        // only what the test's own taps start.
        shadowOf(main).getNextStartedActivity(); // the start page over the main screen
        return find(main.getSupportFragmentManager(), MenuFragment.class);
    }

    private static void logIn(Intent intent, String account) {
        // The login screen is built from the very intent the page started, so it keeps that
        // intent's extras.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.a_login_account)).setText(account);
        ((EditText) login.findViewById(R.id.a_login_psw)).setText("123456");
        login.findViewById(R.id.a_login_submit).performClick();
        // A finishing login screen means the submit went through.
        waitUntil(login::isFinishing);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        // This search is depth-first: each fragment is checked, then its child fragments, so a
        // fragment nested inside another fragment's pager is still found.
        for (Fragment f : fm.getFragments()) {
            Fragment found = type.isInstance(f) ? f : find(f.getChildFragmentManager(), type);
            if (found != null) {
                return (T) found;
            }
        }
        // Returns null when nothing of the type is found anywhere under fm, so callers fail on
        // first use.
        return null;
    }

    /** The texts of a post list's rows, one entry per row (headers left out), once it has any. */
    private static List<String> rows(Fragment list, boolean wait) {
        ListView lv = (ListView) list.getView().findViewById(R.id.fm_school_lv);
        List<String> out = new ArrayList<>();
        // Only rows between the header and footer views count. For example, with 1 header, 2 posts
        // and 1 footer, getCount is 4 and i takes the values 1 and 2.
        for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
            out.add(texts(lv.getAdapter().getView(i, null, lv)));
        }
        // When waiting is asked for and no rows are there yet, it polls with waiting off, so the
        // call cannot recurse without end, and then reads the rows once more.
        if (wait && out.isEmpty()) {
            waitUntil(() -> !rows(list, false).isEmpty());
            return rows(list, false);
        }
        return out;
    }

    /** The menu's scan entry, reading another user's code: their main page. */
    private static OtherUserMainPageActivity scanUser(MenuFragment menu, String account) {
        return next(scan(menu.getActivity(), "account?" + account), OtherUserMainPageActivity.class);
    }

    private static OtherUserFragment profileTab(OtherUserMainPageActivity page) {
        ((ViewPager) page.findViewById(R.id.a_other_user_main_page_viewpage)).setCurrentItem(1, false);
        idle();
        OtherUserFragment profile = find(page.getSupportFragmentManager(), OtherUserFragment.class);
        // The activity count is filled only from the server's answer, so a non-empty count means
        // the profile has loaded.
        waitUntil(() -> profile.actNum.getText().length() > 0);
        return profile;
    }

    @Test
    public void theMenuOpensMyMainPageWithMyPostsOnly() {
        MenuFragment menu = menu("1001");
        // The home entry opens the user's own main page.
        menu.getView().findViewById(R.id.fm_menu_home).performClick();
        MyMainPageActivity page = next(menu.getActivity(), MyMainPageActivity.class);
        ForumListFragment list = find(page.getSupportFragmentManager(), ForumListFragment.class);
        List<String> posts = rows(list, true);
        // 1001 has exactly two posts in the test data.
        assertEquals(2, posts.size());
        assertTrue(posts.toString().contains("这学期要好好学习") && posts.toString().contains("说说你的看法"));
        TextView name = (TextView) list.getView().findViewById(R.id.t_personal_name);
        waitUntil(() -> "小明".equals(name.getText().toString()));
        // the list takes the page's room: no reply bar or add button until asked for
        assertTrue(list.getView().findViewById(R.id.fm_school_body).getHeight() > 0);
    }

    @Test
    public void anotherUsersPageShowsTheirPostsTheirCountsAndOpensAChat() {
        OtherUserMainPageActivity page = scanUser(menu("1001"), "1002");
        List<String> posts = rows(find(page.getSupportFragmentManager(), ForumListFragment.class), true);
        assertTrue(posts.toString().contains("摄影社招新") && posts.toString().contains("秋季运动会"));
        // 1001's name must not appear in 1002's rows, so the list holds only the scanned user's
        // posts.
        assertFalse(posts.toString().contains("小明"));

        OtherUserFragment profile = profileTab(page);
        // 1002 is a woman: "her" labels; she follows one user, is in one group, made one activity
        assertEquals("她的关注", profile.attentionText.getText().toString());
        // The follows, groups and activities counts are joined into one string so that a single
        // assertion covers all three.
        assertEquals("1|1|1", profile.attentionNum.getText() + "|" + profile.groupNum.getText() + "|" + profile.actNum.getText());

        page.findViewById(R.id.l_send_msg).performClick();
        // The send-message button must start a chat screen.
        nextIntent(page, ChatActivity.class);
    }

    @Test
    public void anUnknownAccountsPageShowsNoOnesPostsCountsOrFollows() {
        // a code naming no account: neither the posts, the counts nor the follows are 1001's own
        OtherUserMainPageActivity page = scanUser(menu("1001"), "9999");
        ((ViewPager) page.findViewById(R.id.a_other_user_main_page_viewpage)).setCurrentItem(1);
        idle();
        waitUntil(BackendTest::requestsDone);
        // The list is read without waiting, since no rows will arrive for an unknown account.
        assertEquals("[]", rows(find(page.getSupportFragmentManager(), ForumListFragment.class), false).toString());
        OtherUserFragment profile = find(page.getSupportFragmentManager(), OtherUserFragment.class);
        // An empty activity count means the profile was never filled.
        assertEquals("", profile.actNum.getText().toString());
        profile.attentionBlock.performClick();
        UserListActivity follows = next(page, UserListActivity.class);
        waitUntil(BackendTest::requestsDone);
        // The follows list for the unknown account holds no users.
        assertEquals(0, ((ListView) follows.findViewById(R.id.list_sign)).getAdapter().getCount());
    }

    @Test
    public void withoutLoginThePersonalEntriesAndFollowLeadToLoginThenFollowWorks() {
        MenuFragment menu = menu(null);
        assertEquals("点击登录", ((TextView) menu.getView().findViewById(R.id.fm_menu_name)).getText().toString());
        // Each of the header, home and mission entries must send a logged-out user to the login
        // screen.
        for (int entry : new int[] { R.id.fm_menu_header, R.id.fm_menu_home, R.id.fm_menu_mission }) {
            menu.getView().findViewById(entry).performClick();
            nextIntent(menu.getActivity(), LoginActivity.class);
        }
        // another user's page opens without login; following asks for it first
        OtherUserMainPageActivity page = scanUser(menu, "1002");
        page.findViewById(R.id.l_attention).performClick();
        // The idle call lets the click's handling start the login screen.
        idle();
        Intent toLogin = nextIntent(page, LoginActivity.class);
        // After logging in as 1003, the same follow button on the same page is clicked again and
        // now goes through.
        logIn(toLogin, "1003");
        page.findViewById(R.id.l_attention).performClick();

        waitUntil(() -> page.followState == OtherUserMainPageActivity.STATE_FOLLOWING);
    }

    @Test
    public void theirActivitiesListWhatTheyCreatedAndWhatTheyJoined() {
        MenuFragment menu = menu("1001");
        String[] accounts = { "1002", "1003" };
        // The loop index is also the tab index. For 1002 (who is 0) the sports day is in tab 0 and
        // tab 1 is empty; for 1003 (who is 1) it is the other way round.
        for (int who = 0; who < 2; who++) {
            // 1002 created the sports day, 1003 signed up for it
            OtherUserFragment profile = profileTab(scanUser(menu, accounts[who]));
            profile.actBlock.performClick();
            PersonalActActivity acts = next(profile.getActivity(), PersonalActActivity.class);
            List<Fragment> tabs = acts.getSupportFragmentManager().getFragments();
            assertTrue(rows(tabs.get(who), true).toString().contains("秋季运动会"));
            // The other tab is read without waiting, so its emptiness is checked at once.
            assertEquals(0, rows(tabs.get(1 - who), false).size());
        }
    }

    /** Once the screen's loads are answered (a row's place can move as they fill), scrolls the view into its screen, as a user does, and touches it. */
    public static void touchShown(View v) {
        // A row's position can shift while data arrives, so scrolling waits until every request is
        // answered.
        waitUntil(BackendTest::requestsDone);
        // The true flag makes the parents scroll v fully onto the screen at once, so the touch
        // lands on a view that is shown.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        idle();
        touch(v);
    }

    /** The screen's 返回 shows its word image, and a touch on it closes the screen. */
    public static void goesBack(Activity screen, int bar) {
        // The left button is searched for within the given bar, so that bar's own back area is the
        // one checked.
        View left = screen.findViewById(bar).findViewById(R.id.action_bar_llo_left);
        assertTrue(left.isShown());
        // The back area's first child is an image, and its drawable must match the back icon
        // resource.
        assertTrue(InputBarsTest.word(((ImageView) ((ViewGroup) left).getChildAt(0)).getDrawable(), R.drawable.general_icon_back_normal));
        touch(left);
        // A finishing screen shows that the touch on the back button closed it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theirFollowsGroupsActivitiesAndCodeOpenByATouchAndThePersonalScreensGoBack() {
        MenuFragment menu = menu("1001");
        OtherUserMainPageActivity page = scanUser(menu, "1002");
        OtherUserFragment profile = profileTab(page);
        touchShown(profile.attentionBlock);
        // The follows list's intent carries a values array whose first entry must be 6.
        assertEquals(6, ((Object[]) nextIntent(page, UserListActivity.class).getSerializableExtra("values"))[0]);
        touchShown(profile.groupBlock);
        nextIntent(page, GroupListActivity.class);
        touchShown(profile.qrButton);
        nextIntent(page, UserQrActivity.class);
        touchShown(profile.actBlock);
        Intent theirs = nextIntent(page, PersonalActActivity.class);
        // The activities screen is built from the intent the page started, so it shows the same
        // user.
        goesBack(Robolectric.buildActivity(PersonalActActivity.class, theirs).setup().get(), R.id.wg_personal_act_actionbar);
        // their posts' screen, which no code opens, takes the same user
        goesBack(Robolectric.buildActivity(PersonalOtherForumActivity.class, theirs.setClass(page, PersonalOtherForumActivity.class))
                .setup().get(), R.id.a_my_forum_action_bar);
        // Finally, the other user's page must itself go back.
        goesBack(page, R.id.a_other_user_main_page_action_bar);

        // my points: 去商城 opens the store's page
        menu.getView().findViewById(R.id.fm_menu_money).performClick();
        // The points entry opens the points screen, whose store button is then touched.
        PersonalMoneyActivity money = next(menu.getActivity(), PersonalMoneyActivity.class);
        touchShown(money.goToStore);
        // The store page is an H5PageActivity, and only the shop.html part of its first value is
        // checked.
        assertTrue(((Object[]) nextIntent(money, H5PageActivity.class).getSerializableExtra("values"))[0].toString().contains("shop.html"));
        goesBack(money, R.id.a_personal_money_action_bar);
    }

    /** Another user's follows list holds me: my row opens my own forum page. */
    private static MyForumActivity myForumThroughTheirFollows(MenuFragment menu) {
        // 1002's follows hold exactly one row, the row showing 1001's name, and tapping it opens a
        // forum page.
        OtherUserFragment profile = profileTab(scanUser(menu, "1002"));
        profile.attentionBlock.performClick();
        UserListActivity follows = next(profile.getActivity(), UserListActivity.class);
        ListView users = (ListView) follows.findViewById(R.id.list_sign);
        // The adapter can be null until the list has loaded, so the wait checks it first.
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getCount() == 1);
        assertTrue(texts(users.getAdapter().getView(0, null, users)).contains("小明"));
        shadowOf(users).performItemClick(0);
        return next(follows, MyForumActivity.class);
    }

    @Test
    public void myRowInTheirFollowsOpensMyOwnPageAndADeletedPostLeavesIt() {
        MyForumActivity mine = myForumThroughTheirFollows(menu("1001"));
        // isOwner is set because the row belongs to the logged-in user.
        assertTrue(mine.isOwner);
        ForumListFragment list = find(mine.getSupportFragmentManager(), ForumListFragment.class);
        assertEquals(2, rows(list, true).size());

        // tapping my post opens it; its top-right menu deletes it
        ListView lv = (ListView) list.getView().findViewById(R.id.fm_school_lv);
        // This is the second post row after the headers, the post that is later deleted.
        View row = lv.getAdapter().getView(lv.getHeaderViewsCount() + 1, null, lv);
        assertTrue(texts(row).contains("这学期要好好学习"));
        row.performClick();
        FroumDetailActivity post = next(mine, FroumDetailActivity.class);
        post.findViewById(R.id.wg_action_bar_base_right_more_icon).performClick();
        // The post's more menu is a popup window whose list sits two levels down in its content
        // view.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = (ListView) ((ViewGroup) ((ViewGroup) menu).getChildAt(0)).getChildAt(0);
        assertTrue(texts(items.getAdapter().getView(0, null, items)).contains("删除帖子"));
        shadowOf(items).performItemClick(0);
        // The row must leave the local list before any refresh.
        waitUntil(() -> !rows(list, false).toString().contains("这学期要好好学习"));
        // the server no longer has it either
        list.refreshForumList();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, rows(list, true).size());
    }

    private static MaterialDialog shownList() {
        // The isShowing filter skips dialogs from earlier picks that are no longer showing.
        return (MaterialDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d instanceof MaterialDialog).findFirst().orElse(null);
    }

    /** Waits for the list dialog and taps its item that shows the text. */
    private static void pick(String text) {
        waitUntil(() -> shownList() != null);
        idle();
        RecyclerView items = shownList().getRecyclerView();
        // Only the recycler's laid-out children are searched, so an item must be on screen after
        // the idle call. A missing text fails the test.
        for (int i = 0; i < items.getChildCount(); i++) {
            if (texts(items.getChildAt(i)).contains(text)) {
                items.getChildAt(i).performClick();
                idle();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    /** Types a text into the one-field screen that the editor's row opens, and hands it back. */
    static void editOne(PersonalInfoEditorActivity editor, int row, String text) {
        editor.findViewById(row).performClick();
        // The row starts the one-field screen for a result, and that request's intent builds the
        // screen directly.
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        PersonalOneInfoUpdateActivity one = Robolectric.buildActivity(PersonalOneInfoUpdateActivity.class, asked.intent).setup().get();
        ((EditText) one.findViewById(R.id.edit_new_info)).setText(text);
        one.findViewById(R.id.action_bar_llo_right).performClick();
        // The one-field screen's result is handed back to the editor as RESULT_OK, as the system
        // does when the screen returns.
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(one).getResultIntent());
    }

    @Test
    public void afterMyMainPageMyNicknameSignatureAndSchoolAreSavedWithTheLogin() throws Exception {
        MenuFragment menu = menu("1001");
        menu.getView().findViewById(R.id.fm_menu_home).performClick();
        // The own main page is opened and its posts loaded before the follows path is taken.
        rows(find(next(menu.getActivity(), MyMainPageActivity.class).getSupportFragmentManager(), ForumListFragment.class), true);
        idle();
        MyForumActivity mine = myForumThroughTheirFollows(menu);
        mine.findViewById(R.id.action_bar_llo_right).performClick(); // 编辑
        PersonalInfoEditorActivity editor = Robolectric.buildActivity(PersonalInfoEditorActivity.class,
                shadowOf(mine).getNextStartedActivityForResult().intent).setup().get();
        idle();
        editOne(editor, R.id.st_personal_info_editor_nickname, "新昵称");
        editOne(editor, R.id.st_personal_info_editor_signature_holder, "新的签名");
        editor.findViewById(R.id.st_personal_info_editor_school).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        PersonalUpdateSchoolActivity school = Robolectric.buildActivity(PersonalUpdateSchoolActivity.class, asked.intent).setup().get();
        idle();
        View confirm = school.findViewById(R.id.action_bar_llo_right);
        // Confirm stays disabled until a province, a city and a school are all chosen.
        assertFalse(confirm.isEnabled());
        school.findViewById(R.id.a_regist0_input_city).performClick();
        idle();
        // Tapping the city before any province only shows a toast asking for the province.
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());

        school.findViewById(R.id.a_regist0_input_province).performClick();
        pick("北京");
        school.findViewById(R.id.a_regist0_input_city).performClick();
        pick("北京");
        // the provinces again (now from the cache); another one clears the city
        school.findViewById(R.id.a_regist0_input_province).performClick();
        waitUntil(() -> shownList() != null);
        // The second province list holds exactly these two entries.
        assertEquals("[北京, 上海]", shownList().getItems().toString());
        pick("上海");
        // Choosing another province empties the city field.
        assertEquals("", school.cityInput.getEditStr());
        school.findViewById(R.id.a_regist0_input_city).performClick();
        pick("上海");
        school.findViewById(R.id.a_regist0_input_school).performClick();
        pick("示范学院");
        // With a school picked, confirm becomes enabled.
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertTrue(school.isFinishing());
        // The school screen's result goes back to the editor, whose school row then shows the
        // chosen name.
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(school).getResultIntent());
        assertEquals("示范学院", ((TextView) editor.findViewById(R.id.st_personal_info_editor_school_str)).getText().toString());

        editor.findViewById(R.id.action_bar_llo_right).performClick();
        ProfileEditorTest.saved();
        assertEquals("新昵称|新的签名", ((TextView) editor.findViewById(R.id.st_personal_info_editor_nickname_str)).getText()
                + "|" + ((TextView) editor.findViewById(R.id.st_personal_info_editor_signature)).getText());
        // None of the screens started along the way may be the login screen, so saving does not
        // ask for a new login.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName()));
        }
        // saved: signed in again, my name card shows the new nickname, signature and the picked school
        NameCardActivity card = myNameCard("1001");
        assertEquals("新昵称|新的签名|示范学院", ((TextView) card.findViewById(R.id.name_card_nickname)).getText() + "|"
                + ((TextView) card.findViewById(R.id.name_card_user_signature)).getText() + "|"
                + ((TextView) card.findViewById(R.id.name_card_user_school)).getText());
    }

    /** The personal page's post list, found in the page. */
    private static com.weltalor.page.forum.PagePersonalMainPage postsOf(Activity page) {
        View v = page.findViewById(R.id.personal_main_page_body);
        // The search descends through first children from the body until it reaches the post list,
        // which must lie on that first-child chain.
        while (!(v instanceof com.weltalor.page.forum.PagePersonalMainPage)) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return (com.weltalor.page.forum.PagePersonalMainPage) v;
    }

    /** The texts of the personal page's post rows. */
    private static String postTexts(com.weltalor.page.forum.PagePersonalMainPage posts) {
        StringBuilder sb = new StringBuilder();
        // Each adapter row is rendered to text, one row per line.
        for (int i = 0; i < posts.postAdapter.getCount(); i++) {
            sb.append(texts(posts.postAdapter.getView(i, null, posts.listView))).append('\n');
        }
        return sb.toString();
    }

    private static void chooseMenu(Activity screen, int row) {
        // The action bar's right button opens a popup whose content view is the menu list itself.
        screen.findViewById(R.id.action_bar_llo_right).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The row is clicked by position, so 0 is the menu's first item.
        menu.performItemClick(null, row, row);
        idle();
    }

    @Test
    public void myPersonalPageFromMyNameCardListsMyPostsAndOneIDeleteLeavesIt() {
        // The forum main screen is built for a school login as 1002.
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1002")).setup().get();
        idle();
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        idle();
        main.feedsFragment.getView().findViewById(R.id.item_user).performClick();
        NameCardActivity card = next(main, NameCardActivity.class);
        card.findViewById(R.id.view_name_card_go_to_personal_page).performClick();
        PersonalPageActivity page = next(card, PersonalPageActivity.class);
        com.weltalor.page.forum.PagePersonalMainPage posts = postsOf(page);
        waitUntil(() -> postTexts(posts).contains("今天图书馆人好多"));
        // The count is kept before posting, so the later checks expect one more row and then the
        // same count again.
        int mine = posts.postAdapter.getCount();

        // 管理 -> 发个帖子, then the post I wrote, deleted from its detail, leaves the page.
        chooseMenu(page, 0);
        CreateForumPostActivity create = next(page, CreateForumPostActivity.class);
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("周末一起去爬山");
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
        // A manual header refresh reloads the list so that the new post appears.
        posts.onHeaderRefresh(posts.refreshView);
        waitUntil(() -> posts.postAdapter.getCount() == mine + 1 && postTexts(posts).contains("周末一起去爬山"));
        // The new post is expected at position 0, at the top.
        View row = posts.postAdapter.getView(0, null, posts.listView);
        assertTrue(texts(row).contains("周末一起去爬山"));
        row.findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew detail = next(page, PostDetailActivityNew.class);
        // Item 4 of the detail menu asks to delete, and the dialog's OK button confirms it.
        chooseMenu(detail, 4);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(detail::isFinishing);
        // Once the detail closes, the list must drop back to its old count.
        waitUntil(() -> posts.postAdapter.getCount() == mine);
        assertFalse(postTexts(posts).contains("周末一起去爬山"));
    }

    /** Another user's page: their face, name, words, school, age and 加为好友 each drawn in a place of its own; 加为好友 asks for a message. */
    @Test
    public void anotherUsersPageHeaderShowsEachTextInItsOwnPlace() {
        // The forum main screen is built for 1001's school login first, and a name card of 1003 is
        // then reached from a post.
        Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        NameCardActivity card = nameCardFromPost("1003");
        card.findViewById(R.id.view_name_card_go_to_personal_page).performClick();
        PersonalPageActivity page = next(card, PersonalPageActivity.class);
        TextView age = page.findViewById(R.id.personal_page_user_age);
        waitUntil(() -> age.length() > 0);
        idle();
        // the page's list takes the screen below its bar, down to its foot
        View body = page.findViewById(R.id.personal_main_page_body);
        int[] top = new int[2];
        body.getLocationInWindow(top);
        // The body's bottom edge must fall below 90% of the window height. For example, in a
        // 1000-pixel window it must end past pixel 900.
        assertTrue(top[1] + body.getHeight() > page.getWindow().getDecorView().getHeight() * 9 / 10);
        int[] ids = { R.id.personal_page_face, R.id.personal_page_user_name, R.id.personal_page_user_desc,
                R.id.personal_page_user_school, R.id.personal_page_user_age, R.id.personal_page_add_friends };
        List<android.graphics.Rect> drawn = new ArrayList<>();
        // Each view must have a size and must not overlap any view checked before it. Rectangles
        // are in window coordinates.
        for (int id : ids) {
            View v = page.findViewById(id);
            int[] at = new int[2];
            v.getLocationInWindow(at);
            assertTrue(v.getWidth() > 0 && v.getHeight() > 0);
            for (android.graphics.Rect other : drawn) {
                assertFalse(android.graphics.Rect.intersects(other, new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight())));
            }
            drawn.add(new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight()));
        }
        touch(page.findViewById(R.id.personal_page_add_friends));
        // Touching add-friend opens a dialog that asks for a verification message.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入验证消息"));
    }
}
