/*
 * Robolectric tests that drive the app's main screens against the backend that BackendTest serves.
 * A school login opens WkMainActivity, whose tab buttons, discover grid and post rows are checked.
 * Other entry points are built and checked for content: LoginActivity with MainActivity,
 * ForumMainActivity, both friends circles, and ForumActivity. The tests move the main looper on
 * with idleFor or the inherited waitUntil, and read what each screen started through the inherited
 * next and nextIntent helpers. rows counts list data rows anywhere in a view tree, and
 * switchSchool, pick and firstRecent drive the school picker for the recent-school test.
 */
package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.page.bbs.InterestBbsListActivity;
import com.weltalor.page.bbs.OrgBbsListActivity;
import com.weltalor.page.bbs.WkMusicBbsListActivity;
import com.weltalor.page.personalblock.PbPostListActivity;
import com.weltalor.page.personalblock.PbSecondHandPostListActivity;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreensTest extends BackendTest {

    @Test
    public void schoolLoginLeadsToTheMainScreenAndItsTabsSwitch() {
        // The Intent from schoolLogin starts the main screen, and setup() takes the activity
        // through create, start and resume before any view is read.
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        // A second of looper time lets the screen's posted work run, so the first tab's fragment
        // is shown before the check; each later tap gets the same idle for the same reason.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.homeFragment.isVisible());
        main.findViewById(R.id.wk_main_news_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.forumFragment.isVisible());
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.feedsFragment.isVisible());
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.chatFragment.isVisible());
    }

    @Test
    public void theDiscoverGridShowsTheSchoolsModulesAndEachOpensItsList() {
        Intent first = schoolLogin("1001");
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, first).setup().get();
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        waitUntil(main.feedsFragment::isVisible);
        ((PullToRefreshView) main.findViewById(R.id.discover_refresh_body)).startHeaderRefresh();
        GridView grid = (GridView) main.findViewById(R.id.grid_block);
        // A LinkedHashMap keeps the titles in order and maps each item title to the list screen it
        // must open.
        java.util.Map<String, Class<?>> lists = new java.util.LinkedHashMap<String, Class<?>>();
        lists.put("二手市场", PbSecondHandPostListActivity.class);
        lists.put("兼职信息", PbPostListActivity.class);
        lists.put("社团圈", OrgBbsListActivity.class);
        lists.put("兴趣圈", InterestBbsListActivity.class);
        lists.put("音乐圈", WkMusicBbsListActivity.class);
        // Nine items are expected, but only positions 1 to 5 are tapped, and the other four are
        // not.
        waitUntil(() -> grid.getAdapter().getCount() == 9);
        for (int i = 1; i <= 5; i++) {
            // A title missing from the map makes lists.get return null, so asSubclass on the next
            // line throws and fails the test.
            String title = ((WkDiscoverPageFragment.BlockItem) grid.getAdapter().getItem(i)).title;
            grid.performItemClick(null, i, i);
            // The returned Intent is what the grid tap started, and it is then used to build that
            // list screen as the app would.
            Intent next = nextIntent(main, lists.get(title).asSubclass(Activity.class));
            if (lists.get(title) != PbPostListActivity.class) { // the job list's rows are another part's
                Activity list = Robolectric.buildActivity(lists.get(title).asSubclass(Activity.class), next).setup().get();
                waitUntil(() -> rows(list.getWindow().getDecorView()) > 0);
            }
        }
    }

    /** The data rows of the lists on screen. */
    private static int rows(View v) {
        // Sums the rows of every ListView under v by recursion. A ListView is not searched
        // further, because the first branch takes it before the ViewGroup one, and any other view
        // adds nothing.
        int n = 0;
        if (v instanceof ListView) {
            ListView lv = (ListView) v;
            // getCount includes header and footer views, so they are taken off: a list reporting 7
            // with one header and one footer adds 5.
            n += lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += rows(((ViewGroup) v).getChildAt(i));
            }
        }
        return n;
    }

    @Test
    public void aPostRowShowsItsOwnWordBesideEachCount() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        PageSchool list = main.homeFragment.pageSchool;
        waitUntil(() -> list.adapter.getCount() > 0);
        // A fresh row for the first post, made by the adapter with no view to reuse.
        View row = list.adapter.getView(0, null, list.listView);
        int[] counts = { R.id.post_infos_praise, R.id.btn_poster_reply, R.id.post_infos_share };
        int[] words = { R.drawable.btn_praise_n, R.drawable.btn_post_reply, R.drawable.btn_post_share }; // 赞, 回复 and 分享
        for (int i = 0; i < counts.length; i++) {
            // Index 0 of getCompoundDrawables is the left drawable, and InputBarsTest.word
            // compares it with the expected resource for each count in turn.
            assertTrue(InputBarsTest.word(((TextView) row.findViewById(counts[i])).getCompoundDrawables()[0], words[i]));
        }
    }

    @Test
    public void activityLoginThenTheMainScreenShowsItsFourTabs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.a_login_account)).setText("1002");
        ((EditText) login.findViewById(R.id.a_login_psw)).setText("123456");
        login.findViewById(R.id.a_login_submit).performClick();
        // The login screen finishing marks the sign-in as done before the notice flow starts.
        waitUntil(login::isFinishing);

        MainActivity main = com.weltalor.activity.main.MainFromNoticeTest.tapReplyNotice();
        // Each nextIntent takes one started activity in order, the reply list first and then the
        // start page, so the check at the end sees only what the tab taps started.
        nextIntent(main, com.weltalor.activity.msg.ReplyPushListActivity.class); // the notice's reply list
        // The main screen puts the start page over itself.
        nextIntent(main, com.weltalor.activity.login.StartActivity.class);
        int[] tabs = {R.id.a_main_tab_1, R.id.a_main_tab_2, R.id.a_main_tab_3, R.id.a_main_tab_0};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Every tab holds its fragment, so none sends the user to the login page.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theOlderMainScreenAndBothFriendsCirclesOpenOnPosts() {
        // The built screen is not kept. It is made only so that its login takes effect before the
        // screens below, which get no Intent.
        Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup();
        ForumMainActivity older = Robolectric.buildActivity(ForumMainActivity.class).setup().get();
        waitUntil(() -> rows(older.getWindow().getDecorView()) > 0);
        FriendsCircleActivity friends = Robolectric.buildActivity(FriendsCircleActivity.class).setup().get();
        waitUntil(() -> rows(friends.getWindow().getDecorView()) > 0);
        // Fully qualified because this package has a FriendsCircleActivity of its own.
        com.weltalor.page.bbs.FriendsCircleActivity circle = Robolectric.buildActivity(com.weltalor.page.bbs.FriendsCircleActivity.class).setup().get();
        waitUntil(() -> rows(circle.getWindow().getDecorView()) > 0);
    }

    @Test
    public void aSchoolVisitedAgainComesFirstInTheRecentList() throws Exception {
        com.google.gson.JsonObject seed = seed();
        // Gson's JsonParser.parseString is lenient, so this third school's unquoted keys and
        // single-quoted strings parse. It is added to the seed before serve hands the data to the
        // backend.
        seed.getAsJsonArray("communities").add(com.google.gson.JsonParser.parseString(
                "{id:3,commId:3,commName:'第三学院',communityName:'第三学院',institutionName:'第三学院',cityId:201,cityName:'上海',provinceId:2,provinceName:'上海'}"));
        serve(seed);
        schoolLogin("1001");
        // the school screen, which no code opens, reads its kind from the extras as it starts
        ((com.weltalor.global.AppContext) org.robolectric.RuntimeEnvironment.getApplication()).extras.put("forumType", 3);
        ForumActivity forum = Robolectric.buildActivity(ForumActivity.class).setup().get();
        for (String school : new String[] { "示范学院", "第三学院" }) {
            com.weltalor.page.setting.SwitchCommunityActivity page = switchSchool(forum);
            pick(page, R.id.community_change_select_province, "上海");
            pick(page, R.id.community_change_select_city, "上海");
            pick(page, R.id.community_change_select_school, school);
            page.findViewById(R.id.btn_ok).performClick();
            // The picker's result Intent is handed back to the school screen, as finishing with
            // RESULT_OK would.
            shadowOf(forum).receiveResult(page.getIntent(), Activity.RESULT_OK, shadowOf(page).getResultIntent());
        }
        // 示范学院 again, from the recent list
        com.weltalor.page.setting.SwitchCommunityActivity page = switchSchool(forum);
        assertTrue(firstRecent(page).contains("第三学院"));
        ((ListView) page.findViewById(R.id.list_recent)).performItemClick(null, 1, 1);
        // A recent row closes the picker at once, without the OK button.
        assertTrue(page.isFinishing());
        assertTrue(firstRecent(switchSchool(forum)).contains("示范学院"));
    }

    private static String firstRecent(Activity page) {
        ListView recent = (ListView) page.findViewById(R.id.list_recent);
        // Builds row 0 anew from the adapter and returns the text PostScreensTest.texts reads from
        // it.
        return com.weltalor.activity.post.PostScreensTest.texts(recent.getAdapter().getView(0, null, recent));
    }

    /** Taps the school screen's 切换; the school picker it opens. */
    private static com.weltalor.page.setting.SwitchCommunityActivity switchSchool(ForumActivity forum) {
        forum.findViewById(R.id.action_bar_llo_right).performClick();
        // The right action-bar button starts the picker, and next returns it as a built activity.
        return next(forum, com.weltalor.page.setting.SwitchCommunityActivity.class);
    }

    /** Taps a selector and, once its list dialog is shown, picks the entry. */
    private static void pick(Activity page, int selector, String entry) {
        page.findViewById(selector).performClick();
        // The selector's entries come from the backend, so the dialog is looked for only after all
        // requests are done.
        waitUntil(BackendTest::requestsDone);
        ListView list = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) { // the page's own list dialog
            // A dialog matches only while showing, holding the list, and having this page as its
            // base context, so dialogs left by earlier pages are passed over; when several match,
            // the last one is kept.
            if (d.isShowing() && d.findViewById(R.id.dlg_listview) != null && ((android.content.ContextWrapper) d.getContext()).getBaseContext() == page) {
                list = (ListView) d.findViewById(R.id.dlg_listview);
            }
        }
        // If no dialog matched, list is still null and this loop throws.
        for (int i = 0; i < list.getCount(); i++) {
            // An entry matches when its row text contains the wanted text, and the first such row
            // is clicked.
            if (com.weltalor.activity.post.PostScreensTest.texts(list.getAdapter().getView(i, null, list)).contains(entry)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // No row matched, so the wanted entry becomes the failure message.
        throw new AssertionError(entry);
    }
}
