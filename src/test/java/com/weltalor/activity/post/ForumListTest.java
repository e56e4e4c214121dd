/*
 * Drives the home tab's post list of a signed-in main screen against the test server and checks
 * what the server keeps: a praise tapped on a row, a topic's two join buttons opening the PK page
 * for their side, a picture tap opening the album, and an event sign-up. Each test starts with
 * openHome, which waits until forumList is filled. The helpers then find a post by its id in
 * forumList (card) or find a row by its text through the list's adapter (praiseCell,
 * ListFragmentRows). Screens started from the list are reached through the inherited next and
 * nextIntent helpers.
 */
package com.weltalor.activity.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.H5PageActivity;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.bean.ForumInfo;
import com.weltalor.view.item.ForumMultiImgItem;
import com.weltalor.view.item.ForumTopicView;

import java.time.Duration;

import org.junit.Test;

import wk.frame.view.activity.album.AlbumActivity;

/** The home tab's post list of the newer screens: praising a post from its row, signing up for an event. */
public class ForumListTest extends BackendTest {

    /** Signs in on the school login; the home list of the main screen that a tapped notice opens. */
    private ForumListFragment openHome(String account) {
        MainActivity main = GroupTest.main(account);
        // The list fills only after the server answers, so reading forumList before this wait
        // would see an empty list.
        ForumListFragment list = find(main.getSupportFragmentManager());
        waitUntil(() -> list.forumList.size() > 0);
        return list;
    }

    /**
     * Searches depth first: each fragment of the manager, and for any that is not the list, its
     * child fragments. It returns the first ForumListFragment met, or null when the tree holds
     * none.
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

    /**
     * A linear search by post id that returns null when the post is not loaded. Waits that need a
     * post therefore test for null before reading it.
     */
    private static ForumInfo card(ForumListFragment list, long id) {
        for (ForumInfo f : list.forumList) {
            if (f.getId() == id) {
                return f;
            }
        }
        return null;
    }

    /** The praise cell ("赞 n" / "已赞 n") of the row that shows the text. */
    private static TextView praiseCell(ListFragmentRows rows, String text) {
        // Each row is built fresh from the adapter with no recycled view, so rows outside the
        // visible area are found too. The cell returned belongs to this built view, not to a child
        // on screen.
        for (int i = 0; i < rows.adapter.getCount(); i++) {
            View row = rows.adapter.getView(i, null, rows.listView);
            if (PostScreensTest.texts(row).contains(text)) {
                // The pattern accepts both the praised and the unpraised form, with any count.
                // Example: "已赞 12" matches, and so does "赞 0".
                return PostScreensTest.textView(row, "(已赞|赞) \\d+");
            }
        }
        return null;
    }

    /**
     * Pairs the home list view with the adapter it had at construction; an adapter set later is
     * not seen through this field.
     */
    private static class ListFragmentRows {
        final ListView listView;
        final ListAdapter adapter;

        ListFragmentRows(ForumListFragment list) {
            // getView() is only non-null once the fragment has created its view, which openHome
            // guarantees.
            listView = (ListView) list.getView().findViewById(R.id.fm_school_lv);
            adapter = listView.getAdapter();
        }
    }

    @Test
    public void praiseFromTheRowIsCountedOnceAndKeptByTheServer() {
        ForumListFragment list = openHome("1001");
        // Post 403 is read from the seeded list before any tap, so the counts checked here are the
        // server's starting state.
        ForumInfo card = card(list, 403);
        // ForumInfo.isPraise: 1 = may praise, 0 = praised already
        assertEquals(1, card.getIsPraise());
        assertEquals(0, card.getPraiseCount());

        TextView praise = praiseCell(new ListFragmentRows(list), "求推荐学校附近好玩的地方");
        assertNotNull(praise);
        assertEquals("赞 0", praise.getText().toString());
        praise.performClick();
        // The tap updates both the cell's text and the ForumInfo in forumList at once, before any
        // server answer arrives.
        assertEquals("已赞 1", praise.getText().toString());
        assertEquals(0, card.getIsPraise());
        // a second tap does not praise again
        praise.performClick();
        // The cell already reads "已赞", so the second tap leaves the count at 1.
        assertEquals(1, card.getPraiseCount());
        // Advancing the main looper by a second lets the praise request that was posted after the
        // tap go out before the list is opened again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // opened again, the list asks the server which posts this user praised: 403 is one
        ForumListFragment again = openHome("1001");
        // The reopened list builds new ForumInfo objects whose praise flag comes from the server.
        // Post 402 keeping 1 shows that the flag is kept per post.
        waitUntil(() -> card(again, 403) != null && card(again, 403).getIsPraise() == 0);
        assertEquals(1, card(again, 402).getIsPraise());
    }

