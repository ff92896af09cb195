// Stand-in for the video-call SDK's network helpers (over ConnectivityManager).
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetWorkUtil {

    private static NetworkInfo active(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkConnected(Context ctx) {
        return active(ctx) != null;
    }

    public static boolean isWifiConnected(Context ctx) {
        NetworkInfo info = active(ctx);
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** Wi-Fi 或 3G 以上的移动网络才适合视频 */
    public static boolean isGoodNetSupportVideo(Context ctx) {
        NetworkInfo info = active(ctx);
        if (info == null) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }
}
