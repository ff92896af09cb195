/*
 * Provides the editable step of a consultation identified by the intent's `request_code`. Each
 * `onResume` GETs the record and fills the patient and doctor fields. It also pre-fills the
 * medical history and remark editors. The next-step button sends the edited text back under the
 * same request code. Only a "200" response moves on to `UploadExtrasActivity`, carrying that code
 * forward. Request failures are ignored, so the user stays on this screen.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociationInfoActivity extends BaseActivity {

    private HttpUtils httpUtils;
    private TextView tv_diagnoseNum;
    private TextView tv_paientName;
    private TextView tv_paientSex;
    private TextView tv_paientAge;
    private TextView tv_doctorName;
    private TextView tv_doctorPosition;
    private TextView tv_hospital;
    private ScrollView scrollView;
    private EditText edit_medicalHistory;
    private EditText edit_diagnoseRemark;
    private String request_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_info);

        request_code = getIntent().getStringExtra("request_code");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the record after returning from later screens, but
        // it also overwrites any unsaved text in the two editors.
        getAssociationInfo();
    }

    private void initView() {
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry(0);
        tv_diagnoseNum = (TextView) findViewById(R.id.diagnoseNum);
        tv_paientName = (TextView) findViewById(R.id.paientName);
        tv_paientSex = (TextView) findViewById(R.id.paientSex);
        tv_paientAge = (TextView) findViewById(R.id.paientAge);
        tv_doctorName = (TextView) findViewById(R.id.doctorName);
        tv_doctorPosition = (TextView) findViewById(R.id.doctor_position);
        tv_hospital = (TextView) findViewById(R.id.hospital);
        edit_medicalHistory = (EditText) findViewById(R.id.mediacalHistory);
        edit_diagnoseRemark = (EditText) findViewById(R.id.diagnoseRemark);
        scrollView = (ScrollView) findViewById(R.id.scroll_associationInfo);
        // Scrolls to the top so the form opens at its first field.
        scrollView.smoothScrollTo(0, 0);
    }

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_associationInfo:
                finish();
                break;
            case R.id.nextStep_associationInfo:
                String history = edit_medicalHistory.getText().toString();
                String remark = edit_diagnoseRemark.getText().toString();
                submitInfo(history, remark);
                break;
        }
    }

    public void getAssociationInfo() {
        JSONObject obj = new JSONObject();
        String params = null;
        try {
            obj.put("request_code", request_code);
            // The query value is `{"request_code": ...}` as JSON, Base64-encoded from
            // default-charset bytes; if the JSON step throws, "null" is appended.
            params = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.associationInfo + "?params=" +
                params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----associationInfo---", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getString("code").equals("200")) {
                        // The number shown is the code from the intent, not a value from the
                        // response.
                        tv_diagnoseNum.setText(request_code);
                        String sexFlag = object.optString("contact_gender");
                        // "M" and "F" map to the two gender labels; anything else, including a
                        // missing key (`optString` gives ""), shows the undisclosed label.
                        if (sexFlag.equals("M"))
                            tv_paientSex.setText("男");
                        else if (sexFlag.equals("F"))
                            tv_paientSex.setText("女");
                        else
                            tv_paientSex.setText("保密");
                        tv_paientName.setText(object.optString("contact_real_name"));
                        // A missing age still shows the unit suffix alone.
                        tv_paientAge.setText(object.optString("contact_age") + "岁");
                        tv_doctorName.setText(object.optString("doctor_user_real_name"));
                        // These are the same "pat_desc" and "remark" keys that `submitInfo`
                        // writes, so submitted text reappears on the next load.
                        edit_medicalHistory.setText(object.optString("pat_desc"));
                        edit_diagnoseRemark.setText(object.optString("remark"));
                        if (object.optString("doctor_title_name") == null)
                            tv_doctorPosition.setText("");
                        else
                            tv_doctorPosition.setText(object.optString("doctor_title_name"));
                        if (object.optString("doctor_ins_name") == null)
                            tv_hospital.setText("");
                        else
                            tv_hospital.setText(object.optString("doctor_ins_name"));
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

    public void submitInfo(String history, String remark) {
        JSONObject obj = new JSONObject();
        String params = null;
        try {
            obj.put("request_code", request_code);
            obj.put("pat_desc", history);
            obj.put("remark", remark);
            // The payload combines the request code with both edited texts before encoding.
            params = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // `Uri.encode` percent-escapes the Base64 text so characters such as '+' and '/' survive
        // in the query string.
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.submitRemark + "?params=" + Uri.encode(params), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----associationInfo---", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getString("code").equals("200")) {
                        Intent intent = new Intent(AssociationInfoActivity.this, UploadExtrasActivity.class);
                        intent.putExtra("request_code", request_code);
                        // Only a "200" reply opens the upload screen; any other code or a failure
                        // leaves the user here with no message.
                        startActivity(intent);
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
}
