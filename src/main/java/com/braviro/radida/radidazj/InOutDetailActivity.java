/*
 * Shows the user's records in a ListView inside an AbPullToRefreshView, fetched from the server
 * one page at a time. onCreate builds the views, fires the first request and binds the adapter to
 * totalList, the single list that the callbacks change and the adapter displays. getRecord sends
 * page, pageSize, AppCtx.gid and AppCtx.sid as Base64Coder-encoded JSON in the query string. Its
 * success callback replaces totalList for page 1 and appends to it for later pages. Pulling the
 * header resets to page 1; pulling the footer moves to the next page while total allows it.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.braviro.radida.adapter.Adapter_Record;
import com.braviro.radida.bean.RecordBean;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InOutDetailActivity extends BaseActivity implements AbPullToRefreshView.OnHeaderRefreshListener,
        AbPullToRefreshView.OnFooterLoadListener {

    /**
     * The adapter's backing list. It is cleared and refilled in place rather than replaced, so the
     * adapter always holds the same object.
     */
    private List<RecordBean> totalList;
    private Parser parser;
    private HttpUtils httpUtils;
    private Adapter_Record adapter;
    private ListView mListView;
    private AbPullToRefreshView abPullToRefreshView;
    int page = 1; //用于上拉加载更多
    int pageSize = 10;
    /**
     * Set from each successful response and read by onFooterLoad to decide whether another page
     * exists.
     */
    private int total;//总数据量


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_in_out_detail );

        // initAdapter must have set adapter before the success callback calls notifyDataSetChanged
        // on it.
        initView();
        getRecord();
        initAdapter();
    }

    private void initView() {
        abPullToRefreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);
        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        mListView = (ListView) findViewById(R.id.listView_record);
        parser = new Parser();
        httpUtils = new HttpUtils();
        httpUtils.configCurrentHttpCacheExpiry( 0 );//不缓存数据
        totalList = new ArrayList<>(  );
    }

    private void initAdapter() {
        adapter = new Adapter_Record(totalList,this);
        mListView.setAdapter( adapter );
    }

    public void clickButton(View view) {

        switch (view.getId()){
            case R.id.back_inoutdetail:
                finish();
                break;
        }
    }

    /**
     * Builds the request from the current page, so callers set page before calling. The result
     * arrives later in a callback, not as a return value.
     */
    private void getRecord() {
        JSONObject obj = new JSONObject();
        String params = null; //编码后的字符串
        try {
            obj.put("user_gid", AppCtx.gid); //用户id
            obj.put("page", ""+page);
            obj.put("count", ""+ pageSize); //每页多少条
            obj.put("sid", AppCtx.sid);
            params = new String(Base64Coder.encode(obj.toString().getBytes()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        // Copied into a final local so the anonymous callback can log the full request URL on
        // failure.
        final String finalParams = params;
        httpUtils.send( HttpRequest.HttpMethod.GET, Urls.record+"?params="+params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.i( "--------",arg0.getMessage() );
                Log.i( "---1-----",Urls.record+"?params="+finalParams );
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                String result = arg0.result;
                try {
                    JSONObject object = new JSONObject( result );
                    String code = object.getString( "code" );

                    // Non-200 codes leave totalList, total and page unchanged.
                    if (code.equals( "200" )){
                        Log.i( "---record---",result );
                        total = Integer.parseInt(object.getString( "total" ));
                        List<RecordBean> list = parser.getRecordList( result );
                        // Page 1 clears the list first, so a header refresh replaces the old rows
                        // instead of adding duplicates.
                        if (page > 1){
                            totalList.addAll( list );
                        }else {
                            totalList.clear();
                            totalList.addAll( list );
                        }
                        adapter.notifyDataSetChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } );
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // total/pageSize + 1 is the highest page allowed, using integer division. With total 25
        // and pageSize 10 that is 25/10 + 1 = 3, so pages 2 and 3 can still load. With total 20 it
        // is also 3.
        if (page < (total/pageSize + 1)){
            page = page + 1;
            getRecord();
            // The footer spinner is dismissed right after the request is sent, not when its
            // response arrives.
            abPullToRefreshView.onFooterLoadFinish();
        }else {
            abPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // With page back at 1, the next success callback clears totalList before adding the fresh
        // first page.
        page = 1;
        getRecord();
        abPullToRefreshView.onHeaderRefreshFinish();
    }
}
