/*
 * Robolectric tests of the chat screen opened from a name card's chat button, together with
 * name-card menu actions and the chat tab's contacts. Users change through ChatTest.signIn on one
 * shared AppContext, so a message sent as one user is checked after signing in as the other and
 * opening a fresh chat from the card. The static helpers open a chat, type and send, pick a
 * name-card menu item by its text, count one friend group's members, and force a ListView to lay
 * out so its child rows exist. Picker screens return their results to the chat only when the test
 * hands them over with receiveResult.
 */
package com.weltalor.page.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.weltalor.activity.chat.InputBarsTest.firstEmoji;
import static com.weltalor.activity.chat.InputBarsTest.onScreen;
import static com.weltalor.activity.chat.InputBarsTest.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.ChatTest;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.adapter.AdapterChatInfos;
import com.weltalor.album.AlbumActivity;
import com.weltalor.bean.GroupNew;
import com.weltalor.bean.ImMsgInfos;
import com.weltalor.bean.NoticeInfos;
import com.weltalor.dao.GroupNewDAO;
import com.weltalor.dao.UserDAO;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.EditNameCardTest;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PageContactsList;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.imgprocess.ActivityFuncGetImg;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgChatInputBlock;

import java.io.FileInputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older chat screen opened from a name card: text out and in, forwarding, name cards; moving a friend. */
public class WkChatTest extends BackendTest {

    /** Opens the chat with a user from the chat button of their name card. */
    public static WkChatActivity chatFromCard(AppContext app, String id) {
        // The card for the user comes from one of their posts; its chat button then starts the
        // chat screen.
        NameCardActivity card = nameCardFromPost(id);
        card.findViewById(R.id.view_name_card_chat_with).performClick();
        return next(card, WkChatActivity.class);
    }

    /** Types the text into the chat's input block and taps its 发送. */
    public static void send(WkChatActivity chat, String text) {
        ((com.weltalor.view.widget.WgChatInputBlock) chat.findViewById(R.id.wk_chat_input)).inputBox.setText(text);
        // The send button lives inside the input block, and the typed text is read from its
        // inputBox.
        chat.findViewById(R.id.wg_input_block_send_tbtn).performClick();
    }

    /** Picks an item of a name card's more menu, shown by the action bar's right button. */
    static void pick(AppContext app, NameCardActivity card, String item) {
        card.findViewById(R.id.action_bar_llo_right).performClick();
        // The latest popup is the menu the right button just showed; the cast fails if another
        // popup came later.
        ActionMenuPopup menu = (ActionMenuPopup) shadowOf(app).getLatestPopupWindow();
        // The item is found by its text, so menu order does not matter; getAsInt throws if the
        // text is absent.
        int row = java.util.stream.IntStream.range(0, menu.menuView.adapter.getCount())
                .filter(i -> item.equals(menu.menuView.adapter.getItem(i))).findFirst().getAsInt();
        // onItemClick is called directly on the popup with the found row as position and id.
        menu.onItemClick(menu.menuView, null, row, row);
    }

    /** How many the contacts page shows in the friend group of the type. */
    static int shownIn(PageContactsList contacts, int type) {
        java.util.List<GroupNew> groups = contacts.getGroupItemList();
        // Returns -1 while the groups are not loaded or no group has the type, distinct from 0 for
        // an empty group, so a wait on 0 cannot pass before loading.
        return groups == null ? -1 : groups.stream().filter(g -> g.getType() == type)
                .mapToInt(g -> g.getGroupMemberList().size()).findFirst().orElse(-1);
    }

