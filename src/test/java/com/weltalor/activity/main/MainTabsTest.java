/*
 * Exercises the main screen that a tapped notice opens, and the school home screen: tabs, side
 * menu, notification routing, version updates, start pages, discover links and the group tab's
 * pages. Most tests sign in as 1001 through ChatTest.signIn and open MainActivity through
 * MainFromNoticeTest.tapReplyNotice. They then drain the app's queue of started intents with
 * started(...), so each check sees only the screen its own action opened. The start-page intent is
 * kept in a field while the queue is drained, because the mandatory-update test needs it
 * afterwards.
 */
package com.weltalor.activity.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ListView;
import com.afollestad.materialdialogs.*;
import com.google.gson.Gson;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.activity.login.StartActivity;
import com.weltalor.bean.*;
import com.weltalor.global.App;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import wk.frame.view.refreshView.PullToRefreshView;

public class MainTabsTest extends BackendTest {

    private App app;
    private MainActivity main;
    private Intent startPage; // the start page the main screen opens over itself for a mandatory update

    /**
     * Must run before any helper that reads app or main; each test that calls it gets a fresh
     * sign-in and a new main screen.
     */
    private void signIn() {
        app = ChatTest.signIn("1001");
        openMain();
    }

    /** The main screen as a tapped notice opens it. */
    private void openMain() {
        // startPage is cleared before draining, so a start page kept from an earlier main screen
        // is not taken for this one's. The drain also discards the reply list that the notice
        // opened.
        main = MainFromNoticeTest.tapReplyNotice();
        startPage = null;
        startPage();
    }

