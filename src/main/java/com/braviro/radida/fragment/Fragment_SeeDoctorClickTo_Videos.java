/*
 * Shows the patient's name and phone for one consultation case and opens the video call screen for
 * it. The case id and an optional type come from the fragment arguments in onCreate. onCreateView
 * binds the views, wires the video button unless the type is "T", then starts getData. getData
 * posts the Base64-wrapped id to the server and, on a "200" reply, stores the whole reply in
 * caseInfo and fills the two labels. onClick opens VideoActivity only after caseInfo has been set,
 * so a tap before the reply arrives does nothing.
 */
package com.braviro.radida.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.VideoActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会诊视频：病例的患者信息，进入视频界面（提醒、呼叫）。待诊、已诊病例共用，type 可能为空
 */
public class Fragment_SeeDoctorClickTo_Videos extends Fragment implements View.OnClickListener {

    /**
     * Case id from the arguments; it is sent in the request and passed on to VideoActivity
     * unchanged.
     */
    private String request_gid;
    /**
     * Case type; may be null, and only the exact value "T" turns the video button off.
     */
    private String type;
    private TextView tv_paientName;
    private TextView tv_paientPhone;
    private TextView tv_video;
    /**
     * Stays null until a reply with code "200" arrives; onClick uses it as the sign that the case
     * data is ready.
     */
    private JSONObject caseInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must return a bundle, so the fragment has to be created with arguments
        // set; a missing key just gives null.
        request_gid = getArguments().getString("request_gid");
        type = getArguments().getString("type");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seedoctorclickto_videos, container, false);
        tv_paientName = (TextView) view.findViewById(R.id.paientName_video);
        tv_paientPhone = (TextView) view.findViewById(R.id.paientPhone_video);
        tv_video = (TextView) view.findViewById(R.id.enter_video);
        //图文病例没有视频
        if ("T".equals(type)) {
            // Type "T" cases get the disabled background and no click listener, so onClick is
            // never called for them.
            tv_video.setBackgroundResource(R.drawable.rect_unclick);
            tv_video.setText("图文咨询无视频");
        } else {
            tv_video.setOnClickListener(this);
        }
        // Called after the labels are bound because the success callback writes straight into
        // them.
        getData();
        return view;
    }

    private void getData() {
        JSONObject obj = new JSONObject();
        RequestParams params = new RequestParams();
        try {
            obj.put("request_gid", request_gid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a single form field "params" holding the Base64 of the JSON text, e.g.
        // {"request_gid":"abc"} encoded as a whole.
        params.addBodyParameter("params", new String(Base64Coder.encode(obj.toString().getBytes())));
        HttpUtils httpUtils = new HttpUtils();
        // Cache expiry of zero makes this request fetch a fresh reply instead of reusing a cached
        // one.
        httpUtils.configCurrentHttpCacheExpiry(0);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.seeDocIllnessPending, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // getString throws when "code" is absent, which lands in the catch below; any
                    // code other than "200" leaves caseInfo null and the labels empty.
                    if (object.getString("code").equals("200")) {
                        caseInfo = object;
                        tv_paientName.setText(object.optString("patient_name"));
                        tv_paientPhone.setText(object.optString("patient_phone"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure nothing changes, so caseInfo stays null and the video button stays inert.
            @Override
            public void onFailure(HttpException e, String s) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        //病例信息未取到时不进入
        if (v.getId() == R.id.enter_video && caseInfo != null) {
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            // The extra keys are spelled as the receiving activity reads them; optString yields ""
            // for any field the reply lacked.
            intent.putExtra("paientPhone", caseInfo.optString("patient_phone"));
            intent.putExtra("paientName", caseInfo.optString("patient_name"));
            intent.putExtra("request_code", caseInfo.optString("request_code"));
            intent.putExtra("request_gid", request_gid);
            startActivity(intent);
        }
    }
}