    /**
     * A ListView creates child views only when laid out; measure(0, 0) passes unspecified specs,
     * and the 480 by 800 layout gives room for rows so getChildAt does not return null.
     */
    static ListView laidOut(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void textSentFromANameCardChatReachesTheOtherUser() {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        WkChatActivity chat = chatFromCard(app, "1002");
        ((WgChatInputBlock) chat.findViewById(R.id.wk_chat_input)).inputBox.setText("晚上一起自习");
        chat.findViewById(R.id.wg_input_block_send_tbtn).performClick();
        // is_ok of 1 marks the message as accepted by the server; the wait needs both the row and
        // that mark.
        waitUntil(() -> chat.msgAdapter.getCount() == 1 && chat.pendingMsgs.get(0).getIs_ok() == 1);
        assertEquals("晚上一起自习", chat.pendingMsgs.get(0).getChat_msg());
        // 1002's chat tab lists the conversation with 1001's face, marked with its one new message
        // (beside the notice of the recommended schoolmates that the account update brings)
        ChatTest.signIn("1002");
        WkMainActivity main = (WkMainActivity) app.getHomeActivity();
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AdapterChatInfos rows = main.chatFragment.noticesFragment.getChatList().chatAdapter;
        // Two rows are expected: the conversation and the notice of type 1803.
        waitUntil(() -> rows.getCount() == 2);
        // The conversation is whichever row is not the 1803 notice: if row 0 is the notice, row 1
        // is used.
        int row = ((NoticeInfos) rows.getItem(0)).getT() == 1803 ? 1 : 0;
        assertEquals("http://img.service.example/img/u1001.png", ((NoticeInfos) rows.getItem(row)).getFaceImg().getUrlSmall());
        android.widget.TextView mark = (android.widget.TextView) rows.getView(row, null, null).findViewById(R.id.item_msg_poster_index);
        assertEquals(android.view.View.VISIBLE, mark.getVisibility());
        // The unread mark is shown and counts one message.
        assertEquals("1", mark.getText().toString());
        WkChatActivity other = chatFromCard(app, "1001");
        waitUntil(() -> other.msgAdapter.getCount() == 1);
        assertEquals("晚上一起自习", other.pendingMsgs.get(0).getChat_msg());
        // in_out of 0 marks a received message, unlike the one 1001 sent.
        assertEquals(0, other.pendingMsgs.get(0).getIn_out());
        send(other, "好的");
        waitUntil(() -> other.msgAdapter.getCount() == 2 && other.pendingMsgs.get(1).getIs_ok() == 1);

        // the reply reaches 1001 beside the message sent
        ChatTest.signIn("1001");
        WkChatActivity back = chatFromCard(app, "1002");
        waitUntil(() -> back.msgAdapter.getCount() == 2);
        // 1001's own message is still marked accepted beside the received reply.
        assertEquals(1, back.pendingMsgs.get(0).getIs_ok());
        assertEquals("好的", back.pendingMsgs.get(1).getChat_msg());
        assertEquals(0, back.pendingMsgs.get(1).getIn_out());
    }

    @Test
    public void aNameCardsBlacklistKeepsTheUsersMessagesOutUntilTakenOff() {
        AppContext app = (AppContext) ChatTest.signIn("1002");
        // the main screen's account update has stored the friend and the friend groups
        waitUntil(() -> UserDAO.getInstance(app).exists("1001", "1002")
                && GroupNewDAO.getInstance(app).findIdByTypeAndUser("0", "1002") != null);
        pick(app, nameCardFromPost("1001"), "加入黑名单");
        waitUntil(() -> app.getString(R.string.move_friend_to_blacklist_success).equals(ShadowToast.getTextOfLatestToast()));
        WkMainActivity main = (WkMainActivity) app.getHomeActivity();
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageContactsList contacts = main.chatFragment.contactsFragment.getContactsList();
        // The friend leaves 我的好友 (0 members) and appears in the blacklist group (1 member).
        waitUntil(() -> shownIn(contacts, GroupNew.GROUP_TYPE_MY_FRIEND) == 0 && shownIn(contacts, GroupNew.GROUP_TYPE_BLACKLIST) == 1);

        ChatTest.signIn("1001");
        WkChatActivity refused = chatFromCard(app, "1002");
        send(refused, "在吗？借我笔记");
        // is_ok of 0 marks a message the server refused.
        waitUntil(() -> refused.msgAdapter.getCount() == 1 && refused.pendingMsgs.get(0).getIs_ok() == 0);
        // its failure marker resends it, refused again: the new row takes the failed one's place
        ImMsgInfos failed = refused.pendingMsgs.get(0);
        ListView rows = (ListView) refused.findViewById(R.id.wk_chat_msg_list);
        // The failure marker is on the right-hand side of the row, where sent messages show.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_char_fail_right).performClick();
        // The resend builds a new message object, so the wait looks for one other than the failed
        // instance that is refused too, and for all requests to finish.
        waitUntil(() -> refused.pendingMsgs.stream().anyMatch(m -> m != failed && m.getIs_ok() == 0) && requestsDone());
        // The count stays 1: the resent row replaced the failed one instead of being added.
        assertEquals(1, refused.msgAdapter.getCount());

        ChatTest.signIn("1002");
        pick(app, nameCardFromPost("1001"), "移出黑名单");
        waitUntil(() -> app.getString(R.string.move_friend_out_of_blacklist_success).equals(ShadowToast.getTextOfLatestToast()));
        ChatTest.signIn("1001");
        WkChatActivity sent = chatFromCard(app, "1002");
        send(sent, "笔记还你");
        waitUntil(() -> sent.msgAdapter.getCount() == 2 && sent.pendingMsgs.get(1).getIs_ok() == 1);

        // only the message sent after 移出黑名单 reached 1002
        ChatTest.signIn("1002");
        WkChatActivity got = chatFromCard(app, "1001");
        // A count of 1 shows the blacklisted message never reached 1002.
        waitUntil(() -> got.msgAdapter.getCount() == 1);
        assertEquals("笔记还你", got.pendingMsgs.get(0).getChat_msg());
    }

    @Test
    public void theChatTabsContactsListTheFriends() {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        WkMainActivity main = (WkMainActivity) app.getHomeActivity();
        // the main screen's account update has stored the friends
        waitUntil(() -> UserDAO.getInstance(app).exists("1002", app.getCurrentUser().getUserId()));
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageContactsList contacts = main.chatFragment.contactsFragment.getContactsList();
        // getGroupMember may be null for a group, so it is checked before its members are searched
        // for 1002.
        waitUntil(() -> contacts.getGroupItemList() != null && contacts.getGroupItemList().stream()
                .anyMatch(g -> g.getGroupMember() != null && g.getGroupMember().stream().anyMatch(u -> "1002".equals(u.getUserId()))));
    }

    @Test
    public void theMessagesShowAboveTheBarWhoseBlocksOpenAndClose() {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        WkChatActivity chat = chatFromCard(app, "1003");
        View list = chat.findViewById(R.id.wk_chat_msg_list), box = chat.findViewById(R.id.wg_input_block_input_box);
        View expressions = chat.findViewById(R.id.wg_input_expression_block), more = chat.findViewById(R.id.wg_input_more_block);
        assertTrue(onScreen(list) && onScreen(box));
        assertFalse(expressions.isShown() || more.isShown());
        // 表情 opens the emoji under the bar, a tapped one goes into the box and brings 发送; 表情 again closes them
        chat.findViewById(R.id.wg_input_block_expression).performClick();
        // Idling lets the input block's visibility change and layout run before the emoji are
        // looked for.
        shadowOf(Looper.getMainLooper()).idle();
        View emoji = firstEmoji(chat.findViewById(R.id.wg_input_expression_body));
        assertTrue(onScreen(emoji) && onScreen(chat.findViewById(R.id.wg_input_monkey_expression)) && onScreen(list));
        // The text tap returns for the emoji must be the box's whole text, so the tapped emoji is
        // its only content.
        assertEquals(tap(emoji), ((TextView) box).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(chat.findViewById(R.id.wg_input_block_send_tbtn)));
        chat.findViewById(R.id.wg_input_block_expression).performClick();
        assertFalse(expressions.isShown());
        // a long press on 发送 goes to recording; the keyboard button brings the typed text back with its 发送
        chat.findViewById(R.id.wg_input_block_send_tbtn).performLongClick();
        chat.findViewById(R.id.wg_input_block_send_keyboard).performClick();
        assertTrue(onScreen(chat.findViewById(R.id.wg_input_block_send_tbtn)));
        // 更多 likewise
        chat.findViewById(R.id.wg_input_block_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onScreen(more) && onScreen(list));
        chat.findViewById(R.id.wg_input_block_more).performClick();
        assertFalse(more.isShown());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w270dp-h480dp-xhdpi") // a phone 540 px wide
    public void aMessageIsForwardedToAPickedFriend() {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        WkChatActivity chat = chatFromCard(app, "1003");
        send(chat, "明天考试");
        waitUntil(() -> chat.msgAdapter.getCount() == 1);
        // The message list is laid out so its rows exist for findViewsWithText to search.
        ListView rows = laidOut((ListView) chat.findViewById(R.id.wk_chat_msg_list));
        // a long press on the message shows its options by their words; 转发 is touched
        java.util.ArrayList<View> message = new java.util.ArrayList<View>();
        rows.findViewsWithText(message, "明天考试", View.FIND_VIEWS_WITH_TEXT);
        message.get(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.ViewGroup options = (android.view.ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView();
        // Only shown TextViews are joined, so hidden options do not count toward the three words.
        assertEquals("复制 转发 删除", java.util.stream.IntStream.range(0, options.getChildCount()).mapToObj(options::getChildAt)
                .filter(o -> o instanceof TextView && o.isShown()).map(o -> ((TextView) o).getText()).collect(java.util.stream.Collectors.joining(" ")));
        // their panel ends right below 删除, the last of them, and covers no more of the chat
        View del = options.findViewById(R.id.dlg_msg_option_del);
        // The gap below 删除 is smaller than one option's height, so the panel ends right after it
        // at this 540 px width.
        assertTrue(options.getHeight() - del.getBottom() < del.getHeight());
        touch(options.findViewById(R.id.dlg_msg_option_transpond));
        MsgTranspondActivity pick = next(chat, MsgTranspondActivity.class);
        // The first row of the pick list is the friend to forward to.
        laidOut((ListView) pick.findViewById(R.id.move_2_group_list)).getChildAt(0).performClick();
        pick.findViewById(R.id.action_bar_llo_right).performClick();
        // The pick screen's result is handed to the chat, which then starts a new chat with the
        // picked friend.
        shadowOf(chat).receiveResult(pick.getIntent(), shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // The forwarded message goes out from that new chat screen, not from the first one.
        WkChatActivity forwarded = next(chat, WkChatActivity.class);
        waitUntil(() -> forwarded.msgAdapter.getCount() == 1 && forwarded.pendingMsgs.get(0).getIs_ok() == 1);
        // to the only friend, as the main screen's account update keeps them
        assertEquals("1002", forwarded.chatWithUserId);
        assertEquals("明天考试", forwarded.pendingMsgs.get(0).getChat_msg());
    }

    @Test
    public void aPickedFriendsNameCardIsSentInTheChat() {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        WkChatActivity chat = chatFromCard(app, "1003");
        chat.findViewById(R.id.wg_input_block_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.wg_input_block_send_name_card).performClick();
        ContactSelectActivity p = next(chat, ContactSelectActivity.class);
        ListView list = laidOut((ListView) p.findViewById(R.id.pull_update_listview_body));
        // Idling inside the condition advances the looper 100 ms per check, so the list's load
        // keeps running while the wait polls.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getCount() == 1;
        });
        // The list is laid out again because its row arrived after the first layout.
        laidOut(list).getChildAt(0).performClick();
        p.findViewById(R.id.action_bar_llo_right).performClick();
        shadowOf(chat).receiveResult(p.getIntent(), shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        waitUntil(() -> chat.msgAdapter.getCount() == 1 && chat.pendingMsgs.get(0).getIs_ok() == 1);
        // The sent message carries the picked friend's id as its name card, not text.
        assertEquals("1002", chat.pendingMsgs.get(0).getPass_name_card_id());
    }

    @Test
    public void aFriendIsMovedToAnotherGroup() {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        WkMainActivity main = (WkMainActivity) app.getHomeActivity();
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageContactsList contacts = main.chatFragment.contactsFragment.getContactsList();
        // the friend in 我的好友, the user's own group 室友 empty
        waitUntil(() -> shownIn(contacts, GroupNew.GROUP_TYPE_MY_FRIEND) == 1 && shownIn(contacts, GroupNew.GROUP_TYPE_TEAM) == 0);
        // the friend's row, long pressed; its menu's 移动到组
        java.util.List<GroupNew> groups = contacts.getGroupItemList();
        // The position of the 我的好友 group in the loaded list is also its group position in the
        // expandable list.
        int sys = java.util.stream.IntStream.range(0, groups.size())
                .filter(i -> groups.get(i).getType() == GroupNew.GROUP_TYPE_MY_FRIEND).findFirst().getAsInt();
        android.widget.ExpandableListView list = contacts.contactsListView.expandableListView;
        // The expandable list's adapter may lag behind the loaded groups, so the group position
        // must exist before its child view is built.
        waitUntil(() -> list.getExpandableListAdapter().getGroupCount() > sys); // the list shows the loaded groups
        ((android.view.ViewGroup) list.getExpandableListAdapter().getChildView(sys, 0, true, null, list)).getChildAt(0).performLongClick();
        ((ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.dlg_menu_list)).performItemClick(null, 0, 0);
        Move2GroupActivity move = next(main, Move2GroupActivity.class);
        // The group pick list is laid out so its first row, 室友, exists to be tapped.
        android.view.View roommates = laidOut((ListView) move.findViewById(R.id.move_2_group_list)).getChildAt(0);
        assertEquals("室友", ((android.widget.TextView) roommates.findViewById(R.id.selecte_item_tv)).getText().toString());
        roommates.performClick();
        move.findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(() -> app.getString(R.string.move_to_group_success).equals(ShadowToast.getTextOfLatestToast()));

        // signed in again, the contacts page lists the friend under 室友 and nobody under 我的好友
        ChatTest.signIn("1001");
        WkMainActivity again = (WkMainActivity) app.getHomeActivity();
        again.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PageContactsList moved = again.chatFragment.contactsFragment.getContactsList();
        waitUntil(() -> shownIn(moved, GroupNew.GROUP_TYPE_MY_FRIEND) == 0 && shownIn(moved, GroupNew.GROUP_TYPE_TEAM) == 1);
    }

    @Test
    public void aChosenPhotoIsSentFromTheAlbumsSendButton() throws Exception {
        AppContext app = (AppContext) ChatTest.signIn("1001");
        WkChatActivity chat = chatFromCard(app, "1003");
        chat.findViewById(R.id.wg_input_block_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        chat.findViewById(R.id.wg_input_block_send_img).performClick();
        // This call removes the picker intent from the started list, and the picker is built from
        // that same intent.
        Intent toPicker = shadowOf(chat).getNextStartedActivityForResult().intent;
        // External storage is set as mounted before the picker's setup runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity picker = Robolectric.buildActivity(ActivityFuncGetImg.class, toPicker).setup().get();
        // a photo chosen in the gallery
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The shadow content resolver serves the generated photo file for the gallery uri, so the
        // picker can read it.
        shadowOf(app.getContentResolver()).registerInputStream(photo, new FileInputStream(EditNameCardTest.photo(40, 30)));
        // The gallery's answer is delivered as RESULT_OK with the photo uri as data; the picker
        // then stores a local path.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        // The saved path is what the album and the chat must later hand on unchanged.
        String path = shadowOf(picker).getResultIntent().getStringExtra("picturePath");
        shadowOf(chat).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // the album shows the photo with 发送, which hands it back to the chat
        Intent toAlbum = shadowOf(chat).getNextStartedActivityForResult().intent;
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class, toAlbum).setup().get();
        ImageButton send = album.findViewById(R.id.album_gallery_commit);
        assertTrue(send.isShown() && InputBarsTest.word(send.getDrawable(), R.drawable.btn_album_commit));
        touch(send);
        // The album finishes only after a delay, so the looper is advanced 600 ms first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(album.isFinishing());
        // The album's result code is 33 and its picturePath extra matches the picker's path.
        assertEquals(33, shadowOf(album).getResultCode());
        assertEquals(path, shadowOf(album).getResultIntent().getStringExtra("picturePath"));
        shadowOf(chat).receiveResult(toAlbum, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        // the chat lists it as its picture message to send
        waitUntil(() -> chat.msgAdapter.getCount() == 1);
        // The chat's new message has type 1 and keeps the picker's local path as its image.
        assertEquals(1, chat.pendingMsgs.get(0).getT());
        assertEquals(path, chat.pendingMsgs.get(0).getChat_img_local());
    }
}
