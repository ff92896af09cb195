/*
 * Password reset screen for the phone number passed in the launching intent. It shows the number
 * masked and requests an SMS code from SEND_AUTH_CODE, while a one-minute countdown locks the code
 * button. After the fields are checked, it posts phone, code and the processed new password to
 * RESET_PASSWORD and closes when the reply has code "200". Both requests put a JSON object,
 * encrypted with CryptoUtils, into a single "params" body field. onDestroy cancels the timer so
 * that its ticks stop updating the button once the screen is gone.
 */
package com.braviro.radida.radidazj;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.common.PasswordUtils;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.util.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPswActivity extends BaseActivity {

    private TextView authCodeButton, userPhoneView;
    private EditText authCodeEdit, newPswEdit, confirmPswEdit;
    /**
     * Read from the "phone" intent extra; used for the masked display and for both requests.
     */
    private String phone;
    private HttpUtils httpUtils;

    private AuthCodeTimer authCodeTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_psw);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        initViews();
    }

    private void initViews() {
        httpUtils = new HttpUtils();
        // A cache expiry of 0 keeps the library from answering a repeated request from its
        // response cache.
        httpUtils.configCurrentHttpCacheExpiry(0);

        // 60000 ms in total with a tick every 1000 ms, so the button shows the remaining whole
        // seconds for one minute.
        authCodeTimer = new AuthCodeTimer(60000, 1000);

        userPhoneView = (TextView) findViewById(R.id.userPhone);
        userPhoneView.setText(formatPhone(phone));
        authCodeButton = (TextView) findViewById(R.id.getAuthCode);
        authCodeEdit = (EditText) findViewById(R.id.edit_authCode);
        newPswEdit = (EditText) findViewById(R.id.edit_newPsw);
        confirmPswEdit = (EditText) findViewById(R.id.edit_confirmPsw);

    }

    /**
     * Dispatches on the id of the clicked view; back and cancel both just close the screen.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_findPsw:
                finish();
                break;

            case R.id.cancel_findPsw:
                finish();
                break;

            case R.id.getAuthCode:
                // The timer starts before the request and does not depend on its outcome, so the
                // button stays locked for the full minute even if sending fails.
                authCodeTimer.start();
                sendAuthCode(phone);
                break;

            case R.id.save_findPsw:
                String authCode = authCodeEdit.getText().toString();
                String newPsw = newPswEdit.getText().toString();
                String confirmPsw = confirmPswEdit.getText().toString();
                // An empty confirmation is not rejected here; it is caught by the mismatch check
                // below, because newPsw is already known to be non-empty.
                if (TextUtils.isEmpty(authCode) || TextUtils.isEmpty(newPsw)) {
                    ToastUtils.showToast(this, "输入内容不能为空");
                    return;
                }
                if (!newPsw.equals(confirmPsw)) {
                    ToastUtils.showToast(this, "两次密码不一致");
                } else {
                    submitNewPassword();
                }
                break;

            case R.id.call_server:
                showCallDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Masks indices 3 to 6, for example "13812345678" becomes "138****5678". A null or empty
     * input, or one of 6 characters or fewer, gives "".
     */
    public String formatPhone(String phone) {
        StringBuilder phoneSpaces = new StringBuilder();
        if (!TextUtils.isEmpty(phone) && phone.length() > 6) {
            for (int i = 0; i < phone.length(); i++) {
                char charPhone = phone.charAt(i);
                if (i >= 3 && i <= 6) {
                    phoneSpaces.append('*');
                } else {
                    phoneSpaces.append(charPhone);
                }
            }
        }
        return phoneSpaces.toString();

    }

    private void sendAuthCode(String phone) {
        JSONObject jsonObject = new JSONObject();
        String params = null;
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("type", "1");
            // The encrypted bytes are turned into a String with the platform default charset
            // before being sent as the "params" field.
            params = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("params", params);

        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.SEND_AUTH_CODE, requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                Log.i("getMsgCode", responseInfo.result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only code "200" gives the user feedback; any other code, a parse error or a
                    // network failure shows nothing.
                    if (code.equals("200")) {
                        Toast.makeText(ForgetPswActivity.this, "验证码已经发送到您的手机", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    System.out.print(e.getMessage());
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {


            }
        });
    }

    class AuthCodeTimer extends CountDownTimer {
        public AuthCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick so the button cannot be pressed again during the countdown.
            authCodeButton.setClickable(false);
            authCodeButton.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            authCodeButton.setClickable(true);
            // Once the minute is over, the button is clickable again and offers a resend.
            authCodeButton.setText("重新发送");
        }
    }

    /**
     * The call action sits on the negative button and cancel on the positive one. ACTION_CALL
     * dials straight away and needs the CALL_PHONE permission.
     */
    public void showCallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("温馨提示");
        builder.setMessage("请联系管理员：" + getResources().getString(R.string.service_phone_num));
        builder.setNegativeButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(Intent.ACTION_CALL,
                        Uri.parse("tel:" + getResources().getString(R.string.service_phone_num)));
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

    public void submitNewPassword() {
        String authCode = authCodeEdit.getText().toString();
        String newPassword = newPswEdit.getText().toString();
        // The value returned by PasswordUtils.encryptPassword is sent in place of the typed
        // password.
        newPassword = PasswordUtils.encryptPassword(newPassword);

        JSONObject jsonObject = new JSONObject();
        String params = null;
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("verification_code", authCode);
            jsonObject.put("new_password", newPassword);
            params = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("params", params);

        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.RESET_PASSWORD, requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");
                    // On "200" the screen closes after the toast; any other code shows the
                    // server's "info" text. JSON errors are only printed.
                    if (code.equals("200")) {
                        ToastUtils.showToast(ForgetPswActivity.this, "修改成功");
                        finish();

                    } else {
                        ToastUtils.showToast(ForgetPswActivity.this, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures show a generic network error toast.
                ToastUtils.showToast(ForgetPswActivity.this, "网络错误");

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching the button after the activity is
        // destroyed.
        authCodeTimer.cancel();
    }

}
