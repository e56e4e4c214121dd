package com.weltalor.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.AppContext;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Another user's main page: follow them, the server keeps it, unfollow again. */
public class FollowUserTest extends BackendTest {

    private static OtherUserMainPageActivity open(AppContext app, String account) {
        UserVoInfo other = new UserVoInfo();
        other.setAccount(account);
        Intent intent = new Intent(app, OtherUserMainPageActivity.class).putExtra("key", wk.frame.app.AppConstants.INTENT_TAG)
                .putExtra("values", new Object[] { other });
        OtherUserMainPageActivity page = Robolectric.buildActivity(OtherUserMainPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    private static void waitForLabel(OtherUserMainPageActivity page, String label) {
        TextView text = (TextView) page.findViewById(R.id.personal_other_add_text);
        waitUntil(() -> label.equals(text.getText().toString()));
    }

    @Test
    public void followAndUnfollow() {
        schoolLogin("1001");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        OtherUserMainPageActivity page = open(app, "1003");
        waitForLabel(page, "添加关注");

        page.findViewById(R.id.l_attention).performClick();
        waitForLabel(page, "取消关注");
        assertEquals(OtherUserMainPageActivity.STATE_FOLLOWING, page.followState);

        // The server now answers that 1001 follows 1003.
        OtherUserMainPageActivity again = open(app, "1003");
        waitUntil(() -> again.followState == OtherUserMainPageActivity.STATE_FOLLOWING);
        again.findViewById(R.id.l_attention).performClick();
        waitForLabel(again, "添加关注");
        assertEquals(OtherUserMainPageActivity.STATE_UNFOLLOWED, again.followState);
    }
}
