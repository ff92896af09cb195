/*
 * Shows a pending case in three pages (case info, report, video) and handles video-call events
 * while it is open. initView gives each fragment the "request_gid" and "type" extras, sets up the
 * pager and creates the static handler. onResume creates the call client in AppCtx with this
 * activity as its callback target. OnConnect, OnDisconnect, OnRing and OnNewcall turn their data
 * into strings and post them to the handler through sendMessage. handleMessage then starts or
 * stops the shared ringtone and dialog, opens IpVedioConnectedActivity or shows a toast.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_2;
import com.galnefen.connectevent.base.CallingData;
import com.galnefen.connectevent.sdk.GalnefenConnEvtAdapter;
import com.galnefen.connectevent.utils.CallAudioPlayer;
import com.galnefen.connectevent.utils.SpeakerUtil;
import com.braviro.radida.adapter.ViewPagerAdapter;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_IllnessCase;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Report;
import com.braviro.radida.fragment.Fragment_SeeDoctorClickTo_Videos;
import com.braviro.radida.global.AppCtx;

import java.io.IOException;
import java.util.ArrayList;

/**
 * @description 待诊病例详细信息
 */
public class SeeDoctorClickToActivity extends BaseActivity implements ViewPager.OnPageChangeListener, //翻页监听
		ICommonGalnefenConnCB_V2_2, IRecordGalnefenConnCB_V2_2, IGroupGalnefenConnCB_V2_2 {

	private ViewPager viewPager;
	private ImageView image_illnessCase;  //病例信息
	private ImageView image_report;       //检查报告
	private ImageView image_video;        //会诊视频
	
	/**
	 * Page order is fixed: 0 illness case, 1 report, 2 videos; clickButton and onPageSelected rely
	 * on these positions.
	 */
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private Fragment_SeeDoctorClickTo_IllnessCase fragment_illnessCase;
	private Fragment_SeeDoctorClickTo_Report fragment_report;
	private Fragment_SeeDoctorClickTo_Videos fragment_videos;
	
	private ViewPagerAdapter adapter;
	
	/**
	 * Static and reassigned on each initView, so it points at the handler of the most recently
	 * created instance; sendMessage and OnDisconnect post through it.
	 */
	public static Handler handler;
	
	private String request_gid;
	private String type;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_see_doctor_click_to);
		
		request_gid = getIntent().getStringExtra("request_gid");
		// The "type" extra is only passed on to the fragments.
		type = getIntent().getStringExtra("type");
		
		fragment_illnessCase = new Fragment_SeeDoctorClickTo_IllnessCase();
		fragment_report = new Fragment_SeeDoctorClickTo_Report();
		fragment_videos = new Fragment_SeeDoctorClickTo_Videos();
		
		initView();
	}
	
	/**
	 * 控件初始化
	 * @return void
	 */
	private void initView() {
		
		image_illnessCase = (ImageView) findViewById(R.id.illnessCase);
		image_report = (ImageView) findViewById(R.id.report);
		image_video = (ImageView) findViewById(R.id.videos);

		viewPager = (ViewPager) findViewById(R.id.viewPager_seeDoctorClickto);
		viewPager.setOnPageChangeListener(this);
		
		// One Bundle is shared by all three fragments, so they all receive the same request_gid
		// and type.
		Bundle bundle = new Bundle();
		bundle.putString("request_gid", request_gid);
		bundle.putString("type", type);
		fragment_illnessCase.setArguments(bundle);
		fragment_report.setArguments(bundle);
		fragment_videos.setArguments(bundle);
		
		fragments.add(fragment_illnessCase);
		fragments.add(fragment_report);
		fragments.add(fragment_videos);
		
		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		viewPager.setAdapter(adapter);
        
		// Created with no Looper argument, so it binds to the thread running initView (the main
		// thread, called from onCreate), and the UI work in handleMessage runs there.
		handler = new Handler(){
			
			@Override
			public void handleMessage(Message msg) {
				
			switch (msg.what) {
				
		
			case 10008 : //连接结果
					
					stopRing();
					// msg.obj is the OnConnect result as text, so the split yields one item. A
					// result of "0" only stops the ring; any other value, e.g. "1", sets the call
					// status to 2 and opens IpVedioConnectedActivity for the same request_gid.
					String[] arr = ((String) msg.obj).split(";");
					
					if(!arr[0].equals("0")) {
						
							CallingData.setStatus(2);
							
							Intent intent = new Intent(SeeDoctorClickToActivity.this, IpVedioConnectedActivity.class);
							intent.putExtra("isvideomute", true);
							intent.putExtra("request_gid", request_gid);
							startActivity(intent);
					}
					
					break;
					
			case 10009: //断开连接
				    
						// Ends the call: status -1, ring and dialog stopped,
						// GalnefenConnEvtAdapter.closeDi called, the audio mode set and the
						// speaker turned off before the reason is checked.
						CallingData.setStatus(-1);
						stopRing();
						GalnefenConnEvtAdapter.closeDi();
						CallAudioPlayer.getInstance().setAudioMode(MainActivity.AUDIO_MODE_IN_COMMUNICATION);
						SpeakerUtil.setSpeakerOnOrOff(getBaseContext(),false);  //恢复听筒
						
						String res  = (String) msg.obj;
						
						// Three result codes each get their own toast; any other code ends the
						// call with no message.
						if(res.equals("-4805")) {
							
							myToast("对方不在线");
						} else if(res.equals("-6030")) {
							
							myToast("对方拒绝了你的视频请求");
						} else if(res.equals("-6033")) {
							
							myToast("对方无应答");
						}

				    break;
				    
			// 10007 comes from OnRing; either code starts the ringtone and shows the dialog
			// through startRing.
			case 10007: //振铃
			case 10044 :
				    startRing();
				    break;
				    
			case 10010: //接收别人来电
					
					Log.i("----newCall----", "-----newcall---");
					
					// Message 10010 from OnNewcall carries the caller string, but this case only
					// logs and starts the ring.
					startRing();
					
					break;
			}
		 }
		};	
		
	}
	
	/**
	 * 提示信息
	 * @param info
	 * @return void
	 */
	public void myToast(String info) {
		
		Toast.makeText(SeeDoctorClickToActivity.this, info, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 关闭铃声
	 * @return void
	 */
	public void stopRing() {
		
		// The ringtone and its dialog are shared through AppCtx, so this stops whatever ring is
		// playing, whichever screen started it.
		Log.i("----stop---",""+AppCtx.mediaPlayer.isPlaying());
		
		if(AppCtx.mediaPlayer.isPlaying()) {
			
			AppCtx.mediaPlayer.stop();
		}
		
		// AppCtx.fragment_illness must already exist, since stopRing runs on every connect result,
		// disconnect and destroy.
		AppCtx.fragment_illness.closeDialog();
	}
	
	protected void onDestroy() {
		super.onDestroy();
		
		// Keeps the ring and its dialog, and a delayed disconnect, from outliving this screen.
		stopRing();
		handler.removeCallbacksAndMessages(null);
	}

	
	/**
	 * 播放铃声
	 * @return void
	 */
	public void startRing() {
		
		Log.i("----start---",""+AppCtx.mediaPlayer.isPlaying());
		// The player is prepared again before each start because a stopped MediaPlayer has to be
		// prepared before it can play. When it is already playing, only the dialog is shown.
		if (!AppCtx.mediaPlayer.isPlaying()){
			try {
				AppCtx.mediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
			}

			AppCtx.mediaPlayer.start();
		}

		AppCtx.fragment_illness.showDialog();
	}
	
	
	protected void onResume() {
		super.onResume();
		
		//初始化优通客户端
		AppCtx.client = CommonGalnefenConnSDKAPI_V2_2.CreateCommonGalnefenConn(getApplicationContext(),this);
		AppCtx.clientR = AppCtx.client.getRecordConn(this);
		AppCtx.clientG = AppCtx.client.getGroupConn(this);
	}
	
	/**
	 * 点击事件
	 * @param view
	 * @return void
	 */
	public void clickButton(View view) {
		
		// Read before the switch so that a tab click on the page already showing skips
		// setCurrentItem.
		int index = viewPager.getCurrentItem();
		
		switch (view.getId()) {
		
		case R.id.back_seeDoctorClickTo :
			
			finish();
			break;
			
		case R.id.illnessCase :
			
			// Setting the icons here as well as in onPageSelected keeps them right even when the
			// pager is already on this page and no page-change event fires.
			image_illnessCase.setImageResource(R.mipmap.illness_press);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report);
			
			if(index != 0) {
				viewPager.setCurrentItem(0);
			}
			break;
			
		case R.id.report :
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report_press);
			
			if(index != 1) {
				viewPager.setCurrentItem(1);
			}
			break;
			
		case R.id.videos :
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video_press);
			image_report.setImageResource(R.mipmap.report);
			
			if(index != 2) {
				viewPager.setCurrentItem(2);
			}
			break;
		}
	}
	
	
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}
	

	/**
	 * Called for swipes and for setCurrentItem from clickButton; it sets the same icons the click
	 * did.
	 */
	@Override
	public void onPageSelected(int arg0) {
		
        // Any position other than 0 or 1 is treated as the video tab.
        if(arg0==0) {
			
			image_illnessCase.setImageResource(R.mipmap.illness_press);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report);
		} else if(arg0==1) {
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video);
			image_report.setImageResource(R.mipmap.report_press);
		} else {
			
			image_illnessCase.setImageResource(R.mipmap.illness);
			image_video.setImageResource(R.mipmap.video_press);
			image_report.setImageResource(R.mipmap.report);
		}
	}
	

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
		
	}

	/**
	 * Every SDK callback from here to OnOccupyingAgent with an empty body ignores its event; only
	 * OnDisconnect, OnConnect, OnRing and OnNewcall forward anything.
	 */
	@Override
	public void OnInit(int result) {
		
		
	}

	@Override
	public void OnUninit(int result) {
		
		
	}

	@Override
	public void OnRegister(int result, String attachCode) {
		
		
	}

	@Override
	public void OnUnregister(int result) {
		
		
	}

	@Override
	public void OnLogin(int result) {
		
		
	}

	@Override
	public void OnLoginWithToken(int result, String token) {
		
		
	}

	@Override
	public void OnLogout(int result) {
		
		
	}

	@Override
	public void OnDisconnect(int reason, String cookie) {

		Log.i("------dis---", "" + reason);

		// The reason is compared as text. This one code is posted as message 10009 after a
		// 30-second delay (1000 * 30 ms); every other reason is posted at once.
		if (("-4850").equals("" + reason)) {

			// obtainMessage ties the message to the handler, and sendMessageDelayed keeps it
			// queued until the delay passes.
			Message msg = handler.obtainMessage();
			msg.what = 10009;
			msg.obj = "" + reason;

			handler.sendMessageDelayed(msg, 1000 * 30);

		} else {

			sendMessage(10009, reason + "");
		}
	}
	
	
	@Override
	public void OnConnect(int result, String caller) {

		Log.i("---onConnect--act--", "---onConnect----");
		// The result is sent as text; case 10008 in handleMessage decides by whether it equals
		// "0".
		sendMessage(10008, result + "");
	}


	@Override
	public void OnRing(String reason) {

		Log.i("---OnRing--act--", "---OnRing----");

		sendMessage(10007, reason);
	}


	@Override
	public void OnEnableCamera(int result, boolean to_close) {
		
		
	}

	@Override
	public void OnRemoteCameraEnabled(boolean cameraEnabled) {
		
		
	}

	@Override
	public void OnStartCameraPreview(int result) {
		
		
	}

	@Override
	public void OnStopCameraPreview() {
		
		
	}

	@Override
	public void OnIM_SendMessage(String szMsgId, int nResult, long lTimeStamp) {
		
		
	}

	@Override
	public void OnIM_SendMessageComb(String szMsgId, int nResult, long lTimeStamp) {
		
		
	}

	@Override
	public void OnIM_NewMsgArrive(String szSenderNum, String szMsgId,
			String szRecvNum, String szContent, String szSendTime,
			String szMediaUrl, String szMediaName, String szMediaGuid,
			int nMediaSize, long lMediaLen) {
		
		
	}

	@Override
	public void OnIM_Upload(String szMsgId, String szMediaUrl) {
		
		
	}

	@Override
	public void OnSendOnlineNotify(int result, int retcode) {
		
		
	}

	@Override
	public void OnNewOnlineNotify(String caller, String bOnLine) {
		
		
	}

	@Override
	public void OnNewcall(String szCallerNum, String szCallerNickname,
			String Sid, int CallType, String szExtendSignalInfo) {

		String szCallerNum_Temp, szCallerNickname_Temp, Sid_Temp, szExtendSignalInfo_Temp;

		// Empty fields become the text "null" so that every field keeps its slot in the ';'-joined
		// string. For example, caller "1001", an empty nickname and room, type 1 and empty extra
		// info give "1001;null;null;1;null".
		szCallerNum_Temp = (szCallerNum.equals("") ? "null" : szCallerNum); // 主叫方号码
		szCallerNickname_Temp = szCallerNickname.equals("") ? "null"
				: szCallerNickname; // 主叫方昵称
		Sid_Temp = (Sid.equals("") ? "null" : Sid); // 研讨会或者房间号码
		szExtendSignalInfo_Temp = (szExtendSignalInfo.equals("") ? "null"
				: szExtendSignalInfo); // 扩展信令

		Log.i("-------newcall----","seedoctor");

		String newcall = szCallerNum_Temp + ";" + szCallerNickname_Temp + ";"
				+ Sid_Temp + ";" + CallType + ";" + szExtendSignalInfo_Temp;
		sendMessage(10010, newcall);
	}

	@Override
	public void OnNewPermitUserCall(String szCallerNum,
			String szCallerNickname, int CallType) {
		
		
	}

	@Override
	public void OnNewUnPermitUserCall(String szCallerNum,
			String szCallerNickname, int CallType) {
		
		
	}
	
	@Override
	public void OnCdrNotify(String cdr) {
		
		
	}

	@Override
	public void OnNewMonicall(String szCallerNum, String szCallerNickname,
			String Sid, int CallType, String szExtendSignalInfo) {
		
		
	}

	@Override
	public void OnSDKDebugInfo(String SDkDebugInfo) {
		
		
	}

	@Override
	public void OnUploadLog(int Result) {
		
		
	}

	@Override
	public void OnForceDetectBW(int result, int detectType) {
		
		
	}

	@Override
	public void OnRemoteRotate(int degree) {
		
		
	}

	@Override
	public void OnSendShortMsg(int result, int detail) {
		
		
	}

	@Override
	public void OnNewShortMsgArrive(String sender, String content) {
		
		
	}

	@Override
	public void OnDetectDevice(String device) {
		
		
	}

	@Override
	public void OnTakePicture(int Result, int takeWay, String PictureDirPath) {
		
		
	}

	@Override
	public void OnRecord(int Result, int recordMode, String path) {

	}

	@Override
	public void OnGroupOperateCallBack(int flag, int retCode, String szGid) {
		
		
	}

	@Override
	public void OnNewGroupEventNotify(int flag, String infoXml) {
		
		
	}

	@Override
	public void OnGroupSendMsg(String szContent, long Numbyte, int Priority) {
		
		
	}

	@Override
	public void OnGroupNewMsgArrive(String fromUserNum,
			String fromUserNickName, String groupInfoXml, String szContent,
			String szMediaUrl, String szDateTime, String szGroupID,
			int Priority, String szGroupMsgid, long numBytes) {
		
		
	}

	@Override
	public void OnIM_UpLoadFileProcess(String szMediaMsgid, int nPer) {
		
		
	}

	@Override
	public void OnMakeCallQueuePos(String queue, int pos) {
		
	}

	@Override
	public void OnOccupyingAgentQueuePos(String queue, int pos) {
		
	}

	@Override
	public void OnAgentDisconnect(String msgId, int type, String msg) {
		
	}

	@Override
	public void OnOccupyingAgent(String formUser, int flag, String msg) {
		
	}
	
	
	/**
	 * 回调数据整理后通过Handler消息机制传出
	 * @param event
	 * @param msg
	 * @return void
	 */
	public void sendMessage(int event, String msg) {

		// Wraps an event code and its string in a Message and posts it to the static handler, so
		// callback data reaches handleMessage on the handler's thread.
		Message uiMsg = new Message();
		uiMsg.what = event;
		uiMsg.obj = msg;
		handler.sendMessage(uiMsg);
	}
	
	
}
