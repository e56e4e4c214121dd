package com.weltalor.activity.personal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.group.GroupTest;
import com.weltalor.activity.main.MainActivity;

import org.junit.Test;

/** Another user's main page: follow them, the server keeps it, unfollow again. */
public class FollowUserTest extends BackendTest {

    /** The user's main page, read from their code with the side menu's scan entry. */
    private static OtherUserMainPageActivity open(MainActivity main, String account) {
        return next(scan(main, "account?" + account), OtherUserMainPageActivity.class);
    }

    private static void waitForLabel(OtherUserMainPageActivity page, String label) {
        TextView text = (TextView) page.findViewById(R.id.personal_other_add_text);
        waitUntil(() -> label.equals(text.getText().toString()));
    }

    @Test
    public void followAndUnfollow() {
        MainActivity main = GroupTest.main("1001");
        OtherUserMainPageActivity page = open(main, "1003");
        waitForLabel(page, "添加关注");

        page.findViewById(R.id.l_attention).performClick();
        waitForLabel(page, "取消关注");
        assertEquals(OtherUserMainPageActivity.STATE_FOLLOWING, page.followState);

        // The server now answers that 1001 follows 1003.
        OtherUserMainPageActivity again = open(main, "1003");
        waitUntil(() -> again.followState == OtherUserMainPageActivity.STATE_FOLLOWING);
        again.findViewById(R.id.l_attention).performClick();
        waitForLabel(again, "添加关注");
        assertEquals(OtherUserMainPageActivity.STATE_UNFOLLOWED, again.followState);
    }
}
