package net.beldeto.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetWorkUtil {

    /** A network is connected (the active network of the ConnectivityManager). */
    public static boolean IsNetWorkEnable() {
        // Needs AppContext.onCreate to have run, or getInstance() is null.
        ConnectivityManager cm = (ConnectivityManager) AppContext.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, gives false.
        return info != null && info.isConnected();
    }
}
