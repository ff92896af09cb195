/*
 * Shows the results of a hand PACS search. It takes four criteria from the launching intent and
 * sends them, with page, page size and the current user gid, as encrypted JSON in a GET query
 * parameter. When the reply has code "200", it parses the list and inflates one row per CheckItem
 * into a LinearLayout. Each row has three actions: image opens MediaDetailActivity, opinion writes
 * the row's details to the "checkInfo" preferences before opening OpinionActivity, and report
 * opens ReportActivity with the study and part gids.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braviro.radida.bean.CheckItem;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.parser.CheckListParser;
import com.braviro.radida.global.AppCtx;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HandPacsSearchListActivity extends BaseActivity {

	private LinearLayout container;
	private LayoutInflater inflater;
	/**
	 * These fields are overwritten by each addItem call, so after loading they point at the last
	 * row; the click setters receive each row's own views as arguments.
	 */
	private TextView  checkNumView, patInfoView, checkTypeView, checkPartView, imageView, opinionView, reportView;
	private String patName, patNum, patPhone, checkNum;
	/**
	 * page and pageSize are never changed here, so only the first ten results are requested.
	 */
	private int page=1, pageSize=10;
	private HttpUtils httpUtils;
	private CheckListParser parser;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hand_pacs_search_list);
		
		Intent intent = getIntent();
		patName = intent.getStringExtra("patName");
		patNum = intent.getStringExtra("patNum");
		patPhone = intent.getStringExtra("patPhone");
		checkNum = intent.getStringExtra("checkNum");

		initViews();
		loadList();


	}

	private void initViews() {
		// Private preferences file that the opinion click fills with the chosen row's details.
		prefs = getSharedPreferences("checkInfo", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		httpUtils = new HttpUtils();
		// Cache expiry 0 keeps a repeated search from being answered from the library's response
		// cache.
		httpUtils.configCurrentHttpCacheExpiry(0L);

		container = (LinearLayout) findViewById(R.id.layout_container);
		inflater = LayoutInflater.from(this);

		parser = new CheckListParser();
	}

	public void addItem( final CheckItem checkItem) {
		// Inflating with a null parent means the row root's layout_width and layout_height
		// attributes are not applied when it is added to the container.
		View view = inflater.inflate(R.layout.item_handpacslist, null);
		checkNumView = (TextView) view.findViewById(R.id.check_num);
		patInfoView = (TextView) view.findViewById(R.id.paient_info);
		checkTypeView = (TextView) view.findViewById(R.id.check_type);
		checkPartView = (TextView) view.findViewById(R.id.check_part);
		imageView = (TextView) view.findViewById(R.id.image_handPacs);
		opinionView = (TextView) view.findViewById(R.id.opinion_handPacs);
		reportView = (TextView) view.findViewById(R.id.report_handPacs);

		checkNumView.setText(checkItem.getCheckNum());
		String patSex = "";
		String sex = checkItem.getSex();
		// "M" maps to 男 and "F" to 女; any other value leaves the sex blank.
		if(sex.equals("M")) {
			patSex = "男";
		}else if(sex.equals("F")) {
			patSex = "女";
		}
		String patNmae = checkItem.getPatName();
		String age = checkItem.getAge();

		// For example sex "F" and age "30" give "<name> 女 30岁".
		patInfoView.setText(patNmae + " " + patSex + " "+ age + "岁");
		checkTypeView.setText(checkItem.getCheckType());
		checkPartView.setText(checkItem.getCheckPart());
		setImageClick(imageView,checkItem.getStudyGid());
		setOpinionClick(opinionView,checkItem);
		setReportClick(reportView,checkItem);
		container.addView(view);
	}
	private void setImageClick(TextView imageView, final String studyGid) {
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(HandPacsSearchListActivity.this,MediaDetailActivity.class);
				intent.putExtra("media_gid",studyGid);
				startActivity(intent);
			}
		});
	}
	private void setOpinionClick(TextView opinionView, final CheckItem checkItem) {
		// keep the patient info view of this item, the field is replaced by later items
		final TextView itemPatInfoView = patInfoView;
		opinionView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HandPacsSearchListActivity.this, OpinionActivity.class);
				// flag, checkSee and opinion are passed as empty strings; the row's own details
				// travel through the preferences below.
				intent.putExtra("flag", "");
				intent.putExtra("checkSee", "");
				intent.putExtra("opinion", "");
				prefsEditor.putString("patInfo", itemPatInfoView.getText().toString());
				prefsEditor.putString("checkNum", checkItem.getCheckNum());
				prefsEditor.putString("checkDate", checkItem.getCheckDate());
				prefsEditor.putString("part_name", checkItem.getPartName());
				prefsEditor.putString("study_gid", checkItem.getStudyGid());
				prefsEditor.putString("part_gid", checkItem.getPartGid());
				// commit writes synchronously, so the values are stored before the opinion screen
				// starts.
				prefsEditor.commit();
				startActivity(intent);
			}
		});
	}
	private void setReportClick(TextView reportView, final CheckItem checkItem) {
		reportView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HandPacsSearchListActivity.this, ReportActivity.class);
				intent.putExtra("study_gid", checkItem.getStudyGid());
				intent.putExtra("part_gid", checkItem.getPartGid());
				startActivity(intent);
			}
		});
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.back_caseInfo:
			finish();
			break;
		case R.id.quick_search:
			// Quick search also just closes this screen, which returns to the search form.
			finish(); 
			break;

		

		default:
			break;
		}
	}
	public void loadList() {
		JSONObject jsonObject = new JSONObject();
		String params = null;

		try {
			// page and count are sent as strings, not as numbers.
			jsonObject.put("page",String.valueOf(page));
			jsonObject.put("count",String.valueOf(pageSize));
			jsonObject.put("pat_name",patName);
			jsonObject.put("tel",patPhone);
			jsonObject.put("study_code",checkNum);
			jsonObject.put("pat_code",patNum);
			jsonObject.put("user_gid", AppCtx.gid);
			params = new String(CryptoUtils.encrypt(jsonObject.toString()
					.getBytes()));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET,
				ApiUrls.HAND_PACS_LIST + "?params=" + Uri.encode(params),
				new RequestCallBack<String>() {
					// Failures are ignored, so the list simply stays empty.
					@Override
					public void onFailure(HttpException error, String msg) {
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						System.out.println("---handPacsList--" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							String code = jsonObject.getString("code");
							// The result is parsed twice: once here for the code, then again in
							// full by CheckListParser.
							if (code.equals("200")) {
								// 解析
								List<CheckItem> checkItems = parser.parseList(result);
								// Rows are appended to the container and never cleared, so a
								// second call to loadList would add rows instead of replacing
								// them.
								for (int i = 0; i < checkItems.size(); i++) {
									CheckItem checkItem = checkItems.get(i);
									addItem(checkItem);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
}
