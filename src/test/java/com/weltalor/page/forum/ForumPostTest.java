package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.page.login.LoginSchoolActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The school post list of the main screen, posting, and a post's detail screen. */
public class ForumPostTest extends BackendTest {

    private WkMainActivity main;
    private PageSchool list;

    /**
     * The app's getInstance() singletons keep the application object of the test that made them,
     * as a process would; each test here starts a new application, so they are dropped first.
     */
    @Before
    public void newProcess() throws Exception {
        dropSingletons();
    }

    public static void dropSingletons() throws Exception {
        resetSingletons();
    }

    private void openMainList() {
        openMainList("1001");
    }

    /** Logs in and waits for the main screen's post list. */
    private void openMainList(String account) {
        LoginSchoolActivity login = Robolectric.buildActivity(LoginSchoolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) login.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_psw)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        main = Robolectric.buildActivity(WkMainActivity.class, next[0]).setup().get();
        list = main.homeFragment.pageSchool;
        waitUntil(() -> list.forumList.size() > 0);
    }

    private ForumInfos post(int id) {
        return list.findForumById(id);
    }

    @Test
    public void createdPostComesFirstInTheListAndAnEmptyPostIsRefused() {
        openMainList();
        assertEquals(4, list.forumList.size());
        assertEquals(204, list.forumList.get(0).getId());

        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = Robolectric.buildActivity(CreateForumPostActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        android.view.View publish = create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right);
        publish.performClick();
        assertEquals("亲爱的，请分享点内容吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("周末一起去爬山");
        publish.performClick();
        waitUntil(create::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("周末一起去爬山", list.forumList.get(0).getCardBody());

        // The server's list has it first too.
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> list.forumList.size() == 5 && list.forumList.get(0).getId() != 0);
        assertEquals("周末一起去爬山", list.forumList.get(0).getCardBody());
    }

    private PostDetailActivityNew openDetail(ForumInfos post) {
        main.openPageWithExtra(PostDetailActivityNew.class, AppConstants.KEY_FORUM_INFO, post);
        PostDetailActivityNew detail = Robolectric.buildActivity(PostDetailActivityNew.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return detail;
    }

    @Test
    public void replyInTheDetailIsCountedAndEmptyReplyRefused() {
        openMainList();
        assertEquals(1, post(201).getReplyCount());
        PostDetailActivityNew detail = openDetail(post(201));
        assertEquals(1, detail.postList.getReplyList().size());

        detail.replyBar.inputEditText.setText("");
        detail.onSendText("");
        assertEquals(detail.getString(R.string.content_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        detail.replyBar.inputEditText.setText("我也去");
        detail.replyBar.sendButton.performClick();
        waitUntil(() -> detail.postList.getReplyList().size() == 2);
        assertEquals("我也去", detail.postList.getReplyList().get(1).getContent());

        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(201) != null && post(201).getReplyCount() == 2);
    }

    @Test
    public void praiseInTheDetailSetsTheFlagAndCountAndCancelTakesItBack() {
        openMainList();
        ForumInfos before = post(203);
        assertFalse(before.getCheckPraise());
        assertEquals(0, before.getPraiseCount());
        PostDetailActivityNew detail = openDetail(before);
        TextView praise = (TextView) detail.findViewById(R.id.post_infos_praise);

        praise.performClick();
        waitUntil(() -> detail.postList.getfInfos().getCheckPraise());
        assertEquals(1, detail.postList.getfInfos().getPraiseCount());
        assertEquals("1", praise.getText().toString());

        praise.performClick();
        waitUntil(() -> !detail.postList.getfInfos().getCheckPraise());
        assertEquals(0, detail.postList.getfInfos().getPraiseCount());

        praise.performClick();
        waitUntil(() -> detail.postList.getfInfos().getCheckPraise());
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(203) != null && post(203).getCheckPraise());
        assertEquals(1, post(203).getPraiseCount());
        assertTrue(post(203).getPraiseUserList().size() == 1);
    }

    @Test
    public void ownReplyIsDeletedFromTheListByLongPress() {
        openMainList();
        assertEquals(1, post(201).getReplyCount());
        // the row of post 201 as the list draws it
        android.view.View row = list.adapter.getView(list.forumList.indexOf(post(201)), null, list.listView);
        com.weltalor.view.widget.ReplyItemView own = findReply(row, "确实，座位都没了");
        assertTrue(own.performLongClick());
        android.widget.PopupWindow options = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView delete = (TextView) options.getContentView().findViewById(R.id.dlg_option_0);
        assertEquals("删除回复", delete.getText().toString());
        delete.performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> main.getString(R.string.del_reply_success).equals(ShadowToast.getTextOfLatestToast()));

        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(201) != null && post(201).getReplyCount() == 0 && post(201).getReplyList().isEmpty());
    }

    private static com.weltalor.view.widget.ReplyItemView findReply(android.view.View v, String text) {
        if (v instanceof com.weltalor.view.widget.ReplyItemView && v.getVisibility() == android.view.View.VISIBLE
                && collectText(v).contains(text)) {
            return (com.weltalor.view.widget.ReplyItemView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                com.weltalor.view.widget.ReplyItemView found = findReply(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String collectText(android.view.View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                sb.append(collectText(((android.view.ViewGroup) v).getChildAt(i))).append('|');
            }
        }
        return sb.toString();
    }

    @Test
    public void replyToAReplyNamesTheUserAnswered() {
        openMainList("1002");
        PostDetailActivityNew detail = openDetail(post(201));
        // a tap on 小明's reply answers him
        android.view.View row = detail.postList.postAdapter.getView(0, null, detail.postList.listView);
        findReply(row, "确实，座位都没了").performClick();
        detail.replyBar.inputEditText.setText("那去自习室吧");
        detail.replyBar.sendButton.performClick();
        waitUntil(() -> detail.postList.getReplyList().size() == 2);
        assertEquals("1001", detail.postList.getReplyList().get(1).getReplyUserVo().getUserId());

        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(201) != null && post(201).getReplyCount() == 2);
        com.weltalor.bean.ReplyInfos plain = null;
        com.weltalor.bean.ReplyInfos answer = null;
        for (Object r : post(201).getReplyList()) {
            com.weltalor.bean.ReplyInfos reply = (com.weltalor.bean.ReplyInfos) r;
            if (reply.getId() == 301) {
                plain = reply;
            } else {
                answer = reply;
            }
        }
        assertEquals(null, plain.getReplyUserVo());
        assertEquals("1001", answer.getReplyUserVo().getUserId());
        assertEquals("1002", answer.getUserVo().getUserId());
        assertTrue(collectText(list.adapter.getView(list.forumList.indexOf(post(201)), null, list.listView))
                .contains("回复" + answer.getReplyUserVo().getUserName() + "："));
    }

    @Test
    public void aSchoolManagerFreezesThePosterFromTheManageMenu() {
        openMainList("1003");
        PostDetailActivityNew detail = openDetail(post(201));
        waitUntil(() -> detail.menuItemList.contains("冻结用户"));
        assertTrue(detail.menuItemList.containsAll(java.util.Arrays.asList("删除帖子", "禁止发言", "冻结用户")));
        detail.findViewById(R.id.action_bar_llo_right).performClick(); // 更多
        detail.actionMenu.menuView.performItemClick(null, 4, 4); // 管理操作
        assertTrue(detail.manageMenu.isShowing());
        detail.manageMenu.menuView.performItemClick(null, detail.menuItemList.indexOf("冻结用户"), 0);
        waitUntil(() -> "操作成功，该用户已被冻结".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectedPostShowsInMyCollection() {
        openMainList();
        PostDetailActivityNew detail = openDetail(post(202));
        waitUntil(() -> detail.menuMode != 0);
        detail.onMenuItemClick(0, 1); // 收藏帖子
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> detail.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));

        main.openPageWithExtra(MyCollectionActivity.class, AppConstants.EXTRA_USER_INFO, main.appContext.getCurrentUser());
        MyCollectionActivity mine = Robolectric.buildActivity(MyCollectionActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> collectText(mine.getWindow().getDecorView()).contains("学生会招新啦，欢迎大一新生报名"));
    }

    @Test
    public void scrollingToTheFooterAppendsTheNextPage() {
        openMainList();
        for (int i = 1; i <= 7; i++) {
            main.findViewById(R.id.wk_main_create_post_btn).performClick();
            CreateForumPostActivity create = Robolectric.buildActivity(CreateForumPostActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ((EditText) create.findViewById(R.id.create_post_text_body)).setText("第" + i + "帖");
            create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
            waitUntil(create::isFinishing);
        }
        // 11 posts on the server, 10 to a page
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> list.forumList.size() == 10 && "第7帖".equals(list.forumList.get(0).getCardBody()));
        list.onFooterRefresh(list.refreshView);
        waitUntil(() -> list.forumList.size() == 11);
        assertEquals("第7帖", list.forumList.get(0).getCardBody());
        assertEquals(201, list.forumList.get(10).getId());
    }
}
