package com.weltalor.activity.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;
import com.weltalor.BackendTest;
import com.weltalor.activity.WkService;
import com.weltalor.bean.NoticeInfo;
import com.weltalor.global.App;
import com.weltalor.logic.NotificationHelper;
import com.weltalor.page.forum.WkMainActivity;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The older main screen as the launcher path reaches it: a tapped notice, through WkService. */
public class MainFromNoticeTest extends BackendTest {

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The screens started since the last call, by class name. */
    private static String started(App app) {
        StringBuilder names = new StringBuilder();
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            names.append(i.getComponent().getShortClassName().replaceAll(".*\\.", "")).append(' ');
        }
        return names.toString();
    }

    /** Signs in on the school login, opens the main screen it goes to and returns what it started. */
    private static String schoolMain(String account) {
        App app = (App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(WkMainActivity.class, schoolLogin(account)).setup();
        idle(1000);
        return started(app);
    }

    /**
     * Once signed in: a reply notice's notification, tapped, starts MainActivity through WkService;
     * returns it, the screens it started left to the caller.
     */
    public static MainActivity tapReplyNotice() {
        App app = (App) RuntimeEnvironment.getApplication();
        tapNotice(new Gson().fromJson("{ct:6,t:0,title:'小红',content:'回复：好'}", NoticeInfo.class));
        // a main screen that runs already opens the notice's screen itself, then is started again
        while (!MainActivity.class.getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName())) {
            shadowOf(app).getNextStartedActivity();
        }
        MainActivity main = next(app, MainActivity.class);
        idle(500);
        return main;
    }

    /** Shows the notice's notification and taps it: WkService opens the screen of its kind. */
    public static void tapNotice(NoticeInfo n) {
        NotificationHelper.getInstance(RuntimeEnvironment.getApplication()).showNotification(n, 1, 10);
        tapLastNotification();
    }

    /** Taps the notification shown last: WkService opens the screen of its notice's kind. */
    public static void tapLastNotification() {
        App app = (App) RuntimeEnvironment.getApplication();
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Robolectric.buildService(WkService.class, shadowOf(shown.get(shown.size() - 1).contentIntent).getSavedIntent()).create().startCommand(0, 1);
    }

    @Test
    public void aTappedReplyNoticeOpensTheOlderMainScreenAndItsReplyList() {
        schoolMain("1001");
        tapReplyNotice();
        String opened = started((App) RuntimeEnvironment.getApplication());
        assertTrue(opened, opened.contains("ReplyPushListActivity"));
    }

    @Test
    public void theMainScreenAfterLoginFetchesThePatchesAndKeepsThem() {
        schoolMain("1001");
        File patch = new File(RuntimeEnvironment.getApplication().getFilesDir(), "apatch/3.apatch");
        waitUntil(patch::exists);
    }
}
