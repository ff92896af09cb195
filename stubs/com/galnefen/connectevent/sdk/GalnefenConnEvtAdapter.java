// Stand-in for the video-call SDK engine's event side: holds the app context and the callbacks of both API generations,
// delivers each event posted on the main thread, and keeps the camera and rotation settings.
package com.galnefen.connectevent.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.base.GalnefenConnStatus;

public class GalnefenConnEvtAdapter {
    interface Ev2 { void on(ICommonGalnefenConnCB_V2_2 cb); }
    interface Ev4 { void on(ICommonGalnefenConnCB_V2_4 cb); }

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static Context context;
    static IGalnefenConnImp engine;
    static boolean cameraBack;
    private static ICommonGalnefenConnCB_V2_2 cb2;
    private static ICommonGalnefenConnCB_V2_4 cb4;
    private static final GalnefenConnEvtAdapter adapter = new GalnefenConnEvtAdapter();
    int localRotate, remoteUiRotate;

    public static void SetAppContext(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void SetCommonCB(ICommonGalnefenConnCB_V2_2 cb) {
        cb2 = cb;
    }

    public static void SetCommonCB(ICommonGalnefenConnCB_V2_4 cb) {
        cb4 = cb;
    }

    /** 下次切换摄像头时用后置(true)或前置(false) */
    public static void keepCameraBack(boolean back) {
        cameraBack = back;
    }

    /** 通话结束后释放设备：视频画面和摄像头 */
    public static void closeDi() {
        if (engine != null) {
            engine.releaseDevices();
        }
    }

    public static int getStatus() {
        return GalnefenConnStatus.getCurConnStatus();
    }

    public static GalnefenConnEvtAdapter instance() {
        return adapter;
    }

    public void setLocalRotate(int rotate) {
        localRotate = rotate;
    }

    public void setRemotePreviewUIRotate(int rotate) {
        remoteUiRotate = rotate;
    }

    /** the V2_2 callback registered when the event is delivered gets it */
    static void post(final Ev2 e) {
        MAIN.post(new Runnable() {
            public void run() {
                if (cb2 != null) {
                    e.on(cb2);
                }
            }
        });
    }

    static void post(final Ev4 e) {
        MAIN.post(new Runnable() {
            public void run() {
                if (cb4 != null) {
                    e.on(cb4);
                }
            }
        });
    }
}
