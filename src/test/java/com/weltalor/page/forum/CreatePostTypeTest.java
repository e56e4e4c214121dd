/*
 * Robolectric tests that drive the post screens through the taps a user makes, starting from a
 * main screen signed in as a school account. They check what each post type shows and what the
 * server keeps. Screens opened by a tap are picked up with the inherited next and nextIntent
 * helpers. Work that finishes later is awaited with waitUntil or by idling the main looper. The
 * promotion tests pass the created post between accounts through the application's extras map: it
 * is made as 1001, signed up for as 1002, and the notice is read back as 1001.
 */
package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.activity.group.CreatPkTopicActivity;
import com.weltalor.activity.post.CreateEventActivity;
import com.weltalor.activity.post.SelectPostToActivity;
import com.weltalor.view.widget.WgActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import wk.handleimg.album.activity.WkAlbumActivity;

/** The post screen per type: its own bar only, and the media fields where the type has a file. */
public class CreatePostTypeTest extends BackendTest {

    @Test
    public void theMediaFieldsFollowThePostType() {
        // The main screen is signed in as 1001, and the create button opens the post screen in its
        // default 图文 type.
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        TextView media = create.findViewById(R.id.create_post_select_media);
        EditText singer = create.findViewById(R.id.create_post_select_create_name);
        // 图文: no strip of the other post screen, no file to pick
        assertFalse(create.findViewById(R.id.a_create_post_action_bar).isShown());
        assertFalse(media.isShown());

        // This button opens the type dialog, and pickRow taps a row of its list by position.
        create.findViewById(R.id.creat_post_func_btn2).performClick();
        ForumPostTest.pickRow(R.id.dlg_listview, 3); // 音  乐
        assertFalse(create.findViewById(R.id.a_create_post_action_bar).isShown());
        assertEquals("请选择文件", media.getText().toString());
        assertTrue(media.isShown());
        Rect seen = new Rect();
        // The singer field must be on screen and at least one text line plus its top and bottom
        // compound padding tall, so its text is not clipped.
        assertTrue(singer.getGlobalVisibleRect(seen));
        assertTrue(seen.height() >= singer.getLineHeight() + singer.getCompoundPaddingTop() + singer.getCompoundPaddingBottom());
        assertTrue(create.findViewById(R.id.create_post_text_body).getHeight() > 0); // the post's text below the music fields

        create.findViewById(R.id.creat_post_func_btn2).performClick();
        // Video has a file but no singer, so the picker stays shown and the singer field hides.
        ForumPostTest.pickRow(R.id.dlg_listview, 2); // 视  频
        assertTrue(media.isShown());
        assertFalse(singer.isShown());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w270dp-h480dp-xhdpi") // a phone 540 px wide
    public void thePromotionButtonShowsItsWordAndOnceSetAnother() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        // The post screen is built through an ActivityController instead of next, so the test can
        // pause and resume it when coming back from the promotion form.
        ActivityController<CreateForumPostActivity> create = Robolectric.buildActivity(CreateForumPostActivity.class, nextIntent(main, CreateForumPostActivity.class)).setup();
        ImageView button = create.get().findViewById(R.id.create_normal_post_promotion_btn);
        // word compares the button's drawable with a drawable resource; with no promotion set yet
        // it is icon_enroll_n.
        assertTrue(InputBarsTest.word(button.getDrawable(), R.drawable.icon_enroll_n)); // 推广

        button.performClick();
        CreatePromotionActivity promotion = next(create.get(), CreatePromotionActivity.class);
        ((android.widget.GridView) promotion.findViewById(R.id.create_promotion_type)).performItemClick(null, 0, 0); // 报名
        ((EditText) promotion.findViewById(R.id.create_promotion_title)).setText("篮球赛报名");
        ((EditText) promotion.findViewById(R.id.create_promotion_smark)).setText("留下姓名和电话");
        // The action bar's right side saves the promotion and closes the form.
        promotion.findViewById(R.id.action_bar_create_promotion).findViewById(R.id.action_bar_llo_right).performClick();
        create.pause().resume(); // back on the post screen
        assertTrue(InputBarsTest.word(button.getDrawable(), R.drawable.icon_enroll_p2)); // set: the other image

        // sent, the post takes 1002's sign-up on the sign-up screen, started with the post as the sign-up page starts it (no screen of 1002 offers it)
        ((EditText) create.get().findViewById(R.id.create_post_text_body)).setText("周六下午开赛");
        create.get().findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        // Sending is asynchronous, so the test waits until the post screen finishes.
        waitUntil(create.get()::isFinishing);
        com.weltalor.global.AppContext app = (com.weltalor.global.AppContext) RuntimeEnvironment.getApplication();
        // The created post is taken from the application's extras, where it is found under the
        // BROADCAST_POST_CREATED key.
        Object post = app.extras.get(com.weltalor.global.AppConstants.BROADCAST_POST_CREATED);
        // The login switches to 1002 before the sign-up screen is built, so the sign-up belongs to
        // that account and not to the post's author.
        schoolLogin("1002");
        // The post goes into extras under SIGN_UP_KEY, and the intent names that key through
        // EXTRA_KEY, so the screen looks the post up there.
        app.extras.put(com.weltalor.global.AppConstants.SIGN_UP_KEY, post);
        ForumSignUpActivity signUp = Robolectric.buildActivity(ForumSignUpActivity.class, new android.content.Intent(app, ForumSignUpActivity.class)
                .putExtra(com.weltalor.global.AppConstants.EXTRA_KEY, com.weltalor.global.AppConstants.SIGN_UP_KEY)).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // its set-up, posted on resume
        ((EditText) signUp.findViewById(R.id.sign_up_name)).setText("王小红");
        ((EditText) signUp.findViewById(R.id.sign_up_address)).setText("13800000000");
        touch(signUp.findViewById(R.id.sign_up_btn));
        // Sending asks for confirmation in a dialog, and its OK button is tapped.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok_cancel_ok).performClick();
        // The sign-up request is asynchronous, and its success shows only as this toast.
        waitUntil(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));

