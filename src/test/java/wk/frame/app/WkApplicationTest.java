/*
 * Checks that WkApplication.getNetworkType follows connectivity broadcasts. With no active network
 * it reads as an empty string, and after a connected wifi network is made active and announced, it
 * reads "WIFI".
 */
package wk.frame.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.weltalor.BackendTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

public class WkApplicationTest extends BackendTest {

    /** The network state receiver follows connectivity changes: none, then wifi. */
    @Test
    public void networkTypeFollowsConnectivityBroadcasts() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        // The receiver runs on the main looper, so without idle() the assertion would still see
        // the value from before this broadcast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", WkApplication.getNetworkType());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WIFI", WkApplication.getNetworkType());
    }
}
