package com.nb.community.me;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

/**
 * Shows a single fixed web page with no step buttons; tvGo is hidden.
 */
public class Process1Activity extends MyFragActivity{
	public WebView wv_process;
	public String url = "http://www.portal.example/H5/OperationFlow/index.html";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process);
		
		 wv_process=(WebView) mActivity.findViewById(R.id.wv_process);
		 WebSettings localWebSettings = wv_process.getSettings();
		 localWebSettings.setJavaScriptEnabled(true);
		 wv_process.setWebViewClient(new WebViewClient() {
				
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Loading every link in this same WebView keeps navigation inside the activity
					// instead of handing it to an external browser.
					view.loadUrl(url);
					return true;
				}
			});
		 
			// 加载网页URL
		 wv_process.loadUrl(url);
		 this.findViewById(R.id.tvGo).setVisibility(View.GONE);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history until the page shown is the start url; on that page
		// the key falls through to the default handling. getUrl() may be null before any page
		// loads; the key then falls through as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && wv_process.getUrl() != null && !wv_process.getUrl().equals(url)) {
			wv_process.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Cache, history and session cookies are cleared when the screen closes, so the next visit
		// starts without the previous page state.
		wv_process.clearCache(true);
		wv_process.clearHistory();
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }
}
