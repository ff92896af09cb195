/*
 * Shows one finished consultation report for the request named by the "request_gid" fragment
 * argument. onCreate reads that id. onCreateView inflates the layout, binds the widgets in
 * initView and then calls getData, so the widgets and the HTTP client exist before any reply
 * arrives. getData posts the id as Base64-encoded JSON. On a "200" reply it fills the text views,
 * renders the doctor's opinion as HTML in the WebView and loads the assessor's avatar. Any other
 * code, a parse error or a network failure leaves the views as they were inflated.
 */
package com.braviro.radida.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.RoundImageView;
import com.braviro.radida.http.Urls;
import com.braviro.radida.radidazj.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_SeeDoctorClickTo_Report_Finish extends Fragment {

    private TextView tv_num;
    private TextView tv_paientName;
    private TextView tv_paientSex;
    private TextView tv_paientAge;
    private TextView tv_association;
    private WebView web_suggest;
    /**
     * Read once in onCreate, which runs before onCreateView, so the id is set by the time getData
     * sends it.
     */
    private String request_gid;
    private TextView tv_paientPhone;
    private TextView tv_time;
    private TextView tv_score;
    private TextView tv_content;
    private RoundImageView image_paientIcon;
    private BitmapUtils bitmapUtils;
    private HttpUtils httpUtils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request_gid = getArguments().getString("request_gid");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seedoctorclickto_report_finish, container, false);
        initView(view);
        // getData must come after initView because its callback writes to the widgets and it sends
        // through the httpUtils created there.
        getData();
        return view;
    }

    private void initView(View view) {
        httpUtils = new HttpUtils();
        // A cache expiry of zero keeps the report from being served from an earlier cached
        // response.
        httpUtils.configCurrentHttpCacheExpiry(0);
        bitmapUtils = new BitmapUtils(getActivity());
        tv_num = (TextView) view.findViewById(R.id.diagnoseNum_finish);
        tv_paientName = (TextView) view.findViewById(R.id.paientName_finish);
        tv_paientSex = (TextView) view.findViewById(R.id.paient_sex_finish);
        tv_paientAge = (TextView) view.findViewById(R.id.paientAge_finish);
        tv_association = (TextView) view.findViewById(R.id.doctorName_finish);
        web_suggest = (WebView) view.findViewById(R.id.doctorSuggest);
        // JavaScript is enabled because the opinion arrives as raw HTML from the server; without
        // it, any scripts in that markup would not run.
        web_suggest.getSettings().setJavaScriptEnabled(true);

        tv_paientPhone = (TextView) view.findViewById(R.id.paientPhone);
        tv_time = (TextView) view.findViewById(R.id.paientTime);
        tv_score = (TextView) view.findViewById(R.id.score);
        tv_content = (TextView) view.findViewById(R.id.content);
        image_paientIcon = (RoundImageView)view.findViewById(R.id.paientIcon);
    }

    public void getData() {
        JSONObject obj = new JSONObject();
        String paramsStr = null;
        try {
            obj.put("request_gid", request_gid);
            // The body is a JSON object such as {"request_gid":"…"}, Base64-encoded and sent as
            // the single form field "params"; if put throws, paramsStr stays null.
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params", paramsStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.getReport, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("--report-finish----", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // Only a "200" code fills the views; getString throws JSONException when
                    // "code" is absent, and the catch below handles that.
                    if (object.getString("code").equals("200")) {
                        tv_num.setText(object.optString("request_code"));
                        tv_paientName.setText(object.optString("patient_name"));
                        // "M" maps to the male label and "F" to the female label; any other value,
                        // including a missing field, gets the undisclosed label.
                        String sexFlag = object.optString("patient_gender");
                        if (sexFlag.equals("M")) {
                            tv_paientSex.setText("男");
                        } else if (sexFlag.equals("F")) {
                            tv_paientSex.setText("女");
                        } else {
                            tv_paientSex.setText("保密");
                        }
                        // optString yields an empty string for a missing field, so a missing age
                        // shows only the age suffix.
                        tv_paientAge.setText(object.optString("patient_age")+"岁");
                        tv_association.setText(object.optString("diag_user_real_name"));
                        // A null base URL with an explicit text/html type and utf-8 encoding
                        // renders the opinion markup as a standalone page.
                        web_suggest.loadDataWithBaseURL(null, object.optString("report_opinion"), "text/html", "utf-8", null);
                        tv_paientPhone.setText(object.optString("patient_phone"));
                        tv_time.setText(object.optString("assess_date"));
                        tv_score.setText(object.optString("assess_score"));
                        tv_content.setText(object.optString("assess_content"));
                        String imgUrl= object.optString("assesser_head_img");
                        // The avatar is requested only for a non-empty URL; otherwise the image
                        // view keeps whatever it already shows.
                        if (!imgUrl.equals(""))
                        bitmapUtils.display(image_paientIcon, imgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }
}
