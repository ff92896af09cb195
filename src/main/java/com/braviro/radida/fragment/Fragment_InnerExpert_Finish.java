/*
 * Shows the finished page of the inner-expert list. It POSTs an encrypted JSON request with type
 * "1" and fills a shared items list, which the adapter reads and onItemClick indexes into.
 * currentPage chooses between replacing the list on page 1 and appending on later pages. onCreate
 * shows a loading dialog, and the first reply or failure dismisses it. onCreateView and onResume
 * each load page 1, and both of those replies take the replace branch.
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
import android.widget.TextView;

import com.braviro.radida.b.InnerExpertAdapter;
import com.braviro.radida.bean.InnerExpertItem;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.common.LoadingDialog;
import com.braviro.radida.parser.CheckListParser;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.InnerDetailActivity;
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

public class Fragment_InnerExpert_Finish extends Fragment implements
        AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
    private AbPullToRefreshView pullRefreshView;
    private HttpUtils httpUtils;
    private ListView listView;
    private CheckListParser parser;
    /**
     * Created in initViews and passed to the adapter, so callback updates show after
     * notifyDataSetChanged.
     */
    private List<InnerExpertItem> items;
    private InnerExpertAdapter adapter;
    private int currentPage=1;
    private int pageSize=10;
    private int total;
    /**
     * Shown on a "201" reply and hidden on a "200" reply.
     */
    private TextView emptyView;
    /**
     * Shown in onCreate and dismissed in onSuccess or onFailure.
     */
    private LoadingDialog loadingDialog;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog=new LoadingDialog(getActivity());//显示加载对话框
        loadingDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.inner_pending, container, false);
        initViews(view);
        // The reply is handled by a callback that touches views, so it is applied after
        // onCreateView returns and the adapter below is set.
        loadData();
        initAdapter();

        return view;
    }

    private void initAdapter() {
        adapter=new InnerExpertAdapter(items,getActivity());
        listView.setAdapter(adapter);
    }

    private void initViews(View view) {
        items=new ArrayList<>();
        httpUtils=new HttpUtils();
        // An expiry of 0 turns off xUtils response caching for this client.
        httpUtils.configCurrentHttpCacheExpiry(0);
        parser=new CheckListParser();
        emptyView=(TextView) view.findViewById(R.id.emptyView);
        pullRefreshView=(AbPullToRefreshView)view.findViewById(R.id.abPullToRefreshView_inner);
        pullRefreshView.setOnHeaderRefreshListener(this);
        pullRefreshView.setOnFooterLoadListener(this);
        pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        pullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
        listView=(ListView) view.findViewById(R.id.listView_inner_pending) ;
        listView.setOnItemClickListener(this);

    }

    public void loadData() {


        String params=null;
        JSONObject object =new JSONObject();
        try {
            object.put("user_gid", AppCtx.gid);
            object.put("page", currentPage+"");
            object.put("count", pageSize+"");
            // sid is sent along with the user gid, page, count and type.
            object.put("sid", AppCtx.sid);
            object.put("type","1");   //1 finish 0 pending
            params=new String(CryptoUtils.encrypt(object.toString().getBytes()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams requestParams=new RequestParams() ;
        // The encrypted JSON goes in the POST body under the "params" key.
        requestParams.addBodyParameter("params", params) ;
        httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.innerExpertList,requestParams , new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("----inner---",responseInfo.result);
                // Each reply dismisses the dialog, including the second of the two startup loads.
                loadingDialog.dismiss();
                try {
                    JSONObject object =new JSONObject(responseInfo.result);
                    String code = object.getString("code");
                    if (code.equals("200")) {
                        emptyView.setVisibility(View.GONE);
                        // optString returns "" when "total" is absent, and parseInt throws
                        // NumberFormatException on "", which the JSONException catch below does
                        // not handle.
                        total = Integer.parseInt(object.optString("total"));
                        List<InnerExpertItem> newItems =parser.parseItems(responseInfo.result);
                        // Page 1 clears the list before adding, so overlapping page-1 loads leave
                        // one copy of the rows.
                        if (currentPage>1) {
                            items.addAll(newItems);

                        }else {
                            items.clear();//refresh
                            items.addAll(newItems);
                        }

                        adapter.notifyDataSetChanged();
                        // A 200 reply ends the indicator that started this load.
                        if (currentPage!=1) {
                            pullRefreshView.onFooterLoadFinish();//footer
                        }else {
                            pullRefreshView.onHeaderRefreshFinish();//refresh
                        }
                    }else {
                        // A "201" reply shows emptyView but leaves the rows from earlier pages in
                        // the list.
                        if (code.equals("201")) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                        // Any other reply ends both indicators, as a failure does.
                        pullRefreshView.onFooterLoadFinish();
                        pullRefreshView.onHeaderRefreshFinish();
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("--11--seeDoctor---", "error");
                loadingDialog.dismiss();
                // Both indicators end, and currentPage and the list stay as they were.
                pullRefreshView.onFooterLoadFinish();
                pullRefreshView.onHeaderRefreshFinish();

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on the first resume too, right after onCreateView's load, so page 1 is requested
        // twice on creation.
        currentPage = 1;
        loadData();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        Intent intent=new Intent(getActivity(),InnerDetailActivity.class);
        // The detail activity gets this row's finished gid with status "finish"; the pending
        // fragment sends the pending gid instead.
        intent.putExtra("request_gid", items.get(position).getFinishedGid());
        intent.putExtra("status", "finish");
        startActivity(intent);
    }

    @Override
    public void onFooterLoad(AbPullToRefreshView view) {
      // Integer division: with total 25 and pageSize 10, pages up to 3 are requested, and with
      // total 20 pages up to 2. After that only the footer is closed.
      if (currentPage<(total+pageSize-1)/pageSize) {
            currentPage++;

            loadData();
          }else
            pullRefreshView.onFooterLoadFinish();

    }

    @Override
    public void onHeaderRefresh(AbPullToRefreshView view) {
        // onHeaderRefreshFinish is called right after the request is sent, so the header closes
        // before the reply arrives; onSuccess then calls it again for page 1.
        currentPage = 1;
        loadData();
        pullRefreshView.onHeaderRefreshFinish();
    }
}
