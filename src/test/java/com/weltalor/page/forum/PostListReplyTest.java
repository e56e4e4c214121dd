package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.ForumInfos;
import com.weltalor.page.noticeBoard.NoticeBoardTest;
import com.weltalor.view.widget.WgReplyInputBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * On a personal page, in 我的收藏 and in the friends circles, a post row's 回复 and a reply's 回复 open the page's reply bar; a
 * reply sent in a post's detail shows on the row that the detail was opened from.
 */
public class PostListReplyTest extends BackendTest {

    @Test
    public void onMyPersonalPageAndInMyCollectionRowsAndRepliesAreAnswered() {
        // 1002's own page lists post 201, which 1001 (小明) answered
        NameCardActivity card = myNameCard("1002");
        card.findViewById(R.id.view_name_card_go_to_personal_page).performClick();
        PersonalPageActivity page = next(card, PersonalPageActivity.class);
        PagePersonalMainPage posts = NoticeBoardTest.find(page.getWindow().getDecorView(), PagePersonalMainPage.class);
        waitUntil(() -> posts.getForumById(201) != null);

        // the row's 分享 opens the share menu, whose 分享给朋友 hands the post to the share panel
        row(posts.postAdapter, posts.getForumById(201)).findViewById(R.id.post_infos_share).performClick();
        waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        android.widget.PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        share.getContentView().findViewById(R.id.dlg_option_0).performClick();
        android.content.Intent chooser = shadowOf(page).getNextStartedActivity();
        assertEquals(android.content.Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((android.content.Intent) chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                .getStringExtra(android.content.Intent.EXTRA_TEXT).startsWith(posts.getForumById(201).getCardBody()));

        ForumInfos post = answerPostAndReply(page, posts.postAdapter, posts::getForumById, 201, "小红", "确实，座位都没了");
        assertEquals(3, post.getReplyCount());

        // the post collected from its detail shows in 我的收藏, opened from the page's 管理 menu
        row(posts.postAdapter, post).findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew detail = next(page, PostDetailActivityNew.class);
        waitUntil(() -> detail.menuMode != 0);
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 1); // 收藏帖子
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> detail.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        detail.finish();
        chooseFromMenu(page.findViewById(R.id.action_bar_llo_right), 1); // 我的收藏
        MyCollectionActivity mine = next(page, MyCollectionActivity.class);
        CollectionAdapter collected = NoticeBoardTest.find(mine.getWindow().getDecorView(), CollectionAdapter.class);
        // there the row's 回复 names nobody: the bar keeps its box's own hint
        answerPostAndReply(mine, (com.weltalor.adapter.AdapterPost) collected.listView.getAdapter(), collected::findForumById, 201,
                mine.getString(R.string.label_reply_input), "确实，座位都没了");
        ForumInfos kept = collected.findForumById(201);

        // pulled down, 我的收藏 lists the post with its first replies; its detail lists all five, oldest first
        collected.refreshView.startHeaderRefresh();
        waitUntil(() -> collected.findForumById(201) != null && collected.findForumById(201) != kept);
        com.weltalor.adapter.AdapterPost rows = (com.weltalor.adapter.AdapterPost) collected.listView.getAdapter();
        row(rows, collected.findForumById(201)).findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew replies = next(mine, PostDetailActivityNew.class);
        waitUntil(() -> replies.postList.getReplyList().size() == 5);
        assertEquals("确实，座位都没了", replies.postList.getReplyList().get(0).getContent());
        assertEquals("同感", replies.postList.getReplyList().get(4).getContent());

        // a reply sent there comes last, shows on the row and in the detail opened again
        replies.replyBar.inputEditText.setText("明天早点去");
        replies.replyBar.sendButton.performClick();
        waitUntil(() -> replies.postList.getReplyList().size() == 6);
        assertEquals("明天早点去", replies.postList.getReplyList().get(5).getContent());
        replies.finish();
        waitUntil(() -> collected.findForumById(201).getReplyCount() == 6);
        View shown = row(rows, collected.findForumById(201));
        assertTrue(com.weltalor.activity.post.PostScreensTest.texts(shown).contains("明天早点去"));
        shown.findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew again = next(mine, PostDetailActivityNew.class);
        waitUntil(() -> again.postList.getReplyList().size() == 6);
        assertEquals("明天早点去", again.postList.getReplyList().get(5).getContent());
    }

