/*
 * Drives NotificationHelper and ChatMessageManager as signed-in user 1001: incoming messages are
 * built into notices, stored in NoticeDao, counted unread and posted as a system notification;
 * chats queued as JSON end up as per-conversation rows in MsgDao; a task reminder push opens
 * DlgTaskRemind, whose touches and button are checked. Messages here use ct 100 for a chat, 200
 * for a group and 8 for system pushes, where t picks the kind.
 */
package com.weltalor.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.main.MainFromNoticeTest;
import com.weltalor.bean.GroupInfoBase;
import com.weltalor.bean.MsgInfo;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.bean.UserBase;
import com.weltalor.data.cache.MsgDao;
import com.weltalor.data.cache.NoticeDao;
import com.weltalor.data.cache.UserDao;
import com.weltalor.global.App;
import com.weltalor.view.dlg.DlgTaskRemind;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NotificationHelperTest extends BackendTest {

    /**
     * Builds a message of the given ct, t, direction and text, dated now.
     */
    private static MsgInfo msg(int ct, int t, int inOrOut, String body) {
        MsgInfo m = new MsgInfo();
        m.setCt(ct);
        m.setT(t);
        m.setInOrOut(inOrOut);
        m.setBodyStr(body);
        m.setDate(System.currentTimeMillis());
        return m;
    }

    /** Incoming chat, group and follow pushes become notices: text, unread count, notification. */
    @Test
    public void incomingMessagesBecomeNotices() {
        schoolLogin("1001");
        App app = (App) RuntimeEnvironment.getApplication();
        NotificationHelper helper = NotificationHelper.getInstance(app);

        UserBase friend = new UserBase();
        friend.setAccount("1002");
        friend.setNickName("李四");
        MsgInfo chat = msg(100, 0, 0, "你好");
        chat.setChatWithUser(friend);
        // handleIncomingMsg builds and dispatches the text chat's notice in one step.
        helper.handleIncomingMsg(chat);
        MsgInfo pic = msg(100, 1, 0, "");
        pic.setChatWithUser(friend);
        // A picture message (t 1) with an empty body gets the content [图片]; here building and
        // dispatching are called separately.
        NoticeInfo picNotice = helper.buildNotice(pic);
        assertEquals("[图片]", picNotice.getContent());
        helper.dispatchNotice(picNotice);

        NoticeInfo stored = NoticeDao.getInstance(app).getNotice(100, "1002");
        assertNotNull(stored);
        assertEquals("李四", stored.getTitle());
        assertEquals("[图片]", stored.getContent());
        // Both messages from 1002 share one notice row keyed by ct 100 and the friend's account:
        // title is the friend's nick, content the latest message, unread count 2.
        assertEquals(2, stored.getUnReadedCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The system notification is posted with id 10.
        assertNotNull(shadowOf(nm).getNotification(10));

        GroupInfoBase group = new GroupInfoBase();
        group.setGroupId(55);
        group.setGroupName("篮球群");
        // A sent (inOrOut 1) group picture is keyed by the group id 55, and its content is
        // prefixed with a sender name and a colon.
        MsgInfo mine = msg(200, 1, 1, "");
        mine.setGroup(group);
        NoticeInfo g = helper.buildNotice(mine);
        assertEquals("55", g.getKey());
        assertEquals("小明:[图片]", g.getContent());

        // The follow push carries JSON; the follower's nickName under account makes the text.
        NoticeInfo follow = helper.buildNotice(msg(8, 801, 0,
                "{\"account\":{\"account\":\"1003\",\"nickName\":\"王五\"}}"));
        assertEquals("王五关注了你", follow.getContent());
        helper.dispatchNotice(follow);
        // The dispatched follow notice is stored under ct 8, t 801.
        assertEquals(1, NoticeDao.getInstance(app).getTypedNotices(8, 801).size());

        // system notices of other kinds keep their own row beside the welcome notice
        helper.showWelcomeNotice();
        // The welcome notice sits at ct 10000, t 20001; a push of t 900 gets its own row at ct
        // 10000, t 900 with the introduction as content.
        helper.handleIncomingMsg(msg(8, 900, 0, "{\"msgData\":{\"introduction\":\"新活动\"}}"));
        assertNotNull(NoticeDao.getInstance(app).findByCtAndT(10000, 20001));
        assertEquals("新活动", NoticeDao.getInstance(app).findByCtAndT(10000, 900).getContent());
    }

    /**
     * Builds the JSON of a chat message sent from the given account to 1001, as the sender's side
     * would send it.
     */
    private static String sent(String from, String text) {
        UserBase sender = new UserBase();
        sender.setAccount(from);
        sender.setNickName("u" + from);
        UserBase to = new UserBase();
        to.setAccount("1001");
        MsgInfo m = msg(100, 0, 1, text);
        m.setIndex(1); // the sender's own row id, as buildMessage sets it before sending
        m.setBody(text);
        m.setUser(sender);
        m.setChatWithUser(to);
        m.setKey("1001");
        return m.toJson();
    }

    /** Chat text received over IM is stored per conversation and counted unread in the notice. */
    @Test
    public void receivedChatsAreStoredPerConversation() {
        schoolLogin("1001");
        App app = (App) RuntimeEnvironment.getApplication();
        ChatMessageManager cmm = ChatMessageManager.getInstance(app);
        // Three messages are queued: two from 1002 and one from 1003, in that order.
        cmm.enqueueMessage(sent("1002", "在吗"));
        cmm.enqueueMessage(sent("1003", "开会"));
        cmm.enqueueMessage(sent("1002", "回我"));
        // The main looper is run three seconds ahead, then the test polls until three unread
        // messages are counted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        waitUntil(() -> NoticeDao.getInstance(app).countUnread() == 3);
        // Messages come back newest first: 回我 before 在吗.
        List<MsgInfo> with1002 = MsgDao.getInstance(app).loadMessages(100, "1002", 0);
        assertEquals(2, with1002.size());
        assertEquals("回我", with1002.get(0).getBodyStr());
        assertEquals("在吗", with1002.get(1).getBodyStr());
        assertEquals(1, MsgDao.getInstance(app).loadMessages(100, "1003", 0).size());
        NoticeInfo with1002Notice = NoticeDao.getInstance(app).getNotice(100, "1002");
        // The 1002 notice keeps both unread messages and shows the latest text.
        assertEquals(2, with1002Notice.getUnReadedCount());
        assertEquals("回我", with1002Notice.getContent());
        assertEquals(1, NoticeDao.getInstance(app).countUnread()); // opening the chat read its two
    }

    /** A touch at that point of the view's window. */
    private static void touchAt(View root, float x, float y) {
        // A down and an up at the same time and point form a tap; idling the main looper runs the
        // click work they post.
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A task reminder pushed in its hours pops up over the older main screen: a touch on its tasks keeps it, one on the
     * shade around them closes it; 去完成 closes it and takes the main screen to its tasks.
     */
    @Test
    public void aTaskReminderPopsUpAndClosesWhereTouched() {
        schoolLogin("1001");
        App app = (App) RuntimeEnvironment.getApplication();
        MainFromNoticeTest.tapReplyNotice();
        // The pop window spans 00:00:00 to 23:59:59, so the reminder is due whenever the test
        // runs.
        String remind = "{\"msgData\":{\"title\":\"今日任务\",\"taskList\":[\"签到\",\"发帖\"],\"buttonText\":\"去完成\","
                + "\"popStartTime\":\"00:00:00\",\"popEndTime\":\"23:59:59\"}}";
        NotificationHelper.getInstance(app).handleIncomingMsg(msg(8, 902, 0, remind));
        DlgTaskRemind dialog = next(app, DlgTaskRemind.class);
        View task = dialog.findViewById(R.id.dlg_task_remind_task0);
        // Tasks are numbered from 1 in the order of taskList.
        assertEquals("1. 签到", ((android.widget.TextView) task).getText().toString());
        touch(task);
        assertFalse(dialog.isFinishing());
        View shade = dialog.findViewById(R.id.dlg_task_remind);
        int[] at = new int[2];
        shade.getLocationInWindow(at);
        // The touch lands at the middle of the shade, 4 pixels below its top edge, away from the
        // task views, so the dialog finishes.
        touchAt(shade.getRootView(), at[0] + shade.getWidth() / 2f, at[1] + 4);
        assertTrue(dialog.isFinishing());

        // A second push of the same reminder opens a new dialog.
        NotificationHelper.getInstance(app).handleIncomingMsg(msg(8, 902, 0, remind));
        DlgTaskRemind again = next(app, DlgTaskRemind.class);
        touch(again.findViewById(R.id.dlg_task_remind_do_task));
        assertTrue(again.isFinishing());
        Intent go = nextIntent(again, MainActivity.class);
        // The main screen is started with key INTENT_GO_TASK.
        assertEquals("INTENT_GO_TASK", go.getStringExtra("key"));
    }
}
