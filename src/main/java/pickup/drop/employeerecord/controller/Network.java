/*
 * Asks the system connectivity service for the active network and gives true only when one exists
 * and reports itself connected; with no active network it gives false.
 */
package pickup.drop.employeerecord.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device reports a connected network.
 */
public class Network {
    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
