/*
 * Logs in as 1001, opens user 1003's name card from one of their posts, and checks its add-friend
 * button. The button reads 加为好友, and sending the request dialog with a message ends in the
 * add_friend_send toast.
 */
package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's name card, reached from their post in the school list: their profile, and a friend request. */
public class OtherNameCardTest extends BackendTest {

    @Test
    public void showsTheOtherUserAndSendsAFriendRequest() {
        Robolectric.buildActivity(WkMainActivity.class, schoolLogin("1001")).setup();
        NameCardActivity card = nameCardFromPost("1003");
        TextView add = (TextView) card.findViewById(R.id.view_name_card_add_friend);
        assertEquals("加为好友", add.getText().toString());

        // The click opens the request dialog, which is taken as the latest dialog and filled in
        // before its OK button is tapped.
        add.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_send_msg_body)).setText("我是小明");
        dialog.findViewById(R.id.dlg_send_msg_ok).performClick();
        // The toast is polled with waitUntil rather than read right after the click on OK.
        waitUntil(() -> card.getString(R.string.add_friend_send).equals(ShadowToast.getTextOfLatestToast()));
    }
}
