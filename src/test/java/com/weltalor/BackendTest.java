package com.weltalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.weltalor.activity.QrActivity;
import com.weltalor.bean.ForumInfos;
import com.weltalor.global.AppConstants;
import com.weltalor.global.AppContext;
import com.weltalor.page.forum.NameCardActivity;
import com.weltalor.page.forum.PageSchool;
import com.weltalor.page.forum.WkDiscoverPageFragment;
import com.weltalor.page.forum.WkMainActivity;
import com.weltalor.page.login.LoginSchoolActivity;
import com.weltalor.view.widget.pullupdate.PullToRefreshView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.backend.StubServer;

/**
 * Runs each test against the backend stand-in, reached through the proxy setting as in the start
 * command. The app's requests answer on background threads and post back to the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        // the IM client's poll would tell the next test's main looper that the server stopped
        io.rong.imlib.RongIMClient.setConnectionStatusListener(null);
        io.rong.imlib.RongIMClient.setOnReceiveMessageListener(null);
        io.rong.imlib.RongIMClient.getInstance().logout();
        server.stop();
        resetSingletons();
        handedOn = -1;
    }

    /** Starts the server again from its seed, with a newer version of the app (mandatory or not) in it. */
    protected void serveNewerVersion(int mandatory) throws Exception {
        JsonObject seed = seed();
        seed.add("version", JsonParser.parseString(
                "{versionCode:20160109,smark:'修复问题#新增功能',link:'http://www.app.example/download/app.apk',isMandatory:" + mandatory + "}"));
        serve(seed);
    }

    /** The server's seed data, to change before {@link #serve}. */
    protected static JsonObject seed() throws Exception {
        return JsonParser.parseString(new String(Files.readAllBytes(Paths.get(StubServer.DEFAULT_SEED)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** Starts the server again from the given seed. */
    protected void serve(JsonObject seed) throws Exception {
        Path file = Files.createTempFile("seed", ".json");
        Files.write(file, seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        server = StubServer.start(0, file.toFile());
        Files.delete(file);
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Signs the account in on the school login screen (password 123456); the next screen's intent. */
    protected static Intent schoolLogin(String account) {
        return schoolLogin(account, "123456");
    }

    /** Signs in on the school login screen; the next screen's intent, or null where the password is refused. */
    protected static Intent schoolLogin(String account, String psw) {
        ShadowToast.reset();
        LoginSchoolActivity login = Robolectric.buildActivity(LoginSchoolActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        ((EditText) login.findViewById(R.id.login_et_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_et_psw)).setText(psw);
        while (shadowOf(login).getNextStartedActivity() != null) {
            // screens started before the login (by an earlier sign-in's screens) are not the login's next screen
        }
        login.findViewById(R.id.login_btn_login).performClick();
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null
                || "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        return next[0];
    }

    /**
     * The intent of the screen that the activity (or else the application) started last, which must be of the given
     * class; waits for it where the start follows an answer.
     */
    protected static Intent nextIntent(ContextWrapper from, Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null
                || (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Builds the screen that the activity (or else the application) started last, which must be of the given class;
     * waits for it where the start follows an answer.
     */
    protected static <T extends Activity> T next(ContextWrapper from, Class<T> screen) {
        T opened = Robolectric.buildActivity(screen, nextIntent(from, screen)).setup().get();
        // screens finish their set-up in a task posted on resume
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return opened;
    }

    /** Signs the account in and builds the main screen with its discover tab shown, the module grid pulled fresh. */
    protected static WkMainActivity discoverTab(String account) {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin(account)).setup().get();
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        waitUntil(main.feedsFragment::isVisible);
        ((PullToRefreshView) main.findViewById(R.id.discover_refresh_body)).startHeaderRefresh();
        return main;
    }

    /** Taps the discover grid's cell of that title; the screen it opens. */
    protected static <T extends Activity> T fromDiscoverGrid(WkMainActivity main, String title, Class<T> screen) {
        GridView grid = (GridView) main.findViewById(R.id.grid_block);
        int[] cell = {-1};
        waitUntil(() -> {
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if (title.equals(((WkDiscoverPageFragment.BlockItem) grid.getAdapter().getItem(i)).title)) {
                    cell[0] = i;
                }
            }
            return cell[0] >= 0;
        });
        grid.performItemClick(null, cell[0], cell[0]);
        return next(main, screen);
    }

    /** Signs the account in; its own name card, from the discover tab of the main screen that the login opens. */
    protected static NameCardActivity myNameCard(String account) {
        WkMainActivity main = Robolectric.buildActivity(WkMainActivity.class, schoolLogin(account)).setup().get();
        main.findViewById(R.id.wk_main_discover_btn).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.feedsFragment.getView().findViewById(R.id.item_user).performClick();
        return next(main, NameCardActivity.class);
    }

    /** Another user's name card, from the face on their post in the school tab's list; once it shows their id. */
    protected static NameCardActivity nameCardFromPost(String account) {
        WkMainActivity main = (WkMainActivity) ((AppContext) RuntimeEnvironment.getApplication()).getHomeActivity();
        PageSchool list = main.homeFragment.pageSchool;
        View[] face = new View[1];
        waitUntil(() -> {
            for (int i = 0; i < list.adapter.getCount() && face[0] == null; i++) {
                View row = list.adapter.getView(i, null, list.listView);
                ForumInfos post = (ForumInfos) row.getTag();
                if (account.equals(post.getCreateUserName()) && post.getCartType() == 0) {
                    face[0] = row.findViewById(R.id.iv_poster_face);
                }
            }
            return face[0] != null;
        });
        face[0].performClick();
        NameCardActivity card = next(main, NameCardActivity.class);
        TextView shownId = (TextView) card.findViewById(R.id.name_card_wukong_id);
        waitUntil(() -> account.equals(shownId.getText().toString()));
        return card;
    }

    /** Reads the code with the scan entry of the older main screen's side menu; the scan screen, which opens what the code names. */
    protected static QrActivity scan(Activity main, String code) {
        main.findViewById(R.id.fm_menu_scan).performClick();
        QrActivity qr = next(main, QrActivity.class);
        qr.onScanResult(code);
        return qr;
    }

    /** Taps the button, then the row of the list menu that it pops up. */
    protected static void chooseFromMenu(View button, int row) {
        button.performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((ListView) menu.getContentView()).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the view by a touch at its drawn centre, dispatched to its window (a screen's, a dialog's or a popup's):
     * a view drawn over it takes the touch, and a view with no size is missed.
     */
    protected static void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the screen frame by frame while something slides (Robolectric draws no frames itself, and a slide moves as it is drawn). */
    protected static void slide(android.app.Activity activity) {
        View screen = activity.getWindow().getDecorView();
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 60; i++) {
            screen.draw(new android.graphics.Canvas(frame));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
        }
    }

    /** Runs the main looper, its clock moving on, until the condition holds; fails after ten seconds. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The count of what the app had handed to its HTTP client and its background tasks, seen quiet since that clock time. */
    private static long handedOn = -1, quietSince;

    /**
     * No request and no background task (AsyncTask) of the app is queued or running, the main thread has handled what
     * came back, and none has started while this wait ran the main clock on for a second: a list page hands an answer
     * on half a second after it comes, then reads it on a background task.
     */
    protected static boolean requestsDone() {
        com.squareup.okhttp.Dispatcher calls = wk.frame.module.http.OkHttpManager.getInstance().cloneClient().getDispatcher();
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        Object serial = android.os.AsyncTask.SERIAL_EXECUTOR;
        long handed = ((ThreadPoolExecutor) calls.getExecutorService()).getTaskCount() + tasks.getTaskCount();
        boolean quiet;
        synchronized (serial) { // the serial executor hands its tasks on under this lock
            quiet = calls.getRunningCallCount() + calls.getQueuedCallCount() == 0 && ReflectionHelpers.getField(serial, "mActive") == null
                    && tasks.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle();
        }
        if (!quiet || handed != handedOn) {
            handedOn = quiet ? handed : -1;
            quietSince = SystemClock.uptimeMillis();
            return false;
        }
        if (SystemClock.uptimeMillis() - quietSince <= 1000) {
            return false;
        }
        handedOn = -1; // the next wait runs its own second
        return true;
    }

    /**
     * The app's getInstance() singletons keep the application object of the test that made
     * them: they are dropped after each test, so that the next test's application makes its own.
     */
    protected static void resetSingletons() throws Exception {
        wk.frame.app.AppConfig.userKey = ""; // the signed-in user's key, a static
        Path root = Paths.get(AppConstants.class.getClassLoader()
                .getResource("com/weltalor/global/AppConstants.class").toURI()).getParent().getParent().getParent().getParent();
        try (Stream<Path> files = Stream.concat(Files.walk(root.resolve("com/weltalor")), Stream.concat(Files.walk(root.resolve("wk")), Files.walk(root.resolve("io/rong"))))) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                if (!new String(Files.readAllBytes(f), StandardCharsets.ISO_8859_1).contains("getInstance")) {
                    continue;
                }
                String name = root.relativize(f).toString().replace(File.separatorChar, '.').replaceAll("\\.class$", "");
                try {
                    Class<?> c = Class.forName(name, false, AppConstants.class.getClassLoader());
                    for (Field field : c.getDeclaredFields()) {
                        int m = field.getModifiers();
                        if (Modifier.isStatic(m) && !Modifier.isFinal(m) && field.getType() == c) {
                            field.setAccessible(true);
                            field.set(null, null);
                        } else if (Modifier.isStatic(m) && !Modifier.isFinal(m)
                                && android.database.sqlite.SQLiteOpenHelper.class.isAssignableFrom(field.getType())) {
                            // a kept open helper (CacheDao.dbHelper) holds the previous test's database
                            field.setAccessible(true);
                            field.set(null, null);
                        } else if (Modifier.isStatic(m) && java.util.Map.class.isAssignableFrom(field.getType())) {
                            // a map of instances by name (one per database)
                            field.setAccessible(true);
                            java.util.Map<?, ?> map = (java.util.Map<?, ?>) field.get(null);
                            if (map != null && !map.isEmpty() && map.values().stream().allMatch(c::isInstance)) {
                                map.clear();
                            }
                        }
                    }
                } catch (Throwable skipped) {
                    // a class that can't load here holds no singleton of this run
                }
            }
        }
    }
}
