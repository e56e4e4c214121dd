package com.weltalor.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.main.MainFromNoticeTest;
import com.weltalor.activity.main.MainTabsTest;
import com.weltalor.activity.msg.ChatSettingActivity;
import com.weltalor.activity.personal.OtherUserMainPageActivity;
import com.weltalor.R;
import com.weltalor.adapter.ChatMsgAdapter;
import com.weltalor.bean.GroupInfo;
import com.weltalor.bean.GroupNew;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.data.cache.MsgDao;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.global.App;
import com.weltalor.global.AppContext;
import com.weltalor.page.contact.WkChatActivity;
import com.weltalor.page.contact.WkChatTest;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PageContactsList;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.view.popup.ActionMenuPopup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wk.frame.app.AppConstants;
import wk.frame.view.dialog.TopRightMenu;
import wk.im.SessionManager;

public class ChatTest extends BackendTest {

    /** Signs in on the school login and opens the main screen it goes to; the login connects IM three seconds later,
     * the main screen once its chat token is answered. */
    public static App signIn(String account) {
        Robolectric.buildActivity(WkMainActivity.class, schoolLogin(account)).setup();
        App app = (App) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        waitUntil(() -> !((AppContext) app).getChatToken().isEmpty()
                && account.equals(SessionManager.getInstance(app).getCurrentUserId())
                && SessionManager.getInstance(app).isConnected());
        return app;
    }

    /** Waits for an incoming message: its conversation's notice shows it. */
    static void received(App app, String text) {
        waitUntil(() -> NoticeDao.getInstance(app).getAllNotices().stream().anyMatch(n -> n.getContent().endsWith(text)));
    }

    /** Each message as text|in or out|sent state, sent ones first. */
    static String shown(java.util.List<com.weltalor.bean.MsgInfo> messages) {
        return messages.stream().sorted(java.util.Comparator.comparing(com.weltalor.bean.MsgInfo::getInOrOut).reversed())
                .map(m -> m.getBodyStr() + "|" + m.getInOrOut() + "|" + m.getIsOk()).collect(java.util.stream.Collectors.joining(", "));
    }

    /**
     * Signs the account in and opens the older main screen as a tapped notice does; the chat with the other user from
     * 发消息 on their page, which the side menu's scan of their code opens.
     */
    static ChatActivity openChat(String account, String with) {
        return openChat(userPage(account, with));
    }

    /**
     * Signs the account in and opens the older main screen as a tapped notice does, the screens it opened over itself
     * left behind; the other user's page, from its side menu's scan of their code.
     */
    static OtherUserMainPageActivity userPage(String account, String with) {
        return next(scan(GroupTest.main(account), "account?" + with), OtherUserMainPageActivity.class);
    }

    /** The chat that 发消息 on the user page opens. */
    static ChatActivity openChat(OtherUserMainPageActivity page) {
        page.findViewById(R.id.l_send_msg).performClick();
        return next(page, ChatActivity.class);
    }

    static PrivateChatFragment fragment(ChatActivity chat) {
        return (PrivateChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.a_chat_body);
    }

