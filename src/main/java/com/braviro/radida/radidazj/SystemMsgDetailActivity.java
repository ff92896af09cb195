/*
 * Shows one message's title, content and time, opened in one of two ways set by the "type" extra.
 * For "system" the intent carries a MsgDetail whose fields are shown directly. For "push" the
 * intent carries the push extra JSON, from which message_gid is read and the detail fetched with
 * an encrypted POST. In either case, after the views are set up, msgLoader.loadMessage is called
 * with the same gid. The MessageLoader shares this activity's HttpUtils.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.bean.MsgDetail;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.util.MessageLoader;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMsgDetailActivity extends BaseActivity{

	private TextView titleView;
	private TextView contentView;
	private TextView timeView;
	private String messageGid;
	private HttpUtils httpUtils;
	private MsgDetail msgDetail;
	private String msgType;
	private MessageLoader msgLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg_detail);
		msgType = getIntent().getStringExtra("type");
		Bundle bundle = getIntent().getExtras();
		// The intent must carry "type", because equals is called on it; any other value leaves
		// messageGid null.
		if (msgType.equals("system")) {
			msgDetail = (MsgDetail) bundle.getSerializable("msgDetail");
			messageGid = msgDetail.getMsg_gid();
		} else if (msgType.equals("push")) {
			String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
			JSONObject object;
			try {
				object = new JSONObject(extra);
				// optString yields an empty string when "message_gid" is missing.
				messageGid = object.optString("message_gid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Must come before loadMessage, because msgLoader is created in initViews.
		initViews();
		msgLoader.loadMessage(messageGid);
	}
	
	private void initViews() {
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		// Shares the client configured with zero cache expiry just above.
		msgLoader = new MessageLoader(httpUtils, this);
		timeView = (TextView) findViewById(R.id.time_sysMsg);
		titleView = (TextView) findViewById(R.id.title_sysMsg);
		contentView = (TextView) findViewById(R.id.content_sysMsg);
		if (msgType.equals("system")) {
			timeView.setText(msgDetail.getTime());
			titleView.setText(msgDetail.getTitle());
			contentView.setText(msgDetail.getContent());
		} else {
			loadMessageDetail(messageGid);
		}
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.back_sysMsgDetail:
			finish();
			break;

		default:
			break;
		}
	}

	public void loadMessageDetail(String gid) {
		String params = null;
		JSONObject object = new JSONObject();
		try {
			object.put("message_gid", gid);
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		// The encrypted JSON travels as a single form field named "params".
		requestParams.addBodyParameter("params", params);
		
		httpUtils.send(HttpMethod.POST, ApiUrls.MSG_DETAIL_URL, requestParams, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--------error----", error.getMessage());
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("--------sysMsg----", response.result);
				try {
					JSONObject object = new JSONObject(response.result);
					String code = object.getString("code");
					// Only code 200 updates the views; optString fills any missing field with an
					// empty string.
					if (code.equals("200")) {
						titleView.setText(object.optString("title"));
						contentView.setText(object.optString("content"));
						timeView.setText(object.optString("time"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}

}
