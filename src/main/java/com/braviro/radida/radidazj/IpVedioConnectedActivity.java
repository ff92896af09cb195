/*
 * Runs the screen for a video call that is already in progress, using a connection SDK client that
 * receives this activity as the target for both call and record events. On creation it forces
 * portrait and full screen, shows over the lock screen, finds its views by resource name and
 * starts a ten-minute countdown. onStart then binds the local and remote SurfaceViews to the
 * client. The call ends through the close button, the countdown's end or the SDK's OnDisconnect.
 * The first two hang up and queue a delayed handler message that updates the shared CallingData,
 * while OnDisconnect cancels that message and does the same cleanup itself. On destroy it reports
 * the call's end to the server, using the request id from the launch intent.
 */
package com.braviro.radida.radidazj;

import android.content.pm.ActivityInfo;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConn_V2_2;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.IRecordGalnefenConn_V2_2;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.base.ManageLog;
import com.galnefen.connectevent.utils.BaseVideoActivity;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.countdowntime.CountdownView;
import com.braviro.radida.http.Urls;
import com.braviro.radida.video.CommonWaitDialog;
import com.braviro.radida.video.ResourceUtil;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class IpVedioConnectedActivity extends BaseVideoActivity implements
		View.OnClickListener, ICommonGalnefenConnCB_V2_2, IRecordGalnefenConnCB_V2_2,
		View.OnTouchListener {
	/**
	 * Call connection from the SDK factory. It is created again in onCreate, onRestart and
	 * onStart, each time with this activity as the callback.
	 */
	ICommonGalnefenConn_V2_2 client;
	/**
	 * Recording connection obtained from client; its callbacks, OnTakePicture and OnRecord, also
	 * arrive on this activity.
	 */
	IRecordGalnefenConn_V2_2 clientR;

	private LinearLayout buttonGroup = null;
	private LinearLayout ll_record = null;
	private ImageView initbgImg = null;

	private TextView closeBtn = null;
	int takePicType = 1;
	boolean recordType = true;

	private SurfaceHolder remoteHolder = null;

	private static boolean isFinished = false;

	private SurfaceView remoteVideoSurfaceview = null;
	private SurfaceView localVideoSurfaceview = null;
	public static int remoteVideoHeight = 0;
	public static int remoteVideoWidth = 0;

	public static int localVideoHeight = 1;
	public static int localVideoWidth = 1;
	private RelativeLayout allView;
	    CountdownView countdownView;

	private boolean b_active_finish = false;
	private boolean isCameraOpen = true;
	/**
	 * Id the launching intent passes under "request_gid"; toServer sends it back when the activity
	 * is destroyed.
	 */
	private String request_gid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		logE("ipvedio onCreate---");
		this.bindBroadcast();
		client = CommonGalnefenConnSDKAPI_V2_2.CreateCommonGalnefenConn(
				getApplicationContext(), this);
		clientR = client.getRecordConn(this);

		// Keep-screen-on, fullscreen and show-when-locked let the call stay visible over the lock
		// screen without the display going to sleep.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_FULLSCREEN
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// requestWindowFeature has to run before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(ResourceUtil.getIdByName(getApplication(), "layout",
				"butelconnect_vedio_call_view"));
		request_gid = getIntent().getStringExtra("request_gid");
		// initView must run before initControl, because initControl attaches listeners to allView
		// and closeBtn, which initView looks up.
		initView();
		initControl();
		
		// 10 × 60 × 1000 = 600000 ms, so the countdown listener set in initView hangs up after ten
		// minutes.
		long time = 10 * 60 * 1000;//服务总时长  毫秒单位
		countdownView.start(time);
		allView.setOnTouchListener(this);
		Log.i("------video---", "---onvideo---");
		if(initbgImg!=null){
			initbgImg.setVisibility(View.GONE);
		}
		
		CallingData.setRecieverdIFrame(false);
		logE("onCreate end-----");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		client = CommonGalnefenConnSDKAPI_V2_2.CreateCommonGalnefenConn(
				getApplicationContext(), this);
		clientR = client.getRecordConn(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		client = CommonGalnefenConnSDKAPI_V2_2.CreateCommonGalnefenConn(
				getApplicationContext(), this);
		clientR = client.getRecordConn(this);
		// Surfaces are bound here because onStart runs after onCreate, so initView has already
		// found both SurfaceViews.
		initVedioSurface(localVideoSurfaceview, remoteVideoSurfaceview);
	}

	@Override
	protected void onResume() {
		super.onResume();

		logE("onResume in video activity");

		isFinished = false;
		if (Camera.getNumberOfCameras() > 1) {
		}

		// If either surface lookup failed, video cannot be shown, so the call is hung up with
		// argument 1 and the views stay hidden.
		if ((localVideoSurfaceview == null) || (remoteVideoSurfaceview == null)) {
			logE("initVedioSurface() surfaceview is null, hangup call");
			client.HangupCall(1);
			b_active_finish = true;

		} else {
			localVideoSurfaceview.setVisibility(View.VISIBLE);
			remoteVideoSurfaceview.setVisibility(View.VISIBLE);

			if (enableSwitchCamera()) {
			}

			logE("onResume in video activity end");
		}
	}

	private void initVedioSurface(SurfaceView localVideoSurfaceview,
			SurfaceView remoteVideoSurfaceview) {
		// Also marks the camera as open in the static flag of BaseVideoActivity, not in this
		// class's private isCameraOpen field.
		client.initVedioSurface(localVideoSurfaceview, remoteVideoSurfaceview);
		// 设置本地摄像头状态
		BaseVideoActivity.isCameraOpen = true;
	}

	private void initControl() {
		logD("initControl---");
		allView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		// Hang-up order: show the wait dialog, queue MSG_AUTO_HANGUP_DELAY for 1000 ms, ask the
		// client to hang up, then finish. The queued message runs the CallingData cleanup unless
		// OnDisconnect arrives first and removes it.
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				openWaitDialog();
				logD("--挂断 视频电话 发送10秒自动挂断消息 --");
				if(handler!=null){
					handler.sendEmptyMessageDelayed(MSG_AUTO_HANGUP_DELAY,
							1 *1000);
				}

				client.HangupCall(0);
				b_active_finish = true;
				finish();
			}
		});
	}
	private CommonWaitDialog waitDialog;
	/**
	 * Creates the dialog only when none exists, so repeated taps do not stack dialogs;
	 * closeWaitDialog sets it back to null so the next call creates a fresh one.
	 */
	private void openWaitDialog() {
		if (waitDialog == null) {
			waitDialog= new CommonWaitDialog(this, "请稍等...");
			waitDialog.startAnimation();
		}
	}

	private void closeWaitDialog() {
		if (waitDialog != null) {
			waitDialog.clearAnimation();
			waitDialog = null;
		}
	}

