/*
 * Reports whether the device has a connected wifi or mobile network, using the system connectivity
 * service fetched once at construction.
 */
package orange.neo.adinapps.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectivityUtils {
    /**
     * These match the platform's ConnectivityManager.TYPE_WIFI and TYPE_MOBILE values.
     */
    private static final int TYPE_WIFI = 1;
    private static final int TYPE_MOBILE = 0;

    private ConnectivityManager mManager;

    public ConnectivityUtils(Context context) {
        mManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Checks whether the wifi or the mobile network is connected
     */
    public boolean isConnected() {
        NetworkInfo wifi = mManager.getNetworkInfo(ConnectivityUtils.TYPE_WIFI);
        NetworkInfo mobile = mManager.getNetworkInfo(ConnectivityUtils.TYPE_MOBILE);
        // A null NetworkInfo, as when the device lacks that network type, counts as not connected.
        return ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected())) ? true : false;
    }
}
