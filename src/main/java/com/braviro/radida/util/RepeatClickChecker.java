/*
 * Keeps the last click for the whole app in static fields. It reports a repeat when the same
 * context and view id come again within one second.
 */
package com.braviro.radida.util;

import android.content.Context;
import android.os.SystemClock;

import java.lang.ref.WeakReference;

/**
 * 防止同一界面的同一按钮被连续点击
 */
public class RepeatClickChecker {
    private static final long INTERVAL = 1000;

    /**
     * Holds the context weakly, so remembering the last screen does not keep it alive.
     */
    private static WeakReference<Context> lastContext = new WeakReference<>(null);
    private static int lastViewId;
    private static long lastTime;

    /** 同一界面同一按钮 1 秒内再次点击时返回 true */
    public static boolean isRepeatClick(Context context, int viewId) {
        long now = SystemClock.elapsedRealtime();
        // Clicks at 0 ms and 800 ms return false and then true. A repeat does not update lastTime,
        // so a third click at 1100 ms returns false.
        if (lastContext.get() == context && lastViewId == viewId && now - lastTime < INTERVAL) {
            return true;
        }
        lastContext = new WeakReference<>(context);
        lastViewId = viewId;
        lastTime = now;
        return false;
    }
}
