/*
 * Shows the user's booking list with pull-to-refresh and load-more paging. Pulling the header
 * resets page to 1 and reloads, replacing the list; pulling the footer moves page on while
 * totalCount says more remain, and appends. loadPatients is the one request path for both. It
 * sends page and pageSize, records total, fills patients, and in each answered case ends the
 * indicator that matches the current page. Tapping a row opens OrderDetailActivity with that
 * entry's request_code.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braviro.radida.adapter.PatientListAdapter;
import com.braviro.radida.bean.OrderBean;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.parser.CheckListParser;
import com.braviro.radida.global.AppCtx;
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

/**
 * 预约检查列表
 */
public class OrderListPaientActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {

    private ListView listView;
    private PatientListAdapter adapter;

    private HttpUtils httpClient;

    private List<OrderBean> patients; //检查列表
    private CheckListParser parser;

    /**
     * 1-based number of the page last requested; the callbacks also use it to tell a header
     * refresh (page 1) from a footer load (page above 1).
     */
    private int page = 1;
    private int pageSize = 10; //列表每次下拉加载的检查数量

    /**
     * Set from the server's total on each successful load; onFooterLoad uses it to decide whether
     * another page exists. It starts at 0, so until the first answer a footer pull just closes the
     * footer.
     */
    private int totalCount; //检查总数
    private AbPullToRefreshView refreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_paient);
        initViews();
        // loadPatients only starts the request; initAdapter then binds the adapter that the
        // request's callback refreshes.
        loadPatients();
        initAdapter();
    }

    private void initViews() {
        //下拉刷新
        refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterLoadListener(this);
        refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
        refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

        listView = (ListView) findViewById(R.id.order_list_pat);
        listView.setOnItemClickListener(this);

        patients= new ArrayList<>();
        parser = new CheckListParser();

        httpClient = new HttpUtils();
        httpClient.configCurrentHttpCacheExpiry(0L);
    }

    public void initAdapter() {
        adapter = new PatientListAdapter(patients, this);
        listView.setAdapter(adapter);
    }

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_orderList_pat:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(OrderListPaientActivity.this, OrderDetailActivity.class);
        intent.putExtra("request_code", patients.get(i).getRequestCode());
        startActivity(intent);
    }

    public void loadPatients() {
        String encData = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_gid", AppCtx.gid);
            jsonObject.put("sid", AppCtx.sid);
            // page and count are sent as strings, not numbers, inside the encoded JSON.
            jsonObject.put("page", String.valueOf(page));
            //List数量
            jsonObject.put("count", String.valueOf(pageSize));
            jsonObject.put("ins_gid", "");

            char[] data = CryptoUtils.encrypt(jsonObject.toString().getBytes());
            encData = new String(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        httpClient.send(HttpRequest.HttpMethod.GET, ApiUrls.orderListUrl + "?params=" + encData,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        // The indicator ends as after an answer; a page that did not load is asked for again.
                        if(page != 1) { //底部加载结束
                            page -= 1;
                            refreshView.onFooterLoadFinish();
                        }else {
                            refreshView.onHeaderRefreshFinish(); //头部刷新结束
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String json = responseInfo.result;
                        Log.i("---order--", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String code = jsonObject.getString("code");

                            if(code.equals("200")) {
                                totalCount = Integer.parseInt(jsonObject.getString("total"));
                                List<OrderBean> list = parser.parseOrderList(json);

                                // Page 1 replaces the list so a header refresh does not duplicate
                                // rows; later pages append to what is already shown.
                                if (page > 1) {
                                    patients.addAll(list);
                                } else {
                                    patients.clear();
                                    patients.addAll(list);
                                }
                                adapter.notifyDataSetChanged();
                            }

                            // Runs even when the code is not 200, so the indicator stops when the
                            // server declines as well.
                            if(page != 1) { //底部加载结束
                                refreshView.onFooterLoadFinish();
                            }else {
                                refreshView.onHeaderRefreshFinish(); //头部刷新结束
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }
                });
    }

    /**
     * Allows another page while page < totalCount / pageSize + 1 (integer division). For example,
     * with totalCount 25 and pageSize 10 the limit is 3, so footer pulls move page 1→2→3 and at 3
     * the footer just closes.
     */
    @Override
    public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
        //加载更多
        if (page < (totalCount /pageSize) + 1) {
            //当前页加1
            page += 1;
            loadPatients();
        } else {
            refreshView.onFooterLoadFinish();
        }
    }

    /**
     * Resetting page to 1 makes the callback take the replace branch and close the header
     * indicator instead of the footer.
     */
    @Override
    public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
        //刷新列表
        page = 1;
        loadPatients();
    }
}
