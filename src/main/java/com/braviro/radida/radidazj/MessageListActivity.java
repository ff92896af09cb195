/*
 * Shows a paged list of messages of the type given by the "msg_type" extra, with pull-down refresh
 * and pull-up loading. The page field is shared by all loads. onResume and header refresh reset it
 * to 1, and the footer listener increments it while pages remain. loadMessages sends the page and
 * pageSize encrypted and either replaces or extends messageList before notifying the adapter.
 * Tapping a row forwards its detail to a screen chosen by message type.
 */
package com.braviro.radida.radidazj;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braviro.radida.b.MessageAdapter;
import com.braviro.radida.bean.MessageBean;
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

public class MessageListActivity extends BaseActivity implements AdapterView.OnItemClickListener, AbPullToRefreshView.OnFooterLoadListener, AbPullToRefreshView.OnHeaderRefreshListener {
	private AbPullToRefreshView refreshView;
	private ListView listView;
	private List<MessageBean> messageList;
	private MessageAdapter adapter;
	private CheckListParser messageParser;
	private String msgType;
	private int totalCount;
	private HttpUtils httpUtils;
	/**
	 * page is 1-based and pageSize is sent as count; totalCount, taken from the server's "total",
	 * limits footer loading.
	 */
	int page = 1;
	int pageSize = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);

		msgType = getIntent().getStringExtra("msg_type");
		initData();
		refreshView = (AbPullToRefreshView) findViewById(R.id.abPullToRefreshView);
		refreshView.setOnHeaderRefreshListener(this);
		refreshView.setOnFooterLoadListener(this);
		// 设置进度条的样式
		refreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		refreshView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		initAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resetting to page 1 on every resume reloads the first page; this also runs right after
		// onCreate and when returning from a detail screen.
		page = 1;
		loadMessages();
	}

	private void initData() {
		messageParser = new CheckListParser();
		messageList = new ArrayList<>();
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0l);
		listView = (ListView) findViewById(R.id.listView_message);
		listView.setOnItemClickListener(this);
	}

	private void initAdapter() {
		adapter = new MessageAdapter(messageList, this);
		listView.setAdapter(adapter);
	}

	/*加载消息信息*/
	private void loadMessages() {
		JSONObject object = new JSONObject();
		String params = null;
		try {
			object.put("user_gid", AppCtx.gid);
			object.put("page", String.valueOf(page));
			object.put("count", String.valueOf(pageSize));
			object.put("source", "D");
			object.put("msg_type", msgType);
			params = new String(CryptoUtils.encrypt(object.toString().getBytes()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.MESSAGE_LIST_URL + "?params=" + params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// A failed footer load undoes the increment made in onFooterLoad, so the next pull
				// retries the same page; a failed page 1 just stops the header spinner.
				if (page != 1) {
					page--;
					refreshView.onFooterLoadFinish();
				} else {
					refreshView.onHeaderRefreshFinish();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.i("-----msg----", arg0.result);
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("code").equals("200")) {
						totalCount = Integer.parseInt(object.getString("total"));
						List<MessageBean> list = messageParser.parseMessages(result);
						// Page 1 replaces the list and later pages append, so a header refresh
						// drops previously loaded pages.
						if (page > 1) {
							messageList.addAll(list);
						} else {
							messageList.clear();
							messageList.addAll(list);
						}
						adapter.notifyDataSetChanged();
					}
					// The spinner for the current page is stopped even when the code isn't 200; a
					// JSONException skips this step.
					if (page != 1) {
						refreshView.onFooterLoadFinish();
					} else {
						refreshView.onHeaderRefreshFinish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
		// The last page is totalCount / pageSize + 1 in integer division: with total 45, 45 / 20 =
		// 2, so pages 1 to 3 are fetched, and a footer pull on page 3 only stops the spinner.
		if (page < totalCount / pageSize + 1) {
			page++;
			loadMessages();
		} else {
			refreshView.onFooterLoadFinish();
		}
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
		page = 1;
		loadMessages();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent();
		String type = messageList.get(position).getType();
		// The "type" extra is "system" for both target screens.
		intent.putExtra("type", "system");
		Bundle bundle = new Bundle();
		bundle.putSerializable("msgDetail", messageList.get(position).getDetail());
		intent.putExtras(bundle);
		// Message type "4" opens the system detail and "3" the order detail; any other type leaves
		// the component null, so no activity starts.
		if (type.equals("4")) {
			intent.setClass(this, SystemMsgDetailActivity.class);
		} else if (type.equals("3")) {
			intent.setClass(this, OrderMsgDetailActivity.class);
		}
		if (intent.getComponent() != null) {
			startActivity(intent);
		}
	}

	public void clickButton(View view) {
		switch (view.getId()) {
			case R.id.back_msgList:
				finish();
		}
	}

}
