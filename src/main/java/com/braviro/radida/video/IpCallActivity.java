/*
 * Drives the screen for one outgoing or incoming call. onCreate reads the peer from the intent
 * extras, and onResume either starts a new call through initData or rebuilds the screen from the
 * call state kept in the static CallingData; initControl and setView then swap in the outgoing or
 * connected layout. The callbacks OnConnect, OnDisconnect and OnMakeCallQueuePos move the call
 * between status 0 (outgoing), 1 (incoming), 2 (connected) and -1 (ended), hand type 102 calls to
 * IpVideoConnectedActivity, and pick an end tone to play before closing. A single Handler carries
 * the delayed messages for the call timer, the answer, hangup and idle timeouts and the delayed
 * ringback. finishSelf, hangupCallWithCause and the video branch of addConnectedView set
 * shouldReset, which tells onStop and onDestroy to restore audio and reset CallingData.
 */
package com.braviro.radida.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.galnefen.connectevent.base.CallStatus;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.CommonConstant;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.utils.CallAudioPlayer;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.NetWorkUtil;
import com.galnefen.connectevent.utils.SpeakerUtil;
import com.braviro.radida.radidazj.BaseActivity;
import com.braviro.radida.radidazj.R;

import org.json.JSONObject;

public class IpCallActivity extends BaseActivity
{
    /**
     * 对方号码
     */
    public static final String EXTRA_NUMBER = "com.galnefen.p2p.standard.ui.activity.ipcall.number";

    /**
     * 呼叫类型
     */
    public static final String EXTRA_TYPE = "com.galnefen.p2p.standard.ui.activity.ipcall.type";

    /**
     * 对方名称
     */
    public static final String EXTRA_NAME = "com.galnefen.p2p.standard.ui.activity.ipcall.name";

    /**
     * 呼叫状态类型
     */
    public static final String EXTRA_CALL_STATE_TYPE = "call_state_type";

    /**
     * 对方头像图片
     */
    public static final String EXTRA_PHOTO_IMG_URL = "call_photo_img_url";

    /**
     * 呼出
     */
    public static final int STATUS_OUTGOING = 0;

    /**
     * 呼入
     */
    public static final int STATUS_INCOMING = 1;

    public static final float SHAKE_THRESHOLD = 5.0f;

    public static final int TIMEOUT_MILLIS = 10000;

    private static final String TAG = "IpCallActivity";

    /**
     * Static, so one flag is shared by every instance and readable from outside. It is set true in
     * onCreate and onResume, and false on the teardown paths: the hangup timeout, end-tone
     * completion and the closing branches of OnDisconnect.
     */
    public static boolean isActive = false;

    /**
     * Holds the reason string of the latest OnDisconnect. Being static, it outlives this activity
     * instance.
     */
    public static String disconnectReason = "";

    /**
     * The message codes of the single handler. onDestroy and OnDisconnect remove all five;
     * OnConnect removes the answer, idle and ringback messages.
     */
    private final int MSG_UPDATE_TIMER       = 0;
    private final int MSG_ANSWER_TIMEOUT     = 2;
    private final int MSG_HANGUP_TIMEOUT     = 5;
    private final int MSG_IDLE_TIMEOUT       = 6;
    private final int MSG_PLAY_RINGBACK       = 7;
    /**
     * Set once the delayed ringback starts. It stops MSG_PLAY_RINGBACK from starting it twice and
     * makes the answer timeout skip the "call failed" hangup of an outgoing call.
     */
    private boolean ringbackPlaying = false;
    /**
     * True while an end tone chosen in OnDisconnect plays. In that state the hang-up buttons only
     * stop the tone and close, and onResume keeps the screen open; stopRing2 and the completion
     * listener clear it.
     */
    private boolean ringToneActive = false;
    private boolean isPopUp = false;
    private String peerName = "";
    private String peerNumber = "";
    private int callType = 0;
    private FrameLayout callViewLayout;
    private Button midButton, leftButton, rightButton, speakerButton;
    private Button echoTailButton = null;
    private ImageView silentImage = null;
    private TextView queueText = null;
    private ImageView haloImage = null;
    private Uri ringUri;
    private String headImageUrl = "";
    private String rawResourceBase;
    /**
     * Set when this side hangs up: always for a normal hangup, and for a forced one only while
     * ringing in. OnDisconnect then closes at once, with no end tone and no vibration.
     */
    private boolean selfHangup = false;
    private TextView callTimeView;
    /**
     * Until OnDisconnect sets this, an outgoing call (status 0) keeps rightButton unclickable and
     * refuseCall ignores the request.
     */
    private boolean makeCallEndNotified = false;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor proximitySensor;
    private boolean isVideoPending = false;
    /**
     * Set by OnDisconnect. onResume then skips all setup and finishes unless an end tone is still
     * playing.
     */
    private boolean hasDisconnectReceived = false;
    /**
     * Limits the busy toast in OnDisconnect to the first disconnect callback of this instance.
     */
    private boolean disconnectToastShown = false;
    private boolean isMuted = false;
    /**
     * Built in OnConnect from mediaFormat and the call id. When it is present, addConnectedView
     * passes it as the "msg" extra to the video screen.
     */
    private JSONObject connectInfo = null;
    /**
     * Holds the camera opened in openCamera for the outgoing video preview. closeCamera releases
     * it from onPause or surfaceDestroyed; it is null when no camera is held.
     */
    private Camera camera = null;