    @Test
    public void aReplySentInADetailShowsOnTheHomeListRowAndThePersonalPageRowItWasOpenedFrom() {
        // 1001 opens 小红's post 201 from the school tab's list, then from her personal page
        WkMainActivity home = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        PageSchool school = home.homeFragment.pageSchool;
        replyInDetail(home, school.adapter, school::findForumById, "明天早点去");

        NameCardActivity card = nameCardFromPost("1002");
        card.findViewById(R.id.view_name_card_go_to_personal_page).performClick();
        PersonalPageActivity page = next(card, PersonalPageActivity.class);
        PagePersonalMainPage posts = NoticeBoardTest.find(page.getWindow().getDecorView(), PagePersonalMainPage.class);
        replyInDetail(page, posts.postAdapter, posts::getForumById, "我也去");
    }

    /** Opens post 201's detail from its row and sends the text there; once the row, back in front, shows it. */
    private static void replyInDetail(android.app.Activity screen, com.weltalor.adapter.AdapterPost adapter,
            java.util.function.IntFunction<ForumInfos> find, String text) {
        waitUntil(() -> find.apply(201) != null);
        row(adapter, find.apply(201)).findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew detail = next(screen, PostDetailActivityNew.class);
        waitUntil(BackendTest::requestsDone);
        detail.replyBar.inputEditText.setText(text);
        detail.replyBar.sendButton.performClick();
        waitUntil(() -> detail.postList.getReplyList().stream().anyMatch(r -> text.equals(r.getContent())));
        detail.finish();
        waitUntil(() -> com.weltalor.activity.post.PostScreensTest.texts(row(adapter, find.apply(201))).contains(text));
    }

