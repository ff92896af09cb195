/*
 * Shows the pending page of the inner-expert list, with the same flow as the finished page but
 * with type "0" and pending gids. Reloads, paging and the loading dialog work the same way:
 * onCreateView and onResume load page 1, and the footer appends further pages to the shared items
 * list. It differs in how a "201" reply is handled: the list is emptied and emptyView is shown.
 * Either indicator is then ended according to currentPage for any reply that parses.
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

public class Fragment_InnerExpert_Pending extends Fragment implements
		AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
	private AbPullToRefreshView pullRefreshView;
	private HttpUtils httpUtils;
	private ListView listView;
	private CheckListParser parser;
	/**
	 * The same list instance is read by the adapter and by onItemClick, so it is only changed in
	 * place and then notified.
	 */
	private List<InnerExpertItem> items;
	private InnerExpertAdapter adapter;
	private int currentPage=1;
	private int pageSize=10;
	private int total;
	private TextView emptyView;
	/**
	 * Shown in onCreate and dismissed in onSuccess or onFailure.
	 */
	private LoadingDialog loadingDialog;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadingDialog=new LoadingDialog(getActivity());//显示加载对话框
		// Dismissed by the first reply or failure of loadData; later loads call dismiss again on a
		// closed dialog.
		loadingDialog.show();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.inner_pending, container, false);
		initViews(view);
		// Called before initAdapter; the reply is handled after onCreateView returns, by which
		// time the adapter exists.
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
			object.put("sid", AppCtx.sid);
			// type "0" is the only request field that differs from the finished fragment.
			object.put("type","0");   //1 finish 0 pending
			params=new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams requestParams=new RequestParams() ;
		requestParams.addBodyParameter("params", params) ;
		httpUtils.send(HttpRequest.HttpMethod.POST, ApiUrls.innerExpertList,requestParams , new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("----inner---",responseInfo.result);
				loadingDialog.dismiss();
				try {
					JSONObject object =new JSONObject(responseInfo.result);
					String code = object.getString("code");
					if (code.equals("200")) {
						emptyView.setVisibility(View.GONE);
						// An absent "total" yields "" from optString, and parseInt throws
						// NumberFormatException on it.
						total = Integer.parseInt(object.optString("total"));
						List<InnerExpertItem> newItems =parser.parseItems(responseInfo.result);
						// Later pages append and page 1 replaces, so the footer grows the list
						// while refresh and resume reset it.
						if (currentPage>1) {
							items.addAll(newItems);

						}else {
							items.clear();//refresh
							items.addAll(newItems);
						}

						adapter.notifyDataSetChanged();
					}else {
						// A 201 reply (no case left) makes emptyView visible and empties the list.
						if (code.equals("201")) {
							emptyView.setVisibility(View.VISIBLE);
							items.clear();
							adapter.notifyDataSetChanged();
						}
					}
					// The indicators end after any reply that parses, including 201.
					if (currentPage!=1) {
						pullRefreshView.onFooterLoadFinish();//footer
					}else {
						pullRefreshView.onHeaderRefreshFinish();//refresh
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("--11--seeDoctor---", "error");
				// A failure ends both indicators and leaves the list and currentPage unchanged.
				loadingDialog.dismiss();
				pullRefreshView.onFooterLoadFinish();
				pullRefreshView.onHeaderRefreshFinish();

			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Also runs on first display, so page 1 is requested both here and in onCreateView.
		currentPage = 1;
		loadData();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		Intent intent=new Intent(getActivity(),InnerDetailActivity.class);
		// Passes this row's pending gid with status "pending" to the shared detail activity.
		intent.putExtra("request_gid", items.get(position).getPendingGid());
		intent.putExtra("status", "pending");
		startActivity(intent);

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// With total 25 and pageSize 10, (25+9)/10 = 3, so pages up to 3 are requested; with
		// total 20, pages up to 2.
		if (currentPage<(total+pageSize-1)/pageSize) {
			currentPage++;

			loadData();
		}else
			pullRefreshView.onFooterLoadFinish();

	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		currentPage = 1;
		// The header indicator stays open until onSuccess or onFailure ends it.
		loadData();
	}
}