private HttpUtils httpUtils;
	private void initView() {
		logE("initview---");
		
		httpUtils = new HttpUtils();
   		// Cache expiry 0 stops the end-of-call GET from being answered from a cached response.
   		httpUtils.configCurrentHttpCacheExpiry(0);
		
		countdownView = (CountdownView) findViewById(R.id.time_limit);
		allView = (RelativeLayout)findViewById(ResourceUtil.getIdByName(getApplication(),"id","rt_remote_video"));
		buttonGroup = (LinearLayout) findViewById(ResourceUtil.getIdByName(
				getApplication(), "id", "ipcall_button_group"));
		
		closeBtn = (TextView) findViewById(ResourceUtil.getIdByName(
				getApplication(), "id", "end_vediocall_btn"));
		
		remoteVideoSurfaceview = (SurfaceView) findViewById(ResourceUtil
				.getIdByName(getApplication(), "id", "remote_video_surfaceview"));
		localVideoSurfaceview = (SurfaceView) findViewById(ResourceUtil
				.getIdByName(getApplication(), "id", "local_video_surfaceview"));
		
		localVideoSurfaceview.setFocusable(true);
		remoteVideoSurfaceview.setFocusable(true);
		// When the countdown ends, the call is hung up the same way as with the close button, but
		// without the wait dialog.
		countdownView.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
			@Override
			public void onEnd(CountdownView cv) {
				logD("--挂断 视频电话 发送10秒自动挂断消息 --");
				if(handler!=null){
					handler.sendEmptyMessageDelayed(MSG_AUTO_HANGUP_DELAY,
							1 *1000);
				}

				client.HangupCall(0);
				b_active_finish = true;
				finish();
				
			}
		});
		logE("initview end---");
	}

	private void makeToast(String info) {
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}

	private void logD(String str) {
		ManageLog.D("ipvedio", str);
	}

	private void logE(String str) {
		ManageLog.D("ipvedio", str);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the click listener on allView still
		// receives it.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		log("---vedio onDestroy");
		// Dismisses any wait dialog opened by the hang-up path before the window goes away.
		closeWaitDialog();
		
		// Each of the three end paths calls finish, so each of them reaches this server notice
		// through onDestroy.
		toServer();
		
	}
	/**
	 * Builds {"request_gid": id}, Base64-encodes its bytes and URI-encodes the result into a
	 * "params" query parameter on Urls.end_video. The response or failure is only logged and never
	 * shown to the user.
	 */
	private void toServer(){
		 JSONObject obj=new JSONObject();
    	 String params = null;
    	  try { 
    		  obj.put("request_gid",request_gid);
    		  params= new String(Base64Coder.encode(obj.toString().getBytes()));
    	  }catch (JSONException e) { 
    		  e.printStackTrace(); 
    		  } 
    	 httpUtils.send(HttpRequest.HttpMethod.GET, Urls.end_video+"?params="+Uri.encode(params), new RequestCallBack<String>() {
    		 

				@Override
				public void onFailure(HttpException exception, String msg) {
					Log.i("--------", String.valueOf(exception.getMessage()));

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseinfo) {
					Log.i("-----toserver---", responseinfo.result);

				}
    		 
    	 });
 
	}
	private void log(String str) {
		ManageLog.D("IpVedio", str);
	}

	private boolean enableSwitchCamera() {
		// True when the device reports more than one camera, for example a front and a back
		// camera.
		return (Camera.getNumberOfCameras() > 1);
	}

	@Override
	public void OnInit(int nReason) {

	}

	@Override
	public void OnUninit(int nReason) {
		Log.i("ipvedio", "OnUninit=" + nReason);
	}

	@Override
	public void OnRegister(int nReason, String nubeNum) {

	}

	@Override
	public void OnUnregister(int nReason) {
		Log.i("ipvedio", "OnUnregister=" + nReason);
	}

	@Override
	public void OnLogin(int nReason) {
	}

	@Override
	public void OnLoginWithToken(int nReason, String token) {

	}

	@Override
	public void OnLogout(int nReason) {
		Log.i("ipvedio", "nReason=" + nReason);
	}

	@Override
	public void OnRing(String sid) {

	}

	@Override
	public void OnNewcall(String callerNum, String callerNickname, String sid, int callType,
			String extendSignalInfo) {

	}

	@Override
	public void OnNewMonicall(String callerNum, String callerNickname, String sid, int callType,
			String extendSignalInfo) {

	}

	@Override
	public void OnConnect(int mediaFormat, String sid) {

	}

	@Override
	public void OnDisconnect(int nReason, String info) {
		Log.i("------dis----", nReason + "-------" + info);
				
		// Removing the pending auto-hangup message stops the handler from repeating this
		// CallingData cleanup after the activity has finished.
		if(handler!=null){
			handler.removeMessages(MSG_AUTO_HANGUP_DELAY);
			handler.removeMessages(MSG_UPDATE_DURATION);
		}
		// The end time is recorded before the status is set to -1 and CallingData.reset(true)
		// runs.
		CallingData.setEndtime(System.currentTimeMillis());
		closeWaitDialog();
		b_active_finish = true;
		finish();
		CallingData.setStatus(-1);
		CallingData.reset(true);
	}

	@Override
	public void OnMakeCallQueuePos(String accessNum, int pos) {

	}

	@Override
	public void OnOccupyingAgentQueuePos(String accessNum, int pos) {

	}

	@Override
	public void OnAgentDisconnect(String guid, int reason, String agentNum) {

	}

	@Override
	public void OnOccupyingAgent(String guid, int reason, String agentNum) {

	}

	@Override
	public void OnSendOnlineNotify(int reason, int seqId) {

	}

	@Override
	public void OnEnableCamera(int nReason, boolean status) {

	}

	@Override
	public void OnNewOnlineNotify(String sender, String msg) {

	}

	@Override
	public void OnNewPermitUserCall(String guid, String agentNum, int callType) {

	}

	@Override
	public void OnCdrNotify(String cdrInfo) {

	}

	@Override
	public void OnStartCameraPreview(int videoFormat) {

	}

	@Override
	public void OnStopCameraPreview() {

	}

	@Override
	public void OnNewUnPermitUserCall(String guid, String agentNum, int callType) {

	}

	@Override
	public void OnSendShortMsg(int msgId, int result) {

	}

	@Override
	public void OnNewShortMsgArrive(String sender, String msg) {

	}

	@Override
	public void OnRemoteCameraEnabled(boolean enabled) {

	}

	@Override
	public void OnIM_SendMessage(String msgId, int result, long serverTime) {

	}

	@Override
	public void OnIM_UpLoadFileProcess(String msgId, int percent) {

	}

	@Override
	public void OnIM_Upload(String seqId, String urlJson) {

	}

	@Override
	public void OnIM_SendMessageComb(String msgId, int result, long serverTime) {

	}

	@Override
	public void OnIM_NewMsgArrive(String msgType, String title, String sender, String msgId,
			String text, String thumbUrl, String nickName, String sendTime, int durationSec, long serverTime) {

	}

	@Override
	public void OnSDKDebugInfo(String info) {

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private final int MSG_UPDATE_DURATION = 0;

	private final int MSG_SHOW_BUTTON = 1;

	private final int MSG_ADJUST_SELFVIEW = 2;

	private final int MSG_AUTO_HANGUP_DELAY = 3;

	private final int MSG_CANCLE_INVITE_DIALOG = 4;

	private final int MSG_ADJUST_SELFVIEW_DIRECTION = 5;

	private final int MSG_JD_IM = 6;

	private int rorate_degree = -1;

	private int pre_rorate_degree = 0;

	private long count = 0;

	/**
	 * Created during construction on the main thread, so it uses the main looper and handleMessage
	 * runs on the UI thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			
			// Fallback end of the call, reached 1000 ms after a local hang-up if OnDisconnect has
			// not removed it. It records the end time and disconnect reason 6, and changes a type
			// of 1 to 2 unless the status is 2. It then sets the status to -1, resets CallingData
			// and finishes.
			case MSG_AUTO_HANGUP_DELAY:
				b_active_finish = true;
				CallingData.setEndtime(System.currentTimeMillis());
				CallingData.setDisconnectReason(6);
				if (CallingData.getStatus() != 2 && CallingData.getType() == 1)
					CallingData.setType(2);
				// 视频电话结束
				CallingData.setStatus(-1);
				CallingData.reset(true);
				finish();
				break;
			case MSG_CANCLE_INVITE_DIALOG:
				logD("5秒延时到达");
				break;
			
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
	}

	@Override
	public void OnRemoteRotate(int rotate) {
		logD("handleSipEventRemoteRotate rotate= " + rotate);
	}

	@Override
	public void OnTakePicture(int status, int nFileType, String fileName) {
		// Status, file type and file name are joined with semicolons, logged at error level and
		// shown as a short toast. For example, status 0, type 1 and "a.jpg" give
		// "OnTakePicture=0;1;a.jpg".
		String msg = "OnTakePicture=" + status + ";" + nFileType + ";"
				+ fileName;
		ManageLog.E("IpVedioConnectedActivity", ""
				+ msg);
		makeToast(msg);
	}

	@Override
	public void OnRecord(int status, int nFileType, String fileName) {
		// Same semicolon format as OnTakePicture, but the toast has no "OnRecord=" prefix; only
		// the log line carries it.
		String msg = status + ";" + nFileType + ";" + fileName;
		ManageLog.E("IpVedioConnectedActivity",
				"OnRecord=" + msg);
		makeToast(msg);

	}

	@Override
	public void OnDetectDevice(String desc) {

	}

	@Override
	public void OnForceDetectBW(int status, int BW) {

	}

	@Override
	public void OnUploadLog(int status) {

	}

}
