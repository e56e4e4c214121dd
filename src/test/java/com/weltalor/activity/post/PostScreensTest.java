/*
 * Exercises the newer post screens against the test server as user 1001: the post and event
 * details, text, photo, event and PK topic posts created from the add tab, an H5 page's collect
 * and reply links, reporting and deleting, plus two old-style screens built straight from
 * WkMainActivity. openHome fills the shared main and list fields, so it must run before tapRow,
 * chooseFromAddTab, homeList or card. Rows are matched by the texts of their whole view tree
 * (texts, rows). Dialogs and popups are reached through Robolectric's latest-dialog and
 * latest-popup records. Work that a screen posts to the main looper runs only when idle or a wait
 * lets time pass.
 */
package com.weltalor.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.afollestad.materialdialogs.MaterialDialog;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.VideoRecord.RecorderActivity;
import com.weltalor.activity.chat.InputBarsTest;
import com.weltalor.activity.group.CreatPkTopicActivity;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.activity.personal.PersonalScreensTest;
import com.weltalor.bean.ActInfo;
import com.weltalor.bean.ForumInfo;
import com.weltalor.logic.H5UrlHandler;
import com.weltalor.page.forum.CreateForumPostActivity;
import com.weltalor.page.forum.WkMainActivity;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wk.frame.view.dialog.TopRightMenu;
import wk.frame.view.refreshView.PullToRefreshView;
import wk.handleimg.album.activity.WkAlbumActivity;

/** The newer post screens, opened from the home list and the add tab: detail, posting, events, H5 replies. */
public class PostScreensTest extends BackendTest {

    /**
     * Both main and list stay null until openHome runs. Calling it again replaces them, so later
     * helper calls act on the newest screen.
     */
    private MainActivity main;
    private ForumListFragment list;

    /** Signs 1001 in on the school login; the main screen that a tapped notice opens, and its home list. */
    private void openHome() {
        main = GroupTest.main("1001");
        // The list's data arrives asynchronously. Waiting for it here means every test starts with
        // at least one post loaded.
        list = find(main.getSupportFragmentManager());
        waitUntil(() -> list.forumList.size() > 0);
    }

    /**
     * Searches depth first through the fragments and their child fragments; it returns null when
     * no ForumListFragment exists.
     */
    private static ForumListFragment find(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            ForumListFragment found = f instanceof ForumListFragment ? (ForumListFragment) f : find(f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void idle(int seconds) {
        // One millisecond is added so that tasks due exactly at the end also run. Example: idle(1)
        // advances 1001 ms, and idle(0) runs only what is due within 1 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000 + 1));
    }

    private ForumInfo card(String body) {
        // Matches the card body exactly and returns the first such post. It returns null when none
        // is loaded, for example after a deletion and refresh.
        return list.forumList.stream().filter(f -> body.equals(f.getCardBody())).findFirst().orElse(null);
    }

    /** The texts of the view and of every view inside it, each group's children closed by '|'. */
    public static String texts(View v) {
        // Starts from the view's own text, if it is a TextView, then appends each child's texts
        // followed by '|'. Example: a group holding "小明" and an empty TextView gives "小明||". Empty
        // views therefore leave runs of bars, as in the expected strings below.
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() : "");
        // The instanceof test in the loop condition makes views that are not groups add nothing
        // more.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i))).append('|');
        }
        return sb.toString();
    }

