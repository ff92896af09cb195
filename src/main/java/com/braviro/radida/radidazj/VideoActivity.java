/*
 * Screen for reminding a patient about a video session or starting a video call to them. onCreate
 * reads the patient fields from the launching Intent, builds the views and wait dialog, then asks
 * the server for the last reminder so it can fill the label and preselect the spinner. Each server
 * call puts its fields in a JSON object, encrypts it with CryptoUtils and sends the result as one
 * "params" value through the shared HttpUtils client. A response changes the UI only when its
 * "code" equals "200". The home-key receiver is registered in onResume and unregistered in
 * onPause, so it only acts while the screen is in the foreground.
 */
package com.braviro.radida.radidazj;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.connectevent.utils.CallAudioPlayer;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.util.DateUtils;
import com.braviro.radida.video.IpCallActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivity extends BaseActivity {

    private View waitView;
    private HttpUtils httpClient;
    private Dialog waitDialog;
    private TextView waitNameText, remindTimeText;
    private Spinner videoSpinner;
    /**
     * Values taken from the launching Intent in onCreate; patientVid is set only when the
     * requestVideoCall response arrives.
     */
    private String patientPhone, requestCode, patientName, requestGid, patientVid;
    /**
     * Entries of R.array.time_array; sendReminder and loadReminderTime both treat the text before
     * the first space of an entry as the time value exchanged with the server.
     */
    private String[] timeOptions;
    /**
     * Static, so it is shared by every instance; sendHandlerMessage posts through whichever
     * Handler is stored here.
     */
    public static Handler handler;

    // 监听home键位
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        String reasonExtraKey = "reason";
        String homeKeyValue = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            // The system sends ACTION_CLOSE_SYSTEM_DIALOGS for several reasons; only a "reason"
            // extra equal to "homekey" logs out callClient and closes this screen.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(reasonExtraKey);
                if (TextUtils.equals(reason, homeKeyValue)) {
                    callClient.Logout();
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        // The extra keys are spelled "paientPhone" and "paientName", so the launching screen must
        // use the same spelling or these fields stay null.
        patientPhone = getIntent().getStringExtra("paientPhone");
        patientName = getIntent().getStringExtra("paientName");
        requestCode = getIntent().getStringExtra("request_code");
        requestGid = getIntent().getStringExtra("request_gid");
        // Binds the audio service for the lifetime of the activity; onDestroy unbinds it.
        CallAudioPlayer.getInstance().bindPlayAudioSvc(this);
        // initViews must run before initDialog, because the dialog's content view is waitView,
        // which initViews inflates.
        initViews();
        initDialog();
        loadReminderTime();
    }

    private void initDialog() {
        waitDialog = new Dialog(this, R.style.dialog_style);
        waitDialog.setContentView(waitView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(homeKeyReceiver);
    }

    private void initViews() {
        // Inflated without a parent because it becomes the wait dialog's content rather than part
        // of the activity layout.
        waitView = getLayoutInflater().inflate(R.layout.video_wait, null);
        waitNameText = (TextView) waitView.findViewById(R.id.name_wait);
        waitNameText.setText(patientName);
        remindTimeText = (TextView) findViewById(R.id.text_remindSendTime);

        httpClient = new HttpUtils();
        // A cache expiry of 0 makes each loadReminderTime GET go to the server instead of reusing
        // an earlier cached response.
        httpClient.configCurrentHttpCacheExpiry(0);
        videoSpinner = (Spinner) findViewById(R.id.spinner_video);
        timeOptions = getResources().getStringArray(R.array.time_array);
        ArrayAdapter<String> timeAdapter = new ArrayAdapter<String>(this, R.layout.timeselectstyle, timeOptions);
        videoSpinner.setAdapter(timeAdapter);
    }

    /**
     * 显示toast
     */
    public void showToast(String alert) {
        Toast.makeText(this, alert, Toast.LENGTH_SHORT).show();
    }

    /**
     * 停止播放并关闭等待对话框
     */
    public void stopPlayback() {
        // AppCtx.mediaPlayer is shared app-wide; it is stopped only if it is playing, and the wait
        // dialog is dismissed either way.
        if (AppCtx.mediaPlayer.isPlaying()) {
            AppCtx.mediaPlayer.stop();
        }
        dismissWaitDialog();
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the prompt sound and closes the dialog so neither outlives the screen; any
        // exception from unbinding is caught and printed so destroy still completes.
        stopPlayback();
        try {
            CallAudioPlayer.getInstance().unbindPlayAudioSvc(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        registerReceiver(homeKeyReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    /**
     * 请求视频呼叫地址
     */
    public void requestVideoCall() {
        JSONObject json = new JSONObject();
        String params = null;
        try {
            json.put("request_gid", requestGid);
            // The encrypted bytes become a String using the platform default charset, and that
            // String is posted as the body parameter "params".
            params = new String(CryptoUtils.encrypt(json.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("params", params);
        httpClient.send(HttpRequest.HttpMethod.POST, ApiUrls.GET_PATIENT_VID, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----video---", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only code "200" proceeds; a pat_vid of "-1" means the patient is offline, so
                    // a toast is shown instead of starting the call.
                    if (object.getString("code").equals("200")) {
                        patientVid = object.optString("pat_vid");
                        Log.i("----vid----   ", patientVid);
                        if (patientVid.equals("-1")) {
                            Toast.makeText(VideoActivity.this, "对方处于离线状", Toast.LENGTH_SHORT).show();
                        } else {
                            // IpCallActivity receives the patient name, head image URL and pat_vid
                            // as the number to call, along with fixed type and state values.
                            Intent intent = new Intent(VideoActivity.this, IpCallActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("com.galnefen.p2p.standard.ui.activity.ipcall.name", patientName);
                            bundle.putString("call_photo_img_url", object.optString("patient_user_head_img"));
                            bundle.putString("com.galnefen.p2p.standard.ui.activity.ipcall.number", patientVid);
                            bundle.putInt("com.galnefen.p2p.standard.ui.activity.ipcall.type", 102);
                            bundle.putInt("call_state_type", 0);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Handler for the buttons wired in the layout; the back button closes the screen, the confirm
     * button sends a reminder and the video button starts the call request.
     */
    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_video:
                finish();
                break;
            case R.id.sure_video:
                sendReminder();
                break;
            case R.id.clickToVideo:
                requestVideoCall();
                break;
        }
    }

    /**
     * 播放提示音并显示等待对话框
     */
    public void startPlayback() {
        // 播放
        if (!AppCtx.mediaPlayer.isPlaying()) {
            try {
                // prepare() readies the shared player before start(); if it is already playing,
                // neither call runs, but the wait dialog is still shown.
                AppCtx.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppCtx.mediaPlayer.start();
        }
        showWaitDialog();
    }

    public void showWaitDialog() {
        waitDialog.show();
    }

    public void dismissWaitDialog() {
        // Guards calls made before initDialog has created the dialog.
        if (waitDialog != null) {
            waitDialog.dismiss();
        }
    }

    /**
     * 发送提醒
     */
    public void sendReminder() {
        JSONObject json = new JSONObject();
        String params = null;
        // For an entry such as "10 min", split(" ")[0] yields "10", which is sent as "time".
        String sendTime = videoSpinner.getSelectedItem().toString().split(" ")[0];
        try {
            json.put("phone", patientPhone);
            json.put("request_code", requestCode);
            json.put("time", sendTime);
            params = new String(CryptoUtils.encrypt(json.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("params", params);
        httpClient.send(HttpRequest.HttpMethod.POST, ApiUrls.SEND_VIDEO_REMIND, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    Log.i("------video----", responseInfo.result);
                    if (object.getString("code").equals("200")) {
                        // On success the label shows the local device time at the moment of the
                        // response, formatted yyyy-MM-dd HH:mm:ss, not a time returned by the
                        // server.
                        remindTimeText.setText(getString(R.string.remindSendTime) + "  "
                                + DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
                        Toast.makeText(VideoActivity.this, "提醒已发出", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("--------error----", String.valueOf(error.getMessage()));
            }
        });
    }

    /**
     * 加载提醒时间
     */
    public void loadReminderTime() {
        JSONObject json = new JSONObject();
        String params = null;
        try {
            json.put("send_msg_phone", patientPhone);
            json.put("expert_gid", AppCtx.gid);
            params = new String(CryptoUtils.encrypt(json.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other two calls this is a GET, so the encrypted params string is appended to
        // the URL query instead of being sent in a body.
        httpClient.send(HttpRequest.HttpMethod.GET, ApiUrls.GET_VIDEO_REMIND_TIME + "?params=" + params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("----time-11--", result);
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("code").equals("200")) {
                        // The label takes the server's "date"; then the leading token of each
                        // option is compared with "time". For example, if "time" is "15" and the
                        // entry at index 2 is "15 min", index 2 is selected. If nothing matches,
                        // the selection is left unchanged.
                        remindTimeText.setText(getString(R.string.remindSendTime) + "  " + json.optString("date"));
                        for (int i = 0; i < timeOptions.length; i++) {
                            String time = timeOptions[i].split(" ")[0];
                            if (time.equals(json.optString("time"))) {
                                videoSpinner.setSelection(i);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
            }
        });
    }

    /**
     * Wraps what and info in a Message and posts it to the static handler, so it is processed on
     * that handler's thread.
     */
    public void sendHandlerMessage(int what, String info) {
        Message message = new Message();
        message.what = what;
        message.obj = info;
        handler.sendMessage(message);
    }
}
