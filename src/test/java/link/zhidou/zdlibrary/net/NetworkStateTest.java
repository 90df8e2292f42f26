/*
 * Drives the NetworkState singleton through one Wi-Fi connection and loss with Robolectric's
 * shadow ConnectivityManager. For each change the test first sets the active NetworkInfo, then
 * calls the registered callbacks by hand. It then idles the main looper so that the work they post
 * reaches the listener. The listener records each report as connected/wifi text, and the test
 * checks the latest entry.
 */
package link.zhidou.zdlibrary.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Its own sandbox (instrumentedPackages differs), so the NetworkState singleton starts with this
 * test's application and connectivity.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "link.zhidou.zdlibrary.net")
public class NetworkStateTest {

    @Test
    public void listenersFollowTheDefaultNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo down = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        // The disconnected network is set before the singleton is created, so its first report
        // sees no connection.
        shadowOf(cm).setActiveNetworkInfo(down);

        NetworkState state = NetworkState.from(app);
        List<String> seen = new ArrayList<>();
        NetworkState.NetworkStateListener listener = (connected, wifi) -> seen.add(connected + "/" + wifi);
        state.addNetworkStateListener(listener);
        // Adding a listener reports the current state to it at once, before any callback fires.
        assertEquals("false/false", seen.get(0));
        assertFalse(state.isConnected());

        // Wi-Fi comes up: the default-network callback reports it on the main looper
        Network network = ShadowNetwork.newInstance(7);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).addNetwork(network, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        // The shadow does not fire callbacks on its own, so each callback the code registered is
        // called directly.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onAvailable(network);
        }
        // The callbacks post their result to the main looper; until it is idled, the listener has
        // not heard anything.
        ShadowLooper.idleMainLooper();
        assertEquals("true/true", seen.get(seen.size() - 1));
        assertTrue(state.isWifi());

        // and goes away again: the state is read back from the active network
        shadowOf(cm).setActiveNetworkInfo(down);
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            cb.onLost(network);
        }
        ShadowLooper.idleMainLooper();
        // With the same disconnected info as at the start, connected drops to false while the
        // Wi-Fi flag is expected to stay true, unlike the first false/false report.
        assertEquals("false/true", seen.get(seen.size() - 1));
        assertFalse(state.isConnected());
        // Removing the listener stops the singleton from holding on to this test's list.
        state.removeNetworkStateListener(listener);
    }
}