    /** The start page the main screen opened over itself with the version, if it did; the other screens started are passed over. */
    private Intent startPage() {
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) { // the notice's reply list and the start pages
            // Only the first StartActivity intent that carries a values extra is kept. Later ones,
            // and start pages without that extra, leave the field as it is. Every queued intent is
            // consumed either way.
            startPage = startPage == null && "StartActivity".equals(name(i)) && i.hasExtra("values") ? i : startPage;
        }
        return startPage;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The last screen (of the action, if given) started since the last call, the main screen left out. */
    private Intent started(String action) {
        // Consumes every queued intent and returns the last one that is not MainActivity and, when
        // an action is given, has that action. For example, with the queue MainActivity,
        // ReplyPushListActivity, ChatActivity and a null action, it returns ChatActivity. Returns
        // null when no intent qualifies.
        Intent last = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            last = "MainActivity".equals(name(i)) || (action != null && !action.equals(i.getAction())) ? last : i;
        }
        return last;
    }

    private static String name(Intent intent) {
        // Strips everything up to the last dot, so com.x.y.ChatActivity becomes ChatActivity.
        // Returns null for a null intent or one without a component, such as an implicit
        // ACTION_VIEW.
        return intent == null || intent.getComponent() == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    private static Object value(Intent intent) {
        // Reads a screen's argument as the first element of the Object[] stored under the values
        // extra. A missing extra or an empty array throws.
        return ((Object[]) intent.getSerializableExtra("values"))[0];
    }

    @Test
    public void taskTabListsTheServersTasksPagesAndARowOpensItsDetail() throws Exception {
        signIn();
        // Tab 2 holds the task list. The server must answer with two rows, and the second row's
        // click must start a screen whose argument is an appDetails.html URL with advId=2.
        main.findViewById(R.id.a_main_tab_2).performClick();
        idle(1000);
        ListView list = (ListView) main.taskFragment.getView().findViewById(R.id.fm_main_mission_list);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        list.getAdapter().getView(1, null, list).performClick();
        assertTrue(((String) value(started(null))).matches(".*/appDetails\\.html\\?.*advId=2.*"));
        // pulling up asks for the next (empty) page and adds it; pulling down starts again at page 1
        PullToRefreshView body = (PullToRefreshView) main.taskFragment.getView().findViewById(R.id.fm_main_mission_body);
        // The footer listener is private in PullToRefreshView, so it is read by reflection and
        // called directly to stand in for a pull up without a real drag.
        java.lang.reflect.Field footer = PullToRefreshView.class.getDeclaredField("footerListener");
        footer.setAccessible(true);
        ((PullToRefreshView.OnFooterRefreshListener) footer.get(body)).onFooterRefresh(body);
        // page already reads 2 right after the footer refresh fires, before its request has
        // finished.
        assertEquals(2, main.taskFragment.page);
        waitUntil(BackendTest::requestsDone);
        // A header refresh sets page back to 1. Because the second page came back empty, the list
        // still holds just the two first-page rows.
        body.triggerHeaderRefresh();
        waitUntil(BackendTest::requestsDone);
        assertEquals(1, main.taskFragment.page);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Shows a notice's notification (from user 1002, of group 考研互助组), taps it and returns the screen opened. */
    private Intent tap(int ct, int t) {
        // The notice JSON carries the kind pair ct/t plus a chat account, user JSON and group
        // JSON, so whichever screen a route opens has its data. The caller gets back the one
        // screen the tap started, or null.
        MainFromNoticeTest.tapNotice(new Gson().fromJson("{ct:" + ct + ",t:" + t + ",chatWithAccount:'1002',userBaseJson:\"{account:'1002'}\",groupJson:\"{groupName:'考研互助组'}\"}", NoticeInfo.class));
        idle(1000);
        return started(null);
    }

    @Test
    public void myMainPageLeavesTheLoginKeyInPlace() {
        signIn();
        // Counts user-update broadcasts before opening the page, so the wait below detects a new
        // one rather than one sent during sign-in.
        long saved = userUpdates();
        main.findViewById(R.id.fm_menu_home).performClick();
        Activity page = next(main, com.weltalor.activity.personal.MyMainPageActivity.class);
        assertFalse(page.findViewById(R.id.a_my_main_page_personal).isShown()); // no empty block above the list
        // the page's own user, answered from the server, is handed to App as the signed-in user
        idle(1000);
        waitUntil(() -> userUpdates() > saved);
        // After the page's user has replaced App's current user, the login key in AppConfig must
        // still be the one set at sign-in.
        assertEquals("token-1001", wk.frame.app.AppConfig.userKey);
    }

    @Test
    public void eachSideMenuRowIsShownAndOpensItsScreenByATouch() throws Exception {
        signIn();
        // Pairs each menu row id with the short class name of the screen that a touch on it must
        // start.
        Object[][] rows = { { R.id.fm_menu_home, "MyMainPageActivity" }, { R.id.fm_menu_notice, "NoticeActivity" },
            { R.id.fm_menu_contacts, "ContactsTabActivity" }, { R.id.fm_menu_money, "PersonalMoneyActivity" },
            { R.id.fm_menu_mission, "MissionActivity" }, { R.id.fm_menu_scan, "QrActivity" }, { R.id.fm_menu_setting, "SettingActivity" } };
        for (Object[] row : rows) {
            touch(main.findViewById(R.id.fm_forum_left)); // the bar's left button opens the menu
            slide(main);
            android.view.View item = main.findViewById((Integer) row[0]);
            android.graphics.Rect drawn = new android.graphics.Rect(); // the whole row, on the screen
            // getGlobalVisibleRect returning a rect as tall as the row means no part of the row is
            // clipped or off screen; a half-hidden row fails here.
            assertTrue(row[1] + " shown", item.isShown() && item.getHeight() > 0 && item.getGlobalVisibleRect(drawn) && drawn.height() == item.getHeight());
            assertFalse(row[1] + " dot", item.findViewById(R.id.item_menu_dot).isShown()); // nothing new yet
            touch(item);
            assertEquals(row[1], name(started(null)));
            slide(main);
        }
        // a text from 1002 arrives: only 消息 shows its dot
        textFrom1002("在吗");
        android.view.View notice = main.findViewById(R.id.fm_menu_notice);
        touch(main.findViewById(R.id.fm_forum_left));
        slide(main);
        waitUntil(() -> notice.findViewById(R.id.item_menu_dot).isShown());
        // Checks every row again: the dot must show on the notice row and on no other.
        for (Object[] row : rows) {
            assertEquals(row[1] + " dot", row[0].equals(R.id.fm_menu_notice), main.findViewById((Integer) row[0]).findViewById(R.id.item_menu_dot).isShown());
        }
    }

    /** User 1002 sends 1001 a text from another phone, through the message relay. */
    private static void textFrom1002(String text) throws Exception {
        // The relay first gives 1002 a session for its IM token. The send then targets 1001 with a
        // text message whose extra JSON has the shape of a ct 100 chat notice. The extra is
        // URL-encoded because it travels in a form body.
        String session = new org.json.JSONObject(relay("/im/connect", "token=im-1002")).getString("session");
        String extra = "{ct:100,t:0,body:'" + text + "',userJson:\"{account:'1002'}\"}";
        relay("/im/send", "session=" + session + "&type=1&targetId=1001&objectName=RC:TxtMsg&content=&extra=" + java.net.URLEncoder.encode(extra, "UTF-8"));
    }

    /** Posts the form to the message relay; its answer. */
    public static String relay(String path, String form) throws Exception {
        // Writing output makes the connection a POST. The whole response is returned as UTF-8.
        // getInputStream throws if the relay answers with an error status.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL("http://im.service.example" + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    private long userUpdates() {
        // Counts every broadcast the app has sent whose string extra, keyed by the broadcast's own
        // action, equals BROADCAST_BCR_001. Callers compare counts taken before and after an
        // action, so only new user updates matter.
        return shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> com.weltalor.global.Constants.BROADCAST_BCR_001.equals(i.getStringExtra(i.getAction()))).count();
    }

    @Test
    public void aTappedNotificationOpensTheScreenOfItsKind() throws Exception {
        signIn();
        // Each route lists ct, t, the expected short class name (null when no screen may start)
        // and, for reply lists, the expected argument. For example, {10001, 701,
        // ReplyPushListActivity, 1} must open the reply list with 1.
        Object[][] routes = { { 100, 0, "ChatActivity" }, { 200, 0, "GroupForumActivity" }, { 6, 0, "ReplyPushListActivity", 0 },
            { 7, 0, "ReplyPushListActivity", 1 }, { 10000, 20000, "SysPushListActivity" }, { 10001, 801, "NoticeAttentionMoreActivity" },
            { 10001, 806, "NoticeGroupMoreActivity" }, { 10001, 601, "ReplyPushListActivity", 0 }, { 10001, 701, "ReplyPushListActivity", 1 },
            { 10001, 18888, "SysPushListActivity" }, { 10001, 999, null }, { 8, 815, "NoticeActivity" } };
        for (Object[] route : routes) {
            Intent intent = tap((Integer) route[0], (Integer) route[1]);
            assertEquals("ct " + route[0] + " t " + route[1], route[2], name(intent));
            // Routes without a fourth entry skip the argument check.
            assertTrue(route.length < 4 || route[3].equals(value(intent)));
            if (intent != null) { // the screen opens with what it was given
                // Building the started screen with its own intent shows it opens with those
                // arguments. It is then finished and the queue drained, so the next tap's
                // started(null) sees only its own screen.
                Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get().finish();
                idle(1000);
                started(null);
            }
        }
        // A chat notice hands over the sender from userBaseJson, and a group notice hands over the
        // group from groupJson.
        assertEquals("1002", ((UserVoInfo) value(tap(100, 0))).getAccount());
        assertEquals("考研互助组", ((GroupInfo) value(tap(200, 0))).getGroupName());
        assertNull(tap(10000, 902)); // a task reminder selects the task tab instead
        assertTrue(main.taskFragment.isVisible());
    }

    /** The main screen's check finds the server's newer version and offers it; the update downloads it for the installer. */
    private void newerVersionIsOffered(int mandatory) throws Exception {
        // The server offers the newer version before sign-in, because the main screen checks when
        // it opens. With mandatory 1, the dialog shows on the start page the main screen opens
        // over itself, so that page is built from the kept intent. With 0, the dialog shows on the
        // main screen.
        serveNewerVersion(mandatory);
        signIn();
        waitUntil(() -> mandatory == 0 || startPage() != null);
        Activity page = mandatory == 0 ? main : Robolectric.buildActivity(StartActivity.class, startPage).setup().get();
        // the update's dialog, whichever loading dialog the sign-in showed after it
        MaterialDialog[] dialog = new MaterialDialog[1];
        // Several dialogs may be showing. The last one titled 版本更新 is taken, so a loading dialog
        // shown after it does not get in the way.
        waitUntil(() -> (dialog[0] = (MaterialDialog) ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof MaterialDialog && "版本更新".equals(((MaterialDialog) d).getTitleView().getText().toString()))
                .reduce((first, last) -> last).orElse(null)) != null);
        assertEquals("修复问题\n新增功能", dialog[0].getContentView().getText().toString());
        // Five idle seconds with the dialog up must not finish the page: the offer waits for the
        // user even when the update is mandatory.
        idle(5000);
        assertFalse(page.isFinishing());
        dialog[0].getActionButton(DialogAction.POSITIVE).performClick(); // downloads it, then hands it to the installer
        Intent[] install = new Intent[1];
        // The installer is reached by an ACTION_VIEW intent whose data path ends in the downloaded
        // 星河.apk. Other started screens are skipped by started's action filter.
        waitUntil(() -> (install[0] = started(Intent.ACTION_VIEW)) != null && install[0].getData().getPath().endsWith("星河.apk"));
    }

    @Test
    public void aNewerVersionOnTheServerIsOffered() throws Exception {
        newerVersionIsOffered(0);
    }

    @Test
    public void aMandatoryVersionOnTheServerHoldsTheStartPageUntilUpdated() throws Exception {
        newerVersionIsOffered(1);
    }

    @Test
    public void theServersStartPageIsFetchedAndShownForItsTimeAtTheNextStart() throws Exception {
        signIn();
        idle(11000); // the main screen asks for the start pages ten seconds after it opens
        // Waits until the fetched start page is both stored in the DAO and saved as start1.png in
        // AppConfig.imageDir.
        waitUntil(() -> !com.weltalor.dao.StartPageInfoDAO.getInstance(app).find().isEmpty()
                && new java.io.File(wk.frame.app.AppConfig.imageDir + "start1.png").exists());
        // Time is measured from the moment the start page is built. At 2.9 s it must still be
        // open, and 0.2 s later it must be finishing, which tells the server's three seconds apart
        // from the default two.
        long opened = SystemClock.uptimeMillis();
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Subtracts the time setup already took, so the idle ends 2900 ms after opened. For
        // example, if setup took 100 ms, the idle lasts 2800 ms.
        idle(opened + 2900 - SystemClock.uptimeMillis());
        assertFalse(start.isFinishing()); // its three seconds, not the default two
        idle(200);
        assertTrue(start.isFinishing());
    }

    @Test
    public void discoverLinksOpenTheirScreensAndTheGroupTabHoldsItsThreePages() throws Exception {
        signIn();
        main.findViewById(R.id.a_main_tab_3).performClick();
        idle(1000);
        WebView web = ((wk.frame.view.widget.WgWebKitBase.WgSwipeWebView) main.discoverFragment.getView().findViewById(R.id.fm_main_discover_body)).getWgWebViewBase();
        // The discover tab loads invention.html for user 1001. Its web client must turn a
        // callappfriend link into the other user's page, and any other URL into a screen whose
        // argument is that URL.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches(".*/invention\\.html\\?.*userId=1001.*"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://callappfriend.html?userId=1002");
        assertEquals("OtherUserMainPageActivity", name(started(null)));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.example.com/a.html");
        assertEquals("http://www.example.com/a.html", value(started(null)));

        main.findViewById(R.id.a_main_tab_1).performClick();
        idle(1000);
        android.support.v4.view.PagerAdapter pages = ((ViewPager) main.groupFragment.getView().findViewById(R.id.fm_main_group_viewpager)).getAdapter();
        // The three page titles joined together must read 精选, 动态 and 群组, in that order.
        assertEquals("精选动态群组", "" + pages.getPageTitle(0) + pages.getPageTitle(1) + pages.getPageTitle(2));
        main.groupFragment.getView().findViewById(R.id.fm_main_group_search).performClick();
        assertEquals("SearchGroupActivity", name(started(null)));
    }

    @Test
    public void thePostTabShowsItsWordAtTheOtherTabsHeightAndOpensTheNewPost() {
        // These home-screen tests reach WkMainActivity with schoolLogin instead of signIn, so the
        // app and main fields stay null.
        com.weltalor.page.forum.WkMainActivity home = Robolectric.buildActivity(com.weltalor.page.forum.WkMainActivity.class, schoolLogin("1001")).setup().get();
        android.view.View pub = home.findViewById(R.id.wk_main_create_post_btn);
        assertTrue(com.weltalor.activity.chat.InputBarsTest.word(home.findViewById(R.id.footer_btn_img3).getBackground(), R.drawable.tab_pub_n)); // 发布
        // The post button must be exactly as tall as the school tab beside it.
        assertEquals(home.findViewById(R.id.wk_main_school_btn).getHeight(), pub.getHeight());
        touch(pub);
        nextIntent(home, com.weltalor.page.forum.CreateForumPostActivity.class);
    }

    /**
     * Runs on a 540 by 960 dp mdpi screen, where one dp is one pixel, so the sizes compared below
     * are in those units.
     */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void theSchoolTabTouchedIsClearedAndTheOthersKeepTheirShadeUnderWhiteWords() {
        com.weltalor.page.forum.WkMainActivity home = Robolectric.buildActivity(com.weltalor.page.forum.WkMainActivity.class, schoolLogin("1001")).setup().get();
        android.view.View[] guide = new android.view.View[1];
        // The first-start guide covers the screen. It is found among the window's views and closed
        // by a touch before any tab is touched.
        waitUntil(() -> (guide[0] = com.weltalor.page.noticeBoard.NoticeBoardTest.find(home.getWindow().getDecorView(), com.github.amlcurran.showcaseview.ShowcaseView.class)) != null);
        touch(guide[0]);
        waitUntil(() -> !guide[0].isShown());
        android.view.View friends = home.findViewById(R.id.fm_wk_school_friends);
        touch(friends);
        // The touched friends tab loses its shade (color 0) and takes the blue text. The school
        // tab keeps its bg_top_tab_left background with white text.
        assertEquals(0, ((android.graphics.drawable.ColorDrawable) friends.getBackground()).getColor());
        assertEquals(home.getResources().getColor(R.color.new_bg_blue), ((android.widget.TextView) home.findViewById(R.id.tx_friends)).getCurrentTextColor());
        assertEquals(R.drawable.bg_top_tab_left, shadowOf(home.findViewById(R.id.fm_wk_school_school).getBackground()).getCreatedFromResId());
        assertEquals(0xFFFFFFFF, ((android.widget.TextView) home.findViewById(R.id.tx_school)).getCurrentTextColor());
        // 嘻游圈 slides in its role popup: the sentence and both buttons on its panel, each answering a touch
        touch(home.findViewById(R.id.fm_wk_school_secret));
        android.widget.PopupWindow role = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        idle(1000);
        android.view.View panel = role.getContentView().findViewById(R.id.dlg_show_role_body), change = panel.findViewById(R.id.dlg_role_btn_change_role);
        android.graphics.Rect drawn = new android.graphics.Rect();
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) panel.getBackground()).getColor());
        for (int id : new int[] { R.id.dlg_role_text, R.id.dlg_role_btn_change_role, R.id.dlg_role_btn_i_know }) {
            android.view.View shown = panel.findViewById(id);
            // The sentence and both buttons must each be fully visible on the panel and have a
            // height above zero.
            assertTrue(shown.getGlobalVisibleRect(drawn) && drawn.height() == shown.getHeight() && drawn.height() > 0);
        }
        android.view.View face = panel.findViewById(R.id.dlg_role_face); // above the sentence, as large as a face on a post
        // The face must be square and at least the normal_face dimension on each side.
        assertTrue(face.getWidth() == face.getHeight() && face.getHeight() >= home.getResources().getDimensionPixelSize(R.dimen.normal_face));
        assertEquals("换一个角色我知道了", "" + ((android.widget.TextView) change).getText() + ((android.widget.TextView) panel.findViewById(R.id.dlg_role_btn_i_know)).getText());
        touch(change);
        waitUntil(() -> change.getVisibility() == android.view.View.INVISIBLE); // the new role is shown
        touch(panel.findViewById(R.id.dlg_role_btn_i_know));
        idle(1000);
        assertFalse(role.isShowing());
    }

    @Test
    public void eachDiscoverEntryIsDrawnAndOpensItsScreenByATouch() {
        com.weltalor.page.forum.WkMainActivity home = Robolectric.buildActivity(com.weltalor.page.forum.WkMainActivity.class, schoolLogin("1001")).setup().get();
        android.view.View[] guide = new android.view.View[1]; // the first start's guide, closed by a touch as a user closes it
        waitUntil(() -> (guide[0] = com.weltalor.page.noticeBoard.NoticeBoardTest.find(home.getWindow().getDecorView(), com.github.amlcurran.showcaseview.ShowcaseView.class)) != null);
        touch(guide[0]);
        waitUntil(() -> !guide[0].isShown());
        touch(home.findViewById(R.id.wk_main_discover_btn));
        waitUntil(home.feedsFragment::isVisible);
        ((com.weltalor.view.widget.pullupdate.PullToRefreshView) home.findViewById(R.id.discover_refresh_body)).startHeaderRefresh();
        android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.grid_block);
        // Waits until the grid has nine entries, all laid out as children, so cell i below is
        // child i.
        waitUntil(() -> grid.getAdapter().getCount() == 9 && grid.getChildCount() == 9);
        String[] opens = { "ForumSchoolCircleActivity", "PbSecondHandPostListActivity", "PbPostListActivity", "OrgBbsListActivity",
            "InterestBbsListActivity", "WkMusicBbsListActivity", "NeighborActivity", "敬请期待", "功能即将上线" }; // the last two are blank cells' hints
        for (int i = 0; i < opens.length; i++) {
            android.view.View cell = grid.getChildAt(i);
            android.graphics.Rect drawn = new android.graphics.Rect();
            int[] at = new int[2];
            cell.getLocationInWindow(at);
            // The cell's centre, taken from its window position plus half its size, must lie
            // inside its visible rect, so a touch there lands on the cell.
            assertTrue(opens[i] + " drawn", cell.getGlobalVisibleRect(drawn) && drawn.contains(at[0] + cell.getWidth() / 2, at[1] + cell.getHeight() / 2));
            touch(cell);
            idle(500);
            Intent opened = shadowOf(home).getNextStartedActivity();
            // The first seven cells start screens. The last two start nothing and show a toast,
            // which is compared with the hint text instead.
            assertEquals(opens[i], i < 7 ? name(opened) : org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void backOnTheGroupTabsFirstPageTurnsItsCategoriesBackToTheFirst() {
        signIn();
        main.findViewById(R.id.a_main_tab_1).performClick(); // 群组, whose first page 精选 fetches its categories
        waitUntil(BackendTest::requestsDone);
        // The group tab is opened once and its requests finished before a new main screen replaces
        // main; the checks below run on that second screen.
        openMain();
        main.findViewById(R.id.a_main_tab_1).performClick();
        idle(1000);
        android.view.View selection = main.groupFragment.getView();
        ViewPager categories = (ViewPager) selection.findViewById(R.id.fm_selection_pager);
        // The tab strip's first child holds one view per category. The wait needs a second tab
        // that has been measured before it can be clicked.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) selection.findViewById(R.id.fm_selection_tabs)).getChildAt(0);
        waitUntil(() -> tabs.getChildCount() > 1 && tabs.getChildAt(1).getWidth() > 0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, categories.getCurrentItem());

        org.robolectric.shadows.ShadowToast.reset();
        // A back press on the group tab's first page, with a later category selected, turns the
        // pager back to category 0.
        main.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        idle(500);
        assertEquals(0, categories.getCurrentItem());
        assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // not yet the hint that a second back leaves
    }

    @Test
    public void theGroupTabsCategoryPageStaysShownAfterMyUserIsUpdated() {
        signIn();
        main.findViewById(R.id.a_main_tab_1).performClick();
        idle(1000);
        ViewPager categories = (ViewPager) main.groupFragment.getView().findViewById(R.id.fm_selection_pager);
        // the page laid out where the pager shows, holding its category's list
        java.util.function.BooleanSupplier listShown = () -> {
            for (int i = 0; i < categories.getChildCount(); i++) {
                android.view.View page = categories.getChildAt(i);
                if (page.getLeft() == categories.getScrollX() && page.getWidth() > 0 && page.findViewById(R.id.fm_selection_list) != null) {
                    return true;
                }
            }
            return false;
        };
        waitUntil(listShown);
        // my main page hands my user, answered from the server, to App, which tells the open screens
        long saved = userUpdates();
        main.findViewById(R.id.fm_menu_home).performClick();
        Activity page = next(main, com.weltalor.activity.personal.MyMainPageActivity.class);
        waitUntil(() -> userUpdates() > saved);
        page.finish();
        idle(1000);
        // After my main page has sent its user-update broadcast and been closed, the category page
        // must still show its list.
        assertTrue(listShown.getAsBoolean());
    }
}
