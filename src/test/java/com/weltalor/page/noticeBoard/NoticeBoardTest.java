/*
 * Robolectric tests drive the notice board screens against the server stub that BackendTest
 * provides, covering the list, the detail, sign-up, comments, the publishing forms, the creator's
 * review of sign-ups, my notices and forwarding. Each test signs a seeded user in with
 * schoolLogin, builds an activity, and follows each tap with next or nextIntent to reach the
 * screen it started. Loads are awaited with waitUntil conditions or requestsDone before any view
 * is read. Screens opened for a result are built by hand from the captured intent, and their
 * result intent is handed back with receiveResult. Beyond the views, the tests share the signed-in
 * user, the server's stored records (read through server.records) and AppContext.dataMap, which
 * hands a notice to the second publishing form.
 */
package com.weltalor.page.noticeBoard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.bean.NbInfos;
import com.weltalor.view.widget.WgNbItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoticeBoardTest extends BackendTest {

    /**
     * The tests then read this page's nbInfoList, adapter and listView fields directly, so this is
     * their single way into the list screen's state.
     */
    private static PageNBList page(NBMainListActivity list) {
        return find(list.getWindow().getDecorView(), PageNBList.class);
    }

    /** The first view of the given class in the tree. */
    public static <T extends View> T find(View v, Class<T> type) {
        // Depth-first and pre-order: a view is tested before its children, so a matching container
        // wins over a matching descendant, and null comes back when nothing in the tree matches,
        // which the waitUntil conditions that test for null rely on.
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                // Children are searched in index order and the first hit returns at once, so
                // inside a ListView this yields the topmost attached row.
                T p = find(((android.view.ViewGroup) v).getChildAt(i), type);
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w270dp-h480dp-xhdpi") // a phone 540 px wide
    public void noticeListOpensTheDetailAndAUserSignsUp() {
        schoolLogin("1003");
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        PageNBList page = page(list);
        // nbInfoList is only filled once the list's load is answered; reading index 0 before this
        // wait would throw on the empty list.
        waitUntil(() -> !page.nbInfoList.isEmpty());
        NbInfos nb = page.nbInfoList.get(0);
        assertEquals("摄影讲座：手机也能拍大片", nb.getTitle());

        // a touch on the drawn row's title opens the notice's detail
        waitUntil(() -> find(page.listView, WgNbItem.class) != null);
        // This same row object is used again for the sign-up and signed-up list taps below, so
        // those screens are started from the list activity and next is given list as their parent.
        View row = find(page.listView, WgNbItem.class);
        touch(row.findViewById(R.id.item_nb_title));
        Activity detail = next(list, NbDetailActivity.class);
        waitUntil(() -> "摄影讲座：手机也能拍大片".equals(((TextView) detail.findViewById(R.id.nb_detail_title)).getText().toString()));

        // sign up from the row: the name is required, then the form is confirmed and sent
        row.findViewById(R.id.item_nb_apply_in_block).performClick();
        Activity signIn = next(list, NbSignInActivity.class);
        // The sign-up form's own requests are let finish before the first submit, so the toast
        // checked next comes from the submit alone.
        waitUntil(BackendTest::requestsDone);
        signIn.findViewById(R.id.action_bar_llo_right).performClick();
        // A missing name is refused with a toast and no dialog, so it is asserted at once, without
        // waiting.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) signIn.findViewById(R.id.nb_sign_in_page_name)).setText("小刚");
        signIn.findViewById(R.id.action_bar_llo_right).performClick();
        // Once a name is filled in, the submit only shows the ok/cancel dialog, and the sign-up is
        // sent only after its OK is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(signIn.isFinishing());

        // the signed-up list now holds both sign-ups
        row.findViewById(R.id.item_nb_apply_count).performClick();
        NbCheckSignedListActivity signed = next(list, NbCheckSignedListActivity.class);
        android.widget.ListView lv = find(signed.getWindow().getDecorView(), android.widget.ListView.class);
        // The check counts adapter items rather than drawn children, so it holds however many rows
        // fit on screen; two means the seeded sign-up plus the one just made.
        waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() >= 2);
    }

    @Test
    public void aCommentIsAddedToTheNoticesCommentList() {
        schoolLogin("1003");
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        PageNBList page = page(list);
        waitUntil(() -> !page.nbInfoList.isEmpty());
        // getView with a null convertView builds a fresh row straight from the adapter, so its
        // reply block can be clicked without that row being laid out or scrolled into view.
        page.adapter.getView(0, null, page.listView).findViewById(R.id.item_nb_reply_block).performClick();
        Activity comments = next(list, NbCheckCommentListActivity.class);
        PageNbCommentList commentList = find(comments.getWindow().getDecorView(), PageNbCommentList.class);
        // The seeded notice starts with exactly one comment; this baseline is what the later
        // counts of two are measured against.
        waitUntil(() -> commentList.comments.size() == 1);

        // 发送 shows its word; an empty comment sends nothing; a typed one is sent and shown
        View send = comments.findViewById(R.id.wg_simple_input_send);
        assertTrue(send.isShown() && InputBarsTest.word(send.getBackground(), R.drawable.btn_simple_input_send));
        // This first touch comes while the box is still empty; because the next wait asks for
        // exactly two comments, a stray empty comment sent here would make it fail.
        touch(send);
        EditText input = comments.findViewById(R.id.wg_simple_input_box);
        input.setText("我也去");
        touch(send);
        waitUntil(() -> commentList.comments.size() == 2);
        // The typed comment is at index 0, ahead of the seeded one, so the page keeps its comments
        // newest first.
        assertEquals("我也去", commentList.comments.get(0).getContent());

        // the server kept it: the list opened again loads both
        page.adapter.getView(0, null, page.listView).findViewById(R.id.item_nb_reply_block).performClick();
        NbCheckCommentListActivity reopened = next(list, NbCheckCommentListActivity.class);
        PageNbCommentList reloaded = find(reopened.getWindow().getDecorView(), PageNbCommentList.class);
        waitUntil(() -> reloaded.comments.size() == 2);
    }

    /** The notice board list's 更多 menu, first row: the publishing form, once its loads are answered. */
    private static NbCreateActivity createForm() {
        // The menu is only used after the list has loaded. Its row 0 starts the publishing form,
        // and the form's own loads are answered before it is handed back, so callers can type into
        // it and submit straight away.
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        waitUntil(() -> !page(list).nbInfoList.isEmpty());
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 0);
        NbCreateActivity create = next(list, NbCreateActivity.class);
        waitUntil(BackendTest::requestsDone);
        return create;
    }

    @Test
    public void aNoticeIsCheckedThenPublishedAndTakesSignUps() {
        schoolLogin("1001");
        NbCreateActivity create = createForm();
        View submit = create.findViewById(R.id.action_bar_llo_right);
        // Each submit reports only the first rule broken, checked in this order: title, details,
        // then the end time once a start time is set, then a start time in the past.
        submit.performClick();
        assertEquals("请填写公告的标题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.nb_create_title)).setText("社团招新");
        submit.performClick();
        assertEquals("请填写公告详情", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.nb_create_contain)).setText("欢迎新同学");
        TextView start = create.findViewById(R.id.nb_create_start_time);
        start.setText("2031-01-01 10:00");
        submit.performClick();
        assertEquals("请填写活动结束时间", ShadowToast.getTextOfLatestToast());
        // With both times now present, the past start time is what gets refused.
        start.setText("2001-01-01 10:00");
        ((TextView) create.findViewById(R.id.nb_create_end_time)).setText("2001-01-01 12:00");
        submit.performClick();
        assertEquals("开始时间不可早于当前时间", ShadowToast.getTextOfLatestToast());
        // With both times cleared, the form passes validation and reaches the confirm dialog, so
        // the times are only checked when given.
        start.setText("");
        ((TextView) create.findViewById(R.id.nb_create_end_time)).setText("");
        submit.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "提交成功，请等候审核！".equals(ShadowToast.getTextOfLatestToast()));

        // it takes sign-ups (是否报名 left at 是): another user's row and detail open the sign-up
        schoolLogin("1003");
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        PageNBList page = page(list);
        waitUntil(() -> !page.nbInfoList.isEmpty());
        assertEquals("社团招新", page.nbInfoList.get(0).getTitle());
        // A fresh row is built from the adapter for position 0. Both the sign-up block and the row
        // itself are started from list, so next is given list as their parent.
        View row = page.adapter.getView(0, null, page.listView);
        row.findViewById(R.id.item_nb_apply_in_block).performClick();
        assertFalse(next(list, NbSignInActivity.class).isFinishing());
        row.performClick();
        NbDetailActivity detail = next(list, NbDetailActivity.class);
        // The creator's name on the detail's nbInfos stays null until the detail's own load is
        // answered, so it serves as the loaded signal.
        waitUntil(() -> detail.nbInfos.getCreateUserName() != null);
        detail.findViewById(R.id.nb_detail_apply_in_block).performClick();
        Activity signIn = next(detail, NbSignInActivity.class);
        waitUntil(BackendTest::requestsDone);
        ((EditText) signIn.findViewById(R.id.nb_sign_in_page_name)).setText("小刚");
        signIn.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
        // the detail shows the sign-up at once
        waitUntil(BackendTest::requestsDone);
        assertEquals("已报名", ((TextView) detail.findViewById(R.id.nb_detail_apply_in)).getText().toString());
        assertEquals("1人", ((TextView) detail.findViewById(R.id.nb_detail_apply_count)).getText().toString());

        // the sign-up waits for the creator's review: its row shows 拒绝 and 同意, and 同意 passes it
        NbDetailActivity mine = firstNoticeAsItsCreator();
        chooseFromMenu(mine.findViewById(R.id.action_bar_llo_right), 0);
        NbHandleSignInActivity handle = next(mine, NbHandleSignInActivity.class);
        // Filter position 1 is the waiting state, the only one whose rows carry the pass and
        // reject buttons.
        chooseFromMenu(handle.findViewById(R.id.action_bar_llo_right), 1);
        // The button only counts once it exists and has been laid out with a height, meaning a
        // waiting sign-up's row has been drawn.
        waitUntil(() -> handle.findViewById(R.id.wg_nb_sign_in_accept) != null && handle.findViewById(R.id.wg_nb_sign_in_accept).getHeight() > 0);
        TextView reject = handle.findViewById(R.id.wg_nb_sign_in_reject), accept = handle.findViewById(R.id.wg_nb_sign_in_accept);
        // The row may sit below the visible area, so it is scrolled into view first; otherwise the
        // touch would miss it.
        reveal(accept);
        assertTrue(reject.isShown() && reject.getHeight() > 0 && "拒绝".equals(reject.getText().toString()));
        assertEquals("同意", accept.getText().toString());
        touch(accept);
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok));
        waitUntil(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        // A sign-up that has been passed no longer shows either button in its row.
        assertFalse(handle.findViewById(R.id.wg_nb_sign_in_accept).isShown() || handle.findViewById(R.id.wg_nb_sign_in_reject).isShown());
        // Filter 2 lists passed sign-ups; exactly one means the sign-up just accepted, with no
        // duplicate.
        chooseFromMenu(handle.findViewById(R.id.action_bar_llo_right), 2);
        waitUntil(BackendTest::requestsDone);
        assertEquals(1, handle.signInPage.getmList().size());
    }

    /** The first notice of the list, opened by its creator 1001. */
    private static NbDetailActivity firstNoticeAsItsCreator() {
        // The login happens here, so every caller gets the creator's session whoever was signed in
        // before.
        schoolLogin("1001");
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        PageNBList page = page(list);
        waitUntil(() -> !page.nbInfoList.isEmpty());
        // performClick on a row built from the adapter is enough to start the detail; the row does
        // not need to be on screen.
        page.adapter.getView(0, null, page.listView).performClick();
        NbDetailActivity detail = next(list, NbDetailActivity.class);
        waitUntil(() -> detail.nbInfos.getCreateUserName() != null);
        return detail;
    }

    /** Pulled down, the detail asks for the notice once, shows it again and puts its header back. */
    @Test
    public void aPulledDownDetailLoadsTheNoticeOnce() {
        NbDetailActivity detail = firstNoticeAsItsCreator();
        // The open's own requests are let finish first, so the baseline browseNum already includes
        // the count made by opening the detail.
        waitUntil(BackendTest::requestsDone);
        // The browse count is read from the first stored notice record. Exactly one more after the
        // pull shows that the refresh asked for the notice once; for example 5 before must be 6
        // after.
        long seen = ((Number) server.records("nbs").get(0).get("browseNum")).longValue();
        detail.detailPage.refreshView.headerRefreshing();
        waitUntil(BackendTest::requestsDone);
        assertEquals(seen + 1, ((Number) server.records("nbs").get(0).get("browseNum")).longValue());
        assertEquals("摄影讲座：手机也能拍大片", ((TextView) detail.findViewById(R.id.nb_detail_title)).getText().toString());
        // The pull label's text can be found again, which shows the header has been put back to
        // its idle state.
        assertTrue(com.weltalor.activity.post.PostScreensTest.textView(detail.detailPage.refreshView,
                detail.getString(R.string.pull_to_refresh_pull_label)) != null);
    }

    @Test
    public void theCreatorFiltersSignUpsByState() {
        NbDetailActivity detail = firstNoticeAsItsCreator();
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 0);
        NbHandleSignInActivity handle = next(detail, NbHandleSignInActivity.class);
        // seeded: one sign-up, already passed (1); none waiting (0) or rejected (-1)
        int[] expected = {1, 0, 1, 0};
        // The loop counts down and ends on position 1, so the screen is left on the waiting
        // filter.
        for (int position = 3; position >= 1; position--) {
            chooseFromMenu(handle.findViewById(R.id.action_bar_llo_right), position);
            waitUntil(BackendTest::requestsDone);
            assertEquals("state filter " + position, expected[position], handle.signInPage.getmList().size());
            // the title and the pass and reject buttons follow the filter: only 未处理 has the buttons
            assertTrue(com.weltalor.activity.post.PostScreensTest.texts(handle.findViewById(R.id.action_bar_normal_page)).contains("未处理 已通过 已拒绝".split(" ")[position - 1]));
            // The bottom block is shown exactly when the filter is position 1.
            assertEquals(position == 1, handle.findViewById(R.id.normal_page_bottom_block).isShown());
        }
        // the passed sign-up's row shows its face, and a touch on it opens their name card
        chooseFromMenu(handle.findViewById(R.id.action_bar_llo_right), 2);
        waitUntil(() -> handle.findViewById(R.id.wg_nb_sign_in_face) != null && handle.findViewById(R.id.wg_nb_sign_in_face).getHeight() > 0);
        View face = handle.findViewById(R.id.wg_nb_sign_in_face);
        touch(face);
        nextIntent(handle, com.weltalor.page.forum.NameCardActivity.class);
    }

    @Test
    public void myNoticesListTheJoinedAndThePublishedUnderTheirTabs() {
        // 1002 has joined one notice and published none, so one tab must fill while the other
        // stays empty.
        schoolLogin("1002"); // signed up for 1001's notice, published none
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        waitUntil(() -> !page(list).nbInfoList.isEmpty());
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 1);
        MyNbActivity mine = next(list, MyNbActivity.class);
        List<PageNBList> tabs = new ArrayList<PageNBList>();
        collect(mine.getWindow().getDecorView(), tabs);
        // collect walks the tree in order, so the first page found is the joined tab and the
        // second the published tab.
        PageNBList joined = tabs.get(0), posted = tabs.get(1);
        waitUntil(() -> !joined.nbInfoList.isEmpty());
        assertEquals("摄影讲座：手机也能拍大片", joined.nbInfoList.get(0).getTitle());
        // All requests are let finish before checking the published tab, so an empty list means an
        // empty answer rather than a load still pending.
        waitUntil(BackendTest::requestsDone);
        assertTrue(posted.nbInfoList.isEmpty());
    }

    /**
     * Does not descend into a PageNBList once it is found, so only outermost pages are gathered,
     * in depth-first pre-order.
     */
    private static void collect(View v, List<PageNBList> pages) {
        if (v instanceof PageNBList) {
            pages.add((PageNBList) v);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), pages);
            }
        }
    }

    /** A touch on the form's 点击添加: the picker loads the user's circles and hands back the row touched at its centre. */
    private static NbBbsSelectActivity pickCircle(NbCreateActivity create, int row) {
        TextView bbs = create.findViewById(R.id.btn_add_bbs);
        assertEquals("点击添加", bbs.getText().toString());
        reveal(bbs);
        touch(bbs);
        // The form's startActivityForResult is captured rather than run; the picker is then built
        // by hand from that same intent, so it sees the form's request.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(create).getNextStartedActivityForResult();
        NbBbsSelectActivity select = Robolectric.buildActivity(NbBbsSelectActivity.class, asked.intent).setup().get();
        android.widget.ListView circles = select.findViewById(R.id.normal_refresh_body_list);
        // The picker's list fills after its load, so rows are only touched once the adapter holds
        // at least one circle.
        waitUntil(() -> circles.getAdapter() != null && circles.getAdapter().getCount() > 0);
        // a row's 发帖 opens the post form for its circle
        TextView post = circles.getChildAt(0).findViewById(R.id.contact_item_create_post);
        assertEquals("发帖", post.getText().toString());
        touch(post);
        assertEquals(com.weltalor.global.AppConstants.KEY_BBS_CREATE_POST, nextIntent(select,
                com.weltalor.page.forum.CreateForumPostActivity.class).getStringExtra(com.weltalor.global.AppConstants.EXTRA_KEY));
        // getChildAt uses the index among drawn rows, which equals the list position only while
        // the list is at its top, as it is right after loading.
        touch(circles.getChildAt(row));
        select.findViewById(R.id.action_bar_llo_right).performClick();
        // The picker's result intent is passed back with the form's own request intent, so the
        // form receives it as the answer to the request it made.
        shadowOf(create).receiveResult(asked.intent, 0, shadowOf(select).getResultIntent());
        return select;
    }

    /** Each circle row's face is drawn 48dp square (48 px at mdpi) and shows its loaded picture. */
    private static void circleFacesDrawnSquare(NbBbsSelectActivity select) {
        android.widget.ListView circles = select.findViewById(R.id.normal_refresh_body_list);
        // Exactly two circles are drawn for 1001. Checking the count first ensures the loop covers
        // both faces.
        assertEquals(2, circles.getChildCount());
        for (int i = 0; i < circles.getChildCount(); i++) {
            com.weltalor.view.widget.WgStuffImg face = circles.getChildAt(i).findViewById(R.id.contact_item_bbs_face);
            waitUntil(() -> face.getIvBg().getDrawable() != null);
            assertEquals(48, face.getHeight());
            assertEquals(48, face.getWidth());
            // The inner picture is 48 px high like its frame, so the frame's padding adds nothing
            // to its height; at mdpi 48dp is 48 px.
            assertEquals(48, face.getIvBg().getHeight());
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w540dp-h960dp-mdpi")
    public void aNoticeKeepsItsAddressAndCircle() {
        schoolLogin("1001");
        NbCreateActivity create = createForm();
        ((EditText) create.findViewById(R.id.nb_create_title)).setText("外拍活动");
        ((EditText) create.findViewById(R.id.nb_create_contain)).setText("带上相机");
        ((EditText) create.findViewById(R.id.nb_create_addr)).setText("西湖断桥");
        NbBbsSelectActivity select = pickCircle(create, 1);
        circleFacesDrawnSquare(select);
        // bbsList index 1 is taken because row 1 was touched in the picker, so its id and name are
        // what the notice should keep.
        com.weltalor.bean.BbsInfos second = select.bbsList.get(1);
        create.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "提交成功，请等候审核！".equals(ShadowToast.getTextOfLatestToast()));

        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        PageNBList page = page(list);
        // Other notices share the list, so the new one is found by its title rather than assumed
        // to be at the head.
        waitUntil(() -> page.nbInfoList.stream().anyMatch(n -> "外拍活动".equals(n.getTitle())));
        NbInfos nb = page.nbInfoList.stream().filter(n -> "外拍活动".equals(n.getTitle())).findFirst().get();
        assertEquals("西湖断桥", nb.getAddress());
        // stored with the circle touched, whose name its detail shows
        assertEquals(second.getId(), server.records("nbs").stream().filter(n -> "外拍活动".equals(n.get("title")))
                .findFirst().get().get("bbsId"));
        // indexOf gives the adapter position of the notice found, so the row built and clicked is
        // that notice's row.
        page.adapter.getView(page.nbInfoList.indexOf(nb), null, page.listView).performClick();
        NbDetailActivity detail = next(list, NbDetailActivity.class);
        waitUntil(() -> second.getBbsName().equals(((TextView) detail.findViewById(R.id.nb_detail_connect_bbs_name)).getText().toString()));
    }

    @Test
    public void aNoticeIsForwardedToAnotherSchool() {
        NbDetailActivity detail = firstNoticeAsItsCreator();
        // 转发 -> 其他学校, then the school found by name
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 3);
        ((android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview)).performItemClick(null, 1, 1);
        Activity schools = next(detail, com.weltalor.page.setting.SwitchCommunityActivity.class);
        waitUntil(BackendTest::requestsDone);
        schools.findViewById(R.id.action_bar_llo_right).performClick();
        // The switcher's right bar button starts the school search for a result; the search screen
        // is built from that captured intent.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(schools).getNextStartedActivityForResult();
        Activity search = Robolectric.buildActivity(com.weltalor.page.setting.SearchCommunityActivity.class, asked.intent).setup().get();
        ((EditText) search.findViewById(R.id.search_input_box)).setText("示范");
        search.findViewById(R.id.search_do_btn).performClick();
        android.widget.ListView found = search.findViewById(R.id.pull_update_listview_body);
        waitUntil(() -> found.getCount() > 0);
        shadowOf(found).performItemClick(0);
        // The first result's pick is forwarded with RESULT_OK, after which the switcher shows a
        // confirm dialog whose OK sends the forward.
        shadowOf(schools).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "转发成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void onlyTheSignUpReviewShowsThePassAndRejectButtons() {
        NbDetailActivity detail = firstNoticeAsItsCreator();
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        // The plain list screen has the bottom block but does not show it.
        assertFalse(list.findViewById(R.id.normal_page_bottom_block).isShown());

        // the creator's 报名列表 only lists; the review wires and shows both buttons
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 1);
        NbCheckSignedListActivity signed = next(detail, NbCheckSignedListActivity.class);
        assertFalse(signed.findViewById(R.id.normal_page_bottom_block).isShown());
        chooseFromMenu(detail.findViewById(R.id.action_bar_llo_right), 0);
        NbHandleSignInActivity handle = next(detail, NbHandleSignInActivity.class);
        assertTrue(handle.findViewById(R.id.normal_page_bottom_btn0).isShown());
        assertTrue(handle.findViewById(R.id.normal_page_bottom_btn1).isShown());
    }

    @Test
    public void myNoticesShowMoreWhichOpensItsMenu() {
        schoolLogin("1002");
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        waitUntil(() -> !page(list).nbInfoList.isEmpty());
        chooseFromMenu(list.findViewById(R.id.action_bar_llo_right), 1);
        MyNbActivity mine = next(list, MyNbActivity.class);
        TextView more = (TextView) ((ViewGroup) mine.findViewById(R.id.action_bar_llo_right)).getChildAt(0);
        assertTrue(more.isShown());
        assertEquals("更多", more.getText().toString());
        touch(more);
        // The 更多 button opens a PopupWindow, not a Dialog, so the menu is taken from the
        // application's latest popup window.
        android.widget.PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        android.widget.ListView rows = (android.widget.ListView) menu.getContentView();
        assertTrue(com.weltalor.activity.post.PostScreensTest.texts(rows.getAdapter().getView(0, null, rows)).contains("清空当前"));

        // 清空当前 asks; 取消 leaves the shown tab 我参与的, 确定 empties it
        List<PageNBList> tabs = new ArrayList<PageNBList>();
        collect(mine.getWindow().getDecorView(), tabs);
        PageNBList joined = tabs.get(0);
        waitUntil(() -> !joined.nbInfoList.isEmpty());
        // Cancel is tried first and then OK, so the first pass checks that cancelling keeps the
        // list and the second that OK empties it.
        for (int button : new int[] {R.id.dlg_ok_cancel_cancel, R.id.dlg_ok_cancel_ok}) {
            // Picking a row can close the popup, so it is opened again before the next pass.
            if (!menu.isShowing()) {
                touch(more);
            }
            touch(rows.getChildAt(0));
            waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && com.weltalor.activity.post.PostScreensTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定清空该页面全部记录？"));
            touch(ShadowDialog.getLatestDialog().findViewById(button));
            // The list must be empty exactly when OK was the button pressed; for cancel it must
            // still hold the joined notice.
            assertEquals(button == R.id.dlg_ok_cancel_ok, joined.nbInfoList.isEmpty());
        }
        // The adapter's count is checked too, because an emptied data list with a stale adapter
        // would still draw rows.
        assertEquals(0, joined.adapter.getCount());
    }

    /** Shows the view in its scrolling form, as a user scrolls to it. */
    private static void reveal(View v) {
        // idleMainLooper runs the pending layout first, so the view has its real width and height;
        // a zero-sized rect would scroll nothing.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(); // laid out where it was just shown
        // The rect is in the view's own coordinates and covers all of it; true asks for the scroll
        // to be immediate rather than animated.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        // The looper is idled a second time so the scroll is applied before the caller touches or
        // measures.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** The button is shown with the 删除 word image. */
    private static void showsDelete(View button) {
        assertTrue(button.isShown());
        // getCreatedFromResId ties the button's drawable to the delete image resource, which is
        // stronger than checking that some drawable is set.
        assertEquals(R.drawable.btn_post_voice_del, shadowOf(((ImageView) button).getDrawable()).getCreatedFromResId());
    }

    /** A photo taken from the third slot fills the first slot, whose 删除 then takes it off. */
    @Test
    public void aPhotoTakenFromAnySlotFillsTheFirstAndIsDeleted() throws Exception {
        schoolLogin("1001");
        NbCreateActivity create = createForm();
        ((com.weltalor.view.widget.WgInputImg) create.findViewById(R.id.nb_create_img3)).getIvBg().performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((android.widget.ListView) menu.findViewById(R.id.dlg_menu_list)).performItemClick(null, 1, 1); // 拍照
        android.content.Intent asked = shadowOf(create).getNextStartedActivityForResult().intent;
        // The camera result is faked with code 33 and a "picturePath" extra pointing at a small 40
        // by 30 test photo.
        shadowOf(create).receiveResult(asked, 33, new android.content.Intent().putExtra("picturePath",
                com.weltalor.page.forum.EditNameCardTest.photo(40, 30)));
        // Although the photo was taken from the third slot, the first slot now holds it and shows
        // delete, while the third still shows add.
        View firstDelete = shownButton(create.findViewById(R.id.nb_create_img1));
        assertEquals(R.drawable.btn_delete, shadowOf(((ImageView) firstDelete).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.btn_add, shadowOf(((ImageView) shownButton(create.findViewById(R.id.nb_create_img3))).getDrawable()).getCreatedFromResId());
        firstDelete.performClick();
        assertEquals(R.drawable.btn_add, shadowOf(((ImageView) shownButton(create.findViewById(R.id.nb_create_img1))).getDrawable()).getCreatedFromResId());
    }

    /** The image slot's shown button: 添加 while empty, 删除 once it holds a picture. */
    private static View shownButton(View slot) {
        // Only ImageButton children that are VISIBLE count; null comes back when none is, and a
        // caller calling performClick on it would throw.
        for (int i = 0; i < ((ViewGroup) slot).getChildCount(); i++) {
            View child = ((ViewGroup) slot).getChildAt(i);
            if (child instanceof android.widget.ImageButton && child.getVisibility() == View.VISIBLE) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void theCreateFormsDeleteButtonsShowTheirWordAndClear() {
        com.weltalor.activity.chat.ChatTest.signIn("1001"); // the main screen keeps the friends that @ lists
        NbCreateActivity create = createForm();
        // the empty form shows no 删除
        int[] deletes = {R.id.nb_create_start_time_del, R.id.nb_create_end_time_del, R.id.btn_del_bbs, R.id.btn_del_call};
        for (int id : deletes) {
            assertFalse(create.findViewById(id).isShown());
        }
        // a picked start time: its 删除 empties it
        TextView start = create.findViewById(R.id.nb_create_start_time);
        touch(start);
        View ok = ShadowDialog.getLatestDialog().findViewById(R.id.time_select_ok);
        // The ok button must be on screen with a height, which shows it is laid out below the
        // pickers and not pushed out of view.
        assertTrue(ok.isShown() && ok.getHeight() > 0); // below the pickers
        touch(ok);
        assertFalse(start.getText().toString().isEmpty());
        View startDel = create.findViewById(R.id.nb_create_start_time_del);
        showsDelete(startDel);
        touch(create.findViewById(R.id.nb_create_end_time));
        touch(ShadowDialog.getLatestDialog().findViewById(R.id.time_select_ok));
        showsDelete(create.findViewById(R.id.nb_create_end_time_del));
        // Deleting the start time clears its text and hides its own delete button, while the end
        // time is left as it was.
        touch(startDel);
        assertEquals("", start.getText().toString());
        assertFalse(startDel.isShown());

        // a circle picked to sync to: its 删除 takes it off again
        pickCircle(create, 0);
        TextView bbs = create.findViewById(R.id.btn_add_bbs);
        // Picking circle 0 turns the button's text from the add prompt into the synced circle's
        // label, and its delete button turns it back.
        assertTrue(bbs.getText().toString().startsWith("同步到"));
        View bbsDel = create.findViewById(R.id.btn_del_bbs);
        reveal(bbsDel);
        showsDelete(bbsDel);
        touch(bbsDel);
        assertEquals("点击添加", bbs.getText().toString());

        // a friend picked with @ marks the icon; 删除 asks, then clears them
        com.weltalor.page.personalblock.ClassifiedsTest.pickAFriendThenClear(create);
    }

    @Test
    public void aNoticeRowsBlocksActWhenTouched() {
        // a notice taking sign-ups (是否报名 left at 是), published by 1001
        schoolLogin("1001");
        NbCreateActivity create = createForm();
        ((EditText) create.findViewById(R.id.nb_create_title)).setText("社团招新");
        ((EditText) create.findViewById(R.id.nb_create_contain)).setText("欢迎新同学");
        create.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "提交成功，请等候审核！".equals(ShadowToast.getTextOfLatestToast()));

        schoolLogin("1003");
        NBMainListActivity list = Robolectric.buildActivity(NBMainListActivity.class).setup().get();
        PageNBList page = page(list);
        // The wait needs both the data and a drawn row, since the row's widgets are found through
        // the ListView's children and not through the adapter.
        waitUntil(() -> !page.nbInfoList.isEmpty() && find(page.listView, WgNbItem.class) != null);
        assertEquals("社团招新", page.nbInfoList.get(0).getTitle());
        // the list scrolled to the first row's foot, where its blocks are drawn
        reveal(find(page.listView, WgNbItem.class).findViewById(R.id.item_nb_reply_block));
        // The row is looked up again after the scroll, so the views used are the ones drawn now.
        WgNbItem row = find(page.listView, WgNbItem.class);

        TextView apply = row.findViewById(R.id.item_nb_apply_in);
        assertEquals("马上报名", apply.getText().toString());
        touch(apply);
        nextIntent(list, NbSignInActivity.class);
        // 评论 shows its word beside the count
        TextView replies = row.findViewById(R.id.item_nb_replay_count);
        // Index 0 of getCompoundDrawables is the left drawable, the comment icon shown beside the
        // count.
        assertTrue(replies.isShown() && InputBarsTest.word(replies.getCompoundDrawables()[0], R.drawable.btn_nb_comment));
        assertEquals("0", replies.getText().toString());
        touch(replies);
        nextIntent(list, NbCheckCommentListActivity.class);
        // 赞 turns to 已赞 once praised
        TextView praises = row.findViewById(R.id.item_nb_praise_count);
        assertEquals("0", praises.getText().toString());
        ImageView praise = row.findViewById(R.id.item_nb_praise_iv);
        // The praise icon is drawn wider than it is tall, so a zero-sized or collapsed icon fails
        // here.
        assertTrue(praise.isShown() && praise.getWidth() > praise.getHeight());
        assertTrue(InputBarsTest.word(praise.getBackground(), R.drawable.praise));
        touch(praise);
        // The count and the icon's background must change together; either one changing alone
        // keeps the wait going.
        waitUntil(() -> "1".equals(praises.getText().toString()) && InputBarsTest.word(praise.getBackground(), R.drawable.praise1));
    }

    /** The sign-up form, started by the Intent its onCreate reads: the notice to publish under the Intent's key. */
    private static NbCreate2Activity signUpForm(String title) {
        NbInfos nb = new NbInfos();
        nb.setTitle(title);
        nb.setParticipationMethod("线上报名");
        // AppContext.dataMap is static, so the notice is reachable by key from the form. The same
        // key goes into the Intent's EXTRA_KEY, and that key is what links the two.
        com.weltalor.global.AppContext.dataMap.put("nb_create2", nb);
        NbCreate2Activity form = Robolectric.buildActivity(NbCreate2Activity.class, new android.content.Intent(
                RuntimeEnvironment.getApplication(), NbCreate2Activity.class)
                .putExtra(com.weltalor.global.AppConstants.EXTRA_KEY, "nb_create2")).setup().get();
        // The form's loads are let finish before the contact fields are typed into.
        waitUntil(BackendTest::requestsDone);
        ((EditText) form.findViewById(R.id.nb_create2_contact)).setText("小刚");
        ((EditText) form.findViewById(R.id.nb_create2_phone)).setText("13800000000");
        return form;
    }

    /** Submits the sign-up form and returns the notice the server stored. */
    private java.util.Map<String, Object> publish(NbCreate2Activity form, String title) {
        form.findViewById(R.id.action_bar_llo_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        waitUntil(() -> "发布成功，请等待审核！".equals(ShadowToast.getTextOfLatestToast()));
        // The stored notice is found by title; findFirst().get() throws NoSuchElementException if
        // the server never stored it.
        return server.records("nbs").stream().filter(n -> title.equals(n.get("title"))).findFirst().get();
    }

    @Test
    public void theSignUpFormKeepsTheParticipationApartFromTheCoOrganizer() {
        schoolLogin("1001");
        NbCreate2Activity form = signUpForm("义卖活动");
        ((EditText) form.findViewById(R.id.nb_create2_coorg)).setText("学生会");
        java.util.Map<String, Object> stored = publish(form, "义卖活动");
        // The co-organizer and the participation method come back in separate fields, each with
        // its own value, so neither overwrites the other.
        assertEquals("学生会", stored.get("coOrganizer"));
        assertEquals("线上报名", stored.get("participationMethod"));
    }

    @Test
    public void aCircleTakenOffTheSignUpFormIsNotPublishedTo() {
        schoolLogin("1001");
        NbCreate2Activity form = signUpForm("摄影展");
        com.weltalor.view.widget.WgInputImg cover = form.findViewById(R.id.nb_create2_img0);
        // On this form, clicking the cover slot's picture opens the circle picker for a result,
        // handled like pickCircle, with its result handed back to the form.
        cover.getIvBg().performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
        NbBbsSelectActivity select = Robolectric.buildActivity(NbBbsSelectActivity.class, asked.intent).setup().get();
        android.widget.ListView circles = select.findViewById(R.id.normal_refresh_body_list);
        waitUntil(() -> circles.getAdapter() != null && circles.getAdapter().getCount() > 0);
        touch(circles.getChildAt(0));
        select.findViewById(R.id.action_bar_llo_right).performClick();
        shadowOf(form).receiveResult(asked.intent, 0, shadowOf(select).getResultIntent());
        assertTrue(form.findViewById(R.id.nb_create2_bbs_name).isShown());
        // its 删除 takes the circle off again
        shownButton(cover).performClick();
        assertFalse(form.findViewById(R.id.nb_create2_bbs_name).isShown());
        java.util.Map<String, Object> stored = publish(form, "摄影展");
        // After the removal the stored circle id is 0 and its name is null or empty, so nothing is
        // published to the circle.
        assertEquals(0, ((Number) stored.get("bbsId")).intValue());
        assertTrue(stored.get("bbsName") == null || "".equals(stored.get("bbsName")));
    }

    @Test
    public void theSignUpFormPublishesTheSignUpWindowItWasGiven() {
        schoolLogin("1001");
        NbCreate2Activity form = signUpForm("篮球赛");
        ((android.widget.GridView) form.findViewById(R.id.nb_create2_isopen)).performItemClick(null, 0, 0); // 是
        ((TextView) form.findViewById(R.id.nb_create2_start_time)).setText("2031-01-01 10:00");
        ((TextView) form.findViewById(R.id.nb_create2_end_time)).setText("2031-01-02 10:00");
        java.util.Map<String, Object> stored = publish(form, "篮球赛");
        // Both times come back exactly as typed, so the form publishes the window it was given
        // without reformatting it.
        assertEquals("2031-01-01 10:00", stored.get("signStartTime"));
        assertEquals("2031-01-02 10:00", stored.get("signEndTime"));
    }
}
