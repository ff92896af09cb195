/*
 * Shows one report page in a WebView. The address is built from Urls.HOST plus a fragment path
 * containing the study_gid and part_gid extras from the intent. JavaScript is on, and every link
 * loads in the same WebView instead of an outside browser.
 */
package com.braviro.radida.radidazj;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braviro.radida.http.Urls;

public class ReportActivity extends BaseActivity {

	private String studyGid;
	private String partGid;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report);
		
		studyGid = getIntent().getStringExtra("study_gid");
		partGid = getIntent().getStringExtra("part_gid");
		
		initWebView();
	}

	private void initWebView() {
		webView = (WebView) findViewById(R.id.webView_report);
		//设置WebView属性，能够执行Javascript脚本  
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 使用自己的WebView组件来响应Url加载事件，而不是使用默认浏览器器加载页面
				view.loadUrl(url);
				// Returning true tells the WebView the load has been handled here.
				return true;
			}
		});
	    //加载需要显示的网页  
		String url = Urls.HOST + "/call/index.html#/report/"+studyGid+"/"+partGid;
		webView.loadUrl(url);
	}
	
	public void clickButton(View view) {
		switch (view.getId()) {
		case R.id.back_report:
			finish();
			break;

		default:
			break;
		}
	}

}
