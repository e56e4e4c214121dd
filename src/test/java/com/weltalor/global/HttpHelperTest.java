/*
 * Checks that HttpHelper answers every request through its result listener: a served request
 * passes the body, the caller's code and tag, and once the test server is stopped the listener is
 * still called, with null in place of the body.
 */
package com.weltalor.global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.weltalor.BackendTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HttpHelperTest extends BackendTest {

    /** A request answers with the body, its code and tag; a failed one answers null, never silence. */
    @Test
    public void resultAndFailureReachTheListener() {
        HttpHelper http = new HttpHelper(RuntimeEnvironment.getApplication());
        // Slots hold body, code, tag and a done flag set last; waitUntil polls the flag because
        // the answer arrives after sendRequest returns.
        final Object[] got = new Object[4];
        http.setResultListener((path, code, tag) -> {
            got[0] = path;
            got[1] = code;
            got[2] = tag;
            got[3] = Boolean.TRUE;
        });
        http.sendRequest("http://api.campusclient.example/wkwebcard/mobile/api/user/getSysVersion.d",
                new RequestParams(), 7, "tag", false);
        waitUntil(() -> got[3] != null);
        assertTrue(String.valueOf(got[0]), String.valueOf(got[0]).startsWith("{"));
        assertEquals(7, got[1]);
        assertEquals("tag", got[2]);

        // The test server is stopped, so the same address now fails.
        server.stop();
        // Clearing the flag makes the wait observe the second answer, not the first.
        got[3] = null;
        http.sendRequest("http://api.campusclient.example/wkwebcard/mobile/api/user/getSysVersion.d", null, 8,
                null, false);
        waitUntil(() -> got[3] != null);
        assertNull(got[0]);
        assertEquals(8, got[1]);
    }
}
