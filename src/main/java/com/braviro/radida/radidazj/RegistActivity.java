/*
 * Finishes a sign-up whose username and password arrive as intent extras. The user enters a phone
 * number, asks for an SMS code, and submits both. Each request body is a JSON object that is
 * encrypted and posted as the single field "params". One callback serves both requests and tells
 * them apart by the URL they were sent to. A 60-second countdown keeps the code button unclickable
 * between sends, and a successful registration clears the task and opens login.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.common.SpiderMD5;
import com.braviro.radida.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册第二步：RegistStep1Activity 传来用户名和密码（"username"、"password"），验证手机号后完成注册
 */
public class RegistActivity extends BaseActivity {

    private EditText phoneEdit, authCodeEdit;
    private TextView authCodeButton;
    /**
     * Both are read from the launching intent in onCreate. The password stays plain here and is
     * hashed only when the registration body is built.
     */
    private String username, password;
    private HttpUtils httpUtils;
    private CountDownTimer authCodeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        username = getIntent().getStringExtra("username");
        password = getIntent().getStringExtra("password");
        httpUtils = new HttpUtils();
        // Sets the response cache expiry to zero, so no earlier answer is reused for these
        // requests.
        httpUtils.configCurrentHttpCacheExpiry(0);
        ((TextView) findViewById(R.id.userName_regist)).setText("用户名：" + username);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        authCodeEdit = (EditText) findViewById(R.id.edit_authCode);
        authCodeButton = (TextView) findViewById(R.id.getAuthCode);
        // Counts down 60 s in 1 s ticks, and each tick shows the whole seconds left: 59000 ms
        // gives "59 s". onFinish makes the button clickable again with a resend label.
        authCodeTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                authCodeButton.setClickable(false);
                authCodeButton.setText(millisUntilFinished / 1000 + " s");
            }

            @Override
            public void onFinish() {
                authCodeButton.setClickable(true);
                authCodeButton.setText("重新发送");
            }
        };
    }

    public void clickButton(View view) {
        // Both fields are read before the switch, even for the back button, because the two
        // request branches need them.
        String phone = phoneEdit.getText().toString();
        String authCode = authCodeEdit.getText().toString();
        try {
            switch (view.getId()) {
                case R.id.back_regist:
                    finish();
                    break;
                case R.id.getAuthCode:
                    // The check needs exactly 11 digits starting with 1 and then 3-9, so
                    // 13900000001 passes and 12900000001 fails.
                    if (!ToastUtils.isMobileNumber(phone)) {
                        ToastUtils.showToast(this, "请输入正确的手机号");
                    } else {
                        // The countdown starts once the phone passes the check, before the server
                        // answers. A failed send therefore still locks the button for 60 s.
                        authCodeTimer.start();
                        // 与找回密码相同的验证码接口，type "0" 为注册
                        send(ApiUrls.SEND_AUTH_CODE, new JSONObject().put("phone", phone).put("type", "0"));
                    }
                    break;
                case R.id.submit_regist:
                    if (!ToastUtils.isMobileNumber(phone)) {
                        ToastUtils.showToast(this, "请输入正确的手机号");
                    } else if (TextUtils.isEmpty(authCode)) {
                        ToastUtils.showToast(this, "输入内容不能为空");
                    } else {
                        // Only the MD5 hash of the password is sent. The username is the one
                        // passed in from the previous step.
                        send(ApiUrls.REGISTER_URL, new JSONObject().put("username", username)
                                .put("password", SpiderMD5.MD5(password)).put("phone", phone)
                                .put("verification_code", authCode));
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts obj encrypted to url. The final url is captured by the callback, which uses it to pick
     * the success message.
     */
    private void send(final String url, JSONObject obj) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("params", new String(CryptoUtils.encrypt(obj.toString().getBytes())));
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Any code other than "200" shows the server's info text. If "code" is
                    // missing, getString throws, the catch below runs, and no toast appears.
                    if (!object.getString("code").equals("200")) {
                        ToastUtils.showToast(RegistActivity.this, object.optString("info"));
                    } else if (url.equals(ApiUrls.SEND_AUTH_CODE)) {
                        ToastUtils.showToast(RegistActivity.this, "验证码已经发送到您的手机");
                    } else {
                        ToastUtils.showToast(RegistActivity.this, "注册成功");
                        Intent intent = new Intent(RegistActivity.this, LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK empties the task, so pressing back
                        // from login cannot return to the sign-up screens.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure on either request shows the same network-error text.
                ToastUtils.showToast(RegistActivity.this, "网络错误");
            }
        });
    }
}