    /** The post's row as the list draws it. */
    public static View row(com.weltalor.adapter.AdapterPost adapter, ForumInfos post) {
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, null);
            if (row.getTag() == post) {
                return row;
            }
        }
        throw new AssertionError("post " + post.getId() + " not listed");
    }

    @Test
    public void bothFriendsCirclesAnswerARowAndAReply() {
        // no code opens them: started after the login of 1001 (小明)
        schoolLogin("1001");
        ActivityController<com.weltalor.page.bbs.FriendsCircleActivity> classmates = Robolectric.buildActivity(com.weltalor.page.bbs.FriendsCircleActivity.class).setup();
        PageSchool school = NoticeBoardTest.find(classmates.get().getWindow().getDecorView(), PageSchool.class);
        // 小红's post 201, then 小明's reply to it
        answerPostAndReply(classmates.get(), school.adapter, school::findForumById, 201, "小红", "确实，座位都没了");
        classmates.pause().stop().destroy();

        FriendsCircleActivity friends = Robolectric.buildActivity(FriendsCircleActivity.class).setup().get();
        PageFriends page = NoticeBoardTest.find(friends.getWindow().getDecorView(), PageFriends.class);
        // 小红's post 206 to the friends circle, then the reply just sent
        answerPostAndReply(friends, page.adapter, page::findForumById, 206, "小红", "我也觉得");
    }

    /**
     * Answers the post by its row's 回复, from the screen's reply bar that names the poster given, then the reply with
     * that text by the reply's 回复 (小明's); the post as the list holds it.
     */
    public static ForumInfos answerPostAndReply(android.app.Activity screen, com.weltalor.adapter.AdapterPost adapter,
            java.util.function.IntFunction<ForumInfos> find, int postId, String poster, String replied) {
        waitUntil(() -> find.apply(postId) != null);
        ForumInfos post = find.apply(postId);
        WgReplyInputBar bar = NoticeBoardTest.find(screen.getWindow().getDecorView(), WgReplyInputBar.class);
        assertEquals(View.GONE, bar.getVisibility());
        answer(row(adapter, post).findViewById(R.id.btn_poster_reply), bar, poster, post, "我也觉得");
        waitUntil(() -> bar.getVisibility() == View.GONE && requestsDone());

        answer(com.weltalor.page.bbs.ForumReplyEventTest.reply(row(adapter, post), replied), bar, "小明", post, "同感");
        return post;
    }

    /**
     * Taps the 回复 view; once the reply bar shows, naming whom it answers (given the box's own hint, showing just that),
     * sends the text from it; once the post holds one reply more with it.
     */
    public static void answer(View button, WgReplyInputBar bar, String named, ForumInfos post, String text) {
        button.performClick();
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        String hint = bar.inputEditText.getHint().toString(), own = bar.getContext().getString(R.string.label_reply_input);
        assertTrue(hint, named.equals(own) ? hint.equals(own) : hint.contains(named));
        long before = post.getReplyList().stream().filter(r -> text.equals(r.getContent())).count();
        bar.inputEditText.setText(text);
        bar.sendButton.performClick();
        waitUntil(() -> post.getReplyList().stream().filter(r -> text.equals(r.getContent())).count() > before);
    }

    @Test
    public void backOnThePersonalPageFirstClosesItsReplyBar() {
        // 1001 answers 小红's post 201 from her personal page, then goes back
        Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup();
        NameCardActivity card = nameCardFromPost("1002");
        card.findViewById(R.id.view_name_card_go_to_personal_page).performClick();
        PersonalPageActivity page = next(card, PersonalPageActivity.class);
        PagePersonalMainPage posts = NoticeBoardTest.find(page.getWindow().getDecorView(), PagePersonalMainPage.class);
        waitUntil(() -> posts.getForumById(201) != null);
        row(posts.postAdapter, posts.getForumById(201)).findViewById(R.id.btn_poster_reply).performClick();
        waitUntil(() -> page.replyBar.getVisibility() == View.VISIBLE);
        page.onBackPressed();
        assertEquals(View.GONE, page.replyBar.getVisibility());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void backInMyCollectionClosesTheReplyBarAndNotThePage() {
        // 1002 collects her post 201 from its detail, then opens 我的收藏 from her page's 管理 menu
        NameCardActivity card = myNameCard("1002");
        card.findViewById(R.id.view_name_card_go_to_personal_page).performClick();
        PersonalPageActivity page = next(card, PersonalPageActivity.class);
        PagePersonalMainPage posts = NoticeBoardTest.find(page.getWindow().getDecorView(), PagePersonalMainPage.class);
        waitUntil(() -> posts.getForumById(201) != null);
        row(posts.postAdapter, posts.getForumById(201)).findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew detail = next(page, PostDetailActivityNew.class);
        waitUntil(() -> detail.menuMode != 0);
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 1); // 收藏帖子
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> detail.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));
        detail.finish();
        chooseFromMenu(page.findViewById(R.id.action_bar_llo_right), 1); // 我的收藏
        MyCollectionActivity mine = next(page, MyCollectionActivity.class);
        CollectionAdapter collected = NoticeBoardTest.find(mine.getWindow().getDecorView(), CollectionAdapter.class);
        waitUntil(() -> collected.findForumById(201) != null);
        WgReplyInputBar bar = NoticeBoardTest.find(mine.getWindow().getDecorView(), WgReplyInputBar.class);

        // the row's 回复 opens the reply bar; 返回 then closes the bar and leaves the page open
        row((com.weltalor.adapter.AdapterPost) collected.listView.getAdapter(), collected.findForumById(201))
                .findViewById(R.id.btn_poster_reply).performClick();
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        touch(mine.findViewById(R.id.action_bar_personal_main_page).findViewById(R.id.action_bar_llo_left));
        assertEquals(View.GONE, bar.getVisibility());
        assertFalse(mine.isFinishing());
    }
}
