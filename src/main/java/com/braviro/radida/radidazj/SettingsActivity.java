/*
 * The settings screen: it opens the password, help, feedback and about pages, shows and clears the
 * cache size, starts a phone call to support and logs the user out. Logout posts the session id,
 * Base64-encoded, and on a "200" reply it clears the stored login data, resets the session ids and
 * opens the login page. The cache label is computed once in onCreate and recomputed after each
 * clear.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.DataCleanManager;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 系统的总的设置界面，
 * 
 */
public class SettingsActivity extends BaseActivity {
	/**
	 * xUtils client with caching turned off in initView, used only for the logout request.
	 */
	public HttpUtils httpUtils;
	public SharedPreferences sharedPreferences;
	/**
	 * Editor over AppCtx's shared preferences; logout clears it on success.
	 */
	public SharedPreferences.Editor editor;
	private DataCleanManager dataClean;
	private String cacheNum;//缓存数据
	private TextView tv_cache;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// This runs before initView, which puts the value into tv_cache.
		cacheNum = DataCleanManager.getTotalCacheSize(this);
		initView();
	}

	private void initView() {
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		dataClean = new DataCleanManager();
		sharedPreferences = AppCtx.getSharedPreferences();
		editor = sharedPreferences.edit();

		tv_cache = (TextView) findViewById(R.id.cache_settings);
		tv_cache.setText(cacheNum);
	}
	
	//退出登录  退出后的界面是登录界面
	public void logout(String url) {
		// The request body holds just the sid, as JSON then Base64 text, in the "params" field.
		JSONObject obj = new JSONObject();
		String paramsStr= null;
		try {
			obj.put("sid",AppCtx.sid);
			paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("params", paramsStr);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("----logout---", responseInfo.result);
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// On success the main screen is closed first. The session's preferences are then
					// wiped whole (the guide flag lives in a file of its own), and sid and gid are
					// reset to "" before the login page opens.
					if (obj.getString("code").equals("200")) {
						AppCtx.mainActivity.finish();
						// 清空所有的登录缓存消息
						editor.clear();
						editor.commit();
						AppCtx.sid = "";
						AppCtx.gid = "";
						// 跳转到登陆页面
						Intent intent = new Intent(SettingsActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						// Any code other than "200" leaves the session as it is and shows the
						// server's "info" message.
						Toast.makeText(SettingsActivity.this, obj.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// A network failure is only logged; the user stays logged in and on this screen.
				Log.i("----error ---", e.getMessage());
			}
		});
	}

	// button的点击事件
	public void clickButton(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.back_settings:// 返回
			finish();
			break;
		case R.id.changePsw_settings:// 修改密码
			intent.setClass(SettingsActivity.this, ChangePswActivity.class);
			startActivity(intent);
			break;
		case R.id.helpCenter:// 帮助中心
			intent.setClass(this, HelpCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.feedback_settings:// 意见反馈
			intent.setClass(this, FeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.cache_settings:// 清楚缓存
			// Clears the cache first, then reads the size again, so the label shows what remains
			// after clearing.
			DataCleanManager.clearAllCache(this);
			tv_cache.setText(DataCleanManager.getTotalCacheSize(this));
			break;
		case R.id.about_settings:// 关于
			intent.setClass(this, AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.servicePhone_settings:// 联系客服
			// ACTION_CALL dials straight away and not through the dialer, which on Android needs
			// the CALL_PHONE permission.
			Intent callIntent = new Intent(Intent.ACTION_CALL,
					Uri.parse("tel:400-555-0100"));
			startActivity(callIntent);
			break;
		case R.id.logout:// 退出登录
			logout(Urls.logout);
			break;
		}
	}
}
