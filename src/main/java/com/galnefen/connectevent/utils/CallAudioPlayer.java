/*
 * A process-wide singleton binds AudioPlayerService and forwards play, ring, stop, mode and
 * listener calls to it. bindService is asynchronous, so playersvc stays null until
 * onServiceConnected runs, and every forwarding method silently does nothing until then. isBind
 * keeps bind and unbind from running twice.
 */
package com.galnefen.connectevent.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

public class CallAudioPlayer {

	private static CallAudioPlayer ringplayer = null;
	private AudioPlayerService playersvc = null;
	private boolean isBind = false;

	public static CallAudioPlayer getInstance() {
		if (ringplayer == null) {
			ringplayer = new CallAudioPlayer();
		}
		return ringplayer;
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.d("slk", "ServiceConnection onServiceConnected");
			// The binder argument is not used. The instance comes from the static field set in the
			// service's onCreate, which runs before the connection is reported.
			playersvc = AudioPlayerService.getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.d("slk", "ServiceConnection onServiceDisconnected");
			if (playersvc != null) {
				// Releases the MediaPlayer and drops the reference, so later calls do nothing
				// until a new connection arrives.
				playersvc.release();
				playersvc = null;
			}
		}
	};

	public void bindPlayAudioSvc(Context context) {
		Log.d("slk", "");
		if (!isBind) {
			Intent intent = new Intent(context, AudioPlayerService.class);
			// BIND_AUTO_CREATE creates the service if needed. isBind is set only when the bind
			// request is accepted, so a failed bind can be tried again.
			boolean ret = context.bindService(intent, conn, Context.BIND_AUTO_CREATE);
			if (!ret) {
				Log.d("slk", "bind paly audio service failed!!!");
			} else {
				Log.d("slk", "bind paly audio service ok.");
				isBind = true;
			}
		}
	}

	public void unbindPlayAudioSvc(Context context) {
		Log.d("slk", "");
		if (isBind) {
			Log.d("slk", "unbind play audio service");
			if (conn != null) {
				context.unbindService(conn);
			}
			isBind = false;
		}
	}

	public void setAudioMode(int aMode) {
		if (ringplayer != null && playersvc != null) {
			Log.d("slk", "set audio mode");
			playersvc.setAudioMode(aMode);
		}
	}
	
	public void startPlay(Uri uri, int callType) {
		if (ringplayer != null && playersvc != null) {
			Log.d("slk", "start play...");
			playersvc.setRingtone(uri);
			playersvc.startPlay(callType);
		}
	}

	public void stopPlay() {
		if (ringplayer != null && playersvc != null) {
			Log.d("slk", "stop play...");
			playersvc.stopPlay();
			playersvc.removeCompletionListener();
		}
	}

	public void startRing(Uri uri) {
		if (ringplayer != null && playersvc != null) {
			Log.d("slk", "start ring...");
			playersvc.startRing(uri);
		}
	}
	
	public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
		if (ringplayer != null && playersvc != null) {
			Log.d("slk", "setOnCompletionListener");
			playersvc.setOnCompletionListener(listener);
		}
	}
}
