// Stand-in for the video-call SDK's short logger.
package com.galnefen.connectevent.utils;

import android.util.Log;

public class LogUtil {
    public static void d(String msg) {
        Log.d("galnefen", String.valueOf(msg));
    }
}