    /** The url of the H5 page that the screen started. */
    private static String h5Url(ForumListFragment list) {
        Intent page = nextIntent(list.getActivity(), H5PageActivity.class);
        // The page's url is the first element of the Object[] that the intent carries under
        // "values".
        return (String) ((Object[]) page.getSerializableExtra("values"))[0];
    }

    @Test
    public void aTopicsJoinButtonsShowTheirWordsAndOpenThePkPageOfTheirSide() {
        ForumListFragment list = openHome("1001");
        ListFragmentRows rows = new ListFragmentRows(list);
        // get() throws when no post has that topic text, so the seeded data must contain it.
        ForumInfo topic = list.forumList.stream().filter(f -> f.getTopic() != null && "说说你的看法".equals(f.getTopic().getContent())).findFirst().get();
        // scrolled to the topic's row, as the list shows it
        View[] row = new View[1];
        // Waiting for all requests first keeps a late answer from refilling the list after the
        // scroll.
        waitUntil(BackendTest::requestsDone);
        // forumList indexes leave out the list's header views, so the header count is added to get
        // the adapter position. The selected row then becomes child 0.
        rows.listView.setSelection(rows.listView.getHeaderViewsCount() + list.forumList.indexOf(topic));
        waitUntil(() -> (row[0] = rows.listView.getChildAt(0)) instanceof ForumTopicView);
        View red = row[0].findViewById(R.id.item_forum_topic_apply_in_red), blue = row[0].findViewById(R.id.item_forum_topic_apply_in_blue);
        assertTrue(com.weltalor.activity.chat.InputBarsTest.word(((ImageView) red).getDrawable(), R.drawable.btn_topic_apply_in_red)); // 加入红方
        assertTrue(com.weltalor.activity.chat.InputBarsTest.word(((ImageView) blue).getDrawable(), R.drawable.btn_topic_apply_in_blue)); // 加入蓝方
        touch(red);
        String url = h5Url(list);
        // The red button must carry userCamp=0 and the topic's own id, while the blue one (below)
        // must carry userCamp=1.
        assertTrue(url, url.contains("topicPk.html") && url.contains("topicId=" + topic.getTopic().getId()) && url.contains("userCamp=0"));
        touch(blue);
        url = h5Url(list);
        assertTrue(url, url.contains("topicPk.html") && url.contains("userCamp=1"));
    }

    @Test
    public void aTwoPicturePostsPicturesOpenTheAlbumAtTheirPlace() {
        ForumListFragment list = openHome("1001");
        ListFragmentRows rows = new ListFragmentRows(list);
        waitUntil(() -> card(list, 406) != null && BackendTest.requestsDone());
        // scrolled to the post's row, as the list shows it
        View[] row = new View[1];
        rows.listView.setSelection(rows.listView.getHeaderViewsCount() + list.forumList.indexOf(card(list, 406)));
        // A visible child's index is its adapter position minus the first visible position.
        // Example: with one header and post 406 at index 3 of forumList, its position is 4, and if
        // position 4 is the first visible one, the row is child 0.
        waitUntil(() -> (row[0] = rows.listView.getChildAt(rows.listView.getHeaderViewsCount() + list.forumList.indexOf(card(list, 406))
                - rows.listView.getFirstVisiblePosition())) instanceof ForumMultiImgItem);
        touch(row[0].findViewById(R.id.item_forum_single_line_img1));
        // The album's "values" array must hold 1 first and the post's image list second.
        Object[] values = (Object[]) nextIntent(list.getActivity(), AlbumActivity.class).getSerializableExtra("values");
        assertEquals(1, values[0]);
        assertEquals(card(list, 406).getImages(), values[1]);
    }

    private ActDetailActivity openEvent(ForumListFragment list, long id) {
        ListFragmentRows rows = new ListFragmentRows(list);
        int row = rows.listView.getHeaderViewsCount() + list.forumList.indexOf(card(list, id));
        // Clicks a freshly built row at the post's adapter position without scrolling to it. After
        // the detail screen is built, idling a second lets its posted loads start.
        rows.adapter.getView(row, null, rows.listView).performClick();
        ActDetailActivity detail = next(list.getActivity(), ActDetailActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return detail;
    }

    @Test
    public void signingUpForAnEventIsKept() {
        ForumListFragment list = openHome("1001");
        ActDetailActivity event = openEvent(list, 404);
        TextView signUp = (TextView) event.findViewById(R.id.t_actdetail_signin);
        assertEquals("报名参加", signUp.getText().toString());
        signUp.performClick();
        // The button's text changes only once the server answers the sign-up, hence the wait.
        waitUntil(() -> "已经报名".equals(signUp.getText().toString()));

        // the event opened again from a new list is signed up
        ForumListFragment again = openHome("1001");
        // The detail is built again from a new list, so "已经报名" here can only come from the
        // server's record.
        ActDetailActivity reopened = openEvent(again, 404);
        waitUntil(() -> "已经报名".equals(((TextView) reopened.findViewById(R.id.t_actdetail_signin)).getText().toString()));
    }
}
