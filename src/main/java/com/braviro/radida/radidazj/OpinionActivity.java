/*
 * Shows the form for writing or viewing a consultation opinion on a study, with the patient and
 * check details read from the "checkInfo" shared preferences. The intent's flag controls the mode.
 * An empty flag hides the doctor block, and "history" fills both fields from the extras and makes
 * the screen read-only in onResume. Otherwise commit validates the two fields and sends
 * commitOpinion an encrypted GET built from the inputs, AppCtx and the same preferences. The
 * screen closes on success.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.braviro.radida.util.ToastUtils;
import com.braviro.radida.bean.OpinionBean;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.global.AppCtx;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OpinionActivity extends BaseActivity {
	private ScrollView scrollView;
	private EditText checkSawEdit;
	private EditText opinionEdit;
	private TextView commitButton;
	private ImageView historyButton;
	private TextView baseInfoView;
	private TextView checkNumView;
	private TextView checkPartView;
	private TextView docNameView;
	private TextView hospitalView;
	private TextView jobPositionView;
	private TextView checkDateView;
	private String checkSee;
	private String opinion;
	private String docName;
	private String hospital;
	/**
	 * docPosition starts empty but is overwritten in onCreate by the intent extra.
	 */
	private String docPosition = "";
	private String flag;
	private LinearLayout doctorInfoLayout;

	private HttpUtils httpUtils;
	private SharedPreferences prefs;
	private OpinionBean opinionBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion);
		Intent intent = getIntent();
		flag = intent.getStringExtra("flag");
		checkSee = intent.getStringExtra("checkSee");
		opinion = intent.getStringExtra("opinion");
		docName = intent.getStringExtra("docName");
		docPosition=intent.getStringExtra("docPosition");
		hospital = intent.getStringExtra("hospital");
		initViews();
	}

	private void initViews() {
		doctorInfoLayout = (LinearLayout) findViewById(R.id.layout_docInfo);
		prefs = getSharedPreferences("checkInfo", MODE_PRIVATE);
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0l);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		scrollView.smoothScrollTo(0, 0);
		checkSawEdit = (EditText) findViewById(R.id.edit_checkSaw);
		opinionEdit = (EditText) findViewById(R.id.opinion);
		commitButton = (TextView) findViewById(R.id.commit_opinion);
		historyButton = (ImageView) findViewById(R.id.history_opinion);
		baseInfoView = (TextView) findViewById(R.id.baseInfo_opinion);
		checkNumView = (TextView) findViewById(R.id.checkNum_opinion);
		checkPartView = (TextView) findViewById(R.id.checkPart_opinion);
		checkDateView = (TextView) findViewById(R.id.checkDate_opinion);
		docNameView = (TextView) findViewById(R.id.docName_opinion);
		hospitalView = (TextView) findViewById(R.id.hospital_opinion);
		jobPositionView = (TextView) findViewById(R.id.jobPosition_opinion);

		// An empty flag hides the doctor block; any other flag maps docPosition codes "-1" to "4"
		// to a title, and an unmatched code leaves the title text unchanged.
		if (flag.equals("")) {
			doctorInfoLayout.setVisibility(View.GONE);
		} else {
			switch (docPosition) {
				case "-1":
					jobPositionView.setText("其他");
					break;
				case "1":
					jobPositionView.setText("主任医师");
					break;
				case "2":
					jobPositionView.setText("副主任医师");
					break;
				case "3":
					jobPositionView.setText("主治医师");
					break;
				case "4":
					jobPositionView.setText("助理医师");
					break;
			}
		}

		// Patient and check details come from the checkInfo preferences and show empty text when a
		// key is absent.
		System.out.println("----e------" + prefs.getString("patInfo", ""));
		baseInfoView.setText(prefs.getString("patInfo", ""));
		checkNumView.setText(prefs.getString("checkNum", ""));
		checkPartView.setText(prefs.getString("part_name", ""));
		checkDateView.setText(prefs.getString("checkDate", ""));
		docNameView.setText(docName);
		hospitalView.setText(hospital);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// In history mode the saved texts are shown and locked: TYPE_NULL stops keyboard input,
		// and the commit and history buttons are hidden. Because this runs in onResume, it is
		// applied again each time the screen returns.
		if (flag.equals("history")) {
			System.out.println("-----history----" + checkSee);
			checkSawEdit.setText(checkSee);
			opinionEdit.setText(opinion);
			checkSawEdit.setInputType(InputType.TYPE_NULL);
			opinionEdit.setInputType(InputType.TYPE_NULL);
			commitButton.setVisibility(View.GONE);
			historyButton.setVisibility(View.GONE);
		}
	}

	public void clickButton(View view) {
		switch (view.getId()) {
			case R.id.back_opioion:
				finish();
				break;
			case R.id.history_opinion:
				startActivity(new Intent(this, HistoryOpinionActivity.class));
				break;
			case R.id.commit_opinion:
				checkSee = checkSawEdit.getText().toString();
				opinion = opinionEdit.getText().toString();
				// The findings field is checked first, so when both are empty only its toast
				// appears and nothing is sent.
				if (TextUtils.isEmpty(checkSee)) {
					ToastUtils.showToast(this, "请填写检查所见");
				} else if (TextUtils.isEmpty(opinion)) {
					ToastUtils.showToast(this, "请填写咨询意见");
				} else {
					commitOpinion();
				}
				break;
		}
	}

	/*提交会诊意见*/
	public void commitOpinion() {
		JSONObject object = new JSONObject();
		String params = null;
		try {
			// study_gid, part_gid and part_name come from the same preferences used for display;
			// ins_gid is always sent empty.
			object.put("study_gid", prefs.getString("study_gid", ""));
			object.put("user_gid", AppCtx.gid);
			object.put("ins_gid", "");
			object.put("part_gids", prefs.getString("part_gid", ""));
			object.put("study_desc", checkSee);
			object.put("consultation_desc", opinion);
			object.put("user_name", AppCtx.userName);
			object.put("part_names", prefs.getString("part_name", ""));
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Uri.encode escapes the encrypted text before it is placed in the query string of this
		// GET.
		httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.OPINION_URL + "?params=" + Uri.encode(params), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
					Log.i("---commitOrderInfo--", arg0.result);
					// Code 200 toasts success and closes the screen; any other code shows the
					// server's "info" text and keeps the entered text for another try.
					if (object.getString("code").equals("200")) {
						ToastUtils.showToast(OpinionActivity.this, "提交成功");
						finish();
					} else {
						ToastUtils.showToast(OpinionActivity.this, object.getString("info"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.showToast(OpinionActivity.this, "网络错误");
			}
		});
	}
}
