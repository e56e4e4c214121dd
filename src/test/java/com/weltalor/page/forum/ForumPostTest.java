/*
 * Drives the main screen's school post list against the test backend, from signing in to posting,
 * replying, praising, deleting, collecting, paging and media posts, and checks both what the
 * screens show at once and what the list shows after the server answers a pull-down. The fields
 * main and list hold the screen that openMainList opened last, and the helpers post, reload,
 * openDetail, openCreatePost and postTo all read them, so each test must call openMainList before
 * any of them. Waiting goes through waitUntil and requestsDone from BackendTest and through idling
 * the main looper, since the backend answers arrive asynchronously. pickRow and mediaStoreWith are
 * static and use no fields, so they work for any screen.
 */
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
import com.weltalor.activity.post.PostScreensTest;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.AppConstants;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.stream.Stream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The school post list of the main screen, posting, and a post's detail screen. */
public class ForumPostTest extends BackendTest {

    /**
     * Replaced by every openMainList call, so after a test signs in several accounts it holds the
     * screen of the last one.
     */
    private WkMainActivity main;
    /**
     * The home fragment's school page of main; post(id) and reload search and read its forumList,
     * and rows are built through its adapter.
     */
    private PageSchool list;

    /**
     * Account 1001 is the one the tests show as 小明: replies with reply user 1001 name 小明 in the
     * hints and row texts below.
     */
    private void openMainList() {
        openMainList("1001");
    }

