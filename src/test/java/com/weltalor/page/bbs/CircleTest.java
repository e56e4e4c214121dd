/*
 * Robolectric tests that drive the circle screens through their widgets against the backend set up
 * by BackendTest. Each test signs in an account by number, reaches a screen by clicks, menu rows
 * or synthetic touches, and takes the activity that click started with next(...). Results are
 * checked through toasts, the latest dialog, adapter rows and lists filled by server replies,
 * usually after waiting for pending requests to finish. photoCircleMain stores the signed-in main
 * screen and the opened circle page in the fields home and circle. card() and the favour test read
 * those fields, so photoCircleMain or photoCircleCard must run first in a test.
 */
package com.weltalor.page.bbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.view.popup.ActionMenuPopup;
import com.weltalor.view.widget.WgActionBar;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CircleTest extends BackendTest {

    @Test
    public void aNonMembersRequestFromTheCircleCardIsAcceptedOrRefusedInTheManagersChats() {
        // the row opens the name card of an audited circle the user is not in
        OrgBbsNameCardActivity card = studentUnionCard(discoverTab("1003"));
        Button join = card.findViewById(R.id.org_tb_name_card_btn1);
        // The join button becomes visible only after the card has loaded the user's role, so its
        // text is read only once it shows.
        waitUntil(() -> join.getVisibility() == View.VISIBLE);
        // role check: a non-member gets "join", no enter button for a closed circle
        assertEquals("加入", join.getText().toString());
        // btn0 is the enter button that the member path later waits on. For a non-member of a
        // closed circle it must be GONE, not only hidden.
        assertEquals(View.GONE, card.findViewById(R.id.org_tb_name_card_btn0).getVisibility());

        // joining asks for a reason; an empty one is refused, a filled one goes to the admins
        join.performClick();
        android.app.Dialog dlg = ShadowDialog.getLatestDialog();
        assertNotNull(dlg);
        // Submitting with an empty body must be refused before any request is sent, because the
        // toast is read right after the click with no wait.
        dlg.findViewById(R.id.dlg_send_msg_ok).performClick();
        assertEquals("请填写申请加入的理由", ShadowToast.getTextOfLatestToast());
        ((EditText) dlg.findViewById(R.id.dlg_send_msg_body)).setText("我想加入");
        // The same dialog object is used again, which works only because the refused submit left
        // it open.
        dlg.findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(() -> "申请已经发送给管理员，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));
        // 1001 asks too
        Button ask = studentUnionCard(discoverTab("1001")).findViewById(R.id.org_tb_name_card_btn1);
        waitUntil(() -> ask.getVisibility() == View.VISIBLE);
        ask.performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_body)).setText("我也想加入");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(() -> "申请已经发送给管理员，请耐心等候".equals(ShadowToast.getTextOfLatestToast()));

        // 1002, its creator, taps 同意 on 小明's (1001) request in 聊聊, 拒绝 with a reason on 小刚's (1003)
        com.weltalor.page.forum.WkMainActivity manager = Robolectric.buildActivity(com.weltalor.page.forum.WkMainActivity.class, schoolLogin("1002")).setup().get();
        manager.findViewById(R.id.wk_main_chat_btn).performClick();
        // Idling one second of looper time lets the chat fragment load its notice list before the
        // rows are searched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tapRequest(manager.chatFragment.noticesFragment.getChatList().listView, "小明");
        // OK on the ok/cancel dialog of the request accepts the applicant.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // The acceptance must reach the server before the list is searched again for the second
        // applicant's row.
        waitUntil(BackendTest::requestsDone);
        tapRequest(manager.chatFragment.noticesFragment.getChatList().listView, "小刚");
        // Cancel here refuses the request and opens a reason dialog, so the next getLatestDialog
        // calls reach that dialog, not the ok/cancel one.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_cancel).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_body)).setText("名额已满");
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(BackendTest::requestsDone);

        // 1001 is in: it is told in 聊聊, its card offers 进入社团, whose page has no 加入
        com.weltalor.page.forum.WkMainActivity joined = discoverTab("1001");
        OrgBbsNameCardActivity in = studentUnionCard(joined);
        Button enter = in.findViewById(R.id.org_tb_name_card_btn0);
        // Both the visibility and the text are waited on, because the button shows before the role
        // reply decides its label.
        waitUntil(() -> enter.isShown() && "进入社团".equals(enter.getText().toString()));
        enter.performClick();
        // Entering from the card starts the circle's main page. There a member gets no 关注 or join
        // entry, so apply_in must be GONE once requests finish.
        OrgBbsMainlPageActivity page = next(in, OrgBbsMainlPageActivity.class);
        waitUntil(BackendTest::requestsDone);
        assertEquals(View.GONE, page.findViewById(R.id.bbs_main_page_apply_in).getVisibility());
        // The acceptance notice is checked only after the card and page, so it must still be in
        // this account's 聊聊 list.
        told(joined, "你已加入学生会圈子。");
        // 1003 is told in 聊聊 and is offered 加入 again
        com.weltalor.page.forum.WkMainActivity refused = discoverTab("1003");
        Button again = studentUnionCard(refused).findViewById(R.id.org_tb_name_card_btn1);
        // After a refusal the same account is offered the join button again, under the same label
        // as a first-time visitor.
        waitUntil(() -> again.isShown() && "加入".equals(again.getText().toString()));
        told(refused, "你加入学生会圈子的申请被拒绝了：名额已满");
    }

    @Test
    public void aNonMemberFollowsAnOpenCircleFromItsPage() {
        // 1001 is not in 校园歌手 (open): its row opens the page, which offers 关注
        WkMusicBbsListActivity list = fromDiscoverGrid(discoverTab("1001"), "音乐圈", WkMusicBbsListActivity.class);
        // The music list fills from the server, so the row with id 15 is waited for before its
        // position is taken.
        waitUntil(() -> list.bbsListPage.infosList.stream().anyMatch(b -> b.getId() == 15));
        // The adapter position is the list index of that entry. getView with a null convertView
        // builds a fresh row whose own click listener performClick fires.
        int i = list.bbsListPage.infosList.indexOf(list.bbsListPage.infosList.stream().filter(b -> b.getId() == 15).findFirst().get());
        list.bbsListPage.adapter.getView(i, null, list.bbsListPage.listView).performClick();
        OrgBbsMainlPageActivity main = next(list, OrgBbsMainlPageActivity.class);
        android.widget.TextView follow = main.findViewById(R.id.bbs_main_page_apply_in);
        waitUntil(BackendTest::requestsDone);
        // requestsDone is awaited first so that the role reply has already set the follow entry's
        // visibility and text.
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals("关注", follow.getText().toString());
        touch(follow);
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // Confirming the follow hides the entry once the server accepts it. No toast is checked
        // here.
        waitUntil(() -> follow.getVisibility() == View.GONE);
    }

    @Test
    public void aCircleIsCheckedThenCreatedAndListed() {
        com.weltalor.page.forum.WkMainActivity home = discoverTab("1001");
        OrgBbsListActivity list = fromDiscoverGrid(home, "社团圈", OrgBbsListActivity.class);
        waitUntil(() -> !list.pageList.bbsInfosList.isEmpty());
        // Row 0 of the action bar's right-hand menu is the create entry for the 社团圈 list.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        OrgBbsCreateActivity create = next(list, OrgBbsCreateActivity.class);
        waitUntil(BackendTest::requestsDone);
        View submit = create.findViewById(R.id.action_bar_llo_right);
        // Validation checks the name before the introduction. Each toast is read right after the
        // click, so these checks happen without a request.
        submit.performClick();
        assertEquals("请输入圈子名称", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.org_create_name)).setText("围棋社");
        submit.performClick();
        assertEquals("请输入圈子简介", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.org_create_poster_org_detail)).setText("黑白之间");
        submit.performClick();
        // Confirming the dialog sends the application. On the 申请成功 reply the create screen
        // finishes.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isFinishing());

        // the new circle is in the list
        OrgBbsListActivity again = fromDiscoverGrid(home, "社团圈", OrgBbsListActivity.class);
        waitUntil(() -> again.pageList.bbsInfosList.stream().anyMatch(b -> "围棋社".equals(b.getBbsName())));
    }

    @Test
    public void theCreatorPostsInTheCircleAndSeesItInItsList() throws Exception {
        // 1001 is 摄影爱好者's creator
        InterestBbsListActivity list = fromDiscoverGrid(discoverTab("1001"), "兴趣圈", InterestBbsListActivity.class);
        // The row with id 11 is the photography circle, whose creator is account 1001.
        waitUntil(() -> list.bbsPage.bbsInfosList.stream().anyMatch(b -> b.getId() == 11));
        int i = list.bbsPage.bbsInfosList.indexOf(list.bbsPage.bbsInfosList.stream().filter(b -> b.getId() == 11).findFirst().get());
        list.bbsPage.adapter.getView(i, null, list.bbsPage.listView).performClick();
        // a member's row opens the circle's main page
        OrgBbsMainlPageActivity main = next(list, OrgBbsMainlPageActivity.class);
        // bbsPage is a private field, so it is read by reflection. The same Field object is reused
        // on the second visit.
        java.lang.reflect.Field page = OrgBbsMainlPageActivity.class.getDeclaredField("bbsPage");
        page.setAccessible(true);
        OrgBbsMainPage shown = (OrgBbsMainPage) page.get(main);
        // Post 201 must be in the page's list before the creator's menu is used, and its requests
        // must also be done.
        waitUntil(() -> shown.forumList.stream().anyMatch(f -> f.getId() == 201));
        waitUntil(BackendTest::requestsDone);
        // the creator's menu: 发个帖子
        chooseFromMenu(main.findViewById(R.id.action_bar_bbs_main_page).findViewById(R.id.action_bar_llo_right), 0);
        com.weltalor.page.forum.CreateForumPostActivity create = next(main, com.weltalor.page.forum.CreateForumPostActivity.class);
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("周六外拍，西湖见");
        // The right button of the post form's action bar submits. The form finishes once the post
        // is sent.
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);

        // the circle's list, as the server gives it on a new visit, has the post
        list.bbsPage.adapter.getView(i, null, list.bbsPage.listView).performClick();
        OrgBbsMainPage posts = (OrgBbsMainPage) page.get(next(list, OrgBbsMainlPageActivity.class));
        waitUntil(() -> posts.forumList.stream().anyMatch(f -> "周六外拍，西湖见".equals(f.getCardBody())));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone 360 dp wide
    public void aTouchAtACircleRowsCentreOpensTheCircle() {
        // 1001 is 摄影爱好者's creator: a touch at the centre of its drawn row opens its main page
        com.weltalor.page.forum.WkMainActivity home = discoverTab("1001");
        InterestBbsListActivity list = fromDiscoverGrid(home, "兴趣圈", InterestBbsListActivity.class);
        waitUntil(() -> list.bbsPage.bbsInfosList.stream().anyMatch(b -> b.getId() == 11));
        waitUntil(BackendTest::requestsDone);
        int i = list.bbsPage.bbsInfosList.indexOf(list.bbsPage.bbsInfosList.stream().filter(b -> b.getId() == 11).findFirst().get());
        // ListView children are the laid-out rows, headers first, so the child index is the header
        // count plus the data position. This works only while that row is on screen.
        View row = list.bbsPage.listView.getChildAt(list.bbsPage.listView.getHeaderViewsCount() + i);
        // its arrow shows, and the body's 粉丝, 帖子 and 类型 lines are drawn whole above the arrow's strip
        android.widget.ImageButton arrow = (android.widget.ImageButton) row.findViewById(R.id.item_bbs_expand);
        android.graphics.Rect strip = new android.graphics.Rect(), drawn = new android.graphics.Rect();
        // getGlobalVisibleRect returns false for a view with no visible part, so strip gets the
        // arrow's drawn rectangle only when the arrow is on screen.
        assertTrue(arrow.getDrawable() != null && arrow.getGlobalVisibleRect(strip));
        for (int line : new int[] { R.id.item_bbs_member, R.id.item_bbs_post, R.id.item_bbs_type }) {
            View shown = row.findViewById(line);
            // A drawn height equal to the view height means the line is not clipped, and a bottom
            // at or above strip.top keeps it clear of the arrow. The resource entry name labels a
            // failure.
            assertTrue(row.getResources().getResourceEntryName(line), shown.getGlobalVisibleRect(drawn) && drawn.height() == shown.getHeight() && drawn.bottom <= strip.top);
        }
        // the name shows once, in the body: the name block under the arrow starts hidden
        assertTrue(row.findViewById(R.id.item_bbs_name).isShown() && !row.findViewById(R.id.item_bbs_name_block).isShown());
        touch(row);
        // The touch on the row must start the circle's main page.
        nextIntent(list, OrgBbsMainlPageActivity.class);
        // 学生会, closed, heads 社团圈: its drawn row's closed marker shows its image
        OrgBbsListActivity orgs = fromDiscoverGrid(home, "社团圈", OrgBbsListActivity.class);
        waitUntil(() -> !orgs.pageList.bbsInfosList.isEmpty() && requestsDone());
        // The first child after the headers is 学生会's row, the same one studentUnionCard checks by
        // name.
        android.widget.ImageButton marker = orgs.pageList.listView.getChildAt(orgs.pageList.listView.getHeaderViewsCount()).findViewById(R.id.item_bbs_is_close);
        assertTrue(marker.isShown() && com.weltalor.activity.chat.InputBarsTest.word(marker.getDrawable(), R.drawable.btn_bbs_is_close));
    }

    @Test
    public void theManagerOpensTheAlbumFromTheMenuAndAnAddedPhotoStays() throws Exception {
        OrgBbsMainlPageActivity main = photoCircleMain("1001"); // 摄影爱好者's creator
        // find walks the decor view tree for the OrgBbsMainPage that holds the circle's header and
        // posts.
        OrgBbsMainPage page = com.weltalor.page.noticeBoard.NoticeBoardTest.find(main.getWindow().getDecorView(), OrgBbsMainPage.class);
        waitUntil(BackendTest::requestsDone);
        // the header's counts read with their labels
        android.view.ViewGroup counts = (android.view.ViewGroup) ((View) page.getBbsPageFace().getParent()).findViewById(R.id.bbs_main_page_fances_count).getParent();
        StringBuilder header = new StringBuilder();
        for (int i = 0; i < counts.getChildCount(); i++) {
            header.append(((android.widget.TextView) counts.getChildAt(i)).getText());
        }
        // After the joins, the header reads 粉丝(3) | 帖子(1) with three fans and one post, and
        // nothing else may sit between.
        assertEquals("粉丝(3) | 帖子(1)", header.toString());
        assertEquals(View.GONE, main.findViewById(R.id.bbs_main_page_apply_in).getVisibility()); // no 关注 for its creator
        // its name and 公告 drawn side by side
        android.graphics.Rect name = new android.graphics.Rect(), notice = new android.graphics.Rect();
        // Both views must be on screen, and non-intersecting rectangles mean the name and the
        // notice link do not overlap.
        assertTrue(main.findViewById(R.id.bbs_main_page_user_name).getGlobalVisibleRect(name)
                && main.findViewById(R.id.bbs_main_page_check_nb_list).getGlobalVisibleRect(notice) && !android.graphics.Rect.intersects(name, notice));
        page.getBbsPageFace().performClick();
        OrgBbsNameCardActivity card = next(main, OrgBbsNameCardActivity.class);
        // 编辑相册: the circle's photos, then one more saved
        manage(card, 1);
        // For the creator, the 管理 popup lists six entries. Row 1 of it opens the album.
        assertEquals(6, ((ActionMenuPopup) shadowOf(card.getApplication()).getLatestPopupWindow()).menuView.getAdapter().getCount());
        OrgBbsAlbumActivity album = next(card, OrgBbsAlbumActivity.class);
        waitUntil(BackendTest::requestsDone);
        // The album starts with the circle's two server photos, once its request is done.
        assertEquals(2, album.images.size());
        // A generated 640 by 480 photo is added through the album's text action before saving.
        album.onTextAction(com.weltalor.page.forum.EditNameCardTest.photo(640, 480), 0);
        album.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "相册更新成功".equals(ShadowToast.getTextOfLatestToast()));

        // reopened from the card it holds three; a pull loads the server's album over an unsaved removal
        manage(card, 1);
        OrgBbsAlbumActivity again = next(card, OrgBbsAlbumActivity.class);
        waitUntil(BackendTest::requestsDone);
        // Reopening from the card loads three photos, so the save reached the server rather than
        // only the old screen's list.
        assertEquals(3, again.images.size());
        // The image action removes one photo locally without saving.
        again.onImageAction(0, 1);
        ((PullToRefreshView) again.findViewById(R.id.manage_album_pulltorefresh_view)).startHeaderRefresh();
        // The pull reloads the server album, so the count returns from two to three and the
        // unsaved removal is discarded.
        waitUntil(() -> again.images.size() == 3);
    }

    @Test
    public void aMusicCircleIsCreatedFromItsListsMenu() {
        WkMusicBbsListActivity list = fromDiscoverGrid(discoverTab("1001"), "音乐圈", WkMusicBbsListActivity.class);
        waitUntil(() -> !list.bbsListPage.infosList.isEmpty());
        // Row 0 of the music list's menu opens the create form, the same layout as the 社团圈 list.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        WkMusicBbsCreateActivity create = next(list, WkMusicBbsCreateActivity.class);
        waitUntil(BackendTest::requestsDone);
        ((EditText) create.findViewById(R.id.wk_music_create_name)).setText("吉他社");
        ((EditText) create.findViewById(R.id.wk_music_create_poster_wk_music_detail)).setText("一起弹唱");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        // Both fields are filled before submitting, so the confirmation dialog appears at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(create.isFinishing());
    }

    @Test
    public void aDepartmentSearchFindsTheDepartmentsCircle() {
        schoolLogin("1001");
        // The list is built without an intent. It relies on the login that schoolLogin has just
        // made.
        DepartmentBbsListActivity list = Robolectric.buildActivity(DepartmentBbsListActivity.class).setup().get();
        waitUntil(() -> !list.page.bbsList.isEmpty());
        // Row 1 of the department list's menu opens the search screen.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 1);
        DepartmentBbsSearchActivity search = next(list, DepartmentBbsSearchActivity.class);
        // The result list belongs to the search screen, so it is found inside that screen's decor
        // view.
        PageDepartmentBbsList found = com.weltalor.page.noticeBoard.NoticeBoardTest.find(search.getWindow().getDecorView(), PageDepartmentBbsList.class);
        waitUntil(BackendTest::requestsDone);
        ((EditText) search.findViewById(R.id.search_input_box)).setText("计算机");
        // The search button sends the typed text. A match by name proves the results came back.
        search.findViewById(R.id.search_do_btn).performClick();
        waitUntil(() -> found.bbsList.stream().anyMatch(b -> "计算机学院".equals(b.getBbsName())));
    }

    @Test
    public void eachScrollToTheEndOfACirclesPostsBringsItsNextPage() throws Exception {
        // 摄影爱好者 holds 25 posts, ten a page: post 201 and 24 older ones
        com.google.gson.JsonObject seed = seed();
        // The first seeded forum is post 201. It is copied so each older post keeps every other
        // field of a valid post.
        com.google.gson.JsonArray forums = seed.getAsJsonArray("forums");
        com.google.gson.JsonObject post = forums.get(0).getAsJsonObject();
        // With 24 copies the circle holds 25 posts, with ids 1201 to 1224, each with its own body
        // and updateTime.
        for (int i = 1; i <= 24; i++) {
            com.google.gson.JsonObject older = post.deepCopy();
            older.addProperty("id", 1200 + i);
            older.addProperty("cardBody", "外拍第" + i + "组");
            older.addProperty("updateTime", "2015-09-" + (10 + i) + " 10:00:00");
            forums.add(older);
        }
        // The seed is served before any screen opens, so the first page request already sees all
        // 25 posts.
        serve(seed);

        OrgBbsMainPage page = com.weltalor.page.noticeBoard.NoticeBoardTest.find(photoCircleMain("1001").getWindow().getDecorView(), OrgBbsMainPage.class);
        // Pages hold ten posts, so the first load gives 10, one drag at the end gives 20, and a
        // second drag gives the last 5 for 25.
        waitUntil(() -> page.forumList.size() == 10 && requestsDone());
        dragAtEnd(page.listView);
        waitUntil(() -> page.forumList.size() == 20 && requestsDone());
        dragAtEnd(page.listView);
        waitUntil(() -> page.forumList.size() == 25);
    }

    /** Scrolls the list to its last row and drags it up a little there, as a finger that lets go at the end. */
    private static void dragAtEnd(android.widget.ListView list) {
        // Selecting the last row scrolls the list to its end before the drag. The idle lets the
        // layout settle.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // The centre comes from window coordinates, because the events go to the root view, which
        // dispatches in window space.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        View root = list.getRootView();
        // The gesture is a down event, five moves of 10 pixels each at 100 ms steps, and an up
        // event 50 pixels above the start after 600 ms.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 5; step++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + step * 100, android.view.MotionEvent.ACTION_MOVE, x, y - step * 10, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 600, android.view.MotionEvent.ACTION_UP, x, y - 50, 0));
        // Idling after the up lets the list's load-more handling run and send the next page
        // request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main screen of the account that photoCircleMain signed in. */
    private com.weltalor.page.forum.WkMainActivity home;

    /** The circle main page that photoCircleMain opened. */
    private OrgBbsMainlPageActivity circle;

    /** 摄影爱好者's main page, opened by its row in the interest list. */
    private OrgBbsMainlPageActivity photoCircleMain(String account) {
        // home is kept for later steps such as reopening the interest list from the same signed-in
        // screen.
        home = discoverTab(account);
        // The assignment both stores and returns the page, so card() can find the circle page this
        // account opened.
        return circle = ForumReplyEventTest.photography(home);
    }

    /** 摄影爱好者's card, opened from its main page by a member's row in the interest list. */
    private OrgBbsNameCardActivity photoCircleCard(String account) {
        photoCircleMain(account);
        return card();
    }

    /** The circle's card, opened by a touch on the face of its main page, drawn square at its size with the picture. */
    private OrgBbsNameCardActivity card() {
        waitUntil(BackendTest::requestsDone);
        // The face is looked up on the stored circle page, so photoCircleMain must have run first.
        android.widget.ImageView face = com.weltalor.page.noticeBoard.NoticeBoardTest.find(circle.getWindow().getDecorView(), OrgBbsMainPage.class).getBbsPageFace();
        // A RoundedDrawable in place means the image loader has set the picture, so the size check
        // measures the drawn face.
        waitUntil(() -> face.getDrawable() instanceof com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable);
        int side = circle.getResources().getDimensionPixelSize(R.dimen.bbs_main_page_face);
        // Comparing one width-by-height string makes a failure show both sides at once.
        assertEquals(side + "x" + side, face.getWidth() + "x" + face.getHeight());
        touch(face);
        OrgBbsNameCardActivity card = next(circle, OrgBbsNameCardActivity.class);
        // The card is returned only after its member list has loaded, which manage and the member
        // checks rely on.
        waitUntil(() -> !card.memberInfos.isEmpty());
        return card;
    }

    /** 学生会's card, opened by its row, the first in the 社团圈 list of the discover tab. */
    private static OrgBbsNameCardActivity studentUnionCard(com.weltalor.page.forum.WkMainActivity home) {
        OrgBbsListActivity list = fromDiscoverGrid(home, "社团圈", OrgBbsListActivity.class);
        waitUntil(() -> !list.pageList.bbsInfosList.isEmpty());
        // The row is opened by position 0, so the name check ensures that position 0 is 学生会.
        assertEquals("学生会", list.pageList.bbsInfosList.get(0).getBbsName());
        list.pageList.adapter.getView(0, null, list.pageList.listView).performClick();
        return next(list, OrgBbsNameCardActivity.class);
    }

    /** Opens the user's 聊聊 and waits for a notice that reads the text. */
    private static void told(com.weltalor.page.forum.WkMainActivity home, String text) {
        home.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Rows are built fresh with getView and null views. The poster-body text of each row is
        // compared exactly.
        com.weltalor.adapter.AdapterChatInfos rows = home.chatFragment.noticesFragment.getChatList().chatAdapter;
        waitUntil(() -> java.util.stream.IntStream.range(0, rows.getCount()).anyMatch(i -> text.equals(
                ((android.widget.TextView) rows.getView(i, null, null).findViewById(R.id.item_msg_poster_body)).getText().toString())));
    }

    /** Taps the row of the join request of the applicant of that name in a notice list. */
    private static void tapRequest(android.widget.AdapterView<?> list, String applicant) {
        // The one-slot array lets the lambda store the found position. -1 means no row matches
        // yet, so waiting continues.
        int[] row = {-1};
        waitUntil(() -> (row[0] = java.util.stream.IntStream.range(0, list.getAdapter().getCount()).filter(i -> com.weltalor.activity.post.PostScreensTest
                .texts(list.getAdapter().getView(i, null, list)).contains(applicant + "申请加入学生会")).findFirst().orElse(-1)) >= 0);
        // performItemClick gets a null view, with the position used as both position and id, and
        // fires the list's item listener.
        list.performItemClick(null, row[0], row[0]);
    }

    /** Once the user's role shows the card's 管理 menu: taps its row. */
    private static void manage(OrgBbsNameCardActivity card, int row) {
        WgActionBar bar = card.findViewById(R.id.action_bar_bbs_name_card);
        // The right text reads 管理 only once the user's role is known. Only then does the menu hold
        // the rows this helper picks by index.
        waitUntil(() -> "管理".equals(bar.getTextViewRight().getText().toString()));
        chooseFromMenu(bar.findViewById(R.id.action_bar_llo_right), row);
    }

    /** The cell of the member grid that shows the given name. */
    private static View cell(Activity members, String name) {
        android.widget.GridView grid = members.findViewById(R.id.members_gridview);
        // The grid is searched once it has at least one cell. A name missing from that snapshot
        // throws and is not waited on.
        waitUntil(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View v = grid.getAdapter().getView(i, null, grid);
            // Each cell is built fresh by the adapter and matched by a TextView showing the name.
            if (com.weltalor.activity.post.PostScreensTest.textView(v, name) != null) {
                return v;
            }
        }
        throw new AssertionError(name + " not in the grid");
    }

    @Test
    public void aFollowedCircleListsItsPostsUnderMyFavor() {
        // 1003 leaves 摄影爱好者 from its card and follows it again
        OrgBbsNameCardActivity card = photoCircleCard("1003");
        Button btn = card.findViewById(R.id.org_tb_name_card_btn1);
        // Account 1003 is a member, so its button offers leaving. After confirming, the card
        // finishes.
        waitUntil(() -> btn.getText().toString().startsWith("退出"));
        btn.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(card::isFinishing);
        // card() reopens from the stored circle page, so the card reflects the left membership and
        // offers 关注.
        OrgBbsNameCardActivity again = card();
        Button follow = again.findViewById(R.id.org_tb_name_card_btn1);
        waitUntil(() -> "关注".equals(follow.getText().toString()));
        follow.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

        // 我的关注, pulled down, shows the circle's post
        InterestBbsListActivity list = fromDiscoverGrid(home, "兴趣圈", InterestBbsListActivity.class);
        // Row 6 of the interest list's menu opens 我的关注.
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 6);
        MyFavorCircleActivity favor = next(list, MyFavorCircleActivity.class);
        // The pull is triggered by calling the page's header refresh with its own refresh view,
        // with no gesture.
        favor.page.onHeaderRefresh(favor.page.refreshView);
        waitUntil(() -> favor.page.forumInfosList.stream().anyMatch(f -> f.getId() == 201));

        // there 小刚 answers 小红's post 201 by its 回复, which names her, then 小明's reply
        com.weltalor.bean.ForumInfos post = com.weltalor.page.forum.PostListReplyTest.answerPostAndReply(favor, favor.page.adapter,
                favor.page::getForumInfo, 201, "小红", "确实，座位都没了");
        // The post starts with one reply, so it counts three after both answers.
        assertEquals(3, post.getReplyCount());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w540dp-h960dp-mdpi")
    public void theCreatorRemovesAMember() {
        OrgBbsNameCardActivity card = photoCircleCard("1001");
        // Row 3 of the 管理 menu opens member removal.
        manage(card, 3);
        Activity del = next(card, OrgBbsMemberDelActivity.class);
        waitUntil(BackendTest::requestsDone);
        cell(del, "小红").performClick();
        // A cell is picked first, so the right button asks its question instead of the empty-pick
        // toast.
        del.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "移除成功".equals(ShadowToast.getTextOfLatestToast()));
        OrgBbsNameCardActivity again = card();
        // Three members minus the removed one leaves two. The picked cell belongs to account 1002,
        // which must be gone.
        waitUntil(() -> again.memberInfos.size() == 2);
        assertTrue(again.memberInfos.stream().noneMatch(m -> "1002".equals(m.getUserName())));
    }

    @Test
    public void theCreatorRevokesAManager() {
        OrgBbsNameCardActivity card = photoCircleCard("1001");
        // Row 4 of the 管理 menu opens the authority screen, where a tap on a manager's cell asks to
        // revoke.
        manage(card, 4);
        Activity auth = next(card, OrgBbsMemberAuthActivity.class);
        View manager = cell(auth, "小刚");
        manager.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // The cell's add marker hides once the revocation is accepted.
        waitUntil(() -> manager.findViewById(R.id.wg_user_add).getVisibility() == View.GONE);
        OrgBbsNameCardActivity again = card();
        // The reopened card must show account 1003 with isSys 2.
        waitUntil(() -> again.memberInfos.stream().anyMatch(m -> "1003".equals(m.getUserName()) && m.getIsSys() == 2));
    }

    @Test
    public void theAuthScreensRemoveAsksForThePickedMembers() {
        OrgBbsNameCardActivity card = photoCircleCard("1001");
        manage(card, 4);
        Activity auth = next(card, OrgBbsMemberAuthActivity.class);
        // The return value is ignored. The call only waits until the grid has cells.
        cell(auth, "小刚");
        WgActionBar bar = auth.findViewById(R.id.action_bar_bbs_members);
        assertEquals("移除", bar.getTextViewRight().getText().toString());
        // no member picked: it asks for one instead of its question
        touch(bar.getTextViewRight());
        assertEquals("请选择要移除的成员", ShadowToast.getTextOfLatestToast());
    }

    /** The circle's post screen, started with the page data its onCreate reads: its mode and the circle. */
    private static org.robolectric.android.controller.ActivityController<OrgBbsCreatePostActivity> circlePost(OrgBbsNameCardActivity card) {
        com.weltalor.global.AppContext app = (com.weltalor.global.AppContext) card.getApplication();
        // The key in the intent names the pageData entry, which holds mode 0 and the card's
        // circle, as onCreate reads them.
        app.pageData.put("circlePost", new Object[] { 0, card.bbsInfos });
        android.content.Intent intent = new android.content.Intent(app, OrgBbsCreatePostActivity.class)
                .putExtra(com.weltalor.global.AppConstants.EXTRA_KEY, "circlePost");
        org.robolectric.android.controller.ActivityController<OrgBbsCreatePostActivity> post = Robolectric.buildActivity(OrgBbsCreatePostActivity.class, intent).setup();
        // One second of idling lets the screen's startup work finish before its buttons are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return post;
    }

    private static android.widget.ImageView shown(Activity screen, int id, int word) {
        android.widget.ImageView button = screen.findViewById(id);
        // The button must be on screen and show the drawable for the given resource, and it is
        // returned so the caller can touch it.
        assertTrue(button.isShown() && com.weltalor.activity.chat.InputBarsTest.word(button.getDrawable(), word));
        return button;
    }

    @Test
    public void theCirclePostScreensButtonsShowTheirWordsAndAct() {
        OrgBbsNameCardActivity card = photoCircleCard("1001");
        org.robolectric.android.controller.ActivityController<OrgBbsCreatePostActivity> screen = circlePost(card);
        OrgBbsCreatePostActivity post = screen.get();
        EditText body = post.findViewById(R.id.create_post_text_body);
        // A two-character body lets the emoji back button be checked by its effect on the text.
        body.setText("ab");
        // 表情 opens the emoji panel with its tabs
        touch(shown(post, R.id.create_normal_post_expression_btn, R.drawable.btn_post_expression));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(post.findViewById(R.id.create_post_input_expression).isShown());
        int[][] tabs = { { R.id.create_post_input_people, R.drawable.btn_emoji_people }, { R.id.create_post_input_nature, R.drawable.btn_emoji_nature },
                { R.id.create_post_input_place, R.drawable.btn_emoji_place }, { R.id.create_post_input_objects, R.drawable.btn_emoji_objects },
                { R.id.create_post_input_symbols, R.drawable.btn_emoji_symbols } };
        // Touching tab i sets emojiTab to i plus one, so the tabs are numbered 1 to 5 in array
        // order. The people tab is touched last.
        for (int i = tabs.length - 1; i >= 0; i--) { // people, shown first, last
            touch(shown(post, tabs[i][0], tabs[i][1]));
            assertEquals(i + 1, (int) org.robolectric.util.ReflectionHelpers.getField(post, "emojiTab"));
        }
        // With the cursor after "ab", the back button deletes the character before it, which
        // leaves "a".
        body.setSelection(2);
        touch(shown(post, R.id.create_post_input_back, R.drawable.btn_emoji_back));
        assertEquals("a", body.getText().toString());
        // 录音 opens the recorder
        touch(shown(post, R.id.create_normal_post_record_btn, R.drawable.btn_post_record));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // @ picks the friends to name
        touch(shown(post, R.id.btn_at_friend, R.drawable.icon_at_n));
        // The @ button starts the contact picker for a result, which is checked through the
        // activity it starts.
        assertEquals(com.weltalor.page.contact.ContactSelectActivity.class.getName(),
                shadowOf(post).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // leaving keeps a draft, which 草稿 offers the next time
        post.onBackPressed();
        post.onBackPressed();
        // The screen must be finishing after the back presses, having kept the body text as a
        // draft.
        assertTrue(post.isFinishing());
        screen.pause().stop().destroy(); // its autosave timer stops
        // A second screen for the same card has the draft to offer.
        org.robolectric.android.controller.ActivityController<OrgBbsCreatePostActivity> next = circlePost(card);
        OrgBbsCreatePostActivity again = next.get();
        touch(shown(again, R.id.btn_draft, R.drawable.btn_post_draft));
        android.app.Dialog drafts = ShadowDialog.getLatestDialog();
        assertTrue(drafts.isShowing());
        // The draft dialog is found by its prompt text among all the texts of its window.
        assertTrue(com.weltalor.activity.post.PostScreensTest.texts(drafts.getWindow().getDecorView()).contains("请选择要载入的草稿"));
        // a touch on the draft's row, beside its shown 删除, loads its text into the form
        android.widget.ListView rows = drafts.findViewById(R.id.dlg_listview);
        View row = rows.getChildAt(0);
        // The row must be laid out with height and show its delete button, so the touch lands on
        // the row beside that button.
        assertTrue(row.isShown() && row.getHeight() > 0 && row.findViewById(R.id.list_btn_del).isShown());
        touch(row);
        // Loading the draft puts back "a", the text left after the emoji back button.
        waitUntil(() -> "a".equals(((EditText) again.findViewById(R.id.create_post_text_body)).getText().toString()));
        // The second controller is also taken to destroy, so its autosave timer stops too.
        next.pause().stop().destroy();
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w540dp-h960dp-mdpi") // the whole form on the screen
    public void theCreatorSavesTheCircleWithItsCoverRemoved() {
        OrgBbsNameCardActivity card = photoCircleCard("1001");
        // Row 0 of the 管理 menu opens the circle's edit form, filled from its current data.
        manage(card, 0);
        InterestBbsCreateActivity edit = next(card, InterestBbsCreateActivity.class);
        // the cover's delete button, top right of the shown cover
        com.weltalor.view.widget.WgInputImg cover = edit.findViewById(R.id.interest_create_cover);
        // Child 2 of the cover widget is its delete button, and a touch there removes the cover
        // before saving.
        touch(cover.getChildAt(2));
        edit.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // Saving without a cover must still succeed, after which the edit form finishes.
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
    }
}
