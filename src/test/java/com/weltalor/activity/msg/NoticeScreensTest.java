package com.weltalor.activity.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import chat.expression.widget.WgForumReplyBar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.H5PageActivity;
import com.weltalor.activity.QrActivity;
import com.weltalor.activity.chat.ChatActivity;
import com.weltalor.activity.group.GroupApplyInActivity;
import com.weltalor.activity.group.GroupForumActivity;
import com.weltalor.activity.group.GroupInfoActivity;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.activity.post.FroumDetailActivity;
import com.weltalor.activity.post.PostScreensTest;
import com.weltalor.activity.setting.QrCodeImage;
import com.weltalor.activity.setting.UserQrActivity;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.App;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.setting.MsgCenterActivity;
import com.weltalor.page.setting.SettingActivity;
import com.weltalor.view.widget.WgTabs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import mehdi.sakout.fancybuttons.FancyButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wk.frame.helper.PatchManager;

public class NoticeScreensTest extends BackendTest {

    private App app;
    private MainActivity main;

    /**
     * Signs the account in, opens the main screen from a tapped notice and waits for the pushes (what others did
     * while it was away reaches it once signed in).
     */
    private void signIn(String account, int notices) {
        main = GroupTest.main(account);
        app = (App) main.getApplication();
        waitUntil(() -> com.weltalor.data.cache.NoticeDao.getInstance(app).getAllNotices().size() >= notices);
    }

    private static Object value(Intent intent, int i) {
        return ((Object[]) intent.getSerializableExtra("values"))[i];
    }

    /** The side menu's "消息" row. */
    private NoticeListFragment openNotices() throws Exception {
        main.findViewById(R.id.fm_menu_notice).performClick();
        NoticeActivity notices = next(main, NoticeActivity.class);
        NoticeListFragment list = (NoticeListFragment) notices.getSupportFragmentManager().findFragmentById(R.id.a_notice_body);
        waitUntil(() -> !list.notices.isEmpty());
        return list;
    }

    /** Taps the notice-list row of type t; the screen it opens. */
    private static <T extends Activity> T tap(NoticeListFragment list, int t, Class<T> screen) {
        waitUntil(() -> notice(list, t) != null);
        ((ListView) list.getView().findViewById(R.id.fm_notice_list)).performItemClick(null, list.notices.indexOf(notice(list, t)), 0);
        return next(list.getActivity(), screen);
    }

    private static NoticeInfo notice(NoticeListFragment list, int t) {
        return list.notices.stream().filter(n -> n.getT() == t).findFirst().orElse(null);
    }

