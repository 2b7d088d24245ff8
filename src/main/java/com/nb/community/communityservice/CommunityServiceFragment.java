/*
 * Community service page that shows a web page inside the fragment after a status request to the
 * server. Each onResume shows a loading dialog and posts the account id. A successful reply,
 * whatever its body, makes initView set up the WebView and load the page, then closes the dialog;
 * a failure shows a network toast and closes it. The page URL carries the community and account
 * ids only when the user is logged in. onDestroy clears web cache, history and session cookies and
 * cancels this fragment's queued requests.
 */
package com.nb.community.communityservice;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.nb.community.R;
import com.nb.community.activity.MyFragment;
import com.nb.community.usercenter.UserConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 社区服务页面
 * 
 */
public class CommunityServiceFragment extends MyFragment {
	private RequestQueue mQueue; //volley请求队列
    private WebView myWebView; //定义一个WebView  
    public UserConfig mUserConfig = UserConfig.getInstance();
    public ProgressDialog progressDialog;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The queue is created and started once per fragment instance and stopped in onDestroy.
		mQueue = Volley.newRequestQueue(mActivity);
		mQueue.start();
	}

	@Override
	public void onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState, boolean isSaveStateFlag) {
		setContentView(R.layout.fragment_communityservice);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void initView() {
		myWebView = (WebView) findViewById(R.id.webView);
		myWebView.setVisibility(View.VISIBLE);
		myWebView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
		myWebView.getSettings().setJavaScriptEnabled(true);
		// Both branches overwrite this value. When logged in, the millisecond timestamp is
		// appended as its own query part, which makes each load's URL distinct.
		String URL = "";
		//判断是否登录
		if (UserConfig.getIsLogin() == 1) {
			//登录状态
			URL = "http://www.service.example/SheQuApi/Home/IndexSlh?vid="
			+ mUserConfig.getSheQu() + "&uid=" + mUserConfig.getAccountId()
			+ "&" + System.currentTimeMillis();
		} else {
			//未登录状态
			URL = "http://www.service.example/SheQuApi/Home/IndexSlh";
		}
		myWebView.loadUrl(URL);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// myWebView is set only in initView, so it is null if no request ever succeeded.
		if (myWebView != null) {
			myWebView.clearCache(true);
			myWebView.clearHistory();
		}
		// createInstance must come before getInstance, which throws if no instance exists yet.
		CookieSyncManager.createInstance(mActivity);
		CookieSyncManager.getInstance().startSync(); 
		CookieManager.getInstance().removeSessionCookie();
		// Cancels the requests that isNetworkAvailable tagged with this fragment, so their
		// listeners do not run after destruction.
		mQueue.cancelAll(this);
		mQueue.stop();
	}

	@Override
	public void onResume() {
		super.onResume();
		//显示加载对话框
		showProgressDialog();
		//加载网页
		isNetworkAvailable();
	}

	/**
	 * Builds a new dialog unless one is already showing, so repeated calls while loading do not
	 * stack dialogs.
	 */
	public ProgressDialog showProgressDialog() {
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = new ProgressDialog(mActivity,
					ProgressDialog.THEME_HOLO_LIGHT);
			progressDialog.setTitle(null);
			progressDialog.setMessage("加载中...");
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
		}

		return progressDialog;
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	public void isNetworkAvailable() {
		String url = "http://www.service.example/SheQuApi/GetUserFolwStatus";
		StringRequest postRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						System.out.println(response);
						initView();
						dismissProgressDialog();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mActivity, "请检查网络链接",
								Toast.LENGTH_SHORT).show();
						dismissProgressDialog();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("userid", mUserConfig.getAccountId());
				return params;
			}
		};
		// Times out after 5 seconds and retries once, using the default backoff multiplier.
		postRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000, 1,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		postRequest.setTag(this);
		mQueue.add(postRequest);
	}
}
