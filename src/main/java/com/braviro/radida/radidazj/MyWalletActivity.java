/*
 * Shows the user's wallet figures and links to the income and expense detail screen. Each onResume
 * calls getWalletInfo, which POSTs Base64-encoded JSON with the user gid and session id. On a
 * "200" reply it writes this month's income, the balance and the total income, each prefixed with
 * "￥", plus a label for the current month. clickButton handles back and opens InOutDetailActivity,
 * while the bank card and withdrawal entries only show a not-yet-open toast. onCreate always runs
 * before onResume, so the httpUtils created in initView exists before the first request.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的钱包
 */

public class MyWalletActivity extends BaseActivity {

    /**
     * Targets for monthly income, account balance and total income.
     */
    private TextView tv_month, tv_account, tv_all;
    private TextView tv_currMonth;

    private HttpUtils httpUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the figures each time the user returns,
        // for example from the detail screen.
        getWalletInfo(Urls.myWallet);
    }

    private void initView() {
        tv_month = (TextView) findViewById(R.id.money_month);
        tv_account = (TextView) findViewById(R.id.money_account);
        tv_all = (TextView) findViewById(R.id.money_all);
        tv_currMonth = (TextView) findViewById(R.id.currMonth);
        httpUtils = new HttpUtils();
        // An expiry of 0 bypasses the xUtils response cache, so a reload shows current figures.
        httpUtils.configCurrentHttpCacheExpiry(0);
    }

    /**
     * 钱包信息
     *
     */
    public void getWalletInfo(String url) {
        // The body is {"user_gid": gid, "sid": sid}, Base64-encoded into the "params" field. On
        // JSONException it stays null and is still sent.
        String paramsStr = null;
        // 参数
        JSONObject obj = new JSONObject();
        try {
            obj.put("user_gid",  AppCtx.gid);
            obj.put("sid",  AppCtx.sid);
            paramsStr = new String(Base64Coder.encode(obj.toString()
                    .getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params", paramsStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                Log.i("--------error----", e.getMessage());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("--------wallet----", responseInfo.result);
                try {
                    JSONObject obj = new JSONObject(responseInfo.result);
                    // A "code" other than the string "200" leaves the previous figures in place.
                    if (obj.getString("code").equals("200")) {
                        //查询成功
                        tv_month.setText("￥" + obj.optString("month_income"));
                        tv_account.setText("￥" + obj.optString("account_balance"));
                        tv_all.setText("￥" + obj.optString("total_income"));
                        tv_currMonth.setText(obj.optString("current_month") + "共计收入(元)");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void clickButton(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            //返回
            case R.id.back_myWallet:
                finish();
                break;
            //收支明细
            case R.id.in_and_out:
                intent.setClass(this, InOutDetailActivity.class);
                startActivity(intent);
                break;
            //我的银行卡
            case R.id.myBankcard:
                // Bank card and withdrawal are placeholders that only tell the user the module is
                // not open yet.
                Toast.makeText(this, "该模块尚未开放", Toast.LENGTH_SHORT).show();
                break;
            //提现
            case R.id.get_fromcard:
                Toast.makeText(this, "该模块尚未开放", Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
