/*
 * Robolectric tests of the music library and of touches on the school list's rows, run against the
 * backend BackendTest serves. askLibrary walks the create-post screen's media menu to the library,
 * and openLibrary builds the library and waits for its tracks. The playing tests register a
 * 180-second track with ShadowMediaPlayer before touching a row's cover. They then read the shared
 * state kept on AppContext.bottomWidget and on AppConstants.playingMusicId or playingMediaId.
 * closeGuide removes the first-start guide and drawnRow finds a post's drawn row, so touches land
 * on laid-out views; every test signs in and builds its own main screen first.
 */
package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.noticeBoard.NoticeBoardTest;
import com.weltalor.view.widget.WgMusicItem;
import com.weltalor.view.widget.WgVoteItem;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The music library: a track plays through the app's shared player and a second tap stops it; the older screens' rows,
 * touched where they are drawn: a post's body, a music post's cover, a vote's picture and check box.
 */
public class MusicCloudTest extends BackendTest {

    /** The create-post screen that has asked for the library, from the media menu of its music. */
    private static CreateForumPostActivity askLibrary(WkMainActivity main) {
        main.findViewById(R.id.wk_main_create_post_btn).performClick();
        // next gives back the create-post screen that the main screen started.
        CreateForumPostActivity create = next(main, CreateForumPostActivity.class);
        create.findViewById(R.id.creat_post_func_btn2).performClick();
        // The function button opens a list dialog, from which ForumPostTest.pickRow takes row 3.
        ForumPostTest.pickRow(R.id.dlg_listview, 3); // 音  乐
        // the music menu, opened again after 取消, takes the touch on its 我的音乐库
        View media = create.findViewById(R.id.create_post_select_media);
        touch(media);
        // The popup shown by the first touch; its content view is kept in menu.
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Cancelling first closes the menu, so the touch below opens it a second time.
        touch(menu.findViewById(R.id.dlg_menu_cancel));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(media);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // menu still refers to the first popup's content, so this touch lands only if the reopened
        // menu shows that same view. Child 1 is the second drawn row of its list.
        touch(((ListView) menu.findViewById(R.id.dlg_menu_list)).getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return create;
    }

    /** The library, from the media menu of the create-post screen's music; its list once it holds tracks. */
    static PageMusicCouldList openLibrary(WkMainActivity main) {
        MusicCloudActivity library = next(askLibrary(main), MusicCloudActivity.class);
        // The last child of the library's searchBody is taken as the track list page.
        PageMusicCouldList page = (PageMusicCouldList) library.searchBody.getChildAt(library.searchBody.getChildCount() - 1);
        waitUntil(() -> page.musicList.size() > 0);
        return page;
    }

    @Test
    public void trackPlaysAndASecondTapStopsIt() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        String url = "http://media.example/music/1.mp3";
        // Gives the shadow player a 180000 ms track with no preparing delay for this URL. Without
        // it the shadow player has no media info for the source the app sets.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(180000, 0));

        PageMusicCouldList page = openLibrary(main);
        // The library's first track carries the registered URL, so the app plays what was
        // registered.
        assertEquals(url, page.musicList.get(0).getMusicUrl());
        assertFalse(com.weltalor.activity.post.PostScreensTest.texts(page).contains("数据加载失败"));

        // the first row as drawn, its cover touched
        waitUntil(() -> page.listView.getChildAt(0) instanceof WgMusicItem);
        View face = page.listView.getChildAt(0).findViewById(R.id.post_item_func_face_block);
        touch(face);
        waitUntil(() -> app.bottomWidget != null && app.bottomWidget.isPlaying());
        // The shared id now names the first track.
        assertEquals(page.musicList.get(0).getId(), AppConstants.playingMusicId);

        touch(face);
        // A second touch on the same cover stops the music: the shared widget is dropped and the
        // id goes back to -1.
        assertNull(app.bottomWidget);
        assertEquals(-1, AppConstants.playingMusicId);
    }

