/*
 * Exercises HttpRequestHelper against the test backend and records each callback. It covers an
 * empty user key, which must raise the no-user broadcast; a found user; a missing user the server
 * answers with code 500; a URL whose reply fails with code -1; and a stopped server, which fails
 * with no data. Each step waits for the callback count to grow by one, so the entries of got line
 * up with request ids 2 to 5 in turn.
 */
package wk.frame.module.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.weltalor.BackendTest;
import com.weltalor.global.WebUrls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wk.frame.app.AppConfig;
import wk.frame.app.AppConstants;

public class HttpRequestHelperTest extends BackendTest {

    private static final String USER_INFO = "http://www.api.service.example/webapp/mobile/api/user/getUserInfo.d";

    /** Replies are sorted by the result code; refusals show their message; no user sends nothing. */
    @Test
    public void repliesAreSortedByResultCode() {
        HttpRequestHelper http = new HttpRequestHelper(RuntimeEnvironment.getApplication());
        final List<Object[]> got = new ArrayList<Object[]>();
        // Five of the eight callback values are kept, and the assertions below read them by
        // position: 0 type, 1 code, 2 message, 3 data, 4 request id.
        http.setResultCallback((type, content, json, code, msg, data, reqId, tag) ->
                got.add(new Object[] { type, code, msg, data, reqId }));

        AppConfig.userKey = "";
        RequestParams p = new RequestParams();
        p.put("userId", "1001");
        http.request(USER_INFO, p, 1);
        boolean noUser = false;
        // Every broadcast sent so far is scanned, since other intents may come before the one
        // tagged as no user info.
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            noUser |= AppConstants.BCR_NO_USER_INFO.equals(i.getStringExtra(AppConstants.INTENT_TAG));
        }
        assertTrue(noUser);

        AppConfig.userKey = "tk";
        http.request(USER_INFO, p, 2);
        waitUntil(() -> got.size() == 1);
        assertEquals(HttpRequestHelper.STATUS_SUCCESS, got.get(0)[0]);
        assertEquals(2, got.get(0)[4]);
        assertTrue(((String) got.get(0)[3]).contains("1001"));

        RequestParams missing = new RequestParams();
        missing.put("userId", "999999");
        http.request(USER_INFO, missing, 3);
        waitUntil(() -> got.size() == 2);
        assertEquals(HttpRequestHelper.STATUS_FAILURE, got.get(1)[0]);
        assertEquals(500, got.get(1)[1]);
        // the request's thread hands the message to the screen after the result
        waitUntil(() -> got.get(1)[2].equals(ShadowToast.getTextOfLatestToast()));

        http.request(WebUrls.ABOUT_URL, new RequestParams(), 4);
        waitUntil(() -> got.size() == 3);
        assertEquals(HttpRequestHelper.STATUS_FAILURE, got.get(2)[0]);
        assertEquals(-1, got.get(2)[1]);

        // server is inherited from BackendTest. Stopping it makes every later request fail, so
        // this step has to stay last.
        server.stop();
        http.request(USER_INFO, p, 5);
        waitUntil(() -> got.size() == 4);
        assertEquals(HttpRequestHelper.STATUS_FAILURE, got.get(3)[0]);
        assertNull(got.get(3)[3]);
    }
}
