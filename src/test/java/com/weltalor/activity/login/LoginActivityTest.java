/*
 * Drives the login screen against the backend. A correct account and password sign in, set the
 * app's current user and close the screen. A wrong password leaves the screen open and shows an
 * error toast.
 */
package com.weltalor.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.weltalor.BackendTest;
import com.weltalor.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends BackendTest {

    @Test
    public void loginMakesTheAccountTheCurrentUserAndCloses() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = (EditText) login.findViewById(R.id.a_login_account);
        EditText psw = (EditText) login.findViewById(R.id.a_login_psw);
        account.setText("1002");
        psw.setText("123456");
        login.findViewById(R.id.a_login_submit).performClick();
        waitUntil(login::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1002", login.app.getCurrentUser().getAccount());
    }

    @Test
    public void loginNeedsBothFieldsAndTheRightPassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText account = (EditText) login.findViewById(R.id.a_login_account);
        EditText psw = (EditText) login.findViewById(R.id.a_login_psw);
        account.setText("1002");
        // With only the account filled in, the submit button stays disabled. Filling the password
        // enables it, so the click below reaches the server.
        assertFalse(login.findViewById(R.id.a_login_submit).isEnabled());
        psw.setText("654321");
        assertTrue(login.findViewById(R.id.a_login_submit).isEnabled());
        login.findViewById(R.id.a_login_submit).performClick();
        // The error toast comes only after the server answers, so the test waits for it instead of
        // checking right after the click.
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
    }
}
