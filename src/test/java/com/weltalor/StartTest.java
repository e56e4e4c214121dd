package com.weltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltalor.page.login.LoginSchoolActivity;
import com.weltalor.page.login.WelcomeActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the backend stand-in runs, the app reaches it through the proxy setting, and the
 * manifest's launcher activity is launched and printed as the user would see it.
 */
public class StartTest extends BackendTest {

    @Test
    public void firstLaunchShowsWelcomePagesThenTheSchoolLogin() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print(welcome);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_viewpager);
        assertEquals(2, pager.getAdapter().getCount());

        // The version code is stored now, so the next start goes on to the school login.
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = nextIntent(again, LoginSchoolActivity.class);
        Activity login = Robolectric.buildActivity(LoginSchoolActivity.class, next).setup().get();
        print(login);
        // The logo shows first; the login form slides in over it two seconds later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> shown = print(login);
        assertTrue(shown.contains(login.getString(R.string.fm_login_login)));
    }

    /** Prints the screen's visible texts and images, in layout order. */
    static List<String> print(Activity activity) {
        List<String> shown = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), shown);
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String line : shown) {
            System.out.println("  " + line);
        }
        return shown;
    }

    static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text == null || text.length() == 0) {
                text = ((TextView) view).getHint();
            }
            if (((TextView) view).getTransformationMethod() instanceof PasswordTransformationMethod
                    && ((TextView) view).getText().length() > 0) {
                text = "******";
            }
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        } else if (view instanceof ViewPager) {
            out.add("[" + ((ViewPager) view).getAdapter().getCount() + " pages]");
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            out.add("[image]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
