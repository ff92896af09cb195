/*
 * Shows one booking, identified by the request_code extra the screen is started with. onCreate
 * sets up the views, then loadDetail sends that code and the session sid as an encoded GET params
 * value. On code "200", CheckListParser turns the same response text into an OrderDetailBean, and
 * showDetail writes it into the views. Nothing is filled in until that answer arrives, and a
 * failed request leaves the views as the layout defines them.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.braviro.radida.bean.OrderDetailBean;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.parser.CheckListParser;
import com.braviro.radida.global.AppCtx;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 */
public class OrderDetailActivity extends BaseActivity {

    private TextView orderNumView;
    private TextView typeView;
    private TextView dateView;
    private TextView patNameView;
    private TextView patSexView;
    private TextView patAgeView;
    private TextView phoneView;
    private TextView markView;
    private TextView hospitalView;
    private TextView docNameView;
    private TextView docPhoneView;

    /**
     * Read once in onCreate, before loadDetail runs, because the request needs it.
     */
    private String requestCode; //检查申请编码
    private HttpUtils httpClient;
    /**
     * Holds the last parsed detail, assigned only when the server answers code 200.
     */
    private OrderDetailBean detail;
    private CheckListParser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        Intent intent = getIntent();
        requestCode = intent.getStringExtra("request_code");

        initViews();
        loadDetail();
    }

    private void initViews() {
        httpClient = new HttpUtils();
        httpClient.configCurrentHttpCacheExpiry(0L);
        parser = new CheckListParser();

        orderNumView = (TextView) findViewById(R.id.order_num);
        typeView = (TextView) findViewById(R.id.order_type);
        dateView = (TextView) findViewById(R.id.order_date);
        patNameView = (TextView) findViewById(R.id.order_patName);
        patSexView = (TextView) findViewById(R.id.order_patSex);
        patAgeView = (TextView) findViewById(R.id.order_patAge);
        phoneView = (TextView) findViewById(R.id.order_phone);
        markView = (TextView) findViewById(R.id.order_mark);
        hospitalView = (TextView) findViewById(R.id.order_hospital);
        docNameView = (TextView) findViewById(R.id.order_name_doc);
        docPhoneView = (TextView) findViewById(R.id.order_phone_doc);
    }

    public void loadDetail() {
        String encData = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("request_code", requestCode);
            jsonObject.put("sid", AppCtx.sid);
            char[] data = CryptoUtils.encrypt(jsonObject.toString().getBytes());
            encData = new String(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpClient.send(HttpRequest.HttpMethod.GET, ApiUrls.orderDetailUrl + "?params=" + encData, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("---orderDetail--", result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");

                    if (code.equals("200")) {
                        // The code check and the parser both read the same raw response text; the
                        // parser does its own parsing of it.
                        detail = parser.parseOrderDetail(result);
                        showDetail(detail);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * getStudyTime and getPatGender are dereferenced directly, so the bean must carry both.
     */
    public void showDetail(OrderDetailBean bean) {
        orderNumView.setText("预约编号: " + bean.getRequestCode());
        typeView.setText(bean.getModalityName()); //类型
        // Keeps only the text before the first space, so a "date time" value shows as just the
        // date; a value without a space is shown whole.
        dateView.setText(bean.getStudyTime().split(" ")[0]); //日期
        patNameView.setText(bean.getPatName()); //患者姓名

        //性别
        String sex = null;
        // F, M and O map to 女, 男 and 保密; any other code leaves sex null, and the view is given
        // null.
        if (bean.getPatGender().equals("F")) {
            sex = "女";
        } else if (bean.getPatGender().equals("M")) {
            sex = "男";
        } else if (bean.getPatGender().equals("O")) {
            sex = "保密";
        }
        patSexView.setText(sex);
        patAgeView.setText(bean.getPatAge()); //患者年龄
        phoneView.setText(bean.getPatPhone()); //患者电话
        markView.setText(bean.getRemark()); //备注
        hospitalView.setText(bean.getInsName()); //医院
        docNameView.setText(bean.getDocName()); //医生姓名
        docPhoneView.setText(bean.getDocPhone()); //医生电话
    }

    /**
     * The only handled id is the back button, which closes the screen.
     */
    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_orderDetail:
                finish();
                break;
        }
    }


}
