/*
 * Loads one page given by the starter and shows its title.
 */
package com.nb.community.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;

/**
 * 网页: shows the page of the "url" extra in a WebView under the "title" extra.
 */
public class WebActivity extends MyFragActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses activity_process, with its tvGo button hidden because this screen has no action.
		setContentView(R.layout.activity_process);
		((TextView) findViewById(R.id.tvTitle)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.tvGo).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.wv_process);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of opening a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
