/*
 * Shows an established video call: onCreate creates the SDK connection with this activity as its
 * callback, onStart binds the local and remote SurfaceViews to it, and on-screen buttons turn the
 * camera on or off, mute, switch cameras and hang up. A single Handler carries all UI timing: it
 * ticks the call-duration label once a second, hides the buttons five seconds after they are
 * shown, and ends the call locally if no disconnect callback arrives within ten seconds of a
 * hangup tap. Call state lives in the static CallingData. Both the disconnect callback and the
 * hangup timeout stamp it with an end time, set its status to -1 and reset it before finishing. A
 * connectivity receiver, registered in onCreate and unregistered in onDestroy, hangs up when the
 * network drops or changes between Wi-Fi and mobile.
 */
package com.braviro.radida.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_4;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.connectevent.utils.BaseVideoActivity;
import com.galnefen.connectevent.utils.CommonUtil;
import com.galnefen.connectevent.utils.SpeakerUtil;
import com.braviro.radida.radidazj.R;

/**
 * Implements the SDK callback interface. Most callbacks are empty; only disconnect, remote camera,
 * first I-frame and network QoS callbacks change the screen.
 */
public class IpVideoConnectedActivity extends BaseVideoActivity implements ICommonGalnefenConnCB_V2_4 {
	/**
	 * Created in onCreate. The buttons, the network receiver and initVideoSurface all call through
	 * it, so it has to exist before onStart.
	 */
	ICommonGalnefenConn_V2_4 connection;
	private RelativeLayout remoteVideoLayout;
	private LinearLayout buttonGroup = null;
	private ImageView initBackground = null;
	private ImageView netSignalIcon = null;

	private ImageButton openCameraButton = null;
	private ImageButton muteButton = null;
	private ImageButton endCallButton = null;
	private ImageButton switchCameraButton = null;
	
	private TextView callTimeView = null;
	
	/**
	 * The value passed to keepCameraBack is read before the flip. So with the default true, the
	 * first switch tap passes true and shows the back-camera toast, and the second tap passes
	 * false.
	 */
	private boolean useBackCamera = true;
	//ui统一处理
	private final int MSG_UPDATE_TIME = 0;
	private final int MSG_HIDE_BUTTONS = 1;
	private final int MSG_REOPEN_CAMERA = 2;
	/**
	 * Posted by the end-call button as a 10-second fallback. OnDisconnect and onDestroy remove it,
	 * so it only runs when neither happens in time.
	 */
	private final int MSG_HANGUP = 3;
	
