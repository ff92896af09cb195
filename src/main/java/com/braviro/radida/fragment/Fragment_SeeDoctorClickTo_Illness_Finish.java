/*
 * Shows one finished case, read-only. It fetches the case by request_gid, fills text views and two
 * WebViews, and lists attachments in a grid that opens a full-size viewer. onCreate reads the id,
 * and onCreateView runs initView before getData because the request and its callback use the
 * HttpUtils, parser and views set up there. The request goes to the same endpoint, with the same
 * payload, as the pending-case screen.
 */
package com.braviro.radida.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.braviro.radida.adapter.Adapter_Extras;
import com.braviro.radida.bean.IllnessCase;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.MyGridView;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.braviro.radida.radidazj.PhotoLookActivity;
import com.braviro.radida.radidazj.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成病例
 */
public class Fragment_SeeDoctorClickTo_Illness_Finish extends Fragment {

    /**
     * getArguments returns null when no arguments were set, and onCreate reads this value from it
     * directly.
     */
    private String request_gid;

    private HttpUtils httpUtils;
    private Parser parser;
    /**
     * Set only when a response with code "200" is parsed.
     */
    private IllnessCase illnessCase;
    private TextView tv_medicalHistory;
    private TextView tv_diagnoseRemark;
    private MyGridView gridView;
    private Adapter_Extras adapter_extras;

    private TextView tv_diagnoseNum;
    private TextView tv_paientName;
    private TextView tv_paientSex;
    private TextView tv_paientAge;
    private TextView tv_doctorName;
    private WebView web_medicalHistory;
    private WebView web_diagnoseRemark;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        request_gid = bundle.getString("request_gid");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before getData because the request needs httpUtils and the callback writes
        // to the views.
        View view = inflater.inflate(R.layout.fragment_seedocclickto_illness_finish,container,false);
        initView(view);
        getData();
        return view;
    }

    private void initView(View view){
        parser = new Parser();
        httpUtils = new HttpUtils();
        // Zero expiry keeps xUtils from answering from its cache, so reopening the screen loads
        // fresh data.
        httpUtils.configCurrentHttpCacheExpiry(0);
        tv_diagnoseNum = (TextView) view.findViewById(R.id.diagnoseNum);
        tv_paientName = (TextView) view.findViewById(R.id.paientName);
        tv_paientSex = (TextView) view.findViewById(R.id.paientSex);
        tv_paientAge = (TextView) view.findViewById(R.id.paientAge);
        tv_doctorName = (TextView) view.findViewById(R.id.doctorName);
        web_medicalHistory = (WebView) view.findViewById(R.id.mediacalHistory);
        // Server HTML is shown with scripts turned off in both WebViews.
        web_medicalHistory.getSettings().setJavaScriptEnabled(false);
        web_diagnoseRemark = (WebView) view.findViewById(R.id.diagnoseRemark);
        web_diagnoseRemark.getSettings().setJavaScriptEnabled(false);
        gridView = (MyGridView) view.findViewById(R.id.gridView_extras);
    }

    /**
     * Posts {"request_gid": id} as Base64-encoded JSON in the body field "params". If put throws,
     * paramsStr stays null and the request is still sent.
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
            // Only a "code" of "200" fills the screen. Any other code leaves it empty, and a
            // missing code or a body that is not JSON is caught as JSONException.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("---finish----",responseInfo.result);
                try {
                    if(new JSONObject(responseInfo.result).getString("code").equals("200")){
                        illnessCase = parser.getIllnessCase(responseInfo.result);
                        tv_diagnoseNum.setText(illnessCase.getRequest_id());
                        tv_paientName.setText(illnessCase.getPaientName());
                        tv_paientSex.setText(illnessCase.getPaientSex());
                        tv_paientAge.setText(illnessCase.getPaientAge());
                        tv_doctorName.setText(illnessCase.getAssociationName());
                        // Loaded as data with no base URL, so relative links inside the HTML have
                        // no server to resolve against.
                        web_medicalHistory.loadDataWithBaseURL(null,illnessCase.getMedicalHistory(),"text/html","utf-8",null);
                        web_diagnoseRemark.loadDataWithBaseURL(null,illnessCase.getRemark(),"text/html","utf-8",null);

                        // Thumbnails feed the adapter, while the full-size list goes to the click
                        // handler, so a tapped position must mean the same image in both lists.
                        final List<String> list = illnessCase.getExtras();
                        List<String> list_thumb = illnessCase.getExtras_thumb();
                        adapter_extras = new Adapter_Extras(list_thumb,getActivity());
                        gridView.setAdapter(adapter_extras);
                        gridViewListener(list);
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

    /**
     * On each tap the captured list is copied into an ArrayList, as putStringArrayList requires,
     * and the position is sent as "index"; for example, tapping the first cell opens the viewer at
     * 0.
     */
    public void gridViewListener(final List<String> list){
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> images = new ArrayList<String>();
                images.addAll(list);
                Intent intent = new Intent(getActivity(), PhotoLookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urls", images);
                bundle.putInt("index", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
