package client;

import android.content.Context;

import com.quamedex.bases.utils.LogUtils;

import login.ServiceInitBroadcast;

/**
 * The app's own ClientInfo. When the network comes back it announces the account service again,
 * so the client cores bind to it.
 */
public class DefaultClientInfo implements ClientInfo {
    public final Context context;
    public final String packageName;
    public final boolean overseas;

    /**
     * context is used in run to reach the broadcast. packageName and overseas are only logged
     * here.
     */
    public DefaultClientInfo(Context context, String packageName, boolean overseas) {
        this.context = context;
        this.packageName = packageName;
        this.overseas = overseas;
    }

    @Override
    public void run() {
        LogUtils.debug("DefaultClientInfo", "network back %s overseas %s", packageName, overseas);
        // Cores that missed the first announcement, for example while offline, can bind now.
        ServiceInitBroadcast.getInstance(context).sendInitBroadcast();
    }
}
