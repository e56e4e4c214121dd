package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.post.PostScreensTest;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.AppContext;
import com.weltalor.view.widget.WgMusicItem;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The older main screen, which no code opens: its two post lists and the music float. */
public class ForumMainTest extends BackendTest {

    private static boolean holds(List<ForumInfos> list, int id) {
        return list.stream().anyMatch(f -> f.getId() == id);
    }

    /** Signs the account in and opens the screen (no code opens it) with the Intent its onCreate reads; once its 校园圈 page is made. */
    private static ForumMainActivity forumMain(String account) {
        schoolLogin(account);
        ForumMainActivity main = Robolectric.buildActivity(ForumMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumMainActivity.class)).setup().get();
        waitUntil(() -> main.forumPage != null);
        return main;
    }

    @Test
    public void bothCirclesListTheStandInsPostsAlsoAfterAPullDown() {
        ForumMainActivity main = forumMain("1001");
        // 校园圈 loads on opening: its rows show the school's posts, none of the secret board's
        PageForum school = main.forumPage;
        waitUntil(() -> holds(school.forumList, 201) && holds(school.forumList, 204));
        String rows = PostScreensTest.rows(school.listView);
        assertTrue(rows, rows.contains("今天图书馆人好多，大家都在复习") && rows.contains("班级春游去哪儿？大家来投票"));
        assertFalse(rows, rows.contains("匿名说一句：食堂的红烧肉最好吃"));
        // a pull-down puts the answer's list in place of the shown one: the rows show the same
        List<ForumInfos> opened = school.forumList;
        school.refreshView.startHeaderRefresh();
        waitUntil(() -> school.forumList != opened);
        assertEquals(rows, PostScreensTest.rows(school.listView));

        // 嘻游圈: the secret board's post once pulled down, its poster shown by the role
        ((ViewGroup) main.tabs.getChildAt(0)).getChildAt(1).performClick();
        assertEquals(1, main.tabs.getCurrentTabId());
        main.secretPage.refreshView.startHeaderRefresh();
        waitUntil(() -> holds(main.secretPage.forumList, 205));
        String secret = PostScreensTest.rows(main.secretPage.listView);
        assertTrue(secret, secret.contains("匿名说一句：食堂的红烧肉最好吃") && secret.contains("吕布"));
        assertFalse(secret, secret.contains("今天图书馆人好多") || secret.contains("小红"));
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void aPostsOnePictureShowsAtTheSizeOfASinglePictureInTheSchoolHomeList() {
        WkMainActivity home = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        PageSchool school = home.homeFragment.pageSchool;
        waitUntil(() -> school.findForumById(201) != null);
        school.listView.setSelection(school.listView.getHeaderViewsCount() + school.forumList.indexOf(school.findForumById(201)));
        android.view.View[] row = new android.view.View[1];
        waitUntil(() -> (row[0] = MusicCloudTest.drawnRow(school.listView, school.findForumById(201))) != null);
        // its 640x480 picture fills the single picture's 300 dp width
        android.view.View picture = row[0].findViewById(R.id.iv_poster_img_only);
        assertEquals(300, picture.getWidth());
        assertEquals(225, picture.getHeight());
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void theMusicFloatShowsWhileMusicPlaysAndStaysAfterStopAndStart() {
        // music plays, from the library of the create-post screen's music
        WkMainActivity home = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("http://media.example/music/1.mp3")),
                new ShadowMediaPlayer.MediaInfo(180000, 0));
        PageMusicCouldList page = MusicCloudTest.openLibrary(home);
        ((WgMusicItem) page.musicAdapter.getView(0, null, page.listView)).findViewById(R.id.post_item_func_face_block).performClick();
        waitUntil(() -> app.bottomWidget != null && app.bottomWidget.isPlaying());

        ActivityController<ForumMainActivity> screen = Robolectric.buildActivity(ForumMainActivity.class, new Intent(app, ForumMainActivity.class)).setup();
        ForumMainActivity main = screen.get();
        waitUntil(() -> app.floatView != null && app.floatView.getParent() == main.forumBase);
        assertTrue(app.floatView.isAttachedToWindow());
        assertFalse(app.floatView.getFace().isShown());

        // the menu key shows the float over the page
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        assertTrue(app.floatView.isShowing());
        assertTrue(app.floatView.getFace().isShown());

        // stopped and started again, the next frames run and the float is back on the page
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(app.floatView.getParent() == main.forumBase && app.floatView.isAttachedToWindow());
        assertTrue(app.floatView.getFace().isShown() && app.floatView.getWidth() > 0);
        android.view.View face = app.floatView.getFace(); // 32 dp, as a face of 96 px on a 1080x1920 screen
        assertTrue(face.getWidth() == face.getHeight() && face.getHeight() >= 32);
        assertTrue(app.bottomWidget.isPlaying());

        // dragged, it moves within the page
        float x = app.floatView.getX();
        long t = SystemClock.uptimeMillis();
        app.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        app.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 220, 120, 0));
        app.floatView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 220, 120, 0));
        assertTrue(app.floatView.getX() > x);
    }

    @Test
    public void aRowAndAReplyAreAnsweredAndAPostFromTheFloatShowsAtOnce() {
        // 1002 (小红) wrote post 201, which 1001 (小明) answered
        ForumMainActivity main = forumMain("1002");
        PageForum school = main.forumPage;
        ForumInfos post = PostListReplyTest.answerPostAndReply(main, school.adapter, school::findForumById, 201, "小红", "确实，座位都没了");
        assertEquals("1001", post.getReplyList().stream().filter(r -> "同感".equals(r.getContent())).findFirst().get().getReplyUserVo().getUserId());

        // a tap on the post float opens the post screen; the post is first in the list once it closes
        postFromTheFloat(main, "操场见");
        waitUntil(() -> "操场见".equals(school.forumList.get(0).getCardBody()));
    }

    /** Taps the post float, which opens the post screen, and posts the text from it. */
    private static void postFromTheFloat(ForumMainActivity main, String text) {
        AppContext app = (AppContext) main.getApplication();
        long t = SystemClock.uptimeMillis();
        app.postFloat.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.postFloat.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        ((android.widget.EditText) create.findViewById(R.id.create_post_text_body)).setText(text);
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
    }

    /**
     * Posts six times from the float and pulls the school list down: a page of ten leaves the oldest post (206) to the second page.
     * Returns once the pull-down is over, as a user can pull up only then.
     */
    private static PageForum tenShown(ForumMainActivity main) {
        PageForum school = main.forumPage;
        waitUntil(() -> holds(school.forumList, 201));
        for (int i = 1; i <= 6; i++) {
            postFromTheFloat(main, "第" + i + "帖");
        }
        List<ForumInfos> shown = school.forumList;
        school.refreshView.startHeaderRefresh();
        waitUntil(() -> school.forumList != shown && school.forumList.size() == 10 && requestsDone());
        assertFalse(holds(school.forumList, 206));
        return school;
    }

    @Test
    public void aPullUpAddsTheSecondPageBelowTheFirstAndAtTheEndTellsThereIsNoMore() {
        ForumMainActivity main = forumMain("1001");
        PageForum school = tenShown(main);
        school.refreshView.footerRefreshing();
        waitUntil(() -> school.adapter.getCount() == 11);
        assertTrue(PostScreensTest.texts(school.adapter.getView(10, null, school.listView)).contains("周六篮球友谊赛，同学们来报名"));
        // the third page is empty; the pull-up after it tells so
        school.refreshView.footerRefreshing();
        waitUntil(BackendTest::requestsDone);
        school.refreshView.footerRefreshing();
        assertEquals(main.getString(R.string.no_more_bbs), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(11, school.forumList.size());
    }

    @Test
    public void restartedOfflineAfterAPullUpTheSchoolListShowsItsFirstPage() {
        ForumMainActivity main = forumMain("1001");
        PageForum school = tenShown(main);
        // pulled up: the footer's 正在加载… goes back to 上拉加载更多 once the second page is handled
        school.refreshView.footerRefreshing();
        waitUntil(() -> PostScreensTest.textView(school.refreshView, "上拉加载更多") != null);
        waitUntil(BackendTest::requestsDone);

        server.stop();
        ForumMainActivity again = Robolectric.buildActivity(ForumMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumMainActivity.class)).setup().get();
        waitUntil(() -> again.forumPage != null && holds(again.forumPage.forumList, 201));
        assertEquals("第6帖", again.forumPage.forumList.get(0).getCardBody());
        assertFalse(holds(again.forumPage.forumList, 206));
    }

    @Test
    public void restartedOfflineAfterTheNewestPostIsDeletedTheSchoolListShowsTheRefreshedFirstPage() {
        // 1003, a school manager, deletes the newest post (204) from its detail, then pulls the list down
        ForumMainActivity main = forumMain("1003");
        PageForum school = main.forumPage;
        waitUntil(() -> holds(school.forumList, 204) && requestsDone());
        PostListReplyTest.row(school.adapter, school.findForumById(204)).findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew detail = next(main, PostDetailActivityNew.class);
        com.weltalor.page.bbs.ForumReplyEventTest.deleteFromDetail(detail, "重复发帖");
        waitUntil(detail::isFinishing);
        List<ForumInfos> shown = school.forumList;
        school.refreshView.startHeaderRefresh();
        waitUntil(() -> school.forumList != shown && requestsDone());
        assertEquals(203, school.forumList.get(0).getId());

        server.stop();
        ForumMainActivity again = Robolectric.buildActivity(ForumMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ForumMainActivity.class)).setup().get();
        waitUntil(() -> again.forumPage != null && holds(again.forumPage.forumList, 201));
        assertEquals(203, again.forumPage.forumList.get(0).getId());
    }

    @Test
    public void aFriendDeletedFromTheContactsTabIsDeletedOnTheServer() {
        // the newer main screen, which the login opens, keeps the friends on the device
        Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup();
        ForumMainActivity main = Robolectric.buildActivity(ForumMainActivity.class).setup().get();
        waitUntil(() -> main.forumPage != null);
        ((ViewGroup) main.tabs.getChildAt(0)).getChildAt(3).performClick();
        PageContactsList contacts = com.weltalor.page.noticeBoard.NoticeBoardTest.find(main.getWindow().getDecorView(), PageContactsList.class);
        contacts.contactsListView.startHeaderRefresh(); // pulled down for the server's groups
        int[] friends = {-1};
        waitUntil(() -> contacts.getGroupItemList() != null && (friends[0] = java.util.stream.IntStream.range(0, contacts.getGroupItemList().size())
                .filter(i -> contacts.getGroupItemList().get(i).getType() == com.weltalor.bean.GroupNew.GROUP_TYPE_MY_FRIEND
                        && contacts.getGroupItemList().get(i).getGroupMemberList().size() == 1).findFirst().orElse(-1)) >= 0);
        android.widget.ExpandableListView list = contacts.contactsListView.expandableListView;
        android.view.View row = list.getExpandableListAdapter().getChildView(friends[0], 0, true, null, list);
        // the row's long press menu: 移动到组, 删除好友, 加入黑名单
        assertTrue(com.weltalor.page.noticeBoard.NoticeBoardTest.find(row, com.weltalor.view.widget.WgContactsItem.class).performLongClick());
        android.view.View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.ListView) menu.findViewById(R.id.dlg_menu_list)).performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> main.getString(R.string.del_friend_success).equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
    }
}
