// Stand-in for the video-call SDK's V2_4 common connection (the requests the app makes; the engine answers through ICommonGalnefenConnCB_V2_4).
package com.galnefen.connectevent.api;

import android.view.SurfaceView;

public interface ICommonGalnefenConn_V2_4 {
    int MakeCall(String number, int mediaType, String nickName, String extendInfo, int callType, int queue);
    int AnswerCall(int mediaType);
    int HangupCall(int cause);
    int EnableMute(boolean mute);
    int EnableCamera(boolean enable);
    int SwitchCamera(int camera);
    int initVideoSurface(SurfaceView local, SurfaceView remote);
}