    /** A view in the tree whose text matches. */
    public static TextView textView(View v, String regex) {
        // matches() needs the whole text to fit the pattern, so "赞 0" does not match "已赞 0".
        TextView found = v instanceof TextView && ((TextView) v).getText().toString().matches(regex) ? (TextView) v : null;
        // Depth first: the view itself is checked before its children, and the search stops at the
        // first match, so null means no view in the tree fits.
        for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found = textView(((ViewGroup) v).getChildAt(i), regex);
        }
        return found;
    }

    /**
     * Gives one line per adapter position, each built fresh with no recycled view. The lines cover
     * whatever the adapter reports, including any header views it wraps.
     */
    public static String rows(ListView lv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            sb.append(texts(lv.getAdapter().getView(i, null, lv))).append('\n');
        }
        return sb.toString();
    }

    private ListView homeList() {
        return (ListView) list.getView().findViewById(R.id.fm_school_lv);
    }

    /** Taps the home list's row that shows the text and builds the screen it opens. */
    private <T extends Activity> T tapRow(String text, Class<T> screen) {
        ListView lv = homeList();
        // Taps the first row whose texts contain the text. An AssertionError naming the text is
        // thrown if no row matches.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            if (texts(row).contains(text)) {
                row.performClick();
                return next(main, screen);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static PopupWindow popup() {
        // This is the most recent popup the application showed, which may already be dismissed;
        // callers check isShowing where that matters.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The add tab's popup, then the post type. */
    private void chooseFromAddTab(int type) {
        main.findViewById(R.id.a_main_tab_add).performClick();
        // The popup's entries are looked up by the id 1000 plus the type. The callers pass 0, 2, 4
        // and 5, with what each means noted beside the call.
        popup().getContentView().findViewById(1000 + type).performClick();
    }

    /** The album screen's camera hands back a photo. */
    private static void takePhoto(WkAlbumActivity album) {
        // The album screen asks for the camera as a result, so the request is its next for-result
        // intent, and its action must be image capture.
        Intent camera = shadowOf(album).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The result carries a 40 by 30 bitmap under "data", like a camera thumbnail. Idling a
        // second afterwards lets the screen handle it.
        shadowOf(album).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        idle(1);
    }

    /** Taps a row of the list dialog on screen. */
    private static void pickInDialog(String item) {
        // The dialog may show only after a server answer (the provinces), so the wait comes before
        // it is read.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView rv = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // A RecyclerView has no child views until it is measured and laid out. Forcing 480 by 800
        // pixels creates its rows so they can be searched and clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (texts(rv.getChildAt(i)).contains(item)) {
                rv.getChildAt(i).performClick();
                idle(0);
                return;
            }
        }
        throw new AssertionError("no " + item + " in " + texts(rv));
    }

    /** Opens the field's time picker, sets 1 May of a year from now at the hour, and confirms. */
    private static void pickTime(TextView field, int yearsAhead, int hour) {
        field.performClick();
        // The popup's second and third children are taken to be the date and time pickers.
        // DatePicker months count from zero, so 4 sets May, and minutes are set to 0. A negative
        // yearsAhead gives a past date.
        ViewGroup root = (ViewGroup) popup().getContentView();
        ((DatePicker) root.getChildAt(1)).updateDate(LocalDate.now().getYear() + yearsAhead, 4, 1);
        ((TimePicker) root.getChildAt(2)).setHour(hour);
        ((TimePicker) root.getChildAt(2)).setMinute(0);
        // The confirm button is found by its text anywhere in the popup.
        textView(root, "确定").performClick();
    }

    /** Taps the entry of the top right menu that shows the title. */
    private static void menuSelect(String title) {
        // The menu's entries are the first child of listContainer. The title is asserted to be
        // present, but position 0 is clicked, so callers must name the menu's first entry.
        ListView items = (ListView) ((TopRightMenu) popup()).listContainer.getChildAt(0);
        assertTrue(rows(items).contains(title));
        items.performItemClick(null, 0, 0);
    }

    /** Taps the action bar's right button. */
    private static void publish(Activity form, int actionBar) {
        // The right button is looked up inside the given bar, so the hit is that bar's button
        // rather than the first view with the same id elsewhere in the layout.
        form.findViewById(actionBar).findViewById(R.id.action_bar_llo_right).performClick();
        idle(0);
    }

    @Test
    public void replyAndPraiseInThePostDetailAreKeptByTheServer() {
        openHome();
        FroumDetailActivity detail = tapRow("求推荐学校附近好玩的地方", FroumDetailActivity.class);
        ListView replies = (ListView) detail.findViewById(R.id.a_forum_detail_list);
        // the page refreshes itself soon after it opens: its answer, which replaces the replies,
        // comes before the reply is sent
        waitUntil(BackendTest::requestsDone);
        // With an empty input the send button only shows a toast, and no reply is sent.
        detail.replyBar.getSendBtn().performClick();
        idle(0);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        detail.replyBar.getInput().setText("我也想去");
        detail.replyBar.getSendBtn().performClick();
        // The reply appears in the list, and the input is emptied once it is sent.
        waitUntil(() -> rows(replies).contains("我也想去"));
        assertEquals("", detail.replyBar.getInput().getText().toString());
        // Row 0 is the post itself, so this is the post's praise cell, which starts at 0.
        TextView praise = textView(replies.getAdapter().getView(0, null, replies), "赞 0");
        praise.performClick();
        assertEquals("已赞 1", praise.getText().toString());
        idle(1);
        // the praise has no answer to show: wait until its request is done
        waitUntil(BackendTest::requestsDone);

        // pulled down, the detail shows the server's post and its replies
        ((PullToRefreshView) detail.findViewById(R.id.a_forum_detail_body)).triggerHeaderRefresh();
        // The reply count read after the pull comes from the server's copy of the post.
        waitUntil(() -> detail.forumInfo.getReplyCount() == 1);
        assertTrue(rows(replies).contains("评论 1|已赞 1"));
        // The runs of '|' are empty views in the reply row, per texts().
        assertTrue(rows(replies).contains("小明||0|||||我也想去"));
    }

    /** Another's post or event: 返回, 分享 and 更多 show their words; a touch on 更多 opens its menu, on 分享 the share panel, on 返回 closes it. */
    private static void actionWordsAct(Activity detail) {
        // The two arrays are paired by index: each icon view must show the drawable at the same
        // position.
        int[] icons = { R.id.wg_action_bar_base_left_icon, R.id.wg_action_bar_base_right_icon, R.id.wg_action_bar_base_right_more_icon };
        int[] words = { R.drawable.general_icon_back_normal, R.drawable.btn_post_share, R.drawable.detailpage_icon_more_normal };
        for (int i = 0; i < icons.length; i++) {
            assertTrue(InputBarsTest.word(((ImageView) detail.findViewById(icons[i])).getDrawable(), words[i]));
        }
        touch(detail.findViewById(R.id.wg_action_bar_base_right_more_icon));
        // The more icon must open a TopRightMenu whose entries include reporting.
        assertTrue(popup() instanceof TopRightMenu && popup().isShowing());
        assertTrue(rows((ListView) ((TopRightMenu) popup()).listContainer.getChildAt(0)).contains("举报帖子"));
        popup().dismiss();
        touch(detail.findViewById(R.id.wg_action_bar_base_right_icon));
        // The share panel is checked by one of its entries' texts, and the test waits because it
        // may show after a delay.
        waitUntil(() -> popup().isShowing() && texts(popup().getContentView()).contains("微信好友"));
        popup().dismiss();
        touch(detail.findViewById(R.id.wg_action_bar_base_left_icon));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void postAndEventDetailsShowTheirActionWordsThatAct() {
        openHome();
        FroumDetailActivity post = tapRow("求推荐学校附近好玩的地方", FroumDetailActivity.class);
        waitUntil(BackendTest::requestsDone);
        actionWordsAct(post);
        // The same checks run on an event's detail, which is opened from the same home list.
        ActDetailActivity event = tapRow("秋季运动会", ActDetailActivity.class);
        waitUntil(BackendTest::requestsDone);
        actionWordsAct(event);
    }

    @Test
    public void postDetailShowsThePostAndRepliesAboveItsReplyBarWhoseSendActs() {
        openHome();
        FroumDetailActivity detail = tapRow("求推荐学校附近好玩的地方", FroumDetailActivity.class);
        waitUntil(BackendTest::requestsDone);
        ListView replies = (ListView) detail.findViewById(R.id.a_forum_detail_list);
        // the list takes the room left above the bar, which is no higher than its own views
        assertTrue(replies.getHeight() > detail.replyBar.getHeight());
        // The list's first child is the post itself, above its replies.
        assertTrue(texts(replies.getChildAt(0)).contains("求推荐学校附近好玩的地方"));
        assertEquals("发送", detail.replyBar.getSendBtn().getText().toString());
        detail.replyBar.getInput().setText("图书馆后面的湖");
        touch(detail.replyBar.getSendBtn());
        waitUntil(() -> rows(replies).contains("图书馆后面的湖"));
    }

    @Test
    public void postWithTextAndPhotoComesFirstInTheList() {
        openHome();
        chooseFromAddTab(2); // 拍照
        CreatePostActivity create = next(main, CreatePostActivity.class);
        takePhoto(next(create, WkAlbumActivity.class));
        // One photo from the camera gives one image path on the form.
        assertEquals(1, create.imagePaths.size());
        create.inputText.setText("图书馆的银杏黄了");
        publish(create, R.id.a_create_post_action_bar);
        // Publishing closes the form at once. The new post is placed first in the list before the
        // server answers, so the local row can be checked right away.
        assertTrue(create.isFinishing());
        idle(1);
        assertTrue(rows(homeList()).split("\n")[0].contains("小明|||私聊||||图书馆的银杏黄了"));

        // pulled down, the list shows the server's copy, with the uploaded photo
        waitUntil(() -> list.forumList.get(0).getId() > 0);
        list.refreshView.triggerHeaderRefresh();
        // The server's copy replaces the local one, and its first image's url is the uploaded
        // address, which starts with "http".
        waitUntil(() -> card("图书馆的银杏黄了") != null && card("图书馆的银杏黄了").getImages().get(0).getImgUrl().startsWith("http"));
    }

    @Test
    public void createdEventWithCoverTimeAndTagShowsInTheList() {
        openHome();
        chooseFromAddTab(4); // 活动
        CreateEventActivity create = next(main, CreateEventActivity.class);
        create.nameInput.setText("周末登山");
        create.provinceView.performClick();
        // The city picker is opened only after a province is chosen, since otherwise it refuses
        // (see createFormsRefuseIncompleteInput).
        pickInDialog("北京");
        create.cityView.performClick();
        pickInDialog("北京");
        create.addressInput.setText("香山");
        pickTime(create.startTimeView, 1, 8);
        pickTime(create.endTimeView, 1, 17);
        create.coverView.performClick();
        WkAlbumActivity album = next(create, WkAlbumActivity.class);
        ((GridView) album.findViewById(R.id.a_wk_album_body)).performItemClick(null, 0, 0); // the camera cell
        takePhoto(next(album, WkAlbumActivity.class));
        // The cover is handled asynchronously after the photo, so the form is filled further only
        // once pendingText is set.
        waitUntil(() -> create.pendingText != null);
        GridView tags = (GridView) create.findViewById(R.id.a_create_event_type_select);
        // The first tag cell is picked; the server copy later reports its name as the event's tag.
        tags.getAdapter().getView(0, null, tags).performClick(); // 运动
        create.introInput.setText("一起去香山看红叶吧");
        ((android.widget.EditText) create.phoneView).setText("13800000001"); // typed: the box takes input
        publish(create, R.id.a_create_event_action_bar);
        assertTrue(create.isFinishing());
        idle(1);
        // pickTime set 1 May of next year at 8:00, so the row's time text starts with that date.
        assertTrue(rows(homeList()).split("\n")[0].contains("周末登山|时间：" + (LocalDate.now().getYear() + 1) + "-05-01 08:00 - "));

        waitUntil(() -> list.forumList.get(0).getId() > 0);
        list.refreshView.triggerHeaderRefresh();
        waitUntil(() -> card("一起去香山看红叶吧") != null);
        ActInfo act = card("一起去香山看红叶吧").getAct();
        // The refreshed event carries the typed name, the tag picked from the first cell, and
        // (below) an uploaded cover address.
        assertEquals("周末登山/运动", act.getActName() + "/" + act.getTagNames());
        assertTrue(act.getActImgUrls().startsWith("http"));
    }

    @Test
    public void signingUpShowsTheUserInTheEventsMemberList() {
        openHome();
        ActDetailActivity event = tapRow("秋季运动会", ActDetailActivity.class);
        TextView signUp = (TextView) event.findViewById(R.id.t_actdetail_signin);
        signUp.performClick(); // while the detail may still be on its way
        View members = event.findViewById(R.id.wg_act_detail_join_person);
        // Both the member list showing 小刚 and the button's new text depend on server answers, so
        // the test waits for the two together.
        waitUntil(() -> texts(members).contains("小刚") && "已经报名".equals(signUp.getText().toString()));
        idle(1);
        // After another second nothing has changed the button back, so the sign-up holds once the
        // detail's own load is in.
        assertEquals("已经报名", signUp.getText().toString());
        members.performClick();
        ListView users = (ListView) next(event, UserListActivity.class).findViewById(R.id.list_sign);
        // Two members are expected: the user who was already listed and 小刚, who just signed up.
        waitUntil(() -> users.getAdapter().getCount() == 2);
        assertTrue(rows(users).contains("|小明|") && rows(users).contains("|小刚|"));
    }

    @Test
    public void essencePostsWebPageCollectsAndRepliesThroughItsH5Links() {
        openHome();
        // an H5 page's link to a post
        H5UrlHandler.getInstance(main).shouldOverrideUrlLoading("http://www.api.app.example/dev_sixty/details.html?id=401&isEssence=1");
        // The link is turned into a ForumWebActivity rather than loaded in place.
        ForumWebActivity web = next(main, ForumWebActivity.class);
        String url = shadowOf(web.webView.getWgWebViewBase()).getLastLoadedUrl();
        // The page is loaded from the app's own H5 host with post 401's id among its parameters.
        assertTrue(url, url.startsWith("http://api.campus.example/dev_sixty/details.html?") && url.contains("&id=401&"));
        web.findViewById(R.id.action_bar_llo_right).performClick();
        // The web screen's right button opens a top right menu, and collecting shows a success
        // toast once the server answers.
        menuSelect("收藏帖子");
        waitUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));

        // the page's reply link: 返回 leaves the form, which opens again to reply
        String replyLink = "http://callappinput.html?cardId=401&replyId=451&replyUserId=1002&replyNickName=%E5%B0%8F%E7%BA%A2";
        // Returning true means the app handles the link itself by opening the reply form instead
        // of loading it.
        assertTrue(web.shouldOverrideUrlLoading(replyLink));
        // The form is left with its back button first, to check that the same link opens it again
        // afterwards.
        PersonalScreensTest.goesBack(next(web, H5ReplyActivity.class), R.id.a_personal_one_info_editor_action_bar);
        assertTrue(web.shouldOverrideUrlLoading(replyLink));
        H5ReplyActivity reply = next(web, H5ReplyActivity.class);
        // The form names the replied user from the link's parameters.
        assertTrue(texts(reply.getWindow().getDecorView()).contains("回复：小红"));
        reply.inputEdit.setText("加油加油");
        publish(reply, R.id.a_personal_one_info_editor_action_bar);
        waitUntil(reply::isFinishing);
        // The reply form finishes with RESULT_OK once the server has taken the reply.
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        list.refreshView.triggerHeaderRefresh();
        waitUntil(() -> card("这学期要好好学习，每天去自习").getReplyCount() == 2);
        // After the refresh, the post on the home list counts two replies and shows the new one,
        // addressed to 小红, above the existing one.
        assertTrue(rows(homeList()).contains("|评论 2|赞 1||||||小明 回复 小红：加油加油||小红：一起加油|"));
        PersonalScreensTest.goesBack(web, R.id.a_h5_action_bar);
    }

    @Test
    public void pkTopicKeptOffTheSquareWhenTheSquareIsUnticked() {
        openHome();
        chooseFromAddTab(5); // PK话题
        CreatPkTopicActivity pk = next(main, CreatPkTopicActivity.class);
        pk.findViewById(R.id.a_create_pk_input_post_to).performClick();
        IntentForResult open = shadowOf(pk).getNextStartedActivityForResult();
        // The target screen is built from the for-result intent that the PK form started, so its
        // result can be handed back.
        SelectPostToActivity select = Robolectric.buildActivity(SelectPostToActivity.class, open.intent).setup().get();
        // Tapping the square's checkbox unticks it. The back press then finishes with toSchool
        // still true and toSquare false.
        select.findViewById(R.id.a_select_post_to_square).findViewById(R.id.wg_item_checkbox).performClick();
        select.onBackPressed();
        Intent picked = shadowOf(select).getResultIntent();
        assertTrue(select.isFinishing() && picked.getBooleanExtra("toSchool", false));
        assertFalse(picked.getBooleanExtra("toSquare", true));
        // The picked targets are delivered to the PK form as an activity result.
        shadowOf(pk).receiveResult(open.intent, shadowOf(select).getResultCode(), picked);

        ((EditText) pk.findViewById(R.id.a_create_pk_input)).setText("食堂该不该延长营业");
        ((EditText) pk.findViewById(R.id.a_create_pk_square_opinion)).setText("该");
        ((EditText) pk.findViewById(R.id.a_create_pk_no_opinion)).setText("不该");
        publish(pk, R.id.a_create_pk_action_bar);
        idle(1);
        // Right after publishing, the topic sits first in the list as a local object. A positive
        // topic id then shows that the server has stored it.
        ForumInfo local = list.forumList.get(0);
        assertEquals("食堂该不该延长营业", local.getTopic().getContent());
        waitUntil(() -> local.getTopic().getId() > 0);
        // the server's square list leaves it out
        list.refreshView.triggerHeaderRefresh();
        // The refresh swaps in the server's square list, which no longer holds the local object,
        // and no post there has the topic's text.
        waitUntil(() -> !list.forumList.contains(local));
        assertTrue(list.forumList.stream().noneMatch(f -> f.getTopic() != null && "食堂该不该延长营业".equals(f.getTopic().getContent())));
    }

    @Test
    public void aVideoRecordedWithoutCameraDataLeavesTheOldStylePostWithoutVideo() {
        // The old-style main screen is built directly from a school login intent, not through
        // openHome.
        WkMainActivity oldMain = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        oldMain.findViewById(R.id.wk_main_create_post_btn).performClick();
        CreateForumPostActivity create = next(oldMain, CreateForumPostActivity.class);
        create.findViewById(R.id.creat_post_func_btn2).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_listview)).performItemClick(null, 2, 0); // 视频
        TextView media = (TextView) create.findViewById(R.id.create_post_select_media);
        media.performClick();
        ((ListView) popup().getContentView().findViewById(R.id.dlg_menu_list)).performItemClick(null, 1, 0); // 拍摄视频
        // The video choice starts the recorder for a result, and the recorder is built from that
        // intent.
        IntentForResult open = shadowOf(create).getNextStartedActivityForResult();
        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, open.intent).setup().get();

        View record = recorder.findViewById(R.id.yuninfo_btn_video_record);
        // The first tap starts recording, and after a second the time counter is visible.
        record.performClick();
        idle(1);
        assertEquals(View.VISIBLE, recorder.findViewById(R.id.video_recorder_time_count).getVisibility());
        // The second tap stops recording and hides the record button.
        record.performClick();
        assertEquals(View.GONE, record.getVisibility());
        recorder.findViewById(R.id.video_recorder_ok).performClick();
        idle(1);
        assertTrue(recorder.isFinishing());
        // The recorder's result, whatever it carries, is passed back to the post form.
        shadowOf(create).receiveResult(open.intent, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
        // no camera wrote the file: the post takes no video
        assertEquals("请选择文件", media.getText().toString());
    }

    /**
     * The mdpi density makes one dp one pixel, so the 540 by 960 dp screen measures 540 by 960
     * pixels.
     */
    @Test
    @Config(qualifiers = "w540dp-h960dp-mdpi")
    public void thePictureSlotsMenuStandsOnItsPanelAtTheBottomWithWholeWordsAndOpensTheAlbum() {
        WkMainActivity home = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        touch(home.findViewById(R.id.wk_main_create_post_btn));
        CreateForumPostActivity create = next(home, CreateForumPostActivity.class);
        View slot = ((com.weltalor.view.widget.WgInputImg) create.findViewById(2312)).getIvBg(); // the first picture slot
        touch(slot);
        idle(1);
        // the menu's panel ends at the screen's bottom, white under rows that hold their words whole
        View root = popup().getContentView(), body = root.findViewById(R.id.dlg_menu_body);
        int[] at = new int[2];
        body.getLocationInWindow(at);
        // The panel's top in the window plus its height must equal the content view's height, so
        // the panel reaches the bottom with no gap.
        assertEquals(root.getHeight(), at[1] + body.getHeight());
        assertEquals(0xFFFFFFFF, ((android.graphics.drawable.ColorDrawable) body.getBackground()).getColor());
        TextView album = (TextView) ((ListView) body.findViewById(R.id.dlg_menu_list)).getChildAt(0);
        assertEquals("相册", album.getText().toString());
        // A row is at least 40 pixels high and tall enough for one line of text plus its paddings,
        // so the word 相册 is not clipped.
        assertTrue(album.getHeight() >= 40 && album.getHeight() >= album.getLineHeight() + album.getTotalPaddingTop() + album.getTotalPaddingBottom());
        // opened again after 取消, and again once the user came back from the folder list, its 相册 takes the touch
        touch(root.findViewById(R.id.dlg_menu_cancel));
        idle(1);
        // The slot is opened twice, each time going to the folder list through 相册 and back. The
        // rows are read from the body captured above, so the menu must reuse the same content view
        // whenever it is shown.
        for (int i = 0; i < 2; i++) {
            touch(slot);
            idle(1);
            touch(((ListView) body.findViewById(R.id.dlg_menu_list)).getChildAt(0));
            touch(next(create, com.weltalor.view.ImgsSelect.ImgsSelectFileListActivity.class).findViewById(R.id.action_bar_llo_left));
        }
    }

    @Test
    public void createFormsRefuseIncompleteInput() {
        openHome();
        chooseFromAddTab(0); // 文字
        CreatePostActivity post = next(main, CreatePostActivity.class);
        // the shared layout shows this screen's own views, not the forum post screen's bar, text field and buttons
        assertTrue(post.inputText.isShown());
        // These ids belong to the forum post screen's part of the layout, and none of them may be
        // visible.
        for (int id : new int[] { R.id.action_bar_create_post, R.id.create_post_text_body, R.id.creat_post_func_btn0 }) {
            assertFalse(post.findViewById(id).isShown());
        }
        // Publishing with empty text shows a toast and keeps the form open.
        publish(post, R.id.a_create_post_action_bar);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
        PersonalScreensTest.goesBack(post, R.id.a_create_post_action_bar);

        chooseFromAddTab(4);
        CreateEventActivity event = next(main, CreateEventActivity.class);
        int bar = R.id.a_create_event_action_bar;
        event.nameInput.setText("夜游外滩");
        event.cityView.performClick();
        idle(0);
        // The city picker refuses until a province is chosen, and asks for the province.
        assertEquals("请选择省份", ShadowToast.getTextOfLatestToast());
        event.provinceView.performClick();
        pickInDialog("上海");
        event.cityView.performClick();
        pickInDialog("上海");
        event.addressInput.setText("外滩");
        // A start time a year in the past is refused when publishing.
        pickTime(event.startTimeView, -1, 19);
        publish(event, bar);
        assertEquals("开始时间不能小于当前时间", ShadowToast.getTextOfLatestToast());
        pickTime(event.startTimeView, 1, 19);
        // An end time at 18:00 before the 19:00 start is refused; the later 22:00 is accepted.
        pickTime(event.endTimeView, 1, 18);
        publish(event, bar);
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        pickTime(event.endTimeView, 1, 22);
        event.introInput.setText("看夜景");
        ((android.widget.EditText) event.qqView).setText("12345");
        publish(event, bar);
        // An intro of three characters is refused as too short; the longer intro that follows
        // passes, leaving only the missing tag to refuse.
        assertEquals("活动介绍写得太短了", ShadowToast.getTextOfLatestToast());
        event.introInput.setText("一起去外滩看夜景吧");
        publish(event, bar);
        assertEquals("请选择至少1个活动标签", ShadowToast.getTextOfLatestToast());
        assertFalse(event.isFinishing());
        PersonalScreensTest.goesBack(event, bar);
    }

    @Test
    public void othersReportAPostItsAuthorDeletesIt() {
        openHome();
        FroumDetailActivity others = tapRow("求推荐学校附近好玩的地方", FroumDetailActivity.class);
        others.findViewById(R.id.wg_action_bar_base_right_more_icon).performClick();
        menuSelect("举报帖子");
        pickInDialog("欺诈信息");
        waitUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server's first stored report names the post's card id as its target, as a string,
        // together with the reason picked in the dialog.
        Map<String, Object> report = server.records("reports").get(0);
        assertEquals(String.valueOf(others.forumInfo.getCardId()), report.get("target"));
        assertEquals("欺诈信息", report.get("reason"));

        // The list is opened again so the post of 1001's own can be tapped, and its menu offers
        // deletion instead of reporting.
        openHome();
        FroumDetailActivity own = tapRow("这学期要好好学习，每天去自习", FroumDetailActivity.class);
        own.findViewById(R.id.wg_action_bar_base_right_more_icon).performClick();
        menuSelect("删除帖子");
        waitUntil(own::isFinishing);
        list.refreshView.triggerHeaderRefresh();
        // After the refresh, the deleted post is gone from forumList, so card returns null.
        waitUntil(() -> card("这学期要好好学习，每天去自习") == null);
    }

    @Test
    public void postDetailShowsOnlyItsOwnViewsOfTheSharedLayout() {
        openHome();
        FroumDetailActivity detail = tapRow("求推荐学校附近好玩的地方", FroumDetailActivity.class);
        waitUntil(BackendTest::requestsDone);
        // its icon row, its list and its reply bar, down to the screen's bottom; the newer detail's bar and body are not shown
        for (int id : new int[] { R.id.wg_action_bar_base_title, R.id.a_forum_detail_body, R.id.a_forum_detail_reply_block }) {
            // Each of these views must be both shown and given a height, so none of them is
            // collapsed.
            assertTrue(detail.findViewById(id).isShown() && detail.findViewById(id).getHeight() > 0);
        }
        for (int id : new int[] { R.id.post_detail_action_bar, R.id.forum_root, R.id.post_detail_body }) {
            assertFalse(detail.findViewById(id).isShown());
        }
        int[] bar = new int[2];
        detail.replyBar.getLocationInWindow(bar);
        // The reply bar's top in the window plus its height equals the window's height, so the bar
        // sits at the screen's bottom.
        assertEquals(detail.getWindow().getDecorView().getHeight(), bar[1] + detail.replyBar.getHeight());
    }

    @Test
    public void theEventsPlacePickersAreTitledWithWhatTheyAsk() {
        openHome();
        chooseFromAddTab(4); // 活动
        CreateEventActivity create = next(main, CreateEventActivity.class);
        // the provinces and then the cities come from the server, neither being kept yet
        create.provinceView.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The province dialog is titled with what it asks for, and (below) the city dialog is
        // titled the same way once a province is chosen.
        assertEquals("请选择省份", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        pickInDialog("北京");
        create.cityView.performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请选择城市", ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
    }
}
