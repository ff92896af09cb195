/*
 * Displays a finished consultation record for the `request_code` taken from the launching intent.
 * `onCreate` fires two independent requests that may complete in either order. Each request sends
 * the code as Base64-encoded JSON. The details request fills the text fields and renders the
 * history and remark HTML in WebViews through `Parser`. The extras request lists attachments:
 * thumbnails go to the grid, and tapping one opens `PhotoLookActivity` on the full-size paths. A
 * response is used only when its "code" is "200"; failures leave the screen unchanged.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.braviro.radida.adapter.Adapter_Extras;
import com.braviro.radida.bean.IllnessCase;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.common.MyGridView;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssociationFinishToActivity extends BaseActivity {

    private HttpUtils httpUtils;
    private TextView tv_diagnoseNum;
    private TextView tv_paientName;
    private TextView tv_paientSex;
    private TextView tv_paientAge;
    private TextView tv_doctorName;
    private MyGridView gridView;
    private WebView web_medicalHistory;
    private WebView web_diagnoseRemark;
    private String request_code;
    private IllnessCase illnessCase;
    private Adapter_Extras adapter_extras;
    private Parser parser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_association_to);
        request_code = getIntent().getStringExtra("request_code");
        initView();
        getData();
        getExtras();
    }

    private void initView() {
        parser = new Parser();
        httpUtils = new HttpUtils();
        // An expiry of zero keeps xUtils from serving cached responses, so each visit queries the
        // server.
        httpUtils.configCurrentHttpCacheExpiry(0);
        gridView = (MyGridView) findViewById(R.id.gridView_extras);
        tv_diagnoseNum = (TextView) findViewById(R.id.diagnoseNum);
        tv_paientName = (TextView) findViewById(R.id.paientName);
        tv_paientSex = (TextView) findViewById(R.id.paientSex);
        tv_paientAge = (TextView) findViewById(R.id.paientAge);
        tv_doctorName = (TextView) findViewById(R.id.doctorName);
        web_medicalHistory = (WebView) findViewById(R.id.mediacalHistory);
        web_diagnoseRemark = (WebView) findViewById(R.id.diagnoseRemark);
    }

    public void getData() {
        JSONObject obj = new JSONObject();
        String paramsStr = null;
        try {
            obj.put("request_code", request_code);
            // The JSON `{"request_code": ...}` is turned into bytes in the platform default
            // charset and Base64-encoded; if `put` throws, `paramsStr` stays null and null is
            // sent.
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        // Here the encoded value travels as the form field "params" of a POST body, while
        // `getExtras` puts it in a GET query string.
        params.addBodyParameter("params", paramsStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.associationInfo, params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----illness-22--", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // A missing "code" key makes `getString` throw, which the catch below absorbs;
                    // any code other than "200" leaves the views empty.
                    if (object.getString("code").equals("200")) {
                        illnessCase = parser.getAssociationInfo(responseInfo.result);
                        tv_diagnoseNum.setText(illnessCase.getRequest_id());
                        tv_paientName.setText(illnessCase.getPaientName());
                        tv_paientSex.setText(illnessCase.getPaientSex());
                        tv_paientAge.setText(illnessCase.getPaientAge());
                        tv_doctorName.setText(illnessCase.getAssociationName());
                        // With a null base URL the history HTML is rendered as a standalone
                        // string, decoded as UTF-8.
                        web_medicalHistory.loadDataWithBaseURL(null, illnessCase.getMedicalHistory(), "text/html", "utf-8", null);
                        web_diagnoseRemark.loadDataWithBaseURL(null, illnessCase.getRemark(), "text/html", "utf-8", null);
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

    public void getExtras() {
        JSONObject obj = new JSONObject();
        String paramsStr = null;
        try {
            obj.put("request_code", request_code);
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here the encoded params are appended directly to the query string after "/?params=".
        httpUtils.send(HttpRequest.HttpMethod.GET, Urls.getExtras + "/?params=" + paramsStr, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----extras--", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getString("code").equals("200")) {
                        JSONArray array = object.getJSONArray("list");
                        List<String> thumbList = new ArrayList<String>();
                        List<String> sourceList = new ArrayList<String>();
                        // Both lists are filled at the same index on each pass, and `optString`
                        // yields "" for a missing key. The lists therefore stay equal in length,
                        // so grid position i maps to full-size path i.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            thumbList.add(obj.optString("file_path_thumb"));
                            sourceList.add(obj.optString("file_path"));
                        }
                        // With an empty list no adapter is set and the grid stays blank, but the
                        // click listener is still attached.
                        if (thumbList.size() > 0) {
                            adapter_extras = new Adapter_Extras(thumbList, AssociationFinishToActivity.this);
                            gridView.setAdapter(adapter_extras);
                        }
                        gridViewListener(sourceList);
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

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_associationInfo:
                finish();
                break;
        }
    }

    public void gridViewListener(final List<String> list) {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The list is copied because `Bundle.putStringArrayList` requires an `ArrayList`.
                ArrayList<String> images = new ArrayList<>();
                images.addAll(list);
                Intent intent = new Intent(AssociationFinishToActivity.this,
                        PhotoLookActivity.class);
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("urls", images);
                // The tapped position picks the first image shown, e.g. position 2 opens the third
                // full-size path.
                bundle.putInt("index", position);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }
}
