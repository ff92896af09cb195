// Stand-in for the video-call SDK's speaker helper (over AudioManager).
package com.galnefen.connectevent.utils;

import android.content.Context;
import android.media.AudioManager;

public class SpeakerUtil {
    private static int savedVolume;

    private static AudioManager audio(Context ctx) {
        return (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
    }

    public static boolean isHeadsetOn(Context ctx) {
        return audio(ctx).isWiredHeadsetOn();
    }

    public static void setSpeakerOnOrOff(Context ctx, boolean on) {
        audio(ctx).setSpeakerphoneOn(on);
    }

    public static boolean isSpeakerOpened(Context ctx) {
        return audio(ctx).isSpeakerphoneOn();
    }

    public static void setCallVolume(Context ctx, boolean up) {
        audio(ctx).adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
                up ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
    }

    public static int getAndSaveCurrVolume(Context ctx) {
        savedVolume = audio(ctx).getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        return savedVolume;
    }
}
