package com.weltalor.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.EditNameCardTest;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The profile editor: a new nickname from the one-field screen, saved to the server. */
public class ProfileEditorTest extends BackendTest {

    @Before
    public void freshSingletons() throws Exception {
        EditNameCardTest.resetSingletons();
    }

    @Test
    public void newNicknameIsShownAndSaved() throws Exception {
        AppContext app = EditNameCardTest.logIn();
        UserVoInfo me = app.updateNetworkType();
        Intent intent = new Intent(app, PersonalInfoEditorActivity.class).putExtra("key", wk.frame.app.AppConstants.INTENT_TAG)
                .putExtra("values", new Object[] { me });
        PersonalInfoEditorActivity editor = Robolectric.buildActivity(PersonalInfoEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        editor.findViewById(R.id.st_personal_info_editor_nickname).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        PersonalOneInfoUpdateActivity one = Robolectric.buildActivity(PersonalOneInfoUpdateActivity.class, asked.intent)
                .setup().get();
        EditText input = (EditText) one.findViewById(R.id.edit_new_info);
        // An empty nickname is refused and the screen stays.
        one.findViewById(R.id.action_bar_llo_right).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!one.isFinishing());
        // Nicknames are cut at 12 characters.
        input.setText("一二三四五六七八九十甲乙丙");
        assertEquals(12, input.getText().length());
        input.setText("新的昵称");
        one.findViewById(R.id.action_bar_llo_right).performClick();
        assertTrue(one.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(one).getResultCode());

        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(one).getResultIntent());
        assertEquals("新的昵称", ((TextView) editor.findViewById(R.id.st_personal_info_editor_nickname_str)).getText().toString());

        editor.findViewById(R.id.action_bar_llo_right).performClick();
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "新的昵称".equals(app.updateNetworkType().getNickName()) && serverNickname().contains("新的昵称");
        });
    }

    /** The profile of 1001 as the server now gives it. */
    private static String serverNickname() {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    "http://www.api.host.example/service/mobile/api/user/getUserInfo.d?account=1001").openConnection();
            return new String(c.getInputStream().readAllBytes(), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }
}
