/*
 * Drives another user's main page against the test backend through following and unfollowing; the
 * page is opened by scanning an account code from the main screen. Each test waits for the follow
 * button's label and then checks the page's followState field, so a label change shows that the
 * server's answer was handled. A second page for the same account shows that the follow was kept
 * by the server. An unknown account shows that a refused follow changes nothing, and a stopped
 * server shows the label the page starts with before any answer.
 */
package com.weltalor.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.data.cache.UserDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Another user's main page: follow them, the server keeps it, unfollow again. */
public class FollowUserTest extends BackendTest {

    /** The user's main page, read from their code with the side menu's scan entry. */
    private static OtherUserMainPageActivity open(MainActivity main, String account) {
        // The scanned text is "account?" followed by the account, for example "account?1003", and
        // the screen that the scan starts is taken as the other user's page.
        return next(scan(main, "account?" + account), OtherUserMainPageActivity.class);
    }

    private static void waitForLabel(OtherUserMainPageActivity page, String label) {
        // The label view is looked up once, so every poll reads the same TextView.
        TextView text = (TextView) page.findViewById(R.id.personal_other_add_text);
        waitUntil(() -> label.equals(text.getText().toString()));
    }

    @Test
    public void followAndUnfollow() {
        MainActivity main = GroupTest.main("1001");
        OtherUserMainPageActivity page = open(main, "1003");
        // Before any click, 1001 does not follow 1003, so the server's answer leaves the
        // add-follow label.
        waitForLabel(page, "添加关注");

        page.findViewById(R.id.l_attention).performClick();
        waitForLabel(page, "取消关注");
        // The label alone is not enough: the page's state field must agree with it.
        assertEquals(OtherUserMainPageActivity.STATE_FOLLOWING, page.followState);

        // The server now answers that 1001 follows 1003.
        OtherUserMainPageActivity again = open(main, "1003");
        // This waits on the state rather than the label, so the next click is an unfollow and not
        // a second follow.
        waitUntil(() -> again.followState == OtherUserMainPageActivity.STATE_FOLLOWING);
        again.findViewById(R.id.l_attention).performClick();
        waitForLabel(again, "添加关注");
        assertEquals(OtherUserMainPageActivity.STATE_UNFOLLOWED, again.followState);
    }

    @Test
    public void aRefusedFollowLeavesTheButtonAsItWas() {
        MainActivity main = GroupTest.main("1001");
        // a code of an account that the server does not know
        OtherUserMainPageActivity page = open(main, "9999");
        waitForLabel(page, "添加关注");

        page.findViewById(R.id.l_attention).performClick();
        // No label change is expected here, so the test waits for every request to finish instead.
        waitUntil(BackendTest::requestsDone);
        assertFalse(ShadowToast.showedToast("添加关注成功"));
        TextView text = (TextView) page.findViewById(R.id.personal_other_add_text);
        assertEquals("添加关注", text.getText().toString());
        assertEquals(OtherUserMainPageActivity.STATE_UNFOLLOWED, page.followState);
        // The refused follow leaves no cached user row for 9999.
        assertNull(UserDao.getInstance(page).findByAccount("9999"));
    }

    @Test
    public void pageOpenedWithTheServerDownKeepsItsOwnGuess() {
        MainActivity main = GroupTest.main("1001");
        // With the server stopped, no answer can replace the label that the page sets by itself,
        // which differs from the one the server's answer sets.
        server.stop();
        OtherUserMainPageActivity page = open(main, "1003");
        waitUntil(BackendTest::requestsDone);
        assertEquals("加关注", ((TextView) page.findViewById(R.id.personal_other_add_text)).getText().toString());
    }
}
