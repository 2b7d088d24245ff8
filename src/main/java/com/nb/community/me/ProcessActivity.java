/*
 * Shows a numbered series of web pages in a WebView and then returns to the main screen. onCreate
 * builds the first page address from intent extras. way() loads a page and advances iNow. The tvGo
 * listener either loads the next page or, once past iStep, opens MainsActivity and finishes the
 * collected activities.
 */
package com.nb.community.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nb.community.MyFragActivity;
import com.nb.community.R;
import com.nb.community.activity.ActivityCollecter;
import com.nb.community.main.MainsActivity;

public class ProcessActivity extends MyFragActivity{
	public WebView wv_process;
	/**
	 * 1-based number of the next page. way() increments it after each load, so it runs one ahead
	 * of the page on screen.
	 */
	private int iNow = 1;
	private int iStep = 0;			//用于控制输入的html页
	private String step = "",type = "";
	public String url = "http://www.portal.example/H5/OperationFlow/index.html";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_process);
		ActivityCollecter.addActivity(this);
		// Extras are read only when "type" is present; otherwise the default url loads with iStep
		// 0. Example: url extra "base" gives "base-1.htm".
		if(getIntent().getStringExtra("type") != null){
			step = getIntent().getStringExtra("step");
			type = getIntent().getStringExtra("type");
			url = getIntent().getStringExtra("url") + "-" + iNow + ".htm";

			// Throws NumberFormatException if "step" is missing or not an integer.
			iStep = Integer.parseInt(step);
		}
		if(step.equals("0")){		//等与0时直接跳转不展示
			ActivityCollecter.finishAll();
		}
		initView();
		way(url);
	}
	
	private void initView(){
		((TextView)findViewById(R.id.tvTitle)).setText(type);
		wv_process=(WebView)findViewById(R.id.wv_process);
		wv_process.setVisibility(View.VISIBLE);
		wv_process.setOverScrollMode(View.OVER_SCROLL_NEVER);
		wv_process.getSettings().setJavaScriptEnabled(true);//加上这句话才能使用JavaScript方法
		this.findViewById(R.id.tvGo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trace for step "2": onCreate loads page 1 and sets iNow to 2. The first tap
				// loads page 2 and changes the label, since 2 == 2, leaving iNow at 3. The second
				// tap finds 3 > 2 and opens MainsActivity.
				if(iNow <= iStep){
					url = getIntent().getStringExtra("url") + "-" + iNow + ".htm";
					way(url);
				}else{
					startActivity(new Intent(ProcessActivity.this, MainsActivity.class));
					ActivityCollecter.finishAll();
				}
			}
		});
	}
	
	private void way(String weburl){
		// Compares the field url, not weburl; both are equal at every call here. The one matching
		// address is swapped for a fixed external page.
		if(url.equals("http://www.portal.example/AdHtml5/Other/index-1.htm")){
			url = "http://x.eqxiu.com/s/nNQAL5Jh";
			weburl = url;
		}
		// Checked before iNow++, so the label changes as the last page loads. With step "1" it
		// changes at once.
		if(iNow == iStep){
			((TextView)this.findViewById(R.id.tvGo)).setText("关闭");
		}
		 WebSettings webSettings = wv_process.getSettings();
        //设置WebView属性，能够执行Javascript脚本  
        webSettings.setJavaScriptEnabled(true);  
  
        //启用应用缓存  
        webSettings.setAppCacheEnabled(true);
        //允许Javascript自动打开窗口  
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        wv_process.loadData("", "text/html", "UTF-8");  //加载页面之前先加载一道空字符串
		// Link taps load inside this WebView. The client is set again on every call.
		wv_process.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	 
		// 加载网页URL
		wv_process.loadUrl(weburl);
		iNow ++;
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Drops cached pages, history and session cookies when the screen closes.
		wv_process.clearCache(true);
		wv_process.clearHistory();
        CookieSyncManager.createInstance(this);
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
    }
}
