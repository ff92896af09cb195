// Stand-in for the video-call SDK's V2_2 common connection (the requests the app makes; the engine answers through ICommonGalnefenConnCB_V2_2).
package com.galnefen.connectevent.api;

import android.view.SurfaceView;

public interface ICommonGalnefenConn_V2_2 {
    int Init(String config);
    int Register(String appkey, String pass);
    int Login(String appkey, String nube, String pass, String userName, String type);
    int Logout();
    int MakeCall(String number, int mediaType, String nickName, String extendInfo, int callType);
    int HangupCall(int cause);
    int initVedioSurface(SurfaceView local, SurfaceView remote);
    IRecordGalnefenConn_V2_2 getRecordConn(IRecordGalnefenConnCB_V2_2 cb);
    IGroupGalnefenConn_V2_2 getGroupConn(IGroupGalnefenConnCB_V2_2 cb);
}