    @Test
    public void aTrackPlayedToItsEndPlaysAgainAtTheNextTap() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse("http://media.example/music/1.mp3")), new ShadowMediaPlayer.MediaInfo(180000, 0));
        PageMusicCouldList page = openLibrary(main);
        waitUntil(() -> page.listView.getChildAt(0) instanceof WgMusicItem);
        View face = page.listView.getChildAt(0).findViewById(R.id.post_item_func_face_block);
        touch(face);
        waitUntil(() -> app.bottomWidget != null && app.bottomWidget.isPlaying());

        // the whole track heard, the next tap plays it again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertFalse(app.bottomWidget.isPlaying());
        // The finished track still sits in bottomWidget, no longer playing, so this touch restarts
        // it instead of dropping the widget as a touch during playback does.
        touch(face);
        waitUntil(() -> app.bottomWidget != null && app.bottomWidget.isPlaying());
        assertEquals(page.musicList.get(0).getId(), AppConstants.playingMusicId);
        touch(face);
        assertEquals(-1, AppConstants.playingMusicId);
    }

    /** The first start's guide over the main screen, gone with a touch beside its target, as a user closes it. */
    static void closeGuide(WkMainActivity main) {
        // Searches the main screen's decor view for the guide; when none is found, nothing is
        // touched.
        View guide = NoticeBoardTest.find(main.getWindow().getDecorView(), ShowcaseView.class);
        if (guide != null) {
            touch(guide);
            // Waits until the touched guide is no longer shown.
            waitUntil(() -> !guide.isShown());
        }
    }

    /** The list's row that shows the post, as drawn. */
    static View drawnRow(ListView list, ForumInfos post) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches only if its tag is this same post object, not an equal copy. A row
            // scrolled out of view is not a child, so null is returned.
            if (list.getChildAt(i).getTag() == post) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void aTouchOnAPostsBodyOpensItsDetail() {
        WkMainActivity home = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        PageSchool school = home.homeFragment.pageSchool;
        waitUntil(() -> school.findForumById(201) != null);
        closeGuide(home);
        // scrolled to the post's row, as the list shows it
        school.listView.setSelection(school.listView.getHeaderViewsCount() + school.forumList.indexOf(school.findForumById(201)));
        // A one-element array lets the wait's lambda store the row it found, since a lambda cannot
        // assign a local.
        View[] row = new View[1];
        waitUntil(() -> (row[0] = drawnRow(school.listView, school.findForumById(201))) != null);
        touch(row[0].findViewById(R.id.post_content_body));
        PostDetailActivityNew detail = next(home, PostDetailActivityNew.class);
        // The detail screen's Intent holds only a key, and the post itself is kept under that key
        // in the application's extras.
        assertEquals(201, ((ForumInfos) ((AppContext) RuntimeEnvironment.getApplication()).extras.get(detail.getIntent().getStringExtra(AppConstants.EXTRA_KEY))).getId());
    }

    @Test
    public void aLongPressOnAPostsTextShowsItsOptionsAlone() {
        WkMainActivity home = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        PageSchool school = home.homeFragment.pageSchool;
        waitUntil(() -> school.findForumById(201) != null);
        closeGuide(home);
        school.listView.setSelection(school.listView.getHeaderViewsCount() + school.forumList.indexOf(school.findForumById(201)));
        View[] row = new View[1];
        waitUntil(() -> (row[0] = drawnRow(school.listView, school.findForumById(201))) != null);
        View body = row[0].findViewById(R.id.tv_poster_body);
        // Earlier started activities are dropped, so the null check at the end sees only what the
        // press started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // pressed and held, then let go
        int[] at = new int[2];
        body.getLocationInWindow(at);
        // The centre of the text in window coordinates; the events go through the root view as a
        // real touch would.
        float x = at[0] + body.getWidth() / 2f, y = at[1] + body.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        body.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // A second between down and up is longer than the platform's long-press timeout, so the
        // press becomes a long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        body.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The long press shows the options popup and starts no screen, where a plain touch on the
        // body opens the detail, as the test above shows.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aTrackPostedFromTheLibraryPlaysFromItsRowsCover() {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup().get();
        PageSchool school = main.homeFragment.pageSchool;
        waitUntil(() -> school.findForumById(201) != null);
        CreateForumPostActivity create = askLibrary(main);
        // The library is built from the Intent that create-post asked for, so its result can be
        // handed back against that same request.
        Intent open = shadowOf(create).getNextStartedActivityForResult().intent;
        MusicCloudActivity library = Robolectric.buildActivity(MusicCloudActivity.class, open).setup().get();
        PageMusicCouldList page = (PageMusicCouldList) library.searchBody.getChildAt(library.searchBody.getChildCount() - 1);
        waitUntil(() -> page.musicList.size() > 0);
        // Picking the first track sets the library's result, which is then passed on to the
        // create-post screen.
        shadowOf(page.listView).performItemClick(0);
        shadowOf(create).receiveResult(open, shadowOf(library).getResultCode(), shadowOf(library).getResultIntent());
        // The post button sits inside the create-post action bar, so the view is looked up within
        // it.
        create.findViewById(R.id.action_bar_create_post).findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(create::isFinishing);
        // pulled down, the list shows the server's copy, with its music id
        waitUntil(BackendTest::requestsDone);
        // The refresh starts only after all requests, including the new post's, are done.
        school.onHeaderRefresh(school.refreshView);
        waitUntil(() -> school.forumList.get(0).getIsMusic() == 1 && school.forumList.get(0).getMusicId() > 0);
        ForumInfos posted = school.forumList.get(0);
        school.listView.setSelection(school.listView.getHeaderViewsCount());
        closeGuide(main);
        // The posted track's own URL is registered, read from the server's copy of the post.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main, Uri.parse(posted.getMusicUrl())), new ShadowMediaPlayer.MediaInfo(180000, 0));

        // the post's row as drawn, its cover touched
        View[] row = new View[1];
        waitUntil(() -> (row[0] = drawnRow(school.listView, posted)) != null);
        View face = row[0].findViewById(R.id.post_item_music_block).findViewById(R.id.post_item_func_face_block);
        // scrolled up until the cover shows at the list's top
        int[] at = new int[2], top = new int[2];
        face.getLocationInWindow(at);
        school.listView.getLocationInWindow(top);
        // Scrolls by the gap between the cover and the list's top: a cover at 900 with the list at
        // 200 scrolls 700.
        school.listView.scrollListBy(at[1] - top[1]);
        shadowOf(Looper.getMainLooper()).idle();
        touch(face);
        // For a posted track the shared id is playingMediaId and is compared with the post's music
        // id, not playingMusicId as in the library.
        waitUntil(() -> AppConstants.playingMediaId == posted.getMusicId());

        // heard to its end, the next touch plays it again
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        waitUntil(() -> app.bottomWidget != null && app.bottomWidget.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertFalse(app.bottomWidget.isPlaying());
        touch(face);
        waitUntil(() -> app.bottomWidget != null && app.bottomWidget.isPlaying());
    }

    @Test
    public void aVotesPictureOpensTheAlbumAndItsCheckBoxShowsTheChoiceMade() {
        // no code opens the vote page: started with post 204 of 1002's school list, who voted for 西湖
        WkMainActivity home = Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1002")).setup().get();
        PageSchool school = home.homeFragment.pageSchool;
        waitUntil(() -> school.findForumById(204) != null);
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        // The post goes into the application's extras under the key that the Intent's EXTRA_KEY
        // names, the same way the detail screen gets its post.
        app.extras.put("vote", school.findForumById(204));
        ForumVoteActivity vote = Robolectric.buildActivity(ForumVoteActivity.class,
                new Intent(app, ForumVoteActivity.class).putExtra(AppConstants.EXTRA_KEY, "vote")).setup().get();
        WgVoteItem[] row = new WgVoteItem[1];
        // Waits until a vote row exists and has been laid out, since a zero height means it is not
        // drawn yet.
        waitUntil(() -> (row[0] = NoticeBoardTest.find(vote.getWindow().getDecorView(), WgVoteItem.class)) != null && row[0].getHeight() > 0);
        View cb = row[0].findViewById(R.id.item_vote_cb_block);
        assertTrue(cb.isShown() && cb.getHeight() > 0);
        // The check box's background was made from the checked drawable, showing the earlier
        // choice.
        assertEquals(R.drawable.checked, shadowOf(row[0].findViewById(R.id.item_vote_cb).getBackground()).getCreatedFromResId());
        // the choice made stays: its check box's touch changes nothing
        touch(cb);
        assertEquals(R.drawable.checked, shadowOf(row[0].findViewById(R.id.item_vote_cb).getBackground()).getCreatedFromResId());
        // With the choice made, the vote button stays gone.
        assertEquals(View.GONE, vote.findViewById(R.id.vote_btn).getVisibility());

        touch(row[0].findViewById(R.id.item_vote_face_block));
        // Touching the choice's picture must start the album screen.
        next(vote, com.weltalor.album.AlbumActivity.class);
    }
}
