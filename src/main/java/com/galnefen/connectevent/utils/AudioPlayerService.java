/*
 * Callers take one of two paths: setRingtone then startPlay for MediaPlayer audio, or startRing
 * for a system ringtone with vibration, and stopPlay ends either one. Each start saves the current
 * audio mode in audioMode before switching it, and stopPlay restores that mode once. startPlay,
 * stopPlay and startRing hold one lock, while setRingtone, release and the listener setters do
 * not.
 */
package com.galnefen.connectevent.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

/**
 * Bound service that plays call audio through MediaPlayer or a Ringtone, vibrates, and saves the
 * system audio mode so stopPlay can put it back. onCreate publishes the instance through
 * getService; onDestroy stops what still sounds and clears it.
 */
public class AudioPlayerService extends Service {

    public static final int AUDIO_MODE_IN_COMMUNICATION = 
    		(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? AudioManager.MODE_IN_CALL : AudioManager.MODE_IN_COMMUNICATION; 
            //Use AudioManager.MODE_IN_COMMUNICATION if the SDK version >= 11 (Android 3.0)
            //or MODE_IN_CALL otherwise.
	
	private static AudioPlayerService apService = null;
	private MediaPlayer player;
	private MyBinder binder = new MyBinder();
	private Ringtone ringtone = null;
	private boolean isStart = false;
	private Uri audioUri = null;
	/**
	 * -1 means no saved mode. startPlay and startRing share this slot, and stopPlay restores and
	 * resets it, so a mode is put back at most once.
	 */
	private int audioMode = -1;
	private Vibrator vibrator = null;
	private boolean isRing = false;
	private Object lock = new Object();
	/**
	 * When set at startPlay time, playback runs once and reports completion; when null, playback
	 * loops until stopPlay. stopPlay clears it, so it must be set again before each start.
	 */
	private MediaPlayer.OnCompletionListener mlistener = null;

	@Override
	public IBinder onBind(Intent intent) {
		Log.d("slk", " AudioPlayerService onBind");
		return binder;
	}

	public static AudioPlayerService getService() {
		return apService;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("slk", "AudioPlayerService onCreate()");
		apService = this;
	}

	@Override
	public void onStart(Intent intent, int startid) {
		super.onStart(intent, startid);
		Log.d("slk", "AudioPlayerService onStart() startid:" + startid);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("slk", "AudioPlayerService onDestroy()");
		stopPlay();
		apService = null;
	}

	public void setAudioMode(int aMode) {
		// Only these four modes are passed to AudioManager; any other value is logged and ignored.
		if (aMode != AudioManager.MODE_IN_CALL &&
			aMode != AudioManager.MODE_NORMAL &&
			aMode != AudioManager.MODE_RINGTONE &&
			aMode != AUDIO_MODE_IN_COMMUNICATION) {
			Log.d("slk", "AudioPlayerService invalid audio mode:" + aMode);
			return;
		}
		Log.d("slk", "AudioPlayerService set mode:" + aMode);
		AudioManager audioMgr = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		audioMgr.setMode(aMode);
	}
	
	/**
	 * Plays the URI set by setRingtone. A player still set from an earlier start is released first.
	 * If that URI is null or MediaPlayer.create fails, nothing starts, the mode is left alone and
	 * isStart stays false.
	 */
	public void startPlay(int callType) {
		synchronized (lock) {
			Log.d("slk", "AudioPlayerService start play");
			if (player != null) {
				player.release();
				player = null;
			}
			if (audioUri != null) {
				player = MediaPlayer.create(getApplicationContext(), audioUri);		
			}
			if (player != null) {
				AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				// Saved before switching so stopPlay can put it back.
				audioMode = audioMgr.getMode(); 
				Log.d("slk", "system audio mode："+audioMode);
				// On the one model matched here the mode is always MODE_NORMAL. On any other
				// model, callType 101 gives MODE_IN_CALL and any other value, 102 included, gives
				// MODE_NORMAL.
				if (!android.os.Build.MODEL.equalsIgnoreCase("ZTE U930HD")) {
					if (callType == 101) {
						audioMgr.setMode(AudioManager.MODE_IN_CALL);
					} else if (callType == 102) {
						audioMgr.setMode(AudioManager.MODE_NORMAL); 
					} else {
						audioMgr.setMode(AudioManager.MODE_NORMAL); 
					}
				} else {
					audioMgr.setMode(AudioManager.MODE_NORMAL); 
				}
				if (mlistener != null) {
					player.setOnCompletionListener(mlistener);
					player.setLooping(false);
				}else{
					player.setLooping(true);
				}
				player.start();
				isStart = true;
			}		
			Log.d("slk", "AudioPlayerService end play");
		}
	}
	
	public void stopPlay() {
		synchronized (lock) {
			Log.d("slk", "AudioPlayerService stop play");
			removeCompletionListener();
			// The ring branch runs first and restores the mode. The play branch then sees -1 and
			// skips a second restore.
			if (isRing) {
				if (ringtone != null && ringtone.isPlaying()) {
					ringtone.stop();
					ringtone = null;
				}			
				if (vibrator != null) {
					vibrator.cancel();
					vibrator = null;
				}
				if (audioMode != -1) {
					Log.d("slk", "ring,还原系统audioMode："+audioMode);
					AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioMgr.setMode(audioMode);
					audioMode = -1;
				}
				isRing = false;
			}
			if (isStart) {
				if (player != null) {
					player.stop();
					player.reset();
					player.release();
					player = null;
				}			
				if (audioMode != -1) {
					Log.d("slk", "play,还原系统audioMode："+audioMode);
					AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
					audioMgr.setMode(audioMode);
					audioMode = -1;
				}
				isStart = false;
			}
			Log.d("slk", "AudioPlayerService end stop");
		}
	}

	public void setRingtone(Uri uri) {
		audioUri = uri;
	}
	
	/**
	 * Unlike stopPlay, this takes no lock and leaves the audio mode, ringtone and vibration
	 * untouched.
	 */
	public void release() {
		removeCompletionListener();
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
		isStart = false;
	}

	public void startRing(Uri uri) {
		synchronized (lock) {
			Log.d("slk", "AudioPlayerService start ring");
			// A null URI does nothing and leaves isRing false, so stopPlay skips the ring branch.
			if (uri != null) {
				AudioManager audioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
				ringtone = RingtoneManager.getRingtone(this, uri);
				vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

				boolean bVibrateRing = false;
				int ringerMode = audioMgr.getRingerMode();
				int vibratorSetR = audioMgr.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER);
				bVibrateRing = audioMgr.shouldVibrate(AudioManager.VIBRATE_TYPE_RINGER);
				Log.d("slk", "ringerMode:" + ringerMode
					+ " | vibratorSetR:" + vibratorSetR
					+ " | bVibrateRing:" + bVibrateRing
				);
				// In normal ringer mode, the current mode is saved, the mode switches to
				// MODE_RINGTONE and the tone sounds. Vibrate mode only vibrates and clears
				// bVibrateRing so the vibrator is not started twice. Silent mode makes no sound
				// and vibrates only if shouldVibrate returned true.
				if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
					audioMode = audioMgr.getMode();
					audioMgr.setMode(AudioManager.MODE_RINGTONE);
					ringtone.play();
				}else if (ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
					// Pattern: 0 ms wait, 400 on, 100 off, 400 on, 100 off. Repeat index 0 loops
					// this 1000 ms cycle until stopPlay cancels it.
					vibrator.vibrate(new long[]{0, 400, 100, 400, 100}, 0);
					bVibrateRing = false;
				}
				if (bVibrateRing) {
					vibrator.vibrate(new long[]{0, 400, 100, 400, 100}, 0);
				}
				isRing = true;
				Log.d("slk", "AudioPlayerService end ring");
			}
		}
	}

	/**
	 * Hands the running instance to a binding client, though CallAudioPlayer reads the static
	 * getService instead.
	 */
	public class MyBinder extends Binder {
		public AudioPlayerService getService() {
			return AudioPlayerService.this;
		}
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if (listener != null) {
			mlistener = listener;
		}
	}
	
	public void removeCompletionListener() {
		if (mlistener != null) {
			mlistener = null;
		}
	}
}