    /** Logs in and waits for the main screen's post list. */
    private void openMainList(String account) {
        // schoolLogin gives the Intent that opens the home screen, and setup runs it through
        // create, start and resume, so the page exists right after.
        main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin(account)).setup().get();
        list = main.homeFragment.pageSchool;
        // Returns as soon as any row is in the list, which may still be the posts kept on the
        // device rather than the server's answer; reload exists for tests that need the server's
        // copy.
        waitUntil(() -> list.forumList.size() > 0);
    }

    /** Reloads the list and waits for the server's answer to replace the posts kept on the device. */
    private void reload() {
        // Compared by reference, not by id: the server's answer builds new objects, so a new first
        // element marks the replacement even when the newest post is unchanged. The list must not
        // be empty here, which openMainList guarantees.
        ForumInfos shown = list.forumList.get(0);
        // Calls the pull-down handler directly with the page's own refresh view, skipping the
        // header animation.
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> list.forumList.get(0) != shown);
    }

    /**
     * Gives null when the id is not in the list shown now, so after a refresh the tests check for
     * null before reading counts.
     */
    private ForumInfos post(int id) {
        return list.findForumById(id);
    }

    @Test
    public void createdPostComesFirstInTheListAndAnEmptyPostIsRefused() {
        openMainList();
        // The seeded server list of the school board holds five posts, 204 being the newest and
        // first.
        assertEquals(5, list.forumList.size());
        assertEquals(204, list.forumList.get(0).getId());

        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        android.view.View publish = create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right);
        // With an empty body the screen refuses with a toast and stays open, which the next
        // assertion relies on.
        publish.performClick();
        assertEquals("亲爱的，请分享点内容吧！", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("周末一起去爬山");
        publish.performClick();
        waitUntil(create::isFinishing);
        // Running the queued main-thread work lets the list take the finished post before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        // The new post is put first in the shown list before any refresh.
        assertEquals("周末一起去爬山", list.forumList.get(0).getCardBody());

        // The server's list has it first too.
        list.onHeaderRefresh(list.refreshView);
        // Six entries (five seeded plus this one) and a nonzero id mark the server's copy as
        // opposed to the one inserted on the device.
        waitUntil(() -> list.forumList.size() == 6 && list.forumList.get(0).getId() != 0);
        assertEquals("周末一起去爬山", list.forumList.get(0).getCardBody());
    }

    @Test
    public void aFriendCalledWithAtInANewPostFindsItInTheirMessageCentre() {
        openMainList();
        CreateForumPostActivity create = openCreatePost();
        // The @ pick gives back an Intent whose selected-ids extra names the friend chosen; that
        // id is then used to sign the friend in.
        String friend = com.weltalor.page.personalblock.ClassifiedsTest.atPick(create, true, 0).getStringExtra(AppConstants.EXTRA_SELECTED_IDS);
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("一起去图书馆吧");
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);

        // the friend signs in on this phone: 设置's 消息中心 lists the call among the replies
        com.weltalor.global.AppContext app = (com.weltalor.global.AppContext) com.weltalor.activity.chat.ChatTest.signIn(friend);
        com.weltalor.page.setting.MsgCenterActivity centre = com.weltalor.activity.msg.NoticeScreensTest.messageCentre((WkMainActivity) app.getHomeActivity());
        android.widget.ListView replies = com.weltalor.page.noticeBoard.NoticeBoardTest.find(
                centre.getWindow().getDecorView(), com.weltalor.page.setting.PageReplyMsgCenter.class).listView;
        // The pattern matches the notice line that starts with the call text, so the wait ends
        // once the reply page has drawn it.
        waitUntil(() -> replies.getChildCount() > 0 && PostScreensTest.textView(replies, "在发帖时@了你.*") != null);
        assertTrue(PostScreensTest.texts(replies).contains("一起去图书馆吧"));
    }

    /** Taps the post's text in the list: its detail screen. */
    private PostDetailActivityNew openDetail(ForumInfos post) {
        // The row is built through the list's adapter and its body text is what opens the detail
        // screen.
        PostListReplyTest.row(list.adapter, post).findViewById(R.id.tv_poster_body).performClick();
        PostDetailActivityNew detail = next(main, PostDetailActivityNew.class);
        // Two seconds of looper time let the detail's delayed loading and layout finish before
        // tests read its views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return detail;
    }

    @Test
    public void replyInTheDetailIsCountedAndEmptyReplyRefused() {
        openMainList();
        // Post 201 is seeded with one reply, 301, the one 1001 wrote.
        assertEquals(1, post(201).getReplyCount());
        PostDetailActivityNew detail = openDetail(post(201));
        assertEquals(1, detail.postList.getReplyList().size());

        detail.replyBar.inputEditText.setText("");
        // onSendText is called directly with an empty string, since the send button may do nothing
        // with an empty field.
        detail.onSendText("");
        assertEquals(detail.getString(R.string.content_cannot_be_empty), ShadowToast.getTextOfLatestToast());

        detail.replyBar.inputEditText.setText("我也去");
        detail.replyBar.sendButton.performClick();
        // A new reply is added after the existing one, so index 1 holds it once the list has two.
        waitUntil(() -> detail.postList.getReplyList().size() == 2);
        assertEquals("我也去", detail.postList.getReplyList().get(1).getContent());

        // A refresh shows the reply count stored on the server, not only the detail's local copy.
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(201) != null && post(201).getReplyCount() == 2);
    }

    @Test
    public void praiseInTheDetailSetsTheFlagAndCountAndCancelTakesItBack() {
        openMainList();
        // Post 203 starts unpraised by 1001 with no praise at all, so one click must give exactly
        // one.
        ForumInfos before = post(203);
        assertFalse(before.getCheckPraise());
        assertEquals(0, before.getPraiseCount());
        PostDetailActivityNew detail = openDetail(before);
        TextView praise = (TextView) detail.findViewById(R.id.post_infos_praise);

        // Each click toggles: praise, then cancel, then praise again, each awaited before the next
        // so no request overlaps.
        praise.performClick();
        waitUntil(() -> detail.postList.getfInfos().getCheckPraise());
        assertEquals(1, detail.postList.getfInfos().getPraiseCount());
        assertEquals("1", praise.getText().toString());

        praise.performClick();
        waitUntil(() -> !detail.postList.getfInfos().getCheckPraise());
        assertEquals(0, detail.postList.getfInfos().getPraiseCount());

        praise.performClick();
        waitUntil(() -> detail.postList.getfInfos().getCheckPraise());
        // After the third praise the server's copy must show the flag, a count of one and one
        // praiser in its list.
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(203) != null && post(203).getCheckPraise());
        assertEquals(1, post(203).getPraiseCount());
        assertTrue(post(203).getPraiseUserList().size() == 1);
    }

    @Test
    public void praiseListOfAPostShowsItsPraisers() {
        // 小明 has praised it; two more seeded accounts and three new ones praise it from its detail screen
        java.util.List<String> accounts = new java.util.ArrayList<String>(java.util.Arrays.asList("1002", "1003"));
        for (String name : new String[] { "阿杰", "阿伟", "阿强" }) {
            accounts.add(com.weltalor.page.login.RegistTest.register(name));
        }
        for (String account : accounts) {
            // Each account opens its own home screen, so main and list are replaced on every pass
            // of the loop.
            openMainList(account);
            PostDetailActivityNew praised = openDetail(post(201));
            praised.findViewById(R.id.post_infos_praise).performClick();
            waitUntil(() -> praised.postList.getfInfos().getCheckPraise());
        }
        // Back to 1001 to read the praise list from its detail screen.
        openMainList();
        PostDetailActivityNew detail = openDetail(post(201));
        // past five praisers the last face opens the list of them all
        detail.postList.postItem.praiseBlock.findViewById(R.id.praise_4).performClick();
        PraiseListActivity praisers = next(detail, PraiseListActivity.class);
        // Waits for one praiser's name to show, meaning the list has loaded, before reading all
        // names at once.
        waitUntil(() -> PostScreensTest.texts(praisers.getWindow().getDecorView()).contains("小刚"));
        String names = PostScreensTest.texts(praisers.getWindow().getDecorView());
        assertTrue(names, names.contains("小明") && names.contains("小红") && names.contains("阿强"));
    }

    @Test
    public void ownReplyIsDeletedFromTheListByLongPress() {
        openMainList();
        assertEquals(1, post(201).getReplyCount());
        // the row of post 201 as the list draws it
        android.view.View row = PostListReplyTest.row(list.adapter, post(201));
        com.weltalor.view.widget.ReplyItemView own = com.weltalor.page.bbs.ForumReplyEventTest.reply(row, "确实，座位都没了");
        // A long press on one's own reply opens a popup whose first option is the delete.
        assertTrue(own.performLongClick());
        android.widget.PopupWindow options = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView delete = (TextView) options.getContentView().findViewById(R.id.dlg_option_0);
        assertEquals("删除回复", delete.getText().toString());
        delete.performClick();
        // The delete asks for confirmation; the OK button of the latest dialog sends the request.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> main.getString(R.string.del_reply_success).equals(ShadowToast.getTextOfLatestToast()));

        list.onHeaderRefresh(list.refreshView);
        // The server's copy must have no reply left, in its count and in its list alike.
        waitUntil(() -> post(201) != null && post(201).getReplyCount() == 0 && post(201).getReplyList().isEmpty());
    }

    @Test
    public void replyToAReplyNamesTheUserAnswered() {
        // 1002 answers 1001's reply from the detail of 1002's own post.
        openMainList("1002");
        PostDetailActivityNew detail = openDetail(post(201));
        // a tap on 小明's reply answers him
        android.view.View row = detail.postList.postAdapter.getView(0, null, detail.postList.listView);
        com.weltalor.page.bbs.ForumReplyEventTest.reply(row, "确实，座位都没了").performClick();
        // Tapping a reply sets the hint to name its writer, showing that the next reply answers
        // that user.
        assertTrue(detail.replyBar.inputEditText.getHint().toString().contains("小明"));
        detail.replyBar.inputEditText.setText("那去自习室吧");
        detail.replyBar.sendButton.performClick();
        waitUntil(() -> detail.postList.getReplyList().size() == 2);
        // The new reply's reply user is 1001, the writer of the tapped reply.
        assertEquals("1001", detail.postList.getReplyList().get(1).getReplyUserVo().getUserId());

        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(201) != null && post(201).getReplyCount() == 2);
        com.weltalor.bean.ReplyInfos plain = null;
        com.weltalor.bean.ReplyInfos answer = null;
        // The reply list is read as plain objects and cast, one at a time, to the reply bean.
        for (Object r : post(201).getReplyList()) {
            com.weltalor.bean.ReplyInfos reply = (com.weltalor.bean.ReplyInfos) r;
            // Reply 301 is the seeded one; with exactly two replies anything else is the new
            // answer.
            if (reply.getId() == 301) {
                plain = reply;
            } else {
                answer = reply;
            }
        }
        // A plain reply to the post carries no reply user, while the answer carries both its
        // writer (1002) and the user answered (1001).
        assertEquals(null, plain.getReplyUserVo());
        assertEquals("1001", answer.getReplyUserVo().getUserId());
        assertEquals("1002", answer.getUserVo().getUserId());
        // The home row renders an answer as 回复 followed by the answered user's name and a
        // full-width colon.
        assertTrue(PostScreensTest.texts(PostListReplyTest.row(list.adapter, post(201)))
                .contains("回复" + answer.getReplyUserVo().getUserName() + "："));
    }

    @Test
    public void aSchoolManagerFreezesThePosterFromTheManageMenu() {
        // Account 1003 manages the school, so its detail menu offers the manager actions.
        openMainList("1003");
        PostDetailActivityNew detail = openDetail(post(201));
        // The manager items arrive with the detail's data, so the test waits for them before using
        // the menu.
        waitUntil(() -> detail.menuItemList.contains("冻结用户"));
        assertTrue(detail.menuItemList.containsAll(java.util.Arrays.asList("删除帖子", "禁止发言", "冻结用户")));
        detail.findViewById(R.id.action_bar_llo_right).performClick(); // 更多
        // Row 4 of the action menu is the manage entry, which opens the manage menu checked below.
        detail.actionMenu.menuView.performItemClick(null, 4, 4); // 管理操作
        assertTrue(detail.manageMenu.isShowing());
        // The row index is taken from menuItemList, so this relies on the manage menu listing
        // those items in the same order.
        detail.manageMenu.menuView.performItemClick(null, detail.menuItemList.indexOf("冻结用户"), 0);
        waitUntil(() -> "操作成功，该用户已被冻结".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void collectedPostShowsInMyCollection() {
        openMainList();
        PostDetailActivityNew detail = openDetail(post(202));
        // A nonzero menu mode marks the menu as built for this user and post; picking earlier
        // could hit the wrong rows.
        waitUntil(() -> detail.menuMode != 0);
        // For a post by someone else, row 1 of the menu collects it; the confirmation dialog
        // follows.
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 1); // 收藏帖子
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> detail.getString(R.string.collect_success).equals(ShadowToast.getTextOfLatestToast()));

        // my name card's personal page, its 管理 menu's 我的收藏
        NameCardActivity card = myNameCard("1001");
        // The name card's link opens the personal page, whose right action-bar button opens a
        // popup menu.
        card.findViewById(R.id.view_name_card_go_to_personal_page).performClick();
        PersonalPageActivity page = next(card, PersonalPageActivity.class);
        page.findViewById(R.id.action_bar_llo_right).performClick();
        ((android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .performItemClick(null, 1, 1);
        MyCollectionActivity mine = next(page, MyCollectionActivity.class);
        // One second of looper time lets the collection screen start its load before the wait
        // polls its text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> PostScreensTest.texts(mine.getWindow().getDecorView()).contains("学生会招新啦，欢迎大一新生报名"));
    }

    @Test
    public void scrollingToTheFooterAppendsTheNextPage() {
        openMainList();
        // Seven new posts plus the five seeded make twelve on the server.
        for (int i = 1; i <= 7; i++) {
            main.findViewById(R.id.wk_main_create_post_btn).performClick();
            CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
            ((EditText) create.findViewById(R.id.create_post_text_body)).setText("第" + i + "帖");
            create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
            waitUntil(create::isFinishing);
        }
        // 12 posts on the server, 10 to a page: the second page is added once
        list.onHeaderRefresh(list.refreshView);
        // A page holds ten, and the newest post, 第7帖, comes first.
        waitUntil(() -> list.forumList.size() == 10 && "第7帖".equals(list.forumList.get(0).getCardBody()));
        list.onFooterRefresh(list.refreshView);
        // Waits for at least twelve, then runs two more seconds to let a second append show up if
        // there were one; the exact count of twelve then shows the page was added once.
        waitUntil(() -> list.forumList.size() >= 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, list.forumList.size());
        assertEquals("第7帖", list.forumList.get(0).getCardBody());
        // The last two rows are the seeded posts 201 and 206, the tail of the server's order.
        assertEquals(201, list.forumList.get(10).getId());
        assertEquals(206, list.forumList.get(11).getId());
    }

    private CreateForumPostActivity openCreatePost() {
        // The home screen's create button opens the post screen; next gives that started activity
        // for the test to drive.
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        return next(main, CreateForumPostActivity.class);
    }

    /** Posts the text to the place picked in the post screen's "帖子发布到" list. */
    private void postTo(int place, String text) {
        // func_btn0 opens the list of places to post to; the tests use row 0 for 广场, 1 for 嘻游聊 and
        // 2 for 同学圈.
        CreateForumPostActivity create = openCreatePost();
        create.findViewById(R.id.creat_post_func_btn0).performClick();
        ((android.widget.ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview))
                .performItemClick(null, place, 0);
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText(text);
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
    }

    @Test
    public void replyTypedUnderAPostInTheHomeListIsStored() {
        // 1002 answers 1001's reply from the home list itself, through the screen's own reply bar.
        openMainList("1002");
        android.view.View row = PostListReplyTest.row(list.adapter, post(201));
        PostListReplyTest.answer(com.weltalor.page.bbs.ForumReplyEventTest.reply(row, "确实，座位都没了"), main.replyBar, "小明", post(201), "去自习室吧");
        // The count is raised in the shown post at once, before any refresh.
        assertEquals(2, post(201).getReplyCount());

        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> post(201) != null && post(201).getReplyCount() == 2);
        // The server's copy renders the answer as writer 回复 answered user.
        assertTrue(PostScreensTest.texts(PostListReplyTest.row(list.adapter, post(201)))
                .contains("小红回复小明："));
    }

    @Test
    public void secretTabShowsTheRoleAndTheSecretPosts() {
        openMainList();
        // Switching to the secret tab puts the secret board's single seeded post, 205, in the same
        // list, and pops up the role that 1001 plays there.
        main.findViewById(R.id.fm_wk_school_secret).performClick();
        waitUntil(() -> list.forumList.size() == 1 && list.forumList.get(0).getId() == 205);
        android.widget.PopupWindow role = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(((TextView) role.getContentView().findViewById(R.id.dlg_role_text)).getText().toString().contains("貂蝉"));

        // Place 1 posts to the secret board; the refresh must then list it first of two.
        postTo(1, "悄悄说一句"); // 嘻游聊
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> list.forumList.size() == 2 && "悄悄说一句".equals(list.forumList.get(0).getCardBody()));

        // posts and replies there show the role, not the user
        PostDetailActivityNew detail = openDetail(list.forumList.get(0));
        detail.replyBar.inputEditText.setText("是谁呢");
        detail.replyBar.sendButton.performClick();
        waitUntil(() -> detail.postList.getReplyList().size() == 1);
        list.onHeaderRefresh(list.refreshView);
        waitUntil(() -> list.forumList.get(0).getReplyCount() == 1);
        String mine = PostScreensTest.texts(list.adapter.getView(0, null, list.listView));
        // Both the poster line and the reply line show 貂蝉, the role, and never 小明, the account's
        // name; the seeded secret post likewise shows 吕布 and not 小红.
        assertTrue(mine, mine.contains("貂蝉") && mine.contains("貂蝉：") && !mine.contains("小明"));
        String seeded = PostScreensTest.texts(list.adapter.getView(1, null, list.listView));
        assertTrue(seeded, seeded.contains("吕布") && !seeded.contains("小红"));
    }

    @Test
    public void secretRowsReplyShowsTheRoleAtOnce() {
        openMainList();
        main.findViewById(R.id.fm_wk_school_secret).performClick();
        waitUntil(() -> list.forumList.size() == 1 && list.forumList.get(0).getId() == 205);
        // The row's reply button sets the bar to answer the post; answer fills and sends it.
        PostListReplyTest.answer(PostListReplyTest.row(list.adapter, post(205)).findViewById(R.id.btn_poster_reply), main.replyBar, "吕布", post(205), "猜猜我是谁");
        // Read right after answering, without a refresh, so the role must already be in the
        // locally added reply.
        String shown = PostScreensTest.texts(com.weltalor.page.bbs.ForumReplyEventTest.reply(PostListReplyTest.row(list.adapter, post(205)), "猜猜我是谁"));
        assertTrue(shown, shown.contains("貂蝉") && !shown.contains("小明"));
    }

    @Test
    public void friendsTabShowsThePostsToTheFriendsCircle() {
        openMainList();
        // Place 2 posts to 同学圈, which the friends tab lists beside the seeded post 206.
        postTo(2, "同学们周末好"); // 同学圈
        main.findViewById(R.id.fm_wk_school_friends).performClick();
        waitUntil(() -> list.forumList.size() == 2 && post(206) != null);
        assertEquals("同学们周末好", list.forumList.get(0).getCardBody());
    }

    @Test
    public void schoolCircleFromTheDiscoverTabListsTheSchoolsPosts() {
        openMainList();
        // Place 0 posts to 广场; the discover tab's first grid item opens the school circle screen,
        // which must show six posts with this one first.
        postTo(0, "校园圈里说一句"); // 广场
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        // The discover tab loads its grid in posted work, so the looper runs before the grid is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((android.widget.GridView) main.findViewById(R.id.grid_block)).performItemClick(null, 0, 0); // 校园圈
        ForumSchoolCircleActivity circle = next(main, ForumSchoolCircleActivity.class);
        PageSchoolCircle page = com.weltalor.page.noticeBoard.NoticeBoardTest.find(circle.getWindow().getDecorView(), PageSchoolCircle.class);
        waitUntil(() -> page.forumList.size() == 6);
        assertEquals("校园圈里说一句", page.forumList.get(0).getCardBody());
    }

    /** Publishes a post with a sign-up (type 0) or a vote (type 1) made on the promotion screen. */
    private void postWithPromotion(int type, String title, String... options) {
        // The promotion screen is opened from the post screen; its grid picks sign-up or vote by
        // the same index.
        CreateForumPostActivity create = openCreatePost();
        create.findViewById(R.id.create_normal_post_promotion_btn).performClick();
        CreatePromotionActivity promotion = next(create, CreatePromotionActivity.class);
        ((android.widget.GridView) promotion.findViewById(R.id.create_promotion_type)).performItemClick(null, type, type);
        ((EditText) promotion.findViewById(R.id.create_promotion_title)).setText(title);
        ((EditText) promotion.findViewById(R.id.create_promotion_smark)).setText("留下姓名和电话");
        // One vote option is written into each input slot named by voteIds, in order; a sign-up
        // passes no options.
        for (int i = 0; i < options.length; i++) {
            ((com.weltalor.view.widget.WgItemVoteInput) promotion.findViewById(promotion.voteIds[i])).getTitleView().setText(options[i]);
        }
        promotion.findViewById(R.id.action_bar_create_promotion).findViewById(R.id.action_bar_llo_right).performClick();
        // The promotion screen closes on its own confirm without waiting for the network, so this
        // holds at once.
        assertTrue(promotion.isFinishing());
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText(title);
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
    }

    @Test
    public void signUpAndVoteMadeOnThePromotionScreenArePublishedWithTheirPosts() {
        openMainList();
        postWithPromotion(0, "篮球赛报名");
        postWithPromotion(1, "周末去哪儿", "爬山", "看电影");
        reload();
        // the list's rows show the two posts first (no row of this version shows their sign-up or vote block)
        assertEquals(7, list.adapter.getCount());
        String[] titles = { "周末去哪儿", "篮球赛报名" };
        for (int i = 0; i < titles.length; i++) {
            android.view.View row = list.adapter.getView(i, null, list.listView);
            assertEquals(titles[i], ((TextView) row.findViewById(R.id.tv_poster_body)).getText().toString());
        }
    }

    @Test
    public void photoTakenForThePostShowsItsThumbnail() throws Exception {
        openMainList();
        CreateForumPostActivity create = openCreatePost();
        com.weltalor.view.widget.WgInputImg slot = (com.weltalor.view.widget.WgInputImg) create.findViewById(2312); // the first photo slot
        slot.getIvBg().performClick();
        android.widget.PopupWindow menu = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((android.widget.ListView) menu.getContentView().findViewById(R.id.dlg_menu_list)).performItemClick(null, 1, 0); // 拍照
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(create).getNextStartedActivityForResult();
        // The camera's answer is handed back by hand with a path to a generated 40 by 30 photo,
        // and the slot must then draw it.
        shadowOf(create).receiveResult(camera.intent, 33, new Intent().putExtra("picturePath", EditNameCardTest.photo(40, 30)));
        waitUntil(() -> slot.getIvBg().getDrawable() != null);
    }

    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void postsWithPicturesFromTheAlbumAreListedWithThosePictures() throws Exception {
        // The media store answers with three generated photos, which the album screens list.
        mediaStoreWith(EditNameCardTest.photo(40, 30), EditNameCardTest.photo(40, 30), EditNameCardTest.photo(40, 30));
        openMainList();
        for (int count = 1; count <= 2; count++) {
            // touch sends real touch events, unlike performClick, so the list and press handling
            // run as for a user.
            touch(main.findViewById(R.id.wk_main_create_post_btn));
            CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
            touch(((com.weltalor.view.widget.WgInputImg) create.findViewById(2312)).getIvBg()); // the first picture slot
            touch(((android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.dlg_menu_list)).getChildAt(0)); // 相册
            com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity folders = next(create, com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity.class);
            touch(((android.widget.ListView) folders.findViewById(R.id.imgs_select_files_list)).getChildAt(0));
            com.weltalor.view.ImgsSelect.ImgsSelectActivity photos = next(folders, com.weltalor.view.ImgsSelect.ImgsSelectActivity.class);
            android.view.ViewGroup cells = (android.view.ViewGroup) photos.findViewById(R.id.imgs_select_gv);
            // the three photos side by side in square cells
            for (int i = 0; i < 3; i++) {
                android.view.View cell = cells.getChildAt(i);
                // The qualifiers give a 540 px wide mdpi screen, so three cells in one row take
                // 540 / 3 = 180 px each, square and starting at the top.
                assertTrue(cell.getTop() == 0 && cell.getLeft() == i * cell.getWidth() && cell.getWidth() == 180 && cell.getHeight() == 180);
            }
            for (int i = 0; i < count; i++) {
                // Child 1 of a cell is its select control; tapping it on the first count cells
                // picks one photo, then two.
                touch(((android.view.ViewGroup) cells.getChildAt(i)).getChildAt(1));
            }
            // the chosen photos side by side in a strip of a thumbnail's height, the grid keeping most of the screen
            android.view.ViewGroup chosen = (android.view.ViewGroup) photos.findViewById(R.id.selected_image_layout);
            android.view.View strip = photos.findViewById(R.id.imgs_select_preview);
            // On the 960 px high screen the strip takes 80 px and the grid keeps more than 800,
            // with one thumbnail per picked photo.
            assertTrue(strip.getHeight() == 80 && cells.getHeight() > 800 && chosen.getChildCount() == count);
            for (int i = 0; i < count; i++) {
                android.view.View thumb = chosen.getChildAt(i);
                assertTrue(thumb.getParent().getParent() == strip && thumb.getHeight() == 70 && thumb.getRight() <= strip.getWidth());
            }
            // Confirming returns to the post screen, whose index shows picked over the nine
            // allowed, such as 2/9.
            touch(photos.findViewById(R.id.action_bar_llo_right)); // 确定
            TextView index = (TextView) create.findViewById(R.id.create_normal_post_imgs_index);
            String picked = count + "/9";
            waitUntil(() -> picked.equals(index.getText().toString()));
            touch(create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right)); // 发布
            waitUntil(create::isFinishing);
        }
        // the two-picture post, then the one-picture post: each row shows its own pictures
        for (int count = 2; count >= 1; count--) {
            ForumInfos posted = list.forumList.get(2 - count);
            // Scrolling to the row lets the list draw it, so drawnRow can find it laid out with
            // real sizes.
            list.listView.setSelection(list.listView.getHeaderViewsCount() + 2 - count);
            android.view.View[] row = new android.view.View[1];
            waitUntil(() -> (row[0] = MusicCloudTest.drawnRow(list.listView, posted)) != null);
            // The row has ten picture views, only and 0 to 8; the number shown with a height must
            // equal the post's picture count.
            java.util.List<android.widget.ImageView> shown = Stream.of("only 0 1 2 3 4 5 6 7 8".split(" "))
                    .map(n -> (android.widget.ImageView) row[0].findViewById(main.getResources().getIdentifier("iv_poster_img_" + n, "id", main.getPackageName())))
                    .filter(cell -> cell.isShown() && cell.getHeight() > 0).collect(java.util.stream.Collectors.toList());
            assertEquals(count, shown.size());
            assertEquals(count, posted.getImgs().size());
            // The server's copies point to uploaded pictures with a web address, not to local
            // files.
            assertTrue(posted.getImgs().stream().allMatch(picture -> picture.getUrlOrg().startsWith("http")));
            // each cell draws its photo, not the mark of a picture without an address
            waitUntil(() -> shown.stream().allMatch(cell -> cell.getDrawable().getIntrinsicWidth() > 0
                    && shadowOf(cell.getDrawable()).getCreatedFromResId() != R.drawable.bg_loading_error));
        }
    }

    @Test
    public void aPostIsRecommendedToAFriend() {
        openMainList();
        PostDetailActivityNew detail = openDetail(post(202));
        waitUntil(() -> detail.menuMode != 0);
        // Row 3 of the menu recommends the post and asks for a contact with a started-for-result
        // Intent.
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 3); // 推荐帖子
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(detail).getNextStartedActivityForResult();
        // The contact picker is built from the captured Intent, since the test starts it itself.
        com.weltalor.page.contact.ContactSelectActivity pick = Robolectric.buildActivity(
                com.weltalor.page.contact.ContactSelectActivity.class, asked.intent).setup().get();
        android.widget.ListView friends = (android.widget.ListView) pick.findViewById(R.id.pull_update_listview_body);
        // Each poll runs 100 ms of looper time so the friend list can load between checks.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return friends.getAdapter() != null && friends.getAdapter().getCount() == 1;
        });
        // Measuring and laying out the list by hand gives it children, which getChildAt needs
        // before the click.
        friends.measure(0, 0);
        friends.layout(0, 0, 480, 800);
        friends.getChildAt(0).performClick();
        pick.findViewById(R.id.action_bar_llo_right).performClick();
        android.app.Dialog reason = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ((EditText) reason.findViewById(R.id.dlg_send_msg_body)).setText("这个帖子不错");
        // The reason dialog's OK sends the recommendation; success shows as a toast.
        reason.findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(() -> "推荐成功！".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list dialog or menu that the screen opened last: picks its row at the index. */
    static void pickRow(int listId, int index) {
        // Prefers the latest dialog when it is showing and holds the list id; otherwise reads the
        // list from the latest popup window.
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = dialog != null && dialog.isShowing() && dialog.findViewById(listId) != null
                ? (android.widget.ListView) dialog.findViewById(listId)
                : (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                        .getLatestPopupWindow().getContentView().findViewById(listId);
        // The shadow's click goes through the list's item listener at that position, as a tap on
        // the row would.
        shadowOf(rows).performItemClick(index);
        // Runs what the click posted, such as the next dialog or screen, before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's media store, holding these files. */
    public static void mediaStoreWith(String... paths) {
        // Every MediaStore query then returns a cursor over the given paths; insert, update and
        // delete store nothing.
        org.robolectric.shadows.ShadowContentResolver.registerProviderInternal(android.provider.MediaStore.AUTHORITY,
                new android.content.ContentProvider() {
                    public boolean onCreate() { return true; }
                    public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
                        // The cursor takes the query's projection as columns, and MatrixCursor
                        // needs each row as long as that, so each path fills a one-column row.
                        android.database.MatrixCursor c = new android.database.MatrixCursor(p);
                        for (String path : paths) {
                            c.addRow(new Object[] { path });
                        }
                        return c;
                    }
                    public String getType(android.net.Uri u) { return null; }
                    public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
                    public int delete(android.net.Uri u, String s, String[] a) { return 0; }
                    public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
                });
    }

    /** Publishes the song, picked through the file lists, as a music post. */
    private void publishSong(String name) throws Exception {
        // A 2048-byte file of zeros under the app's external Music folder is enough for the file
        // lists to offer it as a song.
        File song = new File(org.robolectric.RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Music/" + name + ".mp3");
        song.getParentFile().mkdirs();
        Files.write(song.toPath(), new byte[2048]);
        // The media store then lists only this file, so the first folder and its first file are
        // the song.
        mediaStoreWith(song.getAbsolutePath());

        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        // func_btn2 opens the media type list; row 3 is music, and row 0 of the next menu picks a
        // local file.
        create.findViewById(R.id.creat_post_func_btn2).performClick();
        pickRow(R.id.dlg_listview, 3); // 音  乐
        TextView media = (TextView) create.findViewById(R.id.create_post_select_media);
        media.performClick();
        pickRow(R.id.dlg_menu_list, 0); // 选择本地音乐
        com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity folders = next(create, com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((android.widget.ListView) folders.findViewById(R.id.imgs_select_files_list)).performItemClick(0);
        com.weltalor.view.ImgsSelect.FilesListActivity files = next(folders, com.weltalor.view.ImgsSelect.FilesListActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf((android.widget.ListView) files.findViewById(R.id.normal_refresh_body_list)).performItemClick(0);
        // The chosen file's name shows on the media button, and both file screens finish once the
        // choice is made.
        waitUntil(() -> (name + ".mp3").equals(media.getText().toString()));
        assertTrue(folders.isFinishing() && files.isFinishing());

        ((EditText) create.findViewById(R.id.create_post_select_media_name)).setText(name);
        ((EditText) create.findViewById(R.id.create_post_select_create_name)).setText("小明");
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
    }

    @Test
    public void localSongFromTheFileListsIsPublishedAndItsRowPlays() throws Exception {
        openMainList();
        // Two songs make seven posts; after the refresh the earlier one, 晨曲, is second.
        publishSong("晨曲");
        publishSong("夜曲");
        list.onHeaderRefresh(list.refreshView);
        // the server's copies, each with its music id
        waitUntil(() -> list.forumList.size() == 7 && list.forumList.get(1).getMusicId() > 0);
        ForumInfos posted = list.forumList.get(1);
        assertEquals(1, posted.getIsMusic());
        assertTrue(posted.getMusicUrl().contains("uploads"));

        // Its row plays: the tap counts a view of the post (and collects nothing).
        for (ForumInfos music : list.forumList.subList(0, 2)) {
            org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(main,
                    android.net.Uri.parse(music.getMusicUrl())), new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        com.weltalor.view.widget.WgPostItem row = (com.weltalor.view.widget.WgPostItem) list.adapter.getView(1, null, list.listView);
        // Tapping the row's face block plays the song and counts one view of the post.
        row.musicBlock.findViewById(R.id.post_item_func_face_block).performClick();
        waitUntil(() -> posted.getGlanceCount() == 1);
        // The playing media id names the song now playing, and the other row's first tap changes
        // it to its own song.
        assertEquals(posted.getMusicId(), AppConstants.playingMediaId);

        // the other song plays on its first tap
        com.weltalor.view.widget.WgPostItem other = (com.weltalor.view.widget.WgPostItem) list.adapter.getView(0, null, list.listView);
        other.musicBlock.findViewById(R.id.post_item_func_face_block).performClick();
        assertEquals(list.forumList.get(0).getMusicId(), AppConstants.playingMediaId);
    }

    @Test
    public void videoFromTheLibraryIsPublishedWithItsLengthAndSize() {
        openMainList();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        create.findViewById(R.id.creat_post_func_btn2).performClick();
        // Row 2 of the media type list is video; row 2 of its menu opens the video library for a
        // result.
        pickRow(R.id.dlg_listview, 2); // 视  频
        create.findViewById(R.id.create_post_select_media).performClick();
        pickRow(R.id.dlg_menu_list, 2); // 我的视频库
        org.robolectric.shadows.ShadowActivity.IntentForResult open = shadowOf(create).getNextStartedActivityForResult();
        VideoCloudActivity library = Robolectric.buildActivity(VideoCloudActivity.class, open.intent).setup().get();
        // The library's list page is the last child of its search body.
        PageVideoCouldList page = (PageVideoCouldList) library.searchBody.getChildAt(library.searchBody.getChildCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Each poll runs 100 ms of looper time until the library shows its one video.
            return page.adapter.getCount() == 1;
        });
        android.widget.ListView rows = page.listView;
        TextView tag = (TextView) page.adapter.getView(0, null, rows).findViewById(R.id.post_item_func_info0);
        assertEquals("宣传片", tag.getText().toString());

        // the row shows its cover, and a touch on its words picks it
        android.view.View shown = rows.getChildAt(0);
        assertTrue(shown.findViewById(R.id.post_item_func_face_block).getHeight() > 0);
        // The touch goes to the row's words; the list takes it only after its pressed state shows,
        // so the wait below covers that delay.
        touch(shown.findViewById(R.id.post_item_func_info0));
        waitUntil(library::isFinishing); // a list takes a tap once its pressed state has shown
        // The library's result is handed back by hand, as the test started it, and the post screen
        // then shows the video's name.
        shadowOf(create).receiveResult(open.intent, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        assertEquals("宣传片", ((TextView) create.findViewById(R.id.create_post_select_media)).getText().toString());

        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
        reload();
        TextView info = (TextView) list.adapter.getView(0, null, list.listView).findViewById(R.id.tx_video_info);
        // The row shows the video's length as minutes and seconds and its size in MB, read from
        // the server's copy.
        assertEquals("01:00 | 5 MB", info.getText().toString());
    }

    @Test
    public void secretPostsPraiseListAndReplyHintShowRoles() {
        openMainList();
        main.findViewById(R.id.fm_wk_school_secret).performClick();
        waitUntil(() -> list.forumList.size() == 1 && list.forumList.get(0).getId() == 205);
        PostDetailActivityNew detail = openDetail(list.forumList.get(0));
        // a tap on 小刚's reply answers him by his role
        android.view.View row = detail.postList.postAdapter.getView(0, null, detail.postList.listView);
        // Tapping 小刚's reply in the secret detail sets the hint to his role, 张飞, never his name.
        com.weltalor.page.bbs.ForumReplyEventTest.reply(row, "我也觉得，就是太少了").performClick();
        String hint = detail.replyBar.inputEditText.getHint().toString();
        assertTrue(hint, hint.contains("张飞") && !hint.contains("小刚"));

        detail.findViewById(R.id.post_infos_praise).performClick();
        waitUntil(() -> detail.postList.getfInfos().getCheckPraise());
        list.onHeaderRefresh(list.refreshView);
        // 1001's praise makes six on the server, and the first praiser entry carries 貂蝉, 1001's
        // role on this board.
        waitUntil(() -> post(205) != null && post(205).getPraiseCount() == 6);
        assertEquals("貂蝉", post(205).getPraiseUserList().get(0).getNickImg()[1]);
        // past five praisers the last face opens the list of them all, by their roles
        detail.postList.postItem.praiseBlock.findViewById(R.id.praise_4).performClick();
        PraiseListActivity praisers = next(detail, PraiseListActivity.class);
        waitUntil(() -> PostScreensTest.texts(praisers.getWindow().getDecorView()).contains("赵云"));
        String names = PostScreensTest.texts(praisers.getWindow().getDecorView());
        assertTrue(names, names.contains("貂蝉") && names.contains("吕布") && names.contains("张飞")
                && !names.contains("小明") && !names.contains("小红") && !names.contains("小刚"));
    }

    @Test
    public void detailFromARowsBodyShowsItsOwnBarsAndItsNewestReplyScrollsIntoView() {
        openMainList();
        // The first-start guide on the home screen is closed so the touch below reaches the row.
        MusicCloudTest.closeGuide(main);
        // post 201's row as the list draws it, its body touched
        list.listView.setSelection(list.listView.getHeaderViewsCount() + list.forumList.indexOf(post(201)));
        android.view.View[] row = new android.view.View[1];
        waitUntil(() -> (row[0] = MusicCloudTest.drawnRow(list.listView, post(201))) != null);
        touch(row[0].findViewById(R.id.tv_poster_body));
        PostDetailActivityNew detail = next(main, PostDetailActivityNew.class);
        // The detail's requests finish first, so its guide and reply list are in place.
        waitUntil(BackendTest::requestsDone);
        // the first start's guide over the detail, gone with a touch, as a user closes it
        android.view.View guide = com.weltalor.page.noticeBoard.NoticeBoardTest.find(detail.getWindow().getDecorView(), com.github.amlcurran.showcaseview.ShowcaseView.class);
        // The guide covers the detail on its first start; a touch closes it as a user would.
        touch(guide);
        waitUntil(() -> !guide.isShown());
        // one bar and the post; the older screen's views of the layout are not shown
        assertTrue(detail.actionBar.isShown() && detail.bodyView.isShown() && detail.bodyView.getHeight() > 0);
        for (int id : new int[] { R.id.wg_action_bar_base_title, R.id.a_forum_detail_body, R.id.a_forum_detail_reply_block }) {
            assertFalse(detail.findViewById(id).isShown());
        }
        android.widget.ListView replies = detail.postList.listView;
        android.view.View screen = detail.getWindow().getDecorView();
        // Five replies are sent through the reply button and bar, each awaited in the reply list
        // before the next.
        for (String text : new String[] { "第一条", "第二条", "第三条", "第四条", "第五条" }) {
            com.weltalor.activity.personal.PersonalScreensTest.touchShown(detail.findViewById(R.id.btn_poster_reply));
            detail.replyBar.inputEditText.setText(text);
            waitUntil(() -> detail.replyBar.isShown() && detail.replyBar.sendButton.getHeight() > 0);
            // Checked on the first reply: the bar spans the screen's width, sits below the body
            // and ends at the screen's bottom.
            if ("第一条".equals(text)) {
                // the screen's own reply bar, full-width below the post, its 发送 drawn
                assertEquals(screen.getWidth(), detail.replyBar.getWidth());
                int[] bar = new int[2], body = new int[2];
                detail.replyBar.getLocationInWindow(bar);
                detail.bodyView.getLocationInWindow(body);
                assertTrue(body[1] + detail.bodyView.getHeight() <= bar[1]);
                assertEquals(screen.getHeight(), bar[1] + detail.replyBar.getHeight());
            }
            touch(detail.replyBar.sendButton);
            waitUntil(() -> detail.postList.getReplyList().stream().anyMatch(r -> text.equals(r.getContent())));
        }
        // scrolled to the list's end, as a user does: the newest reply and the 举报 below it show within the list
        replies.setSelection(replies.getCount() - 1);
        waitUntil(() -> PostScreensTest.textView(replies, ".*第五条.*") != null && PostScreensTest.textView(replies, "举报") != null);
        TextView newest = PostScreensTest.textView(replies, ".*第五条.*"), report = PostScreensTest.textView(replies, "举报");
        int[] at = new int[2], drawn = new int[2];
        replies.getLocationInWindow(drawn);
        for (TextView shown : new TextView[] { newest, report }) {
            shown.getLocationInWindow(at);
            assertTrue(shown.isShown() && shown.getHeight() > 0 && at[1] + shown.getHeight() <= Math.min(screen.getHeight(), drawn[1] + replies.getHeight()));
        }
        // The report link opens a dialog asking for the reason.
        touch(report);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(PostScreensTest.texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("请输入举报原因"));
    }

    @Test
    public void theAuthorOfASecretPostDeletesItFromItsMenu() {
        // 1002 (小红) wrote the secret post 205
        openMainList("1002");
        main.findViewById(R.id.fm_wk_school_secret).performClick();
        waitUntil(() -> list.forumList.size() == 1 && list.forumList.get(0).getId() == 205);
        PostDetailActivityNew detail = openDetail(list.forumList.get(0));
        waitUntil(() -> detail.menuMode != 0);
        // For the post's author, row 1 of the menu deletes the post rather than collecting it; the
        // confirmation asks whether to delete.
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 1); // 删除帖子
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm != null && confirm.isShowing());
        assertTrue(PostScreensTest.texts(confirm.getWindow().getDecorView()).contains("是否删除该帖子？"));
        confirm.findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // A confirmed delete closes the detail and shows the success toast.
        waitUntil(detail::isFinishing);
        assertEquals(detail.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAuthorOfACirclePostDeletesItFromTheManageMenu() {
        // 1002 (小红) wrote post 201 of the circle 摄影爱好者, whose member she is
        openMainList("1002");
        PostDetailActivityNew detail = openDetail(post(201));
        waitUntil(() -> detail.menuMode != 0);
        // Row 4 opens the manage menu, which for the circle post's author holds two rows, the
        // first deleting the post.
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 4); // 管理操作
        assertTrue(detail.manageMenu.isShowing());
        assertEquals(2, detail.manageMenu.menuView.getAdapter().getCount());
        detail.manageMenu.menuView.performItemClick(null, 0, 0); // 删除帖子
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(PostScreensTest.texts(confirm.getWindow().getDecorView()).contains("是否删除该帖子？"));
        confirm.findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(detail::isFinishing);
        assertEquals(detail.getString(R.string.del_success), ShadowToast.getTextOfLatestToast());
    }
}
