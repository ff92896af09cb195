/*
 * Acts as the login screen, but first decides whether to show at all. Depending on flags in AppCtx
 * it forwards to a guide screen or to the main screen, and otherwise stays. On each resume the
 * form is filled from shared preferences. clickButton checks the input, and login posts a
 * Base64-encoded JSON payload whose password is MD5-hashed. A "200" response stores the session id
 * and doctor gid in AppCtx and in preferences, then opens MainActivity.
 */
package com.braviro.radida.radidazj;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.SpiderMD5;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity{
    
    private EditText edit_userName;
    private EditText edit_psw;
    
    private String username;
    private String password;
    
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private HttpUtils httpUtils;
    
	private Parser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
		initView();
		// 启动分发：没看过引导页先看引导页，已保存登录直接进主界面，否则留在登录页
		Class<?> next = !"1".equals(AppCtx.launcherFlag) ? GuiderActivity.class : AppCtx.sid.isEmpty() ? null : MainActivity.class;
		// finish after startActivity removes this screen, so pressing back from the next screen
		// does not return to the login form.
		if (next != null) { startActivity(new Intent(this, next)); finish(); }
        
    }
    
    private String SERVICEPHONE = "400-555-0100";//客服电话
    
    private void initView() {
    	 
    	parser = new Parser();
    	edit_userName = (EditText) findViewById(R.id.userName_login);
    	edit_psw = (EditText) findViewById(R.id.psw_login);
    	httpUtils = new HttpUtils();
   		httpUtils.configCurrentHttpCacheExpiry(0);
	}

	@Override
    protected void onResume() {
    	super.onResume();
		// These are read in onResume rather than onCreate, so the fields are refreshed each time
		// the screen returns to the foreground; missing keys give empty strings.
		sharedPreferences = AppCtx.getSharedPreferences();
		editor = AppCtx.getEditor();
    	username = sharedPreferences.getString("username", "");
    	password = sharedPreferences.getString("password", "");
    	
    	edit_userName.setText(username);
    	edit_psw.setText(password);

    }
    
    public void clickButton (View view){
    	
    	Intent intent = new Intent();
    	
    	switch (view.getId()) {
			case R.id.login_login:
				final String username = edit_userName.getText().toString();
				final String psw = edit_psw.getText().toString();
				// The length check counts UTF-16 chars, and 6 to 18 inclusive passes. So "abcde"
				// (5) is rejected, while an 18-character password is sent.
				char[] pswLenth = psw.toCharArray();
				if(username.equals("")||psw.equals("")){
					Toast.makeText(this, "用户名密码不能为空", Toast.LENGTH_SHORT).show();
				}else if(pswLenth.length<=18&&pswLenth.length>=6){
					login(Urls.login, username, psw);
				}else{
					Toast.makeText(this, "密码长度错误", Toast.LENGTH_SHORT).show();

				}
				
				break;

			case R.id.forgetPsw_login:
				callAdmin();
				break;
			case R.id.regist_login:
				intent.setClass(this, RegistStep1Activity.class);
				startActivity(intent);
				
				// Registration replaces this screen rather than being stacked on top of it.
				finish();
				
				break;

		}

    }
    
	public void callAdmin(){
		AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
		builder.setTitle("忘记密码？");
		builder.setMessage("请联系管理员：" + SERVICEPHONE);
		builder.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials right away and needs the CALL_PHONE permission. The cancel
				// button's empty listener just lets the dialog close.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ SERVICEPHONE));
				startActivity(intent);
			}
		});

		builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		
		builder.show();
		

	
	}
	
	public void login(String url, String username, String psw){
		// Only the MD5 hash of the password is sent. The username and hash are wrapped in JSON,
		// Base64-encoded and posted as the single form field "params".
		String password = SpiderMD5.MD5(psw);
		JSONObject obj=new JSONObject();
    	String paramsStr = null;
    	try { 
    	  obj.put("username", username);
            obj.put("password", password);
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
		 } catch (JSONException e) { 
		 e.printStackTrace(); }
    	
    	RequestParams params = new RequestParams();
		params.addBodyParameter("params", paramsStr);
		
    	httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// the response carries the session id, so only note its arrival
				Log.i("--------1111-------", "login response received");
				
				 try { 
                     JSONObject object=new JSONObject(responseInfo.result);
				   // getString throws if "code" is missing, which ends in the catch below with no
				   // message to the user.
				   if(object.getString("code").equals("200")){
						   
						   // optString gives "" for a missing key, so an absent sid or gid is
						   // stored as an empty string instead of failing.
						   String sid = "" + object.optString("sid");
						   String gid = "" + object.optString("doctor_gid");
						   
						   AppCtx.sid = sid;
						   AppCtx.gid = gid;
							
						   editor.putString("sid", sid);
						   editor.putString("gid", gid);
						   
						   // commit writes synchronously, so the saved sid is on disk before
						   // MainActivity starts.
						   editor.commit();
					   Intent intent = new Intent(LoginActivity.this,MainActivity.class);
					   startActivity(intent);
					   finish();
					   
				   } else {
						Toast.makeText(LoginActivity.this, object.getString("info"), Toast.LENGTH_SHORT).show();
					   
				   }
				   
             } catch (JSONException e) { e.printStackTrace(); }
				
				
				
				
			}

			@Override
			public void onFailure(HttpException exception, String msg) {
				// Network failures only show a generic "error" toast, and the user stays on the
				// form to try again.
				Toast.makeText(LoginActivity.this, "error", Toast.LENGTH_SHORT).show();
				
			}
		});
		

	
	}
}
