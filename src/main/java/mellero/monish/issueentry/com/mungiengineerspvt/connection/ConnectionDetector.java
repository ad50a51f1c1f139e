/*
 * Reports whether the device has an active network that is connected, using the system
 * ConnectivityManager. A missing manager or no active network counts as offline.
 */
package mellero.monish.issueentry.com.mungiengineerspvt.connection;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected network.
 */
public class ConnectionDetector {
    private final Context mContext;

    public ConnectionDetector(Context context) {
        mContext = context;
    }

    public boolean isConnectingToInternet() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Connected only means a network link is up, not that the web service will answer.
        return info != null && info.isConnected();
    }
}
