/*
 * Shows the doctor's two role applications (association and doctor rows) and lets the user tick
 * either or both and submit them. onCreate loads the current review states from the server, stores
 * them in diagState and expertState, and locks any row that is under review or already granted.
 * Taps on a row toggle a boolean and the enabled state of its checkmark view. The confirm tap
 * reads both of these to choose the application type, checks the stored states, and then posts the
 * request through submitApply.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.global.AppCtx;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class JoinApplyActivity extends BaseActivity {
	private RelativeLayout applyAssociationLayout;
	private RelativeLayout applyDoctorLayout;
	private TextView associationStateView;
	private TextView doctorStateView;
	private TextView sureJoinButton;
	/**
	 * associationChecked and doctorChecked start false, flip on each tap of their row, and decide
	 * which application type is sent.
	 */
	private boolean associationChecked;
	private boolean doctorChecked;
	private ImageView associationFlagView;
	private ImageView doctorFlagView;

	private HttpUtils httpUtils;
	/**
	 * diagState and expertState hold the server's states for the two applications; they stay null
	 * until loadApplyState's response arrives, so a confirm tap before then never triggers the
	 * under-review check.
	 */
	private String diagState;
	private String expertState;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_apply);
		initViews();
		loadApplyState();
	}

	private void initViews() {
		applyAssociationLayout = (RelativeLayout) findViewById(R.id.apply_associaction);
		applyDoctorLayout = (RelativeLayout) findViewById(R.id.apply_doctor);
		associationStateView = (TextView) findViewById(R.id.state_applyAsso);
		doctorStateView = (TextView) findViewById(R.id.state_applyDoc);
		sureJoinButton = (TextView) findViewById(R.id.sure_join);
		associationFlagView = (ImageView) findViewById(R.id.flag1_join);
		doctorFlagView = (ImageView) findViewById(R.id.flag2_join);
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0);
	}

	public void clickButton(View view) {
		switch (view.getId()) {
			case R.id.back_joinApply:
				finish();
				break;
			case R.id.apply_associaction:
				// Each tap toggles both the boolean and the checkmark's enabled state; these two
				// are kept separately, and the confirm branch reads both.
				if (associationChecked) {
					associationChecked = false;
				} else {
					associationChecked = true;
				}
				System.out.println("-----joinflag1------" + associationFlagView.isEnabled());
				if (associationFlagView.isEnabled()) {
					associationFlagView.setEnabled(false);
				} else {
					associationFlagView.setEnabled(true);
				}
				break;
			case R.id.apply_doctor:
				if (doctorChecked) {
					doctorChecked = false;
				} else {
					doctorChecked = true;
				}
				if (doctorFlagView.isEnabled()) {
					doctorFlagView.setEnabled(false);
				} else {
					doctorFlagView.setEnabled(true);
				}
				System.out.println("-----join-flag2-----" + doctorFlagView.isEnabled());
				break;
			case R.id.sure_join:
				String type = "";
				System.out.println("-----join------" + associationFlagView.isEnabled() + "------" + doctorFlagView.isEnabled());
				// The toast appears only when nothing is ticked and at least one checkmark is
				// still enabled; if both checkmarks are disabled (for example both roles under
				// review or granted), control falls to the else and the type becomes "1,2".
				if (!associationChecked && !doctorChecked && (associationFlagView.isEnabled() || doctorFlagView.isEnabled())) {
					showToast("请选择申请条目");
					break;
				} else {
					// Only doctor ticked gives "1", only association ticked gives "2", both ticked
					// gives "1,2".
					if (!associationChecked && doctorChecked) {
						type = "1";
					} else if (associationChecked && !doctorChecked) {
						type = "2";
					} else {
						type = "1,2";
					}
				}

				// Submission is refused only when both applications are in state "0"; with one
				// under review and the other open, the request still goes out.
				if ("0".equals(diagState) && "0".equals(expertState)) {
					showToast("审核中，请勿重复申请");
				} else {
					submitApply(type);
				}
		}
	}

	public void showToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/*加载申请状态*/
	public void loadApplyState() {
		// The doctor gid is wrapped in JSON, encrypted with CryptoUtils and sent as the params
		// query value.
		JSONObject object = new JSONObject();
		String params = null;
		try {
			object.put("doctor_gid", AppCtx.gid);
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.APPLY_STATE_URL + "?params=" + params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast("网络错误");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				Log.i("----apply-11--", result);
				try {
					JSONObject object = new JSONObject(result);
					// A non-200 code leaves both states null and the rows untouched.
					if (object.getString("code").equals("200")) {
						diagState = object.getString("diag_applicationstate");
						expertState = object.getString("expert_applicationstate");
						// States "0" and "1" lock the row by disabling its checkmark and making
						// the layout unclickable; "2" only changes the label, so the row stays
						// selectable for a new application; other values leave the row as it was.
						if (diagState.equals("0")) {
							associationStateView.setText("审核中");
							associationFlagView.setEnabled(false);
							applyAssociationLayout.setClickable(false);
						} else if (diagState.equals("1")) {
							associationStateView.setText("已经是协诊医生");
							associationFlagView.setEnabled(false);
							applyAssociationLayout.setClickable(false);
						} else if (diagState.equals("2")) {
							associationStateView.setText("审核未通过");
						}

						if (expertState.equals("0")) {
							doctorStateView.setText("审核中");
							applyDoctorLayout.setClickable(false);
							doctorFlagView.setEnabled(false);
						} else if (expertState.equals("1")) {
							applyDoctorLayout.setClickable(false);
							doctorFlagView.setEnabled(false);
							doctorStateView.setText("已经是会诊专家");
						} else if (expertState.equals("2")) {
							doctorStateView.setText("审核未通过");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/*提交申请信息*/
	public void submitApply(String type) {
		System.out.println("----type-----"+type);
		JSONObject object = new JSONObject();
		String params = null;
		try {
			object.put("doctor_gid", AppCtx.gid);
			object.put("applacation_type", type);
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("params", params);
		httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.APPLY_URL, requestParams, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("----apply---", arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					// Code 200 toasts and closes the screen; "1901" toasts and keeps it open;
					// other codes show nothing.
					if (object.getString("code").equals("200")) {
						Toast.makeText(JoinApplyActivity.this, "申请已提交，请耐心等候", Toast.LENGTH_SHORT).show();
						finish();
					}else if(object.getString("code").equals("1901")){
						Toast.makeText(JoinApplyActivity.this, "已经拥有相应权限", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				showToast("网络错误");
			}
		});
	}
}
