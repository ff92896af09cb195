/*
 * Lists the pending consultations (request_status "0") for the doctor id in AppCtx.gid in a
 * pull-to-refresh list, ten per page. It uses the same paging scheme as the finished list. Each
 * onResume and each header pull reloads from page 1, and footer pulls fetch the next page while
 * total allows. getData decodes a "200" reply through Parser into totalList, which the adapter
 * renders. After each successful page, every new bean gets an end time made from the current clock
 * plus its remaining time. A tap opens the pending-consultation screen with the row's request id
 * and type.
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.braviro.radida.adapter.Adapter_SeeDoctor_Pending;
import com.braviro.radida.bean.SeeDoctorBean;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.R;
import com.braviro.radida.radidazj.SeeDoctorClickToActivity;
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
 * 待就诊
 */
public class Fragment_seeDoctor_Pending extends Fragment implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnHeaderRefreshListener, AbPullToRefreshView.OnFooterLoadListener {

    private AbPullToRefreshView abPullToRefreshView;
    private ListView listView;
    private Adapter_SeeDoctor_Pending adapter;
    /**
     * Shared with the adapter and mutated in place: page 1 replaces its contents and later pages
     * append.
     */
    private List<SeeDoctorBean> totalList;
    private HttpUtils httpUtils;
    private Parser parser;
    /**
     * page is one-based, count is the page size, and total is the record count from the last
     * successful reply.
     */
    private int page = 1;
    private int count = 10;
    private int total;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seedoctor_pending, container, false);
        initView(view);
        initAdapter();
        return view;
    }

    private void initAdapter() {
        adapter = new Adapter_SeeDoctor_Pending(getActivity(), totalList);
        listView.setAdapter(adapter);
    }

    private void initView(View view) {
        // Created before initAdapter passes it to the adapter, so the adapter and this fragment
        // hold the same list.
        totalList = new ArrayList<>();
        httpUtils = new HttpUtils();
        // A cache expiry of zero means a reload reaches the server instead of reusing an earlier
        // cached reply.
        httpUtils.configCurrentHttpCacheExpiry(0);
        parser = new Parser();
        abPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView_seeDoctor_pending);
        abPullToRefreshView.setOnHeaderRefreshListener(this);
        abPullToRefreshView.setOnFooterLoadListener(this);

        abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        listView = (ListView) view.findViewById(R.id.listView_seeDoctor_pending);
        // ListView shows this view whenever the adapter has no rows.
        listView.setEmptyView(view.findViewById(R.id.empty_seeDoctor_pending));
        listView.setOnItemClickListener(this);
    }

    //网络请求
    public void getData() {

        JSONObject obj = new JSONObject();
        String paramsStr = null;
        try {
            obj.put("doctor_gid", AppCtx.gid);
            obj.put("page", page + "");
            obj.put("count", count + "");
            // Status "0" selects pending requests; otherwise the body matches the finished list's
            // request to the same URL.
            obj.put("request_status", "0");
            paramsStr = new String(Base64Coder.encode(obj.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addBodyParameter("params", paramsStr);
        httpUtils.send(HttpRequest.HttpMethod.POST, Urls.seeDoctorList, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                // A failed page-1 load leaves page at 1 and the list as it was.
                if (page > 1) {
                    page -= 1; //下一次上拉重新加载失败的这一页
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("--11--seeDoctor---", responseInfo.result);
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    if (object.getString("code").equals("200")) {
                        // total is the size of the whole result set and drives the page bound in
                        // onFooterLoad.
                        total = Integer.parseInt(object.optString("total"));
                        List<SeeDoctorBean> list = parser.getSeeDoctorList(responseInfo.result);
                        // Page 1 clears first so reloading from onResume or a header pull does not
                        // duplicate rows.
                        if (page > 1) {
                            totalList.addAll(list);
                        } else {
                            totalList.clear();
                            totalList.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        // Guarded so an empty reply does not call get(0) on an empty list.
                        if (!totalList.isEmpty()) {
                            Log.i("---list---", totalList.get(0).getDate() + "");
                        }
                        // One clock reading serves the whole page. Because addAll copied the bean
                        // references, setting end times on list also updates the same objects in
                        // totalList. For example, curTime 1000 and a remaining time of "500" give
                        // the end time "1500".
                        long curTime = System.currentTimeMillis();
                        for (SeeDoctorBean itemInfo : list) {
                            itemInfo.setEndtime(curTime + Long.parseLong(itemInfo.getResidueTime()) + "");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs right after onCreateView on first display, so this call is the
        // initial load as well.
        page = 1; //回到本页时从第一页重新加载，不重复追加
        getData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), SeeDoctorClickToActivity.class);
        intent.putExtra("request_gid", totalList.get(position).getRequest_gid());
        // Unlike the finished list, the request's type is passed along with its id.
        intent.putExtra("type", totalList.get(position).getType());
        startActivity(intent);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
        // Integer division gives the last page: total 30 and count 10 give 4, so footer pulls load
        // pages 2 to 4 and then only close the footer.
        if (page < (total / count + 1)) {
            page += 1;
            getData();
            // The request is asynchronous, so the footer spinner closes before the next page
            // arrives.
            abPullToRefreshView.onFooterLoadFinish();
        } else {
            abPullToRefreshView.onFooterLoadFinish();
        }
    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // Resetting to page 1 makes the reply replace the list rather than append to it.
        page = 1;
        getData();
        abPullToRefreshView.onHeaderRefreshFinish();
    }
}
