/*
 * Shows a fixed web page with JavaScript on and keeps every link inside the same WebView. Back
 * steps through the page history until the start page shows again. Closing the activity clears the
 * cache, the history and the session cookies.
 */
package com.nb.community.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

/** 功能介绍 **/
public class ProcessAct extends MyFragActivity {

	public WebView wv_process;

	public String url = "http://www.community-app.example/H5/OperationFlow/index.html";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_process);
		wv_process = (WebView) mActivity.findViewById(R.id.wv_process);
		WebSettings webSettings = wv_process.getSettings();
		webSettings.setJavaScriptEnabled(true);
		wv_process.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation in this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
		});
		wv_process.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page only while the current page differs from the start url;
		// on the start page it falls through to the default behaviour. The current url must not be
		// null, since equals is called on it.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& !wv_process.getUrl().equals(url)) {
			wv_process.goBack();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv_process.clearCache(true);
		wv_process.clearHistory();
		// CookieSyncManager needs an instance before getInstance is used, so one is created first.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}
}
