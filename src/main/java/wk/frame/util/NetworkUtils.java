/*
 * Classifies the active connection as none, Wi-Fi or mobile using ConnectivityManager.
 * getNetworkState also stores a label in static fields, and the name getters return those fields,
 * so they report what the last state check saw. getNetworkType and isConnected both go through
 * getNetworkState.
 */
package wk.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态：0 无网络，1 wifi，2 移动网络
 */
public class NetworkUtils {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    /**
     * Both start as "". Only getNetworkState writes them.
     */
    private static String wifiName = "";
    private static String mobileName = "";

    /**
     * 同时记下当前连接的名称，供 getWifiNetworkName 与 getMobileNetworkName 返回
     */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi is reported as mobile.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            wifiName = "WIFI";
            return NETWORK_WIFI;
        }
        // Prefers the subtype name, such as LTE. Falls back to the type name when the subtype is
        // null or empty.
        mobileName = info.getSubtypeName() == null || info.getSubtypeName().length() == 0
                ? info.getTypeName() : info.getSubtypeName();
        return NETWORK_MOBILE;
    }

    /** 同 getNetworkState：0 无网络，1 WIFI，2 移动网络 **/
    public static int getNetworkType(Context context) {
        return getNetworkState(context);
    }

    public static String getWifiNetworkName() {
        return wifiName;
    }

    public static String getMobileNetworkName() {
        return mobileName;
    }

    public static boolean isConnected(Context context) {
        return getNetworkState(context) != NETWORK_NONE;
    }
}
