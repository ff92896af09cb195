/*
 * Shows one pending case, fetched by request_gid, and lets the user reject it or start a video
 * call to the patient. onCreate reads the arguments. onCreateView then builds the views, then the
 * waiting dialog, then sends the request, in that order because each step uses what the one before
 * created. The success callback fills the text views, the two WebViews, the waiting view and the
 * attachment grid. It also stores the parsed case, which the call button needs later. Ringing and
 * calling go through the shared AppCtx media player and client, and onResume stores this fragment
 * in AppCtx.
 */
package com.braviro.radida.fragment;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.adapter.Adapter_Extras;
import com.braviro.radida.bean.IllnessCase;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.MyGridView;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.braviro.radida.radidazj.PhotoLookActivity;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.RejectCaseActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_SeeDoctorClickTo_IllnessCase extends Fragment implements View.OnClickListener{

    /**
     * Identifies the case; it is sent to the server and passed on to RejectCaseActivity.
     */
    private String request_gid;
    /**
     * Compared with "T" in initView, so the arguments must carry it or that comparison throws.
     */
    private String type;

    private HttpUtils httpUtils;
    private Parser parser;
    /**
     * Stays null until a response with code "200" has been parsed; until then the call button does
     * nothing.
     */
    private IllnessCase illnessCase;
    private TextView tv_reject;
    private TextView tv_videoNow;
    private MyGridView gridView;
    private Adapter_Extras adapter_extras;
    private BitmapUtils bitmapUtils;

    private TextView tv_diagnoseNum;
    private TextView tv_paientName;
    private TextView tv_paientSex;
    private TextView tv_paientAge;
    private TextView tv_doctorName;
    private WebView web_medicalHistory;
    private WebView web_diagnoseRemark;
    private ScrollView scrollView;
    /**
     * Created in initDialog during onCreateView, so it is null before the view exists.
     */
    private Dialog dialog;
    /**
     * Content of the waiting dialog, inflated with no parent so the Dialog can take it; it holds
     * the patient image, the patient name and the cancel control.
     */
    private View waitingView;
    private ImageView img_wait;
    private TextView tv_name_wait;
    private TextView tv_hangup;

    /**
     * Requires arguments: getArguments returns null when none were set, and reading from it then
     * throws.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        request_gid = bundle.getString("request_gid");
        type = bundle.getString("type");
    }

    /**
     * initView must run first, because initDialog uses waitingView and getData uses httpUtils, the
     * parser and the views.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seedoctorclickto_illnesscase,container,false);
        initView(view);
        initDialog();
        getData();
        return view;
    }

    private void initDialog() {
        // Relies on waitingView, which initView sets, so this only works after that call.
        dialog = new Dialog(getActivity(),R.style.dialog_style);
        dialog.setContentView(waitingView);
    }

    private void initView(View view){
        waitingView = getActivity().getLayoutInflater().inflate(R.layout.video_wait,null);
        tv_hangup = (TextView) waitingView.findViewById(R.id.hurryup_wait);
        tv_hangup.setOnClickListener(this);
        img_wait = (ImageView) waitingView.findViewById(R.id.icon_wait);
        tv_name_wait = (TextView) waitingView.findViewById(R.id.name_wait);
        parser = new Parser();
        httpUtils = new HttpUtils();
        // Zero expiry keeps xUtils from answering from its cache, so each load reaches the server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        bitmapUtils = new BitmapUtils(getActivity());
        tv_reject = (TextView) view.findViewById(R.id.reject_case);
        tv_reject.setOnClickListener(this);
        tv_videoNow = (TextView)view.findViewById(R.id.video_now);
        tv_videoNow.setOnClickListener(this);
        gridView = (MyGridView) view.findViewById(R.id.gridView_extras);
        tv_diagnoseNum = (TextView) view.findViewById(R.id.diagnoseNum);
        tv_paientName = (TextView) view.findViewById(R.id.paientName);
        tv_paientSex = (TextView) view.findViewById(R.id.paientSex);
        tv_paientAge = (TextView) view.findViewById(R.id.paientAge);
        tv_doctorName = (TextView) view.findViewById(R.id.doctorName);
        web_medicalHistory = (WebView) view.findViewById(R.id.mediacalHistory);
        // The HTML comes from the server response and is rendered with scripts turned off; the
        // same holds for the remark view.
        web_medicalHistory.getSettings().setJavaScriptEnabled(false);
        web_diagnoseRemark = (WebView) view.findViewById(R.id.diagnoseRemark);
        web_diagnoseRemark.getSettings().setJavaScriptEnabled(false);

        scrollView = (ScrollView) view.findViewById(R.id.scroll_seeDoc_pending);
        // Starts the page at the top.
        scrollView.smoothScrollTo(0,0);
        // setClickable(false) has to come after setOnClickListener above, because setting a
        // listener makes the view clickable again.
        if(type.equals("T")){
            tv_videoNow.setBackgroundResource(R.drawable.rect_unclick);
            tv_videoNow.setClickable(false);
        }
    }

    /**
     * Sends {"request_gid": id} as JSON, Base64-encoded with the platform default charset, in the
     * body field "params". If put throws, paramsStr stays null and the request still goes out.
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
            // Only a "code" of "200" updates the screen. Other codes are ignored, and a missing
            // code or a non-JSON body ends in the caught JSONException.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----illness---",responseInfo.result);
                try {
                    if(new JSONObject(responseInfo.result).getString("code").equals("200")){
                        illnessCase = parser.getIllnessCase(responseInfo.result);
                        tv_diagnoseNum.setText(illnessCase.getRequest_id());
                        tv_paientName.setText(illnessCase.getPaientName());
                        tv_paientSex.setText(illnessCase.getPaientSex());
                        tv_paientAge.setText(illnessCase.getPaientAge());
                        tv_doctorName.setText(illnessCase.getAssociationName());
                        // The HTML is loaded as data with no base URL, so relative links in it are
                        // not resolved against any server.
                        web_medicalHistory.loadDataWithBaseURL(null,illnessCase.getMedicalHistory(),"text/html","utf-8",null);
                        web_diagnoseRemark.loadDataWithBaseURL(null,illnessCase.getRemark(),"text/html","utf-8",null);

                        // Fills the waiting dialog now, so it already shows the patient when a
                        // call starts.
                        tv_name_wait.setText(illnessCase.getPaientName());
                        bitmapUtils.display(img_wait,illnessCase.getPaientImg());

                        // The grid shows thumbnails, but a tap opens the full-size list at the
                        // same position, so both lists must have the same order and length.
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
     * Each resume puts this instance in a static AppCtx field, so the most recently resumed
     * instance is the one stored there.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppCtx.fragment_illness = this;
    }

    /**
     * Needs initDialog to have run first.
     */
    public void showDialog(){
        dialog.show();
    }

    /**
     * Does nothing when called before onCreateView has created the dialog.
     */
    public void closeDialog(){
        if(dialog != null){
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.reject_case://驳回病例

                intent.setClass(getActivity(), RejectCaseActivity.class);
                intent.putExtra("request_gid",request_gid);
                startActivity(intent);
                break;
            case R.id.video_now:
                // Until the case has loaded there is no one to call.
                if(illnessCase == null){
                    break;
                }
                Log.i("-------vid----",illnessCase.getPaient_vid());
                // A vid of "-1" is treated as offline and only shows a toast. Any other value
                // starts the local ring and the waiting dialog, then dials that vid.
                if(illnessCase.getPaient_vid().equals("-1")){
                    Toast.makeText(getActivity(), "对方处于离线状", Toast.LENGTH_SHORT).show();
                }else{
                    startRing();
                    AppCtx.client.MakeCall(illnessCase.getPaient_vid(), 2, "name", "", 1);
                }
                break;
            case R.id.hurryup_wait://等待界面取消呼叫
                AppCtx.client.HangupCall(0);
                break;
        }
    }

    /**
     * Starts the shared ringtone only when it is not already playing, so repeated taps don't
     * restart it. If prepare throws, the error is printed and start is still tried. The waiting
     * dialog is shown in every case.
     */
    public void startRing(){
        Log.i("----fragment---",(AppCtx.mediaPlayer.isPlaying())+"");
        if (!AppCtx.mediaPlayer.isPlaying()) {
            try {
                AppCtx.mediaPlayer.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            AppCtx.mediaPlayer.start();
        }
        showDialog();
    }

    /**
     * The listener keeps the full-size list and copies it on each tap into an ArrayList, the type
     * Bundle.putStringArrayList takes. "index" is the tapped position; for example, tapping the
     * third thumbnail sends index 2.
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
