/*
 * Tests the application's sign-in bookkeeping on the Robolectric application cast to App.
 * updateUserInfo writes the account to preferences, the user cache and AppConfig's keys and sends
 * a broadcast; the URL helpers add user and share parameters that parseUrlParams reads back;
 * logout2 finishes every screen but the main one, starts the login screen and clears what sign-in
 * stored.
 */
package com.weltalor.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.weltalor.BackendTest;
import com.weltalor.bean.UserVoInfo;
import com.weltalor.data.cache.UserDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.weltalor.activity.Test1Activity;
import com.weltalor.activity.Test2Activity;
import com.weltalor.activity.login.LoginActivity;

import wk.frame.app.AppConfig;
import wk.frame.app.PreferenceHelper;

public class AppUserTest extends BackendTest {

    /**
     * Builds a user whose token is "tk-" plus the account, so userKey and userToken can be
     * predicted in the assertions.
     */
    private static UserVoInfo user(String account, String nick) {
        UserVoInfo u = new UserVoInfo();
        u.setAccount(account);
        u.setNickName(nick);
        u.setToken("tk-" + account);
        return u;
    }

    /** The signed-in user is stored where the start screen restores it from, keyed and broadcast. */
    @Test
    public void updateUserInfoStoresKeysAndBroadcasts() {
        App app = (App) RuntimeEnvironment.getApplication();
        // A user with an empty account is stored first; the account read back is then empty, with
        // null counted as "".
        app.updateUserInfo(user("", "nobody"));
        assertEquals("", app.updateNetworkType().getAccount() == null ? "" : app.updateNetworkType().getAccount());

        app.updateUserInfo(user("1001", "张三"));
        // After a real sign-in, prefsKey holds the account and userKey holds the token.
        assertEquals("1001", AppConfig.prefsKey);
        assertEquals("tk-1001", AppConfig.userKey);
        String account = PreferenceHelper.getInstance(app).getString(Constants.SP_ACCOUNT_KEY, "");
        assertEquals("1001", account);
        // The cached record is looked up by the account read from preferences, owned by
        // SELF_ACCOUNT.
        UserVoInfo saved = UserDao.getInstance(app).queryFirst("account = ? AND belongAccount = ?",
                new String[] { account, UserDao.SELF_ACCOUNT }, null);
        assertNotNull(saved);
        assertEquals("张三", saved.getNickName());
        // a second save of the same account replaces the record
        app.updateUserInfo(user("1001", "李四"));
        assertEquals(1, UserDao.getInstance(app).query("account = ? AND belongAccount = ?",
                new String[] { "1001", UserDao.SELF_ACCOUNT }, null).size());

        // Every broadcast sent so far is scanned and the flags are OR-ed, so other broadcasts and
        // their order do not matter.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        boolean told = false;
        for (Intent i : sent) {
            told |= Constants.BROADCAST_BCR_001.equals(i.getStringExtra(wk.frame.app.AppConstants.INTENT_TAG));
        }
        assertTrue(told);
    }

    /** Share links carry the sharer; page parameters encode the nick name; parsing reads them back. */
    @Test
    public void urlBuildingAndParsing() {
        App app = (App) RuntimeEnvironment.getApplication();
        // The nick name holds a space and an ampersand, so its encoding shows in the user
        // parameters below.
        app.updateUserInfo(user("1002", "小 明&"));
        Map<String, String> p = new HashMap<String, String>();
        p.put("id", "7");
        // Beside the caller's id, the share link gains shareId with the signed-in account and
        // wkOsType "1".
        String share = app.buildShareUrl(WebUrls.DETAILS_URL, p);
        assertTrue(share.startsWith(WebUrls.DETAILS_URL + "?"));
        Map<String, String> back = app.parseUrlParams(share);
        assertEquals("7", back.get("id"));
        assertEquals("1002", back.get("shareId"));
        assertEquals("1", back.get("wkOsType"));

        // The first character of the parameter string is dropped before it is appended to
        // TONGZI_URL; parsing then yields the user's id, token and nick name.
        Map<String, String> q = app.parseUrlParams(WebUrls.TONGZI_URL + app.buildUserParams(null).substring(1));
        assertEquals("1002", q.get("userId"));
        assertEquals("tk-1002", q.get("userToken"));
        // The nick name comes back still form-encoded: UTF-8 bytes as %XX, the space as + and & as
        // %26.
        assertEquals("%E5%B0%8F+%E6%98%8E%26", q.get("nickName"));
        // A single pair gives one entry; a URL with no query gives an empty map.
        assertEquals(1, app.parseUrlParams("http://h/p?only=1").size());
        assertTrue(app.parseUrlParams("http://h/p").isEmpty());
    }

    /** Logging out keeps only the main screen, opens the login and forgets the account everywhere. */
    @Test
    public void logoutClosesOtherScreensAndForgetsTheUser() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.updateUserInfo(user("1003", "王五"));
        Test1Activity main = Robolectric.buildActivity(Test1Activity.class).setup().get();
        Test2Activity other = Robolectric.buildActivity(Test2Activity.class).setup().get();
        // Only the activity registered as main survives logout2.
        app.setMainActivity(main);
        app.logout2();
        assertTrue(other.isFinishing());
        assertTrue(!main.isFinishing());
        assertEquals(1, app.getActivities().size());
        nextIntent(main, LoginActivity.class);
        assertTrue(android.text.TextUtils.isEmpty(app.updateNetworkType().getAccount()));
        // Reading "" rather than the default "x" shows the account key was written empty, not
        // removed.
        assertEquals("", PreferenceHelper.getInstance(app).getString(Constants.SP_ACCOUNT_KEY, "x"));
        // userKey falls back to "wkxy" and prefsKey to the empty string.
        assertEquals("wkxy", AppConfig.userKey);
        assertEquals("", AppConfig.prefsKey);
    }
}
