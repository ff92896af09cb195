/*
 * Runs the first step of sign-up. It checks the username and password fields on the device, then
 * asks the server whether the username is free. Only on code 200 does it open RegistActivity with
 * the username and password as extras. The local checks run in a fixed order: both fields filled,
 * a valid username, a password matching the pattern, and a matching confirmation. The first check
 * that fails shows a toast and stops.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistStep1Activity extends BaseActivity{

	private EditText userNameEdit;
	private EditText passwordEdit;
	private EditText confirmPasswordEdit;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_step1);
		initViews();
	}
	
	private void initViews() {
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
		
		userNameEdit = (EditText) findViewById(R.id.edit_userName);
		passwordEdit = (EditText) findViewById(R.id.edit_password);
		confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirmPsw);
	}
	
	public void clickButton(View view) {
		// All three fields are read on every click, including back, which ignores them.
		final String username = userNameEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		String confirmPsw = confirmPasswordEdit.getText().toString();
		switch (view.getId()) {
		case R.id.back_register_step1:
			finish();
			break;
		case R.id.next_regist1:
			// An empty username or password skips the other checks and shows the "cannot be empty"
			// toast.
			if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
				if (!ToastUtils.isValidInput(username)) {
					showToast("用户名不合法(中文、字母、数字、下划线组合)");
					return;
				}
				// matches must cover the whole string, and \w allows only ASCII letters, digits
				// and underscore. "abc_12" passes, while "abc12" (too short) and "abc-123" (a
				// hyphen) fail.
				if (!password.matches("\\w{6,16}")) {
					showToast("密码为6-16位字母数字下划线组合");
					return;
				}
				//判断两个密码字符串
				if (password.equals(confirmPsw)) {
					//判断用户能否被注册
					checkUsername(username, password);
				} else {
					showToast("两次输入的密码不一致");
				}
				
			} else {
				showToast("用户名或密码不能为空");
			}
			break;

		default:
			break;
		}
	}
	
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	public void checkUsername(final String username, final String password) {
		String params = null;
		JSONObject object = new JSONObject();
		try {
			object.put("username", username);
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Here the encrypted params are URL-encoded before being put in the query string.
		httpUtils.send(HttpMethod.GET, ApiUrls.CHECK_USERNAME_URL+"?params="+Uri.encode(params), new RequestCallBack<String>(){

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				String result = response.result;
				try {
					JSONObject json = new JSONObject(result);
					String code = json.getString("code");
					// 200 means the name is free and sign-up continues; 401 means it is taken; any
					// other code does nothing.
					if (code.equals("200")) {
						Intent intent = new Intent();
						intent.setClass(RegistStep1Activity.this, RegistActivity.class);
						// Both values are passed to the next step as plain strings.
						intent.putExtra("username", username);
						intent.putExtra("password", password);
						startActivity(intent);
					} else if (code.equals("401")) {
						Toast.makeText(RegistStep1Activity.this, "该用户名已被注册", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

}
