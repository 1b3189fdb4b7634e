/*
 * Headless retained fragment that tracks connectivity and publishes network status. onResume
 * registers a connectivity receiver and a network-accessed receiver, reads the current network,
 * and triggers a feeds refresh if one is due; onPause removes both receivers. Going offline or
 * coming online sends a sticky status broadcast that BaseWidget subclasses receive. Feed and user
 * metadata refresh broadcasts are rate limited by a timeout of 5 minutes on Wi-Fi-like networks or
 * 12 minutes otherwise, and their last send times are kept in the default preferences. A Handler
 * message 0, when posted, repeats the feeds check on the same interval.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;

import org.ralmebex.enlaunch.launcher.LauncherApplication;

public class NetworkHelperFragment extends Fragment implements Handler.Callback {

    // receivers
    private BroadcastReceiver connectivityReceiver;
    private BroadcastReceiver networkAccessedReceiver;

    /**
     * Built once and resent as they are; these action strings are the contract with the receivers.
     */
    private static final Intent feedsUpdateIntent = new Intent("networkhelper_update_feeds");
    private static final Intent userMetadataUpdateIntent = new Intent("networkhelper_update_user_metadata");

    private static final Intent networkAccessedIntent = new Intent("networkhelper_network_accessed");
    /**
     * Static and volatile so getRefreshInterval can read it from any thread; it is Long.MAX_VALUE
     * while offline.
     */
    private static volatile long refreshInterval;

    /**
     * Epoch milliseconds; -1 when no value has been stored yet.
     */
    private long lastUpdateBroadcast;
    private long lastSecondariesBroadcast;

    private SharedPreferences prefs;

    /**
     * Never both true: every assignment either sets exactly one of them or clears both.
     */
    private boolean mobileConnected;
    private boolean wifiConnected;

    // true while the receivers are registered
    private boolean listening;

    /**
     * 300000 ms, used on Wi-Fi, WiMAX, Bluetooth and Ethernet.
     */
    static private final long WIFI_TIMEOUT = 1000 * 60 * 5;
    /**
     * 720000 ms, used on mobile types and also as the fallback when no Wi-Fi-like network is up.
     */
    static private final long MOBILE_TIMEOUT = 1000 * 60 * 12;

    public static void ensureInstalled(BaseActivity activity) {
        // The tag lookup keeps a second fragment from being added on later calls.
        if (activity.getSupportFragmentManager().findFragmentByTag(NAME) != null) {
            return;
        }
        NetworkHelperFragment fragment = new NetworkHelperFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, NAME).commit();
    }

    static public final String NAME = "NETWORK_HELPER";

    /**
     * Uses the application context so it can be called from anywhere. The broadcast only has an
     * effect while the receiver registered in onResume() is listening.
     */
    static public void sendNetworkAccessed() {
        Context context = LauncherApplication.getAppContext();
        context.sendBroadcast(networkAccessedIntent);
    }

    public static long getRefreshInterval() {
        return refreshInterval;
    }

    void onConnectivityChanged(Context context, Intent intent) {
        // The system marks a total loss of connectivity with this extra, and the state is cleared
        // without querying ConnectivityManager.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            wifiConnected = false;
            mobileConnected = false;
            refreshInterval = Long.MAX_VALUE;
            broadcastNetworkingDisabled();
        } else {
            updateNetworkState();
        }
    }

    void updateNetworkState() {
        // Update network status
        ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // Records whether the fragment was offline before this update, so the enabled broadcast
        // fires only on an offline-to-online change; a switch from Wi-Fi to mobile sends nothing.
        boolean broadcast = !wifiConnected && !mobileConnected;

        if (netInfo != null && netInfo.isConnected()) {
            switch (netInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                case ConnectivityManager.TYPE_MOBILE_MMS:
                case ConnectivityManager.TYPE_MOBILE_SUPL:
                case ConnectivityManager.TYPE_MOBILE_DUN:
                case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    refreshInterval = MOBILE_TIMEOUT;
                    wifiConnected = false;
                    mobileConnected = true;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                case ConnectivityManager.TYPE_WIMAX:
                case ConnectivityManager.TYPE_BLUETOOTH:
                case ConnectivityManager.TYPE_ETHERNET:
                    refreshInterval = WIFI_TIMEOUT;
                    wifiConnected = true;
                    mobileConnected = false;
                    break;
                // Unlisted connected types leave the flags and interval unchanged.
                default:

            }
        } else {
            // A disabled broadcast is sent on every call that finds no connection, not only on
            // transitions.
            wifiConnected = false;
            mobileConnected = false;
            refreshInterval = Long.MAX_VALUE;
            broadcastNetworkingDisabled();
        }

        if (broadcast && (wifiConnected || mobileConnected)) {
            broadcastNetworkingEnabled();
            // On coming online the feeds check runs with the new flags, so it uses the timeout of
            // the new network.
            broadcastFeedsIfStale();
        }

    }

    private void broadcastFeedsUpdate() {
        if (mobileConnected || wifiConnected) {
            // Sticky so receivers that register later still see the latest request.
            getActivity().sendStickyBroadcast(feedsUpdateIntent);
        }
    }

    private void broadcastUserMetadataUpdate() {
        if (mobileConnected || wifiConnected) {
            getActivity().sendStickyBroadcast(userMetadataUpdateIntent);
        }
    }

    private void broadcastNetworkingDisabled() {
        Intent intent = new Intent("networkhelper_status_changed");
        intent.putExtra("extra_networking_enabled", false);
        getActivity().sendStickyBroadcast(intent);
    }

    private void broadcastNetworkingEnabled() {
        Intent intent = new Intent("networkhelper_status_changed");
        intent.putExtra("extra_networking_enabled", true);
        getActivity().sendStickyBroadcast(intent);
    }

    private final Handler handler;

    {
        // An instance initializer that binds the Handler to the creating thread's Looper, with
        // this fragment as its callback.
        handler = new Handler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;

        switch (msg.what) {
            case 0:
                broadcastFeedsIfStale();

                Message repeat = handler.obtainMessage(0);
                //make sure that we only have one;
                handler.removeMessages(0);

                long interval;
                // When offline the mobile interval is used.
                if (wifiConnected) {
                    interval = WIFI_TIMEOUT;
                } else {
                    interval = MOBILE_TIMEOUT;
                }

                handler.sendMessageDelayed(repeat, interval);

                handled = true;
        }
        return handled;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so receiver state and timestamps survive activity
        // recreation.
        setRetainInstance(true);
        prefs = LauncherApplication.getDefaultPrefs();
        // A default of -1 makes the first check stale at once, because any current time exceeds -1
        // plus a timeout.
        lastUpdateBroadcast = prefs.getLong("network_last_update_broadcast", -1);
        lastSecondariesBroadcast =
                prefs.getLong("network_last_secondaries_broadcast", -1);
    }

    protected void onNetworkAccessed(Context context, Intent intent) {
        long timeout = 0;
        if (wifiConnected) {
            timeout = WIFI_TIMEOUT;
        } else {
            timeout = MOBILE_TIMEOUT;
        }

        // Example on Wi-Fi with the last send at T: an access at T+4min sends nothing, one at
        // T+6min sends and moves the stamp to now.
        if (System.currentTimeMillis() > lastSecondariesBroadcast + timeout && listening) {
            broadcastUserMetadataUpdate();
            lastSecondariesBroadcast = System.currentTimeMillis();

            // store the last secondaries broadcast time
            SharedPreferences.Editor e = prefs.edit();
            e.putLong("network_last_secondaries_broadcast", lastSecondariesBroadcast);
            // apply() writes asynchronously; the in-memory field is already updated.
            e.apply();
        }
    }

    private void broadcastFeedsIfStale() {
        long timeout = 0;
        if (wifiConnected) {
            timeout = WIFI_TIMEOUT;
        } else {
            timeout = MOBILE_TIMEOUT;
        }

        // The timestamp advances even when broadcastFeedsUpdate skips sending because neither
        // network flag is set.
        if (System.currentTimeMillis() > lastUpdateBroadcast + timeout) {
            broadcastFeedsUpdate();
            lastUpdateBroadcast = System.currentTimeMillis();

            // store the last update broadcast time
            SharedPreferences.Editor e = prefs.edit();
            e.putLong("network_last_update_broadcast", lastUpdateBroadcast);
            e.apply();
        }
    }

    public static boolean isExpired(long lastValue, long timeout) {
        // Strictly greater: with lastValue 0 and timeout 300000, it is expired only once the clock
        // passes 300000.
        return System.currentTimeMillis() - lastValue > timeout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Set before the receivers are registered, so a delivery that arrives during registration
        // is not filtered out.
        listening = true;

        connectivityReceiver = new ConnectivityReceiver(this);
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(connectivityReceiver, filter);

        // Reads the network state directly rather than waiting for the connectivity receiver to
        // report it.
        updateNetworkState();

        networkAccessedReceiver = new NetworkAccessReceiver(this);
        IntentFilter f = new IntentFilter("networkhelper_network_accessed");
        getActivity().registerReceiver(networkAccessedReceiver, f);

        broadcastFeedsIfStale();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The unregister calls must pair with the registrations in onResume(); unregistering a receiver
        // that is not registered throws IllegalArgumentException.
        listening = false;

        // Each receiver is recreated on every resume, so these always name the objects registered
        // in the matching onResume.
        getActivity().unregisterReceiver(networkAccessedReceiver);
        getActivity().unregisterReceiver(connectivityReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
