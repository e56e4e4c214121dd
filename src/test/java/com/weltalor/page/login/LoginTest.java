package com.weltalor.page.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.page.forum.WkMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends BackendTest {

    @Test
    public void accountLoginOpensTheMainScreen() {
        LoginSchoolActivity login = Robolectric.buildActivity(LoginSchoolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) login.findViewById(R.id.login_et_account)).setText("1001");
        ((EditText) login.findViewById(R.id.login_et_psw)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(WkMainActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
