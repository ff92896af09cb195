/*
 * Collects a reason for rejecting a case and posts it to Urls.reject_case together with the
 * "request_gid" extra. clickButton checks that the reason is not empty and calls submitReason.
 * submitReason builds a JSON body, Base64-encodes it and sends it with the HttpUtils created in
 * initView. On a "200" reply it shows a toast and returns to MainActivity.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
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
 * @description 驳回病例理由
 */
public class RejectCaseActivity extends BaseActivity {
	
	private HttpUtils httpUtils;
	
	private EditText edit_reason;
	
	private String request_gid;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reject_case);
		
		request_gid = getIntent().getStringExtra("request_gid");
		
		initView();
	}
	
	
	/**
	 * 控件初始化
	 * @return void
	 */
	private void initView() {
		
		httpUtils = new HttpUtils();
		// A cache expiry of 0 keeps HttpUtils from reusing a stored response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		
		edit_reason = (EditText) findViewById(R.id.edit_rejectCase);
	}
	
	
	/**
	 * 提交驳回病例理由
	 * @param reason 驳回理由
	 * @return void
	 */
	public void submitReason(String reason) {
		
		JSONObject obj = new JSONObject();
		String paramsStr = null;
		
		try{
			 obj.put("request_gid", request_gid);
			 obj.put("refuse_reason", reason);
			 // For the reason "blurry" the JSON is {"request_gid":…, "refuse_reason":"blurry"};
			 // its bytes are Base64-encoded and sent as the single "params" form field.
			 paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
		} catch(JSONException e) {
			e.printStackTrace();
		}
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("params", paramsStr);
		httpUtils.send(HttpRequest.HttpMethod.POST, Urls.reject_case, params, new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					Log.i("-------reason--------",responseInfo.result);
					// Only the string "200" counts as success. Any other code leaves the screen
					// open with no message, and a missing "code" key throws JSONException, which
					// is caught below.
					if(object.getString("code").equals("200")) {

						Toast.makeText(RejectCaseActivity.this, "驳回病例成功", Toast.LENGTH_SHORT).show();
						
						// Returns to the MainActivity already open (closing the case screens above it)
						// instead of opening a second one.
						Intent intent = new Intent(RejectCaseActivity.this,MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
						
					}
				} catch(JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String arg1) {
				
				// Network errors are only logged; the user sees no message.
				Log.i("-------error--------",""+e.getMessage());
			}
		});
	}
	
	/**
	 * 点击事件
	 * @param view
	 * @return void
	 */
	public void clickButton(View view) {
		
		switch (view.getId()) {
		
		case R.id.back_reject_case :
			finish();
			break;
			
		//提交驳回
		case R.id.submit_reject :
			String reason = edit_reason.getText().toString();
			
			// Only an exactly empty field is refused; a reason made only of spaces is sent as it
			// is.
			if(!reason.equals("")) {
				submitReason(reason);
			} else {
				Toast.makeText(this, "请输入驳回理由", Toast.LENGTH_SHORT).show();
			}
			
			break;
		}
	}
	
 
}
