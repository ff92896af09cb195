/*
 * Loads type "1" entries from the associationList endpoint one page at a time into a ListView.
 * getData sends page, count, type and the user gid as Base64-encoded JSON in the query string. The
 * async reply then replaces or extends totalList, which the adapter shows. onResume and header
 * refresh reset page to 1, and footer load moves page forward while total allows. A tap opens
 * AssociationFinishToActivity with that row's request_code.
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

import com.braviro.radida.adapter.Adapter_Association_Pending;
import com.braviro.radida.bean.AssociationBean;
import com.braviro.radida.common.Base64Coder;
import com.braviro.radida.global.AppCtx;
import com.braviro.radida.http.Urls;
import com.braviro.radida.parser.Parser;
import com.braviro.radida.pullrefresh.AbPullToRefreshView;
import com.braviro.radida.radidazj.AssociationFinishToActivity;
import com.braviro.radida.radidazj.R;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Association_Finish extends Fragment implements AdapterView.OnItemClickListener,AbPullToRefreshView.OnHeaderRefreshListener,AbPullToRefreshView.OnFooterLoadListener{
	
	private ListView listView;
	private Adapter_Association_Pending adapter;
	private HttpUtils httpUtils;
	private Parser parser;
    private List<AssociationBean> totalList;
    /**
     * page counts from 1, count is the page size sent to the server, and total comes from each
     * successful reply.
     */
    private int page = 1;
	private int count = 10;
	private int total;  //总数量
	
	private AbPullToRefreshView abPullToRefreshView; 
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_association_finish, container, false);
		initView(view);
		initAdapter();
		return view;
	}


	/**
	 * Must run after initView, which creates totalList. The adapter holds this same list object,
	 * so notifyDataSetChanged shows whatever the callback puts in it.
	 */
	private void initAdapter() {
		adapter = new Adapter_Association_Pending(getActivity(), totalList);
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads from page 1 each time the fragment resumes, as a refresh does.
		page = 1;
		getData();
	}

	private void initView(View view) {
		
		httpUtils = new HttpUtils();
		// A cache expiry of 0 keeps repeated identical GETs from being answered from the HTTP
		// cache, so refreshes reach the server.
		httpUtils.configCurrentHttpCacheExpiry(0);
		parser = new Parser();
		totalList = new ArrayList<>();
		
		abPullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView_association_finish);
		abPullToRefreshView.setOnHeaderRefreshListener(this);
		abPullToRefreshView.setOnFooterLoadListener(this);
		abPullToRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		abPullToRefreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		
		listView = (ListView) view.findViewById(R.id.listView_association_finish);
		listView.setOnItemClickListener(this);
		// The empty view shows while the list has no rows.
		listView.setEmptyView(view.findViewById(R.id.empty_association_finish));
	}
	
	
	public  void getData(){
		JSONObject obj = new JSONObject();
		String params = null;
		try {  
			obj.put("user_gid",AppCtx.gid);
			// page, count and type are sent as strings, not JSON numbers.
			obj.put("page",""+page);
			obj.put("count",""+count);
            obj.put("type","1");			
			params = new String(Base64Coder.encode(obj.toString().getBytes()));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	  
		httpUtils.send(HttpRequest.HttpMethod.GET,Urls.associationList+"?params="+params, new RequestCallBack<String>() {			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("---association---", responseInfo.result);
				try {
					JSONObject object = new JSONObject(responseInfo.result);
					// Only code "200" changes the list; any other code leaves the rows shown as
					// they were.
					if (object.getString("code").equals("200")){
						total = Integer.parseInt(object.optString("total"));
						List<AssociationBean> list = parser.getAssociationList(responseInfo.result);
		               // Page 1 replaces the rows, and later pages append, so page must already be
		               // advanced before getData runs.
		               if (page>1) {
						totalList.addAll(list);
		               }else {
						totalList.clear();
						totalList.addAll(list);
		               }
		              adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
				   e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
                  Log.i("-------association----", "" + e.getMessage());
                  // A later page that failed is asked for again by the next footer load.
                  if (page>1) {
                      page--;
                  }
			}
		});


	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With total 25 and count 10, the limit is 25/10+1 = 3, so pages 2 and 3 load and page 3
		// stops further loads.
		if (page <(total/count)+1) {
			page++;
			getData();
			// getData only starts the request, so the footer spinner is closed before the reply
			// arrives.
			abPullToRefreshView.onFooterLoadFinish();
		}else {
			abPullToRefreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		page = 1;
		getData();
		// Closed at once, like the footer; the list updates later, when the callback runs.
		abPullToRefreshView.onHeaderRefreshFinish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), AssociationFinishToActivity.class);
		// position indexes totalList, the same list the adapter displays.
		intent.putExtra("request_code",totalList.get(position).getRequest_code());
		startActivity(intent);
	}


}
