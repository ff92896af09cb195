// Stand-in for the video-call SDK's constants.
package com.galnefen.connectevent.base;

import android.media.AudioManager;

public class CommonConstant {
    public static int AUDIO_MODE_IN_COMMUNICATION = AudioManager.MODE_IN_COMMUNICATION;
    public static String LOG_ROOT = "galnefen";
}
