/*
 * Collects an examination booking (hospital, exam type, date, patient details, phone and note) and
 * posts it to the server. The hospital comes back from HospitalListActivity through
 * onActivityResult, which clears the type and calls loadModalities. That call's callback fills
 * modalities and modalityNames, which the type picker and the commit step both read. The date
 * picker offers the seven days after today, built by getNextSevenDays. On commit the view texts
 * are copied into the fields, the type name is matched back to its gid and the input is checked;
 * commitOrder then sends it all as one encoded params value and closes the screen on code "200".
 */
package com.braviro.radida.radidazj;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.util.RepeatClickChecker;
import com.braviro.radida.util.ToastUtils;
import com.braviro.radida.bean.ModalityBean;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.global.AppCtx;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约检查
 */
public class OrderCheckActivity extends BaseActivity {

    /**
     * The type, hospital, date and gender views serve as both display and input: each picker
     * writes its choice into the view's text, and commit reads it back from there.
     */
    private TextView typeView;
    private TextView hospitalView;
    private TextView dateView;
    private TextView patNameView;
    private TextView patSexView;
    private TextView patAgeView;
    private TextView phoneView;
    private EditText markEdit;
    private TextView cancelButton;
    private TextView commitButton;

    /**
     * Labels for the type picker, rebuilt from modalities after each successful load, so index i
     * here and in modalities refer to the same entry.
     */
    private String[] modalityNames;
    /**
     * Exam types of the current hospital, in server order; empty until a load succeeds, and
     * searched by name at commit to find modalityGid.
     */
    private List<ModalityBean> modalities;

    /**
     * Set only from the hospital picker's result; sent as ins_gid both when loading types and when
     * committing.
     */
    private String insGid; //医院GID
    private String insName; //医院名称
    private String modalityName; //检查类型名称
    private String studyTime; //预约日期
    private String patName; //患者姓名
    private String patGender; //患者性别
    private String patAge; //患者年龄
    private String patPhone; //患者电话
    private String remark; //备注

    /**
     * Not set by the type picker; found at commit by matching the shown type name against
     * modalities.
     */
    private String modalityGid; //检查类型ID

