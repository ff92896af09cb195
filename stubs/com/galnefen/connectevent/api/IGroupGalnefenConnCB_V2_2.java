// Stand-in for the video-call SDK's V2_2 group callback interface.
package com.galnefen.connectevent.api;

public interface IGroupGalnefenConnCB_V2_2 {
    void OnGroupOperateCallBack(int flag, int retCode, String gid);
    void OnNewGroupEventNotify(int flag, String infoXml);
    void OnGroupSendMsg(String content, long numBytes, int priority);
    void OnGroupNewMsgArrive(String fromUserNum, String fromUserNickName, String groupInfoXml, String content,
            String mediaUrl, String dateTime, String groupId, int priority, String groupMsgId, long numBytes);
}
