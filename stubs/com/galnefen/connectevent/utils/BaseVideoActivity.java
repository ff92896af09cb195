// Stand-in for the video-call SDK's base of the in-call video screens: the surfaces, the camera flag, and the headset watch.
package com.galnefen.connectevent.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.SurfaceView;

public class BaseVideoActivity extends Activity {
    public static boolean isCameraOpen = true;
    protected SurfaceView remoteVideoSurfaceview;
    protected SurfaceView localVideoSurfaceview;
    private BroadcastReceiver headsetReceiver;

    public void initVideoSurface(SurfaceView local, SurfaceView remote) {
        localVideoSurfaceview = local;
        remoteVideoSurfaceview = remote;
    }

    /** 耳机插入时关闭免提，拔出时打开 */
    public void bindBroadcast() {
        if (headsetReceiver == null) {
            headsetReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    SpeakerUtil.setSpeakerOnOrOff(context, intent.getIntExtra("state", 0) == 0);
                }
            };
            registerReceiver(headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }
}
