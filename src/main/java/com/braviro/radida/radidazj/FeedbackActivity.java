/*
 * Collects free-text feedback plus a contact method and posts both to the server. clickButton
 * requires both fields to be non-empty before calling sendFeedback. sendFeedback packs them with
 * AppCtx.gid into JSON, encodes it with Base64Coder and sends it as the params body field through
 * the httpUtils built in initView. The callback closes the screen on code 200; otherwise it shows
 * the server's info text, or a network error toast when the request itself fails.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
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

public class FeedbackActivity extends BaseActivity {

    private EditText edit_feedback,edit_contact;
    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initView();
    }

    private void initView() {
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry( 0 );//不缓存数据
        edit_feedback = (EditText) findViewById(R.id.edit_feedback);
        edit_contact = (EditText) findViewById(R.id.contact_way_feedback);
    }

    /**
     * Dispatches on the clicked view's id; only the back arrow and the send button are handled.
     */
    public void clickButton(View view) {
        switch (view.getId()){
            case R.id.back_feedback:
                finish();
                break;
            case R.id.send_feedback:
                String content = edit_feedback.getText().toString();
                String contact_way = edit_contact.getText().toString();
                // Content is checked first, so with both fields empty only the content prompt
                // appears. A field holding only spaces is not equal to the empty string and
                // passes.
                if (content.equals( "" )){
                    Toast.makeText(FeedbackActivity.this,"请输入反馈内容",Toast.LENGTH_SHORT).show();
                } else if(contact_way.equals( "" )){
                    Toast.makeText(FeedbackActivity.this,"请输入联系方式",Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedback(content,contact_way);
                }
                break;
        }

    }

    public void sendFeedback(String content, String contact_way){
        JSONObject obj = new JSONObject();
        String paramsStr = null; //编码后的字符串
        try {
            obj.put("user_gid", AppCtx.gid);
            obj.put("content", content);
            obj.put("contact_way", contact_way);

            // Same encoding as the other requests here: JSON text to default-charset bytes, then
            // Base64Coder, then one body parameter named params.
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params",paramsStr);
        httpUtils.send( HttpRequest.HttpMethod.POST, Urls.feedback,params,new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i( "----feedback---",responseInfo.result );
                try {
                    JSONObject object = new JSONObject( responseInfo.result );
                    String code = object.getString( "code" );
                    // Any code other than 200 shows the response's info field. If info is absent,
                    // getString throws and the JSONException is only logged.
                    if (code.equals( "200" )){
                        Toast.makeText(FeedbackActivity.this, "发送成功",Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(FeedbackActivity.this, object.getString( "info" ),Toast.LENGTH_SHORT).show();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // Transport-level failures all get the same generic toast, and the request is not
                // retried.
                Toast.makeText(FeedbackActivity.this, "网络错误",Toast.LENGTH_SHORT).show();
            }
        } );
    }
}
