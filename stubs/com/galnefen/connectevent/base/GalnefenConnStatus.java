// Stand-in for the video-call SDK's connection status (0 idle, 1 calling, 4 in a call), set by the engine.
package com.galnefen.connectevent.base;

public class GalnefenConnStatus {
    private static int curConnStatus;

    public static int getCurConnStatus() { return curConnStatus; }
    public static void setCurConnStatus(int s) { curConnStatus = s; }
}