        // 1001's 消息中心 (设置), 系统: the notice opens the sign-up page, which stays, and its 更多 lists the sign-up
        com.weltalor.activity.chat.ChatTest.signIn("1001");
        // The message centre is opened from the home activity the application holds, which must be
        // the WkMainActivity built above.
        com.weltalor.page.setting.MsgCenterActivity centre = com.weltalor.activity.msg.NoticeScreensTest.messageCentre((WkMainActivity) app.getHomeActivity());
        // sysPage and, below, noticeList are private fields, so they are read by reflection.
        com.weltalor.page.setting.PageSysMsgCenter system = org.robolectric.util.ReflectionHelpers.getField(centre, "sysPage");
        // A one-slot array lets the lambda store the index it finds; it stays -1 until a matching
        // notice appears.
        int[] row = {-1};
        // The list is polled until it holds a notice whose getT() is 500, and that notice's
        // position is recorded.
        waitUntil(() -> {
            java.util.List<com.weltalor.bean.NoticeInfos> shown = org.robolectric.util.ReflectionHelpers.getField(system, "noticeList");
            return shown != null && (row[0] = java.util.stream.IntStream.range(0, shown.size()).filter(i -> shown.get(i).getT() == 500).findFirst().orElse(-1)) >= 0;
        });
        touch(centre.findViewById(R.id.tab_layout2)); // 系统: the row tells who signed up for which post
        // ListView children are numbered from the first visible row. For example, notice 3 with
        // row 1 first visible is child 2.
        android.view.View shown = system.listView.getChildAt(row[0] - system.listView.getFirstVisiblePosition());
        assertEquals("小红报名了你的活动：篮球赛报名", ((TextView) shown.findViewById(R.id.sys_msg_body)).getText().toString());
        slide(centre); // the pages slide to 系统
        touch(shown); // its row in the 系统 list, at its centre
        // The touched notice must open the sign-up detail page.
        ForumSignUpDetailActivity page = next(centre, ForumSignUpDetailActivity.class);
        // The page must stay open after it starts.
        assertFalse(page.isFinishing());
        // Row 0 of the action bar's right-side menu opens the list of sign-ups.
        chooseFromMenu(page.findViewById(R.id.action_bar_forum_sign_up_detail).findViewById(R.id.action_bar_llo_right), 0); // 查看报名
        SignedListActivity signed = next(page, SignedListActivity.class);
        // find searches the window's view tree for the PageSignedList.
        PageSignedList list = com.weltalor.page.noticeBoard.NoticeBoardTest.find(signed.getWindow().getDecorView(), PageSignedList.class);
        // The list loads asynchronously; the test waits for exactly one entry carrying the real
        // name 1002 entered.
        waitUntil(() -> list.signList.size() == 1 && "王小红".equals(list.signList.get(0).getRealName()));
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "w540dp-h960dp-mdpi")
    public void eachVoteItemOfThePromotionFormIsScrolledToFilledAndSent() throws Exception {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        ActivityController<CreateForumPostActivity> create = Robolectric.buildActivity(CreateForumPostActivity.class, nextIntent(main, CreateForumPostActivity.class)).setup();
        create.get().findViewById(R.id.create_normal_post_promotion_btn).performClick();
        CreatePromotionActivity promotion = next(create.get(), CreatePromotionActivity.class);
        // the time rows, none picked yet, read what a touch on them does
        assertEquals("点击选择开始时间", String.valueOf(promotion.startTimeView.getHint()));
        assertEquals("点击选择结束时间", String.valueOf(promotion.endTimeView.getHint()));
        assertTrue(promotion.startTimeView.isShown() && promotion.endTimeView.isShown());

        ((android.widget.GridView) promotion.findViewById(R.id.create_promotion_type)).performItemClick(null, 1, 1); // 投票活动
        ((EditText) promotion.findViewById(R.id.create_promotion_title)).setText("最佳歌手");
        // Idling the main looper lets the vote item views be laid out before their buttons are
        // touched.
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the vote items laid out
        // the count's list shows each word whole on a row a finger can hit; 两个 keeps two items
        touch(promotion.voteNumBtn);
        // The count list sits in the most recent popup window, and find picks its ListView.
        android.widget.ListView counts = com.weltalor.page.noticeBoard.NoticeBoardTest.find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), android.widget.ListView.class);
        TextView two = (TextView) counts.getChildAt(0);
        assertEquals("两个", two.getText().toString());
        // Row 0 must be at least 40 px high and at least one text line plus its total padding, so
        // it can be hit and its word is not clipped.
        assertTrue(two.getHeight() >= 40 && two.getHeight() >= two.getLineHeight() + two.getTotalPaddingTop() + two.getTotalPaddingBottom());
        touch(two);
        // The list closes only after the press is drawn, so the test waits for it to hide.
        waitUntil(() -> !counts.isShown()); // the row shows its press, then the list closes
        touch(promotion.voteNumBtn); // opened a second time, 三个 takes the touch: three items
        // Row 1 of the reopened list is 三个.
        touch(counts.getChildAt(1));
        // voteCount changes after the touch is handled, so the test waits for it.
        waitUntil(() -> promotion.voteCount == 3);
        assertEquals("三个投票项", promotion.voteNumBtn.getText().toString());
        // Each of the three items is checked: scrolled to, fully visible, then filled as 歌手1, 歌手2
        // and 歌手3.
        for (int i = 0; i < promotion.voteCount; i++) {
            // the form scrolls to show the item's title, as a swipe does
            EditText title = promotion.voteInputs.get(i).getTitleView();
            // Passing immediate = true makes the form scroll at once, without animation, so the
            // check below sees the final position.
            title.requestRectangleOnScreen(new Rect(0, 0, title.getWidth(), title.getHeight()), true);
            Rect seen = new Rect();
            // The visible rectangle must be the whole title height, and that height must be
            // non-zero.
            assertTrue(title.getGlobalVisibleRect(seen) && seen.height() == title.getHeight() && title.getHeight() > 0);
            title.setText("歌手" + (i + 1));
        }
        promotion.findViewById(R.id.action_bar_create_promotion).findViewById(R.id.action_bar_llo_right).performClick();
        // Saving a filled vote promotion closes the form at once.
        assertTrue(promotion.isFinishing());
        create.pause().resume(); // back on the post screen, which sends the post
        ((EditText) create.get().findViewById(R.id.create_post_text_body)).setText("快来投票");
        create.get().findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create.get()::isFinishing);

        // the server keeps the three items with the post
        com.weltalor.bean.ForumInfos sent = (com.weltalor.bean.ForumInfos) ((com.weltalor.global.AppContext) RuntimeEnvironment.getApplication()).extras
                .get(com.weltalor.global.AppConstants.BROADCAST_POST_CREATED);
        // The server is asked directly for the promotion of the sent post, using the id of the
        // post read from extras.
        String answer = new String(new java.net.URL(com.weltalor.api.ApiParser.API_URL + "forum/getPromotionInfo.d?forumId=" + sent.getId())
                .openStream().readAllBytes(), "UTF-8");
        // The answer's first data entry holds voteList.
        org.json.JSONArray items = new org.json.JSONObject(answer).getJSONArray("data").getJSONObject(0).getJSONArray("voteList");
        assertEquals(3, items.length());
        // The items keep their order, so the third item is titled 歌手3.
        assertEquals("歌手3", items.getJSONObject(2).getString("voteTitle"));
    }

    /** The add tab's popup of the main screen that a tapped notice opens, then the post type. */
    private static void chooseFromAddTab(com.weltalor.activity.main.MainActivity main, int type) {
        // The add tab opens a popup whose rows have ids 1000 plus the type. For example, type 5
        // taps the view with id 1005.
        main.findViewById(R.id.a_main_tab_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(1000 + type).performClick();
    }

    /**
     * The action bar's left group holds its icon at child 0, and the right group holds it at child
     * 1.
     */
    private static ImageView icon(android.view.View bar, int side) {
        return (ImageView) ((android.view.ViewGroup) bar.findViewById(side)).getChildAt(side == R.id.action_bar_llo_left ? 0 : 1);
    }

    @Test
    public void thePkTopicShowsBackAndPublishAndItsPlaceOpensTheChoiceThatBackHandsBack() {
        // GroupTest.main supplies a MainActivity signed in as 1001.
        com.weltalor.activity.main.MainActivity main = com.weltalor.activity.group.GroupTest.main("1001");
        chooseFromAddTab(main, 5); // PK话题
        CreatPkTopicActivity pk = next(main, CreatPkTopicActivity.class);
        WgActionBar bar = pk.findViewById(R.id.a_create_pk_action_bar);
        assertTrue(InputBarsTest.word(icon(bar, R.id.action_bar_llo_left).getDrawable(), R.drawable.general_icon_back_normal));
        assertEquals("发布", bar.getTextViewRight().getText().toString());

        // 版块 opens the choice; its 返回 hands back what is ticked
        touch(pk.findViewById(R.id.a_create_pk_input_post_to));
        // The place row starts its choice screen for a result, so the test reads the started
        // request.
        IntentForResult open = shadowOf(pk).getNextStartedActivityForResult();
        assertEquals(SelectPostToActivity.class.getName(), open.intent.getComponent().getClassName());
        // The choice screen is built from the same intent it was started with.
        SelectPostToActivity select = Robolectric.buildActivity(SelectPostToActivity.class, open.intent).setup().get();
        ImageView back = icon(select.findViewById(R.id.a_select_post_to_action_bar), R.id.action_bar_llo_left);
        assertTrue(InputBarsTest.word(back.getDrawable(), R.drawable.general_icon_back_normal));
        // Ticking the square's checkbox flips the choice before going back.
        select.findViewById(R.id.a_select_post_to_square).findViewById(R.id.wg_item_checkbox).performClick();
        touch(back);
        assertTrue(select.isFinishing());
        // The default of true means a missing extra fails the check; only an explicit false
        // passes.
        assertFalse(shadowOf(select).getResultIntent().getBooleanExtra("toSquare", true));

        // 发布 wants the opinion, then publishes and closes
        touch(bar.getTextViewRight());
        // Publishing with no opinion is refused with this toast, and the screen stays open.
        assertEquals("请输入观点", ShadowToast.getTextOfLatestToast());
        ((EditText) pk.findViewById(R.id.a_create_pk_input)).setText("食堂该不该延长营业");
        touch(bar.getTextViewRight());
        // With an opinion entered, publishing closes the screen.
        assertTrue(pk.isFinishing());

        // 返回 closes another
        chooseFromAddTab(main, 5);
        // A second PK screen is opened only to check that its back icon closes it.
        CreatPkTopicActivity other = next(main, CreatPkTopicActivity.class);
        touch(icon(other.findViewById(R.id.a_create_pk_action_bar), R.id.action_bar_llo_left));
        assertTrue(other.isFinishing());
    }

    @Test
    public void theEventCoverShowsItsPictureAndOpensThePickerByATouch() {
        com.weltalor.activity.main.MainActivity main = com.weltalor.activity.group.GroupTest.main("1001");
        chooseFromAddTab(main, 4); // 活动
        CreateEventActivity event = next(main, CreateEventActivity.class);
        ImageView cover = event.findViewById(R.id.a_create_event_cover);
        // getCreatedFromResId shows the cover still holds the add-picture selector, so no picture
        // has been chosen yet.
        assertEquals(R.drawable.selector_add_pic, shadowOf(cover.getDrawable()).getCreatedFromResId());
        // below the fields: the form scrolls to show it, as a swipe does
        cover.requestRectangleOnScreen(new Rect(0, 0, cover.getWidth(), cover.getHeight()), true);
        // The touch on the cover must start the album picker, which nextIntent then looks up.
        touch(cover);
        nextIntent(event, WkAlbumActivity.class);
    }

    @Test
    public void aDraftLeftForTheSquareComesBackWithTheSquaresWord() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        TextView placeButton = create.findViewById(R.id.creat_post_func_btn0);
        // Button 0 opens the place dialog, and row 0 is 广  场, spelled with its two spaces.
        placeButton.performClick();
        ForumPostTest.pickRow(R.id.dlg_listview, 0); // 广  场
        assertEquals("广  场", placeButton.getText().toString());
        ((EditText) create.findViewById(R.id.create_post_text_body)).setText("周末去图书馆");
        // back leaves the post as a draft, which the next post screen takes up again
        create.onBackPressed();
        // The create button is tapped again, and the new post screen is taken from the main
        // screen.
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity again = next(main, CreateForumPostActivity.class);
        // Both the draft text and the chosen place come back on the new screen.
        assertEquals("周末去图书馆", ((EditText) again.findViewById(R.id.create_post_text_body)).getText().toString());
        assertEquals("广  场", ((TextView) again.findViewById(R.id.creat_post_func_btn0)).getText().toString());
    }
}
