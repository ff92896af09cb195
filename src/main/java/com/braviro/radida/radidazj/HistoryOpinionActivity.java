/*
 * Shows the past opinions for the check whose ids are stored in the "checkInfo" preferences, and
 * opens one in OpinionActivity when a row is tapped. onCreate first prepares the views and an
 * empty list, then starts the request, then attaches the adapter. The response callback runs after
 * onCreate has returned, so the adapter is already in place when the callback fills the same list
 * and notifies it. The opinions list is shared by the adapter, the callback and the click handler,
 * so a row position always refers to an item in that list.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braviro.radida.adapter.OpinionAdapter;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.bean.OpinionBean;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.parser.CheckListParser;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryOpinionActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private SharedPreferences prefs;
    private HttpUtils httpUtils;
    private CheckListParser opinionParser;
    private ListView historyListView;
    private OpinionAdapter opinionAdapter;
    private List<OpinionBean> opinions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_history_opinion);
        this.initViews();
        this.loadOpinions();
        this.setupAdapter();
    }

    private void initViews() {
        this.prefs = this.getSharedPreferences("checkInfo", MODE_PRIVATE);
        this.httpUtils = new HttpUtils();
        // A cache expiry of 0 makes each GET reach the server, so a reopened screen never shows an
        // old cached answer.
        this.httpUtils.configCurrentHttpCacheExpiry(0);
        this.opinionParser = new CheckListParser();
        this.historyListView = (ListView) findViewById(R.id.listView_hisOpinion);
        this.historyListView.setOnItemClickListener(this);
        // This list is created only once and the adapter keeps a reference to it. The callback
        // therefore clears and refills it rather than assigning a new one.
        this.opinions = new ArrayList<OpinionBean>();
    }

    public void setupAdapter() {
        this.opinionAdapter = new OpinionAdapter(this.opinions, this);
        this.historyListView.setAdapter(this.opinionAdapter);
    }

    public void clickButton(View v) {
        switch (v.getId()) {
            case R.id.back_hisOpinion:
                this.finish();
                break;
        }
    }

    public void loadOpinions() {
        JSONObject jsonObject = new JSONObject();
        String param = null;
        try {
            // Missing preference entries are sent as empty strings rather than being left out of
            // the request.
            jsonObject.put("part_gids", this.prefs.getString("part_gid", ""));
            jsonObject.put("study_gid", this.prefs.getString("study_gid", ""));
            // The JSON text is encrypted with CryptoUtils and then sent as the single params query
            // value.
            param = new String(CryptoUtils.encrypt(jsonObject.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.HISTORY_OPINION_URL + "?params=" + param, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("---order--", result);
                try {
                    // The list is cleared before the code is checked, so any answer other than
                    // code 200 leaves it empty.
                    HistoryOpinionActivity.this.opinions.clear();
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    if (code.equals("200")) {
                        // The parser is given the whole response text again rather than the
                        // JSONObject that was already built from it.
                        List<OpinionBean> lists = HistoryOpinionActivity.this.opinionParser.parseOpinions(result);
                        HistoryOpinionActivity.this.opinions.addAll(lists);
                        HistoryOpinionActivity.this.opinionAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes straight into opinions, because the adapter was built on that same
        // list.
        OpinionBean opinionBean = this.opinions.get(position);
        Intent intent = new Intent(this, OpinionActivity.class);
        intent.putExtra("docName", opinionBean.getDocName());
        intent.putExtra("docPosition", opinionBean.getDocPosition());
        intent.putExtra("hospital", opinionBean.getDocHospital());
        // The "history" flag tells OpinionActivity that it was opened from this list.
        intent.putExtra("flag", "history");
        intent.putExtra("checkSee", opinionBean.getCheckSaw());
        intent.putExtra("opinion", opinionBean.getOpinion());
        this.startActivity(intent);
    }
}
