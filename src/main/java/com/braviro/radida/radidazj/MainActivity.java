/*
 * Runs the app's four-tab main screen, checks for a newer app version, fetches the user's module
 * permissions and receives every callback from the audio/video call SDK. onCreate creates the SDK
 * client once and calls Init, and the callbacks then chain: OnInit calls Register, and OnRegister
 * calls Login. The version check sends a GET request with Base64-encoded JSON parameters and can
 * lead to downloadApp, which starts and binds DownloadService and shows its progress in a dialog.
 * Tabs are fragments created on first use, and tabs 0 and 1 open only when the permission list
 * filled by getDocPermission allows them.
 */
package com.braviro.radida.radidazj;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galnefen.connectevent.api.CommonGalnefenConnSDKAPI_V2_2;
import com.galnefen.connectevent.api.ICommonGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.IGroupGalnefenConnCB_V2_2;
import com.galnefen.connectevent.api.IRecordGalnefenConnCB_V2_2;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.DownloadService;
import com.braviro.radida.fragment.Fragment_Association;
import com.braviro.radida.fragment.Fragment_Mine;
import com.braviro.radida.fragment.Fragment_Msg;
import com.braviro.radida.fragment.Fragment_SeeDoctor;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements ICommonGalnefenConnCB_V2_2,IRecordGalnefenConnCB_V2_2,IGroupGalnefenConnCB_V2_2{
    /**
     * The normal and pressed icon arrays, and the text and image view arrays, are all indexed by
     * tab position 0..3 in the same order, and changeIcon depends on that.
     */
    private int[] image_normal;
    private int[] image_press;
    /**
     * Holds one slot per tab; a slot stays null until switchFragment first shows that tab.
     */
    private Fragment fragments[];
    private ImageView[] imageViews;
    private TextView[] textViews;

    private TextView mSeeDoctorTv;
    private TextView mExpertTv;
    private TextView mMsgTv;
    private TextView mMineTv;
    private ImageView mSeeDoctorImg;
    private ImageView mExpertImg;
    private ImageView mMsgImg;
    private ImageView mMineImg;
    private RelativeLayout mLayout;
    private AppCtx app;

    private int localVersion;
    private NotificationManager notificationManager=null;

    //启动下载服务
    private DownloadService.DownloadBinder binder;
    private boolean isBinded;//服务是否绑定成功
    private Dialog dialog;
    private HttpUtils httpUtils;
    /**
     * Receives the download percentage as msg.what from the service callback. It writes into
     * tv_progress, which exists only after downloadApp has inflated the progress dialog.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            tv_progress.setText("当前进度 ： " + msg.what+"%");
        }
    };

    public void mLog(String key,String content){
        Log.i("------"+key+"------",content);
    }
    //初始化参数
    String appkey="YOUR_APP_KEY";
    /**
     * Built once per activity instance as a 14-digit timestamp; OnInit sends it to Register and
     * OnRegister sends it to Login, so both steps of one chain use the same value.
     */
    String pass=new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    /**
     * Filled by OnRegister with the number the SDK returns, which is then used to log in.
     */
    public String nube;


    /**
     * Chooses MODE_IN_CALL below Honeycomb and MODE_IN_COMMUNICATION from Honeycomb onward.
     */
    public static final int AUDIO_MODE_IN_COMMUNICATION = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? AudioManager.MODE_IN_CALL : AudioManager.MODE_IN_COMMUNICATION;
    public static Uri ringUri = null;
    private static String packgeName = "";
    MediaPlayer mediaPlayer;

    /**
     * Static, and replaced on every onCreate; sendMessage posts to it. Its switch acts on no
     * message code.
     */
    public static Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        Log.i("-----dpi----",metric.density+"");
        // Publishing the activity into AppCtx lets other classes reach this instance.
        app = AppCtx.app;
        AppCtx.mainActivity = this;

        packgeName = getPackageName();


        //音视频通话工具类
        if (AppCtx.client == null) {
            AppCtx.client = CommonGalnefenConnSDKAPI_V2_2.CreateCommonGalnefenConn(getApplicationContext(),this);
            AppCtx.clientR = AppCtx.client.getRecordConn(this);
            AppCtx.clientG = AppCtx.client.getGroupConn(this);

            notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            AppCtx.client.Init("");
        }
        // initView must run before getVersionInfo because initView creates httpUtils. initData
        // then opens tab 3.
        initView();
        initData();
        getVersionInfo();

        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case 10001: //对方点了接听，这端需要改变
                        break;

                }
            }
        };
    }

    /**
     * 版本更新
     */
    public void getVersionInfo(){
        //虽然是get请求传参但还是要编码
        JSONObject obj = new JSONObject();
        // Sends {"type":"1"} as Base64 text in the params query parameter. On a "200" reply it
        // stores the remote version and URL in AppCtx.
        String params = null;
        try {
            obj.put("type", "1");
            params = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(
                HttpRequest.HttpMethod.GET,
                Urls.appInfo + "?params=" + params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            Log.i("---version---",responseInfo.result);
                            // Any code other than "200" is ignored, and so is a request failure;
                            // no update is offered in either case.
                            if(object.getString("code").equals("200")){
                                AppCtx.remoteVersionCode = Integer.parseInt(object.optString("version_num"));
                                AppCtx.remoteApkUrl = object.optString("url");
                                // Example: a local versionCode of 3 and a version_num of 4 show
                                // the update dialog. Equal or lower remote versions do nothing.
                                if(AppCtx.versionCode < AppCtx.remoteVersionCode){ //版本需要更新
                                    app.setDownload(true);
                                    show_dialog_update(object.optString("url"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }
    /**
     * 下载对话框
     */
    private TextView tv_progress;
    private ProgressBar mProgressBar;
    /**
     * The positive button starts downloadApp. The negative button only logs, so the update is
     * offered again the next time onCreate runs the check.
     */
    private void show_dialog_update(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("发现新版本");
        builder.setMessage("是否更新");
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("MainActivity", "更新");
                downloadApp(url);
            }
        });
        builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.e("MainActivity", "取消");
            }
        });
        builder.show();
    }
    /**
     * 下载apk
     */
    public void downloadApp(String url) {
        // The download flag is set first, and the service start further down depends on isDownload
        // returning it.
        app.setDownload(true);
        dialog = new Dialog(this);
        // The dialog cannot be dismissed by back or by an outside touch. It closes through the
        // cancel button or through the "finish" callback.
        dialog.setCancelable(false);// 不可取消
        dialog.setCanceledOnTouchOutside(false);//按钮能取消,屏幕之外不能取消
        dialog.setTitle("小锐问诊");
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_update_down, null);// 加载视图
        // 关闭对话框
        Button btn_cancel = (Button) view.findViewById(R.id.cancel);
        tv_progress = (TextView) view.findViewById(R.id.currentPos);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressbar1);

        // This button only dismisses the dialog; it does not unbind or stop the download service.
        btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        dialog.setContentView(view);
        dialog.show();
        // 自定义开启的服务
        if(app.isDownload()){
            // Starting the service before binding keeps it running after unbindService. The
            // binding supplies the binder that the progress callback is attached to.
            Intent it = new Intent(MainActivity.this,
                    DownloadService.class);
            it.putExtra("url", url);
            startService(it);
            bindService(it, conn, BIND_AUTO_CREATE);
        }
    }
    // 服务连接状态改变时候的回调监听
    ServiceConnection conn = new ServiceConnection() {
        // Clears the bound flag when the service connection drops.
        @Override
        public void onServiceDisconnected(ComponentName name) {
            isBinded = false;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The callback is added before start() so that progress reports from the start of the
            // download reach it.
            binder = (DownloadService.DownloadBinder) service;
            System.out.println("服务启动!!!");
            isBinded = true;
            binder.addCallback(callback);
            binder.start();
        }
    };
    // 服务里面的回调函数
    private UpdateActivity.ICallbackResult callback = new UpdateActivity.ICallbackResult() {
        // The service reports either the string "finish" or an Integer percentage.
        @Override
        public void OnBackResult(Object result) {
            // On finish the service is unbound if it was bound and stopped only when the binder
            // reports a cancel; then the progress dialog closes.
            if ("finish".equals(result)) {

                if (isBinded) {
                    // 如果服务已经绑定
                    System.out.println(" onDestroy   unbindservice");
                    unbindService(conn);
                }
                if (binder != null && binder.isCanceled()) {
                    System.out.println(" onDestroy  stopservice");
                    Intent it = new Intent(getApplicationContext(),
                            DownloadService.class);
                    stopService(it);
                }
                dialog.dismiss();
            } else {
                // Example: 42 sets the bar to 42, and myHandler then shows "当前进度 ： 42%" on the
                // main thread.
                int i= (Integer) result;
                mProgressBar.setProgress(i);
                myHandler.sendEmptyMessage(i);
            }
        }
    };

    /**
     * 停止播放
     */
    public void stopRing(){
        // Stops the player only while it is playing and does not release it; startRing releases it
        // on its next call.
        if(mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        AppCtx.fragment_illness.closeDialog();
    }

    /**
     * 开始播放铃声
     */
    public void startRing(){
        // Releasing the previous player before creating a new one keeps at most one ring player
        // alive.
        if(mediaPlayer != null){
            mediaPlayer.release();
        }
        mediaPlayer = MediaPlayer.create(this, R.raw.galnefen_ringback);
        mediaPlayer.start();
        AppCtx.fragment_illness.showDialog();
    }

    private void initView() {
        mLayout = (RelativeLayout) findViewById(R.id.relative);
        mSeeDoctorTv = (TextView) findViewById(R.id.main_see_doctor_tv);
        mExpertTv = (TextView) findViewById(R.id.main_expert_tv);
        mMsgTv = (TextView) findViewById(R.id.main_msg_tv);
        mMineTv = (TextView) findViewById(R.id.main_mine_tv);

        mSeeDoctorImg = (ImageView) findViewById(R.id.main_see_doctor_img);
        mExpertImg = (ImageView) findViewById(R.id.main_expert_img);
        mMsgImg = (ImageView) findViewById(R.id.main_msg_img);
        mMineImg = (ImageView) findViewById(R.id.main_mine_img);

        // The order of each array is the tab order that clickButton's positions use: see doctor,
        // expert, messages, mine.
        textViews = new TextView[] { mSeeDoctorTv, mExpertTv, mMsgTv, mMineTv};
        imageViews = new ImageView[] {mSeeDoctorImg, mExpertImg,  mMsgImg,mMineImg};

        image_normal = new int[] {R.mipmap.seedoctor_unselected,R.mipmap.association_unselected,
                R.mipmap.msg_normal, R.mipmap.mine_normal };
        image_press = new int[] {R.mipmap.seedoctor_selected,R.mipmap.association_selected,
                R.mipmap.msg_press, R.mipmap.mine_press };

        // A cache expiry of 0 keeps GET replies from being served from the cache, so version and
        // permission checks reach the server.
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
    }

    /**
     * Sizes the fragment slots to the four tabs and opens the "mine" tab first, which needs no
     * permission check.
     */
    private void initData() {

        fragments = new Fragment[4];
        switchFragment(3);
    }

    /**
     * Runs on every return to the screen, so the permission list is fetched again each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppCtx.client = CommonGalnefenConnSDKAPI_V2_2.CreateCommonGalnefenConn(getApplicationContext(),this);
        //录音回调
        AppCtx.clientR = AppCtx.client.getRecordConn(this);
        //群组回调
        AppCtx.clientG = AppCtx.client.getGroupConn(this);
        getDocPermission();
    }

    /**
     * Because super is not called, no fragment state is saved, and a recreated activity starts
     * with an empty fragments array.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存状态
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Hides every fragment created so far, so only the one that switchFragment shows or adds
     * afterwards is visible.
     */
    public void hideFragment(FragmentTransaction transaction) {
        for (int i = 0; i < fragments.length; i++) {
            if (fragments[i] != null) {
                transaction.hide(fragments[i]);
            }
        }
    }
    /**
     * Index 0 holds direct_expert_flag for tab 0, and index 1 holds diag_flag for tab 1. The list
     * is empty until the first successful permission reply.
     */
    List<String> permission = new ArrayList<>();   //控制那个模块的权限
    /**
     * The first visit to a tab creates its fragment and adds it to the container. Later visits
     * only show it, so each tab keeps its fragment.
     */
    private void switchFragment(int position) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragment(transaction);
        // Positions are 0..3 only; clickButton never passes any other value.
        if (fragments[position] == null) {
            switch (position) {
                case 0:
                    fragments[position] = new Fragment_SeeDoctor();
                    break;
                case 1:
                    fragments[position] = new Fragment_Association();
                    break;
                case 2:
                    fragments[position] = new Fragment_Msg();
                    break;

                case 3:
                    fragments[position] = new Fragment_Mine();
                    break;
            }
            transaction.add(R.id.container, fragments[position]);
        } else {
            transaction.show(fragments[position]);
        }
        transaction.commit();
    }

    private int position;
    /**
     * An unknown view id leaves position at its previous value.
     */
    public void clickButton(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.main_see_doctor_layout:
                position = 0;
                break;

            case R.id.main_expert_layout:
                position = 1;
                break;

            case R.id.main_msg_layout:
                position = 2;
                break;

            case R.id.main_mine_layout:
                position = 3;
                break;
            default:
                break;
        }
        // Only tabs 0 and 1 are checked. Example: a permission list of ["1","0"] opens tab 0,
        // while tab 1 shows the no-permission toast. Tabs 2 and 3 always switch.
        if(position==0 && permission.size()==0){
            Toast.makeText(this,"服务器开小差了",Toast.LENGTH_SHORT).show();
        }else if(position==0 && permission.get(0).equals("0")){
            Toast.makeText(this,"你还没有此模块的权限,请去云PACS申请",Toast.LENGTH_SHORT).show();
        }else if(position==1 && permission.size()==0){
            Toast.makeText(this,"服务器开小差了",Toast.LENGTH_SHORT).show();
        }else if(position==1 && permission.get(1).equals("0")){
            Toast.makeText(this,"你还没有此模块的权限，请去云PACS申请",Toast.LENGTH_SHORT).show();
        }else{
            switchFragment(position);
            changeIcon(position);
        }

    }

    /**
     * 获取权限
     */
    public void getDocPermission() {
        // Sends sid and user_gid Base64-encoded in the params query parameter.
        JSONObject obj = new JSONObject();
        String paramsStr = null;
        try {
            obj.put("sid", AppCtx.sid);
            obj.put("user_gid", AppCtx.gid);
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET,
                Urls.getDocPermission + "?params=" + paramsStr,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("---permission---",responseInfo.result);
                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            // On "200" the list is cleared and refilled in index order, and the
                            // same flags are copied into AppCtx. Other codes and failed requests
                            // leave the previous list untouched.
                            if(object.getString("code").equals("200")){
                                permission.clear();
                                permission.add(object.optString("direct_expert_flag"));
                                permission.add(object.optString("diag_flag"));
                                AppCtx.seeDoctorPermission = object.optString("direct_expert_flag");
                                AppCtx.associationPermission = object.optString("diag_flag");
                            }else if(object.getString("code").equals("306")){
                                showAlert();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * Resets all four tabs to grey text and normal icons, then highlights only the chosen tab.
     */
    public void changeIcon(int position){
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(Color.parseColor("#999999"));
            imageViews[i].setImageResource(image_normal[i]);
        }
        textViews[position].setTextColor(Color.parseColor("#48b3f7"));
        imageViews[position].setImageResource(image_press[position]);
    }

    /**
     * Only the first back press (repeat count 0) opens the exit dialog, and the key is consumed.
     * Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * "重新登录" clears the stored preferences with commit, blanks sid and gid, opens LoginActivity
     * and finishes. "退出" only finishes.
     */
    public void showAlert(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage("您的账号在其他设备上登录，是否重新登录？");
        builder.setNegativeButton("重新登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                //清空缓存条件  ，跳到登录页面
                AppCtx.getEditor().clear();
                AppCtx.getEditor().commit();
                //清空全局常量
                AppCtx.sid = "";
                AppCtx.gid = "";
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });builder.show();
    }
    public void showExitDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示：");
        builder.setMessage("您确定要退出吗？");
        // "确定" is the negative button here. System.exit(0) ends the whole process, not just this
        // activity.
        builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                System.exit(0);
            }
        });
        builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mLog("destory","-----");
    }

    /**
     * A result of 0 or -2 continues to Register with the app key and pass. Any other result ends
     * the chain here.
     */
    @Override
    public void OnInit(int ret) {
        mLog("init","初始化返回值：" + ret);
        if (ret == 0 || ret == -2) {
            AppCtx.client.Register(appkey,pass);
        }
    }

    @Override
    public void OnUninit(int ret) {

    }

    //register
    @Override
    public void OnRegister(int ret, String a_Nube) {
        // A result of 0 logs in with the returned number, the same pass and AppCtx.userName; any
        // other result only logs.
        nube=a_Nube;
        mLog("register","注册返回值：" + ret);
        mLog("nube","nube值：" + nube);
        if (ret == 0) {
            AppCtx.client.Login(appkey,a_Nube, pass, AppCtx.userName, "1");
        }
    }

    @Override
    public void OnUnregister(int ret) {

    }

    //login
    @Override
    public void OnLogin(int ret) {
        mLog("login","登录返回值" + ret);
    }

    @Override
    public void OnLoginWithToken(int i, String s) {

    }

    @Override
    public void OnLogout(int i) {

    }

    //call
    @Override
    public void OnRing(String s) {
        mLog("ring", "onRing");
    }
    /**
     * Packs the call details into one semicolon-separated string and posts it to the static
     * handler as code 10010.
     */
    @Override
    public void OnNewcall(String callerNum,
                          String callerNickname, String sid, int callType, String extendSignalInfo) {
        // Empty fields are replaced with "null" so that every slot in the string is non-empty.
        // Example: "8001", "", "abc", 1, "" gives "8001;null;abc;1;null".
        callerNum = callerNum.equals("")?"null":callerNum;
        callerNickname = callerNickname.equals("")?"null":callerNickname;
        sid = sid.equals("")?"null":sid;
        extendSignalInfo = extendSignalInfo.equals("")?"null":extendSignalInfo;
        String newcall = callerNum +";" +callerNickname+";"+sid+";"+callType+";"+extendSignalInfo;
        sendMessage(10010,newcall);
    }



    /**
     * Posts to the static handler created in onCreate, so it relies on onCreate having run.
     */
    public void sendMessage(int mywhat,String myobj){
        Message msg = new Message();
        msg.what = mywhat;
        msg.obj = myobj;
        handler.sendMessage(msg);
    }

    /**
     * This callback and the other SDK callbacks below it with empty bodies ignore their events.
     */
    @Override
    public void OnNewMonicall(String callerNum,
                              String callerNickname, String sid, int callType,
                              String extendSignalInfo) {
    }

    @Override
    public void OnConnect(int ret, String info) {
        mLog("connect","连接：" + ret);
    }

    @Override
    public void OnDisconnect(int ret, String info) {
        mLog("disconnect","onDisconnect");
    }

    /**
     * The queue and agent callbacks below take no action.
     */
    @Override
    public void OnMakeCallQueuePos(String s, int i) {

    }

    @Override
    public void OnOccupyingAgentQueuePos(String s, int i) {

    }

    @Override
    public void OnAgentDisconnect(String s, int i, String s1) {

    }

    @Override
    public void OnOccupyingAgent(String s, int i, String s1) {

    }

    @Override
    public void OnEnableCamera(int i, boolean b) {

    }

    @Override
    public void OnRemoteCameraEnabled(boolean b) {

    }

    @Override
    public void OnStartCameraPreview(int i) {

    }

    @Override
    public void OnStopCameraPreview() {

    }

    /**
     * The instant-message, upload and notification callbacks below take no action.
     */
    @Override
    public void OnIM_SendMessage(String s, int i, long l) {

    }

    @Override
    public void OnIM_SendMessageComb(String s, int i, long l) {

    }

    @Override
    public void OnIM_NewMsgArrive(String s, String s1, String s2, String s3, String s4,
                                  String s5, String s6, String s7, int i, long l){

    }

    @Override
    public void OnIM_Upload(String s, String s1) {

    }

    @Override
    public void OnSendOnlineNotify(int i, int i1) {

    }

    @Override
    public void OnNewOnlineNotify(String s, String s1) {

    }

    @Override
    public void OnNewPermitUserCall(String s, String s1, int i) {

    }

    @Override
    public void OnNewUnPermitUserCall(String s, String s1, int i) {

    }

    @Override
    public void OnCdrNotify(String s) {

    }

    @Override
    public void OnIM_UpLoadFileProcess(String s, int i) {

    }

    @Override
    public void OnRemoteRotate(int i) {

    }

    @Override
    public void OnSendShortMsg(int i, int i1) {

    }

    @Override
    public void OnNewShortMsgArrive(String s, String s1) {

    }

    @Override
    public void OnSDKDebugInfo(String s) {

    }

    @Override
    public void OnUploadLog(int i) {

    }

    @Override
    public void OnForceDetectBW(int i, int i1) {

    }

    @Override
    public void OnDetectDevice(String s) {

    }

    //Group接口
    @Override
    public void OnGroupOperateCallBack(int i, int i1, String s) {

    }

    /**
     * The group callbacks below take no action.
     */
    @Override
    public void OnNewGroupEventNotify(int i, String s) {

    }

    @Override
    public void OnGroupSendMsg(String s, long l, int i) {

    }

    @Override
    public void OnGroupNewMsgArrive(String s, String s1, String s2, String s3, String s4, String s5, String s6, int i, String s7, long l) {

    }

    /**
     * The picture and record callbacks below take no action.
     */
    @Override
    public void OnTakePicture(int i, int i1, String s) {

    }

    @Override
    public void OnRecord(int i, int i1, String s) {

    }
}
