/*
 * Lists bookings for the signed-in user and opens one in OrderDetailActivity when tapped.
 * initViews binds OrderListAdapter to the orders list and calls loadOrders once. That GET asks for
 * page 1 with pageSize entries, the session values and an empty ins_gid; on code "200" it appends
 * the parsed orders and refreshes the adapter. A row's position indexes orders to get the request
 * code passed on, and a separate button opens OrderCheckActivity to make a new booking.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braviro.radida.adapter.OrderListAdapter;
import com.braviro.radida.bean.OrderBean;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.global.AppCtx;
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

/**
 * 预约列表
 */
public class OrderListManagerActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView orderListView;
    private OrderListAdapter adapter;

    private HttpUtils httpClient;

    private List<OrderBean> orders;

    /**
     * Nothing here changes page or pageSize, so every load asks for page 1 with a count of 10.
     */
    private int page = 1;
    private int pageSize = 10;
    private int totalPages;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list_manager);
        initViews();
    }

    private void initViews() {
        orderListView = (ListView) findViewById(R.id.order_list_manager);
        orderListView.setOnItemClickListener(this);

        httpClient = new HttpUtils();
        httpClient.configCurrentHttpCacheExpiry(0L);

        orders = new ArrayList<>();
        // The adapter is built on this same list instance, which loadOrders fills.
        adapter = new OrderListAdapter(orders, this);
        orderListView.setAdapter(adapter);
        // Loading is started only after the adapter is bound, because the callback refreshes that
        // adapter.
        loadOrders();
    }

    public void clickButton(View view) {
        switch (view.getId()) {
            case R.id.back_orderList_manager:
                finish();
                break;
            case R.id.order_turn: //转单
                startActivity(new Intent(OrderListManagerActivity.this, OrderCheckActivity.class));
                break;
        }
    }

    public void loadOrders() {
        String encData = null;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("user_gid", AppCtx.gid);
            jsonObject.put("sid", AppCtx.sid);
            jsonObject.put("page", String.valueOf(page));
            jsonObject.put("count", String.valueOf(pageSize));
            jsonObject.put("ins_gid", "");

            char[] data = CryptoUtils.encrypt(jsonObject.toString().getBytes());
            encData = new String(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

       // The JSON text's bytes go through CryptoUtils.encrypt, and the resulting characters are
       // sent as the params query value.
       httpClient.send(HttpRequest.HttpMethod.GET, ApiUrls.orderListUrl + "?params=" + encData, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                Log.i("---order--", result);

                try {
                    JSONObject object  = new JSONObject(result);
                    String code = object.getString("code");

                    if (code.equals("200")) {
                        // Appends rather than replaces, so the list grows by whatever the parser
                        // returns on each call.
                        orders.addAll(new CheckListParser().parseOrderList(result));
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(OrderListManagerActivity.this, OrderDetailActivity.class);
        intent.putExtra("request_code", orders.get(i).getRequestCode());
        startActivity(intent);
    }
}
