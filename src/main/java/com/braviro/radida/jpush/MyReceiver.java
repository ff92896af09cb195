/*
 * Receives JPush broadcasts and branches on the intent action. Registration ids, custom messages,
 * notification ids, rich push callbacks and connection changes are only logged. When a
 * notification is opened, the receiver reads class_id from the extras JSON and starts the order or
 * the system message detail screen, copying the push bundle into that intent. printBundle turns
 * every extra into one string for the debug log and unpacks the extras JSON field by field.
 */
package com.braviro.radida.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.braviro.radida.radidazj.OrderMsgDetailActivity;
import com.braviro.radida.radidazj.SystemMsgDetailActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// printBundle runs for every broadcast before the action is checked, so every extra is
		// logged, including extras of actions that are not handled.
		Log.d("--------bundle------", "[MyReceiver] onReceive - "	+ intent.getAction() + ", extras: " + printBundle(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
			// Bundle.getInt returns 0 when the key is absent, so a missing id is logged as 0.
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
						
			Intent i = new Intent();
			
			// class_id comes from the JSON in EXTRA_EXTRA; if that JSON does not parse, classId
			// stays "" and neither detail screen is chosen, so nothing is opened.
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			String classId = "";
			try {
				classId = new JSONObject(extra).optString("class_id");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// optString returns "" for a missing class_id, so a missing key behaves like any other
			// unknown value: no component is set and nothing is started.
			if(classId.equals("3")){		//3为订单信息，4为系统信息
				i.setClass(context, OrderMsgDetailActivity.class);
				
			}else if(classId.equals("4")){
				i.setClass(context, SystemMsgDetailActivity.class);
			}
			
			i.putExtra("type", "push");
			// The whole push bundle is copied next to type=push, so the detail screen can read the
			// original JPush extras as well.
			i.putExtras(bundle);
			// NEW_TASK is needed because the receiver's context is not an activity; CLEAR_TOP
			// removes any activities above an existing instance of the target in that task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			if (i.getComponent() != null) {
				context.startActivity(i);
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent	.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) { 
			// Defaults to false when the extra is missing.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);  
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);  
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Notification id and connection state are read with getInt and getBoolean because
		// getString returns null for values that are not Strings.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			}else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));  
			}else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
				// An empty or absent extras string adds no line at all; only an info log is
				// written.
				if (TextUtils.isEmpty(bundle.getString(JPushInterface.EXTRA_EXTRA))) {
					Log.i(TAG, "This message has no Extra data");
					continue;
				}

				try {
					JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
					Iterator<String> it = json.keys();

					while (it.hasNext()) {
						String myKey = it.next();
						// Each JSON field becomes its own line, for example {"class_id":"3"} gives
						// "key:<EXTRA_EXTRA key>, value: [class_id - 3]".
						sb.append("\nkey:" + key + ", value: [" + myKey	+ " - " + json.optString(myKey) + "]");
					}
				} catch (JSONException e) {
					Log.e(TAG, "Get message extra JSON error!");
				}

			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
}
