// Stand-in for the video-call SDK's V2_2 common callback interface (events the engine delivers on the main thread).
package com.galnefen.connectevent.api;

public interface ICommonGalnefenConnCB_V2_2 {
    void OnInit(int result);
    void OnUninit(int result);
    void OnRegister(int result, String nube);
    void OnUnregister(int result);
    void OnLogin(int result);
    void OnLoginWithToken(int result, String token);
    void OnLogout(int result);
    void OnRing(String sid);
    void OnNewcall(String callerNum, String callerNickname, String sid, int callType, String extendSignalInfo);
    void OnNewMonicall(String callerNum, String callerNickname, String sid, int callType, String extendSignalInfo);
    void OnConnect(int mediaFormat, String sid);
    void OnDisconnect(int reason, String info);
    void OnMakeCallQueuePos(String callId, int pos);
    void OnOccupyingAgentQueuePos(String callId, int pos);
    void OnAgentDisconnect(String callId, int reason, String agentNum);
    void OnOccupyingAgent(String callId, int reason, String agentNum);
    void OnEnableCamera(int result, boolean enable);
    void OnRemoteCameraEnabled(boolean enabled);
    void OnStartCameraPreview(int result);
    void OnStopCameraPreview();
    void OnIM_SendMessage(String msgId, int result, long time);
    void OnIM_SendMessageComb(String msgId, int result, long time);
    void OnIM_NewMsgArrive(String msgType, String title, String sender, String msgId, String text, String thumbUrl, String nickName, String sendTime, int durationSec, long serverTime);
    void OnIM_Upload(String msgId, String url);
    void OnSendOnlineNotify(int result, int seqId);
    void OnNewOnlineNotify(String sender, String msg);
    void OnNewPermitUserCall(String callerNum, String callerNickname, int callType);
    void OnNewUnPermitUserCall(String callerNum, String callerNickname, int callType);
    void OnCdrNotify(String cdr);
    void OnIM_UpLoadFileProcess(String msgId, int percent);
    void OnRemoteRotate(int degree);
    void OnSendShortMsg(int result, int detail);
    void OnNewShortMsgArrive(String sender, String content);
    void OnSDKDebugInfo(String info);
    void OnUploadLog(int result);
    void OnForceDetectBW(int result, int bandwidth);
    void OnDetectDevice(String device);
}
