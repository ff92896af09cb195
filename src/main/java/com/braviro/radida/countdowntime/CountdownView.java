/*
 * Text countdown. start stores an end time on the uptime clock and runs a tick that shows the
 * remaining mm:ss and posts itself again. The tick calls the listener once the time left reaches
 * zero. Detaching from the window removes any pending tick.
 */
package com.braviro.radida.countdowntime;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时控件：start(毫秒) 后每秒显示剩余的 分:秒，到 0 时通知 OnCountdownEndListener
 */
public class CountdownView extends TextView {

    public interface OnCountdownEndListener {
        void onEnd(CountdownView cv);
    }

    private OnCountdownEndListener listener;
    private long endTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = Math.max(0, endTime - SystemClock.uptimeMillis());
            // Rounds up, so 59001 ms shows 01:00 and 1 ms shows 00:01.
            long sec = (left + 999) / 1000;
            setText(String.format(Locale.US, "%02d:%02d", sec / 60, sec % 60));
            if (left > 0) {
                // Waits one second, or only the remaining time if that is shorter, so zero is
                // shown on time.
                postDelayed(this, Math.min(1000, left));
            } else if (listener != null) {
                listener.onEnd(CountdownView.this);
            }
        }
    };

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(long millis) {
        // Drops a pending tick so that a restart does not leave two chains running.
        removeCallbacks(tick);
        endTime = SystemClock.uptimeMillis() + millis;
        tick.run();
    }

    public void setOnCountdownEndListener(OnCountdownEndListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
