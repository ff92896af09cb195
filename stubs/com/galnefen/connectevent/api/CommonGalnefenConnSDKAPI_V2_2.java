// Stand-in for the video-call SDK's V2_2 factory: the same engine as CommonGalnefenConnSDKAPI_V2_4, with the caller as V2_2 callback.
package com.galnefen.connectevent.api;

import android.content.Context;

import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;

public class CommonGalnefenConnSDKAPI_V2_2 {

    public static ICommonGalnefenConn_V2_2 CreateCommonGalnefenConn(Context context, ICommonGalnefenConnCB_V2_2 cb) {
        ICommonGalnefenConn_V2_2 conn = (ICommonGalnefenConn_V2_2) CommonGalnefenConnSDKAPI_V2_4.CreateCommonGalnefenConn(context, null);
        if (cb != null) {
            GalnefenConnEvtAdapter.SetCommonCB(cb);
        }
        return conn;
    }
}