	/**
	 * Holds the Wi-Fi default unless onCreate finds a connected network, in which case it takes
	 * that network's type. The receiver compares each later connectivity change with this value.
	 */
	private int networkType = ConnectivityManager.TYPE_WIFI;
	private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ManageLog.D("BaseVideoActivity", "onReceive:" + intent.getAction());
			if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
				NetworkInfo networkInfo = manager.getActiveNetworkInfo();  
				// No active or connected network ends the call with HangupCall(0). Unlike the
				// end-call button, this path shows no loading dialog and posts no 10-second
				// fallback.
				if(networkInfo == null || !networkInfo.isConnected()) {
					ManageLog.D("BaseVideoActivity", "network NOT ok");
					connection.HangupCall(0);
				}else {
					int type = networkInfo.getType();
					// A change away from the network type the call started on ends the call in
					// either direction, each with its own toast. The return only skips the second
					// check, which could not match once type is mobile.
					if(ConnectivityManager.TYPE_WIFI == networkType  && type == ConnectivityManager.TYPE_MOBILE) {
						ManageLog.D("BaseVideoActivity", "wifi -> mobile");
						connection.HangupCall(0);
						showToast(R.string.butelconncet_wifi_disconnect);
						return;
					}
					if(networkType == ConnectivityManager.TYPE_MOBILE && ConnectivityManager.TYPE_WIFI == type) {
						ManageLog.D("BaseVideoActivity", "mobile -> wifi");
						connection.HangupCall(0);
						showToast(R.string.butelconncet_has_wifi);
					}
					
				}
			}
		}
	};
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() { 
		@Override  
		public void handleMessage(Message message) {  
			super.handleMessage(message);  
			ManageLog.D("BaseVideoActivity", "video handleMessage Message:"+message.what);
			switch (message.what) {
			case MSG_UPDATE_TIME:
				if(callTimeView != null) {
					// Elapsed time is measured from CallingData's connected timestamp, not from
					// when this screen opened. For example, a connection made 65,400 ms ago gives
					// 65 seconds, which is passed to secToTime.
					int second = (int) ((System.currentTimeMillis() - CallingData.getConnectedtime()) / 1000);
					callTimeView.setText(CommonUtil.secToTime(second));
					// Re-posting itself makes this a one-second tick. The tick stops once the
					// handler is nulled in onDestroy or the message is removed in OnDisconnect.
					if(messageHandler != null) {
						messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
					}
				}
				break;
			case MSG_HIDE_BUTTONS:
				setButtonsVisible(false);
				break;
			// Runs only when the end-call tap was not followed within 10 seconds by OnDisconnect
			// or by destruction of the activity.
			case MSG_HANGUP: //主动发送10秒后未收到消息
				DismissLoading();
				CallingData.setEndtime(System.currentTimeMillis());
				// Unless the status is 2, a type of 1 is changed to 2 before the status is set to
				// -1 and the shared call data is reset.
				if(CallingData.getStatus()!= 2){
					if(CallingData.getType() == 1){
						CallingData.setType(2);
					}					
				}
				CallingData.setStatus(-1);
				CallingData.reset(true);
				finish();
				break;
			default:
				break;
			}
		}  
	};
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ManageLog.D("BaseVideoActivity", "onCreate");
		// Set before initViews, so the camera button starts with the pressed icon and the I-frame
		// check further down can hide the placeholder.
		isCameraOpen = true;
		//互动通
		connection = CommonGalnefenConnSDKAPI_V2_4.CreateCommonGalnefenConn(getApplicationContext(), this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// Every branch here requests portrait; the remote and local rotation values only change
		// what is logged.
		if (CallingData.getRemoterotate() == -1) {
			//视频显示竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			ManageLog.D("BaseVideoActivity", "对方传递的角度值为-1或没有收到对方的角度值");
		} else {
			int localRotate = CallingData.getLocalrotate();
			ManageLog.D("BaseVideoActivity", "己方的角度值为："+localRotate);
			if (localRotate == 0 || localRotate == 180) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 竖屏
			}
			if (localRotate == 90 || localRotate == 270) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		//隐藏状态栏
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout must be set before initViews looks up views, and initViews must run before
		// initListeners attaches handlers to the buttons it finds.
		setContentView(R.layout.butelconnect_video_call_view);
		initViews();
		initListeners();
		//保存当前音量
		SpeakerUtil.getAndSaveCurrVolume(getBaseContext());
		// Handles a first remote I-frame that arrived before this screen existed, when
		// OnFirstIFrameArrive had no placeholder to hide. The flag is cleared once it has been
		// used.
		if(CallingData.isRecieverdIFrame() && isCameraOpen) {
			if(initBackground != null) {
				initBackground.setVisibility(View.GONE);
			}
			CallingData.setRecieverdIFrame(false);
		}
		ManageLog.D("BaseVideoActivity", "msg:" + getIntent().getStringExtra("msg"));
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(networkReceiver, intentFilter);
		//保存当前网络类型
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);  
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();  
		// With no connected network at startup, networkType keeps its Wi-Fi default.
		if(networkInfo != null && networkInfo.isConnected()) {
			networkType = networkInfo.getType();
		}
		ManageLog.D("BaseVideoActivity", "mNetworkType:" + networkType);
	}
	@Override
	protected void onStart() {
		// Runs on every start, so returning from the background binds the surfaces to the
		// connection again.
		super.onStart();
		ManageLog.D("BaseVideoActivity", "onStart");
		//初始化视频Surface
		initVideoSurface(localVideoSurfaceview, remoteVideoSurfaceview);
	}
	@Override
	protected void onResume() {
		super.onResume();
		ManageLog.D("BaseVideoActivity", "onResume");
		// Starts the one-second duration tick. The label shows 00:00 until the first tick fires.
		if(messageHandler != null) {
			messageHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, 1000);
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onStop() {
		super.onStop();
		ManageLog.D("BaseVideoActivity", "onStop");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ManageLog.D("BaseVideoActivity", "onDestroy");
		// Nulling the handler after removing its messages makes the null checks in the tick, the
		// buttons and the callbacks skip any further posting.
		if(messageHandler != null) {
			messageHandler.removeMessages(MSG_HANGUP);
			messageHandler.removeMessages(MSG_UPDATE_TIME);
			messageHandler = null;
		}
		//注销网络变化监听
		unregisterReceiver(networkReceiver);
		// Turns the speaker off when the call screen is destroyed.
		SpeakerUtil.setSpeakerOnOrOff(getBaseContext(), false);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ManageLog.D("BaseVideoActivity", "onConfigurationChanged");
		// A rotation or other configuration change always leaves the buttons hidden.
		setButtonsVisible(false);
	}
	
	@Override
	public void OnInit(int retvalue) {
		
	}
	@Override
	public void OnUninit(int retvalue) {
		Log.i("ipvedio", "OnUninit="+retvalue);
		
	}
	@Override
	public void OnRegister(int retvalue,String expire) {

	}
	@Override
	public void OnUnregister(int retvalue) {
		Log.i("ipvedio", "OnUnregister="+retvalue);
		
	}
	@Override
	public void OnLogin(int retvalue) {
	}
	@Override
	public void OnLogout(int retvalue) {
		Log.i("ipvedio", "nReason="+retvalue);
	}
	@Override
	public void OnRing(String account) {

	}
	@Override
	public void OnNewcall(String originator, String terminator, String callId,
			int call_type, String businesstype) {

	}
	@Override
	public void OnConnect(int retvalue, String call_id) {
	}
	@Override
	public void OnDisconnect(int retvalue, String caller, String callee) {
		ManageLog.D("BaseVideoActivity", "OnDisconnect:" + retvalue + ", " + caller);
		// Cancelling MSG_HANGUP here keeps the timeout's cleanup from running a second time after
		// a normal disconnect that followed an end-call tap.
		if(messageHandler != null) {
			messageHandler.removeMessages(MSG_HANGUP);
			messageHandler.removeMessages(MSG_UPDATE_TIME);
		}
		CallingData.setEndtime(System.currentTimeMillis());
		DismissLoading();
		finish();
		CallingData.setStatus(-1);
		CallingData.reset(true);
	}
	@Override
	public void OnRemoteCameraEnabled(boolean enabled) {
		ManageLog.D("BaseVideoActivity", "OnRemoteCameraEnabled:" + enabled);
		System.out.println("-------video---"+enabled);
		// The placeholder image covers the remote video while the remote camera is off, and a long
		// toast tells the user.
		if(enabled){
			initBackground.setVisibility(View.GONE);
		}else{
			initBackground.setVisibility(View.VISIBLE);
			Toast.makeText(IpVideoConnectedActivity.this, "对方已关闭摄像头", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void OnFirstIFrameArrive() {
		ManageLog.D("BaseVideoActivity", "OnFirstIFrameArrive");
		// Hides the placeholder once the first remote frame can be shown.
		if(remoteVideoSurfaceview != null && initBackground != null) {
			initBackground.setVisibility(View.GONE);
		}
	}
	@Override
	public void OnIM_NewMsgArrive(String msgType, String from, String to,
			String time, String msgId, String groupId, String content,
			String thread, int status, long tag, String extra) {

	}
	@Override
	public void OnLoginWithToken(int retvalue, String token) {

	}
	@Override
	public void OnNewMonicall(String caller, String callee, String callId,
			int call_type, String businesstype) {

	}
	@Override
	public void OnSDKDebugInfo(String infoStr) {

	}
	@Override
	public void OnUploadLog(int retvalue) {

	}
	@Override
	public void OnDetectDevice(String ipAddress) {

	}
	@Override
	public void OnForceDetectBW(int retvalue, int bandwidth) {

	}
	@Override
	public void OnNetQosNotify(int qos) {
		ManageLog.D("BaseVideoActivity", "OnNetQosNotify:" + qos);
		if(netSignalIcon != null) {
			// QoS 1 to 4 map to the icons from very good to bad. Any other value leaves the
			// current icon unchanged.
			switch(qos) {
			case 1: netSignalIcon.setImageResource(R.mipmap.butelconnect_net_signal_verygood); break;
			case 2: netSignalIcon.setImageResource(R.mipmap.butelconnect_net_signal_good); break;
			case 3: netSignalIcon.setImageResource(R.mipmap.butelconnect_net_signal_normal); break;
			case 4: netSignalIcon.setImageResource(R.mipmap.butelconnect_net_signal_bad); break;
			default: break;
			}
		}
	}
	@Override
	public void OnRedirectCall(int retvalue) {

	}
	@Override
	public void OnRedirectCallProcessing(String callId) {

	}
	@Override
	public void OnSetExclusiveQueue(int retvalue) {

	}
	@Override
	public void OnMakeCallQueuePos(String callId, int queuePos) {

	}
	@Override
	public void OnOccupyingAgentQueuePos(String callId, int queuePos) {

	}
	@Override
	public void OnAgentDisconnect(String callId, int status, String accounts) {

	}
	@Override
	public void OnOccupyingAgent(String callId, int retvalue, String token) {

	}
	@Override
	public void OnEnableCamera(int retvalue, boolean enable) {

	}
	@Override
	public void OnStartCameraPreview(int retvalue) {

	}
	@Override
	public void OnStopCameraPreview() {

	}
	@Override
	public void OnIM_Upload(String strCallID, String strResFilePath) {

	}
	@Override
	public void OnSendOnlineNotify(int retvalue, int userCount) {

	}
	@Override
	public void OnNewOnlineNotify(String userName, String token) {

	}
	@Override
	public void OnNewPermitUserCall(String caller, String callee, int callType) {

	}
	@Override
	public void OnCdrNotify(String cdr) {

	}
	
	@Override
	public void initVideoSurface(SurfaceView localSurface,
			SurfaceView remoteSurface) {
		// Hands both surfaces to the connection and marks the local camera as open.
		connection.initVideoSurface(localSurface, remoteSurface);
		isCameraOpen = true;
	}
	
	@Override
	public void OnIM_UpLoadFileProcess(String strCallID, int FileProcess) {

	}
	
	/*初始化界面*/
	private void initViews() {
		remoteVideoLayout = (RelativeLayout) findViewById(R.id.rt_remote_video);
		buttonGroup = (LinearLayout) findViewById(R.id.ipcall_button_group);
		initBackground = (ImageView) findViewById(R.id.init_bg);
		netSignalIcon = (ImageView) findViewById(R.id.net_signal_qos_icon);
		// The group is emptied and the button layout inflated into it. The four button fields are
		// assigned only inside this block.
		if(buttonGroup != null) {
			buttonGroup.removeAllViews();
			//加载视频通话相关button的布局
			LayoutInflater.from(this).inflate(R.layout.butelconnect_video_buttons, buttonGroup);
			//开启相机
			openCameraButton = (ImageButton) buttonGroup.findViewById(R.id.open_camera_btn);
			//静音
			muteButton = (ImageButton) buttonGroup.findViewById(R.id.mute_btn);
			//切断电话
			endCallButton = (ImageButton) buttonGroup.findViewById(R.id.end_vediocall_btn);
			//切换摄像头
			switchCameraButton = (ImageButton) buttonGroup.findViewById(R.id.switch_camera);
		}
		if(isCameraOpen) {
			openCameraButton.setImageResource(R.mipmap.butelconnect_connected_op_camera_pressed);
		}else {
			openCameraButton.setImageResource(R.mipmap.butelconnect_connected_op_camera);
		}
		remoteVideoSurfaceview = (SurfaceView) findViewById(R.id.remote_video_surfaceview);
		localVideoSurfaceview = (SurfaceView) findViewById(R.id.local_video_surfaceview);
		localVideoSurfaceview.setFocusable(true);
		remoteVideoSurfaceview.setFocusable(true);
		callTimeView = (TextView) findViewById(R.id.video_call_time);
		callTimeView.setText("00:00");
		// Buttons start hidden; tapping the remote video area shows them.
		setButtonsVisible(false);
	}
	private void initListeners() {
		// The camera button's visibility stands for the whole group, because setButtonsVisible
		// always sets all four buttons together.
		remoteVideoLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//如果buttons不可见 则显示buttons
				setButtonsVisible(View.GONE == openCameraButton.getVisibility());
			}
		});
		setButtonListeners();
	}
	
	/*设置按键的监听*/
	private void setButtonListeners() {
		switchCameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switching requires the camera to be open and the device to report more than one
				// camera.
				if(!isCameraOpen) {
					showToast(R.string.butelconnect_ip_vedio_please_open_camera);
				}else {
					if(!hasMultipleCameras()) {
						showToast(R.string.butelconnect_ip_vedio_single_not_switch);
						return;
					}
					if(useBackCamera) {
						GalnefenConnEvtAdapter.keepCameraBack(true);
						showToast(R.string.butelconncet_switch_camera_back);
					}else {
						GalnefenConnEvtAdapter.keepCameraBack(false);
						showToast(R.string.butelconncet_switch_camera_front);
					}
					useBackCamera = !useBackCamera;
					// The SwitchCamera return value is only logged and does not change the toast
					// or the flag.
					ManageLog.D("BaseVideoActivity", "SwitchCamera result:" + connection.SwitchCamera(1));
				}
			}
		});
		openCameraButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap rejected as a fast double click changes neither the camera state nor the
				// icon.
				if (!CommonUtil.isFastDoubleClick(1)) {
					if (isCameraOpen) {
						connection.EnableCamera(false);
						isCameraOpen = false;
					} else {
						connection.EnableCamera(true);
						localVideoSurfaceview.setVisibility(View.INVISIBLE);
						localVideoSurfaceview.setVisibility(View.VISIBLE);
						isCameraOpen = true;
						if (messageHandler != null) {
							messageHandler.sendEmptyMessageDelayed(
									MSG_REOPEN_CAMERA, 1000);
						}
					}
					if (isCameraOpen) {
						openCameraButton
								.setImageResource(R.mipmap.butelconnect_connected_op_camera_pressed);
					} else {
						openCameraButton
								.setImageResource(R.mipmap.butelconnect_connected_op_camera);
					}
				}
			}
		});
		
		muteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tag holds the mute state. An untagged button counts as unmuted, so the first
				// tap mutes.
				if(!"静音".equals(muteButton.getTag())) {
					muteButton.setTag("静音");
					muteButton.setImageResource(R.mipmap.butelconnect_connected_op_mac_pressed);
					connection.EnableMute(true);						
				}else {
					muteButton.setTag("非静音");
					muteButton.setImageResource(R.mipmap.butelconnect_connected_op_mac);
					connection.EnableMute(false);
				}			
			}
		});
		
		endCallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The fallback message is posted before HangupCall, so the screen still closes
				// after 10 seconds if the SDK never reports the disconnect.
				showLoading();
				endCallButton.setImageResource(R.mipmap.butelconnect_connected_op_end_pressed);
				ManageLog.D("BaseVideoActivity", "--挂断 视频电话 发送10秒自动挂断消息 --");
				if(messageHandler != null) {
					messageHandler.sendEmptyMessageDelayed(MSG_HANGUP,10000);
				}
				connection.HangupCall(0);
			}
		});
	}
	
	/*是否有前后摄像头*/
	private boolean hasMultipleCameras() {
		return Camera.getNumberOfCameras() > 1;
	}
	private void showLoading(){
		// Closes any existing dialog first, so at most one LoadingDialog is held. DismissLoading
		// nulls the field, so the next call creates a fresh dialog.
		DismissLoading();
		if(loadingDialog == null){
			loadingDialog = new LoadingDialog(IpVideoConnectedActivity.this,"请稍等...");
		}
	}
	private void DismissLoading(){
		if(loadingDialog != null){
			loadingDialog.close();
			loadingDialog = null;
		}
	}
	private void showToast(int id) {
		Toast.makeText(this, id, Toast.LENGTH_SHORT).show();
	}
	private void setButtonsVisible(boolean visible) {
		ManageLog.D("BaseVideoActivity", "showButtons:" + visible);
		// The pending hide is removed before a new one is posted, so repeated taps restart the
		// 5-second timer instead of stacking several hides.
		if(visible) {
			openCameraButton.setVisibility(View.VISIBLE);
			openCameraButton.setClickable(true);
			muteButton.setVisibility(View.VISIBLE);
			endCallButton.setVisibility(View.VISIBLE);
			switchCameraButton.setVisibility(View.VISIBLE);
			if(messageHandler != null) {
				messageHandler.removeMessages(MSG_HIDE_BUTTONS);
				messageHandler.sendEmptyMessageDelayed(MSG_HIDE_BUTTONS, 5000);
			}
		}else {
			openCameraButton.setVisibility(View.GONE);
			muteButton.setVisibility(View.GONE);
			endCallButton.setVisibility(View.GONE);
			switchCameraButton.setVisibility(View.GONE);
		}
	}
	@Override
	public void OnNewUnPermitUserCall(String caller, String callee, int callType) {
		
	}
	@Override
	public void OnSendShortMsg(int retvalue, int count) {
		
	}
	@Override
	public void OnNewShortMsgArrive(String sender, String content) {
		
	}
	@Override
	public void OnMakecallEnd() {
		
	}
	@Override
	public void OnRemoteRotate(int rotate) {
		// The remote rotation is only logged and does not change the orientation.
		ManageLog.D("BaseVideoActivity", "handleSipEventRemoteRotate rotate= "+rotate);
	}
	@Override
	public void OnIM_SendMessage(String message, int result, long tag) {
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4#OnUpDownNetQosNotify(int, int, java.lang.String)
	 */
	@Override
	public void OnUpDownNetQosNotify(int upQos, int downQos, String anonymous) {
		
	}
	/*
	 * (non-Javadoc)
	 * @see com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4#X1AlarmNotify(java.lang.String)
	 */
	@Override
	public void X1AlarmNotify(String json) {
		
	}
	/* (non-Javadoc)
	 * @see com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_4#OnIM_SendMessageComb(java.lang.String, int, long)
	 */
	@Override
	public void OnIM_SendMessageComb(String json, int result, long tag) {
		
	}
}
