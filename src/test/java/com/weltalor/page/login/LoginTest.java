/*
 * Drives the login screens against the test backend. It covers the school login with a good
 * account, an empty password, a wrong password and the visitor button. It also covers the new
 * start page reached after signing out in the settings, with its visitor entry and the clear icons
 * of its input boxes. visitorEntry is public so other tests can reach the visitor page the same
 * way. Each path ends by checking which activity was started next, or that none was, and what the
 * current user holds.
 */
package com.weltalor.page.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.weltalor.activity.chat.InputBarsTest.word;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.page.forum.WkMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BackendTest {

    @Test
    public void accountLoginOpensTheMainScreen() {
        // The login's result carries the component of the screen it opens, and that must be the
        // main activity.
        assertEquals(WkMainActivity.class.getName(), schoolLogin("1001").getComponent().getClassName());
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginSchoolActivity login = Robolectric.buildActivity(LoginSchoolActivity.class).setup().get();
        // Three seconds of main-looper time pass before typing, so work the screen posted at start
        // has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ((EditText) login.findViewById(R.id.login_et_account)).setText("1001");
        ((EditText) login.findViewById(R.id.login_et_psw)).setText("");
        login.findViewById(R.id.login_btn_login).performClick();
        // An empty password is refused at once, so this toast is read right away; the wrong
        // password below depends on the server's answer and is polled instead.
        assertEquals(login.getString(R.string.please_input_acount_psw), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_et_psw)).setText("wrong1");
        login.findViewById(R.id.login_btn_login).performClick();
        waitUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started, so the failed login leaves the user on this screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void visitorEntersTheMainScreen() {
        LoginSchoolActivity login = Robolectric.buildActivity(LoginSchoolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.findViewById(R.id.login_btn_visitor).performClick();
        nextIntent(login, WkMainActivity.class);
        // The visitor mark comes through to the user the screens ask.
        assertEquals(1, login.appContext.getCurrentUser().getIsVisitor());
    }

    @Test
    public void visitorOfTheNewStartGetsAnAccountAndEntersAfterAgreeing() {
        NewVisitorLoginActivity visitor = visitorEntry();
        // The name box starts filled with the name of the visitor account the page obtained.
        assertEquals(visitor.appContext.getCurrentUser().getUserName(),
                ((EditText) visitor.findViewById(R.id.a_login_new_visitor_name)).getText().toString());
        visitor.findViewById(R.id.a_login_new_visitor_in).performClick();
        // Without the policy box checked, entering is refused with a toast and nothing is started.
        assertEquals("请确认同意用户使用相关协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(visitor).getNextStartedActivity());
        // A new name is sent to the server before entering.
        ((CheckBox) visitor.findViewById(R.id.a_login_vistor_chk_policy)).setChecked(true);
        ((EditText) visitor.findViewById(R.id.a_login_new_visitor_name)).setText("新游客");
        visitor.findViewById(R.id.a_login_new_visitor_in).performClick();
        nextIntent(visitor, WkMainActivity.class);
        assertEquals("新游客", visitor.appContext.getCurrentUser().getUserName());
    }

    /**
     * 游客进入 on the new start page, which the start page opens once the user has signed out in the settings: with
     * nobody signed in, the page first asks the server for a visitor account.
     */
    public static NewVisitorLoginActivity visitorEntry() {
        NewLoginActivity start = newStart();
        start.findViewById(R.id.fm_login_btn_visitor).performClick();
        return next(start, NewVisitorLoginActivity.class);
    }

    /** The new start page once the user has signed out in the settings, with its visitor account and its entries shown. */
    private static NewLoginActivity newStart() {
        // Follows the chain from signing 1001 out in the settings to NewStartActivity and then to
        // the NewLoginActivity it starts.
        NewLoginActivity start = next(next(com.weltalor.page.setting.SettingTest.logout("1001"), NewStartActivity.class), NewLoginActivity.class);
        // a first start shows the welcome pages before it: swiped to the last page
        android.support.v4.view.ViewPager pages = start.findViewById(R.id.a_login_viewpager);
        // Jumps straight to the last welcome page: with three pages that is index 2.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        // Waits for both a non-empty user id, meaning the visitor account has arrived, and the
        // visitor button, because callers click that button next.
        waitUntil(() -> start.appContext.getCurrentUser().getUserId().length() > 0 && start.findViewById(R.id.fm_login_btn_visitor) != null);
        return start;
    }

    @Test
    public void theNewStartsClearIconsShowTheirWordAndClearTheirBox() {
        NewLoginActivity start = newStart();
        start.findViewById(R.id.fm_login_btn_login).performClick();
        NewLoginInputActivity input = next(start, NewLoginInputActivity.class);
        EditText account = input.findViewById(R.id.a_login_new_input_account);
        EditText psw = input.findViewById(R.id.a_login_new_input_psw);
        ImageView accountClean = input.findViewById(R.id.a_login_new_input_account_clean);
        ImageView pswClean = input.findViewById(R.id.a_login_new_input_psw_clean);
        account.setText("1001");
        psw.setText("123456");
        // Once each box holds text, its clear icon shows the normal clear drawable.
        assertTrue(word(accountClean.getDrawable(), R.drawable.login_icon_clean_normal)); // 清除
        assertTrue(word(pswClean.getDrawable(), R.drawable.login_icon_clean_normal));
        // Clearing the password leaves the account box untouched.
        touch(pswClean);
        assertEquals("1001", account.getText().toString());
        assertEquals("", psw.getText().toString());
        psw.setText("123456");
        // Clearing the account also empties the password box, even though a password had just been
        // typed again.
        touch(accountClean);
        assertEquals("", account.getText().toString());
        assertEquals("", psw.getText().toString());

        // The same start page, still open, now leads to the visitor entry.
        start.findViewById(R.id.fm_login_btn_visitor).performClick();
        NewVisitorLoginActivity visitor = next(start, NewVisitorLoginActivity.class);
        EditText name = visitor.findViewById(R.id.a_login_new_visitor_name);
        ImageView nameClean = visitor.findViewById(R.id.a_login_new_visitor_input_clean);
        assertEquals(visitor.appContext.getCurrentUser().getUserName(), name.getText().toString());
        assertTrue(word(nameClean.getDrawable(), R.drawable.login_icon_clean_normal)); // 清除
        touch(nameClean);
        assertEquals("", name.getText().toString());
    }
}
