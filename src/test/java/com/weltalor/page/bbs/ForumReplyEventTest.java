package com.weltalor.page.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.post.PostScreensTest;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.page.forum.CreateForumPostActivity;
import com.weltalor.page.forum.PostListReplyTest;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.noticeBoard.NoticeBoardTest;
import com.weltalor.view.widget.ReplyItemView;

import org.junit.Test;

/** A post row's 回复 and a reply's 回复 open the page's reply bar; what is sent shows under the post. */
public class ForumReplyEventTest extends BackendTest {

    /** 发现 -> 兴趣圈 -> 摄影爱好者 (circle 11), once its post 201 is listed. */
    static OrgBbsMainlPageActivity photography(WkMainActivity home) {
        InterestBbsListActivity list = fromDiscoverGrid(home, "兴趣圈", InterestBbsListActivity.class);
        waitUntil(() -> list.bbsPage.bbsInfosList.stream().anyMatch(b -> b.getId() == 11));
        int i = list.bbsPage.bbsInfosList.indexOf(list.bbsPage.bbsInfosList.stream().filter(b -> b.getId() == 11).findFirst().get());
        list.bbsPage.adapter.getView(i, null, list.bbsPage.listView).performClick();
        OrgBbsMainlPageActivity main = next(list, OrgBbsMainlPageActivity.class);
        OrgBbsMainPage page = NoticeBoardTest.find(main.getWindow().getDecorView(), OrgBbsMainPage.class);
        waitUntil(() -> page.findForumById(201) != null);
        return main;
    }

    @Test
    public void onTheCirclePageARowAndAReplyAreAnsweredAndANewPostShowsAtOnce() {
        // 1002 wrote post 201 in 摄影爱好者, 1001 (小明) answered it
        WkMainActivity home = discoverTab("1002");
        OrgBbsMainlPageActivity main = photography(home);
        OrgBbsMainPage page = NoticeBoardTest.find(main.getWindow().getDecorView(), OrgBbsMainPage.class);
        // the row's 回复, then 小明's reply's 回复: only the page in front opens its bar, and the answer goes to him
        ForumInfos post = PostListReplyTest.answerPostAndReply(main, page.adapter, page::findForumById, 201, "小红", "确实，座位都没了");
        assertEquals(View.GONE, home.findViewById(R.id.wk_main_reply_bar).getVisibility());
        ReplyInfos answer = post.getReplyList().stream().filter(r -> "同感".equals(r.getContent())).findFirst().get();
        assertEquals("1001", answer.getReplyUserVo().getUserId());
        assertEquals(3, post.getReplyCount());

        // the server kept both: a pull-down lists them under the post
        page.onHeaderRefresh(page.refreshView);
        waitUntil(() -> page.findForumById(201) != post && page.findForumById(201).getReplyCount() == 3);
        assertTrue(page.findForumById(201).getReplyList().stream().anyMatch(r -> "同感".equals(r.getContent())));
        waitUntil(BackendTest::requestsDone);

        // a member's new post is on the page as soon as the post screen closes
        main.findViewById(R.id.action_bar_bbs_main_page).findViewById(R.id.action_bar_llo_right).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("周日去植物园拍花");
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
        waitUntil(() -> !page.forumList.isEmpty() && "周日去植物园拍花".equals(page.forumList.get(0).getCardBody()));
        assertEquals(1, page.forumList.stream().filter(f -> "周日去植物园拍花".equals(f.getCardBody())).count());
    }

    @Test
    public void onTheCirclePageARowsShareMenuCopiesItAndADeletedPostLeavesTheList() {
        // 1003, a school manager, on 摄影爱好者: post 201 is 1002's
        WkMainActivity home = discoverTab("1003");
        OrgBbsMainlPageActivity main = photography(home);
        OrgBbsMainPage page = NoticeBoardTest.find(main.getWindow().getDecorView(), OrgBbsMainPage.class);
        ForumInfos post = page.findForumById(201);

        // the row's share button opens the page's menu; 复制内容 copies the post
        PostListReplyTest.row(page.adapter, post).findViewById(R.id.post_infos_share).performClick();
        org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        waitUntil(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        android.widget.PopupWindow menu = app.getLatestPopupWindow();
        android.widget.TextView copy = menu.getContentView().findViewById(R.id.dlg_option_3);
        assertEquals("复制内容", copy.getText().toString());
        copy.performClick();
        android.content.ClipboardManager clip = (android.content.ClipboardManager) main.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("今天图书馆人好多，大家都在复习", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // deleted from its detail by the manager, the post leaves the circle page
        PostListReplyTest.row(page.adapter, post).findViewById(R.id.tv_poster_body).performClick();
        com.weltalor.page.forum.PostDetailActivityNew detail = next(main, com.weltalor.page.forum.PostDetailActivityNew.class);
        deleteFromDetail(detail, "与本圈无关");
        waitUntil(detail::isFinishing);
        waitUntil(() -> page.findForumById(201) == null);
        assertTrue(page.forumList.stream().noneMatch(f -> f.getId() == 201));
    }

    /** The manager deletes the post from its detail's 管理操作 menu, giving the reason. */
    public static void deleteFromDetail(com.weltalor.page.forum.PostDetailActivityNew detail, String why) {
        android.widget.Adapter manage = detail.manageMenu.menuView.getAdapter();
        waitUntil(() -> java.util.stream.IntStream.range(0, manage.getCount()).anyMatch(r -> "删除帖子".equals(manage.getItem(r))));
        int delete = java.util.stream.IntStream.range(0, manage.getCount()).filter(r -> "删除帖子".equals(manage.getItem(r))).findFirst().getAsInt();
        detail.findViewById(R.id.action_bar_llo_right).performClick(); // 更多
        detail.actionMenu.menuView.performItemClick(null, 4, 4); // 管理操作
        detail.manageMenu.menuView.performItemClick(null, delete, 0);
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((android.widget.EditText) reason.findViewById(R.id.dlg_send_msg_body)).setText(why);
        reason.findViewById(R.id.dlg_send_msg_ok).performClick();
    }

    /** The shown reply of the row with that text. */
    public static ReplyItemView reply(View v, String text) {
        if (v instanceof ReplyItemView && v.getVisibility() == View.VISIBLE
                && PostScreensTest.texts(v).contains(text)) {
            return (ReplyItemView) v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            ReplyItemView found = reply(((android.view.ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