    public IpCallActivity()
    {
        // The no-argument Handler binds to the looper of the constructing thread. onDestroy sets
        // the field to null, and every sender checks for null, so no message is posted after
        // destruction.
        handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                ManageLog.D(TAG, "handleMessage Message:" + msg.what);
                super.handleMessage(msg);
                switch (msg.what)
                {
                    // Shows the seconds elapsed since CallingData's connected time, then reposts
                    // itself every second. For example, a connected time 75,400 ms ago gives 75
                    // for secToTime. If callTimeView is null, nothing is reposted and the loop
                    // ends.
                    case MSG_UPDATE_TIMER:
                        if (callTimeView != null)
                        {
                            int secCount = (int)((System.currentTimeMillis() - CallingData.getConnectedtime()) / 1000);
                            ManageLog.D(TAG, "secCount:" + secCount);
                            callTimeView.setText(CommonUtil.secToTime(secCount));

                            if (handler != null){
                                handler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
                            }
                        }
                        break;
                    // Posted 20 s after answerCall and removed by OnConnect. If it fires first, an
                    // incoming call still at status 1 is hung up, closed and set to -1, and an
                    // outgoing call at status 0 with no ringback is hung up as failed.
                    case MSG_ANSWER_TIMEOUT:
                        ManageLog.D(TAG, "answerCall MSG_AUTO_DISCONNECT: " + CallingData.getStatus());
                        if (CallingData.getStatus() == 1)
                        {
                            showNotice("接听失败");
                            hangupCall(false);
                            releaseSensors();
                            finishSelf();
                            CallingData.setStatus(-1);
                        }

                        if (CallingData.getStatus() == 0){
                            if (ringbackPlaying == false){
                                showNotice("呼叫失败");
                                hangupCall(false);
                            }
                        }
                        break;
                    // Posted 10 s after each hangup attempt so the screen closes even when no
                    // OnDisconnect arrives; OnDisconnect removes it when it does arrive.
                    case MSG_HANGUP_TIMEOUT:
                        ManageLog.D(TAG, "挂断电话10秒超时消息  MSG_AUTO_DISCONNECT_HANGUP: " + CallingData.getStatus());
                        CallingData.setStatus(-1);
                        isActive = false;
                        finishSelf();
                        break;
                    // Posted by onResume for a new call: 60 s for incoming, 120 s for outgoing. If
                    // the call is still dialing or ringing, hangupCall(true) forces a hangup with
                    // cause -1. A connected call (status 2) is left alone.
                    case MSG_IDLE_TIMEOUT:
                        ManageLog.D(TAG, "无操作超时，自动挂断电话");
                        if (0 == CallingData.getStatus())
                        {
                            ManageLog.D(TAG, "(外呼70秒)无操作超时，自动挂断电话");
                            hangupCall(true);
                        } else if (1 == CallingData.getStatus()){
                            ManageLog.D(TAG, "(来电60秒)无操作超时，自动挂断电话");
                            hangupCall(true);
                        }
                        break;
                    // Plays the ringback raw resource through startRing2(0), which takes the
                    // startPlay path rather than startRing. The flag is set first, so a duplicate
                    // message only logs.
                    case MSG_PLAY_RINGBACK:
                        ManageLog.D(TAG, "MSG_CALL_2S_PLAYRING 外呼2秒，要求播放回铃音");
                        if (ringbackPlaying == false){
                            ManageLog.D(TAG, "MSG_CALL_2S_PLAYRING 外呼2秒，播放假的回铃音");
                            ringbackPlaying = true;
                            ringUri = Uri.parse(rawResourceBase + "butelconnect_ringback");
                            startRing2(0);
                        } else {
                            ManageLog.D(TAG, "MSG_CALL_2S_PLAYRING 外呼2秒，回铃音已在播放");
                        }
                        break;
                }
            }
        };
    }

    /**
     * 通话计时与超时消息处理
     */
    @SuppressLint("HandlerLeak")
    Handler handler = null;

    /**
     * Attached just before an end tone plays in OnDisconnect. When the tone finishes, the screen
     * closes, the status becomes -1 and isActive is cleared.
     */
    private MediaPlayer.OnCompletionListener ringCompletionListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer arg0)
        {
            ManageLog.D(TAG, "completionListener onCompletion");
            finishSelf();
            ringToneActive = false;
            CallingData.setStatus(-1);
            isActive = false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ManageLog.D(TAG, "onCreate in ipactivity start");
        // Runs before the network check, so the window is full screen and stays on even for the
        // brief no-network exit.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Without a network, the method shows a notice and finishes before the layout, sensors or
        // receiver are set up.
        if (!NetWorkUtil.isNetworkConnected(this))
        {
            showNotice("网络连接异常,不能发起呼叫");
            this.finish();
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        setContentView(R.layout.butelconnect_call_view);
        initView();
        peerName = getIntent().getStringExtra(EXTRA_NAME);
        ManageLog.D(TAG, "name:" + peerName);
        peerNumber = getIntent().getStringExtra(EXTRA_NUMBER);
        ManageLog.D(TAG, "nubeNumber:" + peerNumber);

        headImageUrl = getIntent().getStringExtra(EXTRA_PHOTO_IMG_URL);
        ManageLog.D(TAG, "headImgUrl:" + headImageUrl);
        rawResourceBase = "android.resource://" + getPackageName() + "/raw/";
        isActive = true;
        initSensors();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, intentFilter);
        // Captures the network type once for networkReceiver to compare against. With no connected
        // network, the default TYPE_WIFI stays in mNetworkType.
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if ((networkInfo != null) && (networkInfo.isConnected()))
        {
            mNetworkType = networkInfo.getType();
        }
        ManageLog.D(TAG, "mNetworkType:" + mNetworkType);
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        ManageLog.D(TAG, "onNewIntent in ipcall activity start");
        // Replacing the intent makes later getIntent reads in initData see the new extras.
        setIntent(intent);
        int callActionType = intent.getIntExtra(EXTRA_CALL_STATE_TYPE, -1);

        // Only state type 1 acts. It calls client.HangupCall(0) directly, so no hangup timeout is
        // armed and selfHangup is not set.
        if (callActionType == 1){
            client.HangupCall(0);
            ManageLog.D(TAG, "onNewIntent  rejectCall");
        } else {
            ManageLog.D(TAG, "onNewIntent  不做任何处理");
        }
        ManageLog.D(TAG, "onNewIntent in ipcall activity end");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ManageLog.D(TAG, "onResume");
        // Chooses among three paths. After a disconnect, it finishes unless a tone plays. With no
        // recorded start time, it starts a new call. Otherwise it rebuilds the screen for the
        // ongoing call from CallingData.
        isActive = true;
        CallingData.setDestroyed(false);

        if (isFinishing())
        {
            ManageLog.D(TAG, "ipcall activity isFinishing==true");
        } else {
            if (hasDisconnectReceived){
                ManageLog.D(TAG, "ipcall activity onResume: hasDisconnectedRecieved==true");
                if (isPopUp){
                    ManageLog.D(TAG, "ipcall hasDisconnectedRecieved==true and isPopUp==true");
                } else if (!ringToneActive){
                    ManageLog.D(TAG, "ipcall hasDisconnectedRecieved==true but not ring tip");
                    this.finish();
                }
            } else {
                ManageLog.D(TAG, "CallingData.getStarttime():" + CallingData.getStarttime());
                // A start time of 0 means initData has not run for this call. initData sets it
                // when the intent has extras, so a later resume takes the else branch and places
                // no second MakeCall.
                if (CallingData.getStarttime()==0)
                {
                    initData();
                    initControl();
                    if (handler != null) {
                        if (CallingData.getStatus() == 1) {
                            // The status used here was just written by initData from the intent.
                            handler.sendEmptyMessageDelayed(MSG_IDLE_TIMEOUT, 60000);
                        } else if (CallingData.getStatus() == 0) {
                            handler.sendEmptyMessageDelayed(MSG_IDLE_TIMEOUT, 120000);
                        }
                    }

                    // An incoming call rings the puretone resource through startRing2(1), the
                    // ringing path of CallAudioPlayer.
                    if (CallingData.getStatus() == 1){
                        ringUri = Uri.parse(rawResourceBase + "butelconnect_puretone");
                        startRing2(1);
                    }
                }
                else
                {
                    loadCallData();
                    initControl();
                    // A rebuilt connected screen restarts the one-second timer. The elapsed time
                    // comes from CallingData, so the count continues rather than restarting at 0.
                    if ((CallingData.getStatus() == 2) && handler != null){
                        handler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
                    }
                }
                if (SpeakerUtil.isHeadsetOn(getBaseContext())){
                    ManageLog.D(TAG, "isHeadsetOn");
                }

                // The mobile-data notice is shown only for incoming calls.
                if((!NetWorkUtil.isWifiConnected(this)) && (CallingData.getStatus() == 1))
                {
                    showNotice("在非Wifi环境下，使用该服务将产生较大手机流量");
                }
                ManageLog.D(TAG, "onResume in ipcall activity end");
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        ManageLog.D(TAG, "onPause");
        // The camera is released whenever the activity leaves the foreground; a new preview needs
        // surfaceCreated to open it again.
        closeCamera();
    }

    /**
     * Set by hangupCallWithCause, finishSelf and the video hand-off in addConnectedView. It tells
     * onStop to restore the speaker and audio mode once the call has ended, and onDestroy to reset
     * CallingData instead of only marking it destroyed.
     */
    private boolean shouldReset = false;

    @Override
    protected void onStop()
    {
        super.onStop();
        ManageLog.D(TAG, "onStop");
        // Audio is restored only when the status is -1, so leaving the screen during a live call
        // keeps the call audio settings.
        if (shouldReset && (CallingData.getStatus() == -1))
        {
            SpeakerUtil.setSpeakerOnOrOff(getBaseContext(), false);
            CallAudioPlayer.getInstance().setAudioMode(0);
        }
    }

    /**
     * Empty, so Back neither closes the screen nor ends the call.
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        ManageLog.D(TAG, "onDestroy");
        // Clearing every message and nulling the handler keeps delayed timeouts from calling
        // finishSelf or hangupCall on a destroyed activity.
        if (handler != null)
        {
            handler.removeMessages(MSG_IDLE_TIMEOUT);
            handler.removeMessages(MSG_ANSWER_TIMEOUT);
            handler.removeMessages(MSG_HANGUP_TIMEOUT);
            handler.removeMessages(MSG_UPDATE_TIMER);
            handler.removeMessages(MSG_PLAY_RINGBACK);
            handler = null;
        }
        releaseSensors();
        // 无网络时 onCreate 提前结束，接收器未注册
        try
        {
            unregisterReceiver(networkReceiver);
        }
        catch (IllegalArgumentException e)
        {
            ManageLog.D(TAG, "networkReceiver not registered");
        }

        // Without shouldReset, CallingData keeps its call state and is only marked destroyed, so a
        // later onResume can rebuild from it. With it, a tone still running for status -1 is
        // stopped and CallingData.reset(false) clears the call; the flag is cleared first.
        if (!shouldReset)
        {
            CallingData.setDestroyed(true);
        }
        else
        {
            shouldReset = false;
            if (CallingData.getStatus() == -1)
            {
                stopRing2();
            }
            CallingData.reset(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
            // In a connected call the volume keys change call volume; while an incoming call
            // rings they only silence the ring. Handled keys return true so the system ignores
            // them.
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (CallingData.getStatus() == 2){
                    SpeakerUtil.setCallVolume(getBaseContext(), true);
                    return true;
                } else if (CallingData.getStatus() == 1) {
                    stopRing2();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (CallingData.getStatus() == 2){
                    SpeakerUtil.setCallVolume(getBaseContext(), false);
                    return true;
                } else if (CallingData.getStatus() == 1){
                    stopRing2();
                    return true;
                }
                break;
            // The headset button ends outgoing or connected calls and answers a ringing one. It is
            // consumed in every status, including -1, where it does nothing.
            case KeyEvent.KEYCODE_HEADSETHOOK:
                ManageLog.D(TAG, "KeyEvent.KEYCODE_HEADSETHOOK");
                if (CallingData.getStatus() == 0) {
                    hangupCall(false);
                } else if (CallingData.getStatus() == 2) {
                    hangupCall(false);
                } else if (CallingData.getStatus() == 1) {
                    answerCall();
                }
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 注册传感器监听
     */
    private void initSensors()
    {
        // For a 102 call, addCallOutView unregisters the proximity sensor again.
        sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);

        // Both sensors feed the same sensorListener. For a video call, answering or connecting
        // through releaseSensors drops the whole manager.
        if (sensorManager != null)
        {
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
            sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void releaseSensors()
    {
        // Nulling sensorManager makes repeated calls do nothing. It also makes OnConnect skip
        // re-registering the proximity sensor after the manager was dropped.
        if (sensorManager != null)
        {
            sensorManager.unregisterListener(sensorListener, proximitySensor);
            sensorManager.unregisterListener(sensorListener, accelerometer);
            sensorManager = null;
        }
    }

    private void initView()
    {
        ManageLog.D(TAG, "initView");
        callViewLayout = (FrameLayout)findViewById(R.id.call_view_layout);

        midButton = ((Button)findViewById(R.id.mid_btn));
        leftButton = ((Button)findViewById(R.id.left_btn));
        rightButton = ((Button)findViewById(R.id.right_btn));

        speakerButton = ((Button)findViewById(R.id.speaker_btn));
        // The speaker button starts hidden; its click handler uses its label as the speaker state.
        speakerButton.setVisibility(View.GONE);
        echoTailButton = ((Button) findViewById(R.id.echo_tail_set_btn));
        silentImage = ((ImageView) findViewById(R.id.silent_img));
    }

    /**
     * 初始化数据
     */
    private void initData()
    {
        ManageLog.D(TAG, "initData satrt");
        // Without extras, nothing is stored and the start time stays 0, so the next onResume takes
        // the new-call path again.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // Stamping the start time marks the call as begun; addCallOutView measures its 2 s
            // ringback window from this value.
            CallingData.setStarttime(System.currentTimeMillis());
            ManageLog.D(TAG, "headImgUrl for setIncomingDate:" + headImageUrl);
            ManageLog.D(TAG, "CALL_NUMBER:" + bundle.getString(EXTRA_NUMBER));
            peerNumber = bundle.getString(EXTRA_NUMBER);
            ManageLog.D(TAG, "CALL_NUMBER:" + peerNumber);
            CallingData.setNumber(peerNumber);
            CallingData.setDstNickName(bundle.getString(EXTRA_NAME));

            int callActionType = bundle.getInt(EXTRA_CALL_STATE_TYPE);
            ManageLog.D(TAG, "callActionType:" + callActionType);
            CallingData.setStatus(callActionType);

            callType = bundle.getInt(EXTRA_TYPE, 102);
            ManageLog.D(TAG, "callingType:" + callType);
            CallingData.setCalltype(callType);

            // The display name falls back from the name extra to the phone number, then to the
            // show number, and the first non-empty value becomes CallingData's nickname.
            if (CallingData.getStatus() == STATUS_OUTGOING)
            {
                peerName = bundle.getString(EXTRA_NAME);

                if (TextUtils.isEmpty(peerName))
                {
                    peerName = CallingData.getPhoneNum();
                }

                if (TextUtils.isEmpty(peerName))
                {
                    peerName = CallingData.getCallShowNum();
                }

                CallingData.setDstNickName(peerName);

                // The caller type is 2 for call type 102 and 1 for any other type; it is the
                // second argument to MakeCall.
                int callerType = 2;
                if(102 == callType) {
                    callerType = 2;
                } else {
                    callerType = 1;
                }

                int result = client.MakeCall(peerNumber, callerType, peerName, "", 1, 0);
                System.out.println("----resulte---"+result);
                ManageLog.D(TAG, "MakeCall result:" + result);

                // A non-zero MakeCall result shows a long toast with the code and closes the
                // screen through finishSelf.
                if (result != 0)
                {
                    Toast.makeText(this, "呼叫失败:" + result, Toast.LENGTH_LONG).show();
                    finishSelf();
                }
            }
            else
            {
                // For an incoming call, peerName is the EXTRA_NAME read in onCreate; when it is
                // empty, the nickname becomes the show number.
                if(TextUtils.isEmpty(peerName))
                {
                    CallingData.setDstNickName(CallingData.getCallShowNum());
                }
                else
                {
                    CallingData.setDstNickName(peerName);
                }
            }
            if(TextUtils.isEmpty(headImageUrl))
            {
                CallingData.setImageUrl("");
            }
            else
            {
                CallingData.setImageUrl(headImageUrl);
            }
        }
    }

    private void loadCallData()
    {
        // Restores only the display name and photo URL; the number, status and call type stay in
        // CallingData.
        peerName = CallingData.getDstNickName();
        headImageUrl = CallingData.getImageUrl();
    }

    /**
     * 初始化控件
     */
    private void initControl()
    {
        ManageLog.D(TAG, "initControl start");
        // The listeners below read the CallingData status at click time, so one set of listeners
        // serves the ringing, connected and ended states.
        setView();
        leftButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v)
            {
                // The left button silences ringing only while an incoming call rings.
                if (CallingData.getStatus() == 1){
                    toggleSilent(leftButton);
                }
            }
        });

        midButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // While ringing, the middle button answers; for a video call it drops the sensors
                // first. It shows 接通中 until answerCall returns. On success the connected view is
                // added at once, before OnConnect; on failure the label goes back to 接通. When
                // connected, the button toggles mute.
                if (CallingData.getStatus() == 1)
                {
                    if(CallingData.getCalltype() == 102)
                    {
                        releaseSensors();
                    }
                    midButton.setText("接通中");

                    if (answerCall())
                    {
                        addConnectedView();
                    } else {
                        midButton.setText("接通");
                    }
                }
                else if (CallingData.getStatus() == 2){
                    toggleMute();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ManageLog.D(TAG, "refuseBtn onClick ");
                // Disabled right away so a second tap cannot send another hangup. With an end tone
                // playing, the tap only stops the tone and closes; otherwise it hangs up and waits
                // for OnDisconnect or the 10 s hangup timeout.
                rightButton.setClickable(false);
                if (ringToneActive)
                {
                    ManageLog.D(TAG, "-refuseBtn-语音播报中");
                    stopRing2();
                    finishSelf();
                    CallingData.setStatus(-1);
                }
                else
                {
                    ManageLog.D(TAG, "-refuseBtn-挂机中");
                    hangupCall(false);
                    ManageLog.D(TAG, " 挂断电话  in ipcall activity");
                }
            }
        });
        // An outgoing call cannot be refused from this button until OnDisconnect has set
        // makeCallEndNotified.
        if ((CallingData.getStatus() == 0) && (!makeCallEndNotified))
        {
            rightButton.setClickable(false);
        }
        speakerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The label is the state: 打开免提 means the speaker is off. Turning it on sets audio
                // mode 0 first, and turning it off restores the in-communication mode. The label
                // flips only when SpeakerUtil reports the new state; otherwise a permission hint
                // is shown.
                String str = speakerButton.getText().toString();
                if(str.equals("打开免提"))
                {
                    CallAudioPlayer.getInstance().setAudioMode(0);

                    SpeakerUtil.setSpeakerOnOrOff(getBaseContext(), true);
                    if(!SpeakerUtil.isSpeakerOpened(getBaseContext()))
                    {
                        showNotice("打开免提失败；请到手机系统与安全中授权");
                    }else{
                        speakerButton.setText("关闭免提");
                    }
                }
                else if(str.equals("关闭免提"))
                {
                    CallAudioPlayer.getInstance().setAudioMode(CommonConstant.AUDIO_MODE_IN_COMMUNICATION);
                    SpeakerUtil.setSpeakerOnOrOff(getBaseContext(), false);
                    if(SpeakerUtil.isSpeakerOpened(getBaseContext()))
                    {
                        showNotice("关闭免提失败；请到手机系统与安全中授权");
                    }else{
                        speakerButton.setText("打开免提");
                    }
                }
            }
        });
        echoTailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                showNotice("暂不支持回音延迟消除");
            }
        });
        silentImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Toggles the ring using CallingData's silent flag and keeps the icon in step with
                // it. Unsilencing replays ringUri through the ringing path.
                if (CallingData.isSilent())
                {
                    startRing2(1);
                    silentImage.setImageResource(R.mipmap.butelconnect_silent_normal);
                    CallingData.setSilent(false);
                }
                else
                {
                    stopRing2();
                    silentImage.setImageResource(R.mipmap.butelconnect_silent_press);
                    CallingData.setSilent(true);
                }
            }
        });
    }

    private void toggleSilent(Button btn){
        // The label 取消静铃 means the ring is silenced. A tap flips the ring, label, icon and
        // CallingData's silent flag together.
        String btnStrString = btn.getText().toString();
        if (btnStrString.equals("取消静铃"))
        {
            startRing2(1);
            btn.setText("静铃");
            silentImage.setImageResource(R.mipmap.butelconnect_silent_normal);
            CallingData.setSilent(false);
        }
        else
        {
            stopRing2();
            btn.setText("取消静铃");
            silentImage.setImageResource(R.mipmap.butelconnect_silent_press);
            CallingData.setSilent(true);
        }
        ManageLog.D(TAG, "initControl end");
    }

    /**
     * 停止播放铃声
     */
    private void stopRing2()
    {
        ManageLog.D(TAG, "stopRing");
        // Stops whatever CallAudioPlayer is playing (ringing, ringback or end tone). Clearing
        // ringToneActive makes the hang-up buttons send a real hangup again.
        CallAudioPlayer.getInstance().stopPlay();
        ringToneActive = false;
    }

    private void attachCompletionListener()
    {
        CallAudioPlayer.getInstance().setOnCompletionListener(ringCompletionListener);
    }

    /**
     * 播放铃声
     */
    private void startRing2(int peerType)
    {
        ManageLog.D(TAG, "startRing start:" + peerType);
        ManageLog.D(TAG, "ringUri:" + ringUri);

        // With a null ringUri nothing plays. A peerType of 1 rings through startRing, except on
        // one device model that uses startPlay. Any other value, such as the status 0 or 2 passed
        // from OnDisconnect, uses startPlay with the call type.
        if (ringUri != null)
        {
            if (peerType == 1){
                if (Build.MODEL.equals("ZTE U930HD"))
                {
                    CallAudioPlayer.getInstance().startPlay(ringUri, CallingData.getCalltype());
                }
                else
                {
                    CallAudioPlayer.getInstance().startRing(ringUri);
                }
            } else {
                CallAudioPlayer.getInstance().startPlay(ringUri, CallingData.getCalltype());
            }
        }
        ManageLog.D(TAG, "startRing end");
    }

    /**
     * 接听来电
     */
    private boolean answerCall()
    {
        ManageLog.D(TAG, "answerCall start");
        boolean result = true;

        try
        {
            ManageLog.D(TAG, "answerCall in ipcall activity,并发送 20秒连接超时消息");
            // The 20 s answer timeout is armed before AnswerCall and stays posted even if the call
            // throws; only OnConnect or destruction removes it.
            if (handler != null) {
                handler.sendEmptyMessageDelayed(MSG_ANSWER_TIMEOUT, 20000);
            }

            // Answers with 2 for call type 102 and 1 otherwise. The method returns false only when
            // AnswerCall throws, after showing a notice.
            if (CallingData.getCalltype() == 102) {
                client.AnswerCall(2); //视频接听
            } else {
                client.AnswerCall(1); //音频接听
            }
        }
        catch (RuntimeException e)
        {
            ManageLog.E(TAG, "answerCall异常:" + e);
            result = false;
            showNotice("接听电话失败，请稍后重试");
        }
        catch (Exception e)
        {
            ManageLog.E(TAG, "answerCall异常:" + e);
            result = false;
            showNotice("接听电话失败，请稍后重试");
        }
        return result;
    }

    private boolean toggleMute()
    {
        boolean result = false;
        // Reads the current state from CallStatus, not from isMuted, and asks the client for the
        // opposite. It returns true only when EnableMute did not throw; isMuted mirrors the last
        // state requested successfully.
        if(CallStatus.isMute()){
            try
            {
                client.EnableMute(false);

                isMuted = false;

            }
            catch (RuntimeException e)
            {
                ManageLog.E(TAG, "makeMute异常:" + e);
                result = false;
                showNotice("取消静音失败，请稍后重试");
                return result;
            }
            catch (Exception e )
            {
                ManageLog.E(TAG, "makeMute异常:" + e);
                result = false;
                showNotice("取消静音失败，请稍后重试");
                return result;
            }
            result = true;
        }
        else
        {
            try
            {
                client.EnableMute(true);

                isMuted = true;

            }
            catch (RuntimeException e)
            {
                ManageLog.E(TAG, "makeMute异常:" + e);
                result = false;
                showNotice("静音失败，请稍后重试");
                return result;
            }
            catch (Exception e )
            {
                ManageLog.E(TAG, "makeMute异常:" + e);
                result = false;
                showNotice("静音失败，请稍后重试");
                return result;
            }
            result = true;
        }
        return result;
    }

    private boolean hangupCall(boolean isForce) {
        // A cause of -1 means no cause was given: a normal hangup then sends 0, and a forced one
        // passes -1 through.
        return hangupCallWithCause(isForce, -1);
    }

    /**
     * 挂断电话
     */
    private boolean hangupCallWithCause(boolean isForce, int disconnectCause)
    {
        ManageLog.D(TAG, "handupCall start");
        boolean result = false;
        ManageLog.D(TAG, "handupCall in ipcall activity,并发送 10秒断开超时消息");

        // The 10 s hangup timeout is armed before the client call, so the screen closes even if
        // HangupCall throws. shouldReset is set in every case, and the result is false only after
        // an exception.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_HANGUP_TIMEOUT, 10000);
        }

        try
        {
            // A normal hangup always sets selfHangup. A forced hangup from the idle timeout sets
            // it only while ringing in, so for an outgoing call OnDisconnect still chooses an end
            // tone from the cause.
            if(!isForce) {
                if (-1 != disconnectCause) {
                    client.HangupCall(disconnectCause);
                } else {
                    ManageLog.D(TAG, "client.HangupCall(0)");
                    client.HangupCall(0); //挂机
                }

                selfHangup = true;
            } else {
                client.HangupCall(disconnectCause);

                if (CallingData.getStatus() == 1) {
                    selfHangup = true;
                }
            }

            result = true;
        }
        catch (RuntimeException e)
        {
            ManageLog.E(TAG, "hangupCall异常:" + e);
        }
        catch (Exception e)
        {
            ManageLog.E(TAG, "hangupCall异常:" + e);
        }
        shouldReset = true;
        ManageLog.D(TAG, "handupCall end");
        return result;
    }

    /**
     * 设置界面
     */
    private void setView()
    {
        ManageLog.D(TAG, "setView:" + CallingData.getStatus());
        // Status 0 builds the outgoing view and status 2 the connected view; any other status
        // leaves callViewLayout as the base layout built it.
        if (CallingData.getStatus() == 0)
        {
            addCallOutView();
        }
        else if (CallingData.getStatus() == 2)
        {
            addConnectedView();
        }
    }

    /**
     * 来电页面
     */
    private void addCallInView()
    {
        ManageLog.D(TAG, "addCallInview start");
        // Marks the call as incoming (type 1, status 1) and replaces the layout's content with the
        // incoming view.
        CallingData.setType(1);
        CallingData.setStatus(1);
        callViewLayout.removeAllViews();

        View view = LayoutInflater.from(this).inflate(R.layout.butelconnect_call_in, null);
        TextView nameTextView = (TextView)view.findViewById(R.id.call_in_name);
        TextView numberTextView = (TextView)view.findViewById(R.id.call_in_number);
        TextView callInHintText = (TextView)view.findViewById(R.id.call_in_info_hint);

        RoundCornerImageView imageView = (RoundCornerImageView)view.findViewById(R.id.call_in_photo);

        imageView.setRound(getResources().getDimensionPixelSize(
                R.dimen.butelconnect_call_in_photo_width_height_half));

        ManageLog.D(TAG, "headImgUrl:" + headImageUrl);

        // The halo background must be an AnimationDrawable for this cast; it starts animating as
        // soon as it is inflated.
        haloImage = (ImageView) view.findViewById(R.id.halo_imageview);
        ((AnimationDrawable) haloImage.getBackground()).start();
        numberTextView.setText(CallingData.getCallShowNum());

        imageView.setBackgroundResource(R.mipmap.icon_default_head);


        showPeerInfo(nameTextView, numberTextView);
        callViewLayout.addView(view);
        // These buttons are found through the activity after addView, so they come from the
        // incoming layout just added.
        final Button btnanswer = (Button)findViewById(R.id.video_in_answer);
        btnanswer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                ManageLog.D(TAG, "btnanswer-接听中");
                if(CallingData.getCalltype() == 102)
                {
                    releaseSensors();
                }
                answerCall();
            }
        });
        ImageView btn2 = null;
        TextView txt2 = null;
        // For type 102, a second button stops the ring and answers with audio (AnswerCall(1)).
        // Otherwise, the main answer button gets the audio background.
        if(CallingData.getCalltype() == 102)
        {
            callInHintText.setText("视频呼叫来自...");
            btn2 = ((ImageView)findViewById(R.id.btn_info_2));

            txt2 = ((TextView)findViewById(R.id.txt_info_2));
            txt2.setText("语音接听");
            btn2.setBackgroundResource(R.drawable.butelconnect_call_in_video2audio_answer_bg);
            btn2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {


                    stopRing2();
                    client.AnswerCall(1);
                }
            });
        }
        else
        {
            callInHintText.setText("语音呼叫来自...");
            btnanswer.setBackgroundResource(R.drawable.butelconnect_call_in_audio_answer_bg);
        }
        final Button btnVideoRefuse = (Button)findViewById(R.id.call_in_refuse_btn);
        View.OnClickListener listener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ManageLog.D(TAG, "点击-btnrefuse-挂机---------btnVideoRefuse");
                // Disabled on the first tap. Marking CallingData as refused makes OnDisconnect
                // skip the vibration and the retyping of an unanswered incoming call.
                btnVideoRefuse.setClickable(false);
                btnVideoRefuse.setEnabled(false);

                stopRing2();
                ManageLog.D(TAG, "stopRing()-------视频呼入挂断");
                hangupCall(false);
                CallingData.setRefuse(true);
                ManageLog.D(TAG, " 挂断电话  in ipcall activity");
            }
        };
        btnVideoRefuse.setOnClickListener(listener);
        ManageLog.D(TAG, "addCallInview end");
    }

    public void refuseCall()
    {
        ManageLog.D(TAG, " refuseCall start 挂断电话  in ipcall activity");
        // Uses the same guard as rightButton: an outgoing call cannot be hung up this way until
        // the first OnDisconnect.
        if ((CallingData.getStatus() == 0) && (!makeCallEndNotified))
        {
            ManageLog.D(TAG, "外呼页面，在收到make_call_end_notify前不可挂断");
        }
        else
        {
            ManageLog.D(TAG, "-btnrefuse-挂机中");
            hangupCall(false);
            CallingData.setRefuse(true);
            ManageLog.D(TAG, "挂断电话  in ipcall activity end");
        }
    }

    /**
     * 电话状态与显示号码关系
     */
    private void showPeerInfo(TextView nameTextView, TextView number)
    {
        // Shows the name line alone when the name is empty or equals the show number, and both
        // lines otherwise. For example, name "1001" with show number "1001" hides the number line.
        if (!TextUtils.isEmpty(peerName))
        {
            if (peerName.equals(CallingData.getCallShowNum()))
            {
                nameTextView.setVisibility(View.VISIBLE);
                nameTextView.setText(peerName);

                number.setVisibility(View.GONE);
            }
            else
            {
                nameTextView.setText(peerName);
                number.setVisibility(View.VISIBLE);
                number.setText(CallingData.getCallShowNum());
            }
        }
        else
        {
            nameTextView.setVisibility(View.VISIBLE);
            nameTextView.setText(CallingData.getCallShowNum());
            number.setVisibility(View.GONE);
        }
    }

    private void addCallOutView()
    {
        ManageLog.D(TAG, "addCallOutView");
        // Milliseconds since initData stamped the start. Within the first 2000 ms, ringback is
        // posted 2 s later. On a later rebuild without ringback, any pending message is replaced
        // by a fresh 2 s delay; for example, a rebuild 5 s in starts ringback at about 7 s. A
        // duplicate post is harmless because MSG_PLAY_RINGBACK checks ringbackPlaying.
        int intervalTime = (int)(System.currentTimeMillis() - CallingData.getStarttime());
        ManageLog.D(TAG, "addCallOutView intervalTime=" + intervalTime);

        if (handler != null && intervalTime <= 2000){
            ManageLog.D(TAG, "addCallOutView send MSG_CALL_2S_PLAYRING");
            handler.sendEmptyMessageDelayed(MSG_PLAY_RINGBACK, 2000);
        } else if (handler != null && ringbackPlaying == false){
            ManageLog.D(TAG, "addCallOutView send MSG_CALL_2S_PLAYRING 外呼页面展示时间超过2秒");
            handler.removeMessages(MSG_PLAY_RINGBACK);
            handler.sendEmptyMessageDelayed(MSG_PLAY_RINGBACK, 2000);
        }

        CallingData.setType(0);
        CallingData.setStatus(0);
        callViewLayout.removeAllViews();

        View outView = LayoutInflater.from(this)
                .inflate(R.layout.butelconnect_call_out_view, null);

        final SurfaceView videoSurfaceView = (SurfaceView) outView
                .findViewById(R.id.surface_view);

        final TextView outNameTextView = (TextView) outView.findViewById(R.id.call_out_name);
        final TextView outNumberTextView = (TextView) outView.findViewById(R.id.call_out_number);
        queueText = (TextView) outView.findViewById(R.id.makecall_queue);

        RoundCornerImageView imageView = (RoundCornerImageView) outView
                .findViewById(R.id.call_out_photo);
        imageView.setRound(getResources().getDimensionPixelSize(
                R.dimen.butelconnect_call_out_photo_width_height_half));
        haloImage = (ImageView) outView.findViewById(R.id.halo_imageview);
        Glide.with(this).load(headImageUrl).into(imageView);
        ((AnimationDrawable) haloImage.getBackground()).start();
        final View mirrorView = outView.findViewById(R.id.mirror_view);

        outNumberTextView.setText(CallingData.getCallShowNum());
        imageView.setBackgroundResource(R.mipmap.icon_default_head);


        showPeerInfo(outNameTextView, outNumberTextView);

        callViewLayout.addView(outView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Same rule as rightButton: with an end tone playing, the tap stops it and closes;
        // otherwise the button is disabled and a hangup is sent. OnMakeCallQueuePos enables it
        // again while the call is outgoing.
        final ImageView hangUpButton = (ImageView) findViewById(R.id.btn_call_out_hang_up);
        hangUpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ManageLog.D(TAG, "点击-btnhangup-挂机");
                if (ringToneActive)
                {
                    ManageLog.D(TAG, "-btnhangup-语音播报中");
                    stopRing2();
                    finishSelf();
                    CallingData.setStatus(-1);
                }
                else
                {
                    ManageLog.D(TAG, "-btnhangup-挂机中");
                    hangUpButton.setClickable(false);
                    hangUpButton.setEnabled(false);
                    hangupCall(false);
                    ManageLog.D(TAG, " 挂断电话  in ipcall activity");
                }
            }
        });
        ManageLog.D(TAG, "CallingData.getCalltype():" + CallingData.getCalltype());

        // For a video call, proximity listening stops while the local preview shows. OnConnect
        // registers the sensor again if the call falls back to audio.
        if(CallingData.getCalltype() == 102)
        {
            if ((this.sensorManager != null) && (this.proximitySensor != null))
            {
                this.sensorManager.unregisterListener(this.sensorListener, proximitySensor);
                this.proximitySensor = null;
            }
            fitVideoView(videoSurfaceView);

            videoSurfaceView.getHolder().setKeepScreenOn(true);
            videoSurfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

            videoSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback()
            {
                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
                {

                }

                @Override
                public void surfaceCreated(SurfaceHolder holder)
                {
                    // If the camera cannot open, the preview and mirror_view are hidden so the
                    // photo layout shows through.
                    if(!openCamera(holder))
                    {
                        videoSurfaceView.setVisibility(View.INVISIBLE);
                        mirrorView.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder)
                {
                    ManageLog.D(TAG, "---surfaceDestroyed");
                    closeCamera();
                }
            });
        }
        else
        {
            videoSurfaceView.setVisibility(View.INVISIBLE);
            mirrorView.setVisibility(View.INVISIBLE);
        }
        ManageLog.D(TAG, "addCallOutView end");
    }

    @SuppressLint({"NewApi", "InlinedApi"})
    private boolean openCamera(SurfaceHolder holder)
    {
        boolean result = false;
        int cameraCount = android.hardware.Camera.getNumberOfCameras();

        if (cameraCount < 1)
        {
            showNotice("打开摄像头失败");
        }
        else
        {
            // Uses camera id 1 when two or more cameras exist and id 0 otherwise; for example, 2
            // cameras give id 1. With a null holder, it opens the camera without a preview and
            // still returns true.
            int cameraID = cameraCount < 2 ? 0 : 1;
            try
            {
                camera = android.hardware.Camera.open(cameraID);
                result = true;
                if (holder != null && camera != null)
                {
                    android.hardware.Camera.Parameters parameters = this.camera.getParameters();
                    // A 640x480 preview turned 90 degrees for the portrait screen; fitVideoView
                    // sizes the view to the same ratio. On any exception, an opened camera is
                    // released and camera left null, so closeCamera does nothing.
                    parameters.setPreviewSize(640, 480);
                    this.camera.setParameters(parameters);
                    this.camera.setDisplayOrientation(90);
                    this.camera.setPreviewDisplay(holder);
                    this.camera.startPreview();
                }
            }
            catch (Exception e)
            {
                ManageLog.D(TAG, " openCamera fail: " + e.getLocalizedMessage());
                showNotice("打开摄像头失败");
                result = false;
                if (camera != null)
                {
                    camera.release();
                }
                camera = null;
            }
        }
        return result;
    }

    private void closeCamera()
    {
        ManageLog.D(TAG, "closeCamera:" + camera);
        // Does nothing when no camera is held, so onPause and surfaceDestroyed can both call it in
        // either order.
        if (camera != null)
        {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void fitVideoView(final SurfaceView videoSurfaceView)
    {
        int phoneWidth = CommonUtil.getScreenWidth(getBaseContext());
        int phoneHeight = CommonUtil.getScreenHeight(getBaseContext());

        if (videoSurfaceView != null)
        {
            // The cast requires the SurfaceView's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoSurfaceView.getLayoutParams();
            // Sizes the preview to the full screen height with a 480:640 width ratio and centres
            // it with equal negative side margins. For example, a 1080x1920 screen gives a width
            // of 1440 and margins of -180 each, cropping 180 px per side.
            int viewWidth = (int)(phoneHeight * 1.0f / 640 * 480);
            int viewHeight = phoneHeight;
            params.width = viewWidth;
            params.height = viewHeight;

            params.leftMargin = (-(viewWidth - phoneWidth) / 2);
            params.rightMargin = (-(viewWidth - phoneWidth) / 2);
            params.topMargin = 0;
            params.bottomMargin = 0;
            videoSurfaceView.setLayoutParams(params);
        }
    }

    /**
     * 通话建立页面
     */
    private void addConnectedView()
    {
        ManageLog.D(TAG, "addConnectedView:" + CallingData.getCalltype());

        // The timer is posted before the layout exists; it fires after one second, by which time
        // callTimeView has been set for an audio call.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(MSG_UPDATE_TIMER, 1000);
        }

        CallingData.setStatus(2);
        callViewLayout.removeAllViews();
        // For type 102, this screen hands the call to IpVideoConnectedActivity with the nickname
        // and connect info. It sets shouldReset so onDestroy resets CallingData, then stops sound,
        // drops the sensors and finishes. Other types inflate the audio connected layout here.
        if (CallingData.getCalltype() == 102)
        {
            Intent intent = new Intent(this, IpVideoConnectedActivity.class);
            intent.putExtra("nickname", this.peerName);
            if (connectInfo != null){
                intent.putExtra("msg", connectInfo.toString());
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            ManageLog.D(TAG, "addConnectedView entry IpVedioConnectedActivity");
            shouldReset = true;
            stopRing2();
            releaseSensors();
            finish();
        } else {
            View connectedView = LayoutInflater.from(this).inflate(
                    R.layout.butelconnect_call_connected, null);

            final TextView connNameTextView = (TextView) connectedView
                    .findViewById(R.id.call_connect_name);

            final TextView connNumberTextView = (TextView) connectedView
                    .findViewById(R.id.call_connect_number);

            // MSG_UPDATE_TIMER writes the elapsed time here; while this is null, the timer stops
            // reposting.
            callTimeView = (TextView) connectedView
                    .findViewById(R.id.call_connect_time);

            RoundCornerImageView imageView = (RoundCornerImageView) connectedView
                    .findViewById(R.id.call_connect_photo);

            Glide.with(this).load(headImageUrl).into(imageView);

            imageView.setRound(getResources().getDimensionPixelSize(
                    R.dimen.butelconnect_call_connect_photo_width_heigth_half));

            callViewLayout.addView(connectedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setVisibility(View.VISIBLE);

            imageView.setBackgroundResource(R.mipmap.icon_default_head);
            connNumberTextView.setText(CallingData.getCallShowNum());
            showPeerInfo(connNameTextView, connNumberTextView);
            final ImageView hangUpButton = (ImageView) findViewById(R.id.btn_call_connect_hang_up);
            hangUpButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    ManageLog.D(TAG, "点击-btnhangup-挂机");
                    ManageLog.D(TAG, "-btnhangup2-挂机中");
                    ManageLog.D(TAG, "btnhangup2 onClick ");
                    // Disabled on the first tap; any tone is stopped before the hangup, and the
                    // screen then waits for OnDisconnect or the hangup timeout.
                    hangUpButton.setClickable(false);
                    hangUpButton.setEnabled(false);
                    stopRing2();
                    hangupCall(false);
                    ManageLog.D(TAG, " 挂断电话  in ipcall activity");
                }
            });
            final RelativeLayout hungUpMuteLayout = (RelativeLayout)findViewById(R.id.call_connect_mute_layout);
            final ImageView hungUpMuteView = (ImageView)findViewById(R.id.call_connect_mute_tag);
        }
    }

    /**
     * 结束界面
     */
    public void finishSelf()
    {
        // Common close path: sets shouldReset, stops any tone and drops the sensors before finish.
        // Callers set status -1 and isActive themselves where needed.
        ManageLog.D(TAG, "activeFinishSelf---结束界面---");
        shouldReset = true;
        stopRing2();
        releaseSensors();
        finish();
    }

    private SensorEventListener sensorListener = new SensorEventListener()
    {
        // Counts accelerometer events; only every third one (the 0th, 3rd, 6th and so on) writes
        // the rotation to CallingData.
        long sampleCount = 0L;

        @Override
        public void onAccuracyChanged(Sensor arg0, int arg1)
        {
        }

        @Override
        public void onSensorChanged(SensorEvent event)
        {
            int rotate = 0;

            // Proximity events change nothing here.
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
            {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];

                // Maps the dominant axis to a rotation. The x axis gives 0 or 180 by sign, the y
                // axis gives 90 when positive and 270 when negative, and the z axis or a tie gives
                // 90. For example, (0.5, 9.6, 1.0) is y-dominant and positive, giving 90.
                int dominatedAxis = IpCallActivity.dominantAxis(x, y, z);

                switch (dominatedAxis)
                {
                    case 0:
                        if (x < 0.0F)
                        {
                            rotate = 180;
                            break;
                        }
                        rotate = 0;
                        break;
                    case 1:
                        if (y > 0.0F)
                        {
                            rotate = 90;
                            break;
                        }
                        if (y < 0.0F)
                        {
                            rotate = 270;
                            break;
                        }
                        rotate = 0;
                        break;
                    case 2:
                        rotate = 90;
                        break;
                }
                if (sampleCount % 3L == 0L)
                {
                    CallingData.setLocalrotate(rotate);
                }
                sampleCount += 1L;
            }
        }
    };

    private void showNotice(String text)
    {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    private void showNoticeRes(int text){
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void OnDisconnect(int cause, String reason, String callIds)
    {
        super.OnDisconnect(cause, reason, callIds);
        ManageLog.D(TAG, "OnDisconnect:" + cause + ", " + reason);
        // Records the disconnect, unblocks the outgoing hangup guard and marks the call as ended
        // for onResume.
        disconnectReason = reason;
        makeCallEndNotified = true;
        CallingData.setTryAgain(false);
        hasDisconnectReceived = true;
        // Vibrates only when a connected call ends without this side hanging up or refusing.
        if ((CallingData.getStatus() == 2) && (!selfHangup) && (!CallingData.isRefuse()))
        {
            vibrate2();
        }

        // All pending messages are cancelled, including the hangup timeout, so closing now depends
        // on the branches below, the end tone's completion or a button.
        if (this.handler != null)
        {
            this.handler.removeMessages(MSG_UPDATE_TIMER);
            this.handler.removeMessages(MSG_ANSWER_TIMEOUT);
            this.handler.removeMessages(MSG_HANGUP_TIMEOUT);
            this.handler.removeMessages(MSG_IDLE_TIMEOUT);
            this.handler.removeMessages(MSG_PLAY_RINGBACK);
        }

        if(rightButton != null)
        {
            rightButton.setClickable(false);
        }
        ManageLog.D(TAG, "handleSipEventDisconnected cancel tongzhilan");

        CallingData.setEndtime(System.currentTimeMillis());
        // An incoming call (type 1) that never connected and was not refused is given type 2 in
        // CallingData.
        if ((CallingData.getType() == 1) &&
                (0 == CallingData.getConnectedtime()) && (!CallingData.isRefuse()))
        {
            CallingData.setType(2);
        }
        stopRing2();

        SpeakerUtil.setSpeakerOnOrOff(getBaseContext(), false);

        if (!disconnectToastShown)
        {

            // A busy toast with the cause is shown for any cause other than 0 and -6031, once per
            // instance.
            if ((cause != 0) && (cause != -6031))
            {
                showNotice("对方忙，请稍后再试(" + cause + ")");
            }
            disconnectToastShown = true;
        }

        ringUri = null;
        // An own hangup closes at once. A disconnect from elsewhere picks an end tone by cause.
        // For every tone cause, a call still at status 1 gets no tone and closes through the
        // null-ringUri branch.
        if (selfHangup)
        {
            finishSelf();
            CallingData.setStatus(-1);
            isActive = false;
        }
        else
        {
            if ((cause == -999) || (cause == -1301) || (cause == -1300))
            {
                if (CallingData.getStatus() != 1){
                    ringUri = Uri.parse(rawResourceBase + "butelconnect_serv_fail");
                }
            }
            else if (cause == -4820)
            {
                // Cause -4820 sets status -1 and returns without finishing the screen or playing a
                // tone.
                CallingData.setStatus(-1);
                isActive = false;
                return;
            }
            else if ((cause == -4850) || (cause == -4858))
            {
                if (CallingData.getStatus() != 1){
                    ringUri = Uri.parse(rawResourceBase + "butelconnect_noconnected");
                }
            }
            else if ((cause == -6032) || (cause == -6033))
            {
                if (CallingData.getStatus() != 1){
                    ringUri = Uri.parse(rawResourceBase + "butelconnect_noconnected");
                }
            }
            else if ((cause == -4860) || (cause == -4866))
            {
                if (CallingData.getStatus() != 1){
                    ringUri = Uri.parse(rawResourceBase + "butelconnect_busy");
                }
            }
            else if (cause == -6030)
            {
                if (CallingData.getStatus() != 1){
                    ManageLog.D(TAG, "handleSipEventDisconnected reason==6030");
                    ringUri = Uri.parse(rawResourceBase + "butelconnect_busy2");
                }
            }
            else
            {
                // Causes 0, -6031, -4821 and -4822 close at once. Any other unlisted cause closes
                // too unless the call is outgoing, in which case the noconnected tone plays.
                if ((cause == 0) || (cause == -6031) || (cause == -4821) || (cause == -4822))
                {
                    finishSelf();
                    CallingData.setStatus(-1);
                    isActive = false;
                    return;
                }
                if (CallingData.getStatus() != 0){
                    finishSelf();
                    CallingData.setStatus(-1);
                    isActive = false;
                    return;
                }
                ringUri = Uri.parse(rawResourceBase + "butelconnect_noconnected");
            }

            // The status is not 1 here, so startRing2 uses startPlay. For example, cause -4860 on
            // an outgoing call plays butelconnect_busy, re-enables rightButton, and waits for the
            // completion listener to close the screen.
            if (ringUri != null)
            {
                attachCompletionListener();
                startRing2(CallingData.getStatus());

                if (rightButton != null)
                {
                    rightButton.setClickable(true);
                }
                ringToneActive = true;
            }
            else
            {
                finishSelf();
                CallingData.setStatus(-1);
                isActive = false;
                ManageLog.D(TAG, "OnDisconnect end in ipcall activity");
            }
        }
    }

    @Override
    public void OnMakeCallQueuePos(String callId, int callPos)
    {
        // Re-enables the outgoing hang-up button, then shows the number of callers ahead. For
        // example, position 3 shows 2 in red through the queue string; a position of 1 or less
        // clears the text.
        ManageLog.D(TAG, "onMakeCallQueuePos:" + callId + "," + callPos);

        //使按钮状态恢复可点击
        if (CallingData.getStatus() == 0)
        {
            ImageView hangUpButton = (ImageView) findViewById(R.id.btn_call_out_hang_up);
            if (hangUpButton != null)
            {
                hangUpButton.setEnabled(true);
            }
        }

        if (queueText != null)
        {
            if (1 < callPos)
            {
                queueText.setText(Html.fromHtml(String.format(
                        getString(R.string.butelconnect_makecall_queue),
                        "<font color=#ff0000>" + (callPos - 1) + "</font>")));
            }
            else
            {
                queueText.setText("");
            }
        }
    }

    /**
     * 通话接通回调
     */
    @Override
    public void OnConnect(int mediaFormat, String callID)
    {
        super.OnConnect(mediaFormat, callID);
        ManageLog.D(TAG, "OnConnect:" + mediaFormat + "," + callID);
        // Sets status 2 before any view work, so the listeners and key handling treat the call as
        // connected from here on.
        CallingData.setStatus(2);

        if (handler != null)
        {
            //取消接通超时与回铃消息
            handler.removeMessages(MSG_ANSWER_TIMEOUT);
            handler.removeMessages(MSG_IDLE_TIMEOUT);
            handler.removeMessages(MSG_PLAY_RINGBACK);
        }

        // Saves the media format and call id for the video screen; a JSON failure leaves
        // connectInfo partly filled and is only logged.
        connectInfo = new JSONObject();
        try {
            connectInfo.put("mediaFormat",mediaFormat);
            connectInfo.put("Sid",callID);

        } catch (Exception e) {
            ManageLog.D(TAG, "e=" + e.toString());
        }

        if(rightButton != null)
        {
            rightButton.setClickable(true);
        }
        ManageLog.D(TAG, "handleSipEventConnected mediaFormat = " + mediaFormat);

        // Audio when the type is 101 or mediaFormat is 0. A type 102 call connected as audio is
        // downgraded to 101 and gets the proximity sensor back while the sensor manager still
        // exists. Any other combination opens the video screen with the nickname and finishes this
        // one.
        if ((101 == CallingData.getCalltype()) || (0 == mediaFormat))
        {//音频
            ManageLog.D(TAG, "音频通话");
            if (102 == CallingData.getCalltype())
            {
                CallingData.setCalltype(101);

                if ((sensorManager != null) && (proximitySensor == null))
                {
                    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

                    sensorManager.registerListener(sensorListener, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
                }

                if ((CallingData.getStatus() == 0))
                {
                    showNotice("对方已切换到语音模式，请用听筒接听");
                }
            }
            addConnectedView();
        }
        else if ((102 == CallingData.getCalltype()) || (0 != mediaFormat))
        {
            ManageLog.D(TAG, "视频通话");
            releaseSensors();
            Intent intent = new Intent(this, IpVideoConnectedActivity.class);
            intent.putExtra("nickname", CallingData.getDstNickName());
            startActivity(intent);
            finishSelf();
        }
        // Stored after either branch; stopRing2 here also silences any ringback still playing.
        CallingData.setVideoformat(mediaFormat);
        stopRing2();
    }

    @Override
    public void OnCdrNotify(String cdr)
    {
        ManageLog.D(TAG, "OnCdrNotify:" + cdr);
    }

    @Override
    public void OnFirstIFrameArrive()
    {
        ManageLog.D(TAG, "OnFirstIFrameArrive");
    }

    public static int dominantAxis(float x, float y, float z)
    {
        // Returns 0, 1 or 2 for the axis with the strictly largest magnitude. Ties fall back to 2;
        // for example, (3, 3, 1) gives 2.
        int dominantAxis = 2;

        if ((Math.abs(x) > Math.abs(y)) && (Math.abs(x) > Math.abs(z))) {
            dominantAxis = 0;
        } else if ((Math.abs(y) > Math.abs(x)) && (Math.abs(y) > Math.abs(z))) {
            dominantAxis = 1;
        } else if ((Math.abs(z) > Math.abs(y)) && (Math.abs(z) > Math.abs(x))) {
            dominantAxis = 2;
        }
        return dominantAxis;
    }

    private BroadcastReceiver networkReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            ManageLog.D(TAG, "onReceive:" + intent.getAction());
            // Each reacting path calls client.HangupCall(0) directly rather than
            // hangupCallWithCause, so no 10 s hangup timeout is armed and selfHangup stays false.
            // A change to the same type does nothing.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if ((networkInfo != null) && (networkInfo.isConnected()))
                {
                    int newType = networkInfo.getType();

                    // Any switch between Wi-Fi and mobile, or loss of connectivity, hangs up
                    // with cause 0. The comparison always uses the type captured in onCreate,
                    // since mNetworkType is not updated here.
                    if ((ConnectivityManager.TYPE_WIFI == mNetworkType) && (newType == ConnectivityManager.TYPE_MOBILE))
                    {
                        ManageLog.D(TAG, "wifi -> mobile");
                        client.HangupCall(0);
                        showNoticeRes(R.string.butelconncet_wifi_disconnect);
                    }
                    else if ((mNetworkType == ConnectivityManager.TYPE_MOBILE) && (ConnectivityManager.TYPE_WIFI == newType))
                    {
                        ManageLog.D(TAG, "mobile -> wifi");
                        client.HangupCall(0);
                        showNoticeRes(R.string.butelconncet_has_wifi);
                    }
                } else {
                    ManageLog.D(TAG, "network NOT ok");

                    client.HangupCall(0);
                }
            }
        }
    };

    /**
     * Defaults to TYPE_WIFI and is set once in onCreate when a network is connected.
     */
    private int mNetworkType = ConnectivityManager.TYPE_WIFI;

    public void vibrate2(){
        // Vibrates for 200 ms; OnDisconnect calls it when a connected call ends without this side
        // hanging up or refusing.
        Vibrator vibrator = (Vibrator) getBaseContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }
}
