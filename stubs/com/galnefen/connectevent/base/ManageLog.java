// Stand-in for the video-call SDK's logger (to logcat).
package com.galnefen.connectevent.base;

import android.util.Log;

public class ManageLog {
    public static String LogDir = "";

    public static void D(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
