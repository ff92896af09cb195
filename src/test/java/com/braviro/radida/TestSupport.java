package com.braviro.radida;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braviro.radida.backend.BackEnd;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;

import org.json.JSONObject;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared by the tests: the back-end stand-in on loopback, fresh for each test, and waiting on the app's requests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** starts (once) and resets the back end; call first in each test's @Before */
    public static BackEnd backEnd() throws Exception {
        return BackEnd.start();
    }

    /** runs the main looper until the condition holds (requests answer on a background thread) */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting");
    }

    /** runs the main looper for 600 ms, for answers that change nothing on screen or that come in twice */
    public static void settle() {
        long end = System.currentTimeMillis() + 600;
        await(() -> System.currentTimeMillis() > end);
    }

    /** a finger's drag from the middle of the view, dy pixels in moves of 4, then the release */
    private static void drag(View view, int dy) {
        // a frame passes first, so the list has laid out what it was last given
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int d = 4; d < Math.abs(dy); d += 4) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, MotionEvent.ACTION_MOVE, x, y + Math.signum(dy) * d, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** a finger scrolls the list to its top (dy > 0) or end (dy < 0), then pulls it on: refresh or load more */
    public static void pull(AbPullToRefreshView view, int dy) {
        View list = view.getChildAt(1);
        for (int i = 0; i < 50 && list.canScrollVertically(dy > 0 ? -1 : 1); i++) {
            drag(view, dy);
        }
        drag(view, dy);
    }

    /** gives the app a session on the back end for a seeded doctor, as a login would */
    public static void signIn(BackEnd backEnd, String username) throws Exception {
        JSONObject doctor = backEnd.find("doctors", "username", username);
        doctor.put("sid", "sid-" + username);
        AppCtx.sid = doctor.getString("sid");
        AppCtx.gid = doctor.getString("doctor_gid");
        AppCtx.getEditor().putString("sid", AppCtx.sid).putString("gid", AppCtx.gid).commit();
        AppCtx.getPrefsEditor().putString("launcher", "1").commit();
    }
}
