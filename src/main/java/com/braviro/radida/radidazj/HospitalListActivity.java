/*
 * Lists the hospitals bound to the current user and returns the one the user picks to the calling
 * screen as an activity result. Each hospital becomes a row that is inflated into container.
 * Tapping a hospital's name shows or hides its summary. Tapping its select area sets result 0 with
 * the hospital's gid and name, then finishes. Adding a hospital is a chain of calls: the dialog's
 * save button calls queryHospital with the typed code, a 200 answer passes ins_gid to
 * bindHospital, and a 200 bind closes the dialog and calls loadHospitals again. Leaving through
 * the back button or the back key sets result 1, which carries no data.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.bean.HospitalBean;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.util.ToastUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HospitalListActivity extends BaseActivity {
    private HttpUtils httpUtils;
    private LayoutInflater inflater;
    private BitmapUtils imageLoader;
    private TextView addHospitalButton;
    /**
     * Rows are added here only by addHospitalView. A successful reload removes all of them first.
     */
    private LinearLayout container;

    /**
     * The dialog is built once in initAddHospitalDialog. clickButton and bindHospital use it
     * without a null check, so it must exist before either can run.
     */
    private android.support.v7.app.AlertDialog addHospitalDialog;
    private EditText hospitalNumInput;
    private TextView cancelButton;
    private TextView saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        this.initViews();
        // The dialog is built before the first load, so the add button can open it as soon as the
        // screen appears.
        this.initAddHospitalDialog();
        this.loadHospitals();
    }

    private void initViews() {
        this.httpUtils = new HttpUtils();
        this.httpUtils.configCurrentHttpCacheExpiry(0);
        this.container = (LinearLayout) this.findViewById(R.id.layout_container);
        this.inflater = LayoutInflater.from(this);
        this.addHospitalButton = (TextView) this.findViewById(R.id.addHospital);
        imageLoader = new BitmapUtils(this);
    }

    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_hospitalList:
                // Result 1 with no intent means nothing was chosen. The caller can tell it apart
                // from result 0, which a selection sets.
                this.setResult(1);
                this.finish();
                break;
            case R.id.addHospital:
                this.addHospitalDialog.show();
                break;
        }
    }

    public void addHospitalView(final HospitalBean hospitalBean) {
        View view = inflater.inflate(R.layout.item_hospital, null);
        final TextView hospitalName = (TextView) view.findViewById(R.id.hospital_name);
        final TextView hospitalDetail = (TextView) view.findViewById(R.id.hospital_detail);
        hospitalName.setText(hospitalBean.getName());
        final RelativeLayout hospitalSelect = (RelativeLayout) view.findViewById(R.id.layout_select);
        ImageView hospitalLogo = (ImageView) view.findViewById(R.id.hospitalLogo);
        // BitmapUtils loads the logo from the ins_logo_path value in the background and puts it
        // into the ImageView.
        imageLoader.display(hospitalLogo, hospitalBean.getLogo());

        hospitalName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap toggles the summary's visibility. The text is set on every tap, whether
                // the summary is being shown or hidden.
                if (hospitalDetail.getVisibility() == View.VISIBLE) {
                    hospitalDetail.setVisibility(View.GONE);
                } else {
                    hospitalDetail.setVisibility(View.VISIBLE);
                }
                hospitalDetail.setText(hospitalBean.getSummary());
            }
        });

        hospitalSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hospitalSelect.setBackgroundResource(R.color.green_back);
                Intent intent = new Intent();
                intent.putExtra("gid", hospitalBean.getGid());
                intent.putExtra("name", hospitalBean.getName());
                // Result code 0 carries the gid and name extras that the caller reads for the
                // chosen hospital.
                HospitalListActivity.this.setResult(0, intent);
                HospitalListActivity.this.finish();
            }
        });
        this.container.addView(view);
    }

    public void loadHospitals() {
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            // The list is requested for the user stored in AppCtx.gid.
            jsonObject.put("user_gid", AppCtx.gid);
            param = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.HOSPITAL_LIST_URL + "?params=" + param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(HospitalListActivity.this, "网络错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("-----hospitallist----", responseInfo.result);
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        // getJSONArray throws if "list" is missing. The catch below then leaves
                        // the rows that were already shown.
                        JSONArray jsonArray = jsonObject.getJSONArray("list");
                        // the list is reloaded after a hospital is added, so drop the old rows first
                        HospitalListActivity.this.container.removeAllViews();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            HospitalBean bean = new HospitalBean();
                            // optString yields an empty string for a missing field, so an entry
                            // with no name or logo still gets a row.
                            bean.setName(object.optString("ins_name"));
                            bean.setGid(object.optString("ins_gid"));
                            bean.setSummary(object.optString("ins_summary"));
                            bean.setLogo(object.optString("ins_logo_path"));
                            HospitalListActivity.this.addHospitalView(bean);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void initAddHospitalDialog() {
        View addHospitalView = getLayoutInflater().inflate(R.layout.view_addhospital, null);
        // The dialog is created empty and its view is set afterwards. The field lookups below
        // search that same view.
        this.addHospitalDialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        this.addHospitalDialog.setView(addHospitalView);
        this.hospitalNumInput = (EditText) addHospitalView.findViewById(R.id.hospitalNum);
        this.cancelButton = (TextView) addHospitalView.findViewById(R.id.cancel_addHospital);
        this.saveButton = (TextView) addHospitalView.findViewById(R.id.save_addHospital);

        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HospitalListActivity.this.addHospitalDialog.dismiss();
            }
        });

        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text is sent as it is, without trimming. An empty code is still
                // queried.
                String hospitalCode = HospitalListActivity.this.hospitalNumInput.getText().toString();
                HospitalListActivity.this.queryHospital(hospitalCode);
            }
        });
    }

    public void queryHospital(String hospitalCode) {
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            jsonObject.put("ins_code", hospitalCode);
            param = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.HOSPITAL_INFO_URL + "?params=" + param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(HospitalListActivity.this, "网络错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("-----hospitalInfo----", responseInfo.result);
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        // Only a 200 answer moves on to binding the found hospital. Codes other
                        // than 200 and 201 are dropped without a message.
                        String hospital_gid = jsonObject.optString("ins_gid");
                        if (hospital_gid != null) {
                            //添加医院
                            HospitalListActivity.this.bindHospital(hospital_gid);
                        }
                    } else if (code.equals("201")) {
                        // Code 201 means no hospital matched the number. The dialog stays open so
                        // the user can correct it.
                        ToastUtils.showToast(HospitalListActivity.this, "未查到相关医院数据，请检查医院编号是否正确");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the hospital to the user identified by AppCtx.sid and AppCtx.gid.
     */
    public void bindHospital(String hospitalId) {
        // Builds the sid, user_gid and ins_gid parameters. On a 200 answer it closes the dialog
        // and reloads the list, and any other code leaves the dialog open.
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            jsonObject.put("sid", AppCtx.sid);
            jsonObject.put("user_gid", AppCtx.gid);
            jsonObject.put("ins_gid", hospitalId);
            param = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.ADD_HOSPITAL_URL + "?params=" + param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtils.showToast(HospitalListActivity.this, "网络错误");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("-----addHos----", responseInfo.result);
                String result = responseInfo.result;
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        HospitalListActivity.this.addHospitalDialog.dismiss();
                        // The reload rebuilds every row from the server, so the newly bound
                        // hospital appears in the server's order.
                        HospitalListActivity.this.loadHospitals();//刷新医院列表
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key records result 1, the same result as the back button, and then leaves the
        // screen as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.setResult(1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
