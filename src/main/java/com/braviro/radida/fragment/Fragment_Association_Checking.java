/*
 * Shows a paged, pull-to-refresh list of association records of type "1" for the current user,
 * fetched as encrypted GET requests. onResume, onHeaderRefresh and onFooterLoad set currentPage
 * and then call loadData. The reply callback replaces the shared associations list on page 1 or
 * appends to it on later pages, and the adapter is notified. The callback then ends the header or
 * footer indicator that currentPage points to. Tapping a row opens the detail activity with that
 * row's request code.
 */
package com.braviro.radida.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braviro.radida.adapter.Adapter_Association_Pending;
import com.braviro.radida.bean.AssociationBean;
import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.parser.Parser;
import com.braviro.radida.global.AppCtx;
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

public class Fragment_Association_Checking extends Fragment implements
		AdapterView.OnItemClickListener,AbPullToRefreshView.OnFooterLoadListener,AbPullToRefreshView.OnHeaderRefreshListener {
	private AbPullToRefreshView pullRefreshView;
	private Parser parser;
	private Adapter_Association_Pending adapter;
	private HttpUtils httpUtils;
	private ListView listView;
	/**
	 * Created in initViews and handed to the adapter, so the network callback fills the list that
	 * the ListView reads, and onItemClick indexes into it.
	 */
	private List<AssociationBean> associations;
	private int currentPage=1;
	private int pageSize=10;
	/**
	 * Record count from the last 200 reply; onFooterLoad compares it against currentPage.
	 */
	private int total;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_association_pending, container, false);
		initViews(view);
		// Runs after initViews because the adapter is attached to the listView found there.
		initAdapter();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first, so coming back from the detail screen reloads
		// from page 1, as a refresh does.
		currentPage = 1;
		loadData();
	}

	private void initAdapter() {
		adapter = new Adapter_Association_Pending(getActivity(),associations);
		listView.setAdapter(adapter);
	}

	private void initViews(View view) {
		parser = new Parser();
		associations = new ArrayList<>();
		httpUtils = new HttpUtils();
		// An expiry of 0 keeps a repeated GET to the same URL, such as a page-1 refresh, from
		// being answered out of the HTTP response cache.
		httpUtils.configCurrentHttpCacheExpiry(0);

		pullRefreshView = (AbPullToRefreshView) view.findViewById(R.id.abPullToRefreshView_association_pending);
		pullRefreshView.setOnHeaderRefreshListener(this);
		pullRefreshView.setOnFooterLoadListener(this);
		pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		pullRefreshView.getFooterView().setFooterProgressBarDrawable(getResources().getDrawable(R.drawable.progress_circular));
		listView = (ListView) view.findViewById(R.id.listView_association_pending);
		listView.setOnItemClickListener(this);
	}

	/**
	 * If building the JSON fails, params stays null and the request is still sent.
	 */
	public void loadData() {
		String params=null;
		JSONObject object =new JSONObject();
			try {
				object.put("user_gid", AppCtx.gid);
				object.put("page", currentPage+"");
				object.put("count", pageSize+"");
				object.put("type", "1");// 0 未完成 1 已完成
				// The encrypted bytes become a String in the platform charset and are sent as the
				// params query value.
				params=new String(CryptoUtils.encrypt(object.toString().getBytes()));
			} catch (JSONException e) {
				e.printStackTrace();
			}

			httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.checkList+"?params="+params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						JSONObject object =new JSONObject(responseInfo.result);
						String code = object.getString("code");
						if (code.equals("200")) {
							total = Integer.parseInt(object.optString("total"));
							List<AssociationBean> items =parser.getAssociationList(responseInfo.result);
							// Later pages append to the list, while page 1 replaces it, so a
							// refresh or resume never shows duplicate rows.
							if (currentPage>1) {
								associations.addAll(items);

							}else {
								associations.clear();//refresh
								associations.addAll(items);

							}

							adapter.notifyDataSetChanged();
						}
						// Replies other than "200" also reach this point, so the indicator closes
						// whatever the code is.
						if (currentPage!=1) {
							pullRefreshView.onFooterLoadFinish();//footer
						}else {
							pullRefreshView.onHeaderRefreshFinish();//refresh
						}

					} catch (JSONException e) {

						e.printStackTrace();
						// The page that was loading is unknown here, so both indicators are ended.
						pullRefreshView.onFooterLoadFinish();
						pullRefreshView.onHeaderRefreshFinish();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// Ends the indicator that started this load. A later page that failed is asked
					// for again by the next footer load.
					if (currentPage!=1) {
						currentPage--;
						pullRefreshView.onFooterLoadFinish();//footer
					}else {
						pullRefreshView.onHeaderRefreshFinish();//refresh
					}
				}
			});

	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// total/pageSize+1 uses integer division: with total 25, 25/10+1 = 3, so pages up to 3 are
		// requested; after that only the footer is closed.
		if (currentPage<total/pageSize+1) {
			currentPage++;

			loadData();
		}else {
			pullRefreshView.onFooterLoadFinish();
		}
	}


	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
			currentPage = 1;
			loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
		Intent intent = new Intent(getActivity(), AssociationFinishToActivity.class) ;
		Bundle bundle = new Bundle();
		// position matches the index in associations because the adapter shows that same list in
		// order.
		bundle.putString("request_code", associations.get(position).getRequest_code()) ;
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
