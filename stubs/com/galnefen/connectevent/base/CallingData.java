// Stand-in for the video-call SDK's shared call state (written by the call screens and the engine).
package com.galnefen.connectevent.base;

public class CallingData {
    private static int status = -1; // -1 ended, 0 outgoing, 1 ringing in, 2 connected
    private static int type; // 0 out, 1 in, 2 missed
    private static int calltype; // 101 audio, 102 video
    private static long starttime, connectedtime, endtime;
    private static String number = "", dstNickName = "", imageUrl = "";
    private static boolean silent, refuse, tryAgain, destroyed, recieverdIFrame;
    private static int localrotate, remoterotate = -1, videoformat, disconnectReason;

    public static int getStatus() { return status; }
    public static void setStatus(int s) { status = s; }
    public static int getType() { return type; }
    public static void setType(int t) { type = t; }
    public static int getCalltype() { return calltype; }
    public static void setCalltype(int t) { calltype = t; }
    public static long getStarttime() { return starttime; }
    public static void setStarttime(long t) { starttime = t; }
    public static long getConnectedtime() { return connectedtime; }
    public static void setConnectedtime(long t) { connectedtime = t; }
    public static void setEndtime(long t) { endtime = t; }
    public static void setNumber(String n) { number = n == null ? "" : n; }
    public static String getCallShowNum() { return number; }
    public static String getPhoneNum() { return number; }
    public static String getDstNickName() { return dstNickName; }
    public static void setDstNickName(String n) { dstNickName = n == null ? "" : n; }
    public static String getImageUrl() { return imageUrl; }
    public static void setImageUrl(String u) { imageUrl = u; }
    public static boolean isSilent() { return silent; }
    public static void setSilent(boolean b) { silent = b; }
    public static boolean isRefuse() { return refuse; }
    public static void setRefuse(boolean b) { refuse = b; }
    public static void setTryAgain(boolean b) { tryAgain = b; }
    public static void setDestroyed(boolean b) { destroyed = b; }
    public static int getLocalrotate() { return localrotate; }
    public static void setLocalrotate(int r) { localrotate = r; }
    public static int getRemoterotate() { return remoterotate; }
    public static boolean isRecieverdIFrame() { return recieverdIFrame; }
    public static void setRecieverdIFrame(boolean b) { recieverdIFrame = b; }
    public static void setVideoformat(int f) { videoformat = f; }
    public static void setDisconnectReason(int r) { disconnectReason = r; }

    /** false: clears the dialling data only (a connected call goes on in the video screen); true: clears the whole call */
    public static void reset(boolean all) {
        starttime = 0;
        endtime = 0;
        number = "";
        dstNickName = "";
        imageUrl = "";
        silent = false;
        refuse = false;
        tryAgain = false;
        destroyed = false;
        if (all) {
            status = -1;
            type = 0;
            calltype = 0;
            connectedtime = 0;
            videoformat = 0;
            disconnectReason = 0;
            remoterotate = -1;
            recieverdIFrame = false;
        }
    }
}
