/*
 * Robolectric tests that drive the contact screens against the test backend: the campus manager
 * list reached from settings, exact user search with and without a match, nearby users,
 * recommended schoolmates, and a friend request plus a post reply reaching the other user's
 * message centre and being accepted. Each test builds or signs into the main screen and walks to a
 * screen by tapping, reading screen state through reflection where no accessor shows it. Server
 * answers arrive asynchronously, so checks on them wait with waitUntil before asserting. Tests
 * that switch users share one AppContext and fetch its home activity again after each sign-in.
 */
package com.weltalor.page.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.adapter.AdapterChatInfos;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.bean.ReplyMsgInfos;
import com.weltalor.bean.User;
import com.weltalor.dao.ChatRecordDao;
import com.weltalor.dao.ForumDao;
import com.weltalor.dao.RecommendFriendsDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PageChatInfos;
import com.weltalor.page.forum.PageSchool;
import com.weltalor.page.forum.PostDetailActivityNew;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.noticeBoard.NoticeBoardTest;
import com.weltalor.page.setting.MsgCenterActivity;
import com.weltalor.page.setting.PageSysMsgCenter;
import com.weltalor.page.setting.SettingActivity;
import com.weltalor.view.popup.DlgAddContact;
import com.weltalor.view.widget.WgReplyInputBar;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ContactScreensTest extends BackendTest {

    /** The discover tab of the main screen; its row of the given id opens the next screen. */
    private static <T extends Activity> T fromDiscover(WkMainActivity main, int row, Class<T> screen) {
        // The discover tab's fragment needs the looper to run before its view exists; the
        // one-second idle lets it be created so the row can be found in feedsFragment's view.
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.feedsFragment.getView().findViewById(row).performClick();
        return next(main, screen);
    }

    /** A screen's field that no accessor shows, by name. */
    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, so a field declared in a
            // superclass of the screen is not found here and fails the test.
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A misspelt or renamed field fails the test at once instead of returning null into
            // the later waits.
            throw new AssertionError(e);
        }
    }

    /** Types into the exact-search dialog (as the contacts menu shows it) and presses ok. */
    private static void searchExactly(Activity host, String text) {
        // The dialog is built directly on the given screen rather than through the contacts menu,
        // so any Activity can host it; getLatestDialog then returns this shown instance.
        new DlgAddContact(host).show();
        Dialog shown = ShadowDialog.getLatestDialog();
        ((EditText) shown.findViewById(R.id.dlg_send_normal_msg_input_box)).setText(text);
        shown.findViewById(R.id.dlg_send_normal_msg_ok).performClick();
    }

    @Test
    public void settingsListsTheCampusManagers() throws Exception {
        // schoolLogin supplies the launch intent for user 1002; setup runs the screen through
        // create, start and resume.
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1002")).setup().get();
        SettingActivity setting = fromDiscover(main, R.id.item_setting, SettingActivity.class);
        setting.findViewById(R.id.setting_contact_manager).performClick();
        ManagerListActivity managers = next(setting, ManagerListActivity.class);
        PageManagerList page = field(managers, "managerListPage");
        // Waiting for a nonzero count first keeps the exact count check from running on an adapter
        // that is still empty before the server answers.
        waitUntil(() -> page.adapter.getCount() > 0);
        // only the seeded manager (1001) is listed
        assertEquals(1, page.adapter.getCount());
        assertEquals("1001", page.managers.get(0).getUserName());
    }

    @Test
    public void exactSearchListsTheFoundUserAndOpensTheirCard() throws Exception {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        Activity host = fromDiscover(main, R.id.item_setting, SettingActivity.class);
        searchExactly(host, "1003");
        // peekNextStartedActivity leaves the started intent in place, so next can still read it
        // afterwards.
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        SearchContactsListActivity list = next(host, SearchContactsListActivity.class);
        ListView rows = ((PageSearchContactsList) field(list, "resultPage")).listView;
        // The ListView's adapter wraps headers and footers around the results; subtracting both
        // leaves the result rows alone, and exactly one is expected for 1003.
        assertEquals(1, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
        // The first result row sits right after the headers, at position getHeaderViewsCount().
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();
        NameCardActivity card = next(list, NameCardActivity.class);
        TextView id = (TextView) card.findViewById(R.id.name_card_wukong_id);
        // The card fills its id field after loading, so the text is waited for rather than read at
        // once.
        waitUntil(() -> "1003".equals(id.getText().toString()));
    }

    @Test
    public void neighboursAreListedAndOneOpensTheirCard() throws Exception {
        NeighborActivity neighbors = fromDiscoverGrid(discoverTab("1001"), "查找好友", NeighborActivity.class);
        PageClassMate page = field(neighbors, "classMate");
        waitUntil(() -> page.adapter.getCount() > 0);
        List<User> users = field(page, "users");
        // The neighbour is found by user id, not by a fixed position, since the list order is not
        // checked; getAsInt throws if 1003 is missing.
        int row = java.util.stream.IntStream.range(0, users.size()).filter(i -> "1003".equals(users.get(i).getUserId())).findFirst().getAsInt();
        page.adapter.getView(row, null, page.listView).performClick();
        NameCardActivity card = next(neighbors, NameCardActivity.class);
        TextView id = (TextView) card.findViewById(R.id.name_card_wukong_id);
        waitUntil(() -> "1003".equals(id.getText().toString()));
        card.findViewById(R.id.view_name_card_add_friend).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_body)).setText("邻居你好");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(() -> card.getString(R.string.add_friend_send).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void addingARecommendedFriendSendsTheRequestAndDropsTheRow() throws Exception {
        // 1003's schoolmates who are not yet friends arrive with the account update; their notice on the chat tab opens them
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1003")).setup().get();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageChatInfos chats = main.chatFragment.noticesFragment.getChatList();
        // A one-element array lets the lambda store the index it finds, since a lambda can only
        // capture effectively final locals; orElse(-1) keeps the wait going until a notice of type
        // 1803 is listed.
        int[] notice = {-1};
        waitUntil(() -> (notice[0] = java.util.stream.IntStream.range(0, chats.chatAdapter.getCount())
                .filter(i -> ((NoticeInfos) chats.chatAdapter.getItem(i)).getT() == 1803).findFirst().orElse(-1)) >= 0);
        chats.listView.performItemClick(null, notice[0], notice[0]);
        RecommendFriendsActivity page = next(main, RecommendFriendsActivity.class);
        PageRecommendFriends list = page.recommendList;
        // Four recommendations are expected, the first two being 1001 and 1002 in that order.
        waitUntil(() -> list.recommends.size() == 4);
        assertEquals("1001", list.recommends.get(0).getUserName());
        assertEquals("1002", list.recommends.get(1).getUserName());
        // ignore the first one, add the second (1002) with a verification message
        list.adapter.getView(0, null, list.listView).findViewById(R.id.btn_ignore).performClick();
        // Ignoring takes the row out of recommends at once, before any answer, so the size is
        // checked without waiting: 4 becomes 3.
        assertEquals(3, list.recommends.size());
        // The idle lets the list redraw, so the first drawn data row after the headers is now
        // 1002's, 1001's having been removed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        android.view.View row = list.listView.getChildAt(list.listView.getHeaderViewsCount()); // 1002's row, as drawn
        assertEquals("忽略", ((TextView) row.findViewById(R.id.btn_ignore)).getText().toString());
        assertEquals("添加", ((TextView) row.findViewById(R.id.btn_add_friend)).getText().toString());
        touch(row.findViewById(R.id.btn_add_friend));
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.dlg_send_msg_body)).setText("我是小刚");
        verify.findViewById(R.id.dlg_send_msg_ok).performClick();
        // The added row leaves only after the request succeeds: 3 rows become 2.
        waitUntil(() -> list.recommends.size() == 2);
        assertEquals(app.getString(R.string.add_friend_send), ShadowToast.getTextOfLatestToast());
        // Stored statuses per pair with 1003 as owner: the ignored 1001 holds -1, the requested
        // 1002 holds 1.
        assertEquals(-1, RecommendFriendsDAO.getInstance(app).findByUserNameAndBelongUser("1001", "1003").getStatus());
        assertEquals(1, RecommendFriendsDAO.getInstance(app).findByUserNameAndBelongUser("1002", "1003").getStatus());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aFriendRequestAndAReplyReachTheOtherUsersMessageCentre() {
        AppContext app = (AppContext) ChatTest.signIn("1003");
        NameCardActivity card = nameCardFromPost("1001");
        card.findViewById(R.id.view_name_card_add_friend).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_body)).setText("我是小刚");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(() -> card.getString(R.string.add_friend_send).equals(ShadowToast.getTextOfLatestToast()));
        // and answers 1001's post 204 from its detail, opened from its row in the school tab
        WkMainActivity home = (WkMainActivity) app.getHomeActivity();
        PageSchool school = home.homeFragment.pageSchool;
        // Post 204 is found among the school tab's loaded posts and its row's body tap opens the
        // detail.
        com.weltalor.page.forum.PostListReplyTest.row(school.adapter, school.findForumById(204)).findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew detail = next(home, PostDetailActivityNew.class);
        WgReplyInputBar bar = NoticeBoardTest.find(detail.getWindow().getDecorView(), WgReplyInputBar.class);
        bar.inputEditText.setText("写得好");
        bar.sendButton.performClick();
        waitUntil(() -> detail.getString(R.string.replay_success).equals(ShadowToast.getTextOfLatestToast()));

        // 1001's message centre, from the settings row, once both pushes came in: the reply and the request
        // (beside the notice of the recommended schoolmates that the account update brings)
        ChatTest.signIn("1001");
        // 1001's local store must hold the first page of reply messages (offset 0, up to 3) with
        // one entry, and two notices, before the message centre is opened.
        waitUntil(() -> ForumDao.getInstance(app).queryReplyMsgs(0, 3).size() == 1
                && ChatRecordDao.getInstance(app).findNotices("1001", 0, 10).size() == 2);
        // the main screen asks for friend requests ten seconds in: the pushed one is not stored again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The home activity is read again because signing in as 1001 gave the application a new
        // main screen.
        WkMainActivity main = (WkMainActivity) app.getHomeActivity();
        SettingActivity setting = fromDiscover(main, R.id.item_setting, SettingActivity.class);
        setting.findViewById(R.id.setting_bar_msg_center).performClick();
        MsgCenterActivity centre = next(setting, MsgCenterActivity.class);
        Object replyTab = field(centre, "replyPage");
        Object systemTab = field(centre, "sysPage");
        // noticeList is null until the system tab loads, so it is checked for null before its size
        // is read.
        waitUntil(() -> ((List<?>) field(replyTab, "replyMsgs")).size() == 1 && field(systemTab, "noticeList") != null
                && ((List<?>) field(systemTab, "noticeList")).size() == 2);
        assertEquals("写得好", ((List<ReplyMsgInfos>) field(replyTab, "replyMsgs")).get(0).getReplyBbsBodyInfos().getReply_content());
        // The order of the two notices is not fixed: index 0 is taken as the request when its type
        // is 100, otherwise index 1.
        int request = ((List<NoticeInfos>) field(systemTab, "noticeList")).get(0).getT() == 100 ? 0 : 1;
        assertEquals("我是小刚", ((List<NoticeInfos>) field(systemTab, "noticeList")).get(request).getAddFriendBody().getMsg());

        // 1001 accepts; 1003's chat tab then tells whom they are friends with now
        ((PageSysMsgCenter) systemTab).onItemClick(null, null, request, request);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // The friendship is stored with 1003 listed as a friend of 1001 once the accept request
        // returns.
        waitUntil(() -> UserDAO.getInstance(app).exists("1003", "1001"));
        ChatTest.signIn("1003");
        main = (WkMainActivity) app.getHomeActivity();
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdapterChatInfos rows = main.chatFragment.noticesFragment.getChatList().chatAdapter;
        waitUntil(() -> java.util.stream.IntStream.range(0, rows.getCount()).anyMatch(i -> ((NoticeInfos) rows.getItem(i)).getT() == 102));
        // The row index is searched again after the wait, since the waiting lambda keeps no
        // result.
        int row = java.util.stream.IntStream.range(0, rows.getCount()).filter(i -> ((NoticeInfos) rows.getItem(i)).getT() == 102).findFirst().getAsInt();
        // getView with a null parent builds the row alone, enough to read its text.
        TextView body = (TextView) rows.getView(row, null, null).findViewById(R.id.item_msg_poster_body);
        assertEquals("你和小明已经是好友了。", body.getText().toString());
    }

    @Test
    public void exactSearchOfNobodyIsToldAndOpensNothing() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        Activity host = fromDiscover(main, R.id.item_setting, SettingActivity.class);
        searchExactly(host, "nobody-9999");
        waitUntil(() -> "未查询到相关信息".equals(ShadowToast.getTextOfLatestToast()));
        // getNextStartedActivity returns null when the search opened no screen.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void aRowIgnoredWhileAFriendRequestIsOnItsWayLeavesTheRequestedOneMarked() throws Exception {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1003")).setup().get();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageChatInfos chats = main.chatFragment.noticesFragment.getChatList();
        int[] notice = {-1};
        waitUntil(() -> (notice[0] = java.util.stream.IntStream.range(0, chats.chatAdapter.getCount())
                .filter(i -> ((NoticeInfos) chats.chatAdapter.getItem(i)).getT() == 1803).findFirst().orElse(-1)) >= 0);
        chats.listView.performItemClick(null, notice[0], notice[0]);
        RecommendFriendsActivity page = next(main, RecommendFriendsActivity.class);
        PageRecommendFriends list = page.recommendList;
        waitUntil(() -> list.recommends.size() == 4);
        // The third user's name is kept now, because the removals below shift every index.
        String third = list.recommends.get(2).getUserName();
        // add the second (1002), and ignore the first before the answer comes
        list.adapter.getView(1, null, list.listView).findViewById(R.id.btn_add_friend).performClick();
        Dialog verify = ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.dlg_send_msg_body)).setText("我是小刚");
        verify.findViewById(R.id.dlg_send_msg_ok).performClick();
        list.adapter.getView(0, null, list.listView).findViewById(R.id.btn_ignore).performClick();
        // Both rows leave: the ignored one at once, the added one on the answer, 4 becoming 2.
        waitUntil(() -> list.recommends.size() == 2);
        assertEquals(1, RecommendFriendsDAO.getInstance(app).findByUserNameAndBelongUser("1002", "1003").getStatus());
        // The untouched third row keeps status 0 and moves to the head of the list.
        assertEquals(0, RecommendFriendsDAO.getInstance(app).findByUserNameAndBelongUser(third, "1003").getStatus());
        assertEquals(third, list.recommends.get(0).getUserName());
    }
}
