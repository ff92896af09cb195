/*
 * Shows one message taken from one of two sources, chosen by the type extra. For "system" the
 * MsgDetail arrives serialized in the extras and is shown at once. For "push" the JPush extra JSON
 * supplies message_gid, and loadDetail posts it to fetch the content. In both cases the gid is
 * then passed to MessageLoader.loadMessage, which is built with the same HTTP client and this
 * activity. onCreate must set msgType and msgGid, and detail for system messages, before initViews
 * runs, because initViews reads them.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.braviro.radida.util.MessageLoader;
import com.braviro.radida.bean.MsgDetail;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息详情
 */
public class OrderMsgDetailActivity extends BaseActivity {


    private TextView fromView;
    private TextView contentView;
    private TextView sickView;
    private TextView timeView;
    private TextView remarkView;
    private MsgDetail detail;
    /**
     * Either "system" or "push"; read from the intent before anything else, and used again in
     * initViews to choose between showing local data and fetching it.
     */
    private String msgType;
    private String msgGid;
    private HttpUtils httpClient;
    private MessageLoader loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_msg_detail);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        msgType = intent.getStringExtra("type");
        if (msgType.equals("system")) {
            // For system messages the whole detail comes in the bundle, so no request is needed to
            // display it; only its gid goes on to the loader.
            detail = (MsgDetail) bundle.getSerializable("msgDetail");
            msgGid = detail.getMsg_gid();
        } else if (msgType.equals("push")){
            try {
                // EXTRA_EXTRA is JPush's key for the custom extras JSON string; optString gives ""
                // if message_gid is absent.
                JSONObject extra = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                msgGid = extra.optString("message_gid");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        System.out.println("----message---" + msgType + "-----" + msgGid);
        // initViews must run before loader.loadMessage, because it creates loader and reads msgType.
        initViews();
        loader.loadMessage(msgGid);
    }


    private void initViews() {
        httpClient = new HttpUtils();
        httpClient.configCurrentHttpCacheExpiry(0L);
        loader = new MessageLoader(httpClient, OrderMsgDetailActivity.this);

        fromView = (TextView) findViewById(R.id.from);
        contentView = (TextView) findViewById(R.id.content);
        sickView = (TextView) findViewById(R.id.sick);
        remarkView = (TextView) findViewById(R.id.remark);
        timeView = (TextView) findViewById(R.id.time);
        // System messages fill the views straight from detail; any other type leaves them as laid
        // out until loadDetail's answer arrives.
        if (msgType.equals("system")) {//本地
            fromView.setText("健康助手");
            contentView.setText(detail.getContent());
            sickView.setText(detail.getContactInfo());
            timeView.setText(detail.getTime());
            remarkView.setText(detail.getRemark());
        } else {
            loadDetail(msgGid);
        }
    }

    /**
     * Posts {"message_gid": gid}, encrypted, in the params body field. On code "200" it fills the
     * five views from the response's detail object, always showing the sender as 健康助手.
     */
    public void loadDetail(String msgGid) {
        String encData = null;

        JSONObject jsonObject =  new JSONObject();
        try {
            jsonObject.put("message_gid", msgGid);
            char[] data = CryptoUtils.encrypt(jsonObject.toString().getBytes());
            encData = new String(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams();
        params.addBodyParameter("params", encData);

        httpClient.send(HttpRequest.HttpMethod.POST, ApiUrls.MSG_DETAIL_URL, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                    String code = jsonObject.getString("code");

                    if (code.equals("200")) {
                        // The detail value is read as text and parsed as its own JSON object;
                        // fields missing from it show as empty through optString.
                        JSONObject obj = new JSONObject(jsonObject.getString("detail"));
                        fromView.setText("健康助手");
                        contentView.setText(obj.optString("content"));
                        sickView.setText(obj.optString("contact_info"));
                        timeView.setText(obj.optString("time"));
                        remarkView.setText(obj.optString("remark"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure only logs the error message; the views keep their layout text.
                Log.i("--------error----", e.getMessage());
            }
        });
    }

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_orderMsgDetail:
                finish();
                break;
        }
    }

}
