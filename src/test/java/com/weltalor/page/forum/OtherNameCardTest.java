package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.User;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's name card, reached by id as a scanned card is: their profile, and a friend request. */
public class OtherNameCardTest extends BackendTest {

    @Test
    public void showsTheOtherUserAndSendsAFriendRequest() {
        schoolLogin("1001");
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        User other = new User();
        other.setUserId("1002");
        app.extras.put(AppConstants.EXTRA_USER, other);
        NameCardActivity card = Robolectric.buildActivity(NameCardActivity.class, new Intent(app, NameCardActivity.class)
                .putExtra(AppConstants.EXTRA_KEY, AppConstants.EXTRA_USER)).setup().get();
        TextView id = (TextView) card.findViewById(R.id.name_card_wukong_id);
        TextView add = (TextView) card.findViewById(R.id.view_name_card_add_friend);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "1002".equals(id.getText().toString());
        });
        assertEquals("加为好友", add.getText().toString());

        add.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_send_msg_body)).setText("我是小明");
        dialog.findViewById(R.id.dlg_send_msg_ok).performClick();
        waitUntil(() -> card.getString(R.string.add_friend_send).equals(ShadowToast.getTextOfLatestToast()));
    }
}
