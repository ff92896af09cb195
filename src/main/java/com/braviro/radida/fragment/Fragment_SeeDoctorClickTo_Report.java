/*
 * Lets the user write and submit an opinion for one case. On creation it fetches the case by
 * request_gid to show its number and the patient's name. The submit control posts the text from
 * the edit field to a second endpoint. Both requests carry Base64-encoded JSON in the "params"
 * field, and both callbacks return early when the fragment no longer has an activity. A successful
 * submit closes the host activity.
 */
package com.braviro.radida.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_SeeDoctorClickTo_Report extends Fragment implements View.OnClickListener{

    /**
     * Identifies the case in both the fetch and the submit request.
     */
    private String request_gid;

    private HttpUtils httpUtils;
    private EditText edit_doctorSuggest;

    private TextView tv_diagnoseNum;
    private TextView tv_paientName;

    private TextView tv_submit;

    /**
     * Needs arguments; reading from a null getArguments result throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        request_gid = bundle.getString("request_gid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView must run before getData, which uses the HttpUtils created there.
        View view = inflater.inflate(R.layout.fragment_seedoctorclickto_report,container,false);
        initView(view);
        getData();
        return view;
    }

    private void initView(View view){
        httpUtils = new HttpUtils();
        // Zero expiry stops xUtils from serving these posts from its cache.
        httpUtils.configCurrentHttpCacheExpiry(0);
        tv_diagnoseNum = (TextView) view.findViewById(R.id.diagnoseNum);
        tv_paientName = (TextView) view.findViewById(R.id.paientName);
        edit_doctorSuggest = (EditText) view.findViewById(R.id.doctorSuggest);
        tv_submit = (TextView) view.findViewById(R.id.submit_report);
        tv_submit.setOnClickListener(this);
    }

    /**
     * Sends {"request_gid": id}, Base64-encoded, as "params". If put throws, the request goes out
     * with a null value.
     */
    public void getData(){
        JSONObject obj = new JSONObject();
        String paramsStr = null;
        try {
            obj.put("request_gid",request_gid);
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params",paramsStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.seeDocIllnessPending, params, new RequestCallBack<String>() {
            // Reads request_id and patient_name straight from the top-level JSON with optString,
            // so a missing key shows an empty string. A code other than "200" shows the server's
            // "info" text instead.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----report---", responseInfo.result);
                // The user may have left the screen before the answer came.
                if(getActivity() == null){
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if(object.getString("code").equals("200")){
                        tv_diagnoseNum.setText(object.optString("request_id"));
                        tv_paientName.setText(object.optString("patient_name"));
                    }else{
                        Toast.makeText(getActivity(),object.optString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.submit_report:
                String content = edit_doctorSuggest.getText().toString();
                // Only an exact empty string is rejected; text made only of spaces is still sent.
                if(!content.equals("")){
                    submitReport(content);
                }else{
                    Toast.makeText(getActivity(),"提交内容不能为空",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Builds the same Base64 payload as getData, with report_opinion added next to request_gid,
     * for example {"request_gid":"…","report_opinion":"text"}.
     */
    public void submitReport(String content){
        JSONObject obj = new JSONObject();
        String paramsStr = null;
        try {
            obj.put("request_gid",request_gid);
            obj.put("report_opinion",content);
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params",paramsStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.submitReport_seedoc_pending, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----report---",responseInfo.result);
                // The user may have left the screen before the answer came.
                if(getActivity() == null){
                    return;
                }
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // With code "200" the host activity finishes and takes this fragment with it.
                    // With any other code the user stays on the screen and sees "info", so the
                    // text can be submitted again.
                    if(object.getString("code").equals("200")){
                        Toast.makeText(getActivity(),"提交成功",Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }else{
                        Toast.makeText(getActivity(),object.optString("info"),Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {

            }
        });
    }
}
