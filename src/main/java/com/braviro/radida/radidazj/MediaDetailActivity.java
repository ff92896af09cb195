/*
 * Opens a media item, passed as the "media_gid" extra, in a JavaScript-enabled WebView.
 * initWebView builds a signed viewer URL from the id, a timestamp and fixed vendor parameters, and
 * shows a loading dialog. loadMediaInfo then asks the server about the same id. It loads the
 * viewer URL or shows an empty view depending on the response code, and it hides the dialog in
 * every callback path.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.braviro.radida.api.ApiUrls;
import com.braviro.radida.common.CryptoUtils;
import com.braviro.radida.common.LoadingDialog;
import com.braviro.radida.common.PasswordUtils;
import com.braviro.radida.http.Urls;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaDetailActivity extends BaseActivity {
	private WebView webView;
	private String dataId;
	private String mediaGid;
	private String extraParams;
	private String signature;
	private long timestamp;
	private TextView emptyView;
	private HttpUtils httpUtils;
	private LoadingDialog loadingDialog;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_detail);

		dataId = getIntent().getStringExtra("media_gid");
		// mediaGid keeps the plain id for the info request, because dataId is replaced by its
		// encrypted form inside initWebView.
		mediaGid = dataId;
		initWebView();
		loadMediaInfo();
	}

	private void initWebView() {
		emptyView = (TextView) findViewById(R.id.empty_video);
		httpUtils = new HttpUtils();
		httpUtils.configCurrentHttpCacheExpiry(0L);
		loadingDialog = new LoadingDialog(this);
		loadingDialog.showLoading();

		extraParams = "&ds=rest" + "&serverAddr=" + new String(CryptoUtils.encrypt("apis.example".getBytes())) + "&vendorCode=examplevendor" + "&code=b";
		timestamp = System.currentTimeMillis();
		// The signature is digested over the vendor code, the timestamp and the still-plain
		// dataId, so this line must run before dataId is encrypted below; the same timestamp is
		// sent as expires.
		signature = PasswordUtils.digest("examplevendor" + timestamp + dataId + "VIEWER_SIGN_SECRET");

		webView = (WebView) findViewById(R.id.web_media);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		dataId = new String(CryptoUtils.encrypt(dataId.getBytes()));
		System.out.println("-------dataid-----" + dataId);
		url = Urls.HOST + "/Viewer/Index?dataid=" + dataId + extraParams + "&expires=" + timestamp + "&signature=" + signature + "&targetApp=viewer#/view";

	}


	private void loadMediaInfo() {
		httpUtils.send(HttpRequest.HttpMethod.GET, ApiUrls.MEDIA_INFO_URL + mediaGid, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				loadingDialog.hideLoading();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String result = arg0.result;
				try {
					JSONObject object = new JSONObject(result);
					String code = object.getString("code");
					System.out.println("----code-----" + code + "-----" + ApiUrls.MEDIA_INFO_URL + mediaGid);
					// "200" loads the viewer URL built in initWebView, "201" shows the empty view,
					// and any other code only dismisses the loading dialog.
					if (code.equals("200")) {
						webView.loadUrl(url);
					} else if (code.equals("201")) {
						emptyView.setVisibility(View.VISIBLE);
					}
					loadingDialog.hideLoading();
				} catch (JSONException e) {
					e.printStackTrace();
					loadingDialog.hideLoading();
				}
			}
		});
	}

	public void clickButton(View view) {
		switch (view.getId()) {
			case R.id.back_mediaDetail:
				finish();
				break;
		}
	}

}
