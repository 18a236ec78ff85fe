/*
 * Caches whether the active network is validated and whether it uses a VPN transport. The
 * validated flag is refreshed at most about once a second, the VPN flag after ten seconds. Both
 * share one lastCheckTime, so a refresh by either renews the other's cached value. The
 * ConnectivityManager is fetched once with double-checked locking.
 */
package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class NetworkStateCache {
    private static volatile ConnectivityManager connectivityManager;
    private static boolean hasCapability;
    private static boolean isVpn;
    private static long lastCheckTime;

    public static boolean hasCachedCapability(Context context) {
        long currentTimeMillis = System.currentTimeMillis();
        // Example: with the last check at 5,000 ms, a call at 5,400 returns the cached flag and a
        // call at 6,000 refreshes.
        if (currentTimeMillis - lastCheckTime < 1000) {
            return hasCapability;
        }
        lastCheckTime = currentTimeMillis;
        refreshNetworkState(context);
        return NetworkStateCache.hasCapability;
    }

    public static boolean isVpnConnected(Context context) {
        // Refreshes when the data is over 10 s old. lastCheckTime starts at 0, so the first call
        // always refreshes.
        if (System.currentTimeMillis() - lastCheckTime > 10000) {
            refreshNetworkState(context);
        }
        return isVpn;
    }
    
    private static void refreshNetworkState(Context context) {
        try {
            ConnectivityManager connectivityManager = getConnectivityManager(context);
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
            if (networkCapabilities != null) {
                hasCapability = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                isVpn = networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
            } else {
                hasCapability = false;
                isVpn = false;
            }
        } catch (Exception exception) {
            ExceptionLogger.logException(exception);
        }
        lastCheckTime = System.currentTimeMillis();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        if (connectivityManager == null) {
            synchronized (NetworkStateCache.class) {
                if (connectivityManager == null) {
                    connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                }
            }
        }
        return connectivityManager;
    }
}
