/*
 * Fetches the attachment list for one request code from the server and shows the thumbnails in a
 * grid, where each tap toggles an item's selection. When the user confirms, the selected thumbnail
 * paths and full-size paths go back to the caller with result code 0, while both back paths return
 * code 1 with no data. onCreate reads the request code, initViews creates the two lists and the
 * HTTP client, and loadExtras sends one GET. Its success callback fills both lists in step and
 * then binds the adapter, so the selection flags, thumbUrls and sourceUrls share the same indexes.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.braviro.radida.adapter.ExtrasAdapter;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaientExtrasActivity extends BaseActivity implements OnItemClickListener{

	private GridView gridView;
	private TextView sureView;
	/**
	 * Kept parallel to sourceUrls: entry i of each list comes from the same item of the server's
	 * "list" array.
	 */
	private List<String> thumbUrls;
	private List<String> sourceUrls;
	/**
	 * Sent to the server as "request_code" inside the encrypted params.
	 */
	private String requestCode;
	private ExtrasAdapter adapter;
	private HttpUtils httpUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paient_extras);
		// Read before loadExtras, whose request body uses it.
		requestCode = getIntent().getStringExtra("request_code");
		// Must run before loadExtras, because the request uses httpUtils and its callback writes
		// into the lists created here.
		initViews();
		loadExtras();
	}
	
	private void bindAdapter() {
		// The adapter is handed thumbUrls itself, so its positions match the indexes of both URL
		// lists.
		adapter = new ExtrasAdapter(this, thumbUrls);
		gridView.setAdapter(adapter);
	}
	
	private void initViews() {
		thumbUrls = new ArrayList<String>();
		sourceUrls = new ArrayList<String>();
		httpUtils = new HttpUtils();
		sureView = (TextView) findViewById(R.id.sure_paientExtra);
		// A zero cache expiry makes each GET reach the server instead of reusing an earlier cached
		// reply.
		httpUtils.configCurrentHttpCacheExpiry(0L);
		gridView = (GridView) findViewById(R.id.gridView_paientExtra);
		gridView.setOnItemClickListener(this);
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.back_paientExtra:
			// Code 1 with null data; the caller in this code acts only on result code 0.
			this.setResult(1, null);
			finish();
			break;

		case R.id.sure_paientExtra:
			Intent intent = new Intent();
			ArrayList<CharSequence> resultUrls = new ArrayList<CharSequence>();
			ArrayList<CharSequence> sourceList = new ArrayList<CharSequence>();
			// Copies every flagged position from both lists, so the two returned lists stay
			// aligned. For example, flags [true, false, true] return thumbnails 0 and 2 together
			// with sources 0 and 2.
			for (int i = 0; i < adapter.selected.length; i++) {
				if (adapter.selected[i]) {
					resultUrls.add(thumbUrls.get(i));
					sourceList.add(sourceUrls.get(i));
				}
			}
			// The keys "selectResult" and "sourceList" are the ones the caller's onActivityResult
			// reads.
			intent.putCharSequenceArrayListExtra("selectResult", resultUrls);
			intent.putCharSequenceArrayListExtra("sourceList", sourceList);
			// Code 0 is the only result the caller treats as a real selection.
			this.setResult(0, intent);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.toggle(position);
	}
	
	public void loadExtras() {
		// Stays null if building the JSON throws, and is then sent as the text "null".
		String params = null;
		JSONObject object = new JSONObject();
		try {
			object.put("request_code", requestCode);
			object.put("source", "0");
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The encrypted params become a single query value on the list URL.
		httpUtils.send(HttpMethod.GET, ApiUrls.EXTRA_LIST_URL+"?params="+params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("----extra---", response.result);
				try {
					JSONObject jsonObject = new JSONObject(response.result);
					String code = jsonObject.getString("code");
					// Only code "200" fills the grid; any other code leaves it empty and the
					// confirm button hidden.
					if (code.equals("200")) {
						JSONArray jsonArray = jsonObject.getJSONArray("list");
						List<String> datas = new ArrayList<String>();
						// optString yields an empty string for a missing field, so every item adds
						// exactly one entry to each list and the two lists stay in step.
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject thumObject = jsonArray.getJSONObject(i);
							String thumbUrl = thumObject.optString("file_path_thumb");
							String sourceUrl = thumObject.optString("file_path");
							datas.add(thumbUrl);
							sourceUrls.add(sourceUrl);
						}
						
						// Thumbnails are added after the loop and sources inside it, but both
						// lists grow by the same count.
						thumbUrls.addAll(datas);
						// The confirm button appears only when at least one thumbnail arrived.
						if (thumbUrls.size() > 0) {
							sureView.setVisibility(View.VISIBLE);
						}
						
						bindAdapter();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// The system back key returns code 1, the same as the on-screen back button.
		this.setResult(1, null);
		finish();
	}
}
