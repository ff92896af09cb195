// Stand-in for the video-call SDK's common helpers.
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;
import android.util.SparseArray;

import java.util.Locale;

public class CommonUtil {
    private static final SparseArray<Long> lastClicks = new SparseArray<Long>();

    /** 秒数转为 mm:ss（满一小时为 hh:mm:ss） */
    public static String secToTime(int sec) {
        if (sec < 0) {
            sec = 0;
        }
        if (sec >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d", sec / 3600, sec % 3600 / 60, sec % 60);
        }
        return String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60);
    }

    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    /** 同一按键 500 毫秒内的再次点击算作连击 */
    public static boolean isFastDoubleClick(int key) {
        long now = System.currentTimeMillis();
        Long last = lastClicks.get(key);
        lastClicks.put(key, now);
        return last != null && now - last < 500;
    }

    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return "";
    }

    public static boolean isRecordUsefull() {
        return AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) > 0;
    }

    public static boolean isCameraCanUse() {
        try {
            Camera camera = Camera.open();
            if (camera == null) {
                return false;
            }
            camera.release();
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
