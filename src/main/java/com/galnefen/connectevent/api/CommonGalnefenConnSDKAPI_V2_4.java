/*
 * Lazily creates one shared connection instance; the first call also registers the app context,
 * package name and log directory. Later calls return the same instance and only replace the
 * callback when one is passed.
 */
package com.galnefen.connectevent.api;

import android.content.Context;
import android.os.Environment;

import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.connectevent.sdk.IGalnefenConnImp;

public class CommonGalnefenConnSDKAPI_V2_4
{
  public static String packagename = "";
  private static ICommonGalnefenConn_V2_4 iimp = null;
  private static final String TAG = "galnefen-GalnefenConnCreate";


  public static ICommonGalnefenConn_V2_4 CreateCommonGalnefenConn(Context context, ICommonGalnefenConnCB_V2_4 iCommonGalnefenConnCB)
  {
    if (iimp == null)
    {
      if (context != null)
      {
        GalnefenConnEvtAdapter.SetAppContext(context);
        packagename = context.getPackageName();
        // For package "a.b" this gives "<external storage path>/a.b/eventlogcat/".
        ManageLog.LogDir = Environment.getExternalStorageDirectory().getPath()+"/"+packagename+"/eventlogcat/";
      }
      if (iCommonGalnefenConnCB != null) {
        GalnefenConnEvtAdapter.SetCommonCB(iCommonGalnefenConnCB);
      }
      iimp = new IGalnefenConnImp();
    }
    else if (iCommonGalnefenConnCB != null) {
        GalnefenConnEvtAdapter.SetCommonCB(iCommonGalnefenConnCB);
    }
    return iimp;
  }
}
