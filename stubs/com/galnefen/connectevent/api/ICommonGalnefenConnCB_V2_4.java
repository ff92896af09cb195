// Stand-in for the video-call SDK's V2_4 common callback interface (events the engine delivers on the main thread).
package com.galnefen.connectevent.api;

public interface ICommonGalnefenConnCB_V2_4 {
    void OnInit(int result);
    void OnUninit(int result);
    void OnRegister(int result, String nube);
    void OnUnregister(int result);
    void OnLogin(int result);
    void OnLogout(int result);
    void OnLoginWithToken(int result, String token);
    void OnRing(String callId);
    void OnNewcall(String callerNum, String callerNickname, String callId, int callType, String extendSignalInfo);
    void OnNewMonicall(String callerNum, String callerNickname, String callId, int callType, String extendSignalInfo);
    void OnConnect(int mediaFormat, String callId);
    void OnDisconnect(int cause, String reason, String callIds);
    void OnRemoteCameraEnabled(boolean enabled);
    void OnFirstIFrameArrive();
    void OnIM_NewMsgArrive(String msgType, String from, String to, String time, String msgId, String groupId,
            String content, String thread, int status, long tag, String extra);
    void OnSDKDebugInfo(String info);
    void OnUploadLog(int result);
    void OnDetectDevice(String device);
    void OnForceDetectBW(int result, int bandwidth);
    void OnNetQosNotify(int qos);
    void OnRedirectCall(int result);
    void OnRedirectCallProcessing(String callId);
    void OnSetExclusiveQueue(int result);
    void OnMakeCallQueuePos(String callId, int pos);
    void OnOccupyingAgentQueuePos(String callId, int pos);
    void OnAgentDisconnect(String callId, int status, String accounts);
    void OnOccupyingAgent(String callId, int result, String token);
    void OnEnableCamera(int result, boolean enable);
    void OnStartCameraPreview(int result);
    void OnStopCameraPreview();
    void OnIM_Upload(String callId, String filePath);
    void OnSendOnlineNotify(int result, int userCount);
    void OnNewOnlineNotify(String userName, String token);
    void OnNewPermitUserCall(String caller, String callee, int callType);
    void OnNewUnPermitUserCall(String caller, String callee, int callType);
    void OnCdrNotify(String cdr);
    void OnIM_UpLoadFileProcess(String callId, int process);
    void OnSendShortMsg(int result, int count);
    void OnNewShortMsgArrive(String sender, String content);
    void OnMakecallEnd();
    void OnRemoteRotate(int rotate);
    void OnIM_SendMessage(String message, int result, long tag);
    void OnUpDownNetQosNotify(int upQos, int downQos, String anonymous);
    void X1AlarmNotify(String json);
    void OnIM_SendMessageComb(String json, int result, long tag);
}
