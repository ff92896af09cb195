/*
 * Base for the app's screens that creates two audio/video connection objects in onCreate and gives
 * empty bodies for every callback of the V2_4 callback interface. Events from the V2_4 client come
 * back to this activity, so a screen that needs call events overrides only the callbacks it uses.
 * The V2_2 client is created with no callback, so its events never reach this class. Both objects
 * are created from the application context, once per activity instance.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_2;
import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_4;

/**
 * 各界面的基类
 */
public class BaseActivity extends FragmentActivity implements ICommonGalnefenConnCB_V2_4 {

    //音视频：本界面是 V2_4 回调，V2_4 发起的通话事件送到这里
    protected ICommonGalnefenConn_V2_4 client;
    /**
     * Created with a null callback, so no events from this client reach the activity.
     */
    protected ICommonGalnefenConn_V2_2 callClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passing this as the callback sends each V2_4 event to the overridable methods below.
        client = CommonGalnefenConnSDKAPI_V2_4.CreateCommonGalnefenConn(getApplicationContext(), this);
        callClient = CommonGalnefenConnSDKAPI_V2_2.CreateCommonGalnefenConn(getApplicationContext(), null);
    }

    // 普通界面不处理通话事件；呼叫界面覆盖所需的方法
    public void OnConnect(int mediaFormat, String callId) {}
    public void OnDisconnect(int cause, String reason, String callIds) {}
    /**
     * Each body is empty, so in a subclass that does not override it the event is dropped without
     * effect.
     */
    public void OnMakeCallQueuePos(String callId, int pos) {}
    public void OnCdrNotify(String cdr) {}
    public void OnFirstIFrameArrive() {}
    public void OnInit(int result) {}
    public void OnUninit(int result) {}
    public void OnRegister(int result, String nube) {}
    public void OnUnregister(int result) {}
    public void OnLogin(int result) {}
    public void OnLogout(int result) {}
    public void OnLoginWithToken(int result, String token) {}
    public void OnRing(String callId) {}
    /**
     * An incoming call is ignored here; only a subclass that overrides this method can answer it.
     */
    public void OnNewcall(String callerNum, String callerNickname, String callId, int callType, String extendSignalInfo) {}
    public void OnNewMonicall(String callerNum, String callerNickname, String callId, int callType, String extendSignalInfo) {}
    public void OnRemoteCameraEnabled(boolean enabled) {}
    /**
     * The message arrives already split into separate fields, and the base class does nothing with
     * any of them.
     */
    public void OnIM_NewMsgArrive(String msgType, String from, String to, String time, String msgId, String groupId,
            String content, String thread, int status, long tag, String extra) {}
    public void OnSDKDebugInfo(String info) {}
    public void OnUploadLog(int result) {}
    public void OnDetectDevice(String device) {}
    public void OnForceDetectBW(int result, int bandwidth) {}
    public void OnNetQosNotify(int qos) {}
    public void OnRedirectCall(int result) {}
    public void OnRedirectCallProcessing(String callId) {}
    public void OnSetExclusiveQueue(int result) {}
    public void OnOccupyingAgentQueuePos(String callId, int pos) {}
    public void OnAgentDisconnect(String callId, int status, String accounts) {}
    public void OnOccupyingAgent(String callId, int result, String token) {}
    public void OnEnableCamera(int result, boolean enable) {}
    public void OnStartCameraPreview(int result) {}
    public void OnStopCameraPreview() {}
    public void OnIM_Upload(String callId, String filePath) {}
    public void OnSendOnlineNotify(int result, int userCount) {}
    public void OnNewOnlineNotify(String userName, String token) {}
    public void OnNewPermitUserCall(String caller, String callee, int callType) {}
    public void OnNewUnPermitUserCall(String caller, String callee, int callType) {}
    public void OnIM_UpLoadFileProcess(String callId, int process) {}
    public void OnSendShortMsg(int result, int count) {}
    public void OnNewShortMsgArrive(String sender, String content) {}
    public void OnMakecallEnd() {}
    public void OnRemoteRotate(int rotate) {}
    public void OnIM_SendMessage(String message, int result, long tag) {}
    public void OnUpDownNetQosNotify(int upQos, int downQos, String anonymous) {}
    /**
     * This callback does not start with "On" like the others; an override has to keep the exact
     * name and parameters to receive the event.
     */
    public void X1AlarmNotify(String json) {}
    public void OnIM_SendMessageComb(String json, int result, long tag) {}
}
