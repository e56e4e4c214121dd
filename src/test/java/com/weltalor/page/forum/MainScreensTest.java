package com.weltalor.page.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.weltalor.BackendTest;
import com.weltalor.R;
import com.weltalor.activity.login.LoginActivity;
import com.weltalor.activity.main.MainActivity;
import com.weltalor.page.login.LoginSchoolActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainScreensTest extends BackendTest {

    @Test
    public void schoolLoginLeadsToTheMainScreenAndItsTabsSwitch() {
        LoginSchoolActivity login = Robolectric.buildActivity(LoginSchoolActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_et_account)).setText("1001");
        ((EditText) login.findViewById(R.id.login_et_psw)).setText("123456");
        login.findViewById(R.id.login_btn_login).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);

        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, next[0]).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.homeFragment.isVisible());
        main.findViewById(R.id.wk_main_news_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.forumFragment.isVisible());
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.feedsFragment.isVisible());
        main.findViewById(R.id.wk_main_chat_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(main.chatFragment.isVisible());
    }

    @Test
    public void activityLoginThenTheMainScreenShowsItsFourTabs() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.a_login_account)).setText("1002");
        ((EditText) login.findViewById(R.id.a_login_psw)).setText("123456");
        login.findViewById(R.id.a_login_submit).performClick();
        waitUntil(login::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The main screen puts the start page over itself first.
        assertEquals(com.weltalor.activity.login.StartActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        int[] tabs = {R.id.a_main_tab_1, R.id.a_main_tab_2, R.id.a_main_tab_3, R.id.a_main_tab_0};
        for (int tab : tabs) {
            main.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Every tab holds its fragment, so none sends the user to the login page.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