    private HttpUtils httpClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_check);
        initViews();
    }

    private void initViews() {
        typeView = (TextView) findViewById(R.id.order_type);
        hospitalView = (TextView) findViewById(R.id.order_hospital);
        dateView = (TextView) findViewById(R.id.order_date);
        patNameView = (TextView) findViewById(R.id.order_patName);
        patSexView = (TextView) findViewById(R.id.order_patSex);
        patAgeView = (TextView) findViewById(R.id.order_patAge);
        phoneView = (TextView) findViewById(R.id.order_phone);
        cancelButton = (TextView) findViewById(R.id.cancel_order);
        commitButton = (TextView) findViewById(R.id.commit_order);
        markEdit = (EditText) findViewById(R.id.order_mark);

        httpClient = new HttpUtils();
        // A zero cache expiry makes this client refetch GET responses such as the type list
        // instead of reusing cached ones.
        httpClient.configCurrentHttpCacheExpiry(0L);

        modalities  = new ArrayList<>();
    }

    /**
     * Shared onClick handler for the layout's views; each id opens a picker, leaves the screen, or
     * submits. A new Intent is built on every click, though only the hospital case uses it.
     */
    public void clickButton(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.back_order:
                finish();
                break;
            case R.id.order_hospital:
                intent.setClass(this, HospitalListActivity.class);
                // Request code 0 is passed, but onActivityResult switches on the result code, so
                // the hospital screen must return result 0 for its choice to be applied.
                startActivityForResult(intent, 0);
                break;
            case R.id.order_type:
                // Picking a type is blocked until the chosen hospital's modality list has loaded
                // with at least one entry.
                if (modalities.size() == 0) {
                    ToastUtils.showToast(OrderCheckActivity.this, "请先选择医院");
                    break;
                }
                showTypePicker(modalityNames);
                break;
            case R.id.order_date:
                showDatePicker(getNextSevenDays());
                break;
            case R.id.order_patSex:
                showGenderPicker();
                break;
            case R.id.cancel_order:
                finish();
                break;
            case R.id.commit_order:
                // Values are re-read from the views on every commit attempt, so whatever the
                // pickers last wrote is what gets sent.
                modalityName = typeView.getText().toString();
                insName = hospitalView.getText().toString();
                studyTime = dateView.getText().toString();
                patName = patNameView.getText().toString();
                patGender = patSexView.getText().toString();

                String type = typeView.getText().toString();
                // Linear search over the loaded types; if several share the shown name, the gid of
                // the last one wins.
                for (int i = 0; i < modalities.size(); i++) {
                    if (modalities.get(i).getModalityName().equals(type)) {
                        modalityGid = modalities.get(i).getModalityGid();
                    }
                }

                // The picker shows 男/女 but the server receives M or F; any other text passes
                // through unchanged, and an empty one is caught by the check below.
                if (patGender.equals("男")) {
                    patGender = "M";
                } else if (patGender.equals("女")) {
                    patGender = "F";
                }

                patAge = patAgeView.getText().toString();
                patPhone = phoneView.getText().toString();
                remark = markEdit.getText().toString();

                // The remark is not required, so an empty note still submits.
                if (isEmpty(modalityName) || isEmpty(insName) || isEmpty(studyTime) ||
                        isEmpty(patName) || isEmpty(patGender) || isEmpty(patAge) || isEmpty(patPhone)) {
                    ToastUtils.showToast(OrderCheckActivity.this, "请将信息填写完整");
                    break;
                }

                // The phone format is judged by ToastUtils.isMobileNumber; a failing number stops
                // the commit with a toast and leaves the form as it is.
                if (!ToastUtils.isMobileNumber(patPhone)) {
                    ToastUtils.showToast(OrderCheckActivity.this, "手机号格式不正确");
                    break;
                }

                // RepeatClickChecker decides whether this commit tap came too soon after the
                // previous one; only a tap it does not flag sends the order.
                if (!RepeatClickChecker.isRepeatClick(OrderCheckActivity.this, R.id.commit_order)) {
                    commitOrder();
                }

                break;
        }
    }

    /**
     * Thin wrapper over TextUtils.isEmpty, so both null and "" count as empty in the commit
     * checks.
     */
    public boolean isEmpty(String string) {
        return TextUtils.isEmpty(string);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (resultCode) {
            case 0:
                if (data == null) {
                    break;
                }
                insGid = data.getStringExtra("gid");
                // This local name shadows the insName field; the field is filled later from
                // hospitalView's text at commit.
                String insName = data.getStringExtra("name");
                hospitalView.setText(insName);
                // 换医院后须重新选择该医院的检查类型
                typeView.setText("");
                modalities.clear();
                loadModalities(insGid);
                break;
        }
    }

    /**
     * Tapping an item writes its label into typeView; the matching gid is not kept here but looked
     * up again at commit.
     */
    public void showTypePicker(final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("检查类型");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               typeView.setText(items[which]);
            }
        });
        builder.create().show();
    }

    public void showDatePicker(final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("预约日期");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dateView.setText(items[which]);
            }
        });
        builder.create().show();
    }

    /**
     * Adding 1 to DAY_OF_WEEK moves the calendar forward one day. The first add gives tomorrow for
     * days[0], and six more adds give days[1] to days[6], so from day D the array holds D+1
     * through D+7 in yyyy-MM-dd form; today is never offered.
     */
    public String[] getNextSevenDays() {
        String[] days = new String[7];
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_WEEK, 1);
        Date fistTime = calendar.getTime();
        days[0] = df.format(fistTime);

        for (int i = 1; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_WEEK, 1);
            Date date = calendar.getTime();
            days[i] = df.format(date);
        }
        return days;
    }

    public void showGenderPicker() {
        final String[] items = {"男", "女"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("性别");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                patSexView.setText(items[which]);
            }
        });
        builder.create().show();
    }

    /**
     * Builds {"ins_gid": gid}, passes its bytes through CryptoUtils.encrypt and appends the
     * resulting characters to the URL as the params query value of a GET.
     */
    public void loadModalities(String insGid) {
        JSONObject jsonObject = new JSONObject();
        String encData = null;
        try {
            jsonObject.put("ins_gid", insGid);
            char[] data = CryptoUtils.encrypt(jsonObject.toString().getBytes());
            encData = new String(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpClient.send(HttpRequest.HttpMethod.GET, ApiUrls.modalityListUrl + "?params=" + encData,
                new RequestCallBack<String>() {

                    // On failure, no types are offered: the list was emptied when the hospital was chosen.
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // For code 200 the body is expected to carry a list array whose objects
                        // hold modality_gid and modality_name.
                        String json = responseInfo.result;
                        Log.i("---getType--", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            // Any code other than "200" leaves modalities empty (emptied when the
                            // hospital was chosen) and modalityNames untouched.
                            if(code.equals("200")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("list");

                                // 只保留当前所选医院的检查类型
                                modalities.clear();

                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject object = jsonArray.getJSONObject(i);

                                    ModalityBean bean = new ModalityBean();
                                    // optString gives "" for a missing key, so an entry without a
                                    // name still gets a blank row in the picker.
                                    bean.setModalityGid(object.optString("modality_gid"));
                                    bean.setModalityName(object.optString("modality_name"));

                                    modalities.add(bean);
                                }

                                // Sized to the list just built; for example, a list of 3 gives
                                // modalityNames[0..2] in the same order as modalities.
                                modalityNames = new String[modalities.size()];

                                for(int i = 0; i < modalities.size(); i++) {
                                    modalityNames[i] = modalities.get(i).getModalityName();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Builds the request from the fields filled in clickButton, plus the session sid and user gid
     * held in AppCtx, then encrypts the JSON text and posts it as the params body parameter.
     */
    public void commitOrder() {
        String encData = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("sid", AppCtx.sid);
            jsonObject.put("user_gid", AppCtx.gid);
            jsonObject.put("ins_gid", insGid);
            jsonObject.put("ins_name", insName);
            jsonObject.put("modality_gid", modalityGid);
            jsonObject.put("modality_name", modalityName);
            jsonObject.put("study_time", studyTime);
            jsonObject.put("pat_name", patName);
            jsonObject.put("pat_gender", patGender);
            jsonObject.put("pat_age", patAge);
            jsonObject.put("pat_phone", patPhone);
            jsonObject.put("pat_remark", remark);

            char[] data = CryptoUtils.encrypt(jsonObject.toString().getBytes());
            encData = new String(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("params", encData);


        httpClient.send(HttpRequest.HttpMethod.POST, ApiUrls.commitOrderUrl, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    Log.i("---commitOrderInfo--", responseInfo.result);

                    String code = result.getString("code");

                    // On code "200" the screen closes; otherwise the server's info text is shown
                    // and the form stays filled for another try.
                    if (code.equals("200")) {
                        ToastUtils.showToast(OrderCheckActivity.this, "提交成功");
                        finish();
                    } else {
                        ToastUtils.showToast(OrderCheckActivity.this, result.getString("info"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A transport failure shows only a generic toast; all fields keep their values, so
                // the user can tap commit again.
                Toast.makeText(OrderCheckActivity.this, "error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
