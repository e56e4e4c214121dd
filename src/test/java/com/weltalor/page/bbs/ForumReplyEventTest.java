package com.weltalor.page.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.ForumInfos;
import com.weltalor.bean.ReplyInfos;
import com.weltalor.page.forum.CreateForumPostActivity;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.noticeBoard.NoticeBoardTest;
import com.weltalor.view.widget.ReplyItemView;
import com.weltalor.view.widget.WgReplyInputBar;

import org.junit.Test;

/** A post row's 回复 and a reply's 回复 open the page's reply bar; what is sent shows under the post. */
public class ForumReplyEventTest extends BackendTest {

    @Test
    public void onTheCirclePageARowAndAReplyAreAnsweredAndANewPostShowsAtOnce() {
        // 1002 wrote post 201 in 摄影爱好者, 1001 (小明) answered it
        WkMainActivity home = discoverTab("1002");
        InterestBbsListActivity list = fromDiscoverGrid(home, "兴趣圈", InterestBbsListActivity.class);
        waitUntil(() -> list.bbsPage.bbsInfosList.stream().anyMatch(b -> b.getId() == 11));
        int i = list.bbsPage.bbsInfosList.indexOf(list.bbsPage.bbsInfosList.stream().filter(b -> b.getId() == 11).findFirst().get());
        list.bbsPage.adapter.getView(i, null, list.bbsPage.listView).performClick();
        OrgBbsMainlPageActivity main = next(list, OrgBbsMainlPageActivity.class);
        OrgBbsMainPage page = NoticeBoardTest.find(main.getWindow().getDecorView(), OrgBbsMainPage.class);
        waitUntil(() -> page.findForumById(201) != null);
        ForumInfos post = page.findForumById(201);
        WgReplyInputBar bar = main.findViewById(R.id.bbs_main_page_reply);
        WgReplyInputBar homeBar = home.findViewById(R.id.wk_main_reply_bar);

        // the row's 回复: only the page in front opens its bar
        row(page, post).findViewById(R.id.btn_poster_reply).performClick();
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, homeBar.getVisibility());
        bar.inputEditText.setText("下次一起去");
        bar.sendButton.performClick();
        waitUntil(() -> post.getReplyList().stream().anyMatch(r -> "下次一起去".equals(r.getContent())));
        assertEquals(2, post.getReplyCount());
        assertEquals(View.GONE, bar.getVisibility());
        CircleTest.settle();

        // 小明's reply: the bar names him, and the answer goes to him
        reply(row(page, post), "确实，座位都没了").performClick();
        waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertTrue(bar.inputEditText.getHint().toString().contains("小明"));
        bar.inputEditText.setText("明天早点去占座");
        bar.sendButton.performClick();
        waitUntil(() -> post.getReplyList().stream().anyMatch(r -> "明天早点去占座".equals(r.getContent())));
        ReplyInfos answer = post.getReplyList().stream().filter(r -> "明天早点去占座".equals(r.getContent())).findFirst().get();
        assertEquals("1001", answer.getReplyUserVo().getUserId());
        assertEquals(3, post.getReplyCount());

        // the server kept both: a pull-down lists them under the post
        page.onHeaderRefresh(page.refreshView);
        waitUntil(() -> page.findForumById(201) != post && page.findForumById(201).getReplyCount() == 3);
        assertTrue(page.findForumById(201).getReplyList().stream().anyMatch(r -> "明天早点去占座".equals(r.getContent())));
        CircleTest.settle();

        // a member's new post is on the page as soon as the post screen closes
        main.findViewById(R.id.action_bar_bbs_main_page).findViewById(R.id.action_bar_llo_right).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("周日去植物园拍花");
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
        waitUntil(() -> !page.forumList.isEmpty() && "周日去植物园拍花".equals(page.forumList.get(0).getCardBody()));
        assertEquals(1, page.forumList.stream().filter(f -> "周日去植物园拍花".equals(f.getCardBody())).count());
    }

    /** The post's row as the list draws it. */
    static View row(OrgBbsMainPage page, ForumInfos post) {
        return page.adapter.getView(page.forumList.indexOf(post), null, page.listView);
    }

    /** The shown reply of the row with that text. */
    public static ReplyItemView reply(View v, String text) {
        if (v instanceof ReplyItemView && v.getVisibility() == View.VISIBLE
                && text(v).contains(text)) {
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

    private static String text(View v) {
        String s = v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText().toString() : "";
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            s += text(((android.view.ViewGroup) v).getChildAt(i));
        }
        return s;
    }
}