    @Test
    public void privateTextLandsInTheOtherUsersConversation() {
        ChatActivity chat = openChat("1001", "1002");
        EditText input = (EditText) chat.findViewById(R.id.wg_chat_input_box);
        View send = chat.findViewById(R.id.wg_chat_input_send);
        // nothing typed: no send button, so no empty message goes out
        assertTrue(send.getVisibility() != View.VISIBLE);
        input.setText("晚上一起自习");
        assertEquals(View.VISIBLE, send.getVisibility());
        send.performClick();
        assertEquals("晚上一起自习", fragment(chat).messages.get(0).getBodyStr());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // sent over 1001's connection before the user changes
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("im-send")));

        // the other user signs in on this phone and finds it in the conversation with 1001
        ChatActivity other = openChat("1002", "1001");
        waitUntil(() -> !fragment(other).messages.isEmpty());
        assertEquals("晚上一起自习", fragment(other).messages.get(0).getBodyStr());
        assertEquals(0, fragment(other).messages.get(0).getInOrOut());
        send(other, "好的");
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("im-send")));

        // back on 1001: both sent, the reply received
        OtherUserMainPageActivity page = userPage("1001", "1002");
        received((App) chat.getApplication(), "好的");
        ChatActivity back = openChat(page);
        waitUntil(() -> fragment(back).messages.size() == 2);
        assertEquals("晚上一起自习|1|1, 好的|0|1", shown(fragment(back).messages));
    }

    @Test
    public void aRowSentLongAfterTheOneAboveShowsItsTimeReadably() throws Exception {
        // 1002's text from another phone, written a minute before 1001 answers it
        String session = new org.json.JSONObject(MainTabsTest.relay("/im/connect", "token=im-1002")).getString("session");
        String extra = "{ct:100,t:0,body:'在吗',date:" + (System.currentTimeMillis() - 60000) + ",userJson:\"{account:'1002'}\"}";
        MainTabsTest.relay("/im/send", "session=" + session + "&type=1&targetId=1001&objectName=RC:TxtMsg&content=&extra=" + java.net.URLEncoder.encode(extra, "UTF-8"));
        ChatActivity chat = openChat("1001", "1002");
        waitUntil(() -> fragment(chat).messages.size() == 1);
        send(chat, "在的");
        TextView time = (TextView) ((ViewGroup) fragment(chat).messageAdapter.getView(1, null, null)).getChildAt(0);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertEquals("刚刚", time.getText().toString());
    }

    /** 1002's status bar shows 1001's message; tapped, it opens the chat with 1001 through WkService's main screen. */
    @Test
    public void aTappedPrivateNoticeOpensTheChatWithItsSenderAndTheirMessage() {
        send(openChat("1001", "1002"), "晚上一起自习");
        App app = signIn("1002");
        received(app, "晚上一起自习");
        MainFromNoticeTest.tapLastNotification();
        ChatActivity chat = next(app, ChatActivity.class);
        java.util.ArrayList<View> title = new java.util.ArrayList<View>();
        chat.findViewById(R.id.a_chat_action_bar).findViewsWithText(title, "小明", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, title.size());
        waitUntil(() -> java.util.Arrays.asList("晚上一起自习").equals(rows(fragment(chat).messageAdapter)));
    }

    /** Opens the group chat screen, which no code opens, with the Intent its onCreate reads. */
    static GroupChatFragment openGroup(App app, GroupInfo group) {
        Intent intent = new Intent(app, GroupChatActivity.class).putExtra("key", AppConstants.INTENT_TAG).putExtra("values", new Object[] { group });
        GroupChatActivity chat = Robolectric.buildActivity(GroupChatActivity.class, intent).create().start().postCreate(null).resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        return (GroupChatFragment) chat.getSupportFragmentManager().findFragmentById(R.id.a_chat_body);
    }

    @Test
    public void groupTextReachesTheOtherMembers() {
        GroupInfo group = new GroupInfo();
        group.setId(501);
        group.setGroupId(501);
        group.setGroupName("考研互助组");
        App app = signIn("1002");
        GroupChatFragment chat = openGroup(app, group);
        ((EditText) chat.getView().findViewById(R.id.wg_chat_input_box)).setText("明天图书馆见");
        chat.getView().findViewById(R.id.wg_chat_input_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("im-send")));

        signIn("1001");
        GroupChatFragment other = openGroup(app, group);
        waitUntil(() -> !other.messages.isEmpty());
        assertEquals("明天图书馆见", other.messages.get(0).getBodyStr());
        assertEquals(0, other.messages.get(0).getInOrOut());
        // a member's chat asks to join once more, which opens no second group page
        waitUntil(BackendTest::requestsDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        ((EditText) other.getView().findViewById(R.id.wg_chat_input_box)).setText("好");
        other.getView().findViewById(R.id.wg_chat_input_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("im-send")));

        signIn("1002");
        received(app, "好");
        GroupChatFragment back = openGroup(app, group);
        waitUntil(() -> back.messages.size() == 2);
        assertEquals("明天图书馆见|1|1, 好|0|1", shown(back.messages));
    }

    static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.wg_chat_input_box)).setText(text);
        chat.findViewById(R.id.wg_chat_input_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("im-send")));
    }

    /** The body text of a chat row, in its bubble. */
    static TextView body(View row) {
        return (TextView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
    }

    /** The texts of the chat's rows, top to bottom. */
    static java.util.List<String> rows(ChatMsgAdapter adapter) {
        java.util.List<String> texts = new java.util.ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(body(adapter.getView(i, null, null)).getText().toString());
        }
        return texts;
    }

    static void send(GroupChatFragment chat, String text) {
        ((EditText) chat.getView().findViewById(R.id.wg_chat_input_box)).setText(text);
        chat.getView().findViewById(R.id.wg_chat_input_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aReopenedChatListsItsHistoryOldestFirstWithOlderPagesAboveAndNewMessagesBelow() {
        ChatActivity chat = openChat("1001", "1002");
        java.util.List<String> sent = new java.util.ArrayList<String>();
        for (int i = 1; i <= MsgDao.PAGE_SIZE + 1; i++) {
            sent.add("第" + i + "条");
            send(chat, "第" + i + "条");
        }
        ChatActivity reopened = openChat("1001", "1002");
        waitUntil(() -> fragment(reopened).messages.size() == MsgDao.PAGE_SIZE);
        assertEquals(sent.subList(1, sent.size()), rows(fragment(reopened).messageAdapter));
        // a pull brings the older page in above
        fragment(reopened).refreshView.triggerHeaderRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> fragment(reopened).messages.size() == sent.size());
        assertEquals(sent, rows(fragment(reopened).messageAdapter));
        send(reopened, "新的");
        sent.add("新的");
        assertEquals(sent, rows(fragment(reopened).messageAdapter));

        // a group chat the same
        GroupInfo group = new GroupInfo();
        group.setId(501);
        group.setGroupId(501);
        App app = signIn("1002");
        GroupChatFragment first = openGroup(app, group);
        send(first, "一");
        send(first, "二");
        GroupChatFragment again = openGroup(app, group);
        waitUntil(() -> again.messages.size() == 2);
        send(again, "三");
        assertEquals(java.util.Arrays.asList("一", "二", "三"), rows(again.messageAdapter));
    }

    /** Whether the row's body is drawn as one image over the whole of its text. */
    static boolean shownAsImage(View row) {
        CharSequence text = body(row).getText();
        ImageSpan[] images = text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class) : new ImageSpan[0];
        return images.length == 1 && ((Spanned) text).getSpanStart(images[0]) == 0 && ((Spanned) text).getSpanEnd(images[0]) == text.length();
    }

    @Test
    public void aStickerShowsAsItsImageToTheSenderAndTheReceiver() {
        ChatActivity chat = openChat("1001", "1002");
        chat.findViewById(R.id.wg_chat_input_expression).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the first cell drawn on the panel's pages
        ViewGroup pages = chat.findViewById(R.id.wg_chat_input_pages).findViewById(R.id.wg_dynamic_page_viewpager);
        View sticker = java.util.stream.IntStream.range(0, pages.getChildCount()).mapToObj(i -> ((ViewGroup) pages.getChildAt(i)).getChildAt(0))
                .filter(InputBarsTest::onScreen).findFirst().get();
        ((GridView) sticker.getParent()).performItemClick(sticker, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("im-send")));
        assertTrue(shownAsImage(fragment(chat).messageAdapter.getView(0, null, null)));

        ChatActivity other = openChat("1002", "1001");
        waitUntil(() -> fragment(other).messages.size() == 1);
        assertTrue(shownAsImage(fragment(other).messageAdapter.getView(0, null, null)));
    }

    @Test
    public void blacklistedUserCannotReachTheBlocker() {
        ChatActivity chat = openChat("1002", "1001");
        // the chat's settings button, then "add to blacklist"
        chat.findViewById(R.id.a_chat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        ChatSettingActivity setting = next(chat, ChatSettingActivity.class);
        setting.findViewById(R.id.a_chat_setting_add_black_list).performClick();
        waitUntil(() -> "已加入黑名单".equals(ShadowToast.getTextOfLatestToast()));

        // the message stays unsent, marked on its row, with no toast
        ChatActivity refused = openChat("1001", "1002");
        send(refused, "在吗");
        waitUntil(() -> "在吗|1|0".equals(shown(fragment(refused).messages)));
        assertEquals("在吗|1|0", shown(MsgDao.getInstance(refused).loadMessages(fragment(refused).msgType, "1002", 0)));
        assertNull(ShadowToast.getTextOfLatestToast());
        View failed = ((ViewGroup) fragment(refused).messageAdapter.getView(0, null, null)).getChildAt(2);
        assertEquals(View.VISIBLE, failed.getVisibility());
        assertEquals("发送失败", ((TextView) failed).getText().toString());
        send(openChat("1003", "1002"), "你好");

        // 1003's message, sent after 1001's, reaches 1002; 1001's was dropped
        ChatActivity friend = openChat("1002", "1003");
        waitUntil(() -> !fragment(friend).messages.isEmpty());
        assertEquals(0, MsgDao.getInstance(friend).loadMessages(fragment(friend).msgType, "1001", 0).size());
    }

    @Test
    public void sessionTakenOverElsewhereSignsOut() throws Exception {
        ChatActivity chat = openChat("1001", "1002");
        App app = (App) chat.getApplication();
        // the same account connects from another phone
        HttpURLConnection other = (HttpURLConnection) new URL("http://im.service.example/im/connect").openConnection();
        other.setDoOutput(true);
        other.getOutputStream().write("token=im-1001".getBytes("UTF-8"));
        assertEquals(200, other.getResponseCode());
        send(chat, "还在吗");
        waitUntil(() -> "您的账号在别处登录".equals(ShadowToast.getTextOfLatestToast()));
        // signed out to the login screen
        assertTrue(!"1001".equals(app.updateNetworkType().getAccount()));
        Intent started; // the main screen's tag check may have opened its screen before
        do {
            started = shadowOf(app).getNextStartedActivity();
        } while (started != null && !new ComponentName(app, LoginActivity.class).equals(started.getComponent()));
        assertTrue(started != null);
    }

    @Test
    public void menuButtonOpensTheChatMenu() {
        ChatActivity chat = openChat("1001", "1002");
        App app = (App) chat.getApplication();
        chat.findViewById(R.id.a_chat_action_bar).findViewById(R.id.action_bar_llo_left).performClick();
        TopRightMenu menu = (TopRightMenu) shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ListView items = (ListView) menu.listContainer.getChildAt(0);
        assertEquals("聊天设置", ((TextView) ((ViewGroup) items.getAdapter().getView(0, null, items)).getChildAt(1)).getText());
        items.performItemClick(null, 0, 0);
        assertEquals(ChatSettingActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followFromTheChatHint() {
        OtherUserMainPageActivity page = userPage("1001", "1003");
        ChatActivity chat = openChat(page);
        View hint = chat.findViewById(R.id.a_chat_hint_attention);
        waitUntil(() -> hint.getVisibility() == View.VISIBLE);
        chat.findViewById(R.id.a_chat_attent).performClick();
        waitUntil(() -> "添加关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, hint.getVisibility());
        // the server now has the follow: the hint stays away on the next visit, once its follow status is answered
        ChatActivity again = openChat(page);
        waitUntil(BackendTest::requestsDone);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.a_chat_hint_attention).getVisibility());
    }

    /** The chat's 聊天设置, once it shows the blacklist state that the server answers. */
    static ChatSettingActivity chatSetting(OtherUserMainPageActivity page) {
        ChatActivity chat = openChat(page);
        chat.findViewById(R.id.a_chat_action_bar).findViewById(R.id.action_bar_llo_right).performClick();
        ChatSettingActivity setting = next(chat, ChatSettingActivity.class);
        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("im-blacklist")));
        shadowOf(Looper.getMainLooper()).idle();
        return setting;
    }

    static String blacklistRow(ChatSettingActivity setting) {
        return ((TextView) setting.findViewById(R.id.a_chat_setting_black_list)).getText().toString();
    }

    /** The items of a name card's more menu, shown by the action bar's right button; picks the one named, if any. */
    static java.util.List<String> cardMenu(NameCardActivity card, String pick) {
        waitUntil(BackendTest::requestsDone); // the menu's items follow the relation that the card's loads bring
        card.findViewById(R.id.action_bar_llo_right).performClick();
        ActionMenuPopup menu = (ActionMenuPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        java.util.List<String> items = new java.util.ArrayList<String>();
        for (int i = 0; i < menu.menuView.adapter.getCount(); i++) {
            items.add((String) menu.menuView.adapter.getItem(i));
        }
        if (items.contains(pick)) {
            menu.onItemClick(menu.menuView, null, items.indexOf(pick), items.indexOf(pick));
        }
        return items;
    }

    @Test
    public void aBlacklistSetOnEitherScreenShowsAndLiftsOnTheOther() {
        OtherUserMainPageActivity page = userPage("1002", "1001");
        App app = (App) page.getApplication();
        waitUntil(() -> UserDAO.getInstance(app).exists("1001", "1002")
                && GroupNewDAO.getInstance(app).findIdByTypeAndUser("0", "1002") != null);
        // 聊天设置 puts the friend in; the name card shows it and takes them out
        ChatSettingActivity setting = chatSetting(page);
        assertEquals("加入黑名单", blacklistRow(setting));
        ShadowToast.reset(); // each step's toast is looked for among those shown since, as another may follow it at once
        setting.findViewById(R.id.a_chat_setting_add_black_list).performClick();
        waitUntil(() -> ShadowToast.showedToast("已加入黑名单"));
        ShadowToast.reset();
        assertTrue(cardMenu(nameCardFromPost("1001"), "移出黑名单").contains("移出黑名单"));
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.move_friend_out_of_blacklist_success)));
        assertEquals("加入黑名单", blacklistRow(chatSetting(page)));

        // the reverse: the name card puts them in, 聊天设置 shows it and takes them out
        ShadowToast.reset();
        assertTrue(cardMenu(nameCardFromPost("1001"), "加入黑名单").contains("加入黑名单"));
        waitUntil(() -> ShadowToast.showedToast(app.getString(R.string.move_friend_to_blacklist_success)));
        ChatSettingActivity again = chatSetting(page);
        assertEquals("移出黑名单", blacklistRow(again));
        ShadowToast.reset();
        again.findViewById(R.id.a_chat_setting_add_black_list).performClick();
        waitUntil(() -> ShadowToast.showedToast("已移出黑名单"));
        assertTrue(cardMenu(nameCardFromPost("1001"), null).contains("加入黑名单"));
    }

    /** Taps the blacklist row of 聊天设置, in the chat with the user whose code the main screen's side menu reads; waits for its toast. */
    static void tapBlacklist(MainActivity main, String with, String toast) {
        ShadowToast.reset();
        chatSetting(next(scan(main, "account?" + with), OtherUserMainPageActivity.class))
                .findViewById(R.id.a_chat_setting_add_black_list).performClick();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The contacts page of the chat tab on the main screen that the sign-in opened. */
    static PageContactsList contacts(App app) {
        WkMainActivity main = (WkMainActivity) ((AppContext) app).getHomeActivity();
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main.chatFragment.contactsFragment.getContactsList();
    }

    @Test
    public void aMessageRefusedByABlacklistIsMarkedOnItsRowAndALiftedFriendIsAFriendAgain() {
        // 1003 puts 1001, a stranger, and 3001, a friend, into the blacklist from 聊天设置
        MainActivity blocker = GroupTest.main("1003");
        tapBlacklist(blocker, "1001", "已加入黑名单");
        tapBlacklist(blocker, "3001", "已加入黑名单");

        // 1001 writes from the chat of 1003's name card: the row shows the failure marker, no toast
        AppContext app = (AppContext) signIn("1001");
        WkChatActivity chat = WkChatTest.chatFromCard(app, "1003");
        WkChatTest.send(chat, "在吗");
        ListView rows = (ListView) chat.findViewById(R.id.wk_chat_msg_list);
        ImageView[] marker = new ImageView[1];
        waitUntil(() -> rows.getAdapter().getCount() == 1 && (marker[0] = (ImageView) rows.getAdapter().getView(0, null, rows)
                .findViewById(R.id.item_char_fail_right)).getVisibility() == View.VISIBLE);
        assertTrue(marker[0].getDrawable().getIntrinsicWidth() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());

        // 1003, signed in again, finds both under 黑名单 and lifts them from 聊天设置 once the sign-in's account update is stored
        MainActivity main = GroupTest.main("1003");
        PageContactsList contacts = contacts(app);
        waitUntil(() -> java.util.Arrays.asList("1001", "3001").equals(listed(contacts, GroupNew.GROUP_TYPE_BLACKLIST)));
        waitUntil(BackendTest::requestsDone);
        tapBlacklist(main, "1001", "已移出黑名单");
        tapBlacklist(main, "3001", "已移出黑名单");
        // signed in once more: the friend is back under 我的好友, the stranger in no group
        PageContactsList lifted = contacts(signIn("1003"));
        waitUntil(() -> java.util.Collections.emptyList().equals(listed(lifted, GroupNew.GROUP_TYPE_BLACKLIST))
                && listed(lifted, GroupNew.GROUP_TYPE_MY_FRIEND).contains("3001"));
        waitUntil(BackendTest::requestsDone);
        assertTrue(lifted.getGroupItemList().stream().flatMap(g -> g.getGroupMemberList().stream())
                .noneMatch(m -> m.getUserVo() != null && "1001".equals(m.getUserVo().getUserId())));
    }

    /** The ids of those that the contacts page lists in the friend group of the type, in order; null before it is loaded. */
    static java.util.List<String> listed(PageContactsList contacts, int type) {
        java.util.List<GroupNew> groups = contacts.getGroupItemList();
        return groups == null ? null : groups.stream().filter(g -> g.getType() == type).findFirst()
                .map(g -> g.getGroupMemberList().stream().map(m -> m.getUserVo().getUserId()).sorted().collect(java.util.stream.Collectors.toList()))
                .orElse(null);
    }

    @Test
    public void aStrangerBlacklistedFromTheNameCardIsListedAndLiftedThere() {
        AppContext app = (AppContext) signIn("1001");
        waitUntil(() -> GroupNewDAO.getInstance(app).findIdByTypeAndUser("0", "1001") != null);
        PageContactsList contacts = contacts(app);
        waitUntil(() -> java.util.Collections.emptyList().equals(listed(contacts, GroupNew.GROUP_TYPE_BLACKLIST)));

        NameCardActivity card = nameCardFromPost("1003");
        cardMenu(card, "加入黑名单");
        waitUntil(() -> app.getString(R.string.move_friend_to_blacklist_success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> java.util.Arrays.asList("1003").equals(listed(contacts, GroupNew.GROUP_TYPE_BLACKLIST)));
        // the card offers to take them out, which empties 黑名单 again, and then offers to add them
        assertTrue(cardMenu(card, "移出黑名单").contains("移出黑名单"));
        waitUntil(() -> app.getString(R.string.move_friend_out_of_blacklist_success).equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> java.util.Collections.emptyList().equals(listed(contacts, GroupNew.GROUP_TYPE_BLACKLIST)));
        assertTrue(cardMenu(card, "").contains("加入黑名单"));
    }
}