    /** The row of a list that shows the text, as its adapter builds it; null while none does. */
    private static View row(ListView list, String text) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (PostScreensTest.textView(row, text) != null) {
                return row;
            }
        }
        return null;
    }

    /** Whether the view or one inside it shows the text. */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (shows(((android.view.ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** 设置's 消息中心, from the discover tab of the main screen that the sign-in opened. */
    public static MsgCenterActivity messageCentre(WkMainActivity home) {
        home.findViewById(R.id.wk_main_discover_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.feedsFragment.getView().findViewById(R.id.item_setting).performClick();
        SettingActivity setting = next(home, SettingActivity.class);
        setting.findViewById(R.id.setting_bar_msg_center).performClick();
        return next(setting, MsgCenterActivity.class);
    }

    @Test
    public void theMessageCentresBarHighlightsTheTabShown() {
        MsgCenterActivity centre = messageCentre(Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get());
        WgTabs pages = (WgTabs) centre.findViewById(R.id.msg_center_body);
        View replies = centre.findViewById(R.id.tab_layout1), system = centre.findViewById(R.id.tab_layout2);
        touch(system);
        assertEquals(1, pages.getPage());
        assertTrue(system.getAlpha() == 1f && replies.getAlpha() < 1f);
        touch(replies);
        assertEquals(0, pages.getPage());
        assertTrue(replies.getAlpha() == 1f && system.getAlpha() < 1f);
    }

    @Test
    public void aCircleJoinRequestAgreedInTheSystemListIsAccepted() {
        // 小明 (1001) asks to join 学生会, 1002's audited circle, from its card in 社团圈
        com.weltalor.page.bbs.OrgBbsListActivity circles = fromDiscoverGrid(discoverTab("1001"), "社团圈", com.weltalor.page.bbs.OrgBbsListActivity.class);
        com.weltalor.page.bbs.PageOrgBbsList page = org.robolectric.util.ReflectionHelpers.getField(circles, "pageList");
        waitUntil(() -> !page.bbsInfosList.isEmpty());
        ((android.widget.Adapter) org.robolectric.util.ReflectionHelpers.getField(page, "adapter")).getView(0, null, page.listView).performClick();
        Activity card = next(circles, com.weltalor.page.bbs.OrgBbsNameCardActivity.class);
        View join = card.findViewById(R.id.org_tb_name_card_btn1);
        waitUntil(() -> join.getVisibility() == View.VISIBLE);
        join.performClick();
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_body)).setText("我想加入");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(() -> "申请已经发送给管理员，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));

        // 1002 taps the request in 设置's 消息中心, 系统, and agrees
        com.weltalor.global.AppContext app = (com.weltalor.global.AppContext) com.weltalor.activity.chat.ChatTest.signIn("1002");
        MsgCenterActivity centre = messageCentre((WkMainActivity) app.getHomeActivity());
        com.weltalor.page.setting.PageSysMsgCenter system = org.robolectric.util.ReflectionHelpers.getField(centre, "sysPage");
        int[] row = {-1};
        waitUntil(() -> {
            java.util.List<com.weltalor.bean.NoticeInfos> shown = org.robolectric.util.ReflectionHelpers.getField(system, "noticeList");
            return shown != null && (row[0] = java.util.stream.IntStream.range(0, shown.size()).filter(i -> shown.get(i).getT() == 202).findFirst().orElse(-1)) >= 0;
        });
        system.listView.performItemClick(null, row[0], row[0]);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> com.weltalor.dao.ChatRecordDao.getInstance(app).findNotices("1002", 0, 20).stream().anyMatch(n -> n.getT() == 202
                && "你已通过小明加入圈子学生会的请求。".equals(n.getNoticeBbsApply().getResult())));
    }

    @Test
    public void newFollowerIsListedOpensTheirPageAndIsDeletedOnlyWhenConfirmed() throws Exception {
        // 小刚 follows 小明 from his page, which the side menu's scan of his code opens
        signIn("1003", 0);
        Activity page = next(scan(main, "account?1001"), OtherUserMainPageActivity.class);
        waitUntil(() -> shows(page.getWindow().getDecorView(), "添加关注")); // once the page has the follow state
        page.findViewById(R.id.l_attention).performClick();
        waitUntil(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));

        signIn("1001", 2); // the follow and the welcome
        NoticeListFragment list = openNotices();
        NoticeAttentionMoreActivity friends = tap(list, 801, NoticeAttentionMoreActivity.class);
        waitUntil(() -> !friends.noticeList.isEmpty());
        assertEquals("小刚关注了你", friends.noticeList.get(0).getContent());
        ((ListView) friends.findViewById(R.id.a_notice_sys_more)).performItemClick(null, 0, 0);
        assertEquals("1003", ((UserVoInfo) value(nextIntent(friends, OtherUserMainPageActivity.class), 0)).getAccount());

        // a long press asks first: cancelled keeps the row, confirmed removes it for good
        ListView rows = (ListView) list.getView().findViewById(R.id.fm_notice_list);
        int count = list.notices.size();
        for (DialogAction answer : new DialogAction[] { DialogAction.NEGATIVE, DialogAction.POSITIVE }) {
            rows.getOnItemLongClickListener().onItemLongClick(rows, null, list.notices.indexOf(notice(list, 801)), 0);
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(answer).performClick();
        }
        assertEquals(count - 1, list.notices.size());
        assertNull(notice(list, 801));
        assertNull(notice(openNotices(), 801));
    }

    @Test
    public void repliesAndLikesOpenTheirListsWhichMarkThemRead() throws Exception {
        // 小红 likes 小明's post from its row in her home list, then comments on it from its detail
        signIn("1002", 0);
        ListView home = (ListView) main.findViewById(R.id.fm_school_lv);
        View[] post = new View[1];
        waitUntil(() -> (post[0] = row(home, "这学期要好好学习，每天去自习")) != null);
        TextView praise = PostScreensTest.textView(post[0], "赞 1");
        praise.performClick();
        assertEquals("已赞 2", praise.getText().toString());
        // the like has no answer to show: wait until its request is done
        waitUntil(BackendTest::requestsDone);
        post[0].performClick();
        WgForumReplyBar bar = (WgForumReplyBar) next(main, FroumDetailActivity.class).findViewById(R.id.a_forum_detail_reply_block);
        bar.getInput().setText("加油");
        bar.getSendBtn().performClick();
        waitUntil(() -> bar.getInput().getText().length() == 0); // cleared once the server has it

        signIn("1001", 3); // the comment, the like and the welcome
        NoticeListFragment list = openNotices();
        assertEquals(1, notice(list, 601).getUnReadedCount());
        ReplyPushListActivity replies = tap(list, 601, ReplyPushListActivity.class);
        waitUntil(() -> replies.adapter.getCount() > 0); // the list shown, not only loaded
        assertTrue(shows(replies.findViewById(R.id.a_reply_list_action_bar), "收到的评论"));
        assertEquals("加油", replies.replyList.get(0).getReplyInfo().getContent());
        // the reply's row opens its post
        ((ListView) replies.findViewById(R.id.a_reply_list)).getAdapter().getView(0, null, null).performClick();
        assertEquals(401, ((com.weltalor.bean.ForumInfo) value(nextIntent(replies, FroumDetailActivity.class), 0)).getCardId());
        // back on the list the comments are read, the likes not yet
        waitUntil(() -> notice(list, 601).getUnReadedCount() == 0);
        assertEquals(1, notice(list, 701).getUnReadedCount());
        ReplyPushListActivity likes = tap(list, 701, ReplyPushListActivity.class);
        waitUntil(() -> likes.adapter.getCount() > 0);
        assertTrue(shows(likes.findViewById(R.id.a_reply_list_action_bar), "收到的喜欢"));
        assertEquals(1, likes.replyList.size());
    }

    @Test
    public void groupExchangeAndSystemNoticesOpenTheirLists() throws Exception {
        // 小红 asks to join 篮球队 from its page, which the side menu's scan of its code opens
        signIn("1002", 0);
        scan(main, "group?groupId=502&groupName=篮球队");
        FancyButton apply = (FancyButton) GroupTest.build(GroupInfoActivity.class, nextIntent(main, GroupInfoActivity.class))
                .findViewById(R.id.a_groupinfo_btn_option);
        waitUntil(() -> "申请加群".equals(apply.getTextViewObject().getText().toString()));
        apply.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // the group's owner 小刚 finds the request in his group notices
        signIn("1003", 2); // the request and the welcome
        NoticeGroupMoreActivity groups = tap(openNotices(), 820, NoticeGroupMoreActivity.class);
        ListView rows = (ListView) groups.findViewById(R.id.a_notice_group_more);
        waitUntil(() -> rows.getAdapter().getCount() > 0); // the list is read off the main thread and shown once read
        assertEquals("小红申请加入群组篮球队", groups.noticeList.get(0).getContent());
        // the request opens the screen that answers it
        rows.getAdapter().getView(0, null, null).performClick();
        assertEquals(820, ((NoticeInfo) value(nextIntent(groups, GroupApplyInActivity.class), 0)).getT());

        // 小明's own list: the shop's push and the system notices
        signIn("1001", 1);
        NoticeListFragment list = openNotices();

        // a points exchange pushed by the shop (ct 8, t 815) has its own row and screen
        com.weltalor.bean.MsgInfo exchange = new com.weltalor.bean.MsgInfo();
        exchange.setCt(8);
        exchange.setT(815);
        exchange.setBodyStr("{\"smark\":\"兑换成功：饭卡充值10元\"}");
        com.weltalor.logic.NotificationHelper.getInstance(app).handleIncomingMsg(exchange);
        waitUntil(() -> notice(list, 815) != null);
        NoticeOrderExchangeActivity orders = tap(list, 815, NoticeOrderExchangeActivity.class);
        waitUntil(() -> !orders.noticeList.isEmpty());
        assertEquals("兑换成功：饭卡充值10元", orders.noticeList.get(0).getContent());

        // the welcome notice and the day's coins: one row, two unread, read once opened
        assertEquals(1, list.notices.stream().filter(n -> n.getT() == 20000).count());
        assertEquals(2, notice(list, 20000).getUnReadedCount());
        SysPushListActivity page = tap(list, 20000, SysPushListActivity.class);
        // which of the two came first varies, so the rows are read through the list's adapter
        ListView sysRows = (ListView) page.findViewById(R.id.a_reply_list);
        waitUntil(() -> page.sysList.size() == 2 && sysRows.getAdapter() != null && sysRows.getAdapter().getCount() == 2);
        assertTrue(PostScreensTest.rows(sysRows).contains("欢迎使用示例APP"));
        assertTrue(shows(page.findViewById(R.id.a_reply_list_action_bar), "系统通知"));
        list.loadNoticesInBackground(); // as a pull on the list does
        waitUntil(() -> notice(list, 20000).getUnReadedCount() == 0);
    }

    @Test
    public void searchingMyGroupsAndMyFollowedUsers() throws Exception {
        signIn("1001", 1);
        // the groups page of the group tab: its search row
        main.findViewById(R.id.a_main_tab_1).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GroupFragment tab = (GroupFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GroupFragment).findFirst().get();
        waitUntil(() -> tab.groupAdapter.getCount() == 2);
        tab.groupListView.performItemClick(null, 0, 0);
        SearchMyGroupActivity search = next(main, SearchMyGroupActivity.class);
        assertEquals(2, search.groupFragment.adapter.getCount());
        search.groupFragment.searchHeader.getInput().setText("篮球");
        assertEquals(1, search.groupFragment.adapter.getCount());
        search.groupFragment.listView.performItemClick(null, 1, 0);
        assertEquals("篮球队", ((com.weltalor.bean.GroupInfo) value(nextIntent(search, GroupForumActivity.class), 0)).getGroupName());

        // the contacts' first tab (people I follow): its search row
        main.findViewById(R.id.fm_menu_contacts).performClick();
        ContactsTabActivity contacts = next(main, ContactsTabActivity.class);
        FollowFragment follows = (FollowFragment) contacts.getSupportFragmentManager().getFragments().get(0);
        ListView followList = (ListView) follows.getView().findViewById(R.id.follow_list);
        waitUntil(() -> followList.getCount() == 2);
        followList.performItemClick(null, 0, 0);
        SearchUserActivity users = next(contacts, SearchUserActivity.class);
        assertTrue(shows(users.actionBar, "搜索关注的人"));
        users.searchFragment.searchHeader.getInput().setText("XH");
        assertEquals(1, users.searchFragment.adapter.getCount());
        users.searchFragment.searchHeader.getInput().setText("小刚");
        assertEquals(0, users.searchFragment.adapter.getCount());
        users.searchFragment.searchHeader.getInput().setText("红");
        users.searchFragment.listView.performItemClick(null, 1, 0);
        assertEquals("1002", ((UserVoInfo) value(nextIntent(users, ChatActivity.class), 0)).getAccount());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCardScansBackToMyPageAndALinkOpensAsAWebPage() throws Exception {
        signIn("1001", 1);
        // a user's page, as the side menu's scan of their code opens it; its QR button
        Activity page = next(scan(main, "account?1002"), OtherUserMainPageActivity.class);
        waitUntil(() -> shows(page.getWindow().getDecorView(), "小红")); // once the page has the user
        page.findViewById(R.id.personal_other_qrimg).performClick();
        UserQrActivity card = next(page, UserQrActivity.class);
        assertTrue(shows(card.getWindow().getDecorView(), "小红"));
        Bitmap code = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.a_user_qr_code)).getDrawable()).getBitmap();

        // the menu's scan: the picture of the card opens that user's page
        assertEquals("1002", ((UserVoInfo) value(nextIntent(scan(code), OtherUserMainPageActivity.class), 0)).getAccount());
        // a link opens, once confirmed, as a web page without a title bar
        scan(QrCodeImage.create("http://www.example.com/poster.html", 300));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        H5PageActivity web = next(main, H5PageActivity.class);
        assertEquals("http://www.example.com/poster.html", shadowOf(web.webView.getWgWebViewBase()).getLastLoadedUrl());
        assertEquals(View.GONE, web.findViewById(R.id.a_h5_action_bar).getVisibility());
        // with a title (a banner's link) the bar shows
        app.openUrlWithTitle("http://www.example.com/poster.html", "海报");
        assertEquals(View.VISIBLE, next(web, H5PageActivity.class).findViewById(R.id.a_h5_action_bar).getVisibility());
    }

    /** Scans a picture from the side menu's scan row; the scan screen, which opens what the code names. */
    private QrActivity scan(Bitmap picture) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(R.id.fm_menu_scan).performClick();
        QrActivity scanner = next(main, QrActivity.class);
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
        return scanner;
    }
}
