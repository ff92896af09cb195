// Stand-in for the video-call SDK's call status (the engine sets the mute flag on EnableMute).
package com.galnefen.connectevent.base;

public class CallStatus {
    private static boolean mute;

    public static boolean isMute() { return mute; }
    public static void setMute(boolean m) { mute = m; }
}
